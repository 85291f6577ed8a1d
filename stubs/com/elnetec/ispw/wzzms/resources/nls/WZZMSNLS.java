/*
 * Replacement library (stubs/): stands in for the maker's WZZMSNLS, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.resources.nls;

import com.elnetec.frameworks.nls.ElnetecNLS;

/**
 * Has no bundle of its own; the program only calls the inherited NLS.bind through it.
 */
public class WZZMSNLS extends ElnetecNLS {

	protected WZZMSNLS() {
	}
}
