/*
 * Replacement library (stubs/): stands in for the maker's BUTR, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** Build answer: one built task. */
public class BUTR {

	private byte[] taskid;
	private String mname = "";
	private String mtype = "";
	private String strmname = "";
	private String level = "";
	private String asgnid = "";
	private String applid = "";

	public BUTR() {
	}

	public byte[] getTaskid() {
		return taskid;
	}

	public void setTaskid(byte[] taskid) {
		this.taskid = taskid;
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

	public String getStrmname() {
		return strmname;
	}

	public void setStrmname(String strmname) {
		this.strmname = strmname;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAsgnid() {
		return asgnid;
	}

	public void setAsgnid(String asgnid) {
		this.asgnid = asgnid;
	}

	public String getApplid() {
		return applid;
	}

	public void setApplid(String applid) {
		this.applid = applid;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
