/*
 * Loads graph10.txt, prints it, builds a tree from its first node and prints that tree's nodes
 * breadth first, one numbered generation at a time starting from 0.
 */
package ui;

import data.Node;

import logic.GraphGenerator;
import logic.GraphProcessing;

public class testBreathFirst {
	
	public static void main(String[] args) {
		// test converting breath first:
		GraphGenerator.Graph graph = GraphGenerator.Graph.load("graph10.txt");
		System.out.println(graph);
		
		Node focusNode = graph.getNodeList().get(0);
		
		System.out.println("================generate tree with focus node " + focusNode.getID() + "===============");
		
		GraphProcessing gp = new GraphProcessing();
		gp.generateTree(focusNode);
		
		GraphProcessing.BreadthFirstIterator bfi = gp.iteratorBreadthFirst();
		int counter = 0;
		// Each outer pass advances to the next generation, then the inner loop prints that
		// generation's nodes.
		while(bfi.hasNextGeneration()){
			bfi.nextGeneration();
			System.out.println("_____________generation " + counter + "______________");
			while(bfi.hasNext()) System.out.println( bfi.next().toString() );
			counter++;
		}
	}
}
