/*
 * Replacement library (stubs/): stands in for the maker's HostServicesObjectFactory, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.core.objectfactory;

import com.elnetec.frameworks.hostservices.core.jaxbGen.common.HostServicesDDList;

public final class HostServicesObjectFactory {

	private HostServicesObjectFactory() {
	}

	public static HostServicesDDList createHostServicesDDList() {
		return new HostServicesDDList();
	}
}
