package data;

import javax.media.opengl.GL;

/**
 * Anything rendered on screen; init prepares resources, and draw reports whether something was
 * rendered.
 */
public interface Drawable {
	
	/** Initializes the object
	 * @param gl - object to work on
	 * @return - true iff success
	 */
	public boolean init(GL gl);
	
	/** Draws the object to the screen
	 * @param gl - object to work on
	 * @return - true iff the object was drawn
	 */
	public boolean draw(GL gl);

}
