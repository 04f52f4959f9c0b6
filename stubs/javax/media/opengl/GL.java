// Stand-in for JOGL 1's GL, which no registry here serves: only the calls this project makes,
// answered from the software renderer's state as a GL context would hold it.
package javax.media.opengl;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import processing.core.PGraphics3D;
import processing.core.PMatrix3D;

public class GL {
    public static final int GL_VIEWPORT = 0x0BA2;
    public static final int GL_MODELVIEW_MATRIX = 0x0BA6;
    public static final int GL_PROJECTION_MATRIX = 0x0BA7;
    public static final int GL_DEPTH_COMPONENT = 0x1902;
    public static final int GL_FLOAT = 0x1406;

    PGraphics3D g;

    public GL(PGraphics3D g) {
        this.g = g;
    }

    public void glGetIntegerv(int pname, int[] params, int offset) {
        params[offset] = 0;
        params[offset + 1] = 0;
        params[offset + 2] = g.width;
        params[offset + 3] = g.height;
    }

    // Column-major, as OpenGL stores matrices. GL counts window rows from the bottom and the
    // renderer from the top, so the projection's y row is negated.
    public void glGetDoublev(int pname, double[] params, int offset) {
        PMatrix3D m = pname == GL_PROJECTION_MATRIX ? g.projection : g.modelview;
        float[] rows = m.get(null);
        for (int i = 0; i < 16; i++) {
            int row = i % 4;
            params[offset + i] = rows[row * 4 + i / 4] * (pname == GL_PROJECTION_MATRIX && row == 1 ? -1 : 1);
        }
    }

    // One depth float at column x and row y from the bottom. A cleared buffer reads 1, the far plane.
    public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        float depth = g.zbuffer[(g.height - 1 - y) * g.width + x];
        ((FloatBuffer) pixels).put(0, Math.min(depth, 1));
    }
}
