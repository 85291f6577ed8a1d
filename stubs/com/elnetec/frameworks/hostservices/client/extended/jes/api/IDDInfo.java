/*
 * Replacement library (stubs/): stands in for the maker's IDDInfo, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.client.extended.jes.api;

/** One DD of a job's output. */
public interface IDDInfo {

	String getName();

	int getRecordCount();
}
