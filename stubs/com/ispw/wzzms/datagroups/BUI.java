/*
 * Replacement library (stubs/): stands in for the maker's BUI, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** Build input: the user. */
public class BUI {

	private String userid = "";

	public BUI() {
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
