import processing.core.PApplet;

/**
 * Orientation guides: the world axes in 3D and a scope at the centre of the screen.
 */
public class Guides {
    PApplet p;

    Guides(PApplet pParam) {
        p = pParam;
    }

    // x red, y green, z blue, each running from the origin.
    public void draw3DAxes(float length) {
        p.pushStyle();
        p.strokeWeight(1);
        p.stroke(0xFFFF0000);
        p.line(0, 0, 0, length, 0, 0);
        p.stroke(0xFF00FF00);
        p.line(0, 0, 0, 0, length, 0);
        p.stroke(0xFF0000FF);
        p.line(0, 0, 0, 0, 0, length);
        p.popStyle();
    }

    // Called in screen pixels. The crosshair marks the window's centre, where the camera aims.
    public void draw2DScope() {
        int size = 10;
        float x = p.width / 2f;
        float y = p.height / 2f;
        p.pushStyle();
        p.strokeWeight(1);
        p.stroke(0xFFFFFFFF);
        p.line(x - size, y, x + size, y);
        p.line(x, y - size, x, y + size);
        p.popStyle();
    }
}
