package com.elnetec.ispw.cli.vsc;

import com.elnetec.ispw.cli.utils.Constants;
import com.elnetec.ispw.cli.vsc.callback.CompileJobInfo;
import com.elnetec.ispw.core.internal.datagroups.ITslr;
import com.elnetec.ispw.core.internal.datagroups.TslrWrapper;
import com.elnetec.ispw.wzzms.IspwConnectException;
import com.elnetec.ispw.wzzms.IspwException;
import com.elnetec.ispw.wzzms.IspwSession;
import com.elnetec.ispw.wzzms.WzzmsUtils;
import com.elnetec.ispw.wzzms.resources.WZZMSMessages;
import com.elnetec.ispw.wzzms.utils.GitToIspwUtils;
import com.elnetec.ispw.wzzms.utils.WzzmsDatagroupUtils;
import com.ispw.wzzms.datagroups.CT;
import com.ispw.wzzms.datagroups.CVE1;
import com.ispw.wzzms.datagroups.CVPR;
import com.ispw.wzzms.datagroups.ERR;
import com.ispw.wzzms.datagroups.STC;
import com.ispw.wzzms.datagroups.TSGI;
import com.ispw.wzzms.datagroups.TSGR;
import com.ispw.wzzms.datagroups.TSLR;
import com.ispw.wzzms.datagroups.TSSI;
import com.ispw.wzzms.datagroups.WPLI;
import com.ispw.wzzms.datagroups.WPLR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps an IspwSession with task queries (buildable, generatable, compile job info, task lookup)
 * and set creation for tasks. The component type list is cached in a static field, so it is shared
 * by every instance.
 */
public class CliClient {
    
    private static Logger    logger          = LoggerFactory.getLogger( CliClient.class );
    /**
     * Servers newer than this version can return many tasks in one getTasks call. Older servers
     * need one worklist lookup per task.
     */
    public static final String MINIMUM_SERVER_VERSION_SINGLE_TASK_API = "XZ 18.02.06";


    /**
     * This is the array of the component types returned from Componentlist which
     * will be used to calculate the compile flags
     */
    protected static ArrayList<CT> componentTypes = null;


    private IspwSession ispwSession;

    /**
     * @param ispwSession
     * the session used by this CliClient
     */
    public CliClient( IspwSession ispwSession ) {
        this.ispwSession = ispwSession;
    }

    /**
     * Determines whether the task is buildable by examining the action of the TSLR
     * to see if it is blank, ('C') the current tier item or ('H') the future tier
     *
     * @return true if task is buildable
     */
    public boolean isBuildable(List<ITslr> tslrs) {
        // A task with any other action makes the whole list unbuildable.
        List<Character> allowedActions = Arrays.asList(' ', 'C', 'H');

        // Stays false for an empty list, so no tasks means not buildable.
        boolean isEnabled = false;
        for (ITslr tslr : tslrs) {
            if (!allowedActions.contains(tslr.getAction())) {
                return false;
            }

            isEnabled = true;
        }

        return isEnabled;
    }


    /**
     * Determines if the Generate menu item at the component level is enabled.
     * Currently, Generate is enabled if the following conditions are met:
     * <ul>
     * <li>the component is active in the level (membenv is not OUTS or PROD).
     * <li>the component type has its compile flag set
     * </ul>
     */
    public boolean isGeneratable(List<ITslr> tslrs) {
        boolean enabled = false;
        for (ITslr tslr : tslrs) {
            enabled = testGenerateEnabled(tslr);
            if (!enabled) {
                break;
            }
        }
        return enabled;
    }


    public static boolean isInactive(ITslr tslr) {
        boolean inactive = false;
        // A null membenv counts as empty. "GONE" matches in any case and with surrounding blanks.
        String membenv = StringUtils.trimToEmpty(tslr.getMembenv());
        if (membenv.equalsIgnoreCase(Constants.GONE) || tslr.getInactflg() == 'Y') {
            inactive = true;
        }
        return inactive;
    }


    private boolean testGenerateEnabled(ITslr tslr) {

        boolean enable = true;

        String streamName = tslr.getStrmname().trim();
        String currentLevel = tslr.getClvl().trim();

        if (!streamName.equalsIgnoreCase(tslr.getStrmname().trim())
                || !currentLevel.equalsIgnoreCase(tslr.getClvl().trim())) {
            enable = false;
        }

        String membEnv = StringUtils.trimToEmpty(tslr.getMembenv());
        String mType = StringUtils.trimToEmpty(tslr.getMtype());

        // Also false when the component type is unknown or the type list could not be loaded,
        // because getCompileFlag then answers false.
        if (membEnv.equalsIgnoreCase(Constants.OUTS) || membEnv.equalsIgnoreCase(Constants.PROD) || isInactive(tslr)
                || !getCompileFlag(mType)) {
            enable = false;
        }

        return enable;
    }
    
