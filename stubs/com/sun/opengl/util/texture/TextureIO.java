/*
 * Stand-in for JOGL 1.1's com.sun.opengl.util.texture.TextureIO, forwarding to JOGL 2's TextureIO.
 * It holds only the call that this project makes.
 */
package com.sun.opengl.util.texture;

import java.io.File;
import java.io.IOException;

public class TextureIO {

	/**
	 * Reads an image file into a texture on the current OpenGL context.
	 */
	public static Texture newTexture(File file, boolean mipmap) throws IOException {
		return new Texture(com.jogamp.opengl.util.texture.TextureIO.newTexture(file, mipmap));
	}
}
