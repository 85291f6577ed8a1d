/*
 * Replacement library (stubs/): stands in for the maker's IspwConnectException, which no registry
 * serves. Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms;

/**
 * The server could not be reached: no connection, or the connection broke.
 */
public class IspwConnectException extends IspwException {

	private static final long serialVersionUID = 1L;

	public IspwConnectException(String message) {
		super(message);
	}
}
