/*
 * Times tree generation, a full breadth-first pass and a full depth-first pass over one random
 * graph of a million nodes. Each step is printed in wall-clock milliseconds, and the visited nodes
 * are discarded.
 */
package ui;

import data.Node;

import logic.GraphGenerator;
import logic.GraphProcessing;

/**
 * Calculates the performance of generating a tree, performing breadth- and depth-first search over
 * a random graph with one million nodes.
 * 
 */
public class testTreeSearchPerformance {
	public static void main(String[] args) {
		
		GraphGenerator.Graph graph = GraphGenerator.GenerateRandomGraph_constNodeSize(1000000, 20);
		
		Node focusNode = graph.getNodeList().get(0);
		
		System.out.println("================generate tree with focus node "+ focusNode.getID() + "===============");
		GraphProcessing gp = new GraphProcessing();
		
		System.out.println("Started tree generation");
		long time = System.currentTimeMillis();
		gp.generateTree(focusNode);
		System.out.println("finished tree generation in " + (System.currentTimeMillis() - time) + " milli seconds");
 
		
		GraphProcessing.BreadthFirstIterator bfi = gp.iteratorBreadthFirst();
		System.out.println("Started breadth first");
		time = System.currentTimeMillis();
		// Each outer round advances to the next generation, then the inner loop drains that
		// generation's nodes, so the timing includes every generation the iterator offers.
		while (bfi.hasNextGeneration()){
			bfi.nextGeneration();
		
			while (bfi.hasNext())
				bfi.next();
					
		
		}
			
		System.out.println("finished breadth first in " + (System.currentTimeMillis() - time) + " milli seconds");
			
		
		System.out.println("Started depth first");
		// The clock starts before the iterator is created, so iterator setup counts toward the
		// depth-first time, unlike the breadth-first measurement.
		time = System.currentTimeMillis();
		
		GraphProcessing.DepthFirstIterator dfi = gp.iteratorDepthFirst();
		
		while (dfi.hasNext())
			dfi.next();
			
		System.out.println("finished depth first in " + (System.currentTimeMillis() - time) + "  milli seconds");
			
		
    }
}
