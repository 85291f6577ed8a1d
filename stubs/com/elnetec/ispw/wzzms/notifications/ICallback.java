/*
 * Replacement library (stubs/): stands in for the maker's ICallback, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.notifications;

import com.ispw.wzzms.datagroups.STG;

/** Called with the set (STG) once its status is known. */
public interface ICallback {
	void execute(STG stg);
}
