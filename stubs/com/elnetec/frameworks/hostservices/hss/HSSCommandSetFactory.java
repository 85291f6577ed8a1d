/*
 * Replacement library (stubs/): stands in for the maker's HSSCommandSetFactory, which no registry
 * serves. Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.hss;

import com.elnetec.ecc.core.communications.HCICommunication;

public class HSSCommandSetFactory {

	private HSSCommandSetFactory() {
	}

	public static HSSCommandSet getHSSCommandSet(HCICommunication communication) {
		return new HSSCommandSet(communication);
	}
}
