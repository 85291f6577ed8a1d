/*
 * Takes project-relative source file paths and, for each, passes a component built from the YAML
 * mapping (`IspwRoot`) and an `IspwSession` to `GitToIspwUtils.loadIntoIspw`, returning wrapped
 * task records for the files that succeed. `exec` checks the session, the mapping and the required
 * level, stream and application, then resolves a component type per file and calls
 * `loadComponent`. `loadComponent` picks a start level and an assignment, either an existing one
 * from the session or one from `findAssignmentId` using a description pattern, and hands off to
 * `handleLoadIntoIspw`. The constructor fields are shared state, and `exec` upper-cases `buildEnv`
 * in place before `loadComponent` reads it. Failures are caught and turned into `returnCode`, so
 * callers read `getReturnCode` after `exec`.
 */
package com.elnetec.ispw.cli.vsc.op;

import com.elnetec.frameworks.nls.ElnetecNLS;
import com.elnetec.ispw.cli.utils.Constants;
import com.elnetec.ispw.cli.utils.ReturnCodes;
import com.elnetec.ispw.cli.vsc.VariableManager;
import com.elnetec.ispw.cli.vsc.VscProjectConstants;
import com.elnetec.ispw.cli.vsc.VscProjectMessages;
import com.elnetec.ispw.core.internal.datagroups.ITslr;
import com.elnetec.ispw.core.internal.datagroups.TslrWrapper;
import com.elnetec.ispw.wzzms.IspwConnectException;
import com.elnetec.ispw.wzzms.IspwException;
import com.elnetec.ispw.wzzms.IspwSession;
import com.elnetec.ispw.wzzms.models.GitIspwComponent;
import com.elnetec.ispw.wzzms.models.IspwRoot;
import com.elnetec.ispw.wzzms.models.IspwType;
import com.elnetec.ispw.wzzms.utils.GitToIspwUtils;
import com.elnetec.ispw.wzzms.utils.MessageBuilder;
import com.elnetec.ispw.wzzms.utils.SyncResults;
import com.ispw.wzzms.datagroups.ERR;
import com.ispw.wzzms.datagroups.TSLR;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.eclipse.jgit.api.Git;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadOperation {

    private static Logger logger = LoggerFactory.getLogger(LoadOperation.class);
    private IspwSession ispwSession;
    private String projectRoot;
    private IspwRoot ispwRoot;
    private String buildEnv;
    private String assignDescPattern;
    private List<String> compRelPaths;
    private String actionType;
    private String typeOverride;
    /**
     * Starts as SUCCESS and is overwritten only by `exec`'s catch blocks or `setReturnCode`;
     * nothing resets it, so a second `exec` on the same instance keeps an earlier failure code.
     */
    private ReturnCodes returnCode = ReturnCodes.SUCCESS;
    
    /**
     * Stores the arguments as given; when `typeOverride` is non-blank it replaces the mapped type
     * for every path in `compRelPaths`.
     */
    public LoadOperation(IspwSession ispwSession, String projectRoot, IspwRoot ispwRoot, String buildEnv, String assignDescPattern,
            List<String> compRelPaths, String actionType, String typeOverride) {
        super();
        this.ispwSession = ispwSession;
        this.projectRoot = projectRoot;
        this.ispwRoot = ispwRoot;
        this.buildEnv = buildEnv;
        this.assignDescPattern = assignDescPattern;
        this.compRelPaths = compRelPaths;
        this.actionType = actionType;
        this.typeOverride = typeOverride;
    }

    /**
     * Returns an empty list when there is no mapping, no session, the session is not logged on, or
     * level, stream or app is blank. The session checks return at once, without a message and
     * without changing the return code.
     */
    public List<ITslr> exec() {
        // Declared outside the try so the `IspwException` handler can name the component that was
        // being processed when the failure happened.
        String resourceName ="";
        String compType =  "";
        String stream=null , app=null, subAppl = "";
        ArrayList<ITslr> objectList = new ArrayList<>();
        try {
            
            if(this.ispwRoot != null) {
                if(this.ispwSession ==null) {
                    return objectList;
                }
                if (!ispwSession.getIsLoggedOn()) {
                    return objectList;
                }
                 stream = ispwRoot.getIspwApplication().getStream();
                 app = ispwRoot.getIspwApplication().getApplication();
                 subAppl = ispwRoot.getIspwApplication().getSubAppl();
                if(validateLevelStreamAndApp(this.buildEnv, stream, app)  ) {
                    // The field itself is changed, so `loadComponent` and the assignment lookups
                    // all see the upper-case level.
                    buildEnv = buildEnv.toUpperCase();
                    // The try encloses the whole loop, so the first exception stops all remaining
                    // files; tasks already collected are still printed and returned.
                    for (String relativeFile : compRelPaths) {
                        // The extension and folders are dropped and the name is upper-cased, e.g.
                        // "src/cobol/payroll.cbl" gives "PAYROLL".
                        resourceName = FilenameUtils.getBaseName(relativeFile).toUpperCase();
                        logger.debug("resourceName=" + resourceName);
                        compType = getComponentTypeWithOverride(ispwRoot, relativeFile, typeOverride);
                        // A null type means neither the mapping nor an override supplied one; the
                        // file is skipped with an info message and the loop continues.
                        if (compType != null) {
                            GitIspwComponent gitIspwComponent = new GitIspwComponent();
                            gitIspwComponent.populate(resourceName, compType, buildEnv, null, ' ', null, stream, app, subAppl,
                                    ispwSession.getUsername());
                            // Only a sandbox value of "Y" in any case enables the sandbox; any
                            // other value, including null, leaves it off.
                            gitIspwComponent.setUseSandbox(
                                    "Y".equalsIgnoreCase(ispwRoot.getIspwApplication().getSandbox()));
                            loadComponent(gitIspwComponent, relativeFile, objectList);
                        }else {
                            logger.info(ElnetecNLS.bind(VscProjectMessages.no_type_found_error,
                                    new String[] { FilenameUtils.getPath(relativeFile), FilenameUtils.getExtension(relativeFile),
                                            VscProjectConstants.ISPW_CONFIG_YAML }));
                        }
                    }
                }else {
                    printYamlValidationMessage(actionType, stream, app, buildEnv);
                }

                

            } else {
                logger.info(ElnetecNLS.bind(VscProjectMessages.no_mapping_file_error, VscProjectConstants.ISPW_CONFIG_YAML));
            }
        }catch(IspwConnectException e){
            // A connection failure gets its own return code; other `IOException`s and
            // `IspwException`s both map to APPLICATION_FAILURE.
            setReturnCode(ReturnCodes.APPLICATION_CONNECTION_FAILURE);
        	logger.error(e.getMessage(), e);
        }catch (IOException x) {
            setReturnCode(ReturnCodes.APPLICATION_FAILURE);
        	logger.error(x.getMessage(), x);
        }catch(IspwException e) {
            setReturnCode(ReturnCodes.APPLICATION_FAILURE);
            // Reports the error with the name and type of the file that failed, and with
            // `actionType` as the operation.
            showConsoleWithErrorMessage(resourceName, compType, e, actionType);
        }
        
        // Runs on success and after a caught failure alike, so partial results are still logged.
        printTasksInObjectList(objectList);
        return objectList;
    }

    /**
     * Walks upward from the given folder until one holds the git folder, returning it, or until
     * the filesystem root, returning null; e.g. for /w/repo/sub it checks sub, then repo.
     * `getBranchName` passes an absolute file so the parent chain can reach the root.
     */
    public File findGitFolder(File projectRootFolder) {
        
        File gitFolder = new File(projectRootFolder, Constants.GIT_DOT_FOLDER);
        if (gitFolder.exists()) {
            return gitFolder;
        }
        Path path = Paths.get(projectRootFolder.toURI());
        // detect the filesystem root by comparing URIs
        if (path.getRoot().toUri().equals(path.toUri())) {
            // reach the root
            return null;
        }

        return findGitFolder(projectRootFolder.getParentFile());
    }

    /**
     * Never throws: it returns `Constants.GIT_BRANCH_NOT_FOUND` when no git folder is found or
     * when opening or reading the repository fails, which is logged at info level. The repository
     * is closed in the finally block either way.
     */
    public String getBranchName(String projectRoot) {
        String branchName = Constants.GIT_BRANCH_NOT_FOUND;
        Git git = null;
        File gitRepoFolder = findGitFolder(new File(projectRoot).getAbsoluteFile());
        if (gitRepoFolder != null) {
            try {
                git = Git.open(gitRepoFolder);
                branchName = git.getRepository().getBranch();
            } catch (Exception x) {
                logger.info(ElnetecNLS.bind(VscProjectMessages.failed_to_retrieve_branch_name,
                        new String[] { gitRepoFolder.toString(), x.getMessage() }));
            } finally {
                if (git != null) {
                    git.close();
                }
            }
        }

        return branchName;
    }
    
    /**
     * Returns at most one wrapped task, and only when `SyncResults` holds a task record and
     * reports success. A failed task record is passed to `deleteUsingSet`, and an error from that
     * is logged only at debug level. Without a task record the list stays empty whatever the
     * result flag.
     */
    protected ArrayList<ITslr> handleLoadIntoIspw(IspwSession ispwSession, File file, String operation, IspwType ispwType,
            TSLR currentTslr, GitIspwComponent gitIspwComponent) {
        
        TSLR tslr = null;
        ArrayList<ITslr> loadedTasks = new ArrayList<>();
        SyncResults syncResults = new SyncResults();
        
        GitToIspwUtils.loadIntoIspw(ispwSession, gitIspwComponent, file, ispwType, currentTslr, null,
                syncResults);
        tslr = syncResults.getTslrFromResults();
        // The middle element of the result triple is the success flag.
        boolean wasSuccessful = syncResults.getResult().getMiddle();
        if (tslr != null) {
            if (!wasSuccessful) {
                ERR err = new ERR();
                ITslr aTSLR = new TslrWrapper(tslr);
                try {
                    // Passes the container description looked up by the task's project number
                    // along with the failed task record.
                    ispwSession.deleteUsingSet(aTSLR, err, false,
                            GitToIspwUtils.containerDescGet(ispwSession, aTSLR.getProjno()));
                } catch (IspwException e) {
                    logger.debug(e.getErrltxt());
                }
            } else {
                loadedTasks.add(new TslrWrapper(tslr));
            }
            // Build and generate log each loaded task here. Load tasks are logged later by
            // printTasksInObjectList.
            if (wasSuccessful && (Constants.OPERATION_GENERATE.equalsIgnoreCase(operation)||Constants.OPERATION_BUILD.equalsIgnoreCase(operation))) {
                // Message arguments are name, type, project number, level and the operation word.
                Object[] args = new Object[] { tslr.getMname(), tslr.getMtype(), 
                        tslr.getProjno(), tslr.getClvl(), operation };
                MessageBuilder messageBuilder = new MessageBuilder();
                String showMsg = messageBuilder
                    .append(VscProjectMessages.console_load_into_assignment_complete2, args)
                    .append(". ").toString();
                logger.info(showMsg);
            }

        } 
        return loadedTasks;
    }

    
    
    /**
     * The stack trace is logged only in debug mode. An `IspwException` yields a message with both
     * its short and long texts when both are non-blank, otherwise one with the exception message.
     * Any other exception produces a message only when the operation is load; for other operations
     * nothing is logged at info level.
     */
    public void showConsoleWithErrorMessage(String resourceName, String compType, Exception exception, String operation) {
        if(GitToIspwUtils.isIspwDebugMode()) {
            logger.error(exception.getMessage(), exception);
        }
        String showMsg;
        MessageBuilder messageBuilder = new MessageBuilder();
        if (exception instanceof IspwException) {
            IspwException e = (IspwException) exception;

            if (!e.getErrltxt().trim().isEmpty() && !e.getErrstxt().trim().isEmpty()) {
                Object[] args = new Object[] { resourceName, compType , operation, e.getErrstxt().trim(),
                        e.getErrltxt().trim() };
                messageBuilder.append(VscProjectMessages.console_action_failed, args);
            } else {
                Object[] args = new Object[] { resourceName, compType, operation,  e.getMessage() };
                messageBuilder.append(VscProjectMessages.console_action_failed2, args);
            }
                showMsg = messageBuilder.toString();
                logger.info(showMsg);
                
        } else if (Constants.OPERATION_LOAD.equalsIgnoreCase(operation)) {
            Object[] args = new Object[] { resourceName,  compType };
            messageBuilder.append(VscProjectMessages.load_exception, args);
            showMsg = messageBuilder.toString();
            logger.info(showMsg);
        }
    }
    
    /**
     * Resolves the YAML path against `projectRoot` and then the working directory, e.g. ("proj",
     * "cfg/x.yml") gives <cwd>/proj/cfg/x.yml.
     */
    public String getAbsoluteYamlPath(String projectRoot, String ispwYamlConfigPath) {
        return new File(projectRoot, ispwYamlConfigPath).getAbsolutePath();
    }

    /**
     * @return the returnCode
     */
    public ReturnCodes getReturnCode() {
        // `exec` reports failures only here, since it always returns a list.
        return returnCode;
    }

    /**
     * @param returnCode the returnCode to set
     */
    public void setReturnCode(ReturnCodes returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Print the appropriate message when the yaml file is missing a required piece
     * of info
     * 
     * @param actionType - requested action (build, load or generate)
     * @param stream     - mainframe stream name
     * @param app        - mainframe application name
     * @param buildEnv   - build environment or level
     * @return the message printed, or null if nothing is missing
     */
    protected String printYamlValidationMessage(String actionType, String stream, String app, String buildEnv) {

        /*
         * Validate the build Env, stream and app
         */
        String request = "ISPW";
        // Maps the action type to the word placed in the message; an unrecognised or null action
        // type falls back to "ISPW".
        if (Constants.ACTION_TYPE_BUILD.equalsIgnoreCase(actionType)) {
            request = "build";
        } else if (Constants.ACTION_TYPE_LOAD.equalsIgnoreCase(actionType)) {
            request = "load into ISPW";
        } else if (Constants.ACTION_TYPE_GENERATE.equalsIgnoreCase(actionType)) {
            request = "generate";
        }

        String message = null;
        // Checks run in the order level, stream, application, and only the first blank value is
        // reported. `exec` calls this only when `validateLevelStreamAndApp` failed, so one message
        // is always logged there; `exec` ignores the return value.
        if (StringUtils.isBlank(buildEnv)) {
            message = ElnetecNLS.bind(VscProjectMessages.no_build_environment_error, request);
            logger.info(message);
        } else if (StringUtils.isBlank(stream)) {
            message = ElnetecNLS.bind(VscProjectMessages.no_stream_error, request);
            logger.info(message);
        } else if (StringUtils.isBlank(app)) {
            message = ElnetecNLS.bind(VscProjectMessages.no_application_error, request);
            logger.info(message);
        }

        return message;
    }

    /**
     * Logs one completion line per task, but only when `actionType` equals the load constant with
     * exact case; build and generate successes are logged in `handleLoadIntoIspw` instead.
     */
    protected void printTasksInObjectList(List<ITslr> objectList) {
        if (!objectList.isEmpty() && Constants.ACTION_TYPE_LOAD.equals(actionType)) {
            for (ITslr tslr : objectList) {
                Object[] args = new Object[] { tslr.getMname(), tslr.getMtype(), 
                        tslr.getProjno(), tslr.getClvl() };
                MessageBuilder messageBuilder = new MessageBuilder();
                String showMsg = messageBuilder
                    .append(VscProjectMessages.console_load_into_assignment_complete, args)
                    .append(". ").toString();
                logger.info(showMsg);
            }
        }
    }
    
    /**
     * `isNotBlank` rejects null, empty and whitespace-only values, so "  " for any of the three
     * makes this false.
     */
    protected boolean validateLevelStreamAndApp(String buildLevel, String stream, String app) {
        if (StringUtils.isNotBlank(buildLevel) && StringUtils.isNotBlank(stream) && StringUtils.isNotBlank(app)) {
            return true;
        }
        return false;
    }
    
    /**
     * The mapped type comes from the YAML mapping; a non-blank override replaces it even when the
     * mapping found none, in which case the logged message shows null. The result is upper-cased,
     * e.g. mapped "cob" with no override gives "COB", and override "clst" gives "CLST".
     */
    protected String getComponentTypeWithOverride(IspwRoot ispwRoot, String relativeFile, String typeOverride) {
        String compType = GitToIspwUtils.getComponentType(ispwRoot, relativeFile);
        logger.debug("component type=" + compType);
        if (StringUtils.isNotBlank(typeOverride)) {
            String message = ElnetecNLS.bind(VscProjectMessages.override_type_replacement,
                    new String[] { typeOverride, compType });
            logger.info(message);
            compType = typeOverride;
        }
        if (compType != null) {
            compType = compType.toUpperCase();
        }

        return compType;
    }
    
    /**
     * 
     * @param gitIspwComponent
     * @param relativeFile
     * @param objectList
     * @throws IOException
     * @throws IspwException
     */
    protected void loadComponent(GitIspwComponent gitIspwComponent, String relativeFile,
            ArrayList<ITslr> objectList)
                    throws IOException, IspwException {
        // The start level is the default assignment level for this stream, application and type;
        // when none is found, `buildEnv` itself is used and an info message notes that.
        gitIspwComponent.setStartLevel(GitToIspwUtils.findAssignmentDefaultLevel(this.ispwSession,
                gitIspwComponent.getStream(), gitIspwComponent.getApplication(), gitIspwComponent.getSubAppl(),
                buildEnv, gitIspwComponent.getComponentType()));

        if (gitIspwComponent.getStartLevel() == null) {
            logger.info(ElnetecNLS.bind(VscProjectMessages.assign_level_not_found, new String[] { buildEnv }));
            gitIspwComponent.setStartLevel(buildEnv);
        }

        // An existing assignment is looked up by application, sub-application, start level, name
        // and type; with a sandbox the result is discarded so the lookup-or-create path below runs
        // instead.
        String assignmentId = this.ispwSession.getAssignmentId(gitIspwComponent.getApplication(),
                gitIspwComponent.getSubAppl(), gitIspwComponent.getStartLevel(),
                gitIspwComponent.getComponentName(), gitIspwComponent.getComponentType());
        /* If sandbox is set, do not use an assignment. */
        if (gitIspwComponent.isUseSandbox()) {
            assignmentId = null;
        }

        TSLR currentTslr = null;

        // Without an assignment, the description keys are built from the pattern, user, current
        // branch and project folder name, then `findAssignmentId` is called. The release triple
        // records the id with false, while the existing-assignment branch records true.
        if (assignmentId == null) {
            // The last path segment of the project root, e.g. "/work/payroll" gives "payroll".
            String projectName = FilenameUtils.getBaseName(projectRoot);
            String branchName = getBranchName(projectRoot);
            HashMap<String, String> keyValues = VariableManager.getKeyValues(assignDescPattern,
                    this.ispwSession.getUsername(), branchName, projectName);

            assignmentId = GitToIspwUtils.findAssignmentId(this.ispwSession, gitIspwComponent.getStream(),
                    gitIspwComponent.getApplication(), gitIspwComponent.getSubAppl(), gitIspwComponent.getStartLevel(),
                    projectName, assignDescPattern, keyValues, gitIspwComponent.isUseSandbox());
            gitIspwComponent.setAssignmentRelease(Triple.of(assignmentId, false,StringUtils.EMPTY));
        } else {
            ArrayList<TSLR> tasks = this.ispwSession.taskList(assignmentId, 'A');
            // A matching task must agree on stream, application, checkout level, name and type
            // (case-insensitive) and must not be flagged inactive with 'Y'. If none matches,
            // `currentTslr` stays null and the release triple is left unset.
            if (tasks != null && !tasks.isEmpty()) {
                /* Look for an active task matching this component in the existing assignment */
                Optional<TSLR> optional = tasks.stream().filter(
                        x -> gitIspwComponent.getStream().equalsIgnoreCase(x.getStrmname())
                                && gitIspwComponent.getApplication().equalsIgnoreCase(x.getApplid())
                                && gitIspwComponent.getCheckoutLevel().equalsIgnoreCase(x.getClvl())
                                && gitIspwComponent.getComponentName().equalsIgnoreCase(x.getMname())
                                && gitIspwComponent.getComponentType().equalsIgnoreCase(x.getMtype())
                                && x.getInactflg() != 'Y')
                        .findAny();
                if (optional.isPresent()) {
                    currentTslr = optional.get();
                    gitIspwComponent.setAssignmentRelease(Triple.of(assignmentId, true,StringUtils.EMPTY));
                }
            }
        }
        logger.debug("assignmentLevel=" + gitIspwComponent.getStartLevel() + ",  assignmentId=" + assignmentId);

        // An override builds a fresh type carrying only the override and the file's extension,
        // replacing whatever the mapping returned.
        IspwType ispwType = GitToIspwUtils.getIspwType(ispwRoot, relativeFile);
        if (StringUtils.isNotBlank(typeOverride)) {
            logger.info(ElnetecNLS.bind(VscProjectMessages.override_type, new String[] { typeOverride }));
            ispwType = new IspwType();
            ispwType.setIspwType(typeOverride);
            ispwType.setFileExtension(FilenameUtils.getExtension(relativeFile));
        }

        // The file is resolved against `projectRoot`; a missing file is logged and skipped without
        // changing the return code or adding tasks.
        File componentFile = new File(projectRoot, relativeFile);
        if (componentFile.exists()) {
            objectList.addAll(handleLoadIntoIspw(this.ispwSession, componentFile, actionType, ispwType,
                    currentTslr, gitIspwComponent));
        } else {
            logger.info(ElnetecNLS.bind(VscProjectMessages.comp_file_not_found,
                    new String[] { componentFile.getCanonicalPath() }));
        }
    }

    
}
