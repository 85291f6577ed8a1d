/*
 * Replacement library (stubs/): stands in for the maker's GitIspwComponent, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.models;

import org.apache.commons.lang3.tuple.Triple;

/** One component to load into ISPW, with where it goes and who loads it. */
public class GitIspwComponent {
	private String componentName = "";
	private String componentType = "";
	private String checkoutLevel = "";
	private String startLevel = "";
	private char action = SyncStatus.ACTION_DEFAULT;
	/** Assignment id, whether the assignment already existed, and release id. */
	private Triple<String, Boolean, String> assignmentRelease;
	private String stream = "";
	private String application = "";
	private String subAppl = "";
	private String userId = "";
	private boolean useSandbox;

	public void populate(String componentName, String componentType, String checkoutLevel, String startLevel,
			char action, Triple<String, Boolean, String> assignmentRelease, String stream, String application,
			String subAppl, String userId) {
		this.componentName = componentName;
		this.componentType = componentType;
		this.checkoutLevel = checkoutLevel;
		this.startLevel = startLevel;
		this.action = action;
		this.assignmentRelease = assignmentRelease;
		this.stream = stream;
		this.application = application;
		this.subAppl = subAppl;
		this.userId = userId;
	}

	public String getComponentName() {
		return componentName;
	}

	public String getComponentType() {
		return componentType;
	}

	public String getCheckoutLevel() {
		return checkoutLevel;
	}

	public String getStartLevel() {
		return startLevel;
	}

	public void setStartLevel(String startLevel) {
		this.startLevel = startLevel;
	}

	public char getAction() {
		return action;
	}

	public Triple<String, Boolean, String> getAssignmentRelease() {
		return assignmentRelease;
	}

	public void setAssignmentRelease(Triple<String, Boolean, String> assignmentRelease) {
		this.assignmentRelease = assignmentRelease;
	}

	public String getStream() {
		return stream;
	}

	public String getApplication() {
		return application;
	}

	public String getSubAppl() {
		return subAppl;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isUseSandbox() {
		return useSandbox;
	}

	public void setUseSandbox(boolean useSandbox) {
		this.useSandbox = useSandbox;
	}
}
