/*
 * Replacement library (stubs/): stands in for the maker's CVPR, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** Names a task (type, name, level, application, id) for a worklist lookup. */
public class CVPR {

	private String mtype = "";
	private String mname = "";
	private String clvl = "";
	private String applid = "";
	private byte[] taskid;
	private String strmname = "";
	private String projno = "";

	public CVPR() {
	}

	public CVPR(String mtype, String mname, String clvl, String applid, byte[] taskid, String strmname, String projno) {
		this.mtype = mtype;
		this.mname = mname;
		this.clvl = clvl;
		this.applid = applid;
		this.taskid = taskid;
		this.strmname = strmname;
		this.projno = projno;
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

	public String getClvl() {
		return clvl;
	}

	public void setClvl(String clvl) {
		this.clvl = clvl;
	}

	public String getApplid() {
		return applid;
	}

	public void setApplid(String applid) {
		this.applid = applid;
	}

	public byte[] getTaskid() {
		return taskid;
	}

	public void setTaskid(byte[] taskid) {
		this.taskid = taskid;
	}

	public String getStrmname() {
		return strmname;
	}

	public void setStrmname(String strmname) {
		this.strmname = strmname;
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
