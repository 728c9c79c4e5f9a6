/*
 * Builds the main window: a split pane with control buttons, sliders and check boxes on the left
 * and an OpenGL canvas on the right, whose CanvasHandler receives mouse, wheel and key events and
 * draws a list of Drawable objects. Loading or generating a graph turns it into rings, edges and
 * nodes via generateDrawData, then hands that list to the handler and starts a Visualization. The
 * node buttons only set a static pending NodeAction and disable the controls; the static
 * selectNodeAndPerformNodeAction then applies that action to the next clicked node and resets it
 * to NONE. These static methods read the static instance, so a GUI must be constructed before
 * either is called. Window position and size are read from config.ini before the window is sized
 * and written back when it closes.
 */
package ui;

import data.Drawable;
import data.Edge;
import data.Node;
import data.Rings;
import data.Vector2;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import logic.CanvasHandler;
import logic.GraphGenerator;
import logic.Visualization;

/**
 * The constructor stores each new window in the static instance field, so the static node action
 * methods always work on the most recently constructed GUI.
 */
public class GUI extends JFrame {
	/**
	 * Holds the window bounds and the last use time, read from and written to config.ini in the
	 * working directory.
	 */
	private Properties properties;
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as 0,0 with 800x600 and is overwritten field by field with stored values in
	 * loadProperties.
	 */
	private Rectangle bounds;
	
	private GLCanvas canvas;
	private CanvasHandler canvasHandler;
	
	private JLabel help;	// text field to show descriptive text with help
	
	/**
	 * Control buttons will be inserted in this list.
	 * If the user wants to choose an and or a node, then all control buttons will 
	 * be disabled to prevent confusion.
	 */
	private LinkedList<JComponent> componentList;
	
	/**
	 * Shown again whenever the node action returns to NONE.
	 */
	private String helpText = "Drag the Mouse, to move the Camera. Use the mouse wheel to zoom. Double Click on a Node to make it the new Focus Node.";
	
	// if there is an action on a node, store it here:
	public static enum NodeAction {INSERT, EDIT, REMOVE, INSERT_EDGE, NONE};
	/**
	 * Pending action for the next clicked node; NONE means a click only changes the focus node.
	 */
	private static NodeAction nodeAction;
	/**
	 * First node picked during INSERT_EDGE; every call to setNodeAction resets it to null.
	 */
	private static Node selectedNode = null;
	
	private static GUI instance = null;

	public GUI(){
		instance = this;	// static access to the GUI from the node action methods
		componentList = new LinkedList<JComponent>();
		// Starting with NONE makes the first double click a refocus, not an edit.
		nodeAction = NodeAction.NONE;
		
		JPanel panel_left = new JPanel();
		panel_left.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipady = 5;
		// Spreads extra vertical space evenly over all rows of the left panel.
		c.weighty = 1.0;
		
		JPanel panel_right = new JPanel();
		panel_right.setLayout(new BorderLayout());
		
		// split left panel (control components) from right panel (OpenGL canvas):
		JSplitPane splituPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel_left, panel_right);
		this.getContentPane().add(splituPane);

		// load properties file:
		properties = new Properties();
		bounds = new Rectangle(0,0, 800, 600);
		// Must run after bounds holds its defaults, because they serve as fallbacks, and before
		// setBounds, so stored values take effect.
		loadProperties();
		this.setBounds(bounds);
		
		GLCapabilities cap = new GLCapabilities();
		canvas = new GLCanvas(cap);
		
		LinkedList<Drawable> drawList = new LinkedList<Drawable>();
		// Until a graph is loaded or generated, only the rings are drawn.
		drawList.add(new Rings());
		
		// One handler object does rendering and all input handling for the canvas.
		canvasHandler = new CanvasHandler(drawList);
		canvas.addGLEventListener(canvasHandler);
		canvas.addMouseMotionListener(canvasHandler);
		canvas.addMouseListener(canvasHandler);
		canvas.addMouseWheelListener(canvasHandler);
		canvas.addKeyListener(canvasHandler);
		canvas.setVisible(true);

		help = new JLabel(helpText);
		
		panel_right.add(help, BorderLayout.NORTH);
		// Added without a constraint, so BorderLayout puts the canvas in the center under the help
		// label.
		panel_right.add(canvas);
		

		
		/* Here follows the GUI definition: */
		
		JLabel labelNode = new JLabel("NODE");
		
