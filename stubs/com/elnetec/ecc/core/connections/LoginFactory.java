/*
 * Replacement library (stubs/): stands in for the maker's LoginFactory, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ecc.core.connections;

import java.util.Map;

public class LoginFactory {

	private LoginFactory() {
	}

	/**
	 * Builds a log-on from its text values. The authentication type is the name of an
	 * AuthenticationType constant.
	 */
	public static Login createLoginFromStringValues(String userId, String authenticationString, String codePage,
			String newPassword, String group, String authenticationType, Map<String, String> properties) {
		return new Login(userId, authenticationString, codePage, newPassword, group, authenticationType);
	}
}
