/*
 * Replacement library (stubs/): stands in for the maker's Program, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A program changed by a run. Two programs are equal when stream, application, level, name and
 * language are equal; the impact flag and the load modules are not compared.
 */
public class Program {
	private String stream = "";
	private String application = "";
	private String level = "";
	private String programName = "";
	private String programLanguage = "";
	private boolean isImpact;
	private List<LifeCycleLoadModule> lifeCycleLoadModules = new ArrayList<>();

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProgramLanguage() {
		return programLanguage;
	}

	public void setProgramLanguage(String programLanguage) {
		this.programLanguage = programLanguage;
	}

	public boolean getIsImpact() {
		return isImpact;
	}

	public void setIsImpact(boolean isImpact) {
		this.isImpact = isImpact;
	}

	public List<LifeCycleLoadModule> getLifeCycleLoadModules() {
		return lifeCycleLoadModules;
	}

	public void addLifeCycleLoadModule(LifeCycleLoadModule lifeCycleLoadModule) {
		lifeCycleLoadModules.add(lifeCycleLoadModule);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Program)) {
			return false;
		}
		Program other = (Program) obj;
		return Objects.equals(stream, other.stream) && Objects.equals(application, other.application)
				&& Objects.equals(level, other.level) && Objects.equals(programName, other.programName)
				&& Objects.equals(programLanguage, other.programLanguage);
	}

	@Override
	public int hashCode() {
		return Objects.hash(stream, application, level, programName, programLanguage);
	}
}
