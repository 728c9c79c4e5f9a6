/*
 * Renders a list of Drawables on an OpenGL canvas each frame and turns mouse and key input into
 * camera pans, zoom and node selection. init must run first: it stores the GL, builds the camera,
 * initializes the Drawables and loads the textures in data/pics. reshape then sets width, height
 * and screenScaler, and both display and mouseReleased use these values to convert between world
 * and screen coordinates. Each display call advances the camera by the elapsed milliseconds, draws
 * the list in order and puts a name label on each Node. A Drawable whose init or draw returns
 * false is removed from the list.
 */
package logic;

import com.sun.opengl.util.j2d.TextRenderer;

import data.Camera;
import data.Drawable;
import data.Node;
import data.Sprite;
import data.Vector2;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

import ui.GUI;

public class CanvasHandler implements GLEventListener, MouseMotionListener, MouseListener, KeyListener, MouseWheelListener {

        /**
         * Enum value for the two draw modes
         */
        public enum SurfaceDrawType {
                FLAT, SMOOTH
        }

        /**
         * Holds the drag anchor in pixels, with {-1, -1} meaning no drag. A left press sets it, a
         * left release clears it, and mouseDragged pans only while both entries are set.
         */
        private int[] oldMousePos = { -1, -1 };
        private Camera camera;
        public LinkedList<Drawable> drawList;
        public boolean useLight;
        public SurfaceDrawType surfaceDrawType;
        /**
         * Long.MIN_VALUE is a sentinel set in init, so the first display sees a time delta of 0
         * instead of the whole epoch.
         */
        private long oldTime;
        private Vector2 clickPosition;
        private GL gl;
        /**
         * Holds the shorter window side in pixels, set in reshape. That side spans -1..1 in the
         * ortho projection, so one world unit at zoom 1 covers screenScaler / 2 pixels.
         */
        private int screenScaler;
        private int width;
        private int height;
        private TextRenderer textRenderer;

        /**
         * The flag is static, so it switches name labels on or off for every CanvasHandler at
         * once.
         */
        private static boolean showText = true;

        /**
         * Creates a new CanvasHandler. Calls
         * {@link #CanvasHandler(LinkedList)}.
         */
        public CanvasHandler() {
                // Delegates with a new empty list, so drawList is never null after construction.
                this(new LinkedList<Drawable>());
        }

        /**
         * Creates a new CanvasHandler.
         * 
         * @param drawList
         *            the initial draw list
         */
        public CanvasHandler(LinkedList<Drawable> drawList) {
                this.drawList = drawList;
                clickPosition = null;
        }

        /**
         * Adds a {@link Drawable} to {@link #drawList}.
         * 
         * @param drawable
         *            the {@link Drawable}
         */
        public void addDrawable(Drawable drawable) {
                drawList.add(drawable);
        }

        /**
         * Adds a {@link Drawable} before the first {@link Drawable} in
         * {@link #drawList} to {@link #drawList}. This is necessary if
         * the {@link Drawable} should be displayed at the bottom.
         * 
         *@param drawable
         *            the {@link Drawable}
         */
        public void addDrawableBeforeFirst(Drawable drawable) {
                // display draws in list order, so index 0 is drawn first and everything added
                // later is drawn after it.
                drawList.add(0, drawable);
        }

        /**
         * Removes a {@link Drawable} from {@link #drawList}.
         * 
         * @param drawable
         *            the {@link Drawable}
         */
        public void removeDrawable(Drawable drawable) {
                drawList.remove(drawable);
        }

        /**
         * Sets the drawList and calls init(gl) for all Drawables contained
         * in this list.
         * 
         * @param drawList
         *            the draw list
         */
        public void setDrawableList(LinkedList<Drawable> drawList) {
                // Each Drawable receives the GL stored by init, which is null if init has not run
                // yet. init's return value is ignored here, so a failing Drawable stays in the
                // list until its draw returns false.
                this.drawList = drawList;
                Iterator<Drawable> iter = drawList.iterator();
                while (iter.hasNext()) {
                        iter.next().init(gl);
                }
        }

