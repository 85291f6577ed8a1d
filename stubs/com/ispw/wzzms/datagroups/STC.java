/*
 * Replacement library (stubs/): stands in for the maker's STC, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** Set create input/output. */
public class STC {

	private String setid = "";
	private String applid = "";
	private String subappl = "";
	private String strmname = "";
	private String rlseid = "";
	private String owner = "";
	private String lvl = "";
	private String op = "";
	private char implflag = ' ';
	private char chngtype = ' ';
	private char execstat = ' ';
	private String desc = "";

	public STC() {
	}

	public String getSetid() {
		return setid;
	}

	public void setSetid(String setid) {
		this.setid = setid;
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

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public char getImplflag() {
		return implflag;
	}

	public void setImplflag(char implflag) {
		this.implflag = implflag;
	}

	public char getChngtype() {
		return chngtype;
	}

	public void setChngtype(char chngtype) {
		this.chngtype = chngtype;
	}

	public char getExecstat() {
		return execstat;
	}

	public void setExecstat(char execstat) {
		this.execstat = execstat;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
