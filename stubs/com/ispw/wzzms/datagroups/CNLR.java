/*
 * Replacement library (stubs/): stands in for the maker's CNLR, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** An assignment. */
public class CNLR {

	private String projno = "";
	private String implno = "";
	private String desc = "";
	private String strmname = "";
	private String applid = "";
	private String subappl = "";
	private String owner = "";
	private String lvl = "";

	public CNLR() {
	}

	public String getProjno() {
		return projno;
	}

	public void setProjno(String projno) {
		this.projno = projno;
	}

	public String getImplno() {
		return implno;
	}

	public void setImplno(String implno) {
		this.implno = implno;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStrmname() {
		return strmname;
	}

	public void setStrmname(String strmname) {
		this.strmname = strmname;
	}

	public String getApplid() {
		return applid;
	}

	public void setApplid(String applid) {
		this.applid = applid;
	}

	public String getSubappl() {
		return subappl;
	}

	public void setSubappl(String subappl) {
		this.subappl = subappl;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLvl() {
		return lvl;
	}

	public void setLvl(String lvl) {
		this.lvl = lvl;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
