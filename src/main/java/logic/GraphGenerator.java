package logic;

import data.Node;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Creates, loads and saves a graph with nodes and edges.
 * The graph representation consists of the node list (list item for each node
 * containing its ID, size, name and picture) and an adjacency list (for each
 * node contains a sequence of the ID of its neighbors). 
 * The file is organized as follows:
 * First line: a non negative number n, which is the number of nodes
 * Next n lines: the nodes, for each node on one line its ID, size, name and  
 * graphic (separated by | without any spaces)
 * Then a line with a non negative number m, which should be n
 * Next m lines: the id of each node with the IDs of its neighbors (separated by
 * | without any spaces)
 * @see GraphProcessing
 */

public class GraphGenerator {

	/**
	 * This is the generated Graph, it contains a node list and an adjacency
	 * list
	 */
	public static class Graph {

		/**
		 * Holds the nodes and an adjacency map keyed by node ID. The given list and map are stored
		 * as they are.
		 */
		public Graph(List<Node> nodeList,
				HashMap<Integer, LinkedList<Node>> hashMap) {
			this.nodeList = nodeList;
			this.neighbors = hashMap;
		}

		/**
		 * Returns the live list, not a copy.
		 */
		public List<Node> getNodeList() {
			return nodeList;
		}

		public void setNodeList(List<Node> nodeList) {
			this.nodeList = nodeList;
		}

		public HashMap<Integer, LinkedList<Node>> getNeighbors() {
			return neighbors;
		}

		public void setNeighbors(HashMap<Integer, LinkedList<Node>> hashMap) {
			this.neighbors = hashMap;
		}

		/**
		 * This is a list of the nodes in the graph
		 */
		private List<Node> nodeList = new LinkedList<Node>();
		/**
		 * This is the neighbor list of each node in the graph
		 */
		private HashMap<Integer, LinkedList<Node>> neighbors;

		/**
		 * Returns the nodes of the graph, one per line
		 */
		@Override
		public String toString() {
			String ret = "";
			for (int j = 0; j < nodeList.size(); j++) {
				Node node = nodeList.get(j);
				ret += node.toString();
				ret += "\n";
			}

			return ret;
		}
		
		/**
		 * Saves the nodes reached by a depth-first traversal to the given path
		 * @param filename is the path of the file
		 * @param gp graph processing unit
		 */
		public static void saveAbsolute(String filename, GraphProcessing gp) {
			PrintWriter pw;
			try {
				pw = new PrintWriter(filename);

				// The count must come before the node lines, so this first traversal only counts.
				// Nodes are written in depth-first order, not list order.
				GraphProcessing.DepthFirstIterator iterator = gp.iteratorDepthFirst();
				int counter = 0;
				while(iterator.hasNext()) {
					iterator.next();
					counter++;
				}
				// Write the number of nodes
				pw.println(String.valueOf(counter));
				// Write the data for each node on a single line
				iterator = gp.iteratorDepthFirst();
				while(iterator.hasNext()) {
					Node node = iterator.next();
					// String.valueOf writes a null name or graphic as the text "null", which load
					// reads back as that text.
					pw.println(String.valueOf(node.getID()) + "|"
							+ String.valueOf(node.getSize()) + "|"
							+ String.valueOf(node.getName()) + "|"
							+ String.valueOf(node.getGraphic()));
				}
				// Write the number of nodes (again)
				pw.println(String.valueOf(counter));
				// Write the node id and the list of the neighbor ID's for
				// each node
				iterator = gp.iteratorDepthFirst();
				while(iterator.hasNext()) {
					Node node = iterator.next();
					// Neighbor IDs come from each node's own list, not from a neighbor map.
					Iterator<Node> neighborsIt = node.getNeighbors().iterator();
					pw.print(String.valueOf(node.getID()));
					while (neighborsIt.hasNext()) {
						Node nghbr = neighborsIt.next();
						pw.print("|" + String.valueOf(nghbr.getID()));
					}
					pw.println();
				}
				pw.flush();
				pw.close();
			} 
			catch (FileNotFoundException e) {
				// A file that cannot be opened is only printed. Nothing is written and the caller
				// is not told.
				e.printStackTrace();
			}
			
		}