        @Override
        public void init(GLAutoDrawable drawable) {

                // The context is kept so that setDrawableList and getGL can reach it outside the
                // GL callbacks.
                gl = drawable.getGL();

                /**
                 * Enable things
                 */
                gl.glEnable(GL.GL_DOUBLEBUFFER);
                gl.glEnable(GL.GL_LIGHTING);
                gl.glEnable(GL.GL_LIGHT0);
                gl.glEnable(GL.GL_COLOR_MATERIAL);
                gl.glEnable(GL.GL_DEPTH_TEST);
                gl.glEnable(GL.GL_NORMALIZE);
                gl.glEnable(GL.GL_TEXTURE_2D);

                gl.glEnable(GL.GL_BLEND);
                // Standard alpha blending: the result is src * srcAlpha + dst * (1 - srcAlpha), so
                // labels drawn with alpha 0.7 let 30% of the background show through.
                gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

                /**
                 * set the clear colour
                 */
                gl.glClearColor(0.7f, 0.7f, 0.7f, 0f);

                /**
                 * setup the matrix modes
                 */
                gl.glMatrixMode(GL.GL_PROJECTION);
                // Only the final mode, MODELVIEW, has an effect here. The projection itself is
                // built in reshape.
                gl.glMatrixMode(GL.GL_MODELVIEW);

                /**
                 * initialize the camera
                 */
                double[] pos = { 0, 0, 0 };
                double pan = 0;
                double tilt = 0;
                double speed = 0.001;
                double zoom = 0.1;
                // The camera starts at the origin with zoom 0.1 and speed 0.001. display passes it
                // deltas in milliseconds.
                camera = new Camera(pos, pan, tilt, zoom, speed, gl);

                surfaceDrawType = SurfaceDrawType.SMOOTH;

                /**
                 * oldTime for startup
                 */
                oldTime = Long.MIN_VALUE;

                useLight = true;

                /**
                 * init all Drawables, check if initialisation was
                 * successful
                 */
                Iterator<Drawable> iterator = drawList.iterator();
                while (iterator.hasNext()) {
                        // An init result of false counts as failure. iterator.remove drops the
                        // Drawable without breaking the ongoing iteration.
                        boolean ret = !iterator.next().init(gl);
                        if (ret)
                                iterator.remove();
                }
                /**
                 * initialize textures
                 */
                String[] imagesStrings = new File(
                                "data" + File.separator + "pics").list();
                // Every entry listed in data/pics is handed to Sprite.loadTexture by its relative
                // path.
                for (int i = 0; i < imagesStrings.length; ++i) {
                        Sprite.loadTexture("data" + File.separator + "pics"
                                        + File.separator + imagesStrings[i]);
                }
                /**
                 * init the textRenderer
                 */
                textRenderer = new TextRenderer(new Font("SansSerif", Font.PLAIN,
                                15), false, false,null);
        }

        @Override
        public void display(GLAutoDrawable drawable) {
                /**
                 * Update
                 */
                GL gl = drawable.getGL();
                // On the first frame oldTime is replaced by currentTime, so deltaTime is 0. After
                // that it is the number of milliseconds since the previous frame.
                long currentTime = System.currentTimeMillis();
                if (oldTime == Long.MIN_VALUE)
                        oldTime = currentTime;
                long deltaTime = currentTime - oldTime;
                oldTime = currentTime;
                /**
                 * Rendering initialization and camera setup
                 */
                gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
                // Push and pop wrap the camera transform so the modelview matrix returns to its
                // prior state at the end of each frame.
                gl.glPushMatrix();
                gl.glLoadIdentity();
                camera.update(deltaTime);
                camera.transformIntoCameraSpace();
                Vector2 textPos = new Vector2();
                /**
                 * draw all Drawables and check if drawing was successfull
                 */
                Iterator<Drawable> it = drawList.iterator();
                while (it.hasNext()) {
                        Drawable d = it.next();
                        /**
                         * reset color to white
                         */
                        gl.glColor3d(1, 1, 1);
                        // A Drawable that reports a failed draw is removed for good and gets no
                        // label.
                        boolean ret = !d.draw(gl);
                        if (ret) {
                                it.remove();
                                continue;
                        }

                        // Only Node instances get a name label, and only while the static showText
                        // flag is on.
                        if (showText
                                        && (d instanceof Node)) {
                                /**
                                 * Set transparency and color
                                 */
                                textRenderer.beginRendering(width, height);
                                textRenderer.setColor(0f, 0f, 0f, 0.7f);
                                Node node = (Node) d;
                                textPos.set(node.getPosition().x,
                                                node.getPosition().y);
                                /**
                                 * Transform 2dPos into screenspace
                                 */
                                textPos.y += camera.getPos()[1];
                                textPos.x += camera.getPos()[0];
                                textPos.mult((float) camera.getZoom());
                                textPos.mult(this.screenScaler / 2f);
                                // width / 2 and height / 2 are integer divisions, so odd sizes
                                // round down.
                                textPos.x += this.width / 2;
                                textPos.y += this.height / 2;
                                /**
                                 * Draw String
                                 */
                                textRenderer.draw(node.getName(),
                                                (int) textPos.x,
                                                (int) textPos.y);
                                textRenderer.endRendering();
                        }

                }
                /**
                 * End rendering
                 */
                gl.glPopMatrix();
        }

        @Override
        public void reshape(GLAutoDrawable drawable, int x, int y, int width,
                        int height) {
                /**
                 * set up the projection matrix
                 */
                GL gl = drawable.getGL();
                gl.glMatrixMode(GL.GL_PROJECTION);
                gl.glLoadIdentity();
                this.width = width;
                this.height = height;
                // The shorter side spans -1..1 and the longer side is stretched by the aspect
                // ratio. For 800x600 that gives x in ±1.333 and y in ±1, with screenScaler = 600.
                // Depth covers -10..10.
                if (height > width) {
                        gl.glOrtho(-1, 1, -(double) height / width,
                                        (double) height / width, -10, 10);
                        screenScaler = width;
                } else {
                        gl.glOrtho(-(double) width / height,
                                        (double) width / height, -1, 1, -10, 10);
                        screenScaler = height;
                }
                // Restores MODELVIEW so that the matrix calls in display act on the modelview
                // matrix.
                gl.glMatrixMode(GL.GL_MODELVIEW);
        }

