/*
 * Replacement library (stubs/): stands in for the maker's GitToIspwUtils, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.utils;

import com.elnetec.ispw.core.internal.datagroups.ITslr;
import com.elnetec.ispw.wzzms.CTResponseData;
import com.elnetec.ispw.wzzms.IspwException;
import com.elnetec.ispw.wzzms.IspwSession;
import com.elnetec.ispw.wzzms.WzzmsUtils;
import com.elnetec.ispw.wzzms.models.GitIspwComponent;
import com.elnetec.ispw.wzzms.models.IspwRoot;
import com.elnetec.ispw.wzzms.models.IspwType;
import com.elnetec.ispw.wzzms.models.SyncLogger;
import com.elnetec.ispw.wzzms.resources.GitIspwMessages;
import com.ispw.wzzms.datagroups.CNLR;
import com.ispw.wzzms.datagroups.STG;
import com.ispw.wzzms.datagroups.STM;
import com.ispw.wzzms.datagroups.TSCT;
import com.ispw.wzzms.datagroups.TSI;
import com.ispw.wzzms.datagroups.TSIA;
import com.ispw.wzzms.datagroups.TSLR;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

/**
 * The steps of loading components into assignments, on top of IspwSession, and the reading of the
 * project's ispwconfig.yml.
 */
public class GitToIspwUtils {

	private static final Logger logger = LoggerFactory.getLogger(GitToIspwUtils.class);

	public static final String ISPW_CONFIG_YAML = "ispwconfig.yml"; //$NON-NLS-1$

	/** Servers newer than this one load the components of a git commit together with the commit. */
	public static final String MINIMUM_SERVER_VERSION_FOR_LOAD_WITH_COMMIT = "XZ 18.02.15"; //$NON-NLS-1$

	private GitToIspwUtils() {
	}

	/**
	 * Debug mode is on when this library logs at debug level.
	 */
	public static boolean isIspwDebugMode() {
		return logger.isDebugEnabled();
	}

	public static boolean isTaskLoadWithCommitSupported() {
		return WzzmsUtils.isIspwVerMoreRecentThan(MINIMUM_SERVER_VERSION_FOR_LOAD_WITH_COMMIT);
	}

	/**
	 * @return the project's ispwconfig.yml in the folder, or null when there is none
	 */
	public static IspwRoot loadYamlByDefault(File folder) throws IOException {
		return loadYaml(new File(folder, ISPW_CONFIG_YAML));
	}

	/**
	 * @param relativePath the yaml file, or the folder that holds ispwconfig.yml, relative to the
	 *                     folder
	 * @return the mapping, or null when there is no such file
	 */
	public static IspwRoot loadYamlByRelPath(File folder, String relativePath) throws IOException {
		File yaml = new File(folder, relativePath);
		if (yaml.isDirectory()) {
			yaml = new File(yaml, ISPW_CONFIG_YAML);
		}
		return loadYaml(yaml);
	}

	private static IspwRoot loadYaml(File yaml) throws IOException {
		if (!yaml.isFile()) {
			return null;
		}
		logger.debug("Loading " + yaml); //$NON-NLS-1$
		try (Reader reader = Files.newBufferedReader(yaml.toPath(), StandardCharsets.UTF_8)) {
			return new Yaml(new Constructor(IspwRoot.class, new LoaderOptions())).load(reader);
		}
	}

	/**
	 * @return the mapped type of the file, from its folder and extension, or null
	 */
	public static IspwType getIspwType(IspwRoot ispwRoot, String relativePath) {
		String folder = File.separator + FilenameUtils.getPath(relativePath);
		return ispwRoot.findType(folder, FilenameUtils.getExtension(relativePath));
	}

	/**
	 * @return the name of the file's mapped type, or null
	 */
	public static String getComponentType(IspwRoot ispwRoot, String relativePath) {
		IspwType ispwType = getIspwType(ispwRoot, relativePath);
		return ispwType == null ? null : ispwType.getIspwType();
	}

	/**
	 * @throws IspwException when the server does not define the level for the application
	 */
	public static void assertLevelValid(IspwSession ispwSession, String stream, String application, String subAppl,
			String level) throws IspwException {
		ispwSession.request("LEVEL.VALIDATE", IspwSession.values("stream", stream, "app", application, "subAppl", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				subAppl, "level", level), null); //$NON-NLS-1$
	}