    /**
     * getComponentTypes gets the TYPE/EXT/CMPLFLAG list from componentlist Server
     * request
     *
     * @return ArrayList<CT> retrieved by componentlists
     */
    public synchronized ArrayList<CT> getComponentTypes() {

        if (componentTypes == null) {
            logger.debug("Initializing Component Type Array");
            try {
                componentTypes = ispwSession.componentList("*");
            } catch (IspwException ispwEx) {
                logger.error(ispwEx.getMessage(), ispwEx);
            }
        }

        return componentTypes;
    }
    
    /**
     * getCompileFlag Looks in the Component Type Collection for a match of type
     *
     * @param type
     * The component type to find
     * @return true if it needs to be compiled and link-edited; or false
     * otherwise
     */
    public boolean getCompileFlag(String type) {

        // The type is not trimmed here. Callers pass it already trimmed, while the stored member
        // type is trimmed before the case-insensitive compare.
        logger.debug("Client.getCompileFlag called for type: " + type);

        if (componentTypes == null) {
            getComponentTypes();
        }
        if (componentTypes != null) {
            // The first matching type decides the result, even when its flag is not 'Y'.
            for (Iterator<CT> iter = componentTypes.iterator(); iter.hasNext();) {
                CT theCT = iter.next();
                if (theCT.getMembtype().trim().equalsIgnoreCase(type)) {
                    if (theCT.getCmplflag() == 'Y') {
                        return true;
                    }
                    return false;
                }
            }
        }
        // Reached when no type matched or no list is available.
        return false;
    }
    
    /**
     * Retrieves the compile job information for the given task via GETPROC
     *
     * @param tslr
     * the task to look up
     * @return the job information, or null if it could not be retrieved
     */
    public CompileJobInfo getJobInfo(ITslr tslr) {
        // Returns null unless GETPROC succeeds and supplies both a CVE1 and a TSGR.
        CVE1 cve1 = null;
        TSGI tsgi = new TSGI();
        TSGR tsgr = null;
        CompileJobInfo info = null;
        ArrayList<Object> outputDataGroups = new ArrayList<Object>();

        // get these from tslr
        tsgi.setTaskid(tslr.getTaskid());
        tsgi.setMname(tslr.getMname().trim());
        tsgi.setMtype(tslr.getMtype().trim());
        tsgi.setClvl(tslr.getClvl().trim());

        // call GetProc
        if (taskGetProc(tsgi, outputDataGroups)) {
            // If several groups of the same kind come back, the last one wins.
            for (Object object : outputDataGroups) {
                if (object instanceof CVE1) {
                    cve1 = (CVE1) object;
                }
                if (object instanceof TSGR) {
                    tsgr = (TSGR) object;
                }
            }
        }
        
        if (cve1 != null && tsgr != null) {
            info = new CompileJobInfo(tslr, tsgr, cve1.getVps04());
        }
        return info;
    }
    
    /**
     * Issues the TASK GETPROC server request and collects the returned TSGR and
     * CVE1 data groups
     *
     * @param aTSGI
     * the current selected member name data group
     * @param outputDataGroups
     * receives the returned data groups
     * @return true if both TSGR and CVE1 were returned
     */
    public boolean taskGetProc(TSGI aTSGI, List<Object> outputDataGroups) {
        // Matching groups are appended to the caller's list even when the method then returns
        // false. For example, a reply with a TSGR but no CVE1 adds the TSGR and returns false.
        TSGR aTSGR = null;
        CVE1 aCVE1 = null;

        ArrayList<TSGI> inputDataGroups = new ArrayList<TSGI>();
        inputDataGroups.add(aTSGI);

        String[] outputNames = new String[] { "TSGR", "CVE1" };

        try {
            // With no session, nothing is requested. The missing TSGR is then logged and the
            // method returns false.
            if (ispwSession != null) {
                ArrayList<Object> returnedGroups = ispwSession.serverRequest("TASK", "GETPROC", inputDataGroups, outputNames);
                for (Iterator<Object> iter = returnedGroups.iterator(); iter.hasNext();) {
                    Object anObject = iter.next();
                    if (TSGR.class.isInstance(anObject)) {
                        aTSGR = (TSGR) anObject;
                        outputDataGroups.add(aTSGR);
                    }
                    if (CVE1.class.isInstance(anObject)) {
                        aCVE1 = (CVE1) anObject;
                        outputDataGroups.add(aCVE1);
                    }
                }
            }
            if (aTSGR == null) {
                // Cannot continue without the TSGR data
                logErrorMessage("GETPROC", aTSGI, WZZMSMessages.no_tsgr_data_group);
                return false;
            }
            if (aCVE1 == null) {
                logErrorMessage("GETPROC", aTSGI, WZZMSMessages.no_cve1_data_group);
                return false;
            }
        } catch (IspwConnectException e) {
            logger.error(e.getMessage(), e);
            return false;
        } catch (IspwException e) {
            logger.error("============ GetProc Exception ===================");

            Object[] arguments = new Object[] {
                    e.getErrltxt().trim(),
                    e.getErrstxt().trim(),
                    e.getErrid(),
                    e.getErrcode().trim() };

            String msg = WZZMSMessages.bind(
                    WZZMSMessages.getproc_exception, aTSGI.getMtype(), aTSGI.getMname())
                    + (WZZMSMessages.bind(WZZMSMessages.error_details_formatted, arguments));
            logger.error(msg);
            return false;
        }
        return true;
    }
    
