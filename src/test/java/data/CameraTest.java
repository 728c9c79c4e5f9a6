/*
 * Checks that addZoom adds to the zoom, so 0.1 plus 0.5 gives 0.6, and keeps the result between
 * 0.001 and 1.
 */
package data;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CameraTest {

	@Test
	void zoomStaysBetweenAThousandthAndOne() {
		Camera camera = new Camera(new double[] { 0, 0, 0 }, 0, 0, 0.1, 0.001, null);
		camera.addZoom(0.5);
		assertEquals(0.6, camera.getZoom(), 1e-9);
		camera.addZoom(5);
		assertEquals(1, camera.getZoom());
		camera.addZoom(-5);
		assertEquals(0.001, camera.getZoom());
	}
}
