/*
 * Declares this tool's command-line options on top of the common ones of AbstractOptionProcessor,
 * and checks them once they are parsed. The constructor builds one Commons CLI Option per setting
 * and registers each with addOption, keeping it in a field. The tests construct the processor and
 * then call parseArgs, and a missing operation then surfaces as the exception thrown by
 * validateArgs. After parsing, callers read each value through a getter that hands the stored
 * Option to getOptionValueAsString. The target folder and assignment description getters pass that
 * raw value through DefaultOptionUtils for a default.
 */
package com.elnetec.ispw.cli;

import com.elnetec.ispw.cli.resources.Messages;
import com.elnetec.ispw.cli.utils.Constants;
import com.elnetec.ispw.cli.utils.DefaultOptionUtils;

import org.apache.commons.cli.Option;

/**
 * Options processor of the CLI. Adds the operation, ISPW and git options to the common ones of
 * AbstractOptionProcessor and validates them per operation.
 *
 */
public class OptionProcessor extends AbstractOptionProcessor {

    // Operation options
    private Option operationOption;
    /**
     * Its raw value is what validateArgs checks, because getTargetFolder never returns the missing
     * case as null.
     */
    private Option targetFolderOption;

    // ISPW options
    private Option serverConfigOption;
    private Option streamOption;
    private Option applicationOption;
    private Option subApplOption;
    private Option checkoutLevelOption;
    private Option ispwConfigPathOption;
    /**
     * The only option built without an argument, so it is read by presence through hasVscSetting
     * rather than by value.
     */
    private Option vscSettingOption;
    /**
     * Holds a colon-separated list of project-relative paths, such as
     * "src/cobol/payroll.cbl:src/cobol/taxes.cbl" in the tests.
     */
    private Option componentFilesOption;
    private Option ispwGitAssignDescOption;
    private Option ispwMappingLevelOption;
    private Option typeOverrideOption;
    private Option containerCreationOption;
    private Option customDescriptionOption;

    // Git options
    private Option gitRepoUrlOption;
    private Option gitUsernameOption;
    private Option gitPasswordOption;
    private Option gitBranchOption;
    private Option gitCommitOption;
    /**
     * An alternative to gitCommitOption: a sync needs at least one of the two.
     */
    private Option gitCommitFileOption;
    private Option gitFromHashOption;
    private Option gitLocalPathOption;