    /**
     * @param taskInformationTriple -
     *        <byte[], String, String> Left = task ID, Middle = name, Right = type
     * @return List<ITslr> tslrs - list of all entries
     */
    public List<ITslr> getITslrList(List<Triple<byte[], String, String>> taskInformationTriple) {
        // Empty input gives an empty list. If the single-call request fails, the list also stays
        // empty, after the failure is logged.
        List<ITslr>tslrs = new ArrayList<ITslr>();
        
        if (!taskInformationTriple.isEmpty()) {
            if (WzzmsUtils.isIspwVerMoreRecentThan(MINIMUM_SERVER_VERSION_SINGLE_TASK_API)) { 
                List<byte[]> taskIdList = new ArrayList<byte[]>();
                for (Triple<byte[], String, String> tripleItem : taskInformationTriple) {
                    taskIdList.add(tripleItem.getLeft());
                }
                
                try {
                    tslrs = WzzmsDatagroupUtils.createTslrListFromTsnrList(ispwSession.getTasks(taskIdList));
                } catch (IspwConnectException e) {
                    logger.error(e.getMessage(), e);
                } catch (IspwException e) {
                    logger.error("Failed to retrieve TSNR: " + e.getMessage(), e);
                }
            } else {
                ArrayList<CVPR> cvprs = new ArrayList<>();
                for (Triple<byte[], String, String> tripleItem : taskInformationTriple) {
                    byte[] taskId = tripleItem.getLeft();
                    String taskName = tripleItem.getMiddle();
                    String taskType = tripleItem.getRight();
                    // Type goes first and name second, with the task ID in the fifth position. The
                    // other fields are empty.
                    cvprs.add(new CVPR(taskType, taskName, "", "", taskId, "", ""));
                }
                
                if (!cvprs.isEmpty()) {
                    tslrs = getTslrsUsingWorklist(cvprs);
                }
            }
        }
        
        return tslrs;
    }


    /**
     * Each task is resolved on its own. A server error, no worklist match, or a null taskGet
     * result drops only that task, so the result can be shorter than the input.
     */
    private List<ITslr> getTslrsUsingWorklist(List<CVPR> cvprs) {
        ArrayList<ITslr> tslrList = new ArrayList<ITslr>();
        
        // for each cvpr, convert to tslr
        for ( CVPR cvpr : cvprs ) {
            String mtype = cvpr.getMtype();
            String mname = cvpr.getMname();
            byte[] taskId = cvpr.getTaskid();
                
            WPLI wpli = new WPLI();
            wpli.setWorkcode( 'D' );
            wpli.setMtype( mtype );
            wpli.setMname( mname );
            
            try {
                ArrayList<WPLR> wplrs = ispwSession.workList( wpli, 0 );
           
                Optional<WPLR> optional =
                    wplrs.stream().filter( x -> Arrays.equals( taskId, x.getTaskid() ) ).findFirst();
                        
                if ( optional.isPresent() ) {
                    WPLR wplr = optional.get();
                    logger.debug( "wplr = " + wplr );
                    String assignId = wplr.getAsgnid();
            
                    TSLR tslr = ispwSession.taskGet( assignId, 'A', taskId, mname, mtype );
                    if ( tslr != null ) {
                        tslrList.add( new TslrWrapper( tslr ) );
                    }
                }
            } catch ( IspwException e ) {
                logger.error( "Failed to convert CVPR to TSLR", e );
            }
        }
        
        return tslrList;
    }
    
