/*
 * Replacement library (stubs/): stands in for the maker's STG, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** A set as read back. */
public class STG {

	private String setid = "";
	private String op = "";
	private String lvl = "";
	private String owner = "";
	private String desc = "";
	private String strmname = "";
	private String applid = "";
	private String subappl = "";
	private char execstat = ' ';
	private char taskstat = ' ';
	private char aprvstat = ' ';
	private String dimpdate = "";
	private String dimptime = "";
	private String actvdate = "";
	private String actvtime = "";
	private String impldate = "";
	private String impltime = "";

	public STG() {
	}

	public String getSetid() {
		return setid;
	}

	public void setSetid(String setid) {
		this.setid = setid;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getLvl() {
		return lvl;
	}

	public void setLvl(String lvl) {
		this.lvl = lvl;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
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

	public char getExecstat() {
		return execstat;
	}

	public void setExecstat(char execstat) {
		this.execstat = execstat;
	}

	public char getTaskstat() {
		return taskstat;
	}

	public void setTaskstat(char taskstat) {
		this.taskstat = taskstat;
	}

	public char getAprvstat() {
		return aprvstat;
	}

	public void setAprvstat(char aprvstat) {
		this.aprvstat = aprvstat;
	}

	public String getDimpdate() {
		return dimpdate;
	}

	public void setDimpdate(String dimpdate) {
		this.dimpdate = dimpdate;
	}

	public String getDimptime() {
		return dimptime;
	}

	public void setDimptime(String dimptime) {
		this.dimptime = dimptime;
	}

	public String getActvdate() {
		return actvdate;
	}

	public void setActvdate(String actvdate) {
		this.actvdate = actvdate;
	}

	public String getActvtime() {
		return actvtime;
	}

	public void setActvtime(String actvtime) {
		this.actvtime = actvtime;
	}

	public String getImpldate() {
		return impldate;
	}

	public void setImpldate(String impldate) {
		this.impldate = impldate;
	}

	public String getImpltime() {
		return impltime;
	}

	public void setImpltime(String impltime) {
		this.impltime = impltime;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
