/*
 * Replacement library (stubs/): stands in for the maker's IspwException, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms;

import com.ispw.wzzms.datagroups.ERR;

/**
 * An error that the server reported, with the fields of its ERR data group.
 */
public class IspwException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errid;
	private final String errcode;
	private final String errstxt;
	private final String errltxt;

	public IspwException(String message) {
		super(message);
		this.errid = ""; //$NON-NLS-1$
		this.errcode = ""; //$NON-NLS-1$
		this.errstxt = ""; //$NON-NLS-1$
		this.errltxt = message == null ? "" : message; //$NON-NLS-1$
	}

	public IspwException(String message, ERR err) {
		super(message);
		this.errid = err.getErrid();
		this.errcode = err.getErrcode();
		this.errstxt = err.getErrstxt();
		this.errltxt = err.getErrltxt();
	}

	public String getErrid() {
		return errid;
	}

	public String getErrcode() {
		return errcode;
	}

	public String getErrstxt() {
		return errstxt;
	}

	public String getErrltxt() {
		return errltxt;
	}
}
