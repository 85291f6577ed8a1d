package com.elnetec.ispw.cli;

import com.elnetec.ispw.cli.resources.Messages;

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

/**
 * Forwards every IApplicationContext call to the wrapped Eclipse context, and also builds and
 * parses the OptionProcessor.
 */
public class IspwCliApplicationContext implements IApplicationContext {
    // logger for this class
    private static final Logger logger = LoggerFactory.getLogger(IspwCliApplicationContext.class);

    /**
     * Null when built with the protected constructor, in which case every forwarding method throws
     * NullPointerException.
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
        return this.eclipseContext.getArguments();
    }

    /**
     * Get the args parsed by Apache CLI project to do argument validation, etc.
     * @return the parsed options
     * @throws ParseException
     */
    public OptionProcessor getOptionsProcessor() throws ParseException {
        return getOptionsProcessor(null);
    }

    /**
     * Get the args parsed by Apache CLI project to do argument validation, etc.
     * @return the parsed options
     * @throws ParseException
     */
    public OptionProcessor getOptionsProcessor(List<String> extraArgs) throws ParseException {


        // Arguments come from ALL_ARGS when it is set, otherwise from the Eclipse context, and
        // extraArgs are appended after them. Parse and validation errors propagate to the caller.
        OptionProcessor options = null;

        String[] args = getEnvironmentArgs();
        if (args == null) {
            logger.error(Messages.msg_all_args_missing);
            // The Eclipse context supplies the launcher arguments under this key as a String
            // array.
            args = (String[]) getArguments().get("application.args");
        } else {
            logger.info(Messages.msg_all_args_found);
        }

        //If extra args are added then include them as well
        if(extraArgs != null && !extraArgs.isEmpty()) {
            // Arrays.asList is fixed-size, so it is copied into an ArrayList before anything is
            // added.
            List<String> newArgs= new ArrayList<String>(Arrays.asList(args));
            newArgs.addAll(extraArgs);
            args = newArgs.toArray(new String[] {});

        }

        options = new OptionProcessor(args);
        options.parseArgs();

        // Logged only after parsing and validation have succeeded.
        printArgs(options);
        return options;
    }

    protected String[] getEnvironmentArgs( ) {
        // Returns null rather than an empty array when ALL_ARGS is unset. An empty ALL_ARGS
        // therefore still takes precedence over the Eclipse arguments and yields no arguments.
        String[] args = null;
        String envArgs = System.getenv("ALL_ARGS");
        if (envArgs != null) {
            List<String> list = parseArgs(envArgs);
            args = new String[list.size()];
            args = list.toArray(args);
        }
        return args;
    }

