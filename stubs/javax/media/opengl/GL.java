/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GL, forwarding to JOGL 2.
 * It holds only the constants and calls that this project makes; each call
 * is handed on to the JOGL 2 GL2 pipeline that getGL2() returns.
 */
package javax.media.opengl;

import com.jogamp.opengl.GL2;

/**
 * Unlike JOGL 1.1's GL, which has no getGL2() and leaves every call abstract, here getGL2() is the
 * only abstract method, so a single lambda is a complete GL, as GLCanvas.forward builds one; each
 * call asks getGL2() for the pipeline again.
 */
public interface GL {

	int GL_BLEND = GL2.GL_BLEND;
	int GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT;
	int GL_COLOR_MATERIAL = GL2.GL_COLOR_MATERIAL;
	int GL_DEPTH_BUFFER_BIT = GL2.GL_DEPTH_BUFFER_BIT;
	int GL_DEPTH_TEST = GL2.GL_DEPTH_TEST;
	int GL_DOUBLEBUFFER = GL2.GL_DOUBLEBUFFER;
	int GL_LIGHT0 = GL2.GL_LIGHT0;
	int GL_LIGHTING = GL2.GL_LIGHTING;
	int GL_LINES = GL2.GL_LINES;
	int GL_LINE_STRIP = GL2.GL_LINE_STRIP;
	int GL_MODELVIEW = GL2.GL_MODELVIEW;
	int GL_NORMALIZE = GL2.GL_NORMALIZE;
	int GL_ONE_MINUS_SRC_ALPHA = GL2.GL_ONE_MINUS_SRC_ALPHA;
	int GL_PROJECTION = GL2.GL_PROJECTION;
	int GL_QUADS = GL2.GL_QUADS;
	int GL_SRC_ALPHA = GL2.GL_SRC_ALPHA;
	int GL_TEXTURE_2D = GL2.GL_TEXTURE_2D;

	/**
	 * @return the JOGL 2 pipeline that does the work
	 */
	GL2 getGL2();

	default void glBegin(int mode) { getGL2().glBegin(mode); }
	default void glBlendFunc(int sfactor, int dfactor) { getGL2().glBlendFunc(sfactor, dfactor); }
	default void glClear(int mask) { getGL2().glClear(mask); }
	default void glClearColor(float red, float green, float blue, float alpha) { getGL2().glClearColor(red, green, blue, alpha); }
	default void glColor3d(double red, double green, double blue) { getGL2().glColor3d(red, green, blue); }
	default void glColor3f(float red, float green, float blue) { getGL2().glColor3f(red, green, blue); }
	default void glColor4f(float red, float green, float blue, float alpha) { getGL2().glColor4f(red, green, blue, alpha); }
	default void glDisable(int cap) { getGL2().glDisable(cap); }
	default void glEnable(int cap) { getGL2().glEnable(cap); }
	default void glEnd() { getGL2().glEnd(); }
	default void glLineWidth(float width) { getGL2().glLineWidth(width); }
	default void glLoadIdentity() { getGL2().glLoadIdentity(); }
	default void glMatrixMode(int mode) { getGL2().glMatrixMode(mode); }
	default void glOrtho(double left, double right, double bottom, double top, double zNear, double zFar) { getGL2().glOrtho(left, right, bottom, top, zNear, zFar); }
	default void glPopMatrix() { getGL2().glPopMatrix(); }
	default void glPushMatrix() { getGL2().glPushMatrix(); }
	default void glRotated(double angle, double x, double y, double z) { getGL2().glRotated(angle, x, y, z); }
	default void glScaled(double x, double y, double z) { getGL2().glScaled(x, y, z); }
	default void glScalef(float x, float y, float z) { getGL2().glScalef(x, y, z); }
	default void glTexCoord2f(float s, float t) { getGL2().glTexCoord2f(s, t); }
	default void glTranslated(double x, double y, double z) { getGL2().glTranslated(x, y, z); }
	default void glTranslatef(float x, float y, float z) { getGL2().glTranslatef(x, y, z); }
	default void glVertex2f(float x, float y) { getGL2().glVertex2f(x, y); }
}
