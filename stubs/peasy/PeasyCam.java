// Stand-in for PeasyCam, which no registry here serves: a camera that orbits a centre point when
// the left mouse button drags, and a HUD in screen pixels.
package peasy;

import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;
import processing.core.PApplet;
import processing.core.PGraphics3D;
import processing.core.PMatrix3D;
import processing.core.PVector;

public class PeasyCam {
    PApplet p;
    double distance;
    PVector center = new PVector();
    // Turns around the vertical axis, then up and down, in radians.
    float yaw, pitch;
    boolean active = true;
    int lastX, lastY;
    float[] depth;

    public PeasyCam(PApplet p, double distance) {
        this.p = p;
        this.distance = distance;
        p.registerPre(this);
        p.registerMouseEvent(this);
    }

    public void pre() {
        PMatrix3D r = new PMatrix3D();
        r.rotateY(yaw);
        r.rotateX(pitch);
        PVector eye = r.mult(new PVector(0, 0, (float) distance), null);
        PVector up = r.mult(new PVector(0, 1, 0), null);
        p.camera(center.x + eye.x, center.y + eye.y, center.z + eye.z, center.x, center.y, center.z, up.x, up.y, up.z);
    }

    public void mouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && active && SwingUtilities.isLeftMouseButton(e)) {
            yaw -= (e.getX() - lastX) * 0.01f;
            pitch += (e.getY() - lastY) * 0.01f;
        }
        lastX = e.getX();
        lastY = e.getY();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    // Moves at once, whatever the duration.
    public void lookAt(double x, double y, double z, long millis) {
        center.set((float) x, (float) y, (float) z);
    }

    // Depth test off: the software renderer clears its depth buffer for that, so the buffer is
    // kept aside and put back by endHUD(), and the HUD leaves no depth behind. The copy is made
    // once and reused, as this runs every frame.
    public void beginHUD() {
        float[] zbuffer = ((PGraphics3D) p.g).zbuffer;
        if (depth == null || depth.length != zbuffer.length)
            depth = new float[zbuffer.length];
        System.arraycopy(zbuffer, 0, depth, 0, depth.length);
        p.hint(PApplet.DISABLE_DEPTH_TEST);
        p.camera();
    }

    public void endHUD() {
        System.arraycopy(depth, 0, ((PGraphics3D) p.g).zbuffer, 0, depth.length);
        p.hint(PApplet.ENABLE_DEPTH_TEST);
        pre();
    }
}
