package com.elnetec.ispw.cli;

import com.elnetec.ecc.core.connections.HCISystem;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.frameworks.hostservices.common.api.AuthenticationType;
import com.elnetec.frameworks.nls.ElnetecNLS;
import com.elnetec.ispw.cli.gson.VscSettings;
import com.elnetec.ispw.cli.model.BuildParms;
import com.elnetec.ispw.cli.model.LoadParms;
import com.elnetec.ispw.cli.resources.Messages;
import com.elnetec.ispw.cli.utils.Constants;
import com.elnetec.ispw.cli.utils.DefaultOptionUtils;
import com.elnetec.ispw.cli.utils.HCIConnectionUtils;
import com.elnetec.ispw.cli.utils.ReturnCodes;
import com.elnetec.ispw.cli.utils.SyncUtils;
import com.elnetec.ispw.cli.vsc.VscProjectConstants;
import com.elnetec.ispw.cli.vsc.op.BuildOperation;
import com.elnetec.ispw.cli.vsc.op.GenerateOperation;
import com.elnetec.ispw.cli.vsc.op.LoadOperation;
import com.elnetec.ispw.core.internal.datagroups.ITslr;
import com.elnetec.ispw.core.internal.datagroups.TslrWrapper;
import com.elnetec.ispw.wzzms.CTResponseData;
import com.elnetec.ispw.wzzms.IspwException;
import com.elnetec.ispw.wzzms.IspwSession;
import com.elnetec.ispw.wzzms.WzzmsUtils;
import com.elnetec.ispw.wzzms.css.communication.IspwCommunication;
import com.elnetec.ispw.wzzms.git.jaxb.Gitcommit;
import com.elnetec.ispw.wzzms.model.Program;
import com.elnetec.ispw.wzzms.model.ProgramList;
import com.elnetec.ispw.wzzms.models.CommitDetails;
import com.elnetec.ispw.wzzms.models.GitIspwComponent;
import com.elnetec.ispw.wzzms.models.IspwApplicationMapping;
import com.elnetec.ispw.wzzms.models.IspwRoot;
import com.elnetec.ispw.wzzms.models.IspwType;
import com.elnetec.ispw.wzzms.models.SyncLogger;
import com.elnetec.ispw.wzzms.models.SyncStatus;
import com.elnetec.ispw.wzzms.resources.GitIspwMessages;
import com.elnetec.ispw.wzzms.utils.GitToIspwUtils;
import com.elnetec.ispw.wzzms.utils.Pair;
import com.elnetec.ispw.wzzms.utils.SyncResults;
import com.google.gson.Gson;
import com.ispw.wzzms.datagroups.CNLR;
import com.ispw.wzzms.datagroups.ERR;
import com.ispw.wzzms.datagroups.GHSO;
import com.ispw.wzzms.datagroups.STC;
import com.ispw.wzzms.datagroups.STG;
import com.ispw.wzzms.datagroups.STM;
import com.ispw.wzzms.datagroups.TSA;
import com.ispw.wzzms.datagroups.TSCT;
import com.ispw.wzzms.datagroups.TSI;
import com.ispw.wzzms.datagroups.TSIA;
import com.ispw.wzzms.datagroups.TSLR;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jgit.api.CheckoutCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.CheckoutConflictException;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.InvalidRefNameException;
import org.eclipse.jgit.api.errors.JGitInternalException;
import org.eclipse.jgit.api.errors.NoHeadException;
import org.eclipse.jgit.api.errors.RefAlreadyExistsException;
import org.eclipse.jgit.api.errors.RefNotFoundException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.errors.RevisionSyntaxException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CLI launcher class. This class initiates the op classes.
 *
 */
public class IspwCLI implements IApplication {

	private static final Logger logger = LoggerFactory.getLogger(IspwCLI.class);

	// Define the minimum version for kicking off a build from the CLI
	public static final String MINIMUM_SERVER_VERSION_FOR_BUILD_API = "XZ 18.02.09"; //$NON-NLS-1$

	/**
	 * Collects the result of every component in this run. syncGitToIspw only reads it at the end,
	 * through prepareLogs and getLogs.
	 */
	private SyncLogger syncLogger = new SyncLogger();
	private HCISystem hciSystem;

	/**
	 * Stays null until at least one task is synced, so saveBuildParms writes no file for a run
	 * where no task succeeds.
	 */
	private BuildParms buildParms = null;

	private String assignmentLevel;

	// assignment id, whether the assignment already existed, and release id
	private Triple<String, Boolean, String> assignmentRelease = null;

	/**
	 * Set in syncGitToIspw before any sync step. findAssignment, getNotSynced and
	 * loadTasksInCommit send it to the server as the level.
	 */
	private String checkoutLevel;

	private String gitLocalPath;
	private File gitFolder;
	private String targetFolder;
	private String ispwConfigPath;
	private ProgramList programList = new ProgramList();
	/**
	 * As the from hash, this value selects the path-list mode in performSync. In that mode the to
	 * hash holds changed paths, not a commit.
	 */
	private static String NOT_FOUND = "-1"; //$NON-NLS-1$

	/**
	 * Entry point. generateTttFile needs no connection. syncGitToIspw uses a direct session. Any
	 * other non-blank operation is read as a VS Code operation whose connection data comes from
	 * the yaml, the VS Code settings and the command line.
	 */
	@Override
	public Object start(IApplicationContext context) throws Exception {
		logger.info(NLS.bind(Messages.msg_ispw_cli_started, Activator.getDefault().getReleaseNumber()));
		// A blank operation matches no branch and returns this failure code.
		int status = ReturnCodes.APPLICATION_FAILURE.getCode();

		IspwCliApplicationContext cliContext = new IspwCliApplicationContext(context);
		OptionProcessor optionProcessor = cliContext.getOptionsProcessor();

		String operation = optionProcessor.getOperation();

		IspwSession ispwSession = null;
		try {
			if (Constants.GENERATE_TTT_FILE.equalsIgnoreCase(operation)) {
				ProgramList pgmList = SyncUtils.getProgramList(optionProcessor.getCodePageWithDefault());
				SyncUtils.writeProgramListToFile(pgmList, optionProcessor.getTargetFolder());
				return ReturnCodes.SUCCESS.getCode();
			} else if (Constants.OPERATION_SYNC_GIT_TO_ISPW.equals(operation)) {
				ispwSession = startSession(optionProcessor);
				status = syncGitToIspw(ispwSession, optionProcessor);
			} else if (StringUtils.isNotBlank(operation)) {
				LoadParms loadParms = startSessionForVsc(optionProcessor, cliContext);
				if (loadParms == null) {
					return ReturnCodes.APPLICATION_FAILURE.getCode();
				}
				ispwSession = loadParms.getIspwSession();
				if (ispwSession == null) {
					logger.error(NLS.bind(Messages.msg_ispw_connection_failed, operation));
					return ReturnCodes.APPLICATION_FAILURE.getCode();
				}
				return handleVsCodeOperation(operation, ispwSession, loadParms);
			}
		} catch (IspwException e) {
			logger.error(NLS.bind(Messages.msg_ispw_cli_error, e.getErrltxt(), e.getErrcode()));
			throw e;
		} catch (EccException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			} else {
				logger.error(e.getMessage());
			}
			// Only the message is passed on, so the cause's stack trace is logged only at debug
			// level.
			throw new EccException(e.getMessage());
		} catch (Throwable x) {
			if (logger.isDebugEnabled()) {
				logger.debug(x.getMessage(), x);
			} else {
				logger.error(x.getMessage());
			}
			throw x;
		} finally {
			// The session's communication module was built on hciSystem, so the session is logged
			// off first, while that connection is still open. hciSystem is set by startSession or
			// connectForVsCode.
			if (ispwSession != null) {
				ispwSession.logoff();
			}
			if (hciSystem != null) {
				HCIConnectionUtils.disconnect(hciSystem);
			}
		}

