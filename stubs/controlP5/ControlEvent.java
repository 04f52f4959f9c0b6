// Stand-in for controlP5's ControlEvent, which no registry here serves: names the control that
// the mouse changed and its new value.
package controlP5;

public class ControlEvent {
    public final String name;
    public final float value;

    ControlEvent(String name, float value) {
        this.name = name;
        this.value = value;
    }
}
