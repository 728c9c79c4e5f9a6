package data;

/**
 * A point or a size in the plane.
 */
public class Vector2 {

	public float x;
	public float y;

	public Vector2() {
		this(0, 0);
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Scales both components
	 * @param factor
	 */
	public void mult(float factor) {
		x *= factor;
		y *= factor;
	}

	/**
	 * @param other
	 * @return the Euclidean distance to other
	 */
	public float distance(Vector2 other) {
		float dx = x - other.x;
		float dy = y - other.y;
		// Computed in double and narrowed back to float; the order of the two points doesn't
		// matter, as both differences are squared.
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
