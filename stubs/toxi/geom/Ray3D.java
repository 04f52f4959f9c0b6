// Stand-in for toxiclibs' Ray3D, which no registry here serves: the vector itself is the origin,
// and the direction is kept at unit length.
package toxi.geom;

public class Ray3D extends Vec3D {
    protected Vec3D dir = new Vec3D(Y_AXIS);

    public Ray3D() {
    }

    public Ray3D(Vec3D origin, Vec3D direction) {
        super(origin);
        setDirection(direction);
    }

    public Ray3D setDirection(Vec3D direction) {
        dir.set(direction).normalize();
        return this;
    }

    public Vec3D getDirection() {
        return dir;
    }
}
