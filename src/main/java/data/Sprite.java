package data;

import com.sun.opengl.util.texture.Texture;

import java.util.HashMap;

import javax.media.opengl.GL;

import logic.TextureLoader;

public class Sprite implements Drawable {

	private Vector2 pos;
	protected Vector2 size;

	private Texture glTexture;
	private String filePath;

	private static int spriteNumber = 0;
	private int spriteID;

	/**
	 * One texture per file path, shared by all sprites, so each path is loaded only once.
	 */
	private static HashMap<String, Texture> spriteTextures = new HashMap<String, Texture>();
	protected boolean isInit = false;

	/*
	 * -----------------------------------------------------------------------
	 * --------------------- pos is the center of the sprite
	 */
	public Sprite(Vector2 pos, Vector2 size, String filePath) {
		this.pos = pos;
		this.size = size;
		// Each sprite gets a running number that sets its depth offset.
		spriteID = spriteNumber;
		this.filePath = filePath;
		spriteNumber++;
	}

	@Override
	public boolean draw(GL gl) {

		// init must have run first, since glTexture is only set there.
		glTexture.bind(); // bind the sprite's texture
		
		gl.glPushMatrix();
		// Sprites stack by creation order: sprite 0 sits at z 0.00001 and sprite 9 at 0.0001, so
		// overlapping sprites never share one depth.
		gl.glTranslatef(pos.x, pos.y, spriteID * 0.00001f + 0.00001f); // move
																		// to
																		// specified
																		// coordinates
		gl.glScalef(size.x, size.y, 1.0f); // stretch texture to part of the
											// screen
		gl.glColor3f(1.0f, 1.0f, 1.0f); // Set Color to White
		
		// A unit quad centered on the origin, so after translating and scaling, pos is the
		// sprite's center.
		gl.glBegin(GL.GL_QUADS); // simply draw a quad with the texture

		gl.glTexCoord2f(0.0f, 0.0f);
		gl.glVertex2f(-0.5f, -0.5f);
		gl.glTexCoord2f(1.0f, 0.0f);
		gl.glVertex2f(0.5f, -0.5f);
		gl.glTexCoord2f(1.0f, 1.0f);
		gl.glVertex2f(0.5f, 0.5f);
		gl.glTexCoord2f(0.0f, 1.0f);
		gl.glVertex2f(-0.5f, 0.5f);

		gl.glEnd();

		gl.glPopMatrix(); // restore original state

		return true;
	}

	private static Texture getTexture(String textureFilePath) {
		if (spriteTextures.containsKey(textureFilePath))
			return spriteTextures.get(textureFilePath);
		Texture texture = TextureLoader.load(textureFilePath);
		spriteTextures.put(textureFilePath, texture);
		return texture;
	}

	/**
	 * Loads one Texture for use of all sprites
	 * 
	 * @param textureFilePath
	 */
	public static void loadTexture(String textureFilePath) {
		getTexture(textureFilePath);
	}

	public void setPosition(float x, float y) {
		pos.set(x, y);
	}

	public Vector2 getPosition() {
		return pos;
	};

	public void setImageFile(String filePath) {
		this.filePath = filePath;
		// init ignores its gl argument, so passing null still loads the texture right away.
		init(null);
	}

	@Override
	public boolean init(GL gl) {
		glTexture = getTexture(filePath);
		isInit = true;
		return true;
	}

}
