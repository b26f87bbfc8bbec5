/*
 * Metadata entry that both displays and sorts by its description, so a sorted list reads in the
 * same order it is shown.
 */
package com.oblerex.qyan.query.assistant.model;

public class CQLMetadata extends CheetahObject implements Comparable<CQLMetadata>{

	public CQLMetadata(String name_, String description_, boolean isVisible) {
		super(name_, description_, isVisible);
	}

	public String toString() {
		return description;
	}

	@Override
	public int compareTo(CQLMetadata right) {
		return this.description.compareTo(right.description);
	}
	

}
