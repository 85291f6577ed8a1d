/*
 * Replacement library (stubs/): stands in for the maker's TSLR, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** A task as the server lists it. */
public class TSLR {

	private byte[] taskid;
	private String projno = "";
	private String rlseid = "";
	private String mname = "";
	private String mtype = "";
	private String ispwtype = "";
	private String clvl = "";
	private String strmname = "";
	private String applid = "";
	private String subappl = "";
	private String membenv = "";
	private char inactflg = ' ';
	private char action = ' ';
	private char genstat = ' ';
	private String setid = "";
	private String ocmpnid = "";
	private String owner = "";

	public TSLR() {
	}

	public byte[] getTaskid() {
		return taskid;
	}

	public void setTaskid(byte[] taskid) {
		this.taskid = taskid;
	}

	public String getProjno() {
		return projno;
	}

	public void setProjno(String projno) {
		this.projno = projno;
	}

	public String getRlseid() {
		return rlseid;
	}

	public void setRlseid(String rlseid) {
		this.rlseid = rlseid;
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

	public String getIspwtype() {
		return ispwtype;
	}

	public void setIspwtype(String ispwtype) {
		this.ispwtype = ispwtype;
	}

	public String getClvl() {
		return clvl;
	}

	public void setClvl(String clvl) {
		this.clvl = clvl;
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

	public String getMembenv() {
		return membenv;
	}

	public void setMembenv(String membenv) {
		this.membenv = membenv;
	}

	public char getInactflg() {
		return inactflg;
	}

	public void setInactflg(char inactflg) {
		this.inactflg = inactflg;
	}

	public char getAction() {
		return action;
	}

	public void setAction(char action) {
		this.action = action;
	}

	public char getGenstat() {
		return genstat;
	}

	public void setGenstat(char genstat) {
		this.genstat = genstat;
	}

	public String getSetid() {
		return setid;
	}

	public void setSetid(String setid) {
		this.setid = setid;
	}

	public String getOcmpnid() {
		return ocmpnid;
	}

	public void setOcmpnid(String ocmpnid) {
		this.ocmpnid = ocmpnid;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
