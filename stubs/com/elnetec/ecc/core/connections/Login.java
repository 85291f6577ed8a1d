/*
 * Replacement library (stubs/): stands in for the maker's Login, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ecc.core.connections;

/**
 * The credentials of a host log-on: a user id with an encrypted password, or a Base64 X.509
 * certificate, as the authentication type says.
 */
public class Login {

	private final String userId;
	private final String authenticationString;
	private final String codePage;
	private final String newPassword;
	private final String group;
	private final String authenticationType;

	Login(String userId, String authenticationString, String codePage, String newPassword, String group,
			String authenticationType) {
		this.userId = userId;
		this.authenticationString = authenticationString;
		this.codePage = codePage;
		this.newPassword = newPassword;
		this.group = group;
		this.authenticationType = authenticationType;
	}

	public String getUserId() {
		return userId;
	}

	public String getAuthenticationString() {
		return authenticationString;
	}

	public String getCodePage() {
		return codePage;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public String getGroup() {
		return group;
	}

	public String getAuthenticationType() {
		return authenticationType;
	}
}
