package com.installshield.product.wizardbeans;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Stack;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own TreeModel, cell renderer and mouse/key handler. Model nodes are ProductBeanNode
 * wrappers that are built fresh on every call, so JTree can match them only through
 * ProductBeanNode.equals.
 */
public class FeaturePanelSwingImpl
	extends DefaultSwingWizardPanelImpl 
	implements TreeModel, TreeCellRenderer, MouseListener, KeyListener {
	
	private JTree tree = null;
	private ProductTree productTree = createEmptyTree();
	private Vector treeListeners = new Vector();
	private JCheckBox lastCheckBox = null;
	private boolean clickStart = false;




/**
 * Registers the tree model listener.
 *
 * @param listener javax.swing.event.TreeModelListener the listener to register.
 */
public void addTreeModelListener(TreeModelListener listener) {
	treeListeners.addElement(listener);
}




/**
 * Builds the bean for use in the wizard builder.  This implementation registers 
 * the tree node class with the builder support.
 *
 * @param support com.installshield.wizard.WizardBuilderSupport the builder support.
 */
public void build(WizardBuilderSupport support) {
	super.build(support);

	try {
		// Registers the node class with the builder. A failure is logged and does not stop the
		// build.
		support.putClass(ProductBeanNode.class.getName());
	}
	catch (Exception e) {
		support.logEvent(this, "err", e);
	}
}
















/** 
 * Creates a GridBagConstraints, placing at the specified x grid location.
 */
private GridBagConstraints constrain(int gridx) {
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.gridx = gridx;
	return constraints;
}

/**
 * Creates an empty ProductTree.
 * @return com.installshield.product.ProductTree
 */
private ProductTree createEmptyTree() {
	try {
		return new ProductTree(new Product());		
	}	
	catch (OperationRejectedException e) {
		// Creating an empty tree from a new Product is not expected to be rejected, so a rejection
		// is raised as an Error.
		throw new Error();
	}
}














/**
 * This method is called when entering the panel.
 *
 * @param event com.installshield.wizard.WizardBeanEvent the event 
 * associated with the transition.
 */
public void entering(WizardBeanEvent event) {
	try {
		productTree = getFP().getProductTree();
	}
	catch (ServiceException e) {
		logEvent(this, "err", e);
		// A failing service leaves an empty tree rather than the previous one.
		productTree = createEmptyTree();
	}
	
	// The model object stays the same while productTree is replaced, so a structure-changed event
	// on the root makes JTree drop its cached rows. This must come before expand(), or the
	// expansion would apply to stale paths.
	fireTreeStructureChanged(this, new Object[] { getRoot() }, new int[0], new Object[0]);
	
	expand(productTree.getRoot());
	
	// Selects the first row so the space key has a target straight away.
	tree.setSelectionRow(0);
}


/** 
 * Expands the node of the specified bean and all nodes below it.
 */
private void expand(ProductBean bean) {
	Stack stack = new Stack();
	ProductBean child = bean;
	// Collects the bean and its ancestors. Popping the stack yields them root first, which is the
	// order TreePath needs.
	while (child != null) {
		stack.push(child);
		child = productTree.getParent(child);
	}
	
	Object[] path = new Object[stack.size()];
	for (int i = 0; i < path.length; i++) {
		path[i] = new ProductBeanNode((ProductBean)stack.pop());
	}
	
	tree.expandPath(new TreePath(path));
	
	// Recurses over every child in productTree, not just visible ones, so the whole subtree ends
	// up expanded.
	for (int i = 0; i < productTree.getChildCount(bean); i++) {
		expand(productTree.getChild(bean, i));
	}	
}












/**
 * Fires the tree model tree nodes changed event.
 */
private void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
	TreeModelEvent event = 
		new TreeModelEvent(source, path, childIndices, children);
	for (int i = 0; i < treeListeners.size(); ++i) {
		((TreeModelListener) treeListeners.elementAt(i)).treeNodesChanged(event);		
	}
}


/**
 * Fires the tree model tree structure changed event.
 */
private void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
	TreeModelEvent event = 
		new TreeModelEvent(source, path, childIndices, children);
	for (int i = 0; i < treeListeners.size(); ++i) {
		((TreeModelListener) treeListeners.elementAt(i)).treeStructureChanged(event);		
	}
}

/**
 * Returns the child node of <I>parent</I> at the specified <I>index</I>.
 * 
 * @param parent java.lang.Object the node.
 * @param index int index of the child.
 */
