/*
 * Draws concentric circles around the origin, with radii from Visualization.getRadiusOfRing. The
 * ring index runs from 1 to ringNumber minus one, so the default of 3 draws rings 1 and 2. The
 * count is static and shared by all instances.
 */
package data;

import javax.media.opengl.GL;

import logic.Visualization;

public class Rings implements Drawable {
	
	private Vector3 color;
	private static int ringNumber = 3;
	
	public Rings() {
		
		color = new Vector3(1, 1, 1);
	}

	@Override
	public boolean draw(GL gl) {
		
		gl.glDisable(GL.GL_TEXTURE_2D);
		gl.glPushMatrix();
		
		gl.glColor3f(color.x, color.y, color.z);
		gl.glLineWidth(2);
		
		for(int i = 1; i < ringNumber; ++i) {

			float r = (float) Visualization.getRadiusOfRing(i);
			
			gl.glBegin(GL.GL_LINE_STRIP);
			// Steps of 6.284/60 radians trace about one full turn. The extra vertex after the loop
			// closes the circle, since float accumulation can end the loop short of 6.284.
			for(float phi = 0; phi <= 6.284; phi += 6.284 / 60) {
				float x = (float) (r*Math.cos(phi));
				float z = (float) (r*Math.sin(phi));
				gl.glVertex2f(x, z);
			}
			float x = (float) (r*Math.cos(6.284));
			float z = (float) (r*Math.sin(6.284));
			gl.glVertex2f(x, z);
			gl.glEnd();
		}
		
		gl.glPopMatrix();
		gl.glEnable(GL.GL_TEXTURE_2D);
		return true;
	}

	@Override
	public boolean init(GL gl) {
		
		return true;
	}
	
	public static void setRingNumber(int ringNumber) {
		Rings.ringNumber = ringNumber;
	}
}