    /**
     * Log a GetProc or SetProc Error
     *
     * @param serverMethod
     * the Server method in error
     * @param tsgi
     * the TSGI data group of the failed request
     * @param message
     * the error message
     */
    public void logErrorMessage(String serverMethod, TSGI tsgi, String message) {

        // Uses the platform line separator so that each part of the logged message is on its own
        // line.
        String crlf = System.getProperty("line.separator");
        StringBuilder errMsg = new StringBuilder();
        errMsg.append("Processing failed in ").append(serverMethod).append(crlf);
        errMsg.append("Type:").append(tsgi.getMtype()).append(" Name:").append(tsgi.getMname()).append(" Failed").append(crlf);
        errMsg.append(message).append(crlf).append("Report this problem to ISPW Tech Support.");
        logger.error(errMsg.toString());
    }
    
    /**
     * Creates a set for the given action and adds the given tasks to it
     *
     * @param action
     * the set action to perform
     * @param tslrs
     * the tasks to include in the set
     * @return the ID of the created set, or an empty string if none was created
     */
    public String actInSet(SetAction action, List<ITslr> tslrs) throws IspwException {

        ERR returnedErrGroup = new ERR();

        String setId = "";
        long vsno = 0L;
        STC aSTC = null;
        if (!tslrs.isEmpty()) {
            ITslr aTSLR = tslrs.get(0); 

            STC iSTC = buildSTC(action.getOperationString(), aTSLR, GitToIspwUtils.containerDescGet(ispwSession, aTSLR.getProjno()));

            try {
                // A set is created only when the built STC has no set ID. Otherwise the STC is
                // used as it is.
                if (StringUtils.isBlank(iSTC.getSetid())) {
                    ERR setCreateErr = new ERR();
                    aSTC = ispwSession.setCreate(iSTC, setCreateErr);
                    setId = aSTC.getSetid();
                    if (!WzzmsDatagroupUtils.isErrEmpty(setCreateErr)) {
                        returnedErrGroup.setErrcode(setCreateErr.getErrcode());
                        returnedErrGroup.setErrid(setCreateErr.getErrid());
                        returnedErrGroup.setErrltxt(setCreateErr.getErrltxt());
                        returnedErrGroup.setErrstxt(setCreateErr.getErrstxt());
                        // Turns a server-reported create error into the exception handled below,
                        // so it takes the same return path as a failed request.
                        throw new IspwException(setCreateErr.getErrltxt(), setCreateErr);
                    }
                } else {
                    aSTC = iSTC;
                }
            } catch (IspwException e) {
                logger.debug("actInSet set create failed: " + e.getMessage());
                // Create failures are logged at debug level only. The method then returns whatever
                // setId holds at this point, without throwing.
                return setId;
            }

            logger.debug("Created Set: " + aSTC.getSetid());
            ERR errGroup = new ERR();
            logger.debug("Client.actInSet: TSLR just before taskSetProc:");
            for (ITslr tslr : tslrs) {
                TSSI aTSSI = new TSSI();
                aTSSI.setProjno(tslr.getProjno());
                aTSSI.setTaskid(tslr.getTaskid());
                aTSSI.setCmpnid(tslr.getOcmpnid());
                aTSSI.setApplid(tslr.getApplid());
                aTSSI.setSubappl(tslr.getSubappl());
                aTSSI.setStrmname(tslr.getStrmname());
                aTSSI.setMtype(tslr.getMtype());
                aTSSI.setMname(tslr.getMname());
                // Every task in the set gets the same operation code and set ID.
                aTSSI.setPopt(action.getOperationString());
                aTSSI.setMembenv(tslr.getMembenv());
                aTSSI.setClvl(tslr.getClvl());
                aTSSI.setSetid(aSTC.getSetid());
                aTSSI.setVsno(vsno);
                
                logger.debug("Client.actInSet: TSSI just before taskSetProc:");
                ispwSession.taskSetProc(aTSSI, errGroup);
                // A task the server did not add takes the same return path as a failed request,
                // and the set is not locked.
                if (!WzzmsDatagroupUtils.isErrEmpty(errGroup)) {
                    throw new IspwException(errGroup.getErrltxt(), errGroup);
                }
            }
            
            ispwSession.setLockT(setId);
        }

        return setId;
    }
    
  
    /**
     * buildSTC This method builds the set object from the task values and the
     * session user
     *
     * @return STC
     */
    private STC buildSTC(String operation, ITslr aTSLR, String desc) {
        STC aSTC = new STC();

        aSTC.setApplid(aTSLR.getApplid());
        aSTC.setSubappl(aTSLR.getSubappl());
        aSTC.setStrmname(aTSLR.getStrmname());

        // A null user name becomes an empty owner.
        String ownerID = StringUtils.trimToEmpty(ispwSession.getUsername());
        aSTC.setOwner(ownerID);
        aSTC.setLvl(aTSLR.getClvl());
        aSTC.setOp(operation);
        aSTC.setImplflag('Y');
        aSTC.setChngtype('S');
        aSTC.setExecstat('I');
        aSTC.setDesc(desc);

        return aSTC;
    }

}
