/*
 * Replacement library (stubs/): stands in for the maker's SyncLogger, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.models;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the component results of one sync run and builds the summary that is logged at the
 * end. Statuses are keyed by component name (ignoring case and surrounding blanks) and action.
 */
public class SyncLogger {
	private static final Logger logger = LoggerFactory.getLogger(SyncLogger.class);

	/**
	 * A status whose message starts with this word was skipped, not failed: the program reports
	 * the changes that no mapping covers, and deletes it can't load, that way.
	 */
	static final String SKIPPED = "Skipped"; //$NON-NLS-1$

	private final List<SyncStatus> syncStatuses = new ArrayList<>();
	private String assignment = "";
	private String level = "";
	private String startingCommitId = "";
	private String endingCommitId = "";
	private String logs = "";

	/** Logs the line at once (info). */
	public void writeLog(String line) {
		logger.info(line);
	}

	public void addSyncStatus(SyncStatus syncStatus) {
		syncStatuses.add(syncStatus);
	}

	/** Adds the status only when none with the same component name and action exists yet. */
	public void addSyncStatusIfAbsent(SyncStatus syncStatus) {
		if (getSyncStatus(syncStatus.getCompName(), syncStatus.getAction()) == null) {
			syncStatuses.add(syncStatus);
		}
	}

	/** The first status with this component name and action, or null. */
	public SyncStatus getSyncStatus(String compName, char action) {
		for (SyncStatus syncStatus : syncStatuses) {
			if (syncStatus.getAction() == action && syncStatus.getCompName().trim().equalsIgnoreCase(compName.trim())) {
				return syncStatus;
			}
		}
		return null;
	}

	public void setAssignment(String assignment) {
		this.assignment = assignment;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setStartingCommitId(String startingCommitId) {
		this.startingCommitId = startingCommitId;
	}

	public void setEndingCommitId(String endingCommitId) {
		this.endingCommitId = endingCommitId;
	}

	/** True when at least one status was recorded. */
	public boolean isSyncStatusAvaliable() {
		return !syncStatuses.isEmpty();
	}

	/**
	 * Builds the summary returned by getLogs: a header with the assignment, level and commits that
	 * are set, then one line per component.
	 *
	 * @return true when no recorded status is a failure; skipped components are no failures
	 */
	public boolean prepareLogs() {
		boolean noFailures = true;
		StringBuilder sb = new StringBuilder("Sync results"); //$NON-NLS-1$
		appendHeaderLine(sb, "Assignment", assignment); //$NON-NLS-1$
		appendHeaderLine(sb, "Level", level); //$NON-NLS-1$
		appendHeaderLine(sb, "Starting commit", startingCommitId); //$NON-NLS-1$
		appendHeaderLine(sb, "Ending commit", endingCommitId); //$NON-NLS-1$
		for (SyncStatus syncStatus : syncStatuses) {
			if (!syncStatus.isSuccess() && !syncStatus.getMessage().startsWith(SKIPPED)) {
				noFailures = false;
			}
			sb.append(System.lineSeparator()).append("  ").append(syncStatus.getCompName()) //$NON-NLS-1$
					.append(" (").append(syncStatus.getPath()).append(')'); //$NON-NLS-1$
			if (syncStatus.getAction() == SyncStatus.ACTION_DELETE) {
				sb.append(" delete"); //$NON-NLS-1$
			}
			sb.append(": ").append(syncStatus.getMessage()); //$NON-NLS-1$
		}
		logs = sb.toString();
		return noFailures;
	}

	private static void appendHeaderLine(StringBuilder sb, String label, String value) {
		if (value != null && !value.trim().isEmpty()) {
			sb.append(System.lineSeparator()).append(label).append(": ").append(value); //$NON-NLS-1$
		}
	}

	/** The summary built by the last prepareLogs ("" before). */
	public String getLogs() {
		return logs;
	}
}
