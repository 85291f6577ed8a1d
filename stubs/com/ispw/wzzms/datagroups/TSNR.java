/*
 * Replacement library (stubs/): stands in for the maker's TSNR, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.ispw.wzzms.datagroups;

/** A task as returned by a multi-task get; the fields of {@link TSLR}. */
public class TSNR extends TSLR {
}
