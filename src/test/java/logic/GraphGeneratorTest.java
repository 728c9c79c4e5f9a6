/*
 * Tests GraphGenerator.Graph's text format on temporary files and under the data directory. A file
 * holds a node count, then one line per node with ID, size, name and graphic separated by bars,
 * then a count of adjacency lines, each starting with a node's ID and followed by its neighbours'
 * IDs. Saving a GraphProcessing tree must write the nodes in depth-first order. A failed load must
 * close its file and leave the static Node.maxID unchanged. Random graphs must be undirected, with
 * no self-links and no duplicate links.
 */
package logic;

import static org.junit.jupiter.api.Assertions.*;

import data.Node;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The graph file's format both ways, and the random generator's neighbour lists.
 */
public class GraphGeneratorTest {

	// IDs that are not the line numbers: A(7) with the children B(3) and C(4), D(9) under B
	static final String GRAPH = "4\n7|1.0|A|default.png\n3|2.5|B|default.png\n4|1.0|C|default.png\n"
			+ "9|1.0|D|default.png\n4\n7|3|4\n3|7|9\n4|7\n9|3\n";

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards, so files written
	 * there never outlive the test.
	 */
	@TempDir
	Path dir;

	/** the IDs of the nodes, in their order */
	public static List<Integer> ids(List<Node> nodes) {
		// A LinkedList keeps the nodes' order, so comparing with List.of checks order as well as
		// membership.
		List<Integer> ids = new LinkedList<Integer>();
		for (Node node : nodes)
			ids.add(node.getID());
		return ids;
	}

	@Test
	void loadAbsoluteFindsNeighboursByIdAndSaveAbsoluteWritesTheTreeDepthFirst() throws Exception {
		Path file = dir.resolve("graph.txt");
		Files.writeString(file, GRAPH);
		List<Node> nodes = GraphGenerator.Graph.loadAbsolute(file.toString()).getNodeList();
		// The list follows the file's line order 7, 3, 4, 9, not sorted IDs.
		assertEquals(List.of(7, 3, 4, 9), ids(nodes));
		Node b = nodes.get(1);
		assertEquals("B", b.getName());
		assertEquals(2.5f, b.getSize());
		assertEquals("default.png", b.getGraphic());
		// B's line "3|7|9" resolves to the nodes whose IDs are 7 and 9, not to list positions 7
		// and 9.
		assertEquals(List.of(7, 9), ids(b.getNeighbors()));
		// maxID is static, so after this load it holds the highest ID read, which is 9.
		assertEquals(9, Node.maxID);

		GraphProcessing gp = new GraphProcessing();
		// A's line lists B before C, so the depth-first save writes D (under B) before C, in both
		// the node section and the adjacency section.
		gp.generateTree(nodes.get(0));
		Path saved = dir.resolve("saved.txt");
		GraphGenerator.Graph.saveAbsolute(saved.toString(), gp);
		assertEquals("4\n7|1.0|A|default.png\n3|2.5|B|default.png\n9|1.0|D|default.png\n4|1.0|C|default.png\n"
				+ "4\n7|3|4\n3|7|9\n9|3\n4|7\n", Files.readString(saved));
	}

	/** whether this process still holds the file open */
	public static boolean isOpen(Path file) {
		// On Linux, each entry under /proc/self/fd is a symbolic link from one of this process's
		// open descriptors to its target.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				// The links hold absolute paths, so the file's absolute path is the one compared.
				if (Files.readSymbolicLink(fd.toPath()).equals(file.toAbsolutePath()))
					return true;
			} catch (IOException closed) { // the listing's own descriptor
			}
		return false;
	}

	@Test
	void aFileThatFailsToLoadIsClosedAndReportedAndTheShownGraphKeepsItsMaxID() throws Exception {
		// Stands for a graph already on screen; maxID as it is after this node becomes the value
		// that failed loads must preserve.
		new Node(41, 1, "shown");
		int shownMaxID = Node.maxID;
		Path file = dir.resolve("bad.txt");
		// The count announces two nodes, but the second node line is just "B", which cannot be
		// parsed as an ID.
		Files.writeString(file, "2\n0|1.0|A|default.png\nB\n");
		assertThrows(NumberFormatException.class, () -> GraphGenerator.Graph.loadAbsolute(file.toString()));
		assertFalse(isOpen(file));
		assertEquals(shownMaxID, Node.maxID);
		// load takes a name relative to the data directory, so the file is written there; finally
		// deletes it even when an assertion fails.
		Path inData = Path.of("data", "test-bad.txt");
		Files.writeString(inData, "1\nA\n");
		try {
			assertThrows(NumberFormatException.class, () -> GraphGenerator.Graph.load("test-bad.txt"));
			assertFalse(isOpen(inData));
		} finally {
			Files.delete(inData);
		}
		// an error while reading: the kernel refuses to read this file at its start
		assertThrows(UncheckedIOException.class, () -> GraphGenerator.Graph.loadAbsolute("/proc/self/mem"));
		// A read error must also leave maxID as it was.
		assertEquals(shownMaxID, Node.maxID);
		// A missing file is reported as an UncheckedIOException rather than a checked exception.
		assertThrows(UncheckedIOException.class, () -> GraphGenerator.Graph.load("missing.txt"));
	}

	@Test
	void saveAndLoadKeepTheGraphByIndex() {
		// Thirty nodes of size 3; the loop below expects the loaded names to be "Node" plus the
		// index.
		GraphGenerator.Graph graph = GraphGenerator.GenerateRandomGraph_constNodeSize(30, 3);
		// The copy is taken before saving, so the check below can show that save leaves the
		// graph's own list unchanged.
		List<Node> generated = new LinkedList<Node>(graph.getNodeList());
		// save writes under the data directory, which is where the File built next points.
		graph.save("test-graph.txt");
		File file = new File("data" + File.separator + "test-graph.txt");
		try {
			List<Node> loaded = GraphGenerator.Graph.load("test-graph.txt").getNodeList();
			assertEquals(generated, graph.getNodeList()); // the generated graph keeps its own nodes
			assertEquals(30, loaded.size());
			for (int i = 0; i < 30; i++) {
				assertEquals("Node" + i, loaded.get(i).getName());
				assertEquals(3f, loaded.get(i).getSize());
				// Neighbour IDs must match in the same order, node by node at the same index.
				assertEquals(ids(generated.get(i).getNeighbors()), ids(loaded.get(i).getNeighbors()));
			}
		} finally {
			file.delete();
		}
	}

	@Test
	void randomGraphLinksEachPairOnceBothWaysAndNoNodeToItself() {
		// Each of the 300 nodes is checked for self-links, duplicate entries and a missing reverse
		// link.
		List<Node> nodes = GraphGenerator.GenerateRandomGraph_constNodeSize(300, 1).getNodeList();
		int links = 0;
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			// Generated IDs equal list positions, running from 0 to 299.
			assertEquals(i, node.getID());
			assertFalse(node.getNeighbors().contains(node));
			// A set drops duplicates, so equal sizes mean no neighbour is listed twice.
			assertEquals(new HashSet<Node>(node.getNeighbors()).size(), node.getNeighbors().size());
			for (Node neighbor : node.getNeighbors())
				assertTrue(neighbor.getNeighbors().contains(node));
			links += node.getNeighbors().size();
		}
		// Stops a graph with no edges from passing every check above with nothing to check.
		assertTrue(links > 0);
	}
}
