package data;

import javax.media.opengl.GL;

public class Camera
{
	private boolean moveUp;
	private boolean moveDown;
	private boolean moveLeft;
	private boolean moveRight;
	private boolean moveForward;
	private boolean moveBackward;

	private double pan;
	private double tilt;
	private double zoom;
	private double[] pos;

	private double speed;

	private GL gl;

	/**
	 * Negates the caller's array in place and keeps it, so pos holds the translation applied to
	 * the world, the opposite of the camera's location.
	 */
	public Camera(double[] pos, double pan, double tilt, double zoom, double speed, GL gl)
	{
		this.pos = pos;
		this.pos[0] *= -1;
		this.pos[1] *= -1;
		this.pos[2] *= -1;
		this.speed = speed;
		this.gl = gl;
		this.pan = pan;
		this.tilt = tilt;
		this.zoom = zoom;
		moveUp = false;
		moveDown = false;
		moveLeft = false;
		moveRight = false;
		moveForward = false;
		moveBackward = false;
	}

	public void moveUp(boolean value)
	{
		moveUp = value;
	}

	public void moveDown(boolean value)
	{
		moveDown = value;
	}

	public void moveLeft(boolean value)
	{
		moveLeft = value;
	}

	public void moveRight(boolean value)
	{
		moveRight = value;
	}

	public void moveForward(boolean value)
	{
		moveForward = value;
	}

	public void moveBackward(boolean value)
	{
		moveBackward = value;
	}

	/**
	 * @param pan the degree by which to pan
	 */
	public void addPan(double pan)
	{
		this.pan -= pan;
	}

	/**
	 * @param x the amount to move in x direction
	 * @param y the amount to move in y direction
	 * @param z the amount to move in z direction
	 */
	public void move(float x, float y, float z)
	{
		this.pos[0] += x;
		this.pos[1] += y;
		this.pos[2] += z;
	}

	public double getZoom()
	{
		return zoom;
	}
	
	public double[] getPos()
	{
		return pos;
	}

	/**
	 * @param tilt the degree by which to tilt
	 */
	public void addTilt(double tilt)
	{
		this.tilt -= tilt;
	}

	/**
	 * @param zoom the amount by which to zoom in/out
	 */
	public void addZoom(double zoom)
	{
		// Zoom is held within [0.001, 1]; for example, 0.9 plus 0.5 gives 1.
		this.zoom += zoom;
		if (this.zoom < 0.001)
			this.zoom = 0.001;
		if (this.zoom > 1)
			this.zoom = 1;
	}

	/* --------------------------------------------------------
	 * Update (if a movement was set this updates the position)
	 * -------------------------------------------------------- */
	public void update(long deltaTime)
	{
		// Distance scales with elapsed time, so speed is per unit of deltaTime.
		double dist = speed * deltaTime;
		if (moveBackward)
		{
			// pan is in degrees; pan * 2π / 360 turns it into radians, so 90 gives π/2.
			pos[2] -= dist * Math.cos(pan * 2 * Math.PI / 360);
			pos[0] -= dist * Math.sin(pan * 2 * Math.PI / 360);
		}
		if (moveForward)
		{
			pos[2] += dist * Math.cos(pan * 2 * Math.PI / 360);
			pos[0] += dist * Math.sin(pan * 2 * Math.PI / 360);
		}
		if (moveLeft)
		{
			pos[2] -= dist * Math.sin(pan * 2 * Math.PI / 360);
			pos[0] += dist * Math.cos(pan * 2 * Math.PI / 360);
		}
		if (moveRight)
		{
			pos[2] += dist * Math.sin(pan * 2 * Math.PI / 360);
			pos[0] -= dist * Math.cos(pan * 2 * Math.PI / 360);
		}
		// Because pos is negated, moving the camera up lowers pos[1].
		if (moveUp)
			pos[1] -= dist;
		if (moveDown)
			pos[1] += dist;
	}

	public void transformIntoCameraSpace()
	{
		// Matrix calls act on vertices in reverse order: the world is translated first, then
		// scaled, then panned, then tilted.
		gl.glRotated(-tilt, 1, 0, 0);
		gl.glRotated(-pan, 0, 1, 0);
		gl.glScaled(zoom, zoom, 1);
		gl.glTranslated(pos[0], pos[1], pos[2]);
	}
}
