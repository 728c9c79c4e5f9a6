/*
 * Before each test, builds a seven-node graph with links in both directions and calls generateTree
 * from node 0. The tests then check the rings, fathers, children and others (non-tree neighbours)
 * that generateTree assigns. They also check how each father's angular sector is split among its
 * children and the order of the depth-first and breadth-first iterators. The last tests check how
 * addChild, addEdge and removeSubtree change the neighbour lists and the tree.
 */
package logic;

import static org.junit.jupiter.api.Assertions.*;

import data.Node;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The tree that generateTree makes, its iterators, and the changes of the graph.
 */
class GraphProcessingTest {

	// 0 with the children 1, 2 and 3; 4 and 5 under 1, 6 under 2; 5-6 is the only non-tree edge
	Node[] nodes = new Node[7];
	/**
	 * JUnit creates a new test object for each method, so every test gets fresh nodes and a fresh
	 * GraphProcessing, and no tree state carries over.
	 */
	GraphProcessing gp = new GraphProcessing();

	@BeforeEach
	void build() {
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = new Node(i, 1, "n" + i);
		link(0, 1);
		link(0, 2);
		link(0, 3);
		link(1, 4);
		link(1, 5);
		link(2, 6);
		link(5, 6);
		// The tree is built only after all edges exist; tests that change the graph call
		// generateTree again to see the new shape.
		gp.generateTree(nodes[0]);
	}

	/**
	 * Adds each node to the other's list, so the edge is undirected; the order of these calls
	 * fixes neighbour order, so node 6 lists 2 before 5.
	 */
	void link(int a, int b) {
		nodes[a].getNeighbors().add(nodes[b]);
		nodes[b].getNeighbors().add(nodes[a]);
	}

	List<Integer> depthFirst() {
		List<Integer> ids = new LinkedList<Integer>();
		Iterator<Node> iterator = gp.iteratorDepthFirst();
		while (iterator.hasNext())
			ids.add(iterator.next().getID());
		return ids;
	}

	@Test
	void generateTreePutsEachNodeOnTheRingOfItsDistance() {
		// The ring is the breadth-first distance from node 0: 4 and 5 are reached via 1, and 6 via
		// 2.
		int[] rings = { 0, 1, 1, 1, 2, 2, 2 };
		for (int i = 0; i < nodes.length; i++)
			assertEquals(rings[i], nodes[i].getRing());
		assertNull(nodes[0].getFather());
		assertSame(nodes[2], nodes[6].getFather());
		assertEquals(List.of(4, 5), GraphGeneratorTest.ids(nodes[1].getChildren()));
		// Edge 5-6 joins two ring-2 nodes that are not father and child, so it is recorded as an
		// other on both ends.
		assertEquals(List.of(6), GraphGeneratorTest.ids(nodes[5].getOthers()));
		assertEquals(List.of(5), GraphGeneratorTest.ids(nodes[6].getOthers()));
		assertTrue(nodes[1].getOthers().isEmpty());
	}

	@Test
	void generateTreeGivesChildrenTheirFathersSectorInTurn() {
		// The root owns the whole circle, from 0 to 2π.
		assertEquals(0, nodes[0].getSectorStart());
		assertEquals(2 * Math.PI, nodes[0].getSectorEnd(), 1e-5);
		assertEquals(2 * Math.PI, nodes[0].getAngularWidth(), 1e-5);
		// Children tile their father's sector in child order: each starts where the previous one
		// ended, ends at its start plus its width, and sits at the midpoint angle of its sector.
		for (Node father : nodes) {
			float start = father.getSectorStart();
			for (Node child : father.getChildren()) {
				assertEquals(start, child.getSectorStart(), 1e-5);
				assertEquals(start + child.getAngularWidth(), child.getSectorEnd(), 1e-5);
				assertEquals((child.getSectorStart() + child.getSectorEnd()) / 2, child.getAngle(), 1e-5);
				start = child.getSectorEnd();
			}
			// Leaves have nothing to split; for every other node, the children's widths must add
			// up exactly to the father's width.
			if (!father.getChildren().isEmpty())
				assertEquals(father.getSectorStart() + father.getAngularWidth(), start, 1e-5);
		}
	}

	@Test
	void iteratorsGoDepthFirstAndByGeneration() {
		// Depth-first order follows child order, so all of 1's subtree (4, 5) comes before 2.
		assertEquals(List.of(0, 1, 4, 5, 2, 6, 3), depthFirst());
		GraphProcessing.BreadthFirstIterator iterator = gp.iteratorBreadthFirst();
		List<List<Integer>> generations = new LinkedList<List<Integer>>();
		// Each generation is read twice, as a list from nextGeneration and one node at a time with
		// next; next must stop at the end of the generation.
		while (iterator.hasNextGeneration()) {
			List<Integer> generation = GraphGeneratorTest.ids(iterator.nextGeneration());
			for (Integer id : generation)
				assertEquals(id, iterator.next().getID());
			assertFalse(iterator.hasNext());
			generations.add(generation);
		}
		assertEquals(List.of(List.of(0), List.of(1, 2, 3), List.of(4, 5, 6)), generations);
	}

	@Test
	void addChildJoinsTheChildToItsFather() {
		Node child = new Node(7, 1, "n7");
		// addChild links the new node to node 3 and sets node 3 as its father; the rebuilt tree
		// then puts it on ring 2.
		gp.addChild(child, nodes[3]);
		assertTrue(nodes[3].getNeighbors().contains(child));
		assertTrue(nodes[3].getChildren().contains(child));
		assertEquals(List.of(3), GraphGeneratorTest.ids(child.getNeighbors()));
		assertSame(nodes[3], child.getFather());
		gp.generateTree(nodes[0]);
		assertEquals(2, child.getRing());
	}

	@Test
	void addEdgeJoinsTwoNodesOnlyOnce() {
		// The new edge 3-6 joins ring 1 to ring 2 but is not a tree edge, so both ends list it as
		// an other.
		gp.addEdge(nodes[3], nodes[6]);
		assertEquals(List.of(0, 6), GraphGeneratorTest.ids(nodes[3].getNeighbors()));
		assertEquals(List.of(2, 5, 3), GraphGeneratorTest.ids(nodes[6].getNeighbors()));
		assertTrue(nodes[3].getOthers().contains(nodes[6]));
		assertTrue(nodes[6].getOthers().contains(nodes[3]));
		// Adding the same edge again, in either direction, leaves both lists unchanged.
		gp.addEdge(nodes[6], nodes[3]);
		gp.addEdge(nodes[3], nodes[6]);
		assertEquals(List.of(0, 6), GraphGeneratorTest.ids(nodes[3].getNeighbors()));
		assertEquals(List.of(2, 5, 3), GraphGeneratorTest.ids(nodes[6].getNeighbors()));
	}

	@Test
	void removeSubtreeTakesItsNodesOutOfTheGraph() {
		// Removes node 1 together with 4 and 5 and marks all three deleted; their links disappear
		// from 0 and from 6, so 6 keeps only 2.
		gp.removeSubtree(nodes[1]);
		for (int i : new int[] { 1, 4, 5 })
			assertTrue(nodes[i].isDeleted());
		assertEquals(List.of(2, 3), GraphGeneratorTest.ids(nodes[0].getNeighbors()));
		assertEquals(List.of(2), GraphGeneratorTest.ids(nodes[6].getNeighbors()));
		gp.generateTree(nodes[0]);
		// The rebuilt tree visits only the remaining nodes.
		assertEquals(List.of(0, 2, 6, 3), depthFirst());
	}
}
