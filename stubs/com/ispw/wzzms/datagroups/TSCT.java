/*
 * Replacement library (stubs/): stands in for the maker's TSCT, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** Task content token returned by a load with commit. */
public class TSCT {

	private byte[] taskid;
	private String mname = "";
	private String mtype = "";
	private long vsno = 0L;

	public TSCT() {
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

	public long getVsno() {
		return vsno;
	}

	public void setVsno(long vsno) {
		this.vsno = vsno;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