		// gridy starts at GridBagConstraints.RELATIVE, which is -1, so this first increment puts
		// the label in row 0 and each later increment moves one row down.
		c.gridy++;
		// Labels fill their cell both ways; the fill is reset to HORIZONTAL for the controls that
		// follow.
		c.fill = GridBagConstraints.BOTH;
		panel_left.add(labelNode, c);
		c.fill = GridBagConstraints.HORIZONTAL;

		JButton btnInsert = new JButton("Insert");	// button lock GUI for inserting a node
		btnInsert.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				setNodeAction(NodeAction.INSERT);
			}
		});
		c.gridy++;
		panel_left.add(btnInsert, c);
		// Registered so setAllComponentsEnabled can lock it while a node action is pending.
		componentList.add(btnInsert);
		
		JButton btnEdit = new JButton("Edit");
		btnEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				setNodeAction(NodeAction.EDIT);
			}
		});
		c.gridy++;
		panel_left.add(btnEdit, c);
		componentList.add(btnEdit);

		JButton btnRemove = new JButton("Remove");
		btnRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				setNodeAction(NodeAction.REMOVE);
			}
		});
		c.gridy++;
		panel_left.add(btnRemove, c);
		componentList.add(btnRemove);
		
		JButton btnInsertEdge = new JButton("Insert Edge");
		btnInsertEdge.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				setNodeAction(NodeAction.INSERT_EDGE);
			}
		});
		c.gridy++;
		panel_left.add(btnInsertEdge, c);
		componentList.add(btnInsertEdge);
		
		c.gridy++;
		panel_left.add(new JSeparator(JSeparator.HORIZONTAL), c);

		JLabel labelManageData = new JLabel("MANAGE DATA");
		c.gridy++;
		c.fill = GridBagConstraints.BOTH;
		panel_left.add(labelManageData, c);
		c.fill = GridBagConstraints.HORIZONTAL;

		JButton btnLoad = new JButton("Load Graph");
		btnLoad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// FileDialog is modal, so the following getFile call only runs once the user has
				// closed the dialog.
				FileDialog fd = new FileDialog(GUI.this, "Load", FileDialog.LOAD);
				fd.setVisible(true);
				String file = fd.getFile();
				String dir = fd.getDirectory();
				
				// getFile returns null when the dialog is cancelled, leaving the current graph
				// untouched.
				if(file != null){
					GraphGenerator.Graph graph = GraphGenerator.Graph.loadAbsolute(dir + file);
					// Replaces the whole draw list, including new rings, before the visualization
					// restarts.
					canvasHandler.setDrawableList(generateDrawData(graph));
					new Visualization().start();
				}
			}
		});
		c.gridy++;
		panel_left.add(btnLoad, c);
		componentList.add(btnLoad);
		JButton btnSave = new JButton("Save Graph");
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				FileDialog fd = new FileDialog(GUI.this, "Save", FileDialog.SAVE);
				fd.setVisible(true);
				String file = fd.getFile();
				String dir = fd.getDirectory();
				
				// Saves the graph currently held by the visualization, not the last loaded file.
				if(file != null) GraphGenerator.Graph.saveAbsolute(dir + file, Visualization.getGraphProcessing());
			}
		});
		c.gridy++;
		panel_left.add(btnSave, c);
		componentList.add(btnSave);

		JButton btnGenerateRandom = new JButton("Generate Random"); // Generate a random graph
		btnGenerateRandom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				GraphGenerator.Graph graph = GraphGenerator.GenerateRandomGraph_constNodeSize(20, 1);
				// A generated graph takes the same path as a loaded one.
				canvasHandler.setDrawableList(generateDrawData(graph));
				new Visualization().start();
			}
		});
		c.gridy++;
		panel_left.add(btnGenerateRandom, c);
		componentList.add(btnGenerateRandom);
		
		c.gridy++;
		panel_left.add(new JSeparator(JSeparator.HORIZONTAL), c);

		JLabel labelChangeView = new JLabel("CHANGE VIEW");
		c.gridy++;
		c.fill = GridBagConstraints.BOTH;
		panel_left.add(labelChangeView, c);
		c.fill = GridBagConstraints.HORIZONTAL;

		JLabel labelZoom = new JLabel("Scale Rings");
		c.gridy++;
		panel_left.add(labelZoom, c);
		
		// The slider covers 1 to 100 and is divided by 10, giving scalings of 0.1 to 10.0; a
		// current scaling of 2.5 starts the knob at 25.
		JSlider btnZoom = new JSlider(1, 100, (int) (Visualization.getRingScaling()*10));
		btnZoom.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Visualization.setRingScaling(((JSlider) e.getSource()).getValue()/10f);
				// Runs on every slider change, so each intermediate value is applied while
				// dragging.
				Visualization.setNodesInstantlyToNewPos();
			}
		});
		c.gridy++;
		panel_left.add(btnZoom, c);
		componentList.add(btnZoom);

		JLabel labelSkewness = new JLabel("Disort Rings");
		c.gridy++;
		panel_left.add(labelSkewness, c);

		// Range 10 to 20 divided by 10 gives values from 1.0 to 2.0.
		JSlider btnSkewness = new JSlider(10, 20, (int) (Visualization.getRingDisort() * 10));
		btnSkewness.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Visualization.setRingDisort(((JSlider) e.getSource()).getValue()/10f);
				Visualization.setNodesInstantlyToNewPos();
			}
		});
		c.gridy++;
		panel_left.add(btnSkewness, c);
		componentList.add(btnSkewness);

		JLabel labelAnimationSpeed = new JLabel("Animation Time");
		c.gridy++;
		panel_left.add(labelAnimationSpeed, c);

		// Each slider step is 100000000 timing units: a value of 5 sets 500000000, and the initial
		// position divides the current timing by the same factor, truncating any remainder.
		JSlider btnAnimationSpeed = new JSlider(0, 100, (int) (Visualization.getAnimationTiming()/100000000L));
		btnAnimationSpeed.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Visualization.setAnimationTiming((long) (((JSlider)e.getSource()).getValue() * 100000000F));
			}
		});
		c.gridy++;
		panel_left.add(btnAnimationSpeed, c);
		componentList.add(btnAnimationSpeed);

		JCheckBox showNameTags = new JCheckBox("show Names");
		// Starts from the handler's current static flag.
		showNameTags.setSelected(CanvasHandler.isShowText());
		showNameTags.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CanvasHandler.setShowText(((JCheckBox) e.getSource()).isSelected());
			}
		});
		c.gridy++;
		panel_left.add(showNameTags, c);
		componentList.add(showNameTags);
		JCheckBox showNoneTreeEdges = new JCheckBox("show None-Tree Edges");
		showNoneTreeEdges.setSelected(true);
		showNoneTreeEdges.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Edge.setDrawNoneTreeEdges(((JCheckBox) e.getSource()).isSelected());
			}
		});
		c.gridy++;
		panel_left.add(showNoneTreeEdges, c);
		componentList.add(showNoneTreeEdges);

		// Closing the window stores the current bounds before the JVM exits; the empty methods
		// only satisfy the interface.
		this.addWindowListener(new WindowListener() {
			@Override	public void windowActivated(WindowEvent e) {}
			@Override	public void windowClosed(WindowEvent e) {}
			@Override
			public void windowClosing(WindowEvent e) {
				saveProperties();
				System.exit(0);
			}
			@Override	public void windowDeactivated(WindowEvent e) {}
			@Override	public void windowDeiconified(WindowEvent e) {}
			@Override	public void windowIconified(WindowEvent e) {}
			@Override	public void windowOpened(WindowEvent e) {}
		});
	}

	
	// construct GUI
	public static void main(String[] args) {
		GUI gui = new GUI();
		// The main thread then loops forever, asking the canvas to update on each pass.
		gui.setVisible(true);
		
		while(true) gui.update();
	}

	
	private void saveProperties() {
		// Stored as epoch milliseconds; loadProperties prints it in local time on the next start.
		properties.setProperty("last_used", Long.toString(System.currentTimeMillis()));
		properties.setProperty("window_pos_x", Integer.toString(this.getBounds().x));
		properties.setProperty("window_pos_y", Integer.toString(this.getBounds().y));
		properties.setProperty("window_width", Integer.toString(this.getBounds().width));
		properties.setProperty("window_height", Integer.toString(this.getBounds().height));

		// The stream is closed by try-with-resources; write errors are only printed, so the exit
		// still happens.
		try (FileOutputStream out = new FileOutputStream("config.ini")) {
			properties.store(out, "Configuration of AEODGWRL");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void loadProperties() {
		// On a first run the file is missing; the stack trace is printed and the defaults in
		// bounds are kept.
		try (FileInputStream in = new FileInputStream("config.ini")) {
			properties.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// without a stored configuration the default bounds are kept
		String lastUsed = properties.getProperty("last_used");
		if(lastUsed != null){
			long dtMili = Long.parseLong(lastUsed);
			Date dt = new Date(dtMili);
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			int sec = cal.get(Calendar.SECOND);
			int min = cal.get(Calendar.MINUTE);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar months start at 0, so January prints as 1.
			int month = cal.get(Calendar.MONTH) + 1;	// Calendar months are zero based
			int year = cal.get(Calendar.YEAR);
			System.out.println("Last used: " + hour + ":" + min + ":" + sec
					+ " " + day + "." + month + "." + year);
		}

		// Each key falls back to the current bounds value as a string, so a missing key leaves
		// that field unchanged.
		bounds.x = Integer.parseInt(properties.getProperty("window_pos_x", Integer.toString(bounds.x)));
		bounds.y = Integer.parseInt(properties.getProperty("window_pos_y", Integer.toString(bounds.y)));
		bounds.width = Integer.parseInt(properties.getProperty("window_width", Integer.toString(bounds.width)));
		bounds.height = Integer.parseInt(properties.getProperty("window_height", Integer.toString(bounds.height)));
	}
	
	/**
	 * Update the GUI and its components.
	 */
	public void update(){
		canvas.update(null);
	}
	
	
	/**
	 * Enable or disable all control components this way the user gets a feedback
	 * if he enters an multi step interaction with the system.
	 * @param enabled	enable (true) or disable (false) all control components
	 */
	public void setAllComponentsEnabled(boolean enabled){
		// Walks every registered control; labels and separators are not in the list and stay
		// enabled.
		Iterator<JComponent> iterator = componentList.iterator();
		while(iterator.hasNext()) iterator.next().setEnabled(enabled); 
	}
	
	/**
	 * Convert a Graph to a List of drawable Objects and return it.
	 * This method also prepares the visualization for a new graph.
	 * @param graph
	 * @return the converted graph
	 */
	private LinkedList<Drawable> generateDrawData(GraphGenerator.Graph graph){
		// getFirst below needs LinkedList, hence the cast.
		LinkedList<Node> nodeList = (LinkedList<Node>) graph.getNodeList();
		HashMap<Integer, LinkedList<Node>> neighborList = graph.getNeighbors();	// adjacent Nodes for each Node
		LinkedList<Drawable> drawableList = new LinkedList<Drawable>();

		// Rings come first in the list, followed by all edges and then the nodes.
		drawableList.add(new Rings());
		
		// calculate edges:
		Iterator<Node> nodeIT = nodeList.iterator();
		while(nodeIT.hasNext()){
			Node node = nodeIT.next();
			
			// Looks up neighbors by node ID and adds one Edge per entry of that node's neighbor
			// list.
			Iterator<Node> nghbr = neighborList.get(node.getID()).iterator();
			while(nghbr.hasNext()){
				Node nghbrNode = nghbr.next();
				drawableList.add(new Edge(node, nghbrNode));
			}
		}
		
		// generate nodes NOTE: The focus Node is always the first one in the list
		Visualization.setFocusNode(nodeList.getFirst());
		
		// prepare treeview
		Visualization.getGraphProcessing().generateTree(Visualization.getFocusNode());
		
		// add nodes to visualization:
		Iterator<Node> nodeITDF = nodeList.iterator();
		// The focus node is set and the tree generated from it before any node is added, since the
		// tree is built from that node.
		while(nodeITDF.hasNext()){
			Node node = nodeITDF.next();
			
			// Nodes whose own neighbor list is empty are not added to the draw list.
			if(node.getNeighbors().size() == 0) continue;
			
			// random start position and ring:
			node.setAngle((float) (Math.random()*Math.PI*2));
			node.setOldAngle((float) (Math.random()*Math.PI*2));
			node.setRing((int) (Math.random()*10));
			node.setOldRing((int) (Math.random()*10));
			
			drawableList.add(node);
		}
		
		return drawableList;
		
	}
	
	/**
	 * 
	 * @param na Action the next selected node should do with the mouse
	 */
	public static void setNodeAction(NodeAction na){
		nodeAction = na;
		// Clearing here discards a half finished edge selection whenever the action changes.
		selectedNode = null;
		
		// Moves keyboard focus to the canvas, whose key listener is the canvas handler, so key
		// presses such as the ESC named in the help texts reach it.
		instance.canvas.requestFocus();
		
		switch(nodeAction){
		case INSERT:
			// With no focus node, as in an empty view, no father can be clicked, so a root node
			// with ID maxID + 1 is created at once; the modal dialog returns only after editing,
			// then the node becomes the focus.
			if(Visualization.getFocusNode() == null){
				Node node = new Node(Node.maxID+1, 1, "new node", "default.png");
				new NodeAttributeDialog(instance, node);
				Visualization.setFocusNode(node);
				setNodeAction(NodeAction.NONE);
				node.init(null);
				instance.canvasHandler.addDrawable(node);
			} else {
				// Otherwise the controls stay locked until a father is double clicked or the
				// action is cancelled.
				instance.setAllComponentsEnabled(false);
				instance.help.setText("Double Click on the node you want to be the father of the new node. Press ESC to cancel.");
			}
			break;
		case EDIT:
			instance.setAllComponentsEnabled(false);
			instance.help.setText("Double Click on a node to edit it. Press ESC to cancel.");
			break;
		case REMOVE:
			instance.setAllComponentsEnabled(false);
			instance.help.setText("Double Click on the node you want to remove. Press ESC to cancel.");
			break;
		case INSERT_EDGE:
			instance.setAllComponentsEnabled(false);
			instance.help.setText("Double Click on the first of two nodes. Press ESC to cancel.");
			break;
		case NONE:
			// Unlocks the controls and restores the default help text after any completed or
			// cancelled action.
			instance.setAllComponentsEnabled(true);
			instance.help.setText(instance.helpText);
			break;
		default:
			// not handled cases:
			break;
		}
	}
	
	/**
	 * Select the node at the position pos (if possible), and perform an action with that node.
	 * @param pos 2D position of the mouse where the click occurred
	 */
	public static void selectNodeAndPerformNodeAction(Vector2 pos){
		// A click that hits no node returns early, leaving the pending action active.
		Node node = Visualization.getNodeAt(pos);
				
		if(node == null) return;
		
		switch(nodeAction){
		case INSERT:
			// create Node:
			Node child = new Node(Node.maxID+1, 1, "new node", "default.png");
			// set newly created Node to the position of the father:
			child.setPosition(node.getPosition().x, node.getPosition().y);
			// The child starts at its father's position, angle and ring, so it appears beside the
			// father.
			child.setAngle(node.getAngle());
			child.setRing(node.getRing());
			// The dialog is modal, so addChild only runs after the user has closed it.
			new NodeAttributeDialog(instance, child);
			Visualization.getGraphProcessing().addChild(child, node);
			new Visualization().start();
			setNodeAction(NodeAction.NONE);
			child.init(null); // set the node to the given location
			instance.canvasHandler.addDrawable(child);
			
			// add edge to Father:
			instance.canvasHandler.addDrawableBeforeFirst(new Edge(child, node));
			break;
		case EDIT:
			// The action is reset before the dialog opens, so the controls are unlocked again once
			// it closes.
			setNodeAction(NodeAction.NONE);
			new NodeAttributeDialog(instance, node);
			break;
		case REMOVE:
			// Removing the focus node clears the focus and does not restart the visualization; any
			// other node's subtree is removed and the view restarted.
			if(node == Visualization.getFocusNode()){
				Visualization.setFocusNode(null);
				Visualization.getGraphProcessing().removeSubtree(node);
				setNodeAction(NodeAction.NONE);
			} else {
				Visualization.getGraphProcessing().removeSubtree(node);
				new Visualization().start();
				setNodeAction(NodeAction.NONE);
			}
			break;
		case INSERT_EDGE:
			if(selectedNode == null) {	// first node selected
				selectedNode = node;
				instance.help.setText("Double Click on the second node. Press ESC to cancel.");
			} else {
				// Picking the first node again is ignored and the action keeps waiting for a
				// different second node.
				if(selectedNode == node) return; 	// prevent connecting one node with itself
				
				// second node selected
				Visualization.getGraphProcessing().addEdge(node, selectedNode);
				new Visualization().start();
				// add edge to canvas:
				instance.canvasHandler.addDrawableBeforeFirst(new Edge(selectedNode, node));
				setNodeAction(NodeAction.NONE);
				selectedNode = null;
			}
			break;
		case NONE:
			// if no action is selected and node is not focus node,
			// select clicked node as new focus node:
			if(node != Visualization.getFocusNode()) {
				Visualization.setFocusNode(node);
				new Visualization().start();
			}		
			break;
		default:
			// not handled cases:
			break;
	}	
		
	}
}
