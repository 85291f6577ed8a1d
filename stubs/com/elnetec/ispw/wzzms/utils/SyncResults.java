/*
 * Replacement library (stubs/): stands in for the maker's SyncResults, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.utils;

import org.apache.commons.lang3.tuple.Triple;

import com.ispw.wzzms.datagroups.TSLR;

/**
 * The result of loading one component: left is the task (TSLR) or the component name, middle the
 * success flag, right the message. Null until the load sets it.
 */
public class SyncResults {
	private Triple<Object, Boolean, String> result;

	public Triple<Object, Boolean, String> getResult() {
		return result;
	}

	public void setResult(Triple<Object, Boolean, String> result) {
		this.result = result;
	}

	/** The left value when it is a TSLR, else null (also while no result is set). */
	public TSLR getTslrFromResults() {
		if (result != null && result.getLeft() instanceof TSLR) {
			return (TSLR) result.getLeft();
		}
		return null;
	}
}
