package com.elnetec.ispw.cli;

import com.elnetec.ispw.cli.resources.Messages;
import com.elnetec.ispw.cli.utils.Constants;
import com.elnetec.ispw.cli.utils.DefaultOptionUtils;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Options processor. It adds command line arguments and process them.
 *
 */
public abstract class AbstractOptionProcessor {
    // Logger
    private static final Logger logger = LoggerFactory.getLogger(AbstractOptionProcessor.class);

    // Options
    private Options options;
    /**
     * Raw arguments as passed in. commandLine stays null until parseArgs succeeds, and every
     * getter except getHelp dereferences it, so values must not be read before parsing.
     */
    private String[] args;
    private CommandLine commandLine;

    // Common options
    private Option codePageOption;
    private Option helpOption;
    private Option hostOption;
    private Option portOption;
    private Option timeoutOption;
    private Option protocolOption;
    private Option usernameOption;
    private Option passwordOption;

    // Keystore options
    private Option certificateStringOption;
    private Option keystoreOption;
    private Option keystorePasswordOption;
    private Option certificateAliasOption;

    /**
     * get the application name to be used in the help
     * @return the application name
     */
    protected abstract String getApplicationName();

    /**
     * Main constructor. Adds application main options
     *
     * @param args - command line arguments
     */
    protected AbstractOptionProcessor(String[] args) {

        // Declare command line options
        this.args = args;
        // The common options are registered with a short name only, e.g. "code" and "help".
        // Subclasses add theirs through addOption, which must happen before parseArgs.
        this.options = new Options();

        this.codePageOption = new Option(Constants.CODE_ARG, true, Messages.code_desc);
        this.options.addOption(codePageOption);

        this.helpOption = new Option(Constants.HELP_ARG, false, Messages.help_desc);
        this.options.addOption(helpOption);

        this.hostOption = new Option(Constants.HOST_ARG, true, Messages.host_desc);
        this.options.addOption(hostOption);

        this.passwordOption = new Option(Constants.PASS_ARG, true, Messages.password_desc);
        this.options.addOption(passwordOption);

        this.portOption = new Option(Constants.PORT_ARG, true, Messages.port_desc);
        this.options.addOption(portOption);

        this.timeoutOption = new Option(Constants.TIMEOUT_ARG, true, Messages.timeout_desc);
        this.options.addOption(timeoutOption);

        this.usernameOption = new Option(Constants.ID_ARG, true, Messages.username_desc);
        this.options.addOption(usernameOption);

        this.protocolOption = new Option(Constants.PROTOCOL_ARG, true, Messages.protocol_desc);
        this.options.addOption(protocolOption);

        this.certificateStringOption = new Option(Constants.CERTIFICATE_ARG, true, Messages.certificate_desc);
        this.options.addOption(certificateStringOption);

        this.certificateAliasOption = new Option(Constants.CERTIFICATE_ALIAS_ARG, true, Messages.certificate_alias_desc);
        this.options.addOption(certificateAliasOption);

        this.keystoreOption = new Option(Constants.KEYSTORE_ARG, true, Messages.keystore_desc);
        this.options.addOption(keystoreOption);

        this.keystorePasswordOption = new Option(Constants.KEYSTORE_PASSWORD_ARG, true, Messages.keystore_password_desc);
        this.options.addOption(keystorePasswordOption);
    }

    /**
     * Parse command line arguments and hold the parse result in the instance
     *
     * @throws ParseException
     * @throws IllegalArgumentException - if the options fail validation
     */
    public void parseArgs() throws ParseException {
        logger.debug("Started parsing arguments...");

        // DefaultParser raises ParseException for input it cannot match to the registered options.
        // The catch below prints usage for that case.
        CommandLineParser parser = new DefaultParser();
        try {
            this.commandLine = parser.parse(options, args);

            // Print usage if help parameter present
            if (getHelp()) {
                printHelp();
            }

            // validateArgs is the subclass hook for cross-option checks. An
            // IllegalArgumentException thrown there gets usage printed and is rethrown.
            validateArgs();

            logger.debug("Finished parsing arguments.");
        } catch (IllegalArgumentException | ParseException e) {
            // Skips a second usage printout when -help was given and help was already printed
            // above. After a failed first parse commandLine is still null, so usage is always
            // printed then.
            if (!getHelp()) {
                printHelp();
            }
            throw e;
        }
    }

    /**
     * Print help information.
     */
    public void printHelp() {
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp(getApplicationName(), options);
    }

    /**
     * Returns whether the -help option is present
     *
     * @return true if help was requested
     */
    private boolean getHelp() {
        // Returns false while commandLine is null, which lets the catch block in parseArgs call it
        // after a parse failure.
        boolean hasHelpOption = false;
        if (commandLine != null) { // if there is exception during parsing
            hasHelpOption = commandLine.hasOption(helpOption.getOpt());
        }
        return hasHelpOption;
    }

    /**
     * Options added after parseArgs has run are not seen by the parse already done.
     */
    protected void addOption(Option option) {
        this.options.addOption(option);
    }

    /**
     * Validate the options combined together
     */
    protected void validateArgs() {
        // can be overridden
    }

