/*
 * Replacement library (stubs/): stands in for the maker's ITslr, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.core.internal.datagroups;

/** A task as the program sees it; see {@link TslrWrapper}. */
public interface ITslr {

	char getAction();

	String getApplid();

	String getClvl();

	char getGenstat();

	char getInactflg();

	String getIspwtype();

	String getMembenv();

	String getMname();

	String getMtype();

	String getOcmpnid();

	String getProjno();

	String getStrmname();

	String getSubappl();

	byte[] getTaskid();

	void setApplid(String applid);

	void setClvl(String clvl);

	void setMname(String mname);

	void setMtype(String mtype);

	void setProjno(String projno);

	void setStrmname(String strmname);

	void setTaskid(byte[] taskid);
}
