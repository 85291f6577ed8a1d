/*
 * Replacement library (stubs/): stands in for the maker's LifeCycleLoadModule, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.model;

import java.util.ArrayList;
import java.util.List;

/** A load module of a program, with the load libraries searched for it, level by level. */
public class LifeCycleLoadModule {
	private String loadLibName = "";
	private String loadModName = "";
	private String componentType = "";
	private List<LevelLoadLib> loadLibConcatenation = new ArrayList<>();

	public String getLoadLibName() {
		return loadLibName;
	}

	public void setLoadLibName(String loadLibName) {
		this.loadLibName = loadLibName;
	}

	public String getLoadModName() {
		return loadModName;
	}

	public void setLoadModName(String loadModName) {
		this.loadModName = loadModName;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public List<LevelLoadLib> getLoadLibConcatenation() {
		return loadLibConcatenation;
	}

	/** Appends all the given entries, in order. */
	public void addLoadLibConcatenation(List<LevelLoadLib> levelLoadLibs) {
		loadLibConcatenation.addAll(levelLoadLibs);
	}
}