    /**
     * Main constructor. Adds the options of the CLI to the common ones.
     *
     * @param args - command line arguments
     */
    public OptionProcessor(String[] args) {
        // The base class is built first, so the common options exist before these are added; every
        // option must be registered here, before parseArgs runs.
        super(args);

        // The boolean true in this Commons CLI constructor means the option takes a value, as it
        // does for every option here except the settings flag.
        this.operationOption = new Option(Constants.OPERATION_ARG, true, Messages.ispw_operation_desc);
        addOption(operationOption);

        this.targetFolderOption = new Option(Constants.TARGET_FOLDER_ARG, true, Messages.target_folder_desc);
        addOption(targetFolderOption);

        this.serverConfigOption = new Option(Constants.ISPW_SERVER_CONFIG_ARG, true, Messages.ispw_server_config_desc);
        addOption(serverConfigOption);

        this.streamOption = new Option(Constants.STREAM_ARG, true, Messages.stream_desc);
        addOption(streamOption);

        this.applicationOption = new Option(Constants.APPLICATION_ARG, true, Messages.application_desc);
        addOption(applicationOption);

        this.subApplOption = new Option(Constants.SUB_APPLICATION_ARG, true, Messages.subAppl_desc);
        addOption(subApplOption);

        this.checkoutLevelOption = new Option(Constants.CHECKOUT_LEVEL_ARG, true, Messages.checkout_level_desc);
        addOption(checkoutLevelOption);

        this.ispwConfigPathOption = new Option(Constants.ISPW_CONFIG_PATH, true, Messages.ispw_config_path);
        addOption(ispwConfigPathOption);

        // Messages has no description for the next four options
        this.vscSettingOption = new Option(Constants.VSC_SETTING_ARG, false,
                "Read the connection settings from .vscode/settings.json under the target folder"); //$NON-NLS-1$
        // Because no value is taken, a word after -vscSetting is not consumed by it.
        addOption(vscSettingOption);

        this.componentFilesOption = new Option(Constants.COMPONENT_FILES_ARG, true, Messages.component_file_path);
        addOption(componentFilesOption);

        this.ispwGitAssignDescOption = new Option(Constants.ISPW_GIT_ASSGN_DESC_ARG, true,
                "Assignment description pattern, e.g. {user}-{project_name}"); //$NON-NLS-1$
        addOption(ispwGitAssignDescOption);

        this.ispwMappingLevelOption = new Option(Constants.ISPW_MAPPING_LEVEL_ARG, true,
                "ISPW level the components are mapped to"); //$NON-NLS-1$
        addOption(ispwMappingLevelOption);

        this.typeOverrideOption = new Option(Constants.TYPE_OVERRIDE, true,
                "ISPW type to use instead of the one mapped in the yaml"); //$NON-NLS-1$
        addOption(typeOverrideOption);

        // The repository URL, branch and a commit or commit file are required for syncGitToIspw by
        // validateArgs.
        this.gitRepoUrlOption = new Option(Constants.GIT_REPO_URL_ARG, true, Messages.git_repo_url_desc);
        addOption(gitRepoUrlOption);

        this.gitUsernameOption = new Option(Constants.GIT_USERNAME_ARG, true, Messages.git_username_desc);
        addOption(gitUsernameOption);

        this.gitPasswordOption = new Option(Constants.GIT_PASSWORD_ARG, true, Messages.git_password_desc);
        addOption(gitPasswordOption);

        this.gitBranchOption = new Option(Constants.GIT_BRANCH_ARG, true, Messages.git_branch_desc);
        addOption(gitBranchOption);

        this.gitCommitOption = new Option(Constants.GIT_COMMIT_ARG, true, Messages.git_commit_desc);
        addOption(gitCommitOption);

        this.gitCommitFileOption = new Option(Constants.GIT_COMMIT_FILE_ARG, true, Messages.git_commit_file_desc);
        addOption(gitCommitFileOption);

        this.gitFromHashOption = new Option(Constants.GIT_FROM_HASH, true, Messages.git_from_hash_desc);
        addOption(gitFromHashOption);

        // The tests exercise per-branch, per-commit and custom as values, each giving a different
        // assignment description in findAssignmentDescription.
        this.containerCreationOption = new Option(Constants.CONTAINER_CREATION_PREF_ARG, true,
                Messages.container_creation_desc);
        addOption(containerCreationOption);

        // In the tests this text replaces the generated description only together with the custom
        // creation value; without it, custom falls back to the per-branch text.
        this.customDescriptionOption = new Option(Constants.CONTAINER_DESCRIPTION_ARG, true,
                Messages.container_description_desc);
        addOption(customDescriptionOption);

        this.gitLocalPathOption = new Option(Constants.GIT_LOCAL_PATH_ARG, true, Messages.git_local_path_desc);
        addOption(gitLocalPathOption);
    }

    @Override
    protected String getApplicationName() {
        // Supplies the name required by the abstract base class.
        return "IspwCLI"; //$NON-NLS-1$
    }

    /**
     * Only syncGitToIspw is checked beyond the operation, as it takes every value from the command
     * line. load, generate and build may take theirs from the yaml and the VS Code settings, which
     * IspwCLI checks once they are merged.
     */
    @Override
    protected void validateArgs() {
        // usage was already printed
        if (hasOption(getHelpOption())) {
            return;
        }

        // Read first because every later branch depends on it; a run with no -operation, for
        // example only -id, is refused here.
        String operation = getOperation();
        if (operation == null) {
            throw new IllegalArgumentException(Messages.msg_operation_null);
        }

        // Compared the way IspwCLI.start compares them
        if (Constants.GENERATE_TTT_FILE.equalsIgnoreCase(operation)) {
            // generateTttFile matches in any letter case and leaves without checking any other
            // option.
            return;
        }

        // This comparison is case-sensitive, so only the exact spelling enters the required-option
        // checks below; load, generate and build fall through with nothing checked, as the tests
        // show for a bare load.
        if (Constants.OPERATION_SYNC_GIT_TO_ISPW.equals(operation)) {
            // Runs before the sync-specific checks, so its refusals are reported ahead of any
            // missing stream or branch.
            validateArgs2();

            // Checked in a fixed order and the first missing value decides the message; with the
            // commit and target folder both left out, the commit message is the one thrown.
            if (getStream() == null) {
                throw new IllegalArgumentException(Messages.msg_stream_null);
            }
            if (getApplication() == null) {
                throw new IllegalArgumentException(Messages.msg_application_null);
            }
            if (getCheckoutLevel() == null) {
                throw new IllegalArgumentException(Messages.msg_checkout_level_null);
            }
            if (getGitRepoUrl() == null) {
                throw new IllegalArgumentException(Messages.msg_git_repo_url_null);
            }
            if (getGitBranch() == null) {
                throw new IllegalArgumentException(Messages.msg_git_branch_null);
            }
            // Either value is enough, and both together are accepted.
            if (getGitCommit() == null && getGitCommitFile() == null) {
                throw new IllegalArgumentException(Messages.msg_git_commit_null);
            }
            // getTargetFolder falls back to the working directory, so the raw value is checked
            if (getOptionValueAsString(targetFolderOption) == null) {
                throw new IllegalArgumentException(Messages.msg_target_folder_null);
            }
        }
    }

