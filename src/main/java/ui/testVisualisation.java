/*
 * Shows a graph file in an OpenGL canvas. Nodes, and one edge per neighbor entry, become drawables
 * for a single handler that also receives mouse, wheel and key events. A visualization thread
 * starts with a random focus node, and main repaints until the window closes.
 */
package ui;

import data.Drawable;
import data.Edge;
import data.Node;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.swing.JFrame;

import logic.CanvasHandler;
import logic.GraphGenerator;
import logic.Visualization;

/**
 * Frame that shows a visualized graph.
 * 
 */
public class testVisualisation extends JFrame{
	
	private static final long serialVersionUID = 1L;
	private GLCanvas canvas;
	private CanvasHandler canvasHandler;
	private Visualization vis;
	
	public testVisualisation(){
		
		this.setBounds(0,0,800,600);
		
		GLCapabilities cap = new GLCapabilities();
		canvas = new GLCanvas(cap);
		canvas.setSize(2000,2000);
		
		GraphGenerator.Graph graph = GraphGenerator.Graph.load("graph10.txt");
		LinkedList<Node> nodeList = (LinkedList<Node>) graph.getNodeList();
		HashMap<Integer,LinkedList<Node>> neighborList = graph.getNeighbors();
		LinkedList<Drawable> drawableList = new LinkedList<Drawable>();

		Iterator<Node> nodeIt = nodeList.iterator();
		while(nodeIt.hasNext()){
			Node node = nodeIt.next();
			// Every node ID needs an entry in the neighbor map, or get returns null and iterator()
			// throws. A link listed from both ends yields two edges.
			Iterator<Node> nghbr = neighborList.get(node.getID()).iterator();
			while ( nghbr.hasNext() ){
				Node nghbrNode = nghbr.next();
				Edge edge = new Edge(node,nghbrNode);
				drawableList.add(edge);
			}
		}
		nodeIt = nodeList.iterator();
		while (nodeIt.hasNext()){
			Node node = nodeIt.next();
			node.setAngle((float) (Math.random()*Math.PI*2));
			node.setOldAngle((float) (Math.random()*Math.PI*2));
			// Random values below 1 are scaled and truncated, so rings fall in 0 to 9 and angles
			// in [0, 2π).
			node.setRing((int) (Math.random()*10));
			node.setOldRing((int) (Math.random()*10));
			// This assumes a node's ID equals its list index. set replaces an element without
			// changing the list's size, so the open iterator stays valid.
			nodeList.set(node.getID(), node);
			drawableList.add(node);
		}
		
		canvasHandler = new CanvasHandler(drawableList);
		canvas.addGLEventListener(canvasHandler);
		canvas.addMouseMotionListener(canvasHandler);
		canvas.addMouseListener(canvasHandler);
		canvas.addMouseWheelListener(canvasHandler);
		canvas.addKeyListener(canvasHandler);
		canvas.setVisible(true);
		getContentPane().add(canvas);
		
		//set up visualization thread
		vis = new Visualization();
		// Random index from 0 to size-1: size 10 and random 0.73 give 7.
		Visualization.setFocusNode(nodeList.get((int) (nodeList.size()*Math.random())));
		vis.start();
		
		addWindowListener(new WindowListener() {
			
			@Override
			public void windowOpened(WindowEvent e) {}		
			@Override
			public void windowIconified(WindowEvent e) {}	
			@Override
			public void windowDeiconified(WindowEvent e) {}
			@Override
			public void windowDeactivated(WindowEvent e) {}				
			@Override
			public void windowClosing(WindowEvent e) {	
				vis = null;
				System.exit(0);
			}			
			@Override
			public void windowClosed(WindowEvent e) {}		
			@Override
			public void windowActivated(WindowEvent e) {}
		});
	}
	
	public static void main(String[] args) {
		testVisualisation gui = new testVisualisation();
		gui.setVisible(true);
		// Repaints with no pause; System.exit in windowClosing ends this loop.
		while(true){
			gui.update();
		}
	}
	
	public void update(){
		canvas.update(null);
	}

}
