/*
 * Animates a chain of 100 segments that trail a point moving on a closed 3D curve, drawn with
 * OpenGL under an orbiting PeasyCam. setup() links each Segment to the one before it, with
 * firstSegment as the head. Each frame, draw() moves the head onto the curve, then has every
 * segment in list order parse its new position from its parent and draw itself. ControlP5 sliders
 * write into the public root* fields, and updateControlParams() copies them into every segment
 * each frame, so slider changes show on the next frame. Pressing space sends all listed segments
 * back to the origin.
 */
import controlP5.ControlEvent;
import controlP5.ControlP5;

import java.awt.Dimension;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.opengl.PGraphicsOpenGL;

import toxi.geom.Ray3D;
import toxi.geom.Vec3D;
import toxi.processing.ToxiclibsSupport;

public class NudiBranch extends PApplet {
    Guides guides;
    PeasyCam cam;
    /**
     * Number of chained segments after the head; it is also the divisor for seedNormal, so the
     * last segment gets exactly 1.
     */
    int totalSegments = 100;
    /**
     * Head of the chain; it is not in segmentList, so it is never parsed or drawn, only moved onto
     * pathVec each frame.
     */
    Segment firstSegment;
    ArrayList<Segment> segmentList = new ArrayList<Segment>();
    private static PrintStream out = System.out;
    public static ToxiclibsSupport gfx;
    private Vec3D pathVec;

    GL gl;
    GLU glu;

    // setup controlP5
    ControlP5 controlP5;
    private boolean isGuideVisible;

    public static void main(String[] args) {
        PApplet.main(new String[]{"NudiBranch"});
    }

    public void setup() {
        size(1_200, 800, "processing.opengl.PGraphicsOpenGL");
        setSize(new Dimension(1_200, 800));
        background(0);
        cam = new PeasyCam(this, 1_000);
        cam.lookAt(0, 0, 0, 0L);

        createControls();

        gfx = new ToxiclibsSupport(this);

        guides = new Guides(this);

        firstSegment = new Segment(this);
        firstSegment.seed = 0;
        firstSegment.seedNormal = 0;
        for (int i = 0; i < totalSegments; i++) {
            Segment segment = new Segment(this);
            segment.seed = i + 1;
            // seedNormal runs from 0.01 for the first listed segment to 1.0 for the last, e.g. i =
            // 49 gives 0.5; draw() uses it to fade segments toward the tail.
            segment.seedNormal = (float) (i + 1) / totalSegments;

            // Each parent is the segment just before it, so list order runs head to tail and
            // parse() must be called in that order.
            if (i == 0)
                segment.parentSegment = firstSegment;
            else
                segment.parentSegment = segmentList.get(segmentList.size() - 1);

            // Order matters: the first call gives this segment a fresh current ray at the origin,
            // the second makes previous refer to the parent's current object.
            segment.randomizeCurrentControls();
            segment.setPreviousControls();

            segmentList.add(segment);
        }

        gl = ((PGraphicsOpenGL) g).gl;
        glu = ((PGraphicsOpenGL) g).glu;

        pathVec = new Ray3D();
    }

    public void draw() {
        background(0);
        cam.beginHUD();
        guides.draw2DScope();
        controlP5.draw();
        updateControlParams();
        cam.endHUD();
        if (isGuideVisible)
            guides.draw3DAxes(400);

        float sizer = 400f;
        // With speeder = frameCount * 0.0025, frame 200 gives speeder 0.5 and the point (about
        // 282.8, 0, 400); x turns at half the rate of y and z, so the path repeats every 1600
        // frames.
        float speeder = frameCount * 0.0025f;
        pathVec.x = sin(PI * speeder * 0.5f) * sizer + 0.f;
        pathVec.y = cos(PI * speeder) * sizer + 0.f;
        pathVec.z = sin(PI * speeder) * sizer + 0.f;
        setLineStyle(5, 0xFFFF6600, 1f);
        gfx.point(pathVec);

        // The first listed segment's previous is this same current object, so it sees the new head
        // position in this frame's parse.
        firstSegment.current.set(pathVec);
        firstSegment.previous.set(pathVec);

        // Parse and draw alternate per segment; each parse reads a parent whose current was
        // already updated earlier in this loop, so the whole chain follows the head within one
        // frame.
        for (Segment segment : segmentList) {
            segment.parse(gfx);
            segment.draw(gfx);
        }
    }

    public void keyPressed() {
        if (key == ' ') {
            reset();
        }
    }

    /**
     * Going head to tail keeps the aliases intact: each segment's new current exists before its
     * child's setPreviousControls picks it up.
     */
    public void reset() {
        for (Segment segment : segmentList) {
            segment.randomizeCurrentControls();
            segment.setPreviousControls();
        }
    }