	/**
	 * @return the level at which new assignments for this checkout level and type start
	 */
	public static String findAssignmentDefaultLevel(IspwSession ispwSession, String stream, String application,
			String subAppl, String level, String componentType) throws IspwException {
		return ispwSession.request("LEVEL.DEFAULT", IspwSession.values("stream", stream, "app", application, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"subAppl", subAppl, "level", level, "type", componentType), null).getValue("level"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Fills the description pattern's ${name} variables from keyValues, then finds the assignment
	 * with that description, or creates it.
	 */
	public static String findAssignmentId(IspwSession ispwSession, String stream, String application,
			String subAppl, String level, String projectName, String descriptionPattern,
			Map<String, String> keyValues, boolean useSandbox) throws IspwException {
		String description = descriptionPattern;
		for (Map.Entry<String, String> keyValue : keyValues.entrySet()) {
			description = description.replace("${" + keyValue.getKey() + "}", //$NON-NLS-1$ //$NON-NLS-2$
					keyValue.getValue() == null ? "" : keyValue.getValue()); //$NON-NLS-1$
		}
		logger.debug("Assignment description for project " + projectName + ": " + description); //$NON-NLS-1$ //$NON-NLS-2$
		CNLR cnlr = findAssignmentCnlr(ispwSession, stream, application, description);
		if (cnlr != null) {
			return cnlr.getProjno();
		}
		return createAssignment(ispwSession, stream, application, subAppl, description, level,
				ispwSession.getUsername(), useSandbox);
	}

	/**
	 * @return the assignment of the stream and application with this description, or null
	 */
	public static CNLR findAssignmentCnlr(IspwSession ispwSession, String stream, String application,
			String description) throws IspwException {
		List<CNLR> found = ispwSession.request("ASSIGN.FIND", //$NON-NLS-1$
				IspwSession.values("stream", stream, "app", application, "desc", description), null) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.getDataGroups(CNLR.class);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * @return the id of the new assignment
	 */
	public static String createAssignment(IspwSession ispwSession, String stream, String application,
			String subAppl, String description, String level, String owner, boolean useSandbox) throws IspwException {
		return ispwSession.request("ASSIGN.CREATE", IspwSession.values("stream", stream, "app", application, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"subAppl", subAppl, "desc", description, "level", level, "owner", owner, "sandbox", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				String.valueOf(useSandbox)), null).getDataGroups(CNLR.class).get(0).getProjno();
	}

	/**
	 * @return the description of the assignment
	 */
	public static String containerDescGet(IspwSession ispwSession, String assignmentId) throws IspwException {
		return ispwSession.request("ASSIGN.GET", IspwSession.values("projno", assignmentId), null) //$NON-NLS-1$ //$NON-NLS-2$
				.getDataGroups(CNLR.class).get(0).getDesc();
	}

	/**
	 * Fills the load data groups of a component: the task to create or update in the component's
	 * assignment, and its attributes.
	 */
	public static void populateDatagroupsForLoad(GitIspwComponent component, IspwType ispwType, TSLR currentTslr,
			TSI tsi, TSIA tsia) {
		Triple<String, Boolean, String> assignmentRelease = component.getAssignmentRelease();
		if (assignmentRelease != null) {
			tsi.setProjno(assignmentRelease.getLeft());
			tsi.setRlseid(assignmentRelease.getRight() == null ? "" : assignmentRelease.getRight()); //$NON-NLS-1$
		}
		if (currentTslr != null) {
			tsi.setTaskid(currentTslr.getTaskid());
		}
		String ext = ispwType == null ? "" : ispwType.getFileExtension(); //$NON-NLS-1$
		tsi.setStrmname(component.getStream());
		tsi.setApplid(component.getApplication());
		tsi.setSubappl(component.getSubAppl());
		tsi.setMname(component.getComponentName());
		tsi.setMtype(component.getComponentType());
		tsi.setClvl(component.getCheckoutLevel());
		tsi.setSlvl(component.getStartLevel());
		tsi.setOwner(component.getUserId());
		tsi.setAction(component.getAction());
		tsi.setExt(ext);
		tsia.setMname(component.getComponentName());
		tsia.setMtype(component.getComponentType());
		tsia.setExt(ext);
	}

	/**
	 * Loads the file into the component's task: the task is created in the component's assignment,
	 * or the current task is updated; a component with the delete action gets a delete task. The
	 * result holds the task and true, or the component's name, false and the reason.
	 */
	public static void loadIntoIspw(IspwSession ispwSession, GitIspwComponent component, File file,
			IspwType ispwType, TSLR currentTslr, SyncLogger syncLogger, SyncResults syncResults) {
		TSI tsi = new TSI();
		TSIA tsia = new TSIA();
		populateDatagroupsForLoad(component, ispwType, currentTslr, tsi, tsia);
		try {
			CTResponseData answer = ispwSession.request("TASK.LOAD", //$NON-NLS-1$
					IspwSession.values("content", FileUtils.readFileToString(file, StandardCharsets.UTF_8)), //$NON-NLS-1$
					Arrays.asList(tsi, tsia));
			TSLR tslr = answer.getDataGroups(TSLR.class).get(0);
			String message = resultMessage(tslr);
			syncResults.setResult(Triple.of(tslr, true, message));
			if (syncLogger != null) {
				syncLogger.writeLog(tslr.getMname() + ": " + message + " (" + tslr.getProjno() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} catch (IspwException | IOException e) {
			String reason = e instanceof IspwException ? ((IspwException) e).getErrltxt() : e.getMessage();
			String message = NLS.bind(GitIspwMessages.failure_with_message, reason);
			logger.error(component.getComponentName() + ": " + message); //$NON-NLS-1$
			syncResults.setResult(Triple.of(component.getComponentName(), false, message));
		}
	}

	/**
	 * Takes a task out of its failed set, so that it can be loaded and generated again.
	 *
	 * @return true when the server cleaned the task up
	 */
	public static boolean cleanupTask(IspwSession ispwSession, TSLR tslr, STM stm, STG stg) throws IspwException {
		stm.setSetid(stg.getSetid());
		stm.setTaskid(tslr.getTaskid());
		stm.setMname(tslr.getMname());
		stm.setMtype(tslr.getMtype());
		return ispwSession.request("SET.CLEANUP", null, Arrays.asList(stm)).getRC() == 0; //$NON-NLS-1$
	}

	/**
	 * @return the newest commit of the repository's current branch that changed the path, or null
	 */
	public static RevCommit getLatestCommitOfComponent(String gitLocalPath, String path) {
		try (Git git = Git.open(new File(gitLocalPath))) {
			Iterator<RevCommit> commits = git.log().addPath(path).setMaxCount(1).call().iterator();
			return commits.hasNext() ? commits.next() : null;
		} catch (Exception e) {
			logger.error("Cannot read the commits of " + path + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	/**
	 * @throws IspwException when the server has no such task
	 */
	public static TSLR findTslr(IspwSession ispwSession, byte[] taskId, String mname, String mtype)
			throws IspwException {
		TSLR tslr = ispwSession.taskGet("", 'A', taskId, mname, mtype); //$NON-NLS-1$
		if (tslr == null) {
			throw new IspwException(NLS.bind(GitIspwMessages.failure_task_not_found, mname));
		}
		return tslr;
	}

	/**
	 * Saves the file into the task that a load with commit made; the result holds the saved task.
	 */
	public static void ctSaveByLoadCommit(IspwSession ispwSession, TSLR tslr, TSI tsi, TSCT tsct, File file,
			SyncResults syncResults) throws IspwException {
		String content;
		try {
			content = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IspwException(e.getMessage());
		}
		TSLR saved = ispwSession.request("TASK.SAVE", IspwSession.values("taskid", IspwSession.hex(tsct.getTaskid()), //$NON-NLS-1$ //$NON-NLS-2$
				"vsno", String.valueOf(tsct.getVsno()), "content", content), null).getDataGroups(TSLR.class).get(0); //$NON-NLS-1$ //$NON-NLS-2$
		syncResults.setResult(Triple.of(saved, true, resultMessage(saved)));
		logger.debug("Saved " + tsi.getMname() + " into task " + IspwSession.hex(tslr.getTaskid())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the result of a task the server loaded: deleted for a delete task, else synced
	 */
	private static String resultMessage(TSLR tslr) {
		return tslr.getAction() == 'D' ? GitIspwMessages.sync_deleted : GitIspwMessages.sync_success;
	}

	/**
	 * @return the tasks' names, separated by commas
	 */
	public static String composeTasksStr(List<ITslr> tslrs) {
		List<String> names = new ArrayList<>();
		for (ITslr tslr : tslrs) {
			names.add(tslr.getMname());
		}
		return String.join(", ", names); //$NON-NLS-1$
	}
}
