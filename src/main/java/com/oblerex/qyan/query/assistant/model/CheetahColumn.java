package com.oblerex.qyan.query.assistant.model;

/**
 * A column of a table, sorted by name in the schema tree.
 */
public class CheetahColumn extends CheetahObject implements Comparable<CheetahColumn>{
	private String type = "";

	public CheetahColumn(String name_, String type_, String description_) {
		super(name_, description_);
		this.type = type_;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * The display text is the name, which a double-click inserts into the query.
	 */
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(CheetahColumn right) {
		return this.name.compareTo(right.name);
	}

}
