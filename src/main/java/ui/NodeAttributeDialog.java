/*
 * Shows a modal dialog for editing one node's name, size and image, writing each change straight
 * into the node as the user makes it. The original name, image and size are copied first so
 * Cancel, or closing the window, can restore them. OK keeps the edits and restarts the
 * visualization only when the size changed. Because the dialog is modal and made visible at the
 * end of the constructor, the constructor does not return until the dialog is closed.
 */
package ui;

import data.Node;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import logic.Visualization;

/**
 * Callers in GUI rely on construction blocking until the dialog is closed.
 */
public class NodeAttributeDialog extends Dialog {
	// components where we want to get values from:
	JTextField name;
	JSlider size;
	JComboBox<String> image;
	
	String[] imagesStrings;
	
	Node node;
	// store values from node temporarily to reset them, 
	// if the user wants to cancel the operation:
	String tempName;
	/**
	 * Together with tempName and tempSize, these are the values Cancel writes back.
	 */
	String tempGraphic;
	float tempSize;
	
	private static final long serialVersionUID = 1L;

	public NodeAttributeDialog(Frame owner, final Node node){
		super(owner);
		// Makes setVisible at the end of the constructor block until dispose is called.
		this.setModal(true);
		
		this.node = node;
		tempName = node.getName();
		tempGraphic = node.getGraphic();
		tempSize = node.getSize();
		
		JPanel panel = new JPanel();
		setTitle("Edit Node with ID " + node.getID());
		add(panel);

		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipady = 5;
		c.weighty = 1.0;

		JLabel nameLabel = new JLabel("Name:");
		c.gridx = 0;
		c.gridy = 0;
		panel.add(nameLabel, c);

		name = new JTextField(node.getName());
		name.addKeyListener(new KeyListener() {
			@Override	public void keyTyped(KeyEvent e) { }
			@Override
			public void keyReleased(KeyEvent e) {
				// Updates the node's name after every released key, so the name changes live while
				// typing.
				NodeAttributeDialog.this.node.setName(((JTextField) e.getSource()).getText());
			}
			@Override	public void keyPressed(KeyEvent e) { }
		});
		c.gridx = 1;
		c.gridy = 0;
		panel.add(name, c);

		JLabel sizeLabel = new JLabel("Size:");
		c.gridx = 0;
		c.gridy = 1;
		panel.add(sizeLabel, c);

		// Slider values 0 to 1000 are divided by 100, giving sizes 0.0 to 10.0; a size of 1.5
		// starts the knob at 150.
		size = new JSlider(0, 1000, (int) (node.getSize()*100));
		size.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				NodeAttributeDialog.this.node.setSize(((JSlider) e.getSource()).getValue()/100f);
			}
		});
		c.gridx = 1;
		c.gridy = 1;
		panel.add(size, c);

		c.gridx++;
		JLabel imageLabel = new JLabel("Image:");
		c.gridx = 0;
		c.gridy = 2;
		panel.add(imageLabel, c);

		// File names in data/pics relative to the working directory, offered as image choices.
		imagesStrings = new File("data" + File.separator + "pics").list();
		image = new JComboBox<String>(imagesStrings);
		// Preselects the node's current image; if none matches, the box shows its first entry
		// while the node's graphic stays unchanged until the user picks one.
		for(int i = 0; i < imagesStrings.length; i++){
			if(imagesStrings[i].equals(node.getGraphic())) {
				image.setSelectedIndex(i);
				break;
			}
		}
		image.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				String selection = (String)((JComboBox<?>)event.getSource()).getSelectedItem();
				NodeAttributeDialog.this.node.setGraphic(selection);
			}
		});
		c.gridx = 1;
		c.gridy = 2;
		panel.add(image, c);

		c.gridx++;
		JButton ok = new JButton("OK");	// accept values and close dialog
		ok.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				// if size has changed, restart the visualization:
				NodeAttributeDialog.this.dispose();
				// Compares against the size copied at construction; a changed name or image alone
				// does not restart.
				if(tempSize != NodeAttributeDialog.this.node.getSize())
					new Visualization().start();
			}
		});
		c.gridx = 1;
		c.gridy = 3;
		panel.add(ok, c);

		c.gridx++;
		JButton cancel = new JButton("Cancel");	// reset values to initial state and close dialog
		cancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
				NodeAttributeDialog.this.node.setName(tempName);
				NodeAttributeDialog.this.node.setGraphic(tempGraphic);
				NodeAttributeDialog.this.node.setSize(tempSize);	
				NodeAttributeDialog.this.dispose();
			}
		});
		
		c.gridx = 0;
		c.gridy = 3;
		panel.add(cancel, c);
		addWindowListener(new WindowAdapter() {	// closing the window cancels, like the Cancel button
			@Override
			public void windowClosing(WindowEvent event) {
				// Routes window closing through the Cancel listener, so the original values are
				// restored.
				cancel.doClick();
			}
		});

		c.gridx++;

		this.pack();
		
		this.setVisible(true);
	}
 
}
