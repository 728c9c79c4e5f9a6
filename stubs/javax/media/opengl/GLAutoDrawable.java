/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GLAutoDrawable, forwarding to JOGL 2.
 * It holds only the call that this project makes.
 */
package javax.media.opengl;

public interface GLAutoDrawable {

	/**
	 * @return the GL of the drawable's current context
	 */
	GL getGL();
}