    /**
     * Validate the options combined together
     */
    protected void validateArgs2() {
        // Not called by parseArgs; a subclass must call it from validateArgs. The rules are: host
        // and a numeric port are required, id and pass go together, keystore and certificateAlias
        // go together, and exactly one of id, certificate or keystore is given. The checks run in
        // this order, so the first broken rule decides the message.
        if (getHost() == null) {
            throw new IllegalArgumentException(Messages.msg_host_null);
        }
        if (getPort() == -1) {
            throw new IllegalArgumentException(Messages.msg_port_null);
        }
        if (getUsername() == null && getPassword() != null) {
            throw new IllegalArgumentException(Messages.msg_username_null);
        }
        if (getUsername() != null && getPassword() == null) {
            throw new IllegalArgumentException(Messages.msg_password_null);
        }
        if (getKeystoreOption() == null && getCertificateAlias() != null) {
            throw new IllegalArgumentException(Messages.msg_keystore_null);
        }
        if (getKeystoreOption() != null && getCertificateAlias() == null) {
            throw new IllegalArgumentException(Messages.msg_certificate_alias_null);
        }
        if (getUsername() == null && getKeystoreOption() == null && getCertificate() == null) {
            throw new IllegalArgumentException(Messages.msg_missing_credentials);
        }
        if ((getUsername() != null && getCertificate() != null)
            || (getUsername() != null && getKeystoreOption() != null)
            || (getCertificate() != null && getKeystoreOption() != null)) {
            throw new IllegalArgumentException(Messages.msg_credentials_type_invalid);
        }
        if (getCodePageWithDefault() == null) {
            throw new IllegalArgumentException(Messages.msg_codepage_null);
        }

    }

    /**
     * Returns command line argument defined by this option. We check option by short name first and by
     * long name second. Short named prevails over long one.
     *
     * @param option - option to get value
     * @return {@link String} String with option value or null if option is not present.
     */
    protected String getOptionValueAsString(Option option) {
        // The short name wins, and the long name is consulted only when the short one yields no
        // value. The common options here are built without a long name, so the second lookup
        // matters only for subclass options.
        String value = null;
        String shortName = option.getOpt();
        if (shortName != null && commandLine.hasOption(shortName)) {
            value = commandLine.getOptionValue(shortName);
        }

        if (value == null) {
            String longName = option.getLongOpt();
            if (longName != null && commandLine.hasOption(longName)) {
                value = commandLine.getOptionValue(longName);
            }
        }

        return value;
    }

    /**
     * Returns command line argument defined by this option. We check option by short name first and by
     * long name second. Short named prevails over long one.
     *
     * @param option - option to get value
     * @return integer option, or -1 if option is not present or not numeric.
     */
    protected int getOptionValueAsInt(Option option) {
        // Only plain digit strings are parsed. For example, "8080" gives 8080, while "-1" or "80a"
        // give -1, the same as an absent option.
        int value = -1;
        String stringValue = getOptionValueAsString(option);
        if (stringValue != null && StringUtils.isNumeric(stringValue)) {
            value = Integer.parseInt(stringValue);
        }

        return value;
    }

    /**
     * Presence is checked by the short name only, unlike getOptionValueAsString.
     */
    protected boolean hasOption(Option option) {
        return commandLine.hasOption(option.getOpt());
    }

    // getters to the different options
    public String getCodePage() {
        return getOptionValueAsString(codePageOption);
    }

    /**
     * getCodePage returns the raw value, which can be null. This variant passes it through
     * DefaultOptionUtils.getCodePage.
     */
    public String getCodePageWithDefault() {
        String codePage = getOptionValueAsString(codePageOption);
        return DefaultOptionUtils.getCodePage(codePage);
    }

    public String getHost() {
        return getOptionValueAsString(hostOption);
    }

    public int getPort() {
        return getOptionValueAsInt(portOption);
    }

    public String getUsername() {
        return DefaultOptionUtils.getUsername(getOptionValueAsString(usernameOption));
    }

    public String getPassword() {
        return getOptionValueAsString(passwordOption);
    }

    public String getCertificate() {
        return getOptionValueAsString(certificateStringOption);
    }

    public String getCertificateAlias() {
        return getOptionValueAsString(certificateAliasOption);
    }

    public String getKeystoreOption() {
        return getOptionValueAsString(keystoreOption);
    }

    public String getKeystorePassword() {
        return getOptionValueAsString(keystorePasswordOption);
    }

    /**
     * A missing or non-numeric -timeout reaches DefaultOptionUtils.getTimeout as -1.
     */
    public int getTimeout() {
        int timeout = getOptionValueAsInt(timeoutOption);
        return DefaultOptionUtils.getTimeout(timeout);
    }

    public String getProtocol() {
        String protocol = getOptionValueAsString(protocolOption);
        return DefaultOptionUtils.getProtocol(protocol);
    }

    // getters for the options
    public Options getOptions() {
        return options;
    }

    public Option getCodePageOption() {
        return codePageOption;
    }

    public Option getHelpOption() {
        return helpOption;
    }

    public Option getHostOption() {
        return hostOption;
    }

    public Option getPasswordOption() {
        return passwordOption;
    }

    public Option getPortOption() {
        return portOption;
    }

    public Option getTimeoutOption() {
        return timeoutOption;
    }

    public Option getUsernameOption() {
        return usernameOption;
    }

    public Option getProtocolOption() {
        return protocolOption;
    }

    public Option getCertificateOption() {
        return certificateStringOption;
    }

    public Option getKeystorePasswordOption() {
        return keystorePasswordOption;
    }

    public Option getCertificateAliasOption() {
        return certificateAliasOption;
    }

    public Option getKeystoreOptionOption() {
        return keystoreOption;
    }

    // other getters
    public static Logger getLogger() {
        return logger;
    }

    public String[] getArgs() {
        return args;
    }

    public CommandLine getCommandLine() {
        return commandLine;
    }

}
