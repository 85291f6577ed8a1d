/*
 * Wraps the Eclipse application context handed to the CLI application and forwards each
 * IApplicationContext call to it, adding the step that builds the option processor. Arguments come
 * from an environment variable when it is set, split by a quote-aware regular expression, and
 * otherwise from the application-arguments entry of the wrapped context's argument map. Any extra
 * arguments are appended, the combined array is parsed and validated by OptionProcessor, and the
 * recognised options are then written to the log with secret values masked.
 */
package com.elnetec.ispw.cli;

import com.elnetec.ispw.cli.resources.Messages;
import com.elnetec.ispw.cli.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.ParseException;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IspwCliApplicationContext implements IApplicationContext {
    // logger for this class
    private static final Logger logger = LoggerFactory.getLogger(IspwCliApplicationContext.class);

    /**
     * Set only by the one-argument constructor; every IApplicationContext method below reads it,
     * so an instance made with the protected constructor has nothing to forward to.
     */
    private IApplicationContext eclipseContext;

    /**
     * Not intended for general use; creates a context without a wrapped Eclipse context.
     */
    protected IspwCliApplicationContext() {

    }

    /**
     * @param callerContext the Eclipse application context to delegate to
     */
    public IspwCliApplicationContext(IApplicationContext callerContext) {
        this.eclipseContext = callerContext;
    }

    /**
     * Returns the arguments of the wrapped Eclipse context.
     * @return map of application arguments
     *
     */
    @Override
    public Map getArguments() {
        // Returns the wrapped context's map itself; getOptionsProcessor reads its fallback
        // arguments from this map.
        return this.eclipseContext.getArguments();
    }

    /**
     * Get the args parsed by Apache CLI project to do argument validation, etc.
     * @return the parsed options
     * @throws ParseException
     */
    public OptionProcessor getOptionsProcessor() throws ParseException {
        // Same as passing null, which adds no extra arguments.
        return getOptionsProcessor(null);
    }

    /**
     * Get the args parsed by Apache CLI project to do argument validation, etc.
     * @return the parsed options
     * @throws ParseException
     */
    public OptionProcessor getOptionsProcessor(List<String> extraArgs) throws ParseException {


        OptionProcessor options = null;

        // The environment variable wins over the launcher's arguments; a variable that is set but
        // empty gives a zero-length array, which still counts as found and suppresses the
        // fallback.
        String[] args = getEnvironmentArgs();
        if (args == null) {
            logger.error(Messages.msg_all_args_missing);
            // The fallback casts the map entry to String[], so the wrapped context must hold the
            // launch arguments under this key as a string array.
            args = (String[]) getArguments().get(Constants.APPLICATION_ARGS);
        } else {
            logger.info(Messages.msg_all_args_found);
        }

        //If extra args are added then include them as well
        if(extraArgs != null && !extraArgs.isEmpty()) {
            // Arrays.asList returns a fixed-size list, so its contents are copied into an
            // ArrayList before the extras can be added; extras always follow the base arguments,
            // for example [a, b] plus [c] gives [a, b, c].
            List<String> newArgs= new ArrayList<String>(Arrays.asList(args));
            newArgs.addAll(extraArgs);
            args = newArgs.toArray(new String[] {});

        }

        options = new OptionProcessor(args);
        // parseArgs prints the help text and rethrows when the arguments fail to parse or fail
        // validation, so printArgs below runs only for an accepted argument set.
        options.parseArgs();

        printArgs(options);
        return options;
    }

    protected String[] getEnvironmentArgs( ) {
        String[] args = null;
        // Returns null when the variable is not set, which getOptionsProcessor treats as the
        // signal to fall back to the context's arguments.
        String envArgs = System.getenv(Constants.ENV_ARGS);
        if (envArgs != null) {
            // The variable holds the whole command line as one string; parseArgs splits it into
            // separate arguments.
            List<String> list = parseArgs(envArgs);
            // Sizing the array to the list lets toArray fill and return that same array.
            args = new String[list.size()];
            args = list.toArray(args);
        }
        return args;
    }

    protected List<String> parseArgs(String argStr) {
        List<String> argList =  new ArrayList<String>();

       // Each match is one argument plus any whitespace after it. The first alternative takes a
       // token that starts with any character other than a double quote and runs to the next
       // whitespace, so quotes inside it stay, as in a"b. The second takes a double-quoted value
       // whose inside may hold spaces and doubled quotes, and group 2 is that inside without the
       // outer quotes. For the input -d "a ""b"" c" -x the matches are -d, then a value whose
       // group 2 is a ""b"" c, then -x. An opening quote with no closing quote is skipped and the
       // rest is read as an unquoted token.
       Matcher matcher = Pattern.compile("([^\"]\\S*|\"(([^\"]|\"\")+)\")\\s*").matcher(argStr);
       while (matcher.find()) {
           // Group 2 is null for an unquoted token, which is then taken from group 1 as written.
           String groupMatch = matcher.group(2);
           if (groupMatch == null) {
               groupMatch = matcher.group(1);
           }
           // Applied to both kinds of token, so an unquoted token that contains the escaped-quote
           // sequence is changed too.
           groupMatch = groupMatch.replace(Constants.DOUBLE_QUOTE_ESCAPED, Constants.DOUBLE_QUOTE);
           argList.add(groupMatch);
       }
       return argList;
   }

    // Just pass through these calls from IApplicationContext to our Eclipse context created in the most
    // general context of the application
    /*
     * (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplicationContext#applicationRunning()
     */
    @Override
    public void applicationRunning() {
           // Forwards to the wrapped Eclipse context, as do all the other IApplicationContext
           // methods below; none adds behaviour of its own.
           this.eclipseContext.applicationRunning();
    }

    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplicationContext#getBrandingApplication()
     */
    @Override
    public String getBrandingApplication() {
        return this.eclipseContext.getBrandingApplication();
    }

    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplicationContext#getBrandingName()
     */
    @Override
    public String getBrandingName() {
        return this.eclipseContext.getBrandingName();
    }

    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplicationContext#getBrandingDescription()
     */
    @Override
    public String getBrandingDescription() {
        return this.eclipseContext.getBrandingDescription();
    }

    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplicationContext#getBrandingId()
     */
    @Override
    public String getBrandingId() {
        return this.eclipseContext.getBrandingId();
    }

    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplicationContext#getBrandingProperty(java.lang.String)
     */
    @Override
    public String getBrandingProperty(String key) {
        return this.eclipseContext.getBrandingProperty(key);
    }

    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplicationContext#getBrandingBundle()
     */
    @Override
    public Bundle getBrandingBundle() {
        return this.eclipseContext.getBrandingBundle();
    }

    /* (non-Javadoc)
     * @see org.eclipse.equinox.app.IApplicationContext#setResult(java.lang.Object, org.eclipse.equinox.app.IApplication)
     */
    @Override
    public void setResult(Object result, IApplication application) {
         this.eclipseContext.setResult(result, application);
    }

    /**
     * Builds one info-level log line listing each recognised option that was given, in this fixed
     * order rather than command-line order. An option with a value is written as its name, the
     * value separator and the value returned by the processor's getter, so converted or defaulted
     * values appear rather than the raw text. Each entry ends with the argument separator.
     */
    protected void printArgs(OptionProcessor optionProcessor) {
        StringBuilder buf = new StringBuilder(1024);
        buf.append(Constants.ARGUMENTS);
        buf.append(Constants.SPACE);
        // Help carries no value, so only its name is written.
        if (optionProcessor.hasOption(optionProcessor.getHelpOption())) {
            buf.append(Constants.HELP_ARG)
               .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getHostOption())) {
            buf.append(Constants.HOST_ARG)
               .append(Constants.ARGUMENT_VALUE)
               .append(optionProcessor.getHost())
               .append(Constants.ARGUMENT_SEPARATOR);
        }
        // getPort gives -1 when the port text is not all digits, so a non-numeric port would be
        // logged as -1.
        if (optionProcessor.hasOption(optionProcessor.getPortOption())) {
            buf.append(Constants.PORT_ARG)
                .append(Constants.ARGUMENT_VALUE)
                .append(optionProcessor.getPort())
                .append(Constants.ARGUMENT_SEPARATOR);
        }
        // getProtocol and getTimeout pass the value through DefaultOptionUtils, so the logged
        // value is the one after that step.
        if (optionProcessor.hasOption(optionProcessor.getProtocolOption())) {
            buf.append(Constants.PROTOCOL_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getProtocol())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getCodePageOption())) {
            buf.append(Constants.CODE_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getCodePage())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getTimeoutOption())) {
            buf.append(Constants.TIMEOUT_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getTimeout())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        // The user ID is likewise the value after DefaultOptionUtils.getUsername.
        if (optionProcessor.hasOption(optionProcessor.getUsernameOption())) {
            buf.append(Constants.ID_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getUsername())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        // Secret values are not logged: the password, Git password, keystore password and
        // certificate entries show only *** after the value separator.
        if (optionProcessor.hasOption(optionProcessor.getPasswordOption())) {
            buf.append(Constants.PASS_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append("***")
            .append(Constants.ARGUMENT_SEPARATOR);
        }

        // These getters are not among those of AbstractOptionProcessor; the same name, value
        // separator, value pattern applies to them.
        if (optionProcessor.hasOption(optionProcessor.getOperationOption())) {
            buf.append(Constants.OPERATION_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getOperation())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getTargetFolderOption())) {
            buf.append(Constants.TARGET_FOLDER_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getTargetFolder())
            .append(Constants.ARGUMENT_SEPARATOR);
        }

        if (optionProcessor.hasOption(optionProcessor.getServerConfigOption())) {
            buf.append(Constants.ISPW_SERVER_CONFIG_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getServerConfig())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getStreamOption())) {
            buf.append(Constants.STREAM_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getStream())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getApplicationOption())) {
            buf.append(Constants.APPLICATION_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getApplication())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getSubApplOption())) {
            buf.append(Constants.SUB_APPLICATION_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getSubAppl())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getCheckoutLevelOption())) {
            buf.append(Constants.CHECKOUT_LEVEL_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getCheckoutLevel())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getIspwConfigPathOption())) {
            buf.append(Constants.ISPW_CONFIG_PATH)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getIspwConfigPath())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        // Like help, this option is logged by name only.
        if (optionProcessor.hasOption(optionProcessor.getVscSettingOption())) {
            buf.append(Constants.VSC_SETTING_ARG)
            .append(Constants.ARGUMENT_SEPARATOR);
        }

        if (optionProcessor.hasOption(optionProcessor.getComponentFilesOption())) {
            buf.append(Constants.COMPONENT_FILES_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getComponentFiles())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getIspwGitAssignDescOption())) {
            buf.append(Constants.ISPW_GIT_ASSGN_DESC_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getIspwGitAssignDesc())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getIspwMappingLevelOption())) {
            buf.append(Constants.ISPW_MAPPING_LEVEL_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getIspwMappingLevel())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getGitRepoUrlOption())) {
            buf.append(Constants.GIT_REPO_URL_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getGitRepoUrl())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getGitUsernameOption())) {
            buf.append(Constants.GIT_USERNAME_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getGitUsername())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        // Masked like the host password above.
        if (optionProcessor.hasOption(optionProcessor.getGitPasswordOption())) {
            buf.append(Constants.GIT_PASSWORD_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append("***")
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getGitBranchOption())) {
            buf.append(Constants.GIT_BRANCH_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getGitBranch())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getGitCommitOption())) {
            buf.append(Constants.GIT_COMMIT_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getGitCommit())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getGitCommitFileOption())) {
            buf.append(Constants.GIT_COMMIT_FILE_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getGitCommitFile())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getGitFromHashOption())) {
            buf.append(Constants.GIT_FROM_HASH)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getGitFromHash())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getContainerCreationOption())) {
            buf.append(Constants.CONTAINER_CREATION_PREF_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getContainerCreationPref())
            .append(Constants.ARGUMENT_SEPARATOR);
		}
		if (optionProcessor.hasOption(optionProcessor.getCustomDescriptionOption())) {
            buf.append(Constants.CONTAINER_DESCRIPTION_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getCustomDescription())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getGitLocalPathOption())) {
            buf.append(Constants.GIT_LOCAL_PATH_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getGitLocalPath())
            .append(Constants.ARGUMENT_SEPARATOR);
        }

        // The keystore path is logged in clear, unlike its password.
        if (optionProcessor.hasOption(optionProcessor.getKeystoreOptionOption())) {
            buf.append(Constants.KEYSTORE_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getKeystoreOption())
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getKeystorePasswordOption())) {
            buf.append(Constants.KEYSTORE_PASSWORD_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append("***")
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        // The inline certificate string is masked as well, though the alias below is shown.
        if (optionProcessor.hasOption(optionProcessor.getCertificateOption())) {
            buf.append(Constants.CERTIFICATE_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append("***")
            .append(Constants.ARGUMENT_SEPARATOR);
        }
        if (optionProcessor.hasOption(optionProcessor.getCertificateAliasOption())) {
            buf.append(Constants.CERTIFICATE_ALIAS_ARG)
            .append(Constants.ARGUMENT_VALUE)
            .append(optionProcessor.getCertificateAlias())
            .append(Constants.ARGUMENT_SEPARATOR);
        }

        // Written at info level each time parsing succeeds, so every accepted run records the
        // arguments it used.
        logger.info(buf.toString());
    }
}
