/*
 * Replacement library (stubs/): stands in for the maker's ElnetecNLS, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.nls;

import org.eclipse.osgi.util.NLS;

/**
 * Base of the message classes. Callers use the inherited NLS.bind and NLS.initializeMessages.
 */
public class ElnetecNLS extends NLS {

	protected ElnetecNLS() {
	}
}
