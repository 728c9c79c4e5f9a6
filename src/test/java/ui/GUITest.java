/*
 * Opens the real main window on the display before each test. It first writes a config.ini with
 * known bounds and starts a thread that calls gui.update in a loop, then drives buttons, sliders,
 * canvas events and dialogs as a user would. Helpers find components by type and text, wait for
 * the Swing event queue and any Visualization threads, turn world points into canvas pixels for
 * double-clicks, and answer the node and file dialogs. The expected layout comes from
 * breadth-first distances over the neighbour lists. The user's own config.ini is saved before all
 * tests and put back after them.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import data.Node;
import data.Vector2;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import javax.media.opengl.GLCanvas;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import logic.CanvasHandler;
import logic.GraphGenerator;
import logic.GraphGeneratorTest;
import logic.Visualization;

/**
 * The main window's jobs, on a real GUI on the display, driven through its
 * buttons, sliders, canvas and dialogs.
 */
class GUITest {

	// A(7) with the children B(3), C(4) and F(6); D(9) under B, E(5) under C; D-E is the only non-tree edge
	static final String GRAPH = "6\n7|1.0|A|default.png\n3|1.0|B|default.png\n4|1.0|C|default.png\n"
			+ "9|1.0|D|default.png\n5|1.0|E|default.png\n6|1.0|F|default.png\n6\n7|3|4|6\n3|7|9\n4|7|5\n9|3|5\n5|4|9\n6|7\n";
	/**
	 * These bounds go into the config before each test, and the window must open with them.
	 */
	static final Rectangle BOUNDS = new Rectangle(10, 20, 900, 700);
	static final Path CONFIG = Path.of("config.ini");
	/**
	 * The content of config.ini before the tests, or null when the file did not exist, in which
	 * case restoring deletes the test's file.
	 */
	static byte[] userConfig;

	@TempDir
	Path dir;
	GUI gui;
	GLCanvas canvas;
	CanvasHandler handler;
	/**
	 * volatile, so the loop thread sees the stop that close sets on the test thread.
	 */
	volatile boolean running;
	Thread loop;

	@BeforeAll
	static void keepUserConfig() throws Exception {
		userConfig = Files.exists(CONFIG) ? Files.readAllBytes(CONFIG) : null;
	}

	@AfterAll
	static void restoreUserConfig() throws Exception {
		if (userConfig == null)
			Files.deleteIfExists(CONFIG);
		else
			Files.write(CONFIG, userConfig);
	}

	@BeforeEach
	void open() throws Exception {
		// Overwrites config.ini in the working directory with the bounds the window must open
		// with.
		Properties properties = new Properties();
		properties.setProperty("last_used", "0");
		properties.setProperty("window_pos_x", "" + BOUNDS.x);
		properties.setProperty("window_pos_y", "" + BOUNDS.y);
		properties.setProperty("window_width", "" + BOUNDS.width);
		properties.setProperty("window_height", "" + BOUNDS.height);
		try (FileOutputStream out = new FileOutputStream(CONFIG.toFile())) {
			properties.store(out, null);
		}
		// as at the program's start
		Visualization.setFocusNode(null);
		// Timing 0 lets each layout finish without animation, so settle can join its thread and
		// the test reads final positions.
		Visualization.setAnimationTiming(0);
		Visualization.setRingScaling(2);
		Visualization.setRingDisort(1);
		gui = new GUI();
		gui.setVisible(true);
		running = true;
		// Renders the GUI until close clears running; the test thread itself never calls update.
		loop = new Thread(() -> {
			while (running)
				gui.update();
		});
		loop.start();
		// The first GLCanvas in the window; its first mouse listener is taken as the
		// CanvasHandler.
		canvas = find(gui, GLCanvas.class, null);
		handler = (CanvasHandler) canvas.getMouseListeners()[0];
		// Waits for the GL context and for the canvas to have a size, since doubleClick computes
		// pixels from that size.
		waitFor(() -> handler.getGL() != null && canvas.getWidth() > 0);
		settle();
	}

	@AfterEach
	void close() throws Exception {
		// The loop is stopped and joined before any window is disposed, so update does not run on
		// a disposed frame.
		running = false;
		loop.join();
		// Disposes every window, including dialogs that a failed test left open.
		for (Window window : Window.getWindows())
			window.dispose();
	}

	// --- helpers --------------------------------------------------------