		return status;
	}

	/**
	 * "load" only loads. "generate" and "build" load first and then act on the tasks the load
	 * returned. Any other name logs an error and returns a failure.
	 */
	protected int handleVsCodeOperation(String operation, IspwSession ispwSession, LoadParms loadParms)
			throws InterruptedException {

		if (Constants.OPERATION_LOAD.equals(operation)) {
			logger.info(Constants.MARK_LINE);
			LoadOperation loadOp = new LoadOperation(ispwSession, loadParms.getTargetFolder(), loadParms.getIspwRoot(),
					loadParms.getBuildEnv(), loadParms.getAssignDescPattern(), loadParms.getCompRelPaths(),
					Constants.ACTION_TYPE_LOAD, loadParms.getTypeOverride());
			loadOp.exec();
			logger.info(Constants.MARK_LINE);
			return loadOp.getReturnCode().getCode();
		} else if (Constants.OPERATION_GENERATE.equals(operation)) {
			return runGenerateOperation(ispwSession, loadParms);
		} else if (Constants.OPERATION_BUILD.equals(operation)) {
			return runBuildOperation(ispwSession, loadParms);
		} else {
			logger.error(NLS.bind(Messages.msg_ispw_cli_invalid_operation, operation));
		}
		return ReturnCodes.APPLICATION_FAILURE.getCode();
	}

	protected int runGenerateOperation(IspwSession ispwSession, LoadParms loadParms) throws InterruptedException {
		logger.info(Constants.MARK_LINE);
		LoadOperation loadOp = new LoadOperation(ispwSession, loadParms.getTargetFolder(), loadParms.getIspwRoot(),
				loadParms.getBuildEnv(), loadParms.getAssignDescPattern(), loadParms.getCompRelPaths(),
				Constants.ACTION_TYPE_GENERATE, loadParms.getTypeOverride());
		List<ITslr> tslrs = loadOp.exec();

		int returnCode = loadOp.getReturnCode().getCode();
		// When the load yields no tasks, the load's own return code is returned and no generate
		// runs.
		if (!tslrs.isEmpty()) {
			GenerateOperation generateOp = new GenerateOperation(ispwSession, tslrs);
			generateOp.exec();
			returnCode = generateOp.getReturnCode().getCode();
		}
		logger.info(Constants.MARK_LINE);
		return returnCode;
	}

	protected int runBuildOperation(IspwSession ispwSession, LoadParms loadParms) throws InterruptedException {
		logger.info(Constants.MARK_LINE);
		LoadOperation loadOp = new LoadOperation(ispwSession, loadParms.getTargetFolder(), loadParms.getIspwRoot(),
				loadParms.getBuildEnv(), loadParms.getAssignDescPattern(), loadParms.getCompRelPaths(),
				Constants.ACTION_TYPE_BUILD, loadParms.getTypeOverride());
		List<ITslr> tslrs = loadOp.exec();

		int returnCode = loadOp.getReturnCode().getCode();
		// Same rule as generate: with no loaded tasks, the load's return code stands.
		if (!tslrs.isEmpty()) {
			BuildOperation op = new BuildOperation(ispwSession, tslrs);
			op.exec();
			returnCode = op.getReturnCode().getCode();
		}
		logger.info(Constants.MARK_LINE);
		return returnCode;
	}

	@Override
	public void stop() {
		logger.info(Messages.msg_ispw_cli_stopped);
	}

	/**
	 * Reads all connection values from optionProcessor. This is why startSessionForVsc rebuilds
	 * the processor with yaml values before calling here.
	 */
	protected IspwSession startSession(OptionProcessor optionProcessor) throws Exception {
		String host = optionProcessor.getHost();
		int port = optionProcessor.getPort();
		String protocol = optionProcessor.getProtocol();
		String codePage = optionProcessor.getCodePageWithDefault();
		String runtimeConfig = StringUtils.trimToEmpty(optionProcessor.getServerConfig());

		CliAuthenticationArguments authArgs = new CliAuthenticationArguments(optionProcessor);
		CliConnectionArguments connectionArgs = new CliConnectionArguments(optionProcessor);

		// The millisecond suffix keeps the connection names of separate runs apart.
		connectionArgs.setConnectionName("cliConnection-" + String.valueOf(System.currentTimeMillis())); //$NON-NLS-1$

		// Kept in a field so that start can disconnect it in its finally block, even when a later
		// step throws.
		hciSystem = HCIConnectionUtils.connect(authArgs, connectionArgs);

		// Create IspwCommunication module
		IspwCommunication ispwComm = new IspwCommunication();
		ispwComm.initHciSystem(hciSystem);

		// Create IspwSession and stash the IspwCommunication module there for later use.
		IspwSession ispwSession = new IspwSession("", host, port, 0, codePage, "", runtimeConfig, protocol); //$NON-NLS-1$//$NON-NLS-2$
		ispwSession.setIspwComm(ispwComm);

		// String.valueOf turns a null host into "null". Example: host "mf1", port 16196 gives
		// "mf1:16196".
		String hostAndPort = new StringBuilder(String.valueOf(host)).append(":").append(port).toString(); //$NON-NLS-1$

		ispwSession.connectCLIToIspw(runtimeConfig, hostAndPort);

		return ispwSession;
	}

	/**
	 * Precedence, lowest to highest. The yaml supplies host, port and runtime config. The VS Code
	 * settings (when the option is set) supply credentials, protocol, timeout, code page,
	 * assignment description and mapping level. Command-line options override both. Protocol,
	 * timeout and code page that are still unset then fall back to the yaml and after that to
	 * defaults. Returns null when no yaml is found.
	 */
	protected LoadParms startSessionForVsc(OptionProcessor optionProcessor, IspwCliApplicationContext cliContext)
			throws Exception {
		List<String> extraArgs = new ArrayList<>();

		String host = ""; //$NON-NLS-1$
		// -1 means "not given". verifyMinimumVscodeSettings rejects it, and findTimeout treats the
		// timeout's -1 the same way.
		int port = -1;
		String protocol = ""; //$NON-NLS-1$
		int timeout = -1;
		String codePage = ""; //$NON-NLS-1$
		String runtimeConfig = ""; //$NON-NLS-1$
		String username = ""; //$NON-NLS-1$
		String password = ""; //$NON-NLS-1$
		String ispwGitAssignDesc = DefaultOptionUtils.getAssignDesc(""); //$NON-NLS-1$
		String ispwMappingLevel = ""; //$NON-NLS-1$
		String componentFiles = ""; //$NON-NLS-1$
		String typeOverride = ""; //$NON-NLS-1$

		targetFolder = optionProcessor.getTargetFolder();
		File targetFolderPath = new File(targetFolder);

		ispwConfigPath = optionProcessor.getIspwConfigPath();

		IspwRoot ispwRoot = null;
		// With no config path the yaml is searched for by the default rule under the target
		// folder. Otherwise the path is resolved relative to that folder.
		if (StringUtils.isBlank(ispwConfigPath)) {
			ispwRoot = GitToIspwUtils.loadYamlByDefault(targetFolderPath);
		} else {
			ispwRoot = GitToIspwUtils.loadYamlByRelPath(targetFolderPath, ispwConfigPath);
		}

		if (ispwRoot == null) {
			logger.error("Failed to locate ISPW config yaml"); //$NON-NLS-1$
			return null;
		}

		IspwApplicationMapping appMapping = ispwRoot.getIspwApplication();
		host = appMapping.getHost();
		port = appMapping.getPort();
		runtimeConfig = appMapping.getRuntimeConfig();

		boolean hasVscSettings = optionProcessor.hasVscSetting();

		if (hasVscSettings) {
			Gson gson = new Gson();
			// The settings file is fixed at .vscode/settings.json under the target folder and is
			// read with the platform default charset.
			String json = FileUtils.readFileToString(new File(targetFolder, Constants.VSC_SETTINGS_JSON));
			VscSettings vscSettings = gson.fromJson(json, VscSettings.class);
			username = vscSettings.getUsername();
			password = vscSettings.getPassword();
			protocol = vscSettings.getProtocol();
			timeout = vscSettings.getTimeout();
			codePage = vscSettings.getCodepage();

			if (logger.isDebugEnabled()) {
				logger.debug(String.format("The encryption protocol obtained from the VS Code settings: %s", protocol)); //$NON-NLS-1$
				logger.debug(String.format("The read/write timeout obtained from the VS Code settings: %s", timeout)); //$NON-NLS-1$
				logger.debug(String.format("The code page obtained from the VS Code settings: %s", codePage)); //$NON-NLS-1$
			}

			ispwGitAssignDesc = vscSettings.getAssignDesc();
			ispwMappingLevel = vscSettings.getMappingLevel();
		}

		// Each option present on the command line replaces the value taken from the settings file.
		if (optionProcessor.hasOption(optionProcessor.getUsernameOption())) {
			username = optionProcessor.getUsername();
		}

		if (optionProcessor.hasOption(optionProcessor.getPasswordOption())) {
			password = optionProcessor.getPassword();
		}

		if (optionProcessor.hasOption(optionProcessor.getProtocolOption())) {
			protocol = optionProcessor.getProtocol();
			logger.debug(String.format("The encryption protocol obtained from the command line: %s", protocol)); //$NON-NLS-1$
		}

		if (optionProcessor.hasOption(optionProcessor.getTimeoutOption())) {
			timeout = optionProcessor.getTimeout();
			logger.debug(String.format("The read/write timeout obtained from the command line: %s", timeout)); //$NON-NLS-1$
		}

		if (optionProcessor.hasOption(optionProcessor.getCodePageOption())) {
			codePage = optionProcessor.getCodePage();
			logger.debug(String.format("The code page obtained from the command line: %s", codePage)); //$NON-NLS-1$
		}

		if (optionProcessor.hasOption(optionProcessor.getIspwGitAssignDescOption())) {
			ispwGitAssignDesc = optionProcessor.getIspwGitAssignDesc();
		}

		if (optionProcessor.hasOption(optionProcessor.getIspwMappingLevelOption())) {
			ispwMappingLevel = optionProcessor.getIspwMappingLevel();
		}

		if (optionProcessor.hasOption(optionProcessor.getTypeOverrideOption())) {
			typeOverride = optionProcessor.getTypeOverride();
		}

		// The following command line options will override anything set in the yaml
		if (optionProcessor.hasOption(optionProcessor.getApplicationOption())) {
			appMapping.setApplication(optionProcessor.getApplication());
		}
		if (optionProcessor.hasOption(optionProcessor.getSubApplOption())) {
			appMapping.setSubAppl(optionProcessor.getSubAppl());
		}

		if (optionProcessor.hasOption(optionProcessor.getHostOption())) {
			host = optionProcessor.getHost();
			// Host, port and runtime config are also kept in locals, because they are validated
			// and passed on as extra arguments below. Writing them into appMapping makes the
			// LoadParms' ispwRoot carry the override too.
			appMapping.setHost(host);
		}
		if (optionProcessor.hasOption(optionProcessor.getPortOption())) {
			port = optionProcessor.getPort();
			appMapping.setPort(port);
		}
		if (optionProcessor.hasOption(optionProcessor.getStreamOption())) {
			appMapping.setStream(optionProcessor.getStream());
		}
		if (optionProcessor.hasOption(optionProcessor.getServerConfigOption())) {
			runtimeConfig = optionProcessor.getServerConfig();
			appMapping.setRuntimeConfig(runtimeConfig);
		}

		// Runs after both the settings and the command line, so the yaml or a default fills only
		// values that are still blank or -1.
		timeout = findTimeout(timeout, appMapping);
		codePage = findCodepage(codePage, appMapping);
		protocol = findProtocol(protocol, appMapping);

		componentFiles = optionProcessor.getComponentFiles();

		// Throws IllegalArgumentException before any connection is attempted.
		verifyMinimumVscodeSettings(host, port, username, password, ispwMappingLevel, componentFiles);

		// Manually add back the options from the yaml that we want to pass to the temp optionProcessor
		if (!optionProcessor.hasOption(optionProcessor.getHostOption())) {
			// Each value the command line did not supply is appended as an option, so the rebuilt
			// processor gives startSession the values chosen above. Username and password are not
			// appended: connectForVsCode takes them below.
			extraArgs.add("-host"); //$NON-NLS-1$
			extraArgs.add(host);
		}
		if (!optionProcessor.hasOption(optionProcessor.getPortOption())) {
			extraArgs.add("-port"); //$NON-NLS-1$
			extraArgs.add(String.valueOf(port));
		}
		if (!optionProcessor.hasOption(optionProcessor.getServerConfigOption())) {
			extraArgs.add("-ispwServerConfig"); //$NON-NLS-1$
			extraArgs.add(runtimeConfig);
		}
		if (!optionProcessor.hasOption(optionProcessor.getTimeoutOption())) {
			extraArgs.add("-timeout"); //$NON-NLS-1$
			extraArgs.add(String.valueOf(timeout));
		}
		if (!optionProcessor.hasOption(optionProcessor.getProtocolOption())) {
			extraArgs.add("-protocol"); //$NON-NLS-1$
			extraArgs.add(protocol);
		}
		if (!optionProcessor.hasOption(optionProcessor.getCodePageOption())) {
			extraArgs.add("-code"); //$NON-NLS-1$
			extraArgs.add(codePage);
		}

		// The processor is replaced so that startSession reads the merged values rather than the
		// raw command line.
		optionProcessor = cliContext.getOptionsProcessor(extraArgs);

		// create connection: with a user id, from the settings file or the command line, the values
		// chosen above log on; without one, startSession logs on with the certificate options
		IspwSession ispwSession = StringUtils.isNotBlank(username)
				? connectForVsCode(host, port, protocol, codePage, timeout, username, password, runtimeConfig)
				: startSession(optionProcessor);
		LoadParms loadParms = new LoadParms(ispwSession, targetFolder, ispwRoot, ispwMappingLevel, ispwGitAssignDesc,
				componentFiles, typeOverride);

		return loadParms;
	}

	/**
	 * A blank code page falls back to the yaml's host code page, then to the default.
	 */
	protected String findCodepage(String currentCodepage, IspwApplicationMapping appMapping) {
		String codePage = currentCodepage;

		if (StringUtils.isBlank(codePage)) {
			codePage = appMapping.getHostCodePage();
			if (StringUtils.isBlank(codePage)) {
				codePage = DefaultOptionUtils.getCodePage(""); //$NON-NLS-1$
			} else {
				logger.debug(String.format("The code page obtained from the yml: %s", codePage)); //$NON-NLS-1$
			}
		}

		return codePage;
	}

	/**
	 * Same fallback order as findCodepage: the given value, then the yaml, then the default.
	 */
	protected String findProtocol(String currentProtocol, IspwApplicationMapping appMapping) {
		String protocol = currentProtocol;

		if (StringUtils.isBlank(protocol)) {
			protocol = appMapping.getEncryptionProtocol();
			if (StringUtils.isBlank(protocol)) {
				protocol = DefaultOptionUtils.getProtocol(""); //$NON-NLS-1$
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("The encryption protocol is not specified. Default to %s.", protocol)); //$NON-NLS-1$
				}
			} else if (logger.isDebugEnabled()) {
				logger.debug(String.format("The encryption protocol obtained from the yml: %s", protocol)); //$NON-NLS-1$
			}
		}

		return protocol;
	}

	/**
	 * Only -1 counts as unset. An explicit 0 from the settings or the command line is kept as is.
	 */
	protected int findTimeout(int currentTimeout, IspwApplicationMapping appMapping) {
		int timeout = currentTimeout;

		if (timeout == -1) {
			timeout = appMapping.getReadWriteTimeout();
			if (timeout == -1) {
				timeout = DefaultOptionUtils.getTimeout(timeout);
				logger.debug(String.format("The read/write timeout is not specified. Default to %s.", timeout)); //$NON-NLS-1$
			} else {
				logger.debug(String.format("The read/write timeout obtained from the yml: %s", timeout)); //$NON-NLS-1$
			}
		}

		return timeout;
	}

	protected void verifyMinimumVscodeSettings(String host, int port, String username, String password,
			String ispwMappingLevel, String componentFiles) {

		// The username and password are not checked here
		if (StringUtils.isBlank(host)) {
			throw new IllegalArgumentException(Messages.msg_host_null);
		}

		// Also catches the -1 that remains when neither the yaml nor the command line gives a
		// port.
		if (port <= 0) {
			throw new IllegalArgumentException(Messages.msg_port_null);
		}

		if (StringUtils.isBlank(ispwMappingLevel)) {
			throw new IllegalArgumentException(Messages.msg_ispw_mapping_level_null);
		}

		if (StringUtils.isBlank(componentFiles)) {
			throw new IllegalArgumentException(Messages.msg_component_files_null);
		}
	}

	/**
	 * Builds the connection from explicit values with user id and password authentication, instead
	 * of from an OptionProcessor. Like startSession, it stores hciSystem so start can disconnect
	 * it.
	 */
	protected IspwSession connectForVsCode(String host, int port, String protocol, String codePage, int timeout,
			String username, String password, String runtimeConfig) throws Exception {

		// create connection
		long dateTimeStamp = System.currentTimeMillis();
		String connectionName = new StringBuilder("cliConnection-").append(String.valueOf(dateTimeStamp)).toString(); //$NON-NLS-1$
		CliAuthenticationArguments authArgs = new CliAuthenticationArguments();
		authArgs.setUsername(username);
		authArgs.setAuthenticationString(password);
		authArgs.setAuthType(AuthenticationType.USERID_PASSWORD);

		CliConnectionArguments connectionArgs = new CliConnectionArguments();
		connectionArgs.setCodePage(codePage);
		connectionArgs.setConnectionName(connectionName);
		connectionArgs.setHost(host);
		connectionArgs.setPort(port);
		connectionArgs.setProtocol(protocol);
		connectionArgs.setTimeout(timeout);

		hciSystem = HCIConnectionUtils.connect(authArgs, connectionArgs);

		// Create IspwCommunication module
		IspwCommunication ispwComm = new IspwCommunication();
		ispwComm.initHciSystem(hciSystem);

		// Create IspwSession and stash the IspwCommunication module there for later use.
		IspwSession ispwSession = new IspwSession("", host, port, 0, codePage, "", runtimeConfig, protocol); //$NON-NLS-1$//$NON-NLS-2$
		ispwSession.setIspwComm(ispwComm);

		String hostAndPort = new StringBuilder(String.valueOf(host)).append(":").append(port).toString(); //$NON-NLS-1$
		ispwSession.connectCLIToIspw(runtimeConfig, hostAndPort);

		return ispwSession;
	}

	/**
	 * Syncs git changes into an assignment. Any exception is logged and turned into a failure code
	 * rather than thrown. The code is also forced to failure when any component sync failed.
	 */
	protected int syncGitToIspw(IspwSession ispwSession, OptionProcessor optionProcessor) throws Exception {
		// initializing status for success
		int status = ReturnCodes.SUCCESS.getCode();

		Git git = null;

		targetFolder = optionProcessor.getTargetFolder();

		syncLogger.writeLog(Messages.started_syncronizing_to_ispw);

		String gitToHash = optionProcessor.getGitCommit();
		logger.debug(new StringBuilder("GitToHash is ").append(gitToHash).toString()); //$NON-NLS-1$

		String gitFromHash = optionProcessor.getGitFromHash();
		logger.debug(new StringBuilder("GitFromHash is ").append(gitFromHash).toString()); //$NON-NLS-1$

		// In path-list mode the list of changed paths can come from a file given by option. The
		// file's content replaces the to hash.
		if (NOT_FOUND.equalsIgnoreCase(gitFromHash) && optionProcessor.getGitCommitFile() != null) {
			String gitToHashFilePath = optionProcessor.getGitCommitFile();
			logger.debug(new StringBuilder("GitToHash File path is ").append(gitToHashFilePath).toString()); //$NON-NLS-1$
			File gitHashFile = new File(gitToHashFilePath);
			gitToHash = FileUtils.readFileToString(gitHashFile).trim();
			logger.debug(new StringBuilder("GitToHash from file is ").append(gitToHash).toString()); //$NON-NLS-1$
		}

		checkoutLevel = optionProcessor.getCheckoutLevel();
		String userId = optionProcessor.getUsername();

		if (StringUtils.isNotBlank(userId)) {
			userId = userId.toUpperCase();
		}

		gitLocalPath = optionProcessor.getGitLocalPath();
		logger.debug(String.format("Git local path environment variable: %s", gitLocalPath)); //$NON-NLS-1$
		gitFolder = new File(gitLocalPath);

		try {
			logger.info(String.format(NLS.bind(Messages.opening_git_repository, gitFolder)));
			// get local git
			git = Git.open(gitFolder);
			ispwConfigPath = StringUtils.trimToEmpty(optionProcessor.getIspwConfigPath());
			
			IspwRoot ispwRoot = null;
			if (StringUtils.isBlank(ispwConfigPath)) {
				ispwRoot = GitToIspwUtils.loadYamlByDefault(gitFolder);
			} else {
				ispwRoot = GitToIspwUtils.loadYamlByRelPath(gitFolder, ispwConfigPath);
			}

			// Clean up
			File targetFolderFile = new File(targetFolder);
			// A changedPrograms.json left by an earlier run is removed before syncing, so the
			// folder never keeps a list from another run.
			File changedProgramsFile = new File(targetFolderFile, Constants.CHANGED_PROGRAMS_JSON);
			if (changedProgramsFile.exists()) {
				logger.info(NLS.bind(Messages.TTT_file_deleted, changedProgramsFile.toString()));
				changedProgramsFile.delete();
			}

			status = performSync(gitFromHash, gitToHash, git, ispwRoot, optionProcessor, ispwSession);

		} catch (JGitInternalException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(
						new StringBuilder("Error the commit ").append(gitToHash).append(" could not be found.").toString(), e); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				logger.error(NLS.bind(Messages.error_the_commit_could_not_be_found, gitToHash));
			}

			// there was a failure, mark as such
			status = ReturnCodes.APPLICATION_FAILURE.getCode();
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(Messages.error_syncronizing_git_repository, e);
			} else {
				logger.error(ElnetecNLS.bind(Messages.error_syncronizing_git_repository2, e.getMessage()));
			}

			// there was a failure, mark as such
			status = ReturnCodes.APPLICATION_FAILURE.getCode();
		} finally {
			// delete the files from the git diffs that were deleted
			if (git != null) {
				// Runs even after a failure, so files restored only to be synced do not stay in
				// the working tree.
				SyncUtils.cleanUpDeletedFiles(git);
				git.close();
			}
		}

		// check if this sync failed
		boolean noFailedSyncs = syncLogger.prepareLogs();
		if (!noFailedSyncs) {
			status = ReturnCodes.APPLICATION_FAILURE.getCode();
		}

		// log the sync results if there are any
		if (syncLogger.isSyncStatusAvaliable()) {
			logger.info(syncLogger.getLogs());
		}

		return status;

	}

	/**
	 * Two modes. With the from hash "-1", the to hash is a colon-separated path list and only
	 * those paths are checked out. Otherwise the to commit is checked out and diffed against the
	 * from commit.
	 */
	protected int performSync(String gitFromHash, String gitToHash, Git git, IspwRoot ispwRoot,
			OptionProcessor optionProcessor, IspwSession ispwSession) throws Exception {

		int status = ReturnCodes.SUCCESS.getCode();
		if (gitFromHash.contentEquals(NOT_FOUND)) {

			syncLogger.setStartingCommitId(gitFromHash);

			logger.debug(String.format("Checking out Git commit %s", gitToHash)); //$NON-NLS-1$

			// Colons and surrounding blanks separate entries. Example: "src/A.cbl : |x|src/B.cbl"
			// gives ["src/A.cbl", "|x|src/B.cbl"].
			List<String> changedPaths = Arrays.asList(gitToHash.split("\\s*:\\s*")); //$NON-NLS-1$

			// save the oldPaths of interest and the path of the commit to get
			HashMap<String, String> deletedFiles = new HashMap<>();
			fillInDeletedFilesMap(git, changedPaths, deletedFiles);

			// Put the deleted files back so that we can sync them
			SyncUtils.checkoutDeletedFilesSource(deletedFiles, git);

			// The hashes are passed on only to build the assignment description.
			status = performSyncForPaths(changedPaths, ispwRoot, optionProcessor, ispwSession, gitFromHash, gitToHash);
		} else {
			if ("-2".contentEquals(gitFromHash) && "-2".contentEquals(gitToHash)) { //$NON-NLS-1$//$NON-NLS-2$
				// "-2" for both hashes means "sync up to HEAD". The to hash becomes HEAD's commit
				// id before checkout and diffing.
				gitToHash = git.getRepository().resolve("HEAD").name(); //$NON-NLS-1$
			}

			logger.debug(String.format("Checking out Git commit %s", gitToHash)); //$NON-NLS-1$
			// Switches the working tree to the to commit, so the files read for the sync are those
			// of that commit.
			git.checkout().setName(gitToHash).call();

			status = performSyncForCommitIds(git, gitFromHash, gitToHash, ispwRoot, optionProcessor, ispwSession);
		}

		return status;
	}

	/**
	 * Restores the changed paths from the current branch. For each deleted-path entry it records
	 * the last commit that still had the file, so the file can be checked out again.
	 */
	protected void fillInDeletedFilesMap(Git git, List<String> changedPaths, HashMap<String, String> deletedFiles)
			throws IOException, RevisionSyntaxException, NoHeadException, GitAPIException {

		String refBranchName = git.getRepository().getFullBranch();
		// Every non-deleted path is added to this one command. JGit checks out the whole named
		// branch if no path is added at all.
		CheckoutCommand checkoutCommand = git.checkout().setName(refBranchName);
		for (int i = 0; i < changedPaths.size(); i++) {
			if (changedPaths.get(i).startsWith("|")) { //$NON-NLS-1$
				// a leading | marks a deleted file
				// get the last commit where this file existed
				String[] splitPath = changedPaths.get(i).split("[|]"); //$NON-NLS-1$
				// An entry like "|x|src/B.cbl" splits into ["", "x", "src/B.cbl"]. An entry with
				// fewer than three fields is ignored. The second and third fields are passed as
				// given.
				if (splitPath.length > 2) {
					RevCommit commitWithSource = SyncUtils.findLastCommitWhereSourceExisted(splitPath[2], splitPath[1],
							git);

					// Keyed by path, so a path listed twice keeps the commit found last. A deleted
					// file with no earlier commit is not restored.
					if (commitWithSource != null) {
						// save the paths of interest so we can checkout later
						deletedFiles.put(splitPath[2], commitWithSource.getName());
					}
				}
			} else {
				checkoutCommand.addPath(changedPaths.get(i));
				logger.debug(
						new StringBuilder("Changed path added to checkoutCommand: ").append(changedPaths.get(i)).toString()); //$NON-NLS-1$
			}
		}
		checkoutCommand.call();
	}

	/**
	 * An empty list returns success without touching the server. Exceptions are logged and turned
	 * into a failure code.
	 */
	protected int performSyncForPaths(List<String> changedPaths, IspwRoot ispwRoot, OptionProcessor optionProcessor,
			IspwSession ispwSession, String gitFromHash, String gitToHash) {
		int status = ReturnCodes.SUCCESS.getCode();

		try {
			char action = SyncStatus.ACTION_DEFAULT;
			// The search always uses the default action, even for deleted entries.
			String firstComponentType = getFirstFoundComponentType(changedPaths, ispwRoot, action);
			if (firstComponentType != null) {
				syncIspwComponentsFromPaths(optionProcessor, ispwSession, changedPaths, ispwRoot, firstComponentType,
						gitFromHash, gitToHash, action);
			} else if (!changedPaths.isEmpty()) {
				// Changes detected but not part of a mapping, mark each component as skipped
				for (String path : changedPaths) {
					String[] splitPath = path.split("[|]"); //$NON-NLS-1$
					if (splitPath.length > 2) {
						path = splitPath[2];
						action = SyncStatus.ACTION_DELETE;
					} else {
						action = SyncStatus.ACTION_DEFAULT;
					}
					String componentName = FilenameUtils.getBaseName(path).toUpperCase();
					SyncStatus syncStatus = new SyncStatus(componentName, path, false,
							new StringBuilder(Messages.skipped).append(NLS.bind(GitIspwMessages.msg_no_mapping_defined,
									new String[] { componentName, path })).toString(),
							action);
					syncLogger.addSyncStatus(syncStatus);
				}
				// Unmapped changes alone count as success. Each one gets a skipped status only.
				return status;
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(Messages.error_syncronizing_git_to_ispw_multibranch, e);
			} else {
				logger.error(ElnetecNLS.bind(Messages.error_syncronizing_git_to_ispw_multibranch2, e.getMessage()));
			}
			// there was a failure, mark as such
			status = ReturnCodes.APPLICATION_FAILURE.getCode();
		}
		return status;
	}

	/**
	 * Finds or creates the assignment, then syncs each path. Without load-with-commit support each
	 * path becomes its own task. With it, paths are grouped by commit. Build parameters and the
	 * program list are written to the target folder at the end.
	 */
	protected void syncIspwComponentsFromPaths(OptionProcessor optionProcessor, IspwSession ispwSession,
			List<String> changedPaths, IspwRoot ispwRoot, String firstComponentType, String gitFromHash,
			String gitToHash, char action) throws Exception {

		String stream = optionProcessor.getStream();
		String app = optionProcessor.getApplication();
		String subAppl = optionProcessor.getSubAppl();

		// validate checkout level exists
		if (WzzmsUtils.isIspwVerMoreRecentThan(Constants.MINIMUM_SERVER_VERSION_FOR_ALFIX_API)) {
			// Only servers newer than XZ 18.02.15 can validate the level. On older servers the
			// check is skipped and only a message is logged.
			GitToIspwUtils.assertLevelValid(ispwSession, stream, app, subAppl,
					optionProcessor.getCheckoutLevel());
		} else {
			String message = NLS.bind(Messages.server_api_level_error,
					new String[] { "Validating Level", ispwSession.getHost(), //$NON-NLS-1$
							Constants.MINIMUM_SERVER_VERSION_FOR_ALFIX_API });
			logger.info(message);
		}

		// assignment could be level, description, id, or role at some point
		assignmentLevel = GitToIspwUtils.findAssignmentDefaultLevel(ispwSession, stream, app, subAppl,
				optionProcessor.getCheckoutLevel(), firstComponentType);

		// The assignment is found or created once, from the first mapped component's type, and
		// then shared by every path.
		assignmentRelease = findAssignmentId(ispwSession, optionProcessor, assignmentLevel, gitFromHash, gitToHash);
		syncLogger.setAssignment(assignmentRelease.getLeft());
		syncLogger.setLevel(checkoutLevel);

		// check if the loadwithcommit call is supported
		if (!GitToIspwUtils.isTaskLoadWithCommitSupported()) {
			// In this mode a deleted entry is synced as a delete, taking its path from the third
			// field.
			for (String path : changedPaths) {
				String[] splitPath = path.split("[|]"); //$NON-NLS-1$
				if (splitPath.length > 2) {
					// take the 3rd item from the split
					action = SyncStatus.ACTION_DELETE;
					path = splitPath[2];
				} else {
					action = SyncStatus.ACTION_DEFAULT;
				}

				if (assignmentRelease != null) {
					String componentName = FilenameUtils.getBaseName(path).toUpperCase();

					// Each component starts as a failure, which stays unless the sync below
					// records a different result for it.
					SyncStatus syncStatus = new SyncStatus(componentName, path, false, Messages.failure, action);
					syncLogger.addSyncStatus(syncStatus);

					String componentType = getComponentType(ispwRoot, path, action);

					performTaskSyncToMainframe(componentName, componentType, path, optionProcessor, ispwSession,
							ispwRoot, action);
				}
			}
		} else {
			// In this mode deleted entries are only logged as skipped. They are not sent to the
			// server.
			performCommitSyncToMainframe(changedPaths, optionProcessor, ispwSession, ispwRoot);
		}

		saveBuildParms(targetFolder);
		SyncUtils.writeProgramListToFile(programList, targetFolder);
	}

	protected int performSyncForCommitIds(Git git, String gitFromHash, String gitToHash, IspwRoot ispwRoot,
			OptionProcessor optionProcessor, IspwSession ispwSession) throws Exception {
		int status = ReturnCodes.SUCCESS.getCode();

		// getting a List of DiffEntry for every change that has occurred from one
		// commit to another - if diffs.isEmpty (no differences between
		// commits/branches), no need to process anything
		List<DiffEntry> diffs = SyncUtils.getDiffsFromCommit(gitFromHash, gitToHash, git.getRepository());
		// No differences means success with no assignment lookup and no files written.
		if (!diffs.isEmpty()) {
			try {

				String firstComponentType = getFirstComponentType(diffs, ispwRoot);
				// The assignment is found or created only when at least one diff maps to a yaml
				// type. Otherwise every diff is reported as skipped.
				if (firstComponentType != null) {
					String stream = optionProcessor.getStream();
					String app = optionProcessor.getApplication();
					// assignment could be level, description, id, or role at some point
					assignmentLevel = GitToIspwUtils.findAssignmentDefaultLevel(ispwSession, stream, app,
							optionProcessor.getSubAppl(), optionProcessor.getCheckoutLevel(), firstComponentType);
					assignmentRelease = findAssignmentId(ispwSession, optionProcessor, assignmentLevel, gitFromHash,
							gitToHash);

					syncLogger.setLevel(checkoutLevel);

					syncLogger.setStartingCommitId(gitFromHash);
					syncLogger.setEndingCommitId(gitToHash);
					syncLogger.setAssignment(assignmentRelease.getLeft());

					// check if the loadwithcommit call is supported
					if (GitToIspwUtils.isTaskLoadWithCommitSupported()) {
						performDiffEntrySyncToMainframe(diffs, optionProcessor, ispwSession, ispwRoot, git, gitFromHash);
					} else {
						performSyncTasksFromDiffEntries(diffs, git, gitFromHash, gitToHash, ispwRoot, ispwSession,
								optionProcessor);
					}

					// Reread from the options before the build parameters and the program list are
					// written there.
					targetFolder = optionProcessor.getTargetFolder();
					saveBuildParms(targetFolder);
					SyncUtils.writeProgramListToFile(programList, targetFolder);
				} else {
					// Changes detected but not part of a mapping, mark each component as skipped
					processNonIspwDiffs(diffs);
				}
			} catch (IspwException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(Messages.error_syncronizing_git_to_ispw, e);
				} else {
					logger.error(ElnetecNLS.bind(Messages.error_syncronizing_git_to_ispw2, e.getMessage()));
				}

				// there was a failure, mark as such
				status = ReturnCodes.APPLICATION_FAILURE.getCode();
			} finally {
				// Also runs when a non-IspwException passes up to syncGitToIspw, whose finally
				// then cleans up again.
				SyncUtils.cleanUpDeletedFiles(git);
			}
		}

		return status;
	}

	/**
	 * Syncs one task per diff, in diff order. A deleted file is first restored from the from
	 * commit, because the sync reads the file from disk.
	 */
	protected void performSyncTasksFromDiffEntries(List<DiffEntry> diffs, Git git, String gitFromHash,
			String gitToHash, IspwRoot ispwRoot, IspwSession ispwSession, OptionProcessor optionProcessor)
			throws RefAlreadyExistsException, RefNotFoundException, InvalidRefNameException, CheckoutConflictException,
			GitAPIException {
		// Iterate over diffs and create/update components
		for (DiffEntry diff : diffs) {
			if (assignmentRelease != null) {
				logger.debug(MessageFormat.format("Processing diff {0} ({1}) {2}", diff.getChangeType().name(),
						diff.getNewMode().getBits(), diff.getNewPath()));

				String filePath = diff.getNewPath();
				char action = SyncStatus.ACTION_DEFAULT;

				// For a delete, JGit's new path is not the file's path, so the old path is used.
				if (diff.getChangeType() == DiffEntry.ChangeType.DELETE) {
					filePath = diff.getOldPath();
					action = SyncStatus.ACTION_DELETE;

					// Put the deleted files back so that we can sync them; with "-2" from the to commit's
					// parent, as the to commit is checked out
					git.checkout().setStartPoint("-2".equals(gitFromHash) ? "HEAD^" : gitFromHash) //$NON-NLS-1$ //$NON-NLS-2$
							.addPath(filePath).call();
				}

				String componentName = FilenameUtils.getBaseName(filePath).toUpperCase();

				// create/update a task in ISPW
				String componentType = getComponentType(ispwRoot, filePath, action);
				performTaskSyncToMainframe(componentName, componentType, filePath, optionProcessor, ispwSession,
						ispwRoot, action);
			}

		}
	}

	/**
	 * Called when no diff maps to a type. Each diff gets a failed, skipped status and the server
	 * is never contacted.
	 */
	protected void processNonIspwDiffs(List<DiffEntry> diffs) {
		for (DiffEntry diff : diffs) {
			String filePath = diff.getChangeType() == DiffEntry.ChangeType.DELETE ? diff.getOldPath()
					: diff.getNewPath();
			String componentName = FilenameUtils.getBaseName(filePath).toUpperCase();
			SyncStatus syncStatus = new SyncStatus(componentName, filePath, false,
					new StringBuilder(Messages.skipped)
							.append(NLS.bind(GitIspwMessages.msg_no_mapping_defined,
									new String[] { componentName, filePath }))
							.toString());
			syncLogger.addSyncStatus(syncStatus);
		}
	}

	/**
	 * Get the first component type from within the list of DiffEntry items.
	 * 
	 * @param diffs
	 * @param ispwRoot
	 * @return
	 */
	private String getFirstComponentType(List<DiffEntry> diffs, IspwRoot ispwRoot) {
		String firstComponentType = null;
		for (DiffEntry diff : diffs) {
			char action = diff.getChangeType() == DiffEntry.ChangeType.DELETE ? SyncStatus.ACTION_DELETE
					: SyncStatus.ACTION_DEFAULT;
			String filePath = diff.getChangeType() == DiffEntry.ChangeType.DELETE ? diff.getOldPath()
					: diff.getNewPath();
			// getComponentType also marks the existing statuses of unmapped files as skipped.
			// Every unmapped diff before the first mapped one is therefore updated on the way.
			firstComponentType = getComponentType(ispwRoot, filePath, action);
			if (firstComponentType != null) {
				break;
			}
		}
		return firstComponentType;
	}

	/**
	 * Get the first component type found for the given changed paths. For a
	 * deleted path ("|...|path") the third item of the split is used.
	 * 
	 * @param changedPaths
	 * @param ispwRoot
	 * @param action
	 * @return the first component type found, or null
	 */
	protected String getFirstFoundComponentType(List<String> changedPaths, IspwRoot ispwRoot, char action) {
		String firstComponentType = null;

		for (String path : changedPaths) {
			String[] splitPath = path.split("[|]"); //$NON-NLS-1$
			if (splitPath.length > 2) {
				// take the 3rd item from the split
				path = splitPath[2];
			}

			// Has the same side effect on existing statuses as getFirstComponentType.
			firstComponentType = getComponentType(ispwRoot, path, action);
			if (firstComponentType != null) {
				break;
			}

		}
		return firstComponentType;
	}

	private void performTaskSyncToMainframe(String componentName, String componentType, String path,
			OptionProcessor optionProcessor, IspwSession ispwSession, IspwRoot ispwRoot, char action) {
		// Errors are logged and swallowed per component, so one failing component does not stop
		// the others.
		try {
			// find the Assignment and possibly a TSLR that includes the
			// component
			TSLR currentTslr = findAssignment(optionProcessor, ispwSession, componentName, componentType);
			// performing component sync in ISPW
			GitIspwComponent gitIspwComponent = new GitIspwComponent();
			gitIspwComponent.populate(componentName, componentType, checkoutLevel, assignmentLevel, action,
					assignmentRelease, optionProcessor.getStream(), optionProcessor.getApplication(),
					optionProcessor.getSubAppl(), optionProcessor.getUsername());
			SyncResults syncResults = new SyncResults();
			processDiff(ispwSession, gitIspwComponent, path, gitFolder, ispwRoot, currentTslr, syncResults);
			TSLR tslr = SyncUtils.populateLoggerWithSyncResults(componentName, path, syncResults.getResult(),
					syncLogger, action);
			if (tslr != null) {
				if (buildParms == null) {
					buildParms = new BuildParms();
				}

				// The task id bytes become upper-case hex. Example: {0x0A, 0xFF} gives "0AFF". The
				// contains check keeps each task id once.
				String taskIdString = DatatypeConverter.printHexBinary(tslr.getTaskid());
				if (!buildParms.getTaskIds().contains(taskIdString)) {
					buildParms.addTaskId(taskIdString);
				}
				addProgram(tslr);
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(Messages.error_syncronizing_git_to_ispw, e);
			} else {
				logger.error(ElnetecNLS.bind(Messages.error_syncronizing_git_to_ispw2, e.getMessage()));
			}
		}
	}

	/**
	 * Save the build parameters from this sync operation into a file as specified
	 * by the target folder.
	 * 
	 * @param targetFolder
	 * @throws IOException
	 */
	private void saveBuildParms(String targetFolder) throws IOException {
		// Nothing is written unless a task was synced and an assignment is known. For a newly
		// created assignment the release id is null.
		if (buildParms != null && assignmentRelease != null) {
			buildParms.setContainerId(assignmentRelease.getLeft());
			buildParms.setReleaseId(assignmentRelease.getRight());
			buildParms.setTaskLevel(checkoutLevel);

			if (targetFolder != null) {
				File targetFolderFile = new File(targetFolder);

				// create the target folder if it does not exist
				targetFolderFile.mkdirs();

				// save buildParams to a file
				File buildParmsFile = new File(targetFolderFile, Constants.BUILD_PARMS_FILE_NAME);
				// Overwrites any automaticBuildParams.txt from an earlier run, encoded as UTF-8.
				FileUtils.writeStringToFile(buildParmsFile, buildParms.toString(), StandardCharsets.UTF_8.name());
			}
		}
	}

	/**
	 * Initializes STC
	 * 
	 * @param responseTSA
	 * @param operationAbbrev
	 * @param operation
	 * @param owner
	 * @return
	 */
	public STC createSTC(TSA responseTSA, String operationAbbrev, String operation, String owner) {

		STC aSTC = new STC();
		aSTC.setApplid(responseTSA.getApplid());
		aSTC.setStrmname(responseTSA.getStrmname());
		aSTC.setRlseid(responseTSA.getRlseid());
		aSTC.setOwner(owner);
		aSTC.setLvl(responseTSA.getSlvl());
		aSTC.setOp(operationAbbrev);
		aSTC.setImplflag('Y');
		aSTC.setChngtype('S');
		aSTC.setExecstat('I');
		// Example: operation "generate", member "PGM1", project "PROJ1" gives "Process generate
		// for PGM1 in PROJ1".
		aSTC.setDesc(new StringBuilder("Process ").append(operation).append(" for ").append(responseTSA.getMname()) //$NON-NLS-1$//$NON-NLS-2$
				.append(" in ").append(responseTSA.getProjno()).toString()); //$NON-NLS-1$

		return aSTC;
	}

	/**
	 * Create the target folder
	 * 
	 * @param options
	 * @return
	 * @throws IOException
	 */
	private File createTargetFolder(OptionProcessor options) throws IOException {
		String targetLocation = options.getTargetFolder();
		// A null parent resolves the target folder on its own, relative to the working directory
		// if not absolute.
		return createDirectory(null, targetLocation);
	}

	/**
	 * Create a new directory.
	 * 
	 * @param parent   Parent directory.
	 * @param fileName Directory name.
	 * @return Directory object.
	 * @throws IOException Directory not created.
	 */
	public static File createDirectory(File parent, String fileName) throws IOException {
		File dir = new File(parent, fileName);
		// An existing path is returned unchanged, even when it is a regular file. Only a failed
		// mkdirs throws.
		if (!dir.exists()) {
			// Create the directory if it does not exist, throw exception if it fails
			if (!dir.mkdirs()) {
				throw new IOException(NLS.bind(Messages.msg_create_dir_failed, dir.getAbsolutePath()));
			}
		}
		return dir;
	}

	/**
	 * Load the component file into ISPW. If the load fails after a task was
	 * created, the task is deleted again.
	 * 
	 * @param gitIspwComponent
	 * @param filePath
	 * @param gitFolder
	 * @param ispwRoot
	 * @param currentTslr
	 * @param syncResults
	 * @throws Exception
	 */
	private void processDiff(IspwSession ispwSession, GitIspwComponent gitIspwComponent, String filePath, File gitFolder,
			IspwRoot ispwRoot, TSLR currentTslr, SyncResults syncResults) throws Exception {
		// A null component type means the yaml has no mapping. The load is skipped and a failure
		// result is set.
		if (gitIspwComponent.getComponentType() != null) {
			// Check if the component file exists
			StringBuilder componentFilePath = new StringBuilder(gitFolder.getAbsolutePath());
			componentFilePath.append(File.separatorChar);
			componentFilePath.append(filePath);

			// Changing forward slash to backslash when running on Windows
			File componentFile = new File(componentFilePath.toString());
			if (SystemUtils.IS_OS_WINDOWS) {
				// The replacement "\\\\" puts a single backslash in the result, so
				// "C:\repo\src/A.cbl" becomes "C:\repo\src\A.cbl".
				componentFile = new File(componentFilePath.toString().replaceAll("/", "\\\\")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (componentFile.exists()) {
				IspwType ispwType = GitToIspwUtils.getIspwType(ispwRoot, filePath);
				GitToIspwUtils.loadIntoIspw(ispwSession, gitIspwComponent, componentFile, ispwType, currentTslr,
						syncLogger, syncResults);

				TSLR tslr = syncResults.getTslrFromResults();
				Triple<Object, Boolean, String> results = syncResults.getResult();
				boolean wasSuccessful = results.getMiddle().booleanValue();
				// A failed load that still produced a task deletes that task again, so the
				// assignment does not keep it.
				if (!wasSuccessful && tslr != null) {
					// delete the task
					ERR err = new ERR();
					ITslr aTSLR = new TslrWrapper(tslr);
					try {
						ispwSession.deleteUsingSet(aTSLR, err, false,
								GitToIspwUtils.containerDescGet(ispwSession, aTSLR.getProjno()));
					} catch (IspwException e) {
						// A failed delete is only logged at debug level. The failure result
						// already recorded stands.
						logger.debug(e.getErrltxt());
					}
				}
			} else {
				logger.warn(
						String.format(NLS.bind(Messages.warning_component_file_did_not_exist,
								componentFile.getAbsolutePath())));
				// A mapped file that is missing from disk fails with a "task cannot be found"
				// message.
				syncResults.setResult(Triple.of(currentTslr, false, Messages.failure_tslr_cannot_be_found));
			}
		} else {
			// The component type could not be found in the yaml
			syncResults.setResult(Triple.of(currentTslr, false, Messages.failure_component_type_not_found));
		}
	}

	/**
	 * Determine the type mapping of a given component file from the yaml file
	 * using its folder and extension. If no mapping is found, a skipped message
	 * is set on an existing sync status and null is returned.
	 * 
	 * @param ispwRoot
	 * @param filePath
	 * @param action
	 * @return ISPW Type (null if cannot be determined)
	 */
	protected String getComponentType(IspwRoot ispwRoot, String filePath, char action) {
		// Example for "src/cobol/A.cbl" on Unix: full name "A.cbl", base name "A", folder
		// "/src/cobol/", extension "cbl".
		String fullName = FilenameUtils.getName(filePath);
		String baseName = FilenameUtils.getBaseName(filePath).trim().toUpperCase();
		// The folder starts with the platform separator, so on Windows it is "\src/cobol/", with
		// mixed separators.
		String folderPath = new StringBuilder(File.separator).append(FilenameUtils.getPath(filePath)).toString();
		String componentExt = FilenameUtils.getExtension(filePath);
		String componentType = null;

		// A file without an extension never gets a type, so it is always treated as unmapped.
		if (ispwRoot != null && StringUtils.isNotBlank(componentExt)) {
			IspwType ispwType = ispwRoot.findType(folderPath, componentExt);
			componentType = ispwType != null ? ispwType.getIspwType() : null;
			if (componentType != null) {
				logger.debug(NLS.bind(GitIspwMessages.msg_using_type_mapping,
						new String[] { VscProjectConstants.ISPW_CONFIG_YAML, componentExt, fullName, componentType }));
			}
		}

		if (componentType == null) {
			// A trailing "/" is dropped for the messages only. Example: "/src/cobol/" becomes
			// "/src/cobol".
			int index = folderPath.lastIndexOf("/"); //$NON-NLS-1$

			if ((index != -1) && ((folderPath.length() - 1) == index)) {
				folderPath = folderPath.substring(0, folderPath.length() - 1);
			}

			logger.debug(new StringBuilder("Error ").append(NLS.bind(GitIspwMessages.msg_no_mapping_defined, //$NON-NLS-1$
					new String[] { fullName, folderPath }))
							.toString());
			// Statuses are looked up by upper-cased base name and action, so two files with the
			// same base name share one status.
			SyncStatus syncStatus = syncLogger.getSyncStatus(baseName, action);
			if (syncStatus != null) {
				syncStatus.setSuccess(false);
				syncStatus.setMessage(new StringBuilder(Messages.skipped)
						.append(NLS.bind(GitIspwMessages.msg_no_mapping_defined, new String[] { baseName, folderPath }))
						.toString());
			} else {
				syncStatus = new SyncStatus(baseName, folderPath, false,
						new StringBuilder(Messages.skipped)
								.append(NLS.bind(GitIspwMessages.msg_no_mapping_defined,
										new String[] { baseName, folderPath }))
								.toString(),
						SyncStatus.ACTION_DEFAULT);
			}
		}
		return componentType;
	}

	/**
	 * Find an assignment for this project/environment/description. If none is
	 * found, the assignment will be created.
	 * 
	 * @param ispwSession
	 * @param optionProcessor
	 * @param assignmentLevel
	 * @param gitFromHash
	 * @param gitToHash
	 * @return Assignment information including the project/container number and
	 *         status
	 * @throws IspwException
	 */
	protected Triple<String, Boolean, String> findAssignmentId(IspwSession ispwSession,
			OptionProcessor optionProcessor, String assignmentLevel, String gitFromHash, String gitToHash)
			throws IspwException {

		// assignment id, whether it already existed, and release id
		Triple<String, Boolean, String> assgnRelease = null;

		String assignmentDescription = findAssignmentDescription(optionProcessor, gitFromHash, gitToHash);
		logger.debug(new StringBuilder("Using assignment description: ").append(assignmentDescription).toString()); //$NON-NLS-1$

		CNLR cnlr = GitToIspwUtils.findAssignmentCnlr(ispwSession, optionProcessor.getStream(),
				optionProcessor.getApplication(), assignmentDescription);

		// Found by description: the middle value is true and the release comes from the server
		// record.
		if (cnlr != null) {
			assgnRelease = Triple.of(cnlr.getProjno(), true, cnlr.getImplno());
			logger.debug(new StringBuilder("Assignment ").append(assgnRelease.getLeft()).append(" found").toString()); //$NON-NLS-1$//$NON-NLS-2$
		} else {
			String stream = optionProcessor.getStream();
			String application = optionProcessor.getApplication();
			String subAppl = optionProcessor.getSubAppl();

			String assignmentId = GitToIspwUtils.createAssignment(ispwSession, stream, application, subAppl,
					assignmentDescription, assignmentLevel, optionProcessor.getUsername(), false);
			// Created: the middle value is false and the release is null. findAssignment then does
			// not look for existing tasks.
			assgnRelease = Triple.of(assignmentId, false, null);
			logger.debug(new StringBuilder("Assignment ").append(assignmentId).append(" created").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return assgnRelease;
	}

	/**
	 * Find the Assignment description to use.
	 * 
	 * @param optionProcessor
	 * @param gitFromHash
	 * @param gitToHash
	 * @return Assignment Description
	 */
	protected String findAssignmentDescription(OptionProcessor optionProcessor, String gitFromHash, String gitToHash) {
		String description = null;
		if (Constants.PER_COMMIT
				.equalsIgnoreCase(optionProcessor.getContainerCreationPref())
				&& (gitFromHash.equalsIgnoreCase("-2") || optionProcessor.getGitCommit() != null)) { //$NON-NLS-1$
			// Per-commit with "-2": the branch, cut to 19 characters, plus the full resolved to
			// hash.
			if (gitFromHash.equalsIgnoreCase("-2")) { //$NON-NLS-1$
				description = NLS.bind(Messages.msg_push_to_commit, StringUtils.left(optionProcessor.getGitBranch(), 19),
						gitToHash);
			} else if (optionProcessor.getGitCommit() != null) {
				description = NLS.bind(Messages.msg_push_to_commit, StringUtils.left(optionProcessor.getGitBranch(), 19),
						StringUtils.left(optionProcessor.getGitCommit(), 20));
			}
		} else if (Constants.CUSTOM
				.equalsIgnoreCase(optionProcessor.getContainerCreationPref())
				&& optionProcessor.getCustomDescription() != null) {
			description = optionProcessor.getCustomDescription();
		} else {
			// Also used when "custom" is chosen but no custom description is given, or "per-commit"
			// with no commit (a path list from a file). The branch is cut to 42 characters.
			description = NLS.bind(Messages.msg_push_to_branch, StringUtils.left(optionProcessor.getGitBranch(), 42));
		}

		// Every description is cut to 50 characters. Example: a 60-character custom text keeps its
		// first 50.
		if (description.length() > 50) {
			description = description.substring(0, 50);
		}

		return description;
	}

	/**
	 * Use the LOAD service to bring them into the given Assignment. If a
	 * component(s) is already in the Assignment the LOAD will update. If not found
	 * in the Assignment then the component(s) will be added. This method will react
	 * to deletions of components from the git repository and mirror the deletions
	 * into ISPW.
	 * 
	 * @param diffs
	 * @param optionProcessor
	 * @param ispwSession
	 * @param ispwRoot
	 * @param git
	 * @param gitFromHash
	 * @throws Exception
	 */
	protected void performDiffEntrySyncToMainframe(List<DiffEntry> diffs, OptionProcessor optionProcessor,
			IspwSession ispwSession, IspwRoot ispwRoot, Git git, String gitFromHash) throws Exception {
		// create a map to group the different components by commit id
		// consider the Assignment id will be the same
		Map<String, CommitDetails> commits = new LinkedHashMap<>();
		// Only the last diff's action reaches loadTasksInCommit. Per-component actions are stored
		// in the commit details.
		char action = SyncStatus.ACTION_DEFAULT;

		for (DiffEntry diff : diffs) {
			logger.debug(MessageFormat.format("Processing diff {0} ({1}) {2}", diff.getChangeType().name(),
					diff.getNewMode().getBits(), diff.getNewPath()));

			String filePath = diff.getNewPath();
			if (diff.getChangeType() == DiffEntry.ChangeType.DELETE) {
				filePath = diff.getOldPath();
				action = SyncStatus.ACTION_DELETE;

				// Put the deleted files back so that we can sync them; with "-2" from the to commit's
				// parent, as the to commit is checked out
				git.checkout().setStartPoint("-2".equals(gitFromHash) ? "HEAD^" : gitFromHash) //$NON-NLS-1$ //$NON-NLS-2$
						.addPath(filePath).call();
			} else {
				action = SyncStatus.ACTION_DEFAULT;
			}

			addComponentsToCommit(optionProcessor, ispwSession, ispwRoot, commits, filePath, action);
		}

		// An empty diff list still runs the handshake in getNotSynced.
		loadTasksInCommit(optionProcessor, ispwSession, commits, action);
	}

	/**
	 * Deleted entries ("|...|path") are logged as skipped and not loaded. Every other path is
	 * grouped by its latest commit.
	 */
	private void performCommitSyncToMainframe(List<String> changedPaths, OptionProcessor optionProcessor,
			IspwSession ispwSession, IspwRoot ispwRoot) throws Exception {
		// create a map to group the different components by commit id
		// consider the Assignment id will be the same
		Map<String, CommitDetails> commits = new LinkedHashMap<>();
		char action = SyncStatus.ACTION_DEFAULT;

		for (String path : changedPaths) {
			String[] splitPath = path.split("[|]"); //$NON-NLS-1$
			if (splitPath.length > 2) {
				// take the last item from the split
				String thePath = splitPath[splitPath.length - 1];
				String componentName = FilenameUtils.getBaseName(thePath).toUpperCase();

				action = SyncStatus.ACTION_DELETE;
				SyncStatus syncStatus = new SyncStatus(componentName, thePath, false, Messages.skipped_deleted_comp,
						action);
				syncLogger.addSyncStatus(syncStatus);
			} else {
				action = SyncStatus.ACTION_DEFAULT;
				addComponentsToCommit(optionProcessor, ispwSession, ispwRoot, commits, path, action);
			}
		}

		loadTasksInCommit(optionProcessor, ispwSession, commits, action);
	}

	protected void addComponentsToCommit(OptionProcessor optionProcessor, IspwSession ispwSession, IspwRoot ispwRoot,
			Map<String, CommitDetails> commits, String path, char action) throws IspwException {
		// Without an assignment nothing is recorded for the path.
		if (assignmentRelease != null) {
			String componentName = FilenameUtils.getBaseName(path).toUpperCase();
			// A failure placeholder is added only if the component has no status yet. The load
			// result later replaces it.
			syncLogger.addSyncStatusIfAbsent(
					new SyncStatus(componentName, path, false, Messages.failure, action));

			String componentType = getComponentType(ispwRoot, path, action);
			// find the Assignment and possibly a TSLR that includes the
			// component
			TSLR currentTslr = findAssignment(optionProcessor, ispwSession, componentName, componentType);

			GitIspwComponent gitIspwComponent = new GitIspwComponent();
			gitIspwComponent.populate(componentName, componentType, checkoutLevel, assignmentLevel, action,
					assignmentRelease, optionProcessor.getStream(), optionProcessor.getApplication(),
					optionProcessor.getSubAppl(), optionProcessor.getUsername());

			if (gitIspwComponent.getComponentType() != null) {
				// Check if the component file exists
				StringBuilder componentFilePath = new StringBuilder(gitFolder.getAbsolutePath());
				componentFilePath.append(File.separatorChar);
				componentFilePath.append(path);

				// Changing forward slash to backslash when running on Windows
				File componentFile = new File(componentFilePath.toString());
				if (SystemUtils.IS_OS_WINDOWS) {
					componentFile = new File(componentFilePath.toString().replaceAll("/", "\\\\")); //$NON-NLS-1$ //$NON-NLS-2$
				}

				if (componentFile.exists()) {
					processComponentFile(ispwSession, gitIspwComponent, ispwRoot, commits, componentFile, path,
							currentTslr, action);
				} else {
					logger.warn(
							String.format(NLS.bind(Messages.warning_component_file_did_not_exist,
									componentFile.getAbsolutePath())));
					// Error in processing the file. Record the failure.
					Triple<Object, Boolean, String> syncResults = Triple.of(currentTslr, false,
							Messages.failure_tslr_cannot_be_found);
					SyncUtils.populateLoggerWithSyncResults(gitIspwComponent.getComponentName(), path, syncResults,
							syncLogger, action);
				}
			} else {
				// The component type could not be found in the yaml.
				// Error in processing the file. Record the failure.
				Triple<Object, Boolean, String> syncResults = Triple.of(currentTslr, false,
						Messages.failure_component_type_not_found);
				SyncUtils.populateLoggerWithSyncResults(gitIspwComponent.getComponentName(), path, syncResults,
						syncLogger, action);
			}
		}
	}

	/**
	 * Builds the load data for one file. A failed set cleanup is logged but does not stop the file
	 * from being queued.
	 */
	protected void processComponentFile(IspwSession ispwSession, GitIspwComponent gitIspwComponent, IspwRoot ispwRoot,
			Map<String, CommitDetails> commits, File componentFile, String path, TSLR currentTslr, char action) {
		// Get ISPW type details and construct TSI and TSIA
		IspwType ispwType = GitToIspwUtils.getIspwType(ispwRoot, path);

		TSI tsi = new TSI();
		TSIA tsia = new TSIA();

		GitToIspwUtils.populateDatagroupsForLoad(gitIspwComponent, ispwType, currentTslr, tsi, tsia);

		try {
			if (currentTslr != null) {
				// There is a TSLR so should not need to create a new set. Cleanup the TSLR if
				// applicable.
				STG stg = getSet(ispwSession, currentTslr);

				// If the set is in failed state - clean up the set so it can be used
				cleanUpSetIfNecessary(ispwSession, currentTslr, stg);
			}

		} catch (IspwException e) {

			if (currentTslr != null) {
				String[] args = { currentTslr.getSetid() };
				syncLogger.writeLog(NLS.bind(Messages.cleanup_failed, args));
			}

			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			} else {
				logger.error(e.getMessage());
			}
		}

		// getting the information for the latest commit
		RevCommit revCommit = GitToIspwUtils.getLatestCommitOfComponent(gitLocalPath, path);

		// The file is grouped under the latest commit that touched it, not under the commit being
		// synced.
		addCommitToMap(revCommit, commits, componentFile, tsi, tsia, path, currentTslr, action);
	}

	protected STG getSet(IspwSession ispwSession, TSLR currentTslr) throws IspwException {
		STG stg = null;

		// A blank set id returns null without a server call, so no cleanup follows.
		if (currentTslr.getSetid() != null && !currentTslr.getSetid().trim().isEmpty()) {
			stg = ispwSession.setGet(currentTslr.getSetid());
		}
		return stg;
	}

	protected void cleanUpSetIfNecessary(IspwSession ispwSession, TSLR currentTslr, STG stg) throws IspwException {
		// Only sets in status '9' or 'F' are cleaned. Any other status, or no set at all, leaves
		// the task untouched.
		if (stg != null && (stg.getExecstat() == '9' || stg.getExecstat() == 'F')) {
			STM stm = new STM();

			// This set has failed or canceled. Clean up the set so it can be used.
			String[] args = { currentTslr.getSetid(), currentTslr.getMname() };
			syncLogger.writeLog(NLS.bind(Messages.cleanup_task_in_failed_set, args));

			boolean isCleanedUp = GitToIspwUtils.cleanupTask(ispwSession, currentTslr, stm, stg);
			if (isCleanedUp) {
				syncLogger.writeLog(NLS.bind(Messages.cleanup_successful, currentTslr.getSetid()));
			}
		}
	}

	protected void addCommitToMap(RevCommit revCommit, Map<String, CommitDetails> commits, File componentFile, TSI tsi,
			TSIA tsia, String path, TSLR currentTslr, char action) {
		// A file with no commit found, or with no load data, is left out of the load without a
		// status change.
		if (revCommit != null && tsi != null && tsia != null) {
			// create an item in the commits map if it doesn't exist
			if (!commits.containsKey(revCommit.getName())) {
				commits.put(revCommit.getName(), new CommitDetails());
			}
			// add the file & tsis to the map for future processing
			CommitDetails commitDetails = commits.get(revCommit.getName());
			// True when the component already has a task in the assignment.
			boolean doesComponentExist = currentTslr != null;
			commitDetails.add(tsi, tsia, componentFile, path, doesComponentExist, action);
		}
	}

	/**
	 * Find the commits that have not been synced yet by using the handshake
	 * command.
	 * 
	 * The status of the handshake returned will vary.
	 * 
	 * success ('C') - The matching commit is excluded and only the commits after it
	 * are synced.
	 * 
	 * in-flight ('R') - The matching commit and the commits after it are synced
	 * again.
	 * 
	 * @param optionProcessor
	 * @param ispwSession
	 * @param commits
	 * @return Map of commits (key is the git commit hash and the value is the
	 *         CommitDetails object)
	 * @throws IspwException
	 */
	public Map<String, CommitDetails> getNotSynced(OptionProcessor optionProcessor, IspwSession ispwSession,
			Map<String, CommitDetails> commits) throws IspwException {
		String gitBranch = optionProcessor.getGitBranch();
		String gitRepo = optionProcessor.getGitRepoUrl();
		String app = optionProcessor.getApplication();
		String subAppl = optionProcessor.getSubAppl();

		// The map's insertion order is taken as the commit order when matching the server's commit
		// below.
		Map<String, CommitDetails> mapNotSynced = new LinkedHashMap<>();
		ArrayList<Object> handshakeDgs = ispwSession.handshakeGitCommit(checkoutLevel, app, subAppl, gitBranch,
				gitRepo);

		CTResponseData responseData = ispwSession.getResponseData();
		// With no response data the server's state is unknown, so every commit is loaded.
		if (responseData == null) {
			return commits;
		}

		int returnCode = responseData.getRC();
		if (returnCode == 4) {
			// A warning: no synced commit is known for this assignment, so all commits are
			// processed.
			return commits;
		} else if (returnCode == 0) {
			ERR err = null;
			GHSO ghso = null;
			if (handshakeDgs != null) {
				for (Object handshakeDg : handshakeDgs) {
					if (handshakeDg instanceof GHSO) {
						ghso = (GHSO) handshakeDg;
					}
					if (handshakeDg instanceof ERR) {
						err = (ERR) handshakeDg;
					}
				}
			}

			// A GHSO without any ERR is required for a match. Any other RC 0 response is reported
			// as a handshake error.
			if (ghso != null && err == null) {
				// Get the git commit hash of HEAD in ISPW Assignment
				char returnStatus = ghso.getStatus();
				String serverSha1 = ghso.getSha1hash();
				List<String> matchedKeys = new ArrayList<>();
				boolean matched = false;

				// Iterate the local commits in the Assignment and compare with return value
				for (Map.Entry<String, CommitDetails> commit : commits.entrySet()) {
					// Checked before the current commit is compared, so for status 'C' the matched
					// commit itself is not added.
					if (matched) {
						mapNotSynced.put(commit.getKey(), commit.getValue());
						matchedKeys.add(commit.getKey());
					}

					RevCommit revCommit = SyncUtils.getCommitByCommitId(gitLocalPath, commit.getKey());
					Gitcommit gitCommit = SyncUtils.populateGitCommit(revCommit);
					String sha1 = gitCommit.getSha1Hash();

					// Example: with commits c1, c2, c3 and the server at c2, status 'C' returns
					// {c3} and 'R' returns {c2, c3}.
					if (sha1.equals(serverSha1) && returnStatus == 'C') {
						// We found the commit to exclude from the sync operation
						matched = true;
					}

					// An in-flight commit is synced again
					if (sha1.equals(serverSha1) && returnStatus == 'R') {
						mapNotSynced.put(commit.getKey(), commit.getValue());
						matchedKeys.add(commit.getKey());
						matched = true;
					}
				}
				// Any other status never sets matched, so all commits are loaded.
				if (matched) {
					// The server HEAD was found in the list of local commits. Mark the components of
					// the commits that are not synced again as already synced.
					for (Map.Entry<String, CommitDetails> commit : commits.entrySet()) {
						// Components of skipped commits are marked successful as already synced,
						// but only where a status already exists.
						if (!matchedKeys.contains(commit.getKey())) {
							ArrayList<File> componentFiles = commit.getValue().getComponentFiles();
							ArrayList<String> relativePaths = commit.getValue().getRelativePaths();
							ArrayList<Character> actions = commit.getValue().getActions();
							for (int i = 0; i < componentFiles.size(); i++) {
								File file = componentFiles.get(i);
								String relativePath = relativePaths.get(i);
								char action = actions.get(i).charValue();

								String componentName = FilenameUtils.getBaseName(file.getAbsolutePath()).toUpperCase();
								SyncStatus syncStatus = new SyncStatus(componentName, relativePath, true,
										GitIspwMessages.sync_already_short, action);
								SyncUtils.updateSyncStatusIfExists(syncLogger, syncStatus);
							}
						}
					}

					return mapNotSynced;
				} else {
					// Did not find the server HEAD commit in the list of commits.
					// Need to proceed with processing all commits here.
					return commits;
				}
			}

			String errMsg = NLS.bind(GitIspwMessages.loadcommit_handshake_error_message,
					new Object[] { err == null ? null : err.getErrltxt(), ghso });
			logger.error(errMsg);
			throw new IspwException(errMsg);
		} else {
			String errMsg = NLS.bind(GitIspwMessages.loadcommit_handshake_rc_error, returnCode);
			logger.error(errMsg);
			throw new IspwException(errMsg);
		}
	}

	/**
	 * Load the components in the assignments as tasks to mainframe
	 * 
	 * @param optionProcessor
	 * @param ispwSession
	 * @param commits
	 * @param action
	 * @throws Exception
	 */
	public void loadTasksInCommit(OptionProcessor optionProcessor, IspwSession ispwSession,
			Map<String, CommitDetails> commits, char action) throws Exception {
		String gitBranch = optionProcessor.getGitBranch();
		String gitRepo = optionProcessor.getGitRepoUrl();
		String app = optionProcessor.getApplication();
		String subAppl = optionProcessor.getSubAppl();

		// get commits which have not been loaded into the assignment yet
		Map<String, CommitDetails> mapNotSynced = getNotSynced(optionProcessor, ispwSession, commits);

		// performing sync task operation
		for (Map.Entry<String, CommitDetails> commit : mapNotSynced.entrySet()) {
			// A commit key with no details is skipped.
			if (commit.getValue() != null) {
				ArrayList<TSI> tsis = commit.getValue().getTsis();
				ArrayList<TSIA> tsias = commit.getValue().getTsias();
				ArrayList<File> componentFiles = commit.getValue().getComponentFiles();
				ArrayList<String> relativePaths = commit.getValue().getRelativePaths();
				ArrayList<Character> actions = commit.getValue().getActions();

				// getting the information for the current commit
				RevCommit revCommit = SyncUtils.getCommitByCommitId(gitLocalPath, commit.getKey());
				Gitcommit gitCommit = SyncUtils.populateGitCommit(revCommit);

				// determine what git commits are already in ISPW
				ArrayList<Object> handshakeDgs = ispwSession.handshakeGitCommit(checkoutLevel, app, subAppl, gitBranch,
						gitRepo);
				// The handshake is repeated for every commit, so each load sends server state that
				// includes the commits loaded before it in this loop.
				CTResponseData responseData = ispwSession.getResponseData();

				// loading the commit to ISPW together with the handshake data
				Pair<ArrayList<Object>, ArrayList<SyncStatus>> pair = ispwSession.taskLoadWithCommit(checkoutLevel, app,
						subAppl, gitBranch, gitRepo, handshakeDgs, responseData, tsis, tsias, componentFiles,
						relativePaths, actions, gitCommit);

				// datagroups returned by the service call
				ArrayList<Object> returnedDgs = pair.getLeft();
				ArrayList<SyncStatus> syncedList = pair.getRight();
				// Returned data groups are checked for errors and task results. Statuses from the
				// load are applied whether or not any came back.
				if (returnedDgs != null && returnedDgs.size() != 0) {
					// log any errors
					processTaskLoadOutputDgs(returnedDgs, commit, ispwSession, action);
				}

				for (SyncStatus syncStatus : syncedList) {
					SyncUtils.updateSyncStatusIfExists(syncLogger, syncStatus);
				}
			}
		}
	}

	/**
	 * Assumes this layout: a TSI followed by either its TSCT or an ERR. Example: [TSI a, TSCT a,
	 * TSI b, ERR] saves a and reports the error against b. An ERR with no TSI before it is
	 * reported for the whole commit.
	 */
	protected void processTaskLoadOutputDgs(ArrayList<Object> returnedDgs, Map.Entry<String, CommitDetails> commit,
			IspwSession ispwSession, char action) {

		// a TSI followed by an ERR is kept until that ERR is handled
		TSI tsiWithError = null;
		for (int counter = 0; counter < returnedDgs.size(); counter++) {
			ERR err = new ERR();
			Object currentDg = returnedDgs.get(counter);

			Object nextDg = null;
			if (counter < returnedDgs.size() - 1) {
				nextDg = returnedDgs.get(counter + 1);
			}

			if (currentDg instanceof TSI && nextDg instanceof ERR) {
				tsiWithError = (TSI) currentDg;
			} else if (currentDg instanceof TSI && !(nextDg instanceof ERR)) {
				TSI tsi = (TSI) currentDg;
				// The cast relies on the layout above. A TSCT entry itself matches no branch and
				// is passed over.
				TSCT tsct = (TSCT) nextDg;

				handleTsiWithNoError(commit, tsi, tsct, ispwSession, err, action, tsiWithError);

			} else if (currentDg instanceof ERR) {
				err = (ERR) currentDg;

				handleErr(err, tsiWithError, commit);
				// Cleared so that a later ERR is not tied to this TSI.
				tsiWithError = null;
			}
		}
	}

	/**
	 * Saves the loaded file into the task, records the result and adds the task to the build
	 * parameters and the program list. A missing saved action counts as the default action.
	 */
	protected void handleTsiWithNoError(Map.Entry<String, CommitDetails> commit, TSI tsi, TSCT tsct,
			IspwSession ispwSession, ERR err, char action, TSI tsiWithError) {
		SyncResults syncResults = new SyncResults();
		File componentFile = commit.getValue().getComponentFileBasedOnTsi(tsi);
		// the saved action may be missing
		Character savedAction = commit.getValue().getActionBasedOnTsi(tsi);
		char theAction = SyncStatus.ACTION_DEFAULT;
		if (savedAction != null) {
			theAction = savedAction.charValue();
		}
		try {
			// The type is upper-cased for the lookup.
			TSLR tslr = GitToIspwUtils.findTslr(ispwSession, tsi.getTaskid(), tsi.getMname(),
					tsi.getMtype().toUpperCase());

			GitToIspwUtils.ctSaveByLoadCommit(ispwSession, tslr, tsi, tsct, componentFile, syncResults);
			TSLR returnedTSLR = SyncUtils.populateLoggerWithSyncResults(tslr.getMname(),
					commit.getValue().getChangedPathBasedOnTsi(tsi), syncResults.getResult(), syncLogger, theAction);

			if (returnedTSLR != null) {
				if (buildParms == null) {
					buildParms = new BuildParms();
				}

				String taskIdString = DatatypeConverter.printHexBinary(returnedTSLR.getTaskid());
				if (!buildParms.getTaskIds().contains(taskIdString)) {
					buildParms.addTaskId(taskIdString);
				}

				addProgram(returnedTSLR);
			}
		} catch (IspwException e) {
			// Only IspwException is recorded as a component failure. Other exceptions propagate to
			// the caller.
			syncResults.setResult(Triple.of(tsi.getMname(), false,
					NLS.bind(GitIspwMessages.failure_with_message, e.getMessage())));
			SyncUtils.populateLoggerWithSyncResults(tsi.getMname(),
					commit.getValue().getChangedPathBasedOnTsi(tsi), syncResults.getResult(), syncLogger,
					theAction);
		}
	}

	protected void handleErr(ERR err, TSI tsiWithError, Map.Entry<String, CommitDetails> commit) {
		// Both error texts blank, or no TSI to blame, gives a commit-level message. Otherwise the
		// message names the TSI's member.
		if ((err.getErrltxt().trim().isEmpty() && err.getErrstxt().trim().isEmpty()) || tsiWithError == null) {
			String errorMessage = String.format(
					NLS.bind(Messages.load_of_the_commit_failed,
							new String[] { commit.getKey(), err.getErrid(), err.getErrcode(), err.getErrstxt() })
							+ " %s", //$NON-NLS-1$
					err.getErrltxt());
			logger.error(errorMessage);
		} else {
			String errorMessage = String.format(
					NLS.bind(GitIspwMessages.load_of_the_task_failed,
							new String[] { tsiWithError.getMname(), err.getErrid(), err.getErrcode(), err.getErrstxt() })
							+ "%s", //$NON-NLS-1$
					err.getErrltxt());
			logger.error(errorMessage);
		}
	}

	/**
	 * Find the active task for the component in the existing assignment.
	 * 
	 * @param optionProcessor
	 * @param ispwSession
	 * @param componentName
	 * @param componentType
	 * @return the matching task, or null
	 * @throws IspwException
	 */
	protected TSLR findAssignment(OptionProcessor optionProcessor, IspwSession ispwSession, String componentName,
			String componentType) throws IspwException {
		// Requires assignmentRelease to be set, since its middle value is read without a null
		// check.
		TSLR currentTslr = null;
		ArrayList<TSLR> tasks;

		// Only a pre-existing assignment can hold tasks, so a new one skips the server lookup and
		// returns null.
		if (assignmentRelease.getMiddle()) {
			String app = optionProcessor.getApplication();
			String stream = optionProcessor.getStream();
			String assignmentId = ispwSession.getAssignmentId(app, optionProcessor.getSubAppl(), checkoutLevel,
					componentName, componentType);

			if (assignmentId != null) {
				// The task list is taken from the assignment the server reports for this
				// component. That assignment may differ from the one found by description.
				tasks = ispwSession.taskList(assignmentId, 'A');

				if (tasks != null && !tasks.isEmpty()) {
					String mname = componentName;
					String buildEnv = optionProcessor.getCheckoutLevel();
					// A task must match stream, application, checkout level, name and type
					// case-insensitively, and not be flagged inactive. If several match, any one
					// is returned.
					Optional<TSLR> optional = tasks.stream()
							.filter(x -> stream.equalsIgnoreCase(x.getStrmname())
									&& app.equalsIgnoreCase(x.getApplid()) && buildEnv.equalsIgnoreCase(x.getClvl())
									&& mname.equalsIgnoreCase(x.getMname())
									&& componentType.equalsIgnoreCase(x.getMtype()) && x.getInactflg() != 'Y')
							.findAny();
					if (optional.isPresent()) {
						currentTslr = optional.get();
					}
				}
			}

			logger.debug(new StringBuilder("assignmentLevel=").append(assignmentLevel).append(", assignmentId=") //$NON-NLS-1$ //$NON-NLS-2$
					.append(assignmentId).toString());
		}
		return currentTslr;
	}

	/**
	 * Record the program information from the current component. For launching
	 * preview, build and other actions if needed.
	 * 
	 * @param tslr
	 */
	protected void addProgram(TSLR tslr) {
		// Tasks whose action is 'D' are not added to the program list.
		if (tslr.getAction() != 'D') {
			String tslrStream = StringUtils.trimToEmpty(tslr.getStrmname());
			String programName = tslr.getMname();
			String programType = tslr.getMtype();
			String application = StringUtils.trimToEmpty(tslr.getApplid());
			String level = StringUtils.trimToEmpty(tslr.getClvl());

			Program program = new Program();
			program.setStream(tslrStream);
			program.setApplication(application);
			program.setIsImpact(false);
			program.setLevel(level);
			program.setProgramLanguage(programType);
			program.setProgramName(programName);

			// Duplicates are judged by Program's equals. The impact flag is always false here.
			if (programList.getPrograms() == null || !programList.getPrograms().contains(program)) {
				programList.addProgram(program);
			}
		}
	}

	protected Triple<String, Boolean, String> getAssignmentRelease() {
		return assignmentRelease;
	}

	protected void setAssignmentRelease(Triple<String, Boolean, String> assignmentRelease) {
		this.assignmentRelease = assignmentRelease;
	}

	protected File getGitFolder() {
		return gitFolder;
	}

	protected void setGitFolder(File gitFolder) {
		this.gitFolder = gitFolder;
	}

	protected String getGitLocalPath() {
		return gitLocalPath;
	}

	protected void setGitLocalPath(String gitLocalPath) {
		this.gitLocalPath = gitLocalPath;
	}

	protected ProgramList getProgramList() {
		return programList;
	}

	protected void setProgramList(ProgramList programList) {
		this.programList = programList;
	}

}
