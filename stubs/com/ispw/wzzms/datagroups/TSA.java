/*
 * Replacement library (stubs/): stands in for the maker's TSA, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** Task attributes. */
public class TSA {

	private String applid = "";
	private String strmname = "";
	private String rlseid = "";
	private String slvl = "";
	private String mname = "";
	private String projno = "";

	public TSA() {
	}

	public String getApplid() {
		return applid;
	}

	public void setApplid(String applid) {
		this.applid = applid;
	}

	public String getStrmname() {
		return strmname;
	}

	public void setStrmname(String strmname) {
		this.strmname = strmname;
	}

	public String getRlseid() {
		return rlseid;
	}

	public void setRlseid(String rlseid) {
		this.rlseid = rlseid;
	}

	public String getSlvl() {
		return slvl;
	}

	public void setSlvl(String slvl) {
		this.slvl = slvl;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getProjno() {
		return projno;
	}

	public void setProjno(String projno) {
		this.projno = projno;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
