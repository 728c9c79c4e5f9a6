package logic;

import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureIO;

import java.io.File;
import java.io.IOException;

/**
 * Loads image files as OpenGL textures; the OpenGL context must be current.
 * @see data.Sprite
 */
public class TextureLoader {

	/**
	 * @param path the path of the image file
	 * @return the texture, null if the file can't be read
	 */
	public static Texture load(String path) {
		try {
			// false: TextureIO builds no mipmaps for this texture.
			return TextureIO.newTexture(new File(path), false);
		} catch (IOException e) {
			// The error is only printed; callers get null and must check for it.
			e.printStackTrace();
		}
		return null;
	}
}
