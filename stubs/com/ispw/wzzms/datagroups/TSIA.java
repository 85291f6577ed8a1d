/*
 * Replacement library (stubs/): stands in for the maker's TSIA, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** Task load attributes. */
public class TSIA {

	private String mname = "";
	private String mtype = "";
	private String ext = "";

	public TSIA() {
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
