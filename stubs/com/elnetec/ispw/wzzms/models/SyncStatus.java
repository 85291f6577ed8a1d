/*
 * Replacement library (stubs/): stands in for the maker's SyncStatus, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.models;

/** The sync result of one component: name, path, success flag, message and action. */
public class SyncStatus {
	public static final char ACTION_DEFAULT = ' ';
	public static final char ACTION_DELETE = 'D';

	private String compName = "";
	private String path = "";
	private boolean success;
	private String message = "";
	private char action = ACTION_DEFAULT;

	public SyncStatus() {
	}

	public SyncStatus(String compName, String path, boolean success, String message) {
		this(compName, path, success, message, ACTION_DEFAULT);
	}

	public SyncStatus(String compName, String path, boolean success, String message, char action) {
		this.compName = compName;
		this.path = path;
		this.success = success;
		this.message = message;
		this.action = action;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public char getAction() {
		return action;
	}

	public void setAction(char action) {
		this.action = action;
	}
}
