/*
 * Replacement library (stubs/): stands in for the maker's DiagnosticSeverity, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.client.compile.api;

public enum DiagnosticSeverity {
	INFO, WARNING, ERROR, SEVERE, UNKNOWN;

	/**
	 * Maps a severity text to a constant by its first non-blank letter, in any case (I, W, E, S);
	 * null, blank or any other letter gives UNKNOWN.
	 */
	public static DiagnosticSeverity getDiagnosticSeverity(String severity) {
		if (severity == null || severity.isBlank()) {
			return UNKNOWN;
		}
		switch (Character.toUpperCase(severity.strip().charAt(0))) {
		case 'I':
			return INFO;
		case 'W':
			return WARNING;
		case 'E':
			return ERROR;
		case 'S':
			return SEVERE;
		default:
			return UNKNOWN;
		}
	}
}
