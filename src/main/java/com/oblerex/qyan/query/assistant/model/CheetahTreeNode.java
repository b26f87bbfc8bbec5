/*
 * Swing tree node that also keeps its entry as a CheetahObject, so getObject returns it without a
 * cast; setUserObject changes the inherited user object but not this field.
 */
package com.oblerex.qyan.query.assistant.model;

import javax.swing.tree.DefaultMutableTreeNode;

public class CheetahTreeNode extends DefaultMutableTreeNode {
	CheetahObject object4node = null;
	
	public CheetahTreeNode(CheetahObject userObject) {
		super(userObject);
		this.object4node = userObject;
	}
	
	public CheetahObject getObject() {
		return this.object4node;
	}	
}
