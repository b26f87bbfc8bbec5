/*
 * Named example query whose query text is kept apart from the name; toString shows only the name.
 */
package com.oblerex.qyan.query.assistant.model;

public class CQLExample extends CheetahObject {
	private String example = "";
	
	public CQLExample(String name_, String description_, boolean isVisible, String query) {
		super(name_, description_, isVisible);
		example = query;
	}

	public String toString() {
		return name;
	}
	
	public String getExample() {
		return example;
	}

}
