/*
 * Loads a graph file, prints it and builds a tree rooted at its first node, with no search
 * afterwards.
 */
package ui;

import data.Node;

import logic.GraphGenerator;
import logic.GraphProcessing;

/**
 * Loads an example graph and generates a tree.
 * 
 */
public class testTreeGeneration {
	public static void main(String[] args) {
		
		GraphGenerator.Graph graph = GraphGenerator.Graph.load("graph5.txt");
		System.out.println(graph);
		// The first listed node becomes the root, and an empty node list makes get(0) throw.
		Node focusNode = graph.getNodeList().get(0);
		
		System.out.println("================generate tree with focus node "+ focusNode.getID() + "===============");
		GraphProcessing gp = new GraphProcessing();
		
		gp.generateTree(focusNode);

    }
}
