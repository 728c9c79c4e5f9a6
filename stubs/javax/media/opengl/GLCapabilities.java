/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GLCapabilities, forwarding to JOGL 2:
 * the capabilities of JOGL 2's GL2 profile, which keeps the fixed-function calls.
 */
package javax.media.opengl;

import com.jogamp.opengl.GLProfile;

public class GLCapabilities extends com.jogamp.opengl.GLCapabilities {

	public GLCapabilities() {
		super(GLProfile.get(GLProfile.GL2));
	}
}
