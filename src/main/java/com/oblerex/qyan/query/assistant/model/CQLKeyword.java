/*
 * Keyword entry that both displays and sorts by its name.
 */
package com.oblerex.qyan.query.assistant.model;

public class CQLKeyword extends CheetahObject implements Comparable<CQLKeyword>{
	
	public CQLKeyword(String name_, String description_, boolean isVisible) {
		super(name_, description_, isVisible);
	}
	
	public String toString() {
		return name;
	}

	/**
	 * Plain String ordering, so case matters: "Zeta" sorts before "alpha".
	 */
	@Override
	public int compareTo(CQLKeyword right) {

		return this.name.compareTo(right.name);
	}

}
