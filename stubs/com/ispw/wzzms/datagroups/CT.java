/*
 * Replacement library (stubs/): stands in for the maker's CT, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** A component type. */
public class CT {

	private String membtype = "";
	private String ext = "";
	private char cmplflag = ' ';

	public CT() {
	}

	public String getMembtype() {
		return membtype;
	}

	public void setMembtype(String membtype) {
		this.membtype = membtype;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public char getCmplflag() {
		return cmplflag;
	}

	public void setCmplflag(char cmplflag) {
		this.cmplflag = cmplflag;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