		/**
		 * Save the graph to a specified file name
		 * @param filename file name without the data/ part
		 */
		public void save(String filename) {
			PrintWriter pw;
			try {
				// The path is relative to the working directory. PrintWriter(String) and the
				// reader in load both use the platform default charset.
				pw = new PrintWriter("data" + File.separator + filename);
				// Write the number of nodes
				pw.println(String.valueOf(this.nodeList.size()));
				Iterator<Node> nodeIt = this.nodeList.iterator();
				// Write the data for each node on a single line
				while (nodeIt.hasNext()) {
					Node node = nodeIt.next();
					pw.println(String.valueOf(node.getID()) + "|"
							+ String.valueOf(node.getSize()) + "|"
							+ String.valueOf(node.getName()) + "|"
							+ String.valueOf(node.getGraphic()));
				}
				// Write the number of neighbor list entries
				pw.println(String.valueOf(this.neighbors.size()));
				nodeIt = this.nodeList.iterator();
				// Write the node id and the list of the neighbor ID's for
				// each node
				while (nodeIt.hasNext()) {
					Node node = nodeIt.next();
					// Every node ID must be a key in neighbors, and neighbors must have as many
					// entries as nodeList. load reads exactly as many adjacency lines as the count
					// written above.
					Iterator<Node> neighborsIt = this.neighbors.get(node.getID()).iterator();
					pw.print(String.valueOf(node.getID()));
					while (neighborsIt.hasNext()) {
						Node nghbr = neighborsIt.next();
						pw.print("|" + String.valueOf(nghbr.getID()));
					}
					pw.println();
				}
				pw.flush();
				pw.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * Load the graph from a file with the specified file name
		 * The file name is automatically put in the data folder
		 * @param filename name of the file we need to load
		 */

		public static Graph load(String filename) {

			Graph graph = new Graph(new LinkedList<Node>(),
					new HashMap<Integer, LinkedList<Node>>());

			// Open the file for input, closed again when reading ends or fails.
			try (FileInputStream fstream = new FileInputStream("data"
					+ File.separator + filename)) {
				// Closing fstream at the end of the try also ends the readers built on it.
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));
				// Get the total number of nodes
				String read = br.readLine();
				// Convert it in int
				int nodeListSize = Integer.valueOf(read);
				// Obtain the data about the nodes
				for (int i = 0; i < nodeListSize; i++) {
					// Read a single line corresponding to a specific node
					read = br.readLine();
					// Tokenize the line
					String[] nodeData = read.split("\\|");
					// split takes a regex, so the bar is escaped, and a bar inside a name shifts
					// the fields. split drops trailing empty fields, so an empty graphic leaves
					// only three. A file with fewer lines than its counts makes readLine return
					// null, and the split then fails.
					int nodeID = Integer.valueOf(nodeData[0]);
					float nodeSize = Float.valueOf(nodeData[1]);
					String nodeName = nodeData[2];
					String nodeGraphic = nodeData[3];
					// Make the node and store it in the list
					Node node = new Node(nodeID, nodeSize, nodeName, nodeGraphic);
					graph.getNodeList().add(node);
				}
				// Get the total number of neighbor list entries
				read = br.readLine();
				// Convert it in integer
				int neighborListSize = Integer.valueOf(read);
				// Get the neighbor list
				for (int j = 0; j < neighborListSize; j++) {
					// Read a single line corresponding to a specific node
					read = br.readLine();
					// Tokenize the line
					String[] nodeData = read.split("\\|");
					// Get the node ID
					int nodeID = Integer.valueOf(nodeData[0]);
					// Prepare the linked list of neighbors
					graph.getNeighbors().put(nodeID, new LinkedList<Node>());
					// Get the ID of the neighbors for the specific node
					for (int k = 1; k < nodeData.length; k++) {
						// Get the ID of the neighbor
						int nghbrID = Integer.valueOf(nodeData[k]);
						// Neighbor IDs, and nodeID below, are used as indexes into the node list.
						// This loader therefore needs IDs 0 to n-1 in list order, as
						// GenerateRandomGraph_constNodeSize produces. loadAbsolute searches by ID
						// instead.
						Node addNode = graph.getNodeList().get(nghbrID);
						// Add the neighbor node to the list
						graph.getNeighbors().get(nodeID).add(addNode);
					}
					// Add to each node its list of neighbors
					graph.getNodeList().get(nodeID).setNeighbors(graph.getNeighbors().get(nodeID));
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// FileNotFoundException is a subclass of IOException, so it must be caught first.
				// Both are printed and rethrown unchecked, so the caller never gets a partial
				// graph.
				throw new UncheckedIOException(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new UncheckedIOException(e);
			}

			return graph;
		}
		
		/**
		 * Load the graph from a file with the specified file name
		 * @param filename the file we need to load
		 */

		public static Graph loadAbsolute(String filename) {
			// Node.maxID is saved and set to -1 before any node from the file is built. After a
			// successful load it is not restored.
			int shownMaxID = Node.maxID;
			// Set the MaxID variable to default
			Node.maxID = -1;
			
			Graph graph = new Graph(new LinkedList<Node>(),
					new HashMap<Integer, LinkedList<Node>>());
			boolean loaded = false;

			// Open the file for input, closed again when reading ends or fails.
			try (FileInputStream fstream = new FileInputStream(filename)) {
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));
				// Get the total number of nodes
				String read = br.readLine();
				// Convert it in int
				int nodeListSize = Integer.valueOf(read);
				// Obtain the data about the nodes
				for (int i = 0; i < nodeListSize; i++) {
					// Read a single line corresponding to a specific node
					read = br.readLine();
					// Tokenize the line
					String[] nodeData = read.split("\\|");
					int nodeID = Integer.valueOf(nodeData[0]);
					float nodeSize = Float.valueOf(nodeData[1]);
					String nodeName = nodeData[2];
					String nodeGraphic = nodeData[3];
					// Make the node and store it in the list
					Node node = new Node(nodeID, nodeSize, nodeName, nodeGraphic);
					graph.getNodeList().add(node);
				}
				// Get the total number of neighbor list entries
				read = br.readLine();
				// Convert it in integer
				int neighborListSize = Integer.valueOf(read);
				// Get the neighbor list
				for (int j = 0; j < neighborListSize; j++) {
					// Read a single line corresponding to a specific node
					read = br.readLine();
					// Tokenize the line
					String[] nodeData = read.split("\\|");
					// Get the node ID
					int nodeID = Integer.valueOf(nodeData[0]);
					// Prepare the linked list of neighbors
					graph.getNeighbors().put(nodeID, new LinkedList<Node>());
					// Get the ID of the neighbors for the specific node
					for (int k = 1; k < nodeData.length; k++) {
						// Get the ID of the neighbor
						int nghbrID = Integer.valueOf(nodeData[k]);
						Node addNode = null;
						Iterator<Node> nodeIt = graph.getNodeList().iterator();
						// If no node has this ID, the loop ends with addNode holding the last node
						// of the list, and that node is added as the neighbor.
						while(nodeIt.hasNext()) {
							addNode = nodeIt.next();
							if(nghbrID == addNode.getID())
								break;
						}
						// Add the neighbor node to the list
						graph.getNeighbors().get(nodeID).add(addNode);
					}
					// Add to each node its list of neighbors
					Node node = null;
					Iterator<Node> nodeIt = graph.getNodeList().iterator();
					// Same search for the owning node. An unknown nodeID leaves node at the last
					// list entry.
					while(nodeIt.hasNext()) {
						node = nodeIt.next();
						if(nodeID == node.getID())
							break;
					}
					node.setNeighbors(graph.getNeighbors().get(nodeID));
				}
				// loaded is set only after every line has been parsed. Parse errors such as
				// NumberFormatException skip it and propagate unchanged, and the finally block
				// then restores maxID as well.
				loaded = true;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new UncheckedIOException(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new UncheckedIOException(e);
			} finally {
				// A file that fails to load leaves the shown graph, so its MaxID stays too
				if (!loaded)
					Node.maxID = shownMaxID;
			}

			return graph;
		}

	}

