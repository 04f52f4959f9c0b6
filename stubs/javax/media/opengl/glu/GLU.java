// Stand-in for JOGL 1's GLU, which no registry here serves: only gluUnProject.
package javax.media.opengl.glu;

import processing.core.PMatrix3D;

public class GLU {

    // Window coordinates to -1..1 through the viewport, then through the inverse of projection x
    // modelview. Both matrices come column-major. False when that matrix has no inverse.
    public boolean gluUnProject(double winX, double winY, double winZ, double[] model, int modelOffset,
                                double[] proj, int projOffset, int[] view, int viewOffset,
                                double[] objPos, int objPosOffset) {
        PMatrix3D m = matrix(proj, projOffset);
        m.apply(matrix(model, modelOffset));
        if (!m.invert())
            return false;
        float[] in = {
                (float) (2 * (winX - view[viewOffset]) / view[viewOffset + 2] - 1),
                (float) (2 * (winY - view[viewOffset + 1]) / view[viewOffset + 3] - 1),
                (float) (2 * winZ - 1), 1};
        float[] out = m.mult(in, new float[4]);
        for (int i = 0; i < 3; i++)
            objPos[objPosOffset + i] = out[i] / out[3];
        return true;
    }

    private static PMatrix3D matrix(double[] columns, int offset) {
        float[] rows = new float[16];
        for (int i = 0; i < 16; i++)
            rows[(i % 4) * 4 + i / 4] = (float) columns[offset + i];
        PMatrix3D m = new PMatrix3D();
        m.set(rows);
        return m;
    }
}
