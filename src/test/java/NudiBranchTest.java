import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PGraphics3D;
import processing.opengl.PGraphicsOpenGL;
import toxi.geom.Vec3D;
import toxi.processing.ToxiclibsSupport;

/**
 * Starts the sketch as main does and checks each job between its frames. Tests that turn the
 * camera or move a control put it back.
 */
public class NudiBranchTest {
    static final LinkedBlockingQueue<Runnable> checks = new LinkedBlockingQueue<Runnable>();
    static volatile Sketch sketch;
    static final int PRESS = MouseEvent.MOUSE_PRESSED, DRAG = MouseEvent.MOUSE_DRAGGED, RELEASE = MouseEvent.MOUSE_RELEASED;

    // The sketch itself, with the checks run in its own thread after a whole frame.
    public static class Sketch extends NudiBranch {
        public void setup() {
            super.setup();
            sketch = this;
        }

        public void draw() {
            super.draw();
            // Only those already waiting, so that the next check waits for the next frame.
            for (int n = checks.size(); n > 0; n--)
                checks.poll().run();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        PApplet.main(new String[]{"NudiBranchTest$Sketch"});
        for (int i = 0; sketch == null && i < 300; i++)
            Thread.sleep(100);
        frame(() -> null);
    }

    static <T> T frame(Callable<T> check) throws Exception {
        FutureTask<T> task = new FutureTask<T>(check);
        checks.add(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    // Left-button events, each an id, x and y, sent through AWT to the sketch's own listener
    // during a frame, so that the sketch handles them at the end of that frame.
    static void mouse(int... events) throws Exception {
        frame(() -> {
            for (int i = 0; i < events.length; i += 3)
                sketch.dispatchEvent(new MouseEvent(sketch, events[i], 0, InputEvent.BUTTON1_DOWN_MASK,
                        events[i + 1], events[i + 2], 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    static void drag(int fromX, int fromY, int toX, int toY) throws Exception {
        mouse(PRESS, fromX, fromY, DRAG, toX, toY, RELEASE, toX, toY);
    }

    // Whether a pixel within one of (x, y) has that colour.
    static boolean near(float x, float y, int color) {
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++)
                if (sketch.g.pixels[(Math.round(y) + j) * 1_200 + Math.round(x) + i] == color)
                    return true;
        return false;
    }

    // How many of five points along the x axis show its red.
    static int redOnXAxis() {
        int red = 0;
        for (int x = 100; x <= 300; x += 50)
            red += near(sketch.screenX(x, 0, 0), sketch.screenY(x, 0, 0), 0xFFFF0000) ? 1 : 0;
        return red;
    }

    // The crosshair beside the centre and the toggle's fill at the top left.
    static boolean hud() {
        return near(600, 395, 0xFFFFFFFF) && near(595, 400, 0xFFFFFFFF) && sketch.g.pixels[12 * 1_200 + 12] == 0xFF00B4EA;
    }

    static float[] camera() {
        return ((PGraphics3D) sketch.g).camera.get(null);
    }

    static float length(Vec3D v) {
        return (float) Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
    }

    @Test
    public void startOpensTheWindowWithTheChainTheGuidesAndTheHud() throws Exception {
        boolean[] seen = frame(() -> {
            Vec3D head = sketch.firstSegment.current;
            return new boolean[]{
                    sketch.g instanceof PGraphicsOpenGL && sketch.width == 1_200 && sketch.height == 800,
                    near(sketch.screenX(head.x, head.y, head.z), sketch.screenY(head.x, head.y, head.z), 0xFFFF6600),
                    sketch.g.pixels[799 * 1_200 + 1_199] == 0xFF000000, redOnXAxis() >= 3, hud()};
        });
        assertArrayEquals(new boolean[]{true, true, true, true, true}, seen);
    }

    @Test
    public void mouse3DFindsTheHeadAndTheFarPlaneOverEmptyBackground() throws Exception {
        float[][] r = frame(() -> {
            Vec3D head = new Vec3D(sketch.firstSegment.current);
            sketch.mouseX = Math.round(sketch.screenX(head.x, head.y, head.z));
            sketch.mouseY = Math.round(sketch.screenY(head.x, head.y, head.z));
            float[] onHead = sketch.getMouse3D();
            sketch.mouseX = 1_190;
            sketch.mouseY = 790;
            float[] far = sketch.getMouse3D();
            return new float[][]{{head.x, head.y, head.z}, onHead, {sketch.screenZ(far[0], far[1], far[2])}};
        });
        assertArrayEquals(r[0], r[1], 2f);
        assertEquals(1f, r[2][0], 1e-3f);
    }

    @Test
    public void eachSegmentKeepsTheScalarFromItsParentAndDrawsTwoSwingingWings() throws Exception {
        Segment s = sketch.segmentList.get(9);
        ArrayList<Vec3D> out = new ArrayList<Vec3D>();
        ArrayList<Integer> alpha = new ArrayList<Integer>();
        ToxiclibsSupport recorder = new ToxiclibsSupport(sketch) {
            public void point(Vec3D v) {
                out.add(v.sub(s.current));
                alpha.add(sketch.g.strokeColor >>> 24);
            }
        };
        float[] r = frame(() -> {
            float off = 0;
            for (Segment each : sketch.segmentList) {
                Vec3D back = each.parentSegment.current.sub(each.current);
                off = Math.max(off, Math.abs(length(back) - each.segmentScalar));
                off = Math.max(off, length(back.getNormalized().sub(each.current.getDirection())));
            }
            s.draw(recorder);
            // Each wing swings this far from the line across the ray, the two in opposite ways.
            return new float[]{off, (float) Math.sin(s.frameCount * (s.frameCountSpeedNormal
                    + s.seedNormal * s.frameCountSpeedOffset * .1f)) * PApplet.PI / 4};
        });
        assertEquals(0, r[0], 1e-2f);

        // Layer j of each wing at radius 5 j, fading outward and toward the tail.
        assertEquals(40, out.size());
        for (int i = 0; i < 40; i++) {
            assertEquals(5 * (i % 20), length(out.get(i)), 1e-2f);
            assertEquals(255 * (1 - s.seedNormal) * (1 - i % 20 / 20f), alpha.get(i), 1);
        }
        Vec3D a = out.get(1).getNormalized();
        Vec3D b = out.get(21).getNormalized();
        assertEquals(-Math.cos(2 * r[1]), a.x * b.x + a.y * b.y + a.z * b.z, 1e-3);
    }

    @Test
    public void spaceResetsEachSegmentAndTheChainTrailsThePointAgain() throws Exception {
        frame(() -> {
            sketch.keyPressed(new KeyEvent(sketch, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
            return null;
        });
        // In the first frame from the fresh rays, the chain runs from the point toward the origin.
        float worst = frame(() -> {
            Vec3D head = sketch.firstSegment.current;
            float off = 0;
            for (int k = 1; k <= 30; k++) {
                Vec3D expected = new Vec3D(head).normalizeTo(-k * sketch.rootScalar).addSelf(head);
                off = Math.max(off, length(sketch.segmentList.get(k - 1).current.sub(expected)));
            }
            return off;
        });
        assertEquals(0, worst, 0.05f);
    }

    @Test
    public void draggingTheSceneTurnsTheViewAroundTheOriginWhileTheHudStays() throws Exception {
        float[] before = frame(NudiBranchTest::camera);
        drag(700, 600, 800, 600);
        float[] after = frame(() -> new float[]{sketch.screenX(0, 0, 0), sketch.screenY(0, 0, 0), hud() ? 1 : 0});
        float[] turned = frame(NudiBranchTest::camera);
        drag(800, 600, 700, 600);
        assertFalse(Arrays.equals(before, turned));
        assertArrayEquals(new float[]{600, 400, 1}, after, 0.01f);
    }

    @Test
    public void clickingTheToggleHidesAndShowsTheAxes() throws Exception {
        drag(50, 20, 50, 20);
        int hidden = frame(NudiBranchTest::redOnXAxis);
        drag(50, 20, 50, 20);
        assertEquals(0, hidden);
        assertEquals(5, (int) frame(NudiBranchTest::redOnXAxis), 2);
    }

    @Test
    public void draggingASliderSetsItsFieldAndEverySegmentButNotTheCamera() throws Exception {
        float[] before = frame(NudiBranchTest::camera);
        // rootScalar's slider runs from 0 to 100 over x 10 to 200; the drag goes on below it.
        mouse(PRESS, 29, 61, DRAG, 105, 300);
        float[] r = frame(() -> {
            float worst = 0;
            for (Segment s : sketch.segmentList)
                worst = Math.max(worst, Math.abs(length(s.current.sub(s.parentSegment.current)) - 50));
            return new float[]{sketch.rootScalar, worst};
        });
        float[] during = frame(NudiBranchTest::camera);
        mouse(RELEASE, 105, 300);
        drag(700, 600, 800, 600);
        float[] turned = frame(NudiBranchTest::camera);
        drag(800, 600, 700, 600);
        drag(29, 61, 29, 61);
        assertArrayEquals(new float[]{50, 0}, r, 1e-2f);
        assertArrayEquals(before, during, 0);
        assertFalse(Arrays.equals(before, turned));
        assertEquals(10, frame(() -> sketch.rootScalar), 1e-4f);
    }
}