	/**
	 * variable to make sure each ID is different for all nodes
	 */
	private static int numberOfNodes = 0;

	/**
	 * Generates a Graph with given number of nodes and all nodes have the same
	 * size
	 * 
	 * @param numNodes
	 *            is the number of nodes in the graph
	 * @param nodeSize
	 *            is the size of each node
	 * @return the generated graph
	 */
	public static Graph GenerateRandomGraph_constNodeSize(int numNodes,
			int nodeSize) {
		// Resetting the counter makes IDs run 0 to numNodes-1 in list order, which lets intList
		// and getNodeList() be indexed by ID.
		Graph graph = new Graph(new LinkedList<Node>(),
				new HashMap<Integer, LinkedList<Node>>());
		// Reset the ID counter
		numberOfNodes = 0;

		// Create numNodes new nodes in the graph
		for (int i = 0; i < numNodes; i++) {

			// Constructor used: Node(int ID, float size, String name, String
			// graphic)
			Node node = new Node(numberOfNodes, nodeSize, "Node" + String.valueOf(i), "default.png");
			graph.getNodeList().add(node);

			numberOfNodes++;
		}

		Iterator<Node> nodeIter = graph.getNodeList().iterator();

		// We need to create the neighbor list
		// Each node gets round(ln(1 + numNodes)) attempts to pick a neighbor
		List<List<Integer>> intList = new LinkedList<List<Integer>>();

		// First, we start with the node list, with no neighbors
		for (int i = 0; i < graph.getNodeList().size(); i++) {
			List<Integer> list = new LinkedList<Integer>();
			intList.add(list);
		}

		nodeIter = graph.getNodeList().iterator();

		// Add each of the neighbor to the nodes
		while (nodeIter.hasNext()) {

			// Get the next node
			Node node = nodeIter.next();

			// Generate list of neighbor IDs for each node
			List<Integer> list = getIDs(node.getID(), numNodes,
					Math.round((float) Math.log1p(numNodes)));

			// ADD the neighbor to the neighbor list
			intList.get(node.getID()).addAll(list);

			// Add link from neighbor to node
			Iterator<Integer> intIter = list.iterator();
			// Adding the reverse link makes every edge undirected. Two nodes that pick each other
			// are listed twice in each other's lists.
			while (intIter.hasNext()) {
				Integer index = intIter.next();
				intList.get(index).add(node.getID());
			}
		}

		nodeIter = graph.getNodeList().iterator();

		// Generate the neighbor list of using adjacency list
		while (nodeIter.hasNext()) {

			Node node = nodeIter.next();			
			// Get the neighbor list for a specific node
			List<Integer> nbList = intList.get(node.getID());
			LinkedList<Node> idList = new LinkedList<Node>();
			
			for (int k = 0; k < nbList.size(); k++) {
				Integer index = nbList.get(k);
				Node addNode = graph.getNodeList().get(index);
				// This check drops those repeats, so each neighbor appears once.
				if (!idList.contains(addNode))
					idList.add(addNode);
			}
			// The node and the map share the same list object.
			node.setNeighbors(idList);
			graph.getNeighbors().put(node.getID(), idList);

		}

		return graph;
	}

	/**
	 * Generates random neighbor IDs for a given node, skipping the node itself
	 * and duplicates
	 * 
	 * @param nodeID
	 *            is the ID of current node
	 * @param numNodes
	 *            is the total number of nodes in the graph
	 * @param attempts
	 *            is the maximum number of neighbors to be added
	 * @return the list of neighbor IDs
	 */
	private static List<Integer> getIDs(int nodeID, int numNodes, int attempts) {
		// Adjacency list
		List<Integer> intList = new LinkedList<Integer>();

		// Generator of random integers
		Random generator = new Random();

		// numNodes must be positive for nextInt. With one node, round(ln 2) = 1 attempt can only
		// pick the node itself, so it gets no neighbors.
		for (int i = 0; i < attempts; i++) {

			// Generate random neighbor
			if (generator.nextBoolean()) {
				// Generating a random id, add it to intList
				int neighborNodeID = generator.nextInt(numNodes);
				// If this is not the current node and is not already in the list
				// Add a unique link to the node
				if (neighborNodeID != nodeID && !intList.contains(neighborNodeID)) {
					intList.add(neighborNodeID);
				}
			}
		}

		// Return the adjacency list
		return intList;
	}

}
