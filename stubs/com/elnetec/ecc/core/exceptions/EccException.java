/*
 * Replacement library (stubs/): stands in for the maker's EccException, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ecc.core.exceptions;

/**
 * A failure of the host connection layer.
 */
public class EccException extends Exception {

	private static final long serialVersionUID = 1L;

	public EccException(String message) {
		super(message);
	}

	public EccException(String message, Throwable cause) {
		super(message, cause);
	}
}
