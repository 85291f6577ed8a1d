/*
 * Replacement library (stubs/): stands in for the maker's TslrWrapper, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.core.internal.datagroups;

import com.ispw.wzzms.datagroups.TSLR;

/** {@link ITslr} over a {@link TSLR}; every method delegates to the wrapped TSLR. */
public class TslrWrapper implements ITslr {

	private TSLR tslr;

	/** Wraps a new, empty TSLR. */
	public TslrWrapper() {
		this(new TSLR());
	}

	public TslrWrapper(TSLR tslr) {
		this.tslr = tslr;
	}

	public TSLR getTslr() {
		return tslr;
	}

	@Override
	public char getAction() {
		return tslr.getAction();
	}

	@Override
	public String getApplid() {
		return tslr.getApplid();
	}

	@Override
	public String getClvl() {
		return tslr.getClvl();
	}

	@Override
	public char getGenstat() {
		return tslr.getGenstat();
	}

	@Override
	public char getInactflg() {
		return tslr.getInactflg();
	}

	@Override
	public String getIspwtype() {
		return tslr.getIspwtype();
	}

	@Override
	public String getMembenv() {
		return tslr.getMembenv();
	}

	@Override
	public String getMname() {
		return tslr.getMname();
	}

	@Override
	public String getMtype() {
		return tslr.getMtype();
	}

	@Override
	public String getOcmpnid() {
		return tslr.getOcmpnid();
	}

	@Override
	public String getProjno() {
		return tslr.getProjno();
	}

	@Override
	public String getStrmname() {
		return tslr.getStrmname();
	}

	@Override
	public String getSubappl() {
		return tslr.getSubappl();
	}

	@Override
	public byte[] getTaskid() {
		return tslr.getTaskid();
	}

	@Override
	public void setApplid(String applid) {
		tslr.setApplid(applid);
	}

	@Override
	public void setClvl(String clvl) {
		tslr.setClvl(clvl);
	}

	@Override
	public void setMname(String mname) {
		tslr.setMname(mname);
	}

	@Override
	public void setMtype(String mtype) {
		tslr.setMtype(mtype);
	}

	@Override
	public void setProjno(String projno) {
		tslr.setProjno(projno);
	}

	@Override
	public void setStrmname(String strmname) {
		tslr.setStrmname(strmname);
	}

	@Override
	public void setTaskid(byte[] taskid) {
		tslr.setTaskid(taskid);
	}
}
