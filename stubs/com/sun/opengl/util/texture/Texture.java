/*
 * Stand-in for JOGL 1.1's com.sun.opengl.util.texture.Texture, forwarding to JOGL 2's Texture.
 * It holds only the call that this project makes.
 */
package com.sun.opengl.util.texture;

import com.jogamp.opengl.GLContext;

public class Texture {

	private final com.jogamp.opengl.util.texture.Texture texture;

	Texture(com.jogamp.opengl.util.texture.Texture texture) {
		this.texture = texture;
	}

	/**
	 * Binds the texture on the current OpenGL context.
	 */
	public void bind() {
		texture.bind(GLContext.getCurrentGL());
	}
}
