/*
 * Replacement library (stubs/): stands in for the maker's WPLI, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** Worklist input. */
public class WPLI {

	private char workcode = ' ';
	private String mtype = "";
	private String mname = "";

	public WPLI() {
	}

	public char getWorkcode() {
		return workcode;
	}

	public void setWorkcode(char workcode) {
		this.workcode = workcode;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
