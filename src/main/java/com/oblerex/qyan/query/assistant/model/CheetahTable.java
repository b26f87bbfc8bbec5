/*
 * Table entry holding its columns in insertion order and an optional parent table it extends;
 * toString shows the whole parent chain.
 */
package com.oblerex.qyan.query.assistant.model;

import java.util.ArrayList;
import java.util.List;

public class CheetahTable extends CheetahObject {
	private List<CheetahColumn> column_list = new ArrayList<CheetahColumn>();
	private CheetahTable parent_table = null;
	
	public CheetahTable(String name, String desc) {
		this(name, desc, true);
	}
	
	public CheetahTable(String name, String desc, boolean isVisible) {
		this(name, desc, isVisible, null);
	}
	
	public CheetahTable(String name, String desc, boolean isVisible, CheetahTable parent) {
		super(name, desc); 
		this.is_visible = isVisible;
		this.parent_table = parent;
	}
	
	public CheetahTable getParent() {
		return parent_table;
	}
	
	/**
	 * Returns the live list, not a copy, so columns added by callers show up in this table.
	 */
	public List<CheetahColumn> getColumnList() {
		return this.column_list;
	}
	
	public void addColumn(CheetahColumn col) {
		this.column_list.add(col);
	}
	
	/**
	 * Recurses through the parents, e.g. C with parent B whose parent is A prints "C(extends
	 * B(extends A))".
	 */
	public String toString() {
		return this.name + (parent_table == null ? "" : "(extends " + parent_table.toString() + ")");
	}
}
