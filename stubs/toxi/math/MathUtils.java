// Stand-in for toxiclibs' MathUtils, which no registry here serves: only the members this project calls.
package toxi.math;

public class MathUtils {
    public static final float PI = (float) Math.PI;

    public static float sin(float theta) {
        return (float) Math.sin(theta);
    }
}
