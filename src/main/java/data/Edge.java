/*
 * Draws a line between the 2D positions of two nodes. Nothing is drawn when either node is
 * deleted. Tree edges, where one node is the other's father, get half-intensity red. Other edges
 * get translucent green, or are skipped while the shared static flag is off. Texturing is turned
 * off around the line so it is not textured.
 */
package data;

import javax.media.opengl.GL;

public class Edge implements Drawable {
	
	private Node start;
	private Node end;
	
	private static Vector3 colorTree = new Vector3(0.5f, 0, 0);
	private static Vector3 colorNoneTree = new Vector3(0, 0.5f, 0);
	
	private static boolean drawNoneTreeEdges = true;
	
	public Edge(
			/* start node */
			Node start,
			/* end node */
			Node end) {
		this.start = start;
		this.end = end;
	}
	
	@Override
	public boolean draw(GL gl) {
		
		if(start.isDeleted() || end.isDeleted())
			return false;
		
		// A hidden non-tree edge still returns true, so only a deleted endpoint makes draw report
		// false.
		if(start.getFather() == end || end.getFather() == start) {
			gl.glColor3f(colorTree.x, colorTree.y, colorTree.z);
		}
		else if (drawNoneTreeEdges) {
			gl.glColor4f(colorNoneTree.x, colorNoneTree.y, colorNoneTree.z, 0.3f);
		} else {
			return true;
		}
		
		gl.glDisable(GL.GL_TEXTURE_2D);
		gl.glPushMatrix();
		float x1 = start.getPosition().x;
		float y1 = start.getPosition().y;
		float x2 = end.getPosition().x;
		float y2 = end.getPosition().y;
		gl.glBegin(GL.GL_LINES);
		
		gl.glVertex2f(x1, y1);
		gl.glVertex2f(x2, y2);
		
		gl.glEnd();
		gl.glPopMatrix();
		gl.glEnable(GL.GL_TEXTURE_2D);
		return true;
	}
	
	@Override
	public boolean init(GL gl) {
		
		return true;
	}
	
	public static void setDrawNoneTreeEdges(boolean drawNoneTreeEdges) {
		
		Edge.drawNoneTreeEdges = drawNoneTreeEdges;
	}

}
