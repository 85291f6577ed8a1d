/*
 * Wraps a variable name as an IStringVariable. The constructor also uses the name as the
 * description, so both getters return the same text.
 */
package com.elnetec.ispw.cli.vsc;

import org.eclipse.core.variables.IStringVariable;

/**
 * Implementation of IStringVariable
 */
public class SimpleVariable implements IStringVariable {
	private String name;
	
	private String desc;
	
	public SimpleVariable(String name) {
		this.name = name;
		this.desc = name;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return desc;
	}
		
}