        @Override
        public void displayChanged(GLAutoDrawable drawable,
                        boolean modeChanged, boolean deviceChanged) {
        }

        @Override
        public void mouseDragged(MouseEvent e) {
                /**
                 * if left mouse button is clicked
                 */
                if (oldMousePos[0] != -1 && oldMousePos[1] != -1) {
                        // Pixel deltas are divided by 450 and then by the zoom, so panning covers
                        // more world distance when zoomed out. For example, 45 px at zoom 0.1
                        // moves 0.1 / 0.1 = 1.0. The anchor is updated afterwards so the next
                        // event measures from this position.
                        float x = (e.getX() - oldMousePos[0]) / 450f;
                        x /= (float) camera.getZoom();
                        float y = (e.getY() - oldMousePos[1]) / 450f;
                        y /= (float) camera.getZoom();
                        oldMousePos[0] = e.getX();
                        oldMousePos[1] = e.getY();
                        // y is negated because AWT y grows downward.
                        camera.move(x, -y, 0);
                }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
                /**
                 * left mouse key was clicked
                 */
                if (e.getButton() == MouseEvent.BUTTON1) {
                        /**
                         * save the mouse position for dragging
                         */
                        oldMousePos[0] = e.getX();
                        oldMousePos[1] = e.getY();
                }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
                /**
                 * left mouse key was released, double click means
                 * perform action
                 */
                if (e.getButton() == MouseEvent.BUTTON1) {
                        // Only a double-click converts the position and selects a node. A single
                        // left release clears clickPosition.
                        if (e.getClickCount() > 1) {
                                /**
                                 * transfer the mouse position to world coordinates
                                 */
                                clickPosition = new Vector2(e.getX(), e.getY());
                                // Inverts the mapping used for labels: subtract half the window,
                                // scale by 2 / screenScaler, divide by zoom, remove the camera
                                // offset and flip y. With 800x600, zoom 0.1 and camera at the
                                // origin, a click at (430, 300) gives x = 30 * 2 / 600 / 0.1 = 1.0
                                // and y = 0.
                                clickPosition.x -= width / 2;
                                clickPosition.y -= height / 2;
                                clickPosition.mult(2f / screenScaler);
                                clickPosition
                                                .mult(1 / (float) camera.getZoom());
                                clickPosition.x -= camera.getPos()[0];
                                clickPosition.y += camera.getPos()[1];
                                // Flips the sign because AWT y points down while world y points
                                // up.
                                clickPosition.y = -clickPosition.y;
                                /**
                                 * select node for action
                                 */
                               GUI.selectNodeAndPerformNodeAction(
                                                clickPosition);
                        }
                        else
                                clickPosition = null;
                        /**
                         * reset position for dragging
                         */
                        oldMousePos[0] = -1;
                        // Any left release ends the drag, whether or not it was a double-click.
                        oldMousePos[1] = -1;
                }
        }

        @Override
        public void keyPressed(KeyEvent e) {
                /**
                 * key was pressed
                 */
                int keyCode = e.getKeyCode();

                // Presses and releases both go through moveCamera, so Escape acts on each of them.
                moveCamera(keyCode, true);
        }

        @Override
        public void keyReleased(KeyEvent e) {
                /**
                 * key was released
                 */
                int keyCode = e.getKeyCode();

                moveCamera(keyCode, false);
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        /**
         * Scales the zoom change by the current zoom, so each wheel step changes zoom by a fixed
         * fraction. For example, 3 units at zoom 0.1 passes -3 / 10 * 0.1 = -0.03 to addZoom.
         */
        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
                /**
                 * add zoom
                 */
                camera.addZoom(-(float) e.getUnitsToScroll() / 10
                                * camera.getZoom());
        }

        /**
         * Handles a key event; Escape resets the node action.
         * 
         * @param keyCode
         *            the keycode
         * @param move
         *            true if key was pressed, false otherwise
         */
        private void moveCamera(int keyCode, boolean move) {
                // Escape is the only key that triggers an action. Every other key code falls to
                // the default branch and does nothing.
                switch (keyCode) {
                case KeyEvent.VK_ESCAPE:
                        // Resetting to NONE stops the current node action that double-clicks
                        // perform through GUI.
                        GUI.setNodeAction(GUI.NodeAction.NONE);
                        break;
                default:
                        break;
                }
        }

        /**
         * Returns null until init has run.
         */
        public GL getGL() {
                return gl;
        }

        public static boolean isShowText() {
                return showText;
        }

        /**
         * The flag is static, so setting it affects every instance starting with the next frame.
         */
        public static void setShowText(boolean showText) {
                CanvasHandler.showText = showText;
        }

}
