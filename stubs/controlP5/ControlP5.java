// Stand-in for controlP5, which no registry here serves: toggles and sliders driven by the mouse
// and bound by name to the sketch's public methods and fields.
package controlP5;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import processing.core.PApplet;

public class ControlP5 {
    PApplet p;
    ArrayList<Control> controls = new ArrayList<Control>();
    // The slider that the mouse pressed, followed until the release.
    Control dragged;

    class Control {
        String name;
        boolean isToggle;
        float min, max, value;
        int x, y, w, h;

        boolean inside(MouseEvent e) {
            return e.getX() >= x && e.getX() < x + w && e.getY() >= y && e.getY() < y + h;
        }

        // A toggle flips and calls the method of its name; a slider takes the mouse's x and sets
        // the field of its name.
        void change(MouseEvent e) throws ReflectiveOperationException {
            if (isToggle) {
                value = 1 - value;
                p.getClass().getMethod(name, boolean.class).invoke(p, value == 1);
            } else {
                value = PApplet.constrain(min + (max - min) * (e.getX() - x) / w, min, max);
                p.getClass().getField(name).setFloat(p, value);
            }
            p.getClass().getMethod("controlEvent", ControlEvent.class).invoke(p, new ControlEvent(name, value));
        }
    }

    public ControlP5(PApplet p) {
        this.p = p;
        p.registerMouseEvent(this);
        p.registerDraw(this);
    }

    public void setAutoDraw(boolean autoDraw) {
        p.unregisterDraw(this);
        if (autoDraw)
            p.registerDraw(this);
    }

    public void addToggle(String name, boolean value, int x, int y, int w, int h) {
        add(name, true, 0, 1, value ? 1 : 0, x, y, w, h);
    }

    public void addSlider(String name, float min, float max, float value, int x, int y, int w, int h) {
        add(name, false, min, max, value, x, y, w, h);
    }

    private void add(String name, boolean isToggle, float min, float max, float value, int x, int y, int w, int h) {
        Control c = new Control();
        c.name = name;
        c.isToggle = isToggle;
        c.min = min;
        c.max = max;
        c.value = value;
        c.x = x;
        c.y = y;
        c.w = w;
        c.h = h;
        controls.add(c);
    }

    public void mouseEvent(MouseEvent e) throws ReflectiveOperationException {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            for (Control c : controls)
                if (c.inside(e)) {
                    dragged = c.isToggle ? null : c;
                    c.change(e);
                }
        } else if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragged != null) {
            dragged.change(e);
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            dragged = null;
        }
    }

    // Each control's box, the part that shows its value filled, and its name and value beside it.
    public void draw() {
        p.pushStyle();
        p.strokeWeight(1);
        p.stroke(0xFF0074D9);
        for (Control c : controls) {
            p.fill(0xFF002D5A);
            p.rect(c.x, c.y, c.w, c.h);
            p.fill(0xFF00B4EA);
            p.rect(c.x, c.y, c.w * (c.value - c.min) / (c.max - c.min), c.h);
            p.fill(0xFFFFFFFF);
            p.text(c.name + " " + PApplet.nf(c.value, 0, 2), c.x + c.w + 5, c.y + c.h);
        }
        p.popStyle();
    }
}
