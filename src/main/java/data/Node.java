package data;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.media.opengl.GL;

public class Node extends Sprite {

	/**
	 * shared visit counter, new nodes start with its current value
	 */
	public static int overAllVisitedCounter = 0;
	/**
	 * highest ID assigned to any node so far
	 */
	public static int maxID = -1;

	private boolean isDeleted;
	private int ID;
	private String name;
	private String graphic;
	private int visitedCounter;
	private int ring;
	private float angle;
	private float sectorStart;
	private float sectorEnd;
	private int oldRing;
	private float oldAngle;
	private LinkedList<Node> neighbors;
	private LinkedList<Node> children;
	private LinkedList<Node> others;
	private Node father;
	private float angularWidth;

	public Node(int iD, float size, String name) {
		// Without a graphic the node shows default.png and graphic stays null.
		super(new Vector2(), new Vector2(size, size), "data" + File.separator + "pics" + File.separator + "default.png");
		ID = iD;
		// maxID stays the highest ID seen, even when IDs arrive out of order.
		maxID = Math.max(maxID, ID);
		this.name = name;
		graphic = null;
		visitedCounter = overAllVisitedCounter;
		neighbors = new LinkedList<Node>();
		children = new LinkedList<Node>();
		others = new LinkedList<Node>();
		isDeleted = false;
	}

	public Node(int iD, float size, String name, String graphic) {
		super(new Vector2(), new Vector2(size, size), "data" + File.separator + "pics" + File.separator + graphic);
		ID = iD;
		maxID = Math.max(maxID, ID);
		this.name = name;
		this.graphic = graphic;
		visitedCounter = overAllVisitedCounter;
		neighbors = new LinkedList<Node>();
		children = new LinkedList<Node>();
		others = new LinkedList<Node>();
		isDeleted = false;
	}

	@Override
	public boolean draw(GL gl) {
		// A deleted node is skipped and reports false, just as Edge hides edges that touch it.
		if (isDeleted)
			return false;
		return super.draw(gl);
	}

	/**
	 * @return ID
	 */
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		// maxID only grows, so lowering an ID never lowers it.
		maxID = Math.max(maxID, iD);
		ID = iD;
	}

	public float getSize() {
		// Nodes are square, so the width stands for the size.
		return size.x;
	}

	public void setSize(float size) {
		// Both axes are set so the sprite stays square.
		this.size.x = size;
		this.size.y = size;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGraphic() {
		return graphic;
	}

	public void setGraphic(String graphic) {
		isInit = false;
		this.graphic = graphic;
		// setImageFile loads the new texture at once, without needing a GL context.
		setImageFile("data" + File.separator + "pics" + File.separator + graphic);
	}

	@Override
	public String toString() {
		String ret = "";
		ret += "id: " + getID() + "  name: " + getName() + "  size: " + getSize() + "  graphic: "
				+ (getGraphic() == null ? "null" : getGraphic());

		ret += "\nNeighbors: ";
		Iterator<Node> it = neighbors.iterator();
		// Every ID is followed by ", ", including the last one.
		while (it.hasNext())
			ret += it.next().getID() + ", ";

		// A node without a father leaves out this line.
		if (father != null)
			ret += "\nFather: " + father.getID();

		ret += "\nChildren: ";
		it = children.iterator();
		while (it.hasNext())
			ret += it.next().getID() + ", ";
		
		ret += "\nOthers: ";
		it = others.iterator();
		while (it.hasNext())
			ret += it.next().getID() + ", ";

		return ret;
	}

	public int getVisitedCounter() {
		return visitedCounter;
	}

	public void setVisitedCounter(int visitedCounter) {
		this.visitedCounter = visitedCounter;
	}

	/**
	 * @return the ring on which this node is appointed
	 */
	public int getRing() {
		return ring;
	}

	/**
	 * @param ring
	 */
	public void setRing(int ring) {
		this.ring = ring;
	}

	/**
	 * this returns the angle which bisects the nodes appointed sector in the
	 * space.
	 * 
	 * @return angle
	 */
	public float getAngle() {
		return angle;
	}

	/**
	 * sets the nodes bisection angle
	 * 
	 * @param angle
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	}

	/**
	 * this returns the start angle of the nodes appointed sector in space.
	 * 
	 * @return start angle
	 */
	public float getSectorStart() {
		return sectorStart;
	}

	/**
	 * set the nodes angular space occupation
	 * 
	 * @param sectorStart
	 */
	public void setSectorStart(float sectorStart) {
		this.sectorStart = sectorStart;
	}

	/**
	 * this returns the end angle of the nodes appointed sector in space
	 * 
	 * @return end angle
	 */
	public float getSectorEnd() {
		return sectorEnd;
	}

	/**
	 * set the nodes angular space occupation
	 * 
	 * @param sectorEnd
	 */
	public void setSectorEnd(float sectorEnd) {
		this.sectorEnd = sectorEnd;
	}

	/**
	 * @return the ring on which the node was appointed before the current
	 *         layout process
	 */
	public int getOldRing() {
		return oldRing;
	}

	/**
	 * this sets the ring on which the node was appointed before the current
	 * layout process.
	 * 
	 * @param oldRing
	 */
	public void setOldRing(int oldRing) {
		this.oldRing = oldRing;
	}

	/**
	 * returns the angle at which this node was bisecting the appointed sector
	 * at the last layout process
	 * 
	 * @return old angle
	 */
	public float getOldAngle() {
		return oldAngle;
	}

	/**
	 * sets the angle at which this node was bisecting the appointed sector
	 * at the last layout process.
	 * 
	 * @param oldAngle
	 */
	public void setOldAngle(float oldAngle) {
		this.oldAngle = oldAngle;
	}

	@Override
	public boolean init(GL gl) {
		return super.init(gl);
	}

	public void setNeighbors(LinkedList<Node> neighbors) {
		// Stores the given list itself, so later changes made by the caller show up here. The
		// other list setters behave the same way.
		this.neighbors = neighbors;
	}

	public LinkedList<Node> getNeighbors() {
		return neighbors;
	}

	public LinkedList<Node> getChildren() {
		return children;
	}

	public void setChildren(LinkedList<Node> children) {
		this.children = children;
	}

	public LinkedList<Node> getOthers() {
		return others;
	}

	public void setOthers(LinkedList<Node> others) {
		this.others = others;
	}

	public Node getFather() {
		return father;
	}

	public void setFather(Node father) {
		this.father = father;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setAngularWidth(float angularWidth) {
		this.angularWidth = angularWidth;
	}

	public float getAngularWidth() {
		return angularWidth;
	}

}
