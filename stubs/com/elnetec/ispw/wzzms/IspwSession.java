/*
 * Replacement library (stubs/): stands in for the maker's IspwSession, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms;

import com.elnetec.ispw.core.internal.datagroups.ITslr;
import com.elnetec.ispw.wzzms.css.communication.IspwCommunication;
import com.elnetec.ispw.wzzms.git.jaxb.Gitcommit;
import com.elnetec.ispw.wzzms.models.SyncStatus;
import com.elnetec.ispw.wzzms.resources.GitIspwMessages;
import com.elnetec.ispw.wzzms.utils.Pair;
import com.ispw.wzzms.datagroups.BUI;
import com.ispw.wzzms.datagroups.BUTI;
import com.ispw.wzzms.datagroups.CT;
import com.ispw.wzzms.datagroups.ERR;
import com.ispw.wzzms.datagroups.GHSO;
import com.ispw.wzzms.datagroups.STC;
import com.ispw.wzzms.datagroups.STG;
import com.ispw.wzzms.datagroups.TSI;
import com.ispw.wzzms.datagroups.TSIA;
import com.ispw.wzzms.datagroups.TSLR;
import com.ispw.wzzms.datagroups.TSNR;
import com.ispw.wzzms.datagroups.TSSI;
import com.ispw.wzzms.datagroups.WPLI;
import com.ispw.wzzms.datagroups.WPLR;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A user's session with the change-management server, over the host connection that its
 * IspwCommunication holds. Every call is one request to the server.
 */
public class IspwSession {

	private static final Logger logger = LoggerFactory.getLogger(IspwSession.class);

	private static final HexFormat HEX = HexFormat.of().withUpperCase();

	private final String sessionName;
	private final String host;
	private final int port;
	private final int timeout;
	private final String codePage;
	private final String userId;
	private final String runtimeConfig;
	private final String protocol;
	private IspwCommunication ispwComm;
	private boolean isLoggedOn;
	private CTResponseData responseData;

	public IspwSession(String sessionName, String host, int port, int timeout, String codePage, String userId,
			String runtimeConfig, String protocol) {
		this.sessionName = sessionName;
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		this.codePage = codePage;
		this.userId = userId;
		this.runtimeConfig = runtimeConfig;
		this.protocol = protocol;
	}

	public void setIspwComm(IspwCommunication ispwComm) {
		this.ispwComm = ispwComm;
	}

	public IspwCommunication getIspwComm() {
		return ispwComm;
	}

	public String getHost() {
		return host;
	}

	public boolean getIsLoggedOn() {
		return isLoggedOn;
	}

	/**
	 * @return the user that the host logged on, or the user id the session was made with
	 */
	public String getUsername() {
		if (ispwComm != null && ispwComm.getHciSystem() != null && ispwComm.getHciSystem().getUserId() != null) {
			return ispwComm.getHciSystem().getUserId();
		}
		return userId;
	}

	/**
	 * The answer of the last request.
	 */
	public CTResponseData getResponseData() {
		return responseData;
	}

	/**
	 * Sends one request and keeps its answer as the response data.
	 */
	public CTResponseData request(String function, Map<String, String> values, List<?> dataGroups)
			throws IspwException {
		if (ispwComm == null) {
			throw new IspwConnectException("No connection for session " + sessionName); //$NON-NLS-1$
		}
		responseData = ispwComm.request(function, values, dataGroups);
		return responseData;
	}

