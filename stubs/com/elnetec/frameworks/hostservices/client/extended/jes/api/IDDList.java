/*
 * Replacement library (stubs/): stands in for the maker's IDDList, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.client.extended.jes.api;

/** The DDs of a job. */
public interface IDDList {

	IDDInfo[] getDDList();
}
