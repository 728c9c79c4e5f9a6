/*
 * Stand-in for JOGL 1.1's com.sun.opengl.util.j2d.TextRenderer, forwarding to JOGL 2's
 * TextRenderer, which draws the text (beginRendering, setColor, draw, endRendering).
 */
package com.sun.opengl.util.j2d;

import java.awt.Font;

public class TextRenderer extends com.jogamp.opengl.util.awt.TextRenderer {

	public TextRenderer(Font font, boolean antialiased, boolean useFractionalMetrics, RenderDelegate renderDelegate) {
		super(font, antialiased, useFractionalMetrics, renderDelegate);
	}
}
