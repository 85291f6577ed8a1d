/*
 * Replacement library (stubs/): stands in for the maker's BUTI, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** Build input: one task. */
public class BUTI {

	private byte[] taskid;
	private String applid = "";
	private String level = "";
	private String mname = "";
	private String mtype = "";

	public BUTI() {
	}

	public byte[] getTaskid() {
		return taskid;
	}

	public void setTaskid(byte[] taskid) {
		this.taskid = taskid;
	}

	public String getApplid() {
		return applid;
	}

	public void setApplid(String applid) {
		this.applid = applid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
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

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