public Object getChild(Object parent, int index) {
	return new ProductBeanNode((ProductBean)getVisibleChildren(((ProductBeanNode)parent).bean)[index]);
}


/**
 * Returns the number of child nodes of the specified <I>parent</I>.
 * 
 * @param parent java.lang.Object the node
 */
public int getChildCount(Object parent) {
	return getVisibleChildren(((ProductBeanNode)parent).bean).length;
}











/**
 * Returns the wizard panel.
 * @return com.installshield.product.wizardbeans.FeaturePanel the wizard panel.
 */
private FeaturePanel getFP() {
	return (FeaturePanel)getPanel();
}


/**
 * Returns the index of the child node <I>child</I> among the shown children of <I>parent</I>.
 * 
 * @param parent java.lang.Object the node.
 * @param child java.lang.Object the child.
 * @return int index of the child node.
 */
public int getIndexOfChild(Object parent, Object child) {
	return java.util.Arrays.asList(getVisibleChildren(((ProductBeanNode)parent).bean)).indexOf(((ProductBeanNode)child).bean);
}










/**
 * Returns the node caption to use for the specified bean, based on whether
 * or not the bean is required or installed.
 *
 * @param caption java.lang.String the descriptive bean caption.
 * @param required boolean whether or not the bean is required.
 * @param installed boolean whether or not the bean is installed.
 * @return the caption.
 */
