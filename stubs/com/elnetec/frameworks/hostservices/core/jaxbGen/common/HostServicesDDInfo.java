/*
 * Replacement library (stubs/): stands in for the maker's HostServicesDDInfo, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.core.jaxbGen.common;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** One DD of a job's output: names, destination, class, record count (as text), data set id and highest severity text (jsdsn). */
public class HostServicesDDInfo {

	private String name = "";
	private String stepName = "";
	private String procStep = "";
	private String destination = "";
	private String outputClass = "";
	private String recordCount = "";
	private String dsid = "";
	private String jsdsn = "";

	public HostServicesDDInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getProcStep() {
		return procStep;
	}

	public void setProcStep(String procStep) {
		this.procStep = procStep;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getOutputClass() {
		return outputClass;
	}

	public void setOutputClass(String outputClass) {
		this.outputClass = outputClass;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public String getDsid() {
		return dsid;
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
	}

	public String getJsdsn() {
		return jsdsn;
	}

	public void setJsdsn(String jsdsn) {
		this.jsdsn = jsdsn;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
