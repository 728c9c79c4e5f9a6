/*
 * Loads a graph file, builds a tree rooted at its first node and prints each node the depth-first
 * iterator returns, in order.
 */
package ui;

import data.Node;

import logic.GraphGenerator;
import logic.GraphProcessing;

/**
 * Loads a small graph, generates a tree from it and searches it depth first.
 * 
 */
public class testDepthFirst {
	public static void main(String[] args) {
		
		GraphGenerator.Graph graph = GraphGenerator.Graph.load("graph10.txt");
		System.out.println(graph);
		// Index 0 needs a non-empty node list, because get(0) throws on an empty graph.
		Node focusNode = graph.getNodeList().get(0);
		
		System.out.println("================generate tree with focus node "+ focusNode.getID() + "===============");
		GraphProcessing gp = new GraphProcessing();
		
		gp.generateTree(focusNode);
        	
		// The iterator is requested only after generateTree has run on this same instance.
		GraphProcessing.DepthFirstIterator dfi = gp.iteratorDepthFirst();
		System.out.println("================depth first search===============");
		while (dfi.hasNext())
			System.out.println(dfi.next().toString());
		
		
    }
}
