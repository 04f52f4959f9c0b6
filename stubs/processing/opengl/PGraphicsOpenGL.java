// Stand-in for Processing 1.x's OpenGL renderer, which no registry here serves. It draws through
// Processing's own software 3D renderer, and its gl and glu answer from that renderer's state.
package processing.opengl;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import processing.core.PGraphics3D;

public class PGraphicsOpenGL extends PGraphics3D {
    public GL gl = new GL(this);
    public GLU glu = new GLU();

    // Shapes held back for depth sorting are drawn first, so the depth buffer is complete.
    public GL beginGL() {
        flush();
        return gl;
    }

    public void endGL() {
    }
}
