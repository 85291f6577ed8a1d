/*
 * Replacement library (stubs/): stands in for the maker's IspwPath, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.models;

import java.util.ArrayList;
import java.util.List;

/** ispwconfig.yml: a project folder and the types of the files in it. */
public class IspwPath {
	private String path = "";
	private List<IspwType> types = new ArrayList<>();

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<IspwType> getTypes() {
		return types;
	}

	public void setTypes(List<IspwType> types) {
		this.types = types;
	}
}