protected String getNodeCaption(String caption, boolean required, boolean installed) {
	// Appends the localized labels after the caption, each preceded by a space. For example, a
	// required, installed bean gives caption + " " + requiredLabel + " " + installedLabel.
	StringBuffer buf = new StringBuffer();
	buf.append(caption);	
	
	if (required) {
		buf.append(" ");
		buf.append(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.requiredLabel"));
	}
	
	if (installed) {
		buf.append(" ");		
		buf.append(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.installedLabel"));		
	}
	
	return buf.toString();
}



/**
 * Returns the root node.
 * 
 * @return java.lang.Object the root node.
 */
public Object getRoot() {
	return new ProductBeanNode(productTree.getRoot(), getFP().getRootDisplayName()); 
}

/*
 * Returns whether the root node of the feature tree is selectable via a
 * check box.  Defaults to false.
 */
protected boolean isRootSelectable() {
	return false;
}


/** 
 * Returns the component responsible for displaying the cell.  This
 * implementation returns a check box and a label, which are placed
 * directly in the panel.
 */
public Component getTreeCellRendererComponent(
	JTree tree, 
	Object value, 
	boolean sel,  
	boolean expanded, 
	boolean leaf, 
	int row, 
	boolean hasFocus) {
		
	ProductBeanNode node = (ProductBeanNode)value;
	int beanStatus = 0;
	boolean required = getFP().isBeanRequired(node.bean.getBeanId());	

	JPanel panel = new JPanel(new GridBagLayout());
	panel.setOpaque(false);
	
	// The root gets no check box unless a subclass makes it selectable. The key and mouse handlers
	// apply the same test.
	if (!node.root || isRootSelectable()) {
		JCheckBox box = new JCheckBox();
		panel.add(box, constrain(0));
		box.setOpaque(false);
		// gap between check box and label
		box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		// Required beans always appear checked and are disabled, so they cannot be cleared.
		box.setSelected(required || getFP().isBeanActive(node.bean.getBeanId()));
		box.setEnabled(!required);
		lastCheckBox = box;
	}
	
	JLabel label = new JLabel(value.toString());
	panel.add(label, constrain(1));	

	label.setIcon(null);
		
	label.setEnabled(!required);		
		
	// Selection colours go only on the label, so the check box keeps its normal look.
	if (sel) {
		Color color = (Color)UIManager.getDefaults().get("Tree.selectionBackground");
		if (color != null) {
			label.setBackground(color);
		}
			
		color = (Color)UIManager.getDefaults().get("Tree.selectionForeground");
		if (color != null) {
			label.setForeground(color);	
		}
		
		label.setOpaque(true);
	}
									
	return panel;
}





/**
 * Returns the children of a node (display children only).
 */
private Object[] getVisibleChildren(ProductBean bean) {
	Vector visibleChildren = new Vector();
	for (int i = 0; i < productTree.getChildCount(bean); i++) {
		ProductBean kid = productTree.getChild(bean, i);
		
		// Shows features and nested products that the panel reports as visible. The product at the
		// root of productTree is never listed as a child.
		if (((kid instanceof ProductFeature) && getFP().isBeanVisible(kid.getBeanId())) ||
			((kid instanceof Product) && (kid != productTree.getRoot()) && getFP().isBeanVisible(kid.getBeanId())))
			visibleChildren.addElement(kid);
	}
	
	Object[] children = new Object[visibleChildren.size()];
	visibleChildren.copyInto(children);

	return children;
}

/**
 * Initializes the panel for use by the wizard.  This is where the tree
 * gets created.
 *
 * @param event com.installshield.wizard.WizardBeanEvent event associated with 
 * the operation.
 */
public void initialize(WizardBeanEvent event) {
	super.initialize(event);


	// The tree field is set only here. entering() and the mouse and key handlers use it, so
	// initialize must run before them.
	JScrollPane jsp = new JScrollPane(tree = new JTree(this));
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(jsp, BorderLayout.CENTER);
	tree.setShowsRootHandles(true);
	tree.setEditable(false);
	tree.setCellRenderer(this);
	tree.addMouseListener(this);
	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.addKeyListener(this);
	tree.setBackground(new JPanel().getBackground());
	// Row height follows the check box's preferred height so the rendered box is not clipped.
	tree.setRowHeight(new JCheckBox().getPreferredSize().height);
	tree.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	tree.getAccessibleContext().setAccessibleName(
		LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanelSwingImpl.featureTreeName"));
}


/**
 * Returns whether or not the node is a leaf.
 * 
 * @param node java.lang.Object the node.
 * @return boolean <CODE>true</CODE> if the node is a leaf, <CODE>false</CODE> otherwise.
 */
public boolean isLeaf(Object node) {
	return getVisibleChildren(((ProductBeanNode)node).bean).length == 0;
}

















/**
 * Receives notification of a key event (from KeyListener).
 * @param e java.awt.event.KeyEvent the key event.
 */
public void keyPressed(KeyEvent e) {
	// Space toggles the selected bean. The event is consumed even when nothing is selected.
	if (e.getKeyChar() == KeyEvent.VK_SPACE) {
		TreePath path = tree.getSelectionPath();
		
		if (path != null) {
			if (!((ProductBeanNode)path.getLastPathComponent()).root || isRootSelectable())
				toggleBeanActiveState(((ProductBeanNode)path.getLastPathComponent()).bean);					
		}
		
		e.consume();
	}
}


/**
 * Receives notification of a key event (from KeyListener).
 * @param e java.awt.event.KeyEvent the key event.
 */
public void keyReleased(KeyEvent e) {
	/* do nothing */
}


/**
 * Receives notification of a key event (from KeyListener).
 * @param e java.awt.event.KeyEvent the key event.
 */
public void keyTyped(KeyEvent e) {
	/* do nothing */
}




































/**
 * Receives notification of a mouse action (from MouseListener).
 * @param event java.awt.event.MouseEvent the mouse event.
 */
public void mouseClicked(MouseEvent event) {
	/* do nothing */
}

/**
 * Receives notification of a mouse action (from MouseListener).
 * @param event java.awt.event.MouseEvent the mouse event.
 */
public void mouseEntered(MouseEvent event) {
	/* do nothing */
}

/**
 * Receives notification of a mouse action (from MouseListener).
 * @param event java.awt.event.MouseEvent the mouse event.
 */
public void mouseExited(MouseEvent event) {
	/* do nothing */
}



































/**
 * Receives notification of a mouse action (from MouseListener).
 * @param event java.awt.event.MouseEvent the mouse event.
 */
public void mousePressed(MouseEvent event) {
	
	// get the tree path where the click occurred at
	TreePath path = tree.getPathForLocation(event.getX(), event.getY());
	
	// see if the path that was clicked was the check box
	if (path != null  && (!((ProductBeanNode)path.getLastPathComponent()).root || isRootSelectable())) {
		Rectangle rect = tree.getPathBounds(path);
		Insets insets = lastCheckBox.getInsets();
		Dimension boxSize = lastCheckBox.getPreferredSize();
		
		// Check box hit area in row-local coordinates, vertically centred in the row. For example,
		// a row height of 20 with a preferred box height of 16 and top inset 2 gives a top of 2 +
		// 2 = 4. It is measured on lastCheckBox, the most recently rendered box, so it assumes
		// every row's box has the same size.
		Rectangle cbox = new Rectangle(insets.left, insets.top + (rect.height - boxSize.height)/2,
			boxSize.width - insets.left - insets.right, boxSize.height - insets.top - insets.bottom);
			
		// Only a press that lands inside the box arms the toggle. Presses on the label or outside
		// any row leave clickStart false.
		clickStart = cbox.contains(
			event.getX() - rect.x, event.getY() - rect.y);
	}
	else
		clickStart = false;
}






































/**
 * Receives notification of a mouse action (from MouseListener).
 * @param event java.awt.event.MouseEvent the mouse event.
 */
public void mouseReleased(MouseEvent event) {
	
	if (clickStart) {
		
		// Uses the current selection rather than the row under the pointer. The toggle happens
		// only when the release also falls inside that row's bounds.
		TreePath path = tree.getSelectionPath();
		if (path != null) {
			Rectangle rect = tree.getPathBounds(path);
			if (rect.contains(event.getX(), event.getY()))
				toggleBeanActiveState(((ProductBeanNode)path.getLastPathComponent()).bean);
		}
	}
	
	// Always cleared, so each toggle needs a fresh press inside the box.
	clickStart = false;
}



/**
 * Updates the tree.
 * @param path javax.swing.tree.TreePath the path to refresh.
 */
private void refreshNodes(TreePath path) {
	// Fires a nodes-changed event for this path, then recurses into each visible child, giving one
	// event per visible descendant.
	fireTreeNodesChanged(this, path.getPath(), new int[0], new Object[0]);
	for (int i = 0, n = getChildCount(path.getLastPathComponent()); i < n; i++) {
		Object[] node = path.getPath();
		Object[] newNode = new Object[node.length+1];
		System.arraycopy(node, 0, newNode, 0, node.length);
		newNode[newNode.length - 1] = getChild(path.getLastPathComponent(), i);
		refreshNodes(new TreePath(newNode));
	}
}

/**
 * Deregisters the tree model listener.
 *
 * @param listener javax.swing.event.TreeModelListener
 */
public void removeTreeModelListener(TreeModelListener listener) {
	treeListeners.removeElement(listener);
}






/**
 * Resolves a localized string.
 *
 * @param input java.lang.String the string to resolve.
 * @return java.lang.String the resolved string.
 */
public String resolveString(String input) {
	return super.resolveString(input);
}

/**
 * Toggles the active status of the specified bean, as long as the bean
 * is not required.
 * 
 * @param bean com.installshield.product.ProductBean the bean.
 */
private void toggleBeanActiveState(ProductBean bean) {
	if (!getFP().isBeanRequired(bean.getBeanId())) {
		getFP().setBeanActive(bean.getBeanId(), !getFP().isBeanActive(bean.getBeanId()));
		// Every node is refreshed from the root, not just the toggled one, so every row is redrawn
		// with the new state.
		refreshNodes(new TreePath(new Object[] { getRoot() }));
	}
}


/* 
 * Called when a TreePath has been changed.
 */
public void valueForPathChanged(TreePath path, Object newValue) {
	// since the tree is not editable, we don't have to worry about this 
}




	private class ProductBeanNode {
		private ProductBean bean;
		private String rootDisplayName;
		private boolean root;
		
		private ProductBeanNode(ProductBean bean) {
			if (bean == null)
				throw new NullPointerException();
			
			this.bean = bean;
			this.rootDisplayName = null;
			this.root = false;
		}
		
		private ProductBeanNode(ProductBean bean, String rootDisplayName) {
			if (bean == null)
				throw new NullPointerException();

			this.bean = bean;
			// The root name is resolved once, when the root node is built.
			this.rootDisplayName = resolveString(rootDisplayName);
			this.root = true;
		}
		
		/**
		 * Equality and hash use only the bean id. Wrappers built at different times for the same
		 * bean must compare equal, or expandPath and selection paths would fail to match rows. The
		 * root flag is ignored, so expand()'s one-argument root wrapper still matches getRoot().
		 */
		public boolean equals(Object o) {
			if (o instanceof ProductBeanNode) 
				return ((ProductBeanNode)o).bean.getBeanId().equals(bean.getBeanId());
			else
				return false;
		}
		
		public int hashCode() {
			return bean.getBeanId().hashCode();
		}
		
		public String toString() {
			// The root shows only its display name, without the required or installed labels.
			if (root)
				return rootDisplayName;
			else
				return getNodeCaption(
				
					resolveString(bean.getDisplayName()),
					getFP().isBeanRequired(bean.getBeanId()),
					getFP().isBeanInstalled(bean.getBeanId())	
				);
		}		
	}

}
