// Stand-in for toxiclibs' ToxiclibsSupport, which no registry here serves: draws through the
// sketch in its current style.
package toxi.processing;

import processing.core.PApplet;
import toxi.geom.Ray3D;
import toxi.geom.Vec3D;

public class ToxiclibsSupport {
    PApplet app;

    public ToxiclibsSupport(PApplet app) {
        this.app = app;
    }

    public void point(Vec3D v) {
        app.point(v.x, v.y, v.z);
    }

    public void ray(Ray3D r, float length) {
        Vec3D d = r.getDirection();
        app.line(r.x, r.y, r.z, r.x + d.x * length, r.y + d.y * length, r.z + d.z * length);
    }
}
