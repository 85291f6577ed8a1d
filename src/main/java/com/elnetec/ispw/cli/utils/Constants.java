/*
 * Holds the string constants the command-line tool shares: argument names, operation and action
 * names, file names, level names and separators. The private constructor prevents instances, so
 * every member is read statically. DefaultOptionUtils.getCodePage uses DEFAULT_CODE_PAGE as its
 * fallback when no code page is given.
 */
package com.elnetec.ispw.cli.utils;

//This class should be used to hold constant
//String values used in the code
public class Constants {

	/**
	 * Declared private so the class cannot be instantiated.
	 */
	private Constants() {
	}

	public static final String APPLICATION_ARGS = "application.args";
	public static final String ISPW_CLI = "ISPW CLI";
	public static final String CLI_CONNECTION_PREFIX = "cliConnection";
	public static final String COMMA = ",";
	/**
	 * Returned by DefaultOptionUtils.getCodePage whenever the supplied code page is blank.
	 */
	public static final String DEFAULT_CODE_PAGE = "1047";
	public static final String DOUBLE_QUOTE = "\"";
	/**
	 * Built by concatenation, so it is two double-quote characters in a row: the value " becomes
	 * "".
	 */
	public static final String DOUBLE_QUOTE_ESCAPED = DOUBLE_QUOTE + DOUBLE_QUOTE;
	public static final String SPACE = " ";
	public static final String GENERATE_TTT_FILE = "generateTttFile";
	public static final String CHANGED_PROGRAMS_JSON = "changedPrograms.json";

	/**
	 * Names of command-line arguments. They are matched as exact, case-sensitive text, so the
	 * camel-case spelling matters.
	 */
	public static final String APPLICATION_ARG = "ispwServerApp";
	public static final String SUB_APPLICATION_ARG = "ispwServerSubAppl";
	/**
	 * ARGUMENTS, ARGUMENT_VALUE and ARGUMENT_SEPARATOR concatenate into text such as "Parsed
	 * arguments: host=h; port=1; ". The separator carries a trailing space.
	 */
	public static final String ARGUMENTS = "Parsed arguments: ";
	public static final String ARGUMENT_SEPARATOR = "; ";
	public static final String ARGUMENT_VALUE = "=";
	public static final String ASSIGNMENT_ID = "assignmentId";
	public static final String CHECKOUT_LEVEL_ARG = "ispwCheckoutLevel";
	public static final String CODE_ARG = "code";
	public static final String CONTAINER_CREATION_PREF_ARG = "ispwContainerCreation";
	public static final String CONTAINER_DESCRIPTION_ARG = "ispwContainerDescription";
	public static final String CUSTOM = "custom";
	public static final String ENV_ARGS = "ALL_ARGS";
	public static final String EXT_ARG = "ext";
	public static final String FILTER_ARG = "filter";
	public static final String GIT_BRANCH_ARG = "gitBranch";
	public static final String GIT_COMMIT_ARG = "gitCommit";
	public static final String GIT_COMMIT_FILE_ARG = "gitCommitFile";
	public static final String GIT_FROM_HASH = "gitFromHash";
	public static final String GIT_REPO_URL_ARG = "gitRepoUrl";
	public static final String GIT_PASSWORD_ARG = "gitPassword";
	public static final String GIT_USERNAME_ARG = "gitUsername";
	public static final String HELP_ARG = "help";
	public static final String HOST_ARG = "host";
	public static final String ID_ARG = "id";
	public static final String GIT_LOCAL_PATH_ARG = "gitLocalPath";
	public static final String OPERATION_ARG = "operation";
	/**
	 * OPERATION_BUILD, OPERATION_GENERATE and OPERATION_LOAD hold the same text as
	 * ACTION_TYPE_BUILD, ACTION_TYPE_GENERATE and ACTION_TYPE_LOAD. A string comparison against
	 * either constant therefore gives the same result.
	 */
	public static final String OPERATION_BUILD = "build";
	public static final String OPERATION_GENERATE = "generate";
	public static final String OPERATION_LOAD = "load";
	public static final String OPERATION_SYNC_GIT_TO_ISPW = "syncGitToIspw";
	public static final String OPERATION_INIT = "init";
	public static final String PASS_ARG = "pass";
	public static final String CERTIFICATE_ARG = "certificate";
	public static final String KEYSTORE_ARG = "keystore";
	public static final String KEYSTORE_PASSWORD_ARG = "keystorePassword";
	public static final String CERTIFICATE_ALIAS_ARG = "certificateAlias";
	/**
	 * Hyphenated values, unlike the camel-case argument names. Equality checks against them must
	 * use the hyphen.
	 */
	public static final String PER_BRANCH = "per-branch";
	public static final String PER_COMMIT = "per-commit";
	public static final String PORT_ARG = "port";
	public static final String PROTOCOL_ARG = "protocol";
	public static final String RELEASE_ID = "releaseId";
	public static final String STREAM_ARG = "ispwServerStream";
	public static final String SET_ID = "setId";
	public static final String TARGET_FOLDER_ARG = "targetFolder";
	public static final String TIMEOUT_ARG = "timeout";
	public static final String ISPW_SERVER_CONFIG_ARG = "ispwServerConfig";

	public static final String BUILD_PARMS_FILE_NAME = "automaticBuildParams.txt";
	public static final String ISPW_CONFIG_PATH = "ispwConfigPath";
	public static final String VSC_SETTINGS_JSON = ".vscode/settings.json";
	/**
	 * A bare ";" with no trailing space. It differs from ARGUMENT_SEPARATOR ("; "), so the two are
	 * not interchangeable when splitting or joining text.
	 */
	public static final String SEMICOLONS = ";";
	public static final String VSC_SETTING_ARG = "vscSetting";
	public static final String ISPW_GIT_ASSGN_DESC_ARG = "ispwAssignDesc";
	public static final String ISPW_MAPPING_LEVEL_ARG = "ispwMappingLevel";
	// Parameter to provide file names as input to CLI
	public static final String COMPONENT_FILES_ARG = "componentFiles";
	public static final String TYPE_OVERRIDE = "typeOverride";
	/**
	 * Same text as the matching OPERATION_* constants above.
	 */
	public static final String ACTION_TYPE_LOAD = "load";
	public static final String ACTION_TYPE_BUILD = "build";
	public static final String ACTION_TYPE_GENERATE = "generate";

	public static final String MARK_LINE = "**********";

	/**
	 * Upper-case names compared as exact strings. A lower-case "test" does not equal TEST.
	 */
	public static final String TEST = "TEST";
	public static final String OUTS = "OUTS";
	public static final String PROD = "PROD";
	public static final String GONE = "GONE";
	public static final String HOLD = "HOLD";
	public static final String GIT_DOT_FOLDER = ".git";

	public static final String GIT_BRANCH_NOT_FOUND = "BranchNotFound";

	// The minimum server version for the ALM Fix API
	public static final String MINIMUM_SERVER_VERSION_FOR_ALFIX_API = "XZ 18.02.15";

}