    // getters to the option values
    public String getOperation() {
        // Returned as typed, so validateArgs compares it with its own rules on letter case.
        return getOptionValueAsString(operationOption);
    }

    /**
     * A missing or blank -targetFolder gives the working directory.
     */
    public String getTargetFolder() {
        return DefaultOptionUtils.getTargetFolder(getOptionValueAsString(targetFolderOption));
    }

    public String getServerConfig() {
        return getOptionValueAsString(serverConfigOption);
    }

    public String getStream() {
        return getOptionValueAsString(streamOption);
    }

    public String getApplication() {
        return getOptionValueAsString(applicationOption);
    }

    public String getSubAppl() {
        return getOptionValueAsString(subApplOption);
    }

    public String getCheckoutLevel() {
        return getOptionValueAsString(checkoutLevelOption);
    }

    public String getIspwConfigPath() {
        return getOptionValueAsString(ispwConfigPathOption);
    }

    /**
     * True whenever the flag appears anywhere on the line.
     */
    public boolean hasVscSetting() {
        return hasOption(vscSettingOption);
    }

    public String getComponentFiles() {
        return getOptionValueAsString(componentFilesOption);
    }

    /**
     * A missing or blank -ispwAssignDesc gives "${user}-${project_name}"; every "{" becomes "${".
     */
    public String getIspwGitAssignDesc() {
        return DefaultOptionUtils.getAssignDesc(getOptionValueAsString(ispwGitAssignDescOption));
    }

    public String getIspwMappingLevel() {
        return getOptionValueAsString(ispwMappingLevelOption);
    }

    public String getTypeOverride() {
        return getOptionValueAsString(typeOverrideOption);
    }

    public String getGitRepoUrl() {
        return getOptionValueAsString(gitRepoUrlOption);
    }

    public String getGitUsername() {
        return getOptionValueAsString(gitUsernameOption);
    }

    /**
     * Returned unchanged; an empty value is passed on as given and refused later at log-on, as the
     * load tests expect.
     */
    public String getGitPassword() {
        return getOptionValueAsString(gitPasswordOption);
    }

    public String getGitBranch() {
        return getOptionValueAsString(gitBranchOption);
    }

    public String getGitCommit() {
        return getOptionValueAsString(gitCommitOption);
    }

    public String getGitCommitFile() {
        return getOptionValueAsString(gitCommitFileOption);
    }

    public String getGitFromHash() {
        return getOptionValueAsString(gitFromHashOption);
    }

    public String getContainerCreationPref() {
        return getOptionValueAsString(containerCreationOption);
    }

    public String getCustomDescription() {
        return getOptionValueAsString(customDescriptionOption);
    }

    public String getGitLocalPath() {
        return getOptionValueAsString(gitLocalPathOption);
    }

    // getters for the options
    public Option getOperationOption() {
        // Each of these returns the very Option instance registered in the constructor.
        return operationOption;
    }

    public Option getTargetFolderOption() {
        return targetFolderOption;
    }

    public Option getServerConfigOption() {
        return serverConfigOption;
    }

    public Option getStreamOption() {
        return streamOption;
    }

    public Option getApplicationOption() {
        return applicationOption;
    }

    public Option getSubApplOption() {
        return subApplOption;
    }

    public Option getCheckoutLevelOption() {
        return checkoutLevelOption;
    }

    public Option getIspwConfigPathOption() {
        return ispwConfigPathOption;
    }

    public Option getVscSettingOption() {
        return vscSettingOption;
    }

    public Option getComponentFilesOption() {
        return componentFilesOption;
    }

    public Option getIspwGitAssignDescOption() {
        return ispwGitAssignDescOption;
    }

    public Option getIspwMappingLevelOption() {
        return ispwMappingLevelOption;
    }

    public Option getTypeOverrideOption() {
        return typeOverrideOption;
    }

    public Option getGitRepoUrlOption() {
        return gitRepoUrlOption;
    }

    public Option getGitUsernameOption() {
        return gitUsernameOption;
    }

    public Option getGitPasswordOption() {
        return gitPasswordOption;
    }

    public Option getGitBranchOption() {
        return gitBranchOption;
    }

    public Option getGitCommitOption() {
        return gitCommitOption;
    }

    public Option getGitCommitFileOption() {
        return gitCommitFileOption;
    }

    public Option getGitFromHashOption() {
        return gitFromHashOption;
    }

    public Option getContainerCreationOption() {
        return containerCreationOption;
    }

    public Option getCustomDescriptionOption() {
        return customDescriptionOption;
    }

    public Option getGitLocalPathOption() {
        return gitLocalPathOption;
    }

}
