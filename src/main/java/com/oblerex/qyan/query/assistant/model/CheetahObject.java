/*
 * Base for the model entries: a name, a description and a visibility flag, with visibility true
 * unless the three-argument constructor sets it.
 */
package com.oblerex.qyan.query.assistant.model;

public abstract class CheetahObject {
	protected String name;
	protected String description;
	protected boolean is_visible = true;
	
	public CheetahObject(String name_, String description_) {
		this.name = name_;
		this.description = description_;
	}
	
	/**
	 * Runs the two-argument form first, then overrides the default visibility.
	 */
	public CheetahObject(String name_, String description_, boolean isVisible) {
		this(name_, description_);
		this.is_visible = isVisible;
	}	
	
	public String getName() {
		return this.name;
	}
	
	public String getDescription() {
		return this.description;
	}

	public boolean isVisible() {
		return this.is_visible;
	}
}
