package com.elnetec.ispw.cli.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Build parameters collected by a git sync: the assignment (container), its release, the level of
 * the tasks and the ids of the synced tasks.
 */
public class BuildParms {

	private String containerId = "";
	private String releaseId = "";
	private String taskLevel = "";
	private List<String> taskIds = new ArrayList<>();

	public String getContainerId() {
		return containerId;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public String getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(String releaseId) {
		this.releaseId = releaseId;
	}

	public String getTaskLevel() {
		return taskLevel;
	}

	public void setTaskLevel(String taskLevel) {
		this.taskLevel = taskLevel;
	}

	/**
	 * The live list, not a copy.
	 */
	public List<String> getTaskIds() {
		return taskIds;
	}

	public void addTaskId(String taskId) {
		taskIds.add(taskId);
	}

	/**
	 * The JSON written to automaticBuildParams.txt, e.g.
	 * {"containerId":"PLAY000001","releaseId":"","taskLevel":"DEV1","taskIds":["7E3A1B2C"]}. A
	 * field set to null is left out.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

}
