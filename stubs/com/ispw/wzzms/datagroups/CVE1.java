/*
 * Replacement library (stubs/): stands in for the maker's CVE1, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** GETPROC answer part carrying the compile job text (vps04). */
public class CVE1 {

	private String vps04 = "";

	public CVE1() {
	}

	public String getVps04() {
		return vps04;
	}

	public void setVps04(String vps04) {
		this.vps04 = vps04;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
