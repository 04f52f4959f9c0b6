/*
 * Holds one link of the chain: parse() pulls the segment to a fixed distance from its parent's
 * position, and draw() renders it as a short ray with two flapping wings of fading points.
 * Position and direction live in the Ray3D current, which a child segment reads by reference. The
 * tuning fields are overwritten from the sketch each frame before parse and draw run.
 */
import processing.core.PApplet;

import toxi.geom.Ray3D;
import toxi.geom.Vec3D;
import toxi.math.MathUtils;
import toxi.processing.ToxiclibsSupport;

public class Segment extends BoilerPlate {

    // segment data
    PApplet parent;
    public int seed = 0; // id
    public float seedNormal = 0; // id, normalized
    public Ray3D currentRotator;
    public Ray3D currentArbitrary;
    public Ray3D currentTangent;
    public Vec3D currentDirection;
    public Ray3D current; // before this -- do ray.sub previousSegment.current to feed into the parser again.
    public Vec3D previousDirection;
    public Ray3D previous;
    public Segment parentSegment;

    public float segmentScalar = 10f;
    public int frameCount;
    public float frameCountScalar;
    public float rotationScalar;
    public float seedNormalScalar;
    public float layerRadiusOffset;
    public float layerRadiusScalar;
    public float frameCountSpeedOffset;
    public float frameCountSpeedNormal;

    Segment(PApplet p) {
        parent = p;

        setScope("Segment");

        currentDirection = new Vec3D();

        current = new Ray3D();
        previousDirection = new Vec3D();
        previous = new Ray3D();


        currentArbitrary = new Ray3D(new Vec3D(), Vec3D.Y_AXIS);
        currentTangent = new Ray3D();
        currentRotator = new Ray3D();
    }

    /**
     * Puts new zero objects at the origin in place of current and currentDirection, so a child
     * must call setPreviousControls again to follow the new ray.
     */
    public void randomizeCurrentControls() {
        currentDirection = new Vec3D();

        current = new Ray3D();
    }


    /**
     * Stores references rather than copies, so previous follows the parent's current ray as it
     * moves; parentSegment must be set first.
     */
    public void setPreviousControls() {
        previousDirection = parentSegment.currentDirection;
        previous = parentSegment.current;
    }

    public void parse(ToxiclibsSupport gfx) {

        previousDirection.set(parentSegment.currentDirection);
        previous.set(parentSegment.current);

        // Moves current along the line from the parent to its old spot so it ends exactly
        // segmentScalar away; e.g. parent at (0,0,0), current at (30,0,0) and a scalar of 10 give
        // (10,0,0), and the ray then points back at the parent.
        current.set(current.sub(previous));
        current.normalizeTo(segmentScalar);
        current.addSelf(previous);
        current.setDirection(previous.sub(current));


        // Only the position is copied; the direction currentArbitrary was built with stays as it
        // is.
        currentArbitrary.set(current);
        currentTangent.set(current);
        currentRotator.set(current);
    }

    public void draw(ToxiclibsSupport gfx) {
        parent.noFill();

        setLineStyle(1, 0xFFFF6600, 1f - seedNormal);
        gfx.ray(current, segmentScalar);

        int wings = 2;
        int layers = 20;

        Vec3D currentVec = new Vec3D(current);
        Vec3D dirVec = new Vec3D(current.getDirection());


        // Crossing the segment's position with the unit direction gives a vector at right angles
        // to the ray, the base spoke that each wing is rotated from.
        Vec3D crossVec = currentArbitrary.cross(dirVec.getNormalized()).normalize();

        for (int i = 0; i < wings; i++) {
            // With two wings, i = 0 starts at 0 radians and i = 1 at PI, on opposite sides of the
            // ray.
            float wingPercentage = (float) i / wings;
            float angleInRads = PApplet.TWO_PI * wingPercentage;
            angleInRads += seedNormal * seedNormalScalar;

            // add in rotation effect
            angleInRads += frameCount * frameCountScalar;

            float frameCountSpeed = frameCountSpeedNormal + seedNormal * frameCountSpeedOffset * .1f;
            // frameCountAngle is -90 for wing 0 and +90 for wing 1, so the wings swing in opposite
            // senses by up to 90/360*PI = PI/4 radians; at the default speeds the last segment
            // swings at 0.05 - 0.02 = 0.03 radians per frame.
            float frameCountAngle = 90 * (i * 2 - 1);
            float rangeOffsetInRads = (MathUtils.sin(frameCount * frameCountSpeed) * frameCountAngle) / 360 * MathUtils.PI;
            angleInRads += rangeOffsetInRads;

            Vec3D rotVec = crossVec.getRotatedAroundAxis(dirVec, angleInRads);


            for (int j = 0; j < layers; j++) {
                // layerPercentage runs from 0 to 0.95; with a scalar of 100 and an offset of 0 the
                // points sit 0 to 95 units out, fading toward the rim and along the chain, so the
                // last segment is fully transparent.
                float layerPercentage = (float) j / layers;
                float layerRadius = layerRadiusScalar * layerPercentage;
                layerRadius += layerRadiusOffset;

                Vec3D point = new Vec3D(rotVec);

                point.scaleSelf(layerRadius);
                point.addSelf(currentVec);
                setLineStyle(1, 0xFFFFFF00, (1f - seedNormal) * (1f - layerPercentage));
                gfx.point(point);
            }
        }


    }

    public void setLineStyle(int weightParam, int colorParam, float alphaParam) {
        parent.noFill();
        parent.strokeWeight(weightParam);
        parent.stroke(colorParam, 255f * alphaParam);
    }

}
