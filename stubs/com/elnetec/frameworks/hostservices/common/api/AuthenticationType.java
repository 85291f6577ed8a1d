/*
 * Replacement library (stubs/): stands in for the maker's AuthenticationType, which no registry
 * serves. Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.common.api;

/**
 * How a host log-on proves the user: a user id with a password, or an X.509 certificate.
 */
public enum AuthenticationType {
	USERID_PASSWORD, SMARTCARD
}
