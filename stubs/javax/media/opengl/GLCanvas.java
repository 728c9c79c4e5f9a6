/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GLCanvas, forwarding to JOGL 2:
 * JOGL 2's AWT GLCanvas, which calls a JOGL 1.1 GLEventListener with a drawable
 * whose GL hands the calls on to JOGL 2's GL2.
 */
package javax.media.opengl;

public class GLCanvas extends com.jogamp.opengl.awt.GLCanvas {

	private static final long serialVersionUID = 1L;

	public GLCanvas(GLCapabilities capabilities) {
		super(capabilities);
	}

	public void addGLEventListener(final GLEventListener listener) {
		super.addGLEventListener(new com.jogamp.opengl.GLEventListener() {
			@Override
			public void init(com.jogamp.opengl.GLAutoDrawable drawable) {
				listener.init(forward(drawable));
			}

			@Override
			public void display(com.jogamp.opengl.GLAutoDrawable drawable) {
				listener.display(forward(drawable));
			}

			@Override
			public void reshape(com.jogamp.opengl.GLAutoDrawable drawable, int x, int y, int width, int height) {
				listener.reshape(forward(drawable), x, y, width, height);
			}

			@Override
			public void dispose(com.jogamp.opengl.GLAutoDrawable drawable) {
			}
		});
	}

	/**
	 * Unlike JOGL 1.1, listeners get a fresh wrapper, not the canvas itself.
	 */
	private static GLAutoDrawable forward(final com.jogamp.opengl.GLAutoDrawable drawable) {
		final GL gl = () -> drawable.getGL().getGL2();
		return () -> gl;
	}
}
