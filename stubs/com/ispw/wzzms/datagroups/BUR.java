/*
 * Replacement library (stubs/): stands in for the maker's BUR, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** Build answer: the set. */
public class BUR {

	private String setid = "";

	public BUR() {
	}

	public String getSetid() {
		return setid;
	}

	public void setSetid(String setid) {
		this.setid = setid;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
