/*
 * Drives Visualization's static focus and layout on a chain of three nodes: focus, child,
 * grandchild. Each layout runs as a Visualization thread, either called directly with run or
 * started. The tests check that a new focus moves to the origin while the old focus keeps its
 * direction. They also check that getNodeAt hits within half a node's size and returns null during
 * a long animation, and that a waiting layout thread ends when interrupted.
 */
package logic;

import static org.junit.jupiter.api.Assertions.*;

import data.Node;
import data.Vector2;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The layout around a new focus and the search of a node at a point.
 */
class VisualizationTest {

	Node focus = new Node(0, 1, "focus");
	Node child = new Node(1, 1, "child");
	Node grandchild = new Node(2, 1, "grandchild");

	@BeforeEach
	void layOut() {
		Visualization.getGraphProcessing().addChild(child, focus);
		Visualization.getGraphProcessing().addChild(grandchild, child);
		// Timing 0 lets the test read final positions as soon as run returns.
		Visualization.setAnimationTiming(0);
		Visualization.setFocusNode(focus);
		new Visualization().run();
	}

	@Test
	void newFocusKeepsTheOldFocusInItsDirection() {
		Vector2 from = child.getPosition();
		double before = Math.atan2(focus.getPosition().y - from.y, focus.getPosition().x - from.x);
		Visualization.setFocusNode(child);
		new Visualization().run();
		assertEquals(0, child.getPosition().distance(new Vector2()), 1e-6);
		assertSame(child, focus.getFather());
		double after = Math.atan2(focus.getPosition().y, focus.getPosition().x);
		// Comparing the sine and cosine of the difference accepts angles that differ by a full
		// turn.
		assertEquals(0, Math.sin(after - before), 1e-4);
		assertEquals(1, Math.cos(after - before), 1e-4);
	}

	@Test
	void getNodeAtHitsWithinHalfTheSizeMissesElsewhereAndWaitsWhileBusy() throws Exception {
		// A point 0.45 from the grandchild's centre lies inside half its size of 1; after the
		// shift it is 0.55 away and misses.
		Vector2 point = new Vector2(grandchild.getPosition().x + 0.45f, grandchild.getPosition().y);
		assertSame(grandchild, Visualization.getNodeAt(point));
		point.x += 0.1f;
		assertNull(Visualization.getNodeAt(point));
		// The timing is long enough that the started thread is still busy after the 300 ms sleep.
		Visualization.setAnimationTiming(3000000000l);
		Visualization busy = new Visualization();
		busy.start();
		Thread.sleep(300);
		assertNull(Visualization.getNodeAt(new Vector2()));
		busy.join();
		assertSame(focus, Visualization.getNodeAt(new Vector2()));
	}

	@Test
	void aThreadWaitingForTheGraphEndsWhenInterrupted() throws Exception {
		Visualization.setAnimationTiming(3000000000l);
		Visualization busy = new Visualization();
		busy.start();
		Thread.sleep(300);
		Visualization waiting = new Visualization();
		waiting.start();
		waiting.interrupt();
		waiting.join(1000);
		assertFalse(waiting.isAlive());
		busy.join();
	}
}
