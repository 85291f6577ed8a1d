/*
 * Replacement library (stubs/): stands in for the maker's LevelLoadLib, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.model;

/** One entry of a load library concatenation: a life-cycle level and its load library. */
public class LevelLoadLib {
	private String level = "";
	private String loadLib = "";

	public LevelLoadLib() {
	}

	public LevelLoadLib(String level, String loadLib) {
		this.level = level;
		this.loadLib = loadLib;
	}

	public String getLevel() {
		return level;
	}

	public String getLoadLib() {
		return loadLib;
	}
}