	static <T extends Component> List<T> all(Container container, Class<T> type) {
		// Walks nested containers depth-first and collects matching components in tree order, so
		// an index such as the first slider follows the layout order.
		List<T> found = new LinkedList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(all((Container) component, type));
		}
		return found;
	}

	static <T extends Component> T find(Container container, Class<T> type, String text) {
		// A null text takes the first component of the type; otherwise the component is cast to
		// AbstractButton, so text only works with button types.
		for (T component : all(container, type))
			if (text == null || text.equals(((AbstractButton) component).getText()))
				return component;
		return null;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 20 seconds and fails with "timed out" instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	/** waits until the events are handled and the layout threads are done */
	static void settle() throws Exception {
		// Waiting for an empty task to run means every event queued before it has been handled.
		SwingUtilities.invokeAndWait(() -> {
		});
		// Then joins each live Visualization thread, so the layouts those events started are
		// finished as well.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof Visualization)
				thread.join();
	}

	void press(String text) throws Exception {
		AbstractButton button = find(gui, AbstractButton.class, text);
		// Clicked on the event thread; settle then waits for the click's effects.
		SwingUtilities.invokeLater(button::doClick);
		settle();
	}

	/** a double-click through the canvas's mouse handler at a point of the world */
	void doubleClick(float x, float y, double zoom, double cameraX, double cameraY) throws Exception {
		// Maps a world point to pixels as the test expects the canvas to: the shorter side spans
		// 2/zoom units around the centre, y points up, and the camera offset is added. For
		// example, on an 800-by-600 canvas at zoom 0.1, x = 10 gives 400 + 10·0.1·600/2 = 700.
		int scaler = Math.min(canvas.getWidth(), canvas.getHeight());
		int screenX = (int) Math.round(canvas.getWidth() / 2 + (x + cameraX) * zoom * scaler / 2);
		int screenY = (int) Math.round(canvas.getHeight() / 2 - (y + cameraY) * zoom * scaler / 2);
		// Only a MOUSE_RELEASED event with click count 2 and button 1 is sent, straight to the
		// canvas, and the handler must treat it as a double-click.
		SwingUtilities.invokeLater(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED,
				0, 0, screenX, screenY, 2, false, MouseEvent.BUTTON1)));
		settle();
	}

	void doubleClick(Node node) throws Exception {
		// Zoom 0.1 and a camera at the origin, as in a freshly loaded view.
		doubleClick(node.getPosition().x, node.getPosition().y, 0.1, 0, 0);
	}

	/** answers the open node dialog: a name typed, a size set, then OK, Cancel or (null) the window's close button */
	void answer(String name, int size, String button) throws Exception {
		// The dialog can appear after the click's events have settled, so the test waits for it.
		waitFor(() -> dialog() != null);
		NodeAttributeDialog dialog = dialog();
		SwingUtilities.invokeAndWait(() -> {
			dialog.name.setText(name);
			// A key release follows setText, so listeners that react to typing see the new name.
			dialog.name.dispatchEvent(new KeyEvent(dialog.name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
			dialog.size.setValue(size);
		});
		// A null button closes the dialog with WINDOW_CLOSING, as the title bar's close button
		// does.
		if (button == null)
			SwingUtilities.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		else
			SwingUtilities.invokeLater(find(dialog, JButton.class, button)::doClick);
		// Waits until the dialog has gone, so the answer has been applied before settling.
		waitFor(() -> dialog() == null);
		settle();
	}

	static NodeAttributeDialog dialog() {
		// Only a showing dialog counts; getWindows can still list hidden ones.
		for (Window window : Window.getWindows())
			if (window instanceof NodeAttributeDialog && window.isShowing())
				return (NodeAttributeDialog) window;
		return null;
	}

	/** presses a button that opens the file dialog and chooses file there */
	void choose(String text, Path file) throws Exception {
		AbstractButton button = find(gui, AbstractButton.class, text);
		SwingUtilities.invokeLater(button::doClick);
		// A one-element array lets the lambda store the dialog it finds.
		FileDialog[] dialog = new FileDialog[1];
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof FileDialog && window.isShowing())
					dialog[0] = (FileDialog) window;
			return dialog[0] != null;
		});
		// closed first: AWT's dialog sets its own directory when it closes
		SwingUtilities.invokeAndWait(() -> {
			dialog[0].setVisible(false);
			dialog[0].setDirectory(file.getParent().toString() + "/");
			dialog[0].setFile(file.getFileName().toString());
		});
		// Lets the button's handler read the chosen file and finish loading or saving.
		settle();
	}

	void load(String graph) throws Exception {
		// Each load writes the text to graph.txt in the temporary directory and picks that file
		// through Load Graph.
		Path file = dir.resolve("graph.txt");
		Files.writeString(file, graph);
		choose("Load Graph", file);
	}

	static List<Node> tree() {
		List<Node> nodes = new LinkedList<Node>();
		// The nodes of the current tree from the focus, in depth-first order; byName returns the
		// first one with a matching name.
		Iterator<Node> iterator = Visualization.getGraphProcessing().iteratorDepthFirst();
		while (iterator.hasNext())
			nodes.add(iterator.next());
		return nodes;
	}

	static Node byName(String name) {
		for (Node node : tree())
			if (node.getName().equals(name))
				return node;
		return null;
	}

	/** the distance of each node from the start, by its neighbour lists */
	static HashMap<Node, Integer> distances(Node start) {
		// Breadth-first search reaches each node first along a shortest path, so the distance it
		// stores is the minimum.
		HashMap<Node, Integer> distance = new HashMap<Node, Integer>();
		LinkedList<Node> queue = new LinkedList<Node>();
		distance.put(start, 0);
		queue.add(start);
		while (!queue.isEmpty()) {
			Node node = queue.poll();
			for (Node neighbor : node.getNeighbors())
				if (!distance.containsKey(neighbor)) {
					distance.put(neighbor, distance.get(node) + 1);
					queue.add(neighbor);
				}
		}
		return distance;
	}

	/** each node reached from the focus on the ring of its distance, at that ring's radius */
	static void assertLaidOutAround(Node focus) {
		assertSame(focus, Visualization.getFocusNode());
		HashMap<Node, Integer> distance = distances(focus);
		List<Node> tree = tree();
		// The tree must contain exactly the nodes reachable from the focus.
		assertEquals(distance.keySet(), new HashSet<Node>(tree));
		for (Node node : tree) {
			assertEquals((int) distance.get(node), node.getRing());
			// Each node must lie at its ring's radius from the origin, where the focus sits.
			assertEquals(Visualization.getRadiusOfRing(node.getRing()),
					node.getPosition().distance(new Vector2()), 1e-4);
		}
	}

	List<Node> drawnNodes() {
		List<Node> nodes = new LinkedList<Node>();
		// Reads an array of the draw list taken once, keeping only the Node entries.
		for (Object drawable : handler.drawList.toArray())
			if (drawable instanceof Node)
				nodes.add((Node) drawable);
		return nodes;
	}

	/** the pixels of the canvas that the test counts */
	int countPixels(IntPredicate rgb) throws Exception {
		// The pause gives the render loop time to draw the latest state before the screen is
		// captured.
		Thread.sleep(300);
		Rectangle area = new Rectangle(canvas.getLocationOnScreen(), canvas.getSize());
		// Robot captures the real screen area of the canvas, so the window must be visible and
		// uncovered.
		BufferedImage image = new Robot().createScreenCapture(area);
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (rgb.test(image.getRGB(x, y)))
					count++;
		return count;
	}

	// --- the jobs -------------------------------------------------------

	@Test
	void startOpensTheWindowWithItsControlsAndStoredBounds() {
		// The bounds written to config.ini in open must come back as the window's bounds.
		assertEquals(BOUNDS, gui.getBounds());
		// Reading the config must not leave the file open.
		assertFalse(GraphGeneratorTest.isOpen(CONFIG));
		for (String text : new String[] { "Insert", "Edit", "Remove", "Insert Edge", "Load Graph", "Save Graph",
				"Generate Random", "show Names", "show None-Tree Edges" })
			assertTrue(find(gui, AbstractButton.class, text).isEnabled(), text);
		assertTrue(canvas.isShowing());
	}

	@Test
	void generateRandomLaysTwentyNodesOutAroundNodeZero() throws Exception {
		press("Generate Random");
		Node focus = Visualization.getFocusNode();
		assertEquals(0, focus.getID());
		assertEquals(0, focus.getRing());
		assertLaidOutAround(focus);
		// Every ID must be below 20, and the != on two booleans requires that a node is drawn
		// exactly when it has neighbours.
		for (Node node : tree())
			assertTrue(node.getID() < 20 && drawnNodes().contains(node) != node.getNeighbors().isEmpty());
	}

	@Test
	void loadGraphShowsTheFileWithItsFirstNodeInFocus() throws Exception {
		load(GRAPH);
		Node focus = Visualization.getFocusNode();
		// The first node in the file, ID 7, becomes the focus.
		assertEquals(7, focus.getID());
		assertEquals(6, tree().size());
		assertLaidOutAround(focus);
		assertEquals(6, drawnNodes().size());
	}

	@Test
	void saveGraphWritesTheTreeThatLoadsAgain() throws Exception {
		load(GRAPH);
		Path saved = dir.resolve("saved.txt");
		choose("Save Graph", saved);
		// The saved file is loaded back and matched by name against the shown nodes, which must
		// have the same IDs, sizes and neighbour order.
		GraphGenerator.Graph graph = GraphGenerator.Graph.loadAbsolute(saved.toString());
		assertEquals(6, graph.getNodeList().size());
		for (Node node : graph.getNodeList()) {
			Node shown = byName(node.getName());
			assertEquals(shown.getID(), node.getID());
			assertEquals(shown.getSize(), node.getSize());
			assertEquals(GraphGeneratorTest.ids(shown.getNeighbors()), GraphGeneratorTest.ids(node.getNeighbors()));
		}
	}

	@Test
	void doubleClickOnANodeMakesItTheFocus() throws Exception {
		load(GRAPH);
		Node d = byName("D");
		// Once D is the focus, A is two steps away, through B.
		doubleClick(d);
		assertEquals(0, d.getRing());
		assertLaidOutAround(d);
		assertEquals(2, byName("A").getRing());
	}

	@Test
	void insertAddsAChildWithTheTypedName() throws Exception {
		load(GRAPH);
		Node father = byName("C");
		// Insert starts a node action; the double-click that follows picks the father and opens
		// the node dialog.
		press("Insert");
		doubleClick(father);
		answer("child", 100, "OK");
		Node child = byName("child");
		assertSame(father, child.getFather());
		assertTrue(father.getNeighbors().contains(child));
		assertEquals(father.getRing() + 1, child.getRing());
		assertTrue(drawnNodes().contains(child));
		// Insert is enabled again once the action is over.
		assertTrue(find(gui, AbstractButton.class, "Insert").isEnabled());
	}

	@Test
	void insertIntoNoGraphMakesTheFirstNode() throws Exception {
		// With no graph loaded, Insert opens the dialog without any double-click, and the new node
		// becomes the focus.
		press("Insert");
		answer("first", 100, "OK");
		Node first = Visualization.getFocusNode();
		assertEquals("first", first.getName());
		assertTrue(drawnNodes().contains(first));
	}

	@Test
	void editKeepsNewValuesOnOkAndRestoresThemOnCancelOrClose() throws Exception {
		load(GRAPH);
		Node b = byName("B");
		press("Edit");
		doubleClick(b);
		// A slider value of 250 must give size 2.5, one hundredth of the value.
		answer("renamed", 250, "OK");
		assertEquals("renamed", b.getName());
		assertEquals(2.5f, b.getSize());
		press("Edit");
		doubleClick(b);
		// Cancel, and closing the window below, must both keep the name and size from the last OK.
		answer("again", 50, "Cancel");
		assertEquals("renamed", b.getName());
		assertEquals(2.5f, b.getSize());
		press("Edit");
		doubleClick(b);
		answer("closed", 50, null);
		assertEquals("renamed", b.getName());
		assertEquals(2.5f, b.getSize());
	}

	@Test
	void removeTakesTheNodeAndItsSubtreeOutOfTheGraph() throws Exception {
		load(GRAPH);
		Node b = byName("B");
		Node d = byName("D");
		assertSame(b, d.getFather());
		// Removing B also removes D, its child, leaving 4 of the 6 nodes.
		press("Remove");
		doubleClick(b);
		assertEquals(4, tree().size());
		assertNull(byName("B"));
		assertNull(byName("D"));
		for (Node node : tree()) {
			assertFalse(node.getNeighbors().contains(b));
			assertFalse(node.getNeighbors().contains(d));
		}
		// Removing the focus itself leaves no focus and, in the end, an empty draw list.
		press("Remove");
		doubleClick(Visualization.getFocusNode());
		assertNull(Visualization.getFocusNode());
		waitFor(() -> drawnNodes().isEmpty());
	}

	@Test
	void insertEdgeJoinsTwoNodesOnce() throws Exception {
		load(GRAPH);
		Node b = byName("B");
		Node e = byName("E");
		press("Insert Edge");
		// Picking B twice must not link B to itself, and Insert stays disabled while the edge
		// action waits for a second node.
		doubleClick(b);
		doubleClick(b);
		assertFalse(b.getNeighbors().contains(b));
		assertFalse(find(gui, AbstractButton.class, "Insert").isEnabled());
		doubleClick(e);
		assertTrue(b.getNeighbors().contains(e));
		assertTrue(e.getNeighbors().contains(b));
		assertTrue(find(gui, AbstractButton.class, "Insert").isEnabled());
		int before = b.getNeighbors().size();
		// Joining E and B again, in the other order, must leave B's neighbour count unchanged.
		press("Insert Edge");
		doubleClick(e);
		doubleClick(b);
		assertEquals(before, b.getNeighbors().size());
	}

	@Test
	void escapeCancelsTheNodeAction() throws Exception {
		load(GRAPH);
		// Load Graph is disabled while a node action is pending, and Escape must enable it again.
		press("Remove");
		assertFalse(find(gui, AbstractButton.class, "Load Graph").isEnabled());
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(
				new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		assertTrue(find(gui, AbstractButton.class, "Load Graph").isEnabled());
		// After Escape, a double-click only makes B the focus and removes nothing.
		doubleClick(byName("B"));
		assertEquals(6, tree().size());
		assertEquals("B", Visualization.getFocusNode().getName());
	}

	@Test
	void dragPansAndWheelZooms() throws Exception {
		load(GRAPH);
		// 450 pixels at zoom 0.1 move the camera by ten units
		SwingUtilities.invokeAndWait(() -> {
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, 550, 100, 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 550, 100, 1, false, MouseEvent.BUTTON1));
		});
		// Without the camera offset, a click at B's place leaves A as the focus; with an offset of
		// 10 it picks B.
		Node b = byName("B");
		doubleClick(b.getPosition().x, b.getPosition().y, 0.1, 0, 0);
		assertEquals("A", Visualization.getFocusNode().getName());
		doubleClick(b.getPosition().x, b.getPosition().y, 0.1, 10, 0);
		assertSame(b, Visualization.getFocusNode());
		// ten units up double the zoom
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0,
				100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 10, -1)));
		// E is clicked at the doubled zoom, 0.2, with the same offset.
		Node e = byName("E");
		doubleClick(e.getPosition().x, e.getPosition().y, 0.2, 10, 0);
		assertSame(e, Visualization.getFocusNode());
	}

	@Test
	void viewControlsMoveNodesAndSwitchLabelsAndNoneTreeEdges() throws Exception {
		load(GRAPH);
		Node d = byName("D");
		// D is on ring 2, so its distance is the ring-2 radius: 8 after the first slider is set to
		// 40, then sqrt(8)·2 after the second is set to 20.
		List<JSlider> sliders = all(gui, JSlider.class);
		SwingUtilities.invokeAndWait(() -> sliders.get(0).setValue(40));
		assertEquals(8, d.getPosition().distance(new Vector2()), 1e-4);
		SwingUtilities.invokeAndWait(() -> sliders.get(1).setValue(20));
		assertEquals(Math.sqrt(8) * 2, d.getPosition().distance(new Vector2()), 1e-4);

		// green: the none-tree edge; black: the names
		IntPredicate green = rgb -> ((rgb >> 8) & 255) - Math.max((rgb >> 16) & 255, rgb & 255) > 20;
		// Takes the red, green and blue bytes from the packed RGB int: black needs all three below
		// 100, and green needs the green byte to exceed both others by more than 20.
		IntPredicate black = rgb -> ((rgb >> 16) & 255) < 100 && ((rgb >> 8) & 255) < 100 && (rgb & 255) < 100;
		assertTrue(countPixels(green) > 0);
		assertTrue(countPixels(black) > 0);
		// Switching both off must remove every such pixel, and switching them back on must bring
		// the edge's green back.
		press("show None-Tree Edges");
		press("show Names");
		assertEquals(0, countPixels(green));
		assertEquals(0, countPixels(black));
		press("show None-Tree Edges");
		press("show Names");
		assertTrue(countPixels(green) > 0);
	}
}
