/*
 * Replacement library (stubs/): stands in for the maker's ERR, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** An error reported by the server. */
public class ERR {

	private String errid = "";
	private String errcode = "";
	private String errstxt = "";
	private String errltxt = "";

	public ERR() {
	}

	public String getErrid() {
		return errid;
	}

	public void setErrid(String errid) {
		this.errid = errid;
	}

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getErrstxt() {
		return errstxt;
	}

	public void setErrstxt(String errstxt) {
		this.errstxt = errstxt;
	}

	public String getErrltxt() {
		return errltxt;
	}

	public void setErrltxt(String errltxt) {
		this.errltxt = errltxt;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
