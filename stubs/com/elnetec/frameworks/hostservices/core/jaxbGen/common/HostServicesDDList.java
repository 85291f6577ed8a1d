/*
 * Replacement library (stubs/): stands in for the maker's HostServicesDDList, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.core.jaxbGen.common;

import java.util.ArrayList;
import java.util.List;

/** The DDs of a job. */
public class HostServicesDDList {

	private List<HostServicesDDInfo> hostServicesDDInfo = new ArrayList<>();

	public HostServicesDDList() {
	}

	/** The live list (never null); callers add to it directly. */
	public List<HostServicesDDInfo> getHostServicesDDInfo() {
		return hostServicesDDInfo;
	}
}