    /**
     * Splits one string into arguments. A token either starts with a non-quote character and runs
     * to the next whitespace, or is enclosed in double quotes, where a doubled quote stands for
     * one quote. For example, -host h1 -desc "a ""b"" c" gives [-host, h1, -desc, a "b" c]. A
     * doubled quote inside an unquoted token is also reduced to one.
     */
    protected List<String> parseArgs(String argStr) {
        List<String> argList =  new ArrayList<String>();

       Matcher matcher = Pattern.compile("([^\"]\\S*|\"(([^\"]|\"\")+)\")\\s*").matcher(argStr);
       while (matcher.find()) {
           // Group 2 is the quoted content without its outer quotes, and it is null when the
           // unquoted branch matched.
           String groupMatch = matcher.group(2);
           if (groupMatch == null) {
               groupMatch = matcher.group(1);
           }
           groupMatch = groupMatch.replace("\"\"", "\"");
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
     * Logs every option present on one line. pass, gitPassword, keystorePassword and certificate
     * are masked as ***, and flag options such as help and vscSetting are logged by name only.
     */
    protected void printArgs(OptionProcessor optionProcessor) {
        StringBuilder buf = new StringBuilder(1024);
        buf.append("Parsed arguments: ");
        buf.append(" ");
        if (optionProcessor.hasOption(optionProcessor.getHelpOption())) {
            buf.append("help")
               .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getHostOption())) {
            buf.append("host")
               .append("=")
               .append(optionProcessor.getHost())
               .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getPortOption())) {
            buf.append("port")
                .append("=")
                .append(optionProcessor.getPort())
                .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getProtocolOption())) {
            buf.append("protocol")
            .append("=")
            .append(optionProcessor.getProtocol())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getCodePageOption())) {
            buf.append("code")
            .append("=")
            .append(optionProcessor.getCodePage())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getTimeoutOption())) {
            buf.append("timeout")
            .append("=")
            .append(optionProcessor.getTimeout())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getUsernameOption())) {
            buf.append("id")
            .append("=")
            .append(optionProcessor.getUsername())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getPasswordOption())) {
            buf.append("pass")
            .append("=")
            .append("***")
            .append("; ");
        }

        if (optionProcessor.hasOption(optionProcessor.getOperationOption())) {
            buf.append("operation")
            .append("=")
            .append(optionProcessor.getOperation())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getTargetFolderOption())) {
            buf.append("targetFolder")
            .append("=")
            .append(optionProcessor.getTargetFolder())
            .append("; ");
        }

        if (optionProcessor.hasOption(optionProcessor.getServerConfigOption())) {
            buf.append("ispwServerConfig")
            .append("=")
            .append(optionProcessor.getServerConfig())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getStreamOption())) {
            buf.append("ispwServerStream")
            .append("=")
            .append(optionProcessor.getStream())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getApplicationOption())) {
            buf.append("ispwServerApp")
            .append("=")
            .append(optionProcessor.getApplication())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getSubApplOption())) {
            buf.append("ispwServerSubAppl")
            .append("=")
            .append(optionProcessor.getSubAppl())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getCheckoutLevelOption())) {
            buf.append("ispwCheckoutLevel")
            .append("=")
            .append(optionProcessor.getCheckoutLevel())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getIspwConfigPathOption())) {
            buf.append("ispwConfigPath")
            .append("=")
            .append(optionProcessor.getIspwConfigPath())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getVscSettingOption())) {
            buf.append("vscSetting")
            .append("; ");
        }

        if (optionProcessor.hasOption(optionProcessor.getComponentFilesOption())) {
            buf.append("componentFiles")
            .append("=")
            .append(optionProcessor.getComponentFiles())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getIspwGitAssignDescOption())) {
            buf.append("ispwAssignDesc")
            .append("=")
            .append(optionProcessor.getIspwGitAssignDesc())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getIspwMappingLevelOption())) {
            buf.append("ispwMappingLevel")
            .append("=")
            .append(optionProcessor.getIspwMappingLevel())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getGitRepoUrlOption())) {
            buf.append("gitRepoUrl")
            .append("=")
            .append(optionProcessor.getGitRepoUrl())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getGitUsernameOption())) {
            buf.append("gitUsername")
            .append("=")
            .append(optionProcessor.getGitUsername())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getGitPasswordOption())) {
            buf.append("gitPassword")
            .append("=")
            .append("***")
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getGitBranchOption())) {
            buf.append("gitBranch")
            .append("=")
            .append(optionProcessor.getGitBranch())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getGitCommitOption())) {
            buf.append("gitCommit")
            .append("=")
            .append(optionProcessor.getGitCommit())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getGitCommitFileOption())) {
            buf.append("gitCommitFile")
            .append("=")
            .append(optionProcessor.getGitCommitFile())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getGitFromHashOption())) {
            buf.append("gitFromHash")
            .append("=")
            .append(optionProcessor.getGitFromHash())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getContainerCreationOption())) {
            buf.append("ispwContainerCreation")
            .append("=")
            .append(optionProcessor.getContainerCreationPref())
            .append("; ");
		}
		if (optionProcessor.hasOption(optionProcessor.getCustomDescriptionOption())) {
            buf.append("ispwContainerDescription")
            .append("=")
            .append(optionProcessor.getCustomDescription())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getGitLocalPathOption())) {
            buf.append("gitLocalPath")
            .append("=")
            .append(optionProcessor.getGitLocalPath())
            .append("; ");
        }

        if (optionProcessor.hasOption(optionProcessor.getKeystoreOptionOption())) {
            buf.append("keystore")
            .append("=")
            .append(optionProcessor.getKeystoreOption())
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getKeystorePasswordOption())) {
            buf.append("keystorePassword")
            .append("=")
            .append("***")
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getCertificateOption())) {
            buf.append("certificate")
            .append("=")
            .append("***")
            .append("; ");
        }
        if (optionProcessor.hasOption(optionProcessor.getCertificateAliasOption())) {
            buf.append("certificateAlias")
            .append("=")
            .append(optionProcessor.getCertificateAlias())
            .append("; ");
        }

        // Logged at info level, so the user id and every value that is not masked appear in the
        // log.
        logger.info(buf.toString());
    }
}
