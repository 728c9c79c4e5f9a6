package ui;

import logic.GraphGenerator;

/**
 * Generates and saves a graph, loads a graph and prints it.
 * 
 */
public class testGraphGeneration {

	public static void main(String[] args) {
		
		// Saves to graph20.txt; the graph loaded below comes from a different file, graph50.txt.
		GraphGenerator.GenerateRandomGraph_constNodeSize(20, 10).save("graph20.txt");
		
		//LOAD A GRAPH
		GraphGenerator.Graph graph50 = GraphGenerator.Graph.load("graph50.txt");
		System.out.println(graph50);	
	
	}
}
