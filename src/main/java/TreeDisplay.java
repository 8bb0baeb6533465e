import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeDisplay extends JFrame implements TreeSelectionListener,
		ItemListener, ComponentListener {
	private static final int XSIZE = 600;
	private static final int YSIZE = 600;
	private JTree gTree; // JTree for group tree display
	private DefaultTreeModel gTreeModel; // model for gTree
	private DefaultMutableTreeNode gRoot; // root node for gTree
	private JScrollPane gScroll; // scroll pane for gTree
	private JTree mTree; // JTree for matriline tree display
	private DefaultTreeModel mTreeModel; // model for mTree
	private DefaultMutableTreeNode mRoot; // root node for mTree
	private JScrollPane mScroll; // scroll pane for mTree
	private JTree rTree; // JTree for relation tree display
	private DefaultTreeModel rTreeModel; // model for rTree
	private DefaultMutableTreeNode rRoot; // root node for rTree
	private JScrollPane rScroll; // scroll pane for rTree
	private Box buttonBox; // box to contain the radio buttons
	private ButtonGroup buttonGroup; // group of buttons for determining which
										// JScrollPane is shown
	private JRadioButton gButton; // radio button for group tree
	private JRadioButton mButton; // radio button for matriline tree
	private Box treeBox; // box to contain the two trees depending on which
							// radio button is selected
	private Box gmBox; // box to contain the two previous boxes
	private JLabel label; // label at bottom for whale info
	private JComboBox fontSizeCombo;
	private WhaleModel model; // model of simulation
	private HashMap<Integer, Group> groupMap; // groupMap from WhaleModel
	private WhaleAgent selectedWhale;

	/**
	 * private inner class for whale tree node cell renderer
	 * 
	 * any whale that lies in the gTree, rTree, or mTree is actually the same
	 * whale in different tree nodes, only rendered in the same color as the
	 * other trees
	 */
	private class WhaleTreeRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			WhaleMutableTreeNode n; // a node in the tree
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);
			// Group labels, branch titles, "<None>" placeholders and the plain roots are drawn
			// black. Only whale nodes take their group color.
			if (value instanceof WhaleMutableTreeNode) {
				// if the node is a WhaleMutableTreeNode, we cast it and check
				// to see if its data is a WhaleAgent
				// this is because the nodes themselves are not whales, just
				// nodes whose data are whales
				n = (WhaleMutableTreeNode) value;
				if (n.getData() instanceof WhaleAgent)
					// if its a whale we set its color to the color of the whale
					setForeground(((WhaleAgent) n.getData()).getGroupIDColor());
				else
					setForeground(Color.BLACK);
			} else
				// else if the node is not a whale we set the color to be black
				setForeground(Color.BLACK);
			setSize(getSize().width, 6);
			setIcon(null);
			return this;
		}
	}

	private boolean inValueChanged_flag = false;

	/**
	 * constructor to create the TreeDisplay, creates all the Boxes, trees,
	 * models, etc. that is contained in the window and assigns components to
	 * certain locations
	 * 
	 * @param m
	 *            model to be displayed
	 */
	public TreeDisplay(WhaleModel m) {
		// One renderer instance serves all three trees, so a whale is drawn in the same color
		// wherever it appears.
		WhaleTreeRenderer renderer = new WhaleTreeRenderer(); // the
																// WhaleTreeRenderer
																// created
																// above

		// initialize model and display settings
		model = m;
		groupMap = model.getGroupMap();
		setSize(XSIZE, YSIZE);
		setTitle("Killer Whale Tree Display");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// With no layout manager, every child has zero bounds until componentResized places it.
		// componentShown calls it for the first showing.
		setLayout(null);

		// initialization of gTree, gTreeModel and gRoot
		gRoot = new DefaultMutableTreeNode();
		gTreeModel = new DefaultTreeModel(gRoot);
		gTree = new JTree(gTreeModel);
		gTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		gTree.addTreeSelectionListener(this);
		gTree.setRootVisible(false); // do not show root node
		gTree.setCellRenderer(renderer); // set the cell renderer to the
											// WhaleTreeRenderer
		gTree.setOpaque(true);
		gTree.setShowsRootHandles(true);

		// initialization of mTree, mTreeModel and mRoot
		mRoot = new DefaultMutableTreeNode();
		mTreeModel = new DefaultTreeModel(mRoot);
		mTree = new JTree(mTreeModel);
		mTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		mTree.addTreeSelectionListener(this);
		mTree.setRootVisible(false); // do not show root node
		mTree.setCellRenderer(renderer); // set the cell renderer to the
											// WhaleTreeRenderer
		mTree.setOpaque(true);
		mTree.setShowsRootHandles(true);

		// initialize rTree, rTreeModel and rRoot
		rRoot = new DefaultMutableTreeNode();
		rTreeModel = new DefaultTreeModel(rRoot);
		rTree = new JTree(rTreeModel);
		rTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		rTree.addTreeSelectionListener(this);
		rTree.setRootVisible(false); // do not show root node
		rTree.setCellRenderer(renderer); // set the cell renderer to the
											// WhaleTreeRenderer
		rTree.setOpaque(true);

		// initialize radio buttons and put them in their places (these control
		// which type of tree shows above the right pane)
		buttonBox = new Box(BoxLayout.X_AXIS); // box to place a container for
											// the radiobuttons
		buttonGroup = new ButtonGroup(); // button group for the gTree and mTree
											// radio buttons
		gButton = new JRadioButton("Groups"); // sets the buttons to their
												// labels and adds them to the
												// box
		gButton.addItemListener(this);
		buttonBox.add(gButton);
		buttonGroup.add(gButton);
		mButton = new JRadioButton("Matrilines", true);
		mButton.addItemListener(this);
		buttonBox.add(mButton);
		buttonGroup.add(mButton);

		// initialize the original scroll panes
		gScroll = new JScrollPane(gTree);
		mScroll = new JScrollPane(mTree);

		// initialize the treeBox
		treeBox = new Box(BoxLayout.X_AXIS);

		treeBox.add(mScroll); // add mScroll

		// add the buttonBox and the treeBox
		add(buttonBox);
		add(treeBox);

		add(fontSizeCombo = new JComboBox(new String[] { "1 point", "2 point",
				"4 point", "6 point", "8 point", "11 point" }));
		// Index 5 is "11 point", the starting size.
		fontSizeCombo.setSelectedIndex(5);
		fontSizeCombo.addItemListener(this);

		// initialize rScroll
		rScroll = new JScrollPane(rTree);

		// initialize label
		label = new JLabel("There is no whale currently selected.");

		add(rScroll); // add rScroll
		add(label); // add label

		addComponentListener(this); // add component listener this

		// Group.gTree is static, so the most recently constructed TreeDisplay is the one that
		// receives Group updates.
		Group.gTree = this; // set TreeDisplay reference in Group class
	}

	/**
	 * processes whenever the tree selection is changed
	 * 
	 * when you click on a node in either a tree, this function controls which
	 * whale is selected (the same whale is also selected in the other two
	 * trees), and also calculates what type of node you have selected, and
	 * expands all of a Group's children if a Group was clicked
	 * 
	 * will not process if the path was removed from the selection
	 * 
	 * @param e
	 *            the TreeSelectionEvent, all the information of which node was
	 *            selected, etc.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Selection changes also report removed paths, for example from clearSelection in
		// selectWhaleInTree. Only a newly added path should drive the display.
		if (!e.isAddedPath()) // this ensures a deselected path doesn't get
								// processed
			return;

		// All three trees share this listener, and selectWhaleInTree below calls setSelectionPath
		// on the other trees, which fires valueChanged again synchronously. The flag turns those
		// nested calls into no-ops, so the cross-selection runs only once per user click.
		if (inValueChanged_flag) // ensures this function isn't re-entered
									// while it selects in the other trees.
									// the flag is set false at the end of
									// the function
			return;
		inValueChanged_flag = true;

		WhaleMutableTreeNode n = null; // a node in one of the three trees
		TreePath path = e.getPath(); // the path that caused the event to happen
		// The first element of the path is the tree's root, and each tree has its own root object,
		// so comparing it tells which of the three trees sent the event.
		Object r = path.getPath()[0]; // the root node of the path

		// if these conditions are met then you have clicked on a node in particular tree
		if (r == gRoot)
			n = (WhaleMutableTreeNode) gTree.getLastSelectedPathComponent();
		else if (r == mRoot)
			n = (WhaleMutableTreeNode) mTree.getLastSelectedPathComponent();
		else if (r == rRoot)
			n = (WhaleMutableTreeNode) rTree.getLastSelectedPathComponent();

		WhaleAgent w; // whale of the node
		// Reselecting the whale that is already selected does nothing, so the relation tree is not
		// rebuilt and the other trees are not reselected.
		if (n != null && n.getData() instanceof WhaleAgent
				&& (w = (WhaleAgent) n.getData()) != null && w != selectedWhale) {
			// if a node was selected, that node's data is a WhaleAgent, the
			// WhaleAgent is not null, and the WhaleAgent is not the previous
			// whale selection
			selectedWhale = w; // set the selectedWhale of this class
			label.setText(w.toString()); // set the label's text
			buildRelationTree(w); // build rTree based on new whale selection
			// the following selects the selected whale in the other two trees
			if (r == rRoot) { // rTree had a selection
				selectWhaleInTree(gTree, gRoot); // selects in gTree
				selectWhaleInTree(mTree, mRoot); // selects in mTree
			} else if (r == gRoot) { // gTree had a selection
				selectWhaleInTree(mTree, mRoot); // selects in mTree
			} else if (r == mRoot) { // mTree had a selection
				selectWhaleInTree(gTree, gRoot); // selects in gTree
			}
		} else { // if the node is not a WhaleAgent
			Group g;
			if (n != null && n.getData() instanceof Group
					&& (g = (Group) n.getData()) != null) // if the node's data
															// is a group
				expandNode(n); // expand all of the Group's children
		}

		inValueChanged_flag = false; // flag = false at the end of the function
	}

	/**
	 * processes whenever a radio button or combo box selection is changed
	 * 
	 * if a radio button was selected, depending which radio button it was,
	 * either the group tree or matriline tree is displayed
	 * 
	 * if the combo box selection was changed, the font size changes depending
	 * on which value was selected
	 * 
	 * @param e the ItemEvent, all the information of which radio button or combo box was chosen
	 */
	public void itemStateChanged(ItemEvent e) {
		Object o = e.getItemSelectable(); // either a radio button or combo box
											// was selected

		// checks to see if either radio button was selected, if they were then
		// change the tree displayed
		if (o == mButton) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				treeBox.add(mScroll);
				treeBox.validate();
			} else
				treeBox.remove(mScroll);
		} else if (o == gButton) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				treeBox.add(gScroll);
				// gTree may change while its pane is not shown, so the model is reloaded before
				// the pane becomes visible.
				gTreeModel.reload();
				treeBox.validate();
			} else
				treeBox.remove(gScroll);
		} else if (o == fontSizeCombo // if the combo box's selection changed
				&& e.getStateChange() == ItemEvent.SELECTED) { // if it was to a
																// selection
			Font f = mTree.getFont(); // get the font
			// Uses the leading number of the item text, for example "11 point" gives size 11.
			// rTree keeps its own font.
			f = new Font(f.getName(), f.getStyle(), Integer.parseInt(e.getItem() // change
							.toString().split(" ", 2)[0])); // the font's size
			mTree.setFont(f); // set new font
			gTree.setFont(f);
		}
	}

	/**
	 * processes weh the frame is resized, updates the positions of the
	 * components
	 * 
	 * @param e the ComponentEvent
	 */
	public void componentResized(ComponentEvent e) {
		// initialize values based on width and height of content pane
		int width = getContentPane().getWidth();
		int height = getContentPane().getHeight();
		int labelHeight = 50;
		int rScrollHeight = height - labelHeight;
		// The relation pane has a fixed width of XSIZE / 3 = 200 no matter how wide the window is.
		// For a content pane 584 wide, the left side gets 384.
		int rScrollWidth = XSIZE / 3;
		int gmBoxWidth = width - rScrollWidth;
		int buttonBoxHeight = (int) buttonBox.getPreferredSize().getHeight();
		int fontSizeComboHeight = (int) fontSizeCombo.getPreferredSize()
				.getHeight();
		// The tree box fills what is left above the bottom 50-pixel label after the button row and
		// the font combo. For a content pane 562 high, that is 512 minus both preferred heights.
		int treeBoxHeight = rScrollHeight - buttonBoxHeight
				- fontSizeComboHeight;

		// set bounds
		buttonBox.setBounds(0, 0, gmBoxWidth, buttonBoxHeight);
		treeBox.setBounds(0, buttonBoxHeight, gmBoxWidth, treeBoxHeight);
		fontSizeCombo.setBounds(0, rScrollHeight - fontSizeComboHeight,
				gmBoxWidth, fontSizeComboHeight);
		rScroll.setBounds(gmBoxWidth, 0, rScrollWidth, rScrollHeight);
		label.setBounds(0, rScrollHeight, width, labelHeight);

		validate(); // validate to actually reposition
	}

	/**
	 * processes weh the frame becomes shown, updates the positions of the
	 * components
	 * 
	 * @param e the ComponentEvent
	 */
	public void componentShown(ComponentEvent e) {
		componentResized(e);
	}

	// do nothing on these events
	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}



	/**
	 * rebuilds the matriline tree from the model's agents
	 * 
	 */
	public void buildMatrilines() {
		// Rebuilds the top level from scratch. A whale is a root only if it is alive and no
		// ancestor at any depth is alive. Its living descendants stay under it through their own
		// mTreeNode parents.
		mRoot.removeAllChildren(); // remove all of the children of the
									// matriline tree
		for (WhaleAgent w : model.getAgentList()) { // this iterator adds all
													// alive whales without a
													// living ancestor to the
													// mTree root
			if (w.isAlive() && !hasLivingAncestor(w))
				mRoot.add(w.mTreeNode);
		}
		mTreeModel.reload(mRoot); // reloads everything in mTree
	}

	/**
	 * function called if a whale's age or status changes
	 * 
	 * @param w whale who's age or status changed
	 */
	public void updateWhale(WhaleAgent w) {
		try {
			// Only a dead whale sitting directly under mRoot is taken out. Its living children
			// become new roots. Any other change only relabels the node.
			if (w.mTreeNode.getParent() == mRoot && !w.isAlive()) {
				w.mTreeNode.removeFromParent(); // removes dead whale from tree
				addLivingChildrenToRoot(w); // adds the whale's still alive
											// children to root
				mTreeModel.reload(mRoot);
			} else
				// only the changed whale's node label needs to be updated
				mTreeModel.nodeChanged(w.mTreeNode);

			// updates rTree info
			if (selectedWhale != null && w != selectedWhale) {
				// rRoot's children are always in the order buildRelationTree adds them: 0 is
				// Ancestors, 1 is Siblings, 2 is Children.
				if (w.getParent() == selectedWhale) // updates children
												// branch
					rTreeModel.reload(rRoot.getChildAt(2));
				else if (w.getParent() == selectedWhale.getParent()) // updates
																	// siblings
																	// branch
					rTreeModel.reload(rRoot.getChildAt(1));
				else { // updates ancestors branch
					WhaleAgent a = selectedWhale.getParent();
					// Walks the whole ancestor chain of the selected whale. The ancestors branch
					// is refreshed if w appears anywhere in it.
					while (a != null) {
						if (w == a) {
							rTreeModel.reload(rRoot.getChildAt(0));
						}
						a = a.getParent();
					}
				}
			} else if (selectedWhale != null && w == selectedWhale)
				label.setText(w.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * removes a group from gTree
	 * 
	 * @param child the group to be removed
	 */
	public void removeGroup(Group child) {
		try {
			gTreeModel.removeNodeFromParent(child.treeNode); // remove treeNode
																// of the child
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * adds a group to gTree
	 * 
	 * @param g the group to be added
	 */
	public void addGroup(Group g) {
		// The group's node is appended as the last child of the hidden root.
		gTreeModel.insertNodeInto(g.treeNode, gRoot, gRoot.getChildCount()); // adds
																				// the
																				// group's
																				// treeNode
																				// to
																				// gRoot
		if (gRoot.getChildCount() == 1)
			gTreeModel.reload();
	}

	/**
	 * adds a group to another group
	 * 
	 * @param child group to be put inside
	 * @param g group to contain child
	 */
	public void addGroup(Group child, Group g) {
		gTreeModel.insertNodeInto(child.treeNode, g.treeNode, g.treeNode
				.getChildCount()); // adds the child's treenode to the
									// parent's treenode
	}

	/**
	 * removes a whale from its group
	 * 
	 * @param w the whale to be removed
	 */
	public void removeWhale(WhaleAgent w) {
		gTreeModel.removeNodeFromParent(w.gTreeNode); // removes the whale's
														// node from gTree
	}

	/**
	 * adds a whale to a group
	 * 
	 * @param w the whale to be added
	 * @param g the whale's destination group
	 */
	public void addWhale(WhaleAgent w, Group g) {
		gTreeModel.insertNodeInto(w.gTreeNode, g.treeNode, g.treeNode
				.getChildCount()); // adds the whale's treenode to the group's
									// treenode
	}

	/**
	 * expands every child of a node recursively in gTree
	 * 
	 * @param g the node to be expanded
	 */
	public void expandNode(WhaleMutableTreeNode g) {
		// expandPath needs the full path from the root, which getPath on the node supplies.
		gTree.expandPath(new TreePath(g.getPath()));
		int children = g.getChildCount();
		for (int i = 0; i < children; i++)
			expandNode((WhaleMutableTreeNode) g.getChildAt(i));
	}

	/**
	 * expands every node recursively on the entire gTree
	 */
	public void expandNode() {
		int children = gRoot.getChildCount();
		for (int i = 0; i < children; i++)
			expandNode((WhaleMutableTreeNode) gRoot.getChildAt(i));
	}

	/**
	 * adds a child whale to it's parent in the mTree (called whenever a whale
	 * gives birth)
	 * 
	 * @param w the newborn whale
	 */
	public void addChild(WhaleAgent w) {
		// A newborn is expected to have a parent. A whale with no parent makes getParent() null
		// here.
		mTreeModel.reload(w.getParent().mTreeNode); // reloads the parent
		if (selectedWhale != null) {
			// A newborn can only be a child or a sibling of the selected whale, never its
			// ancestor, so only those two branches are touched.
			if (w.getParent() == selectedWhale) { // adds to children branch
				if (selectedWhale.getOffspring().size() == 1) // the first child replaces "<None>"
					((DefaultMutableTreeNode) rRoot.getChildAt(2)).removeAllChildren();
				((DefaultMutableTreeNode) rRoot.getChildAt(2))
						.add(new WhaleMutableTreeNode(w));
				rTreeModel.reload(rRoot.getChildAt(2));
			} else if (w.getParent() == selectedWhale.getParent()) { // adds to
																		// siblings
																		// branch
				if (w.getParent().getOffspring().size() == 2) // the first sibling replaces "<None>"
					((DefaultMutableTreeNode) rRoot.getChildAt(1)).removeAllChildren();
				((DefaultMutableTreeNode) rRoot.getChildAt(1))
						.add(new WhaleMutableTreeNode(w));
				rTreeModel.reload(rRoot.getChildAt(1));
			}
		}
	}

	/**
	 * rebuilds the relation tree when a new whale selection
	 * 
	 * @param w the new whale selection
	 */
	private void buildRelationTree(WhaleAgent w) {
		WhaleMutableTreeNode p = new WhaleMutableTreeNode("Ancestors");
		WhaleMutableTreeNode s = new WhaleMutableTreeNode("Siblings");
		WhaleMutableTreeNode c = new WhaleMutableTreeNode("Children");

		rRoot.removeAllChildren(); // remove everything from the tree

		if (w.getParent() != null) {
			WhaleAgent a = w.getParent();
			while (a != null) {
				p.add(new WhaleMutableTreeNode(a)); // add every ancestor of w
													// to ancestors branch
				a = a.getParent();
			}
			// More than one offspring means w has at least one sibling. Otherwise the branch gets
			// a "<None>" placeholder so it is never empty.
			if (w.getParent().getOffspring().size() > 1) {
				for (WhaleAgent i : w.getParent().getOffspring()) {
					if (i != w)
						s.add(new WhaleMutableTreeNode(i)); // adds all of w's
															// siblings to
															// siblings branch
				}
			} else {
				s.add(new WhaleMutableTreeNode("<None>"));
			}
		} else {
			p.add(new WhaleMutableTreeNode("<None>"));
			s.add(new WhaleMutableTreeNode("<None>"));
		}

		rRoot.add(p);
		rRoot.add(s);

		if (w.getOffspring().size() > 0) {
			for (WhaleAgent i : w.getOffspring())
				c.add(new WhaleMutableTreeNode(i)); // adds all of w's children
													// to children branch
		} else {
			c.add(new WhaleMutableTreeNode("<None>"));
		}

		rRoot.add(c);
		rTreeModel.reload(rRoot); // reloads rTree
		// reload collapses the rebuilt tree, so the three branches are expanded again afterwards.
		rTree.expandPath(new TreePath(p.getPath())); // expands the paths so you
														// can see the info
		rTree.expandPath(new TreePath(s.getPath()));
		rTree.expandPath(new TreePath(c.getPath()));
	}

	/**
	 * selects the selected whale in tree
	 * 
	 * @param tree the tree to be selected on
	 * @param root the root of the tree
	 */
	private void selectWhaleInTree(JTree tree, DefaultMutableTreeNode root) {
		// Breadth-first, stopping at the first node whose data is the selected whale. Clearing
		// first means that if the whale is absent from this tree, nothing stays selected.
		Enumeration subTree = root.breadthFirstEnumeration();
		tree.clearSelection();
		while (subTree.hasMoreElements()) {
			Object i = subTree.nextElement();
			if (i instanceof WhaleMutableTreeNode
					&& ((WhaleMutableTreeNode) i).getData() == selectedWhale) { // if
																				// the
																				// node
																				// was
																				// found
				TreePath path = new TreePath(((WhaleMutableTreeNode) i)
						.getPath()); // get the path...
				tree.setSelectionPath(path); // ...and select it
				tree.scrollPathToVisible(path); // ...and make sure it is in view
				break;
			}
		}
	}

	/**
	 * determines if a whale has a living ancestor (used for the mTree to ensure
	 * that all elders are always at the root)
	 * 
	 * @param w whale to check
	 * @return true if there is a living ancestor
	 */
	private boolean hasLivingAncestor(WhaleAgent w) {
		// A dead parent does not end the search. A living grandparent or any earlier living
		// ancestor still counts.
		WhaleAgent a = w.getParent();
		while (a != null) {
			if (a.isAlive()) // if you find an ancestor that is still alive
				return true;
			a = a.getParent();
		}
		return false;
	}

	/**
	 * adds the living children of a whale to the root of the mTree (called when a whale dies so everyone is in its place)
	 * 
	 * @param w the whale
	 */
	private void addLivingChildrenToRoot(WhaleAgent w) {
		WhaleMutableTreeNode n;
		WhaleAgent a;
		// Each pass must take the first child off w's node, or the loop never ends. mRoot.add
		// moves a living child's node out of its old parent, and removeFromParent detaches a dead
		// one. A dead child's own living children are then lifted to the root recursively, so a
		// dead chain of any depth is skipped.
		while (w.mTreeNode.getChildCount() > 0) { // continually remove the first
													// child and place it in
													// root until all children
													// are moved
			n = (WhaleMutableTreeNode) w.mTreeNode.getFirstChild();
			if ((a = (WhaleAgent) n.getData()).isAlive()) // if the child is alive add it to the root
				mRoot.add(a.mTreeNode);
			else {
				a.mTreeNode.removeFromParent();
				addLivingChildrenToRoot(a);
			}
		}
	}
}