	/**
	 * Opens the session on the server's runtime configuration and learns the server's version.
	 */
	public void connectCLIToIspw(String runtimeConfig, String hostAndPort) throws IspwException {
		CTResponseData answer = request("CONNECT", values("runtimeConfig", runtimeConfig, "host", hostAndPort, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"codePage", codePage, "protocol", protocol, "timeout", String.valueOf(timeout)), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WzzmsUtils.setIspwVersion(answer.getValue("version")); //$NON-NLS-1$
		isLoggedOn = true;
		logger.debug("Connected to " + hostAndPort + " (" + this.runtimeConfig + "), server version " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ answer.getValue("version") + " on port " + port); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Ends the session; a failure is only logged.
	 */
	public void logoff() {
		if (isLoggedOn) {
			isLoggedOn = false;
			try {
				request("DISCONNECT", null, null); //$NON-NLS-1$
			} catch (IspwException e) {
				logger.debug(e.getMessage(), e);
			}
		}
	}

	/**
	 * @return the assignment that holds an active task of this component at this level, or null
	 */
	public String getAssignmentId(String application, String subAppl, String level, String mname, String mtype)
			throws IspwException {
		return request("ASSIGN.FORCOMPONENT", values("app", application, "subAppl", subAppl, "level", level, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"mname", mname, "mtype", mtype), null).getValue("projno"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @param status 'A' lists the active tasks
	 */
	public ArrayList<TSLR> taskList(String assignmentId, char status) throws IspwException {
		return request("TASK.LIST", values("projno", assignmentId, "status", String.valueOf(status)), null) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.getDataGroups(TSLR.class);
	}

	/**
	 * @return the task with this id, or null when the server has none
	 */
	public TSLR taskGet(String assignmentId, char status, byte[] taskId, String mname, String mtype)
			throws IspwException {
		ArrayList<TSLR> tasks = request("TASK.GET", values("projno", assignmentId, "status", String.valueOf(status), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"taskid", hex(taskId), "mname", mname, "mtype", mtype), null).getDataGroups(TSLR.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	/**
	 * Deletes the task from its assignment. The server's error is also copied into err.
	 */
	public void deleteUsingSet(ITslr tslr, ERR err, boolean wait, String description) throws IspwException {
		try {
			request("TASK.DELETE", values("taskid", hex(tslr.getTaskid()), "projno", tslr.getProjno(), "desc", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					description, "wait", String.valueOf(wait)), null); //$NON-NLS-1$
		} catch (IspwException e) {
			copy(e, err);
			throw e;
		}
	}

	public ArrayList<TSNR> getTasks(List<byte[]> taskIds) throws IspwException {
		List<String> ids = new ArrayList<>();
		for (byte[] taskId : taskIds) {
			ids.add(hex(taskId));
		}
		return request("TASKS.GET", values("taskids", String.join(",", ids)), null).getDataGroups(TSNR.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @param maximum the most entries to return; 0 for all
	 */
	public ArrayList<WPLR> workList(WPLI wpli, int maximum) throws IspwException {
		return request("WORKLIST", values("max", String.valueOf(maximum)), Arrays.asList(wpli)) //$NON-NLS-1$ //$NON-NLS-2$
				.getDataGroups(WPLR.class);
	}

	/**
	 * @param filter a component type, or "*" for all
	 */
	public ArrayList<CT> componentList(String filter) throws IspwException {
		return request("COMPONENTS", values("filter", filter), null).getDataGroups(CT.class); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Sends the service's function with the given data groups.
	 *
	 * @param outputNames the data group names to return, or null for all
	 */
	public ArrayList<Object> serverRequest(String service, String function, List<?> inputDataGroups,
			String[] outputNames) throws IspwException {
		ArrayList<Object> found = new ArrayList<>();
		List<String> names = outputNames == null ? null : Arrays.asList(outputNames);
		for (Object dataGroup : request(service + "." + function, null, inputDataGroups).getDataGroups()) { //$NON-NLS-1$
			if (names == null || names.contains(dataGroup.getClass().getSimpleName())) {
				found.add(dataGroup);
			}
		}
		return found;
	}

	/**
	 * Creates a set. A server error is copied into err and the given STC comes back without a set id.
	 */
	public STC setCreate(STC stc, ERR err) throws IspwException {
		try {
			return request("SET.CREATE", null, Arrays.asList(stc)).getDataGroups(STC.class).get(0); //$NON-NLS-1$
		} catch (IspwConnectException e) {
			throw e;
		} catch (IspwException e) {
			copy(e, err);
			return stc;
		}
	}

	/**
	 * Adds a task to a set. A server error is copied into err.
	 */
	public void taskSetProc(TSSI tssi, ERR err) throws IspwException {
		try {
			request("SET.TASK", null, Arrays.asList(tssi)); //$NON-NLS-1$
		} catch (IspwConnectException e) {
			throw e;
		} catch (IspwException e) {
			copy(e, err);
		}
	}

	/**
	 * Locks the set's tasks and starts its processing.
	 */
	public void setLockT(String setId) throws IspwException {
		request("SET.LOCK", values("setid", setId), null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the set's state, or null when the server has no such set
	 */
	public STG setGet(String setId) throws IspwException {
		ArrayList<STG> sets = request("SET.GET", values("setid", setId), null).getDataGroups(STG.class); //$NON-NLS-1$ //$NON-NLS-2$
		return sets.isEmpty() ? null : sets.get(0);
	}

	/**
	 * Builds the tasks: the answer holds a BUTR for each task built, a BUR with the set id, and an
	 * ERR for each task that can't be built.
	 */
	public ArrayList<Object> buildTasks(BUI bui, ArrayList<BUTI> butis) throws IspwException {
		List<Object> dataGroups = new ArrayList<>();
		dataGroups.add(bui);
		dataGroups.addAll(butis);
		return request("BUILD", null, dataGroups).getDataGroups(); //$NON-NLS-1$
	}

	/**
	 * Asks for the last commit synced for this level, application, branch and repository. The
	 * answer's return code is 4 when there is none; it stays as the response data.
	 */
	public ArrayList<Object> handshakeGitCommit(String level, String application, String subAppl, String branch,
			String repository) throws IspwException {
		return request("GIT.HANDSHAKE", gitValues(level, application, subAppl, branch, repository), null) //$NON-NLS-1$
				.getDataGroups();
	}

	/**
	 * Loads the components of one commit. The answer holds, for each component, its TSI followed by
	 * the TSCT of its task, or by an ERR. The handshake's commit is sent along, so that the server
	 * refuses the load when another sync moved the level on in between.
	 *
	 * @return the answer's data groups, and the statuses of the components that the server refused
	 */
	public Pair<ArrayList<Object>, ArrayList<SyncStatus>> taskLoadWithCommit(String level, String application,
			String subAppl, String branch, String repository, ArrayList<Object> handshakeDgs,
			CTResponseData handshakeData, ArrayList<TSI> tsis, ArrayList<TSIA> tsias, ArrayList<File> componentFiles,
			ArrayList<String> relativePaths, ArrayList<Character> actions, Gitcommit gitCommit) throws IspwException {
		Map<String, String> values = gitValues(level, application, subAppl, branch, repository);
		String previous = ""; //$NON-NLS-1$
		if (handshakeData != null && handshakeData.getRC() == 0 && handshakeDgs != null) {
			for (Object dataGroup : handshakeDgs) {
				if (dataGroup instanceof GHSO) {
					previous = ((GHSO) dataGroup).getSha1hash();
				}
			}
		}
		values.put("previous", previous); //$NON-NLS-1$
		values.put("sha1", gitCommit.getSha1Hash()); //$NON-NLS-1$
		values.put("committer", gitCommit.getCommitter()); //$NON-NLS-1$
		values.put("message", gitCommit.getMessage()); //$NON-NLS-1$
		values.put("datetime", String.valueOf(gitCommit.getDatetime())); //$NON-NLS-1$
		List<Object> dataGroups = new ArrayList<>();
		for (int i = 0; i < tsis.size(); i++) {
			tsis.get(i).setAction(actions.get(i).charValue());
			dataGroups.add(tsis.get(i));
			dataGroups.add(tsias.get(i));
		}
		ArrayList<Object> answer = request("GIT.LOAD", values, dataGroups).getDataGroups(); //$NON-NLS-1$

		ArrayList<SyncStatus> refused = new ArrayList<>();
		for (int i = 1; i < answer.size(); i++) {
			if (answer.get(i) instanceof ERR && answer.get(i - 1) instanceof TSI) {
				TSI tsi = (TSI) answer.get(i - 1);
				for (int j = 0; j < tsis.size(); j++) {
					if (tsis.get(j).getMname().equalsIgnoreCase(tsi.getMname())
							&& tsis.get(j).getMtype().equalsIgnoreCase(tsi.getMtype())) {
						refused.add(new SyncStatus(tsi.getMname().toUpperCase(), relativePaths.get(j), false,
								NLS.bind(GitIspwMessages.failure_with_message, ((ERR) answer.get(i)).getErrltxt()),
								actions.get(j).charValue()));
					}
				}
			}
		}
		return new Pair<>(answer, refused);
	}

	private static Map<String, String> gitValues(String level, String application, String subAppl, String branch,
			String repository) {
		return values("level", level, "app", application, "subAppl", subAppl, "branch", branch, "repo", repository); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * @param namesAndValues name, value, name, value ...
	 */
	public static Map<String, String> values(String... namesAndValues) {
		Map<String, String> values = new HashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			values.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]); //$NON-NLS-1$
		}
		return values;
	}

	/**
	 * @return the task id as upper-case hex, "" for none
	 */
	public static String hex(byte[] taskId) {
		return taskId == null ? "" : HEX.formatHex(taskId); //$NON-NLS-1$
	}

	private static void copy(IspwException e, ERR err) {
		if (err != null) {
			err.setErrid(e.getErrid());
			err.setErrcode(e.getErrcode());
			err.setErrstxt(e.getErrstxt());
			err.setErrltxt(e.getErrltxt());
		}
	}
}