    /**
     * Gets the world point under the mouse by reading the depth buffer at the mouse pixel and
     * unprojecting it with whatever viewport and matrices GL holds at the time of the call.
     */
    float[] getMouse3D() {
        PGraphicsOpenGL pgl = (PGraphicsOpenGL) g;

        pgl.beginGL();
        int[] viewport = new int[4];
        double[] modelview = new double[16];
        double[] projection = new double[16];
        float winX, winY, winZ;
        float[] mousePos3D = new float[3];

        // Four bytes hold the single depth float read back from glReadPixels.
        FloatBuffer position = ByteBuffer.allocateDirect(4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
        gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projection, 0);
        gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelview, 0);
        winX = mouseX;
        // GL window coordinates start at the bottom-left, so the mouse y is flipped.
        winY = height - mouseY;
        gl.glReadPixels(mouseX, height - mouseY, 1, 1, GL.GL_DEPTH_COMPONENT, GL.GL_FLOAT, position);
        position.rewind();
        winZ = position.get(0);

        double[] mousePosArr = new double[4];

        glu.gluUnProject(winX, winY, winZ, modelview, 0, projection, 0, viewport, 0, mousePosArr, 0);

        mousePos3D[0] = (float) mousePosArr[0];
        mousePos3D[1] = (float) mousePosArr[1];
        mousePos3D[2] = (float) mousePosArr[2];

        pgl.endGL();
        return mousePos3D;
    }

    /**
     * Public so the ControlP5 sliders with matching names write to them; these values are also the
     * sliders' starting values.
     */
    public float rootScalar = 10f;
    public float rootFrameCountScalar = 0f;
    public float rootRotationScalar = 50f;
    public float rootSeedNormalScalar = 0f;
    public float rootLayerRadiusOffset = 0f;
    public float rootLayerRadiusScalar = 100f;
    public float rootFrameCountSpeedOffset = -0.2f;
    public float rootFrameCountSpeedNormal = 0.05f;

    /**
     * Called every frame from draw(), so slider values and the sketch frameCount reach each
     * segment before its parse and draw.
     */
    private void updateControlParams() {
        for (Segment segment : segmentList) {
            segment.segmentScalar = this.rootScalar;
            segment.frameCount = this.frameCount;
            segment.frameCountScalar = this.rootFrameCountScalar;
            segment.rotationScalar = this.rootRotationScalar;
            segment.seedNormalScalar = this.rootSeedNormalScalar;
            segment.layerRadiusOffset = this.rootLayerRadiusOffset;
            segment.layerRadiusScalar = this.rootLayerRadiusScalar;
            segment.frameCountSpeedNormal = this.rootFrameCountSpeedNormal;
            segment.frameCountSpeedOffset = this.rootFrameCountSpeedOffset;
        }
    }

    private void createControls() {

        isGuideVisible = true;

        controlP5 = new ControlP5(this);
        // With auto drawing off, the controls appear only where draw() calls controlP5.draw(),
        // inside the camera's HUD pass in screen coordinates.
        controlP5.setAutoDraw(false);

        int offsetX = 10;
        int offsetY = 10;
        int buttonWidth = 100;
        int buttonHeight = 20;
        int buttonMargin = 5;
        int sliderWidth = 190;
        int sliderHeight = 12;
        int sliderHeightSpread = 20;

        controlP5.addToggle("toggleIsGuideVisible", isGuideVisible, offsetX, offsetY, buttonWidth, buttonHeight);
        // Each slider row adds 25 px and each group adds an extra 20 px, so the toggle sits at y =
        // 10, the first slider at 55, then 80, 105, 130, with a gap before 175.
        offsetY += buttonHeight + buttonMargin + sliderHeightSpread;

        controlP5.addSlider("rootScalar", 0, 100, rootScalar, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;


        controlP5.addSlider("rootFrameCountScalar", -0.25f, 0.25f, rootFrameCountScalar, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;


        controlP5.addSlider("rootRotationScalar", 0, 500, rootRotationScalar, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;


        controlP5.addSlider("rootSeedNormalScalar", 0, 360, rootSeedNormalScalar, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;
        offsetY += sliderHeightSpread;

        controlP5.addSlider("rootLayerRadiusOffset", 0, 500, rootLayerRadiusOffset, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;


        controlP5.addSlider("rootLayerRadiusScalar", -500, 500, rootLayerRadiusScalar, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;
        offsetY += sliderHeightSpread;

        controlP5.addSlider("rootFrameCountSpeedNormal", 0, 1f, rootFrameCountSpeedNormal, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;


        controlP5.addSlider("rootFrameCountSpeedOffset", -1f, 1f, rootFrameCountSpeedOffset, offsetX, offsetY, sliderWidth, sliderHeight);
        offsetY += buttonHeight + buttonMargin;

    }

    // ToggleBoolList
    public void toggleIsGuideVisible(boolean theFlag) {
        isGuideVisible = theFlag;
    }

    public void controlEvent(ControlEvent theEvent) {
        // Turns off camera dragging while a control is used, so moving a slider does not also
        // orbit the view.
        cam.setActive(false);
    }

    public void mouseReleased() {
        // Turns camera control back on once the mouse button is released.
        cam.setActive(true);
    }

    /**
     * Sets a stroke-only style; alphaParam from 0 to 1 is scaled to 0 to 255, e.g. 0.5 gives
     * 127.5.
     */
    public void setLineStyle(int weightParam, int colorParam, float alphaParam) {
        noFill();
        strokeWeight(weightParam);
        stroke(colorParam, 255f * alphaParam);
    }
}
