/*
 * Pairs a set ID with the list of BUTR tasks that were built. The list reference is stored as
 * given, so later changes the caller makes to that list show through getBuiltTasks.
 */
package com.elnetec.ispw.cli.model;

import com.ispw.wzzms.datagroups.BUTR;

import java.util.ArrayList;

public class VscBuildParms {
	
	private String setId;
	private ArrayList <BUTR> builtTasks;
	
	public VscBuildParms(String setId, ArrayList <BUTR> builtTasks) {
		super();
		this.setId = setId;
		this.builtTasks = builtTasks;
	}

	public String getSetId() {
		return setId;
	}

	public void setSetId(String setId) {
		this.setId = setId;
	}

	public ArrayList <BUTR> getBuiltTasks() {
		return builtTasks;
	}

	public void setBuiltTasks(ArrayList <BUTR> builtTasks) {
		this.builtTasks = builtTasks;
	}

	

}
