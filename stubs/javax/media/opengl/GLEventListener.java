/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GLEventListener, forwarding to JOGL 2.
 * It keeps JOGL 1.1's four methods; GLCanvas calls them from JOGL 2's listener.
 */
package javax.media.opengl;

import java.util.EventListener;

public interface GLEventListener extends EventListener {

	void init(GLAutoDrawable drawable);

	void display(GLAutoDrawable drawable);

	void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);

	void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged);
}
