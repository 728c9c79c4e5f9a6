/*
 * Runs each small program's main with System.out redirected, a 30-second limit and a cap of 1 MiB
 * on the captured text. The output is parsed for lines that begin "id: N " to check node counts,
 * visiting order and generations. Expected distances come from loading graph10.txt and running
 * GUITest's breadth-first search from its first node. The visualisation frame is driven by its own
 * update loop, as the main window is in GUITest.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import data.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.media.opengl.GLCanvas;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import logic.CanvasHandler;
import logic.GraphGenerator;
import logic.Visualization;

/**
 * The small programs beside the main window, run as their users run them.
 */
class ProgramsTest {

	/** runs a program's main and returns what it printed; one that doesn't end fails and prints no further */
	static String run(Executable main) {
		PrintStream out = System.out;
		// Writes are dropped once 1 << 20 bytes (1 MiB) have been kept, so a program that keeps
		// printing cannot fill memory before the timeout.
		ByteArrayOutputStream printed = new ByteArrayOutputStream() {
			@Override
			public synchronized void write(byte[] bytes, int offset, int length) {
				if (count < 1 << 20)
					super.write(bytes, offset, length);
			}
		};
		System.setOut(new PrintStream(printed, true));
		// assertTimeoutPreemptively runs main on another thread and fails the test after 30
		// seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(30), main);
		System.setOut(out);
		return printed.toString();
	}

	/** the IDs of the nodes printed in the text */
	static List<Integer> ids(String text) {
		List<Integer> ids = new LinkedList<Integer>();
		// (?m) lets ^ match at every line start, so only lines beginning with "id: ", digits and a
		// space are counted.
		Matcher matcher = Pattern.compile("(?m)^id: (\\d+) ").matcher(text);
		while (matcher.find())
			ids.add(Integer.valueOf(matcher.group(1)));
		return ids;
	}

	/** the distance from node 0 of graph10 for each node that it reaches, by ID */
	static HashMap<Integer, Integer> distancesInGraph10() {
		HashMap<Integer, Integer> distances = new HashMap<Integer, Integer>();
		// Distances keyed by node are re-keyed by ID so they can be compared with the printed IDs.
		HashMap<Node, Integer> byNode = GUITest.distances(GraphGenerator.Graph.load("graph10.txt").getNodeList().get(0));
		for (Node node : byNode.keySet())
			distances.put(node.getID(), byNode.get(node));
		return distances;
	}

	@Test
	void graphGenerationWritesGraph20AndPrintsGraph50() {
		File graph20 = new File("data" + File.separator + "graph20.txt");
		// Deleted first, so the load below must read the file that this run writes.
		graph20.delete();
		String printed = run(() -> testGraphGeneration.main(new String[0]));
		assertEquals(50, ids(printed).size());
		List<Node> nodes = GraphGenerator.Graph.load("graph20.txt").getNodeList();
		assertEquals(20, nodes.size());
		// The last of the 20 nodes must have size 10.
		assertEquals(10f, nodes.get(19).getSize());
	}

	@Test
	void treeGenerationRunsToItsEnd() {
		String printed = run(() -> testTreeGeneration.main(new String[0]));
		assertTrue(printed.contains("generate tree with focus node 0"));
		assertEquals(5, ids(printed).size());
	}

	@Test
	void depthFirstVisitsEveryReachableNodeOnce() {
		String printed = run(() -> testDepthFirst.main(new String[0]));
		// Only output after the "depth first search" heading counts; node 0 comes first, and equal
		// set and list sizes mean each reachable node appears exactly once.
		List<Integer> visited = ids(printed.substring(printed.indexOf("depth first search")));
		assertEquals(0, (int) visited.get(0));
		assertEquals(distancesInGraph10().keySet(), new HashSet<Integer>(visited));
		assertEquals(distancesInGraph10().size(), visited.size());
	}

	@Test
	void breathFirstPrintsEachGenerationOnceNearestFirst() {
		String printed = run(() -> testBreathFirst.main(new String[0]));
		HashMap<Integer, Integer> distances = distancesInGraph10();
		// Splitting on the headers leaves the text before the first header at index 0, so index 1
		// holds the nodes at distance 0, and index k the nodes at distance k-1.
		String[] generations = printed.split("_+generation \\d+_+");
		int count = 0;
		for (int generation = 1; generation < generations.length; generation++)
			for (int id : ids(generations[generation])) {
				assertEquals(generation - 1, (int) distances.get(id));
				count++;
			}
		assertEquals(distances.size(), count);
		// The header count must equal the greatest distance plus one, so no generation is empty or
		// missing.
		assertEquals(1 + (int) Collections.max(distances.values()), generations.length - 1);
	}

	@Test
	void visualisationShowsGraph10AroundItsFocus() throws Exception {
		// Timing 0 makes the layout final once settle has joined the Visualization threads.
		Visualization.setAnimationTiming(0);
		testVisualisation frame = new testVisualisation();
		frame.setVisible(true);
		AtomicBoolean running = new AtomicBoolean(true);
		Thread loop = new Thread(() -> {
			while (running.get())
				frame.update();
		});
		loop.start();
		try {
			GLCanvas canvas = GUITest.all(frame, GLCanvas.class).get(0);
			CanvasHandler handler = (CanvasHandler) canvas.getMouseListeners()[0];
			GUITest.waitFor(() -> handler.getGL() != null);
			GUITest.settle();
			GUITest.assertLaidOutAround(Visualization.getFocusNode());
			int nodes = 0;
			for (Object drawable : handler.drawList.toArray())
				if (drawable instanceof Node)
					nodes++;
			// Ten nodes must be in the draw list.
			assertEquals(10, nodes);
		} finally {
			running.set(false);
			loop.join();
			frame.dispose();
		}
	}
}
