/*
 * Builds the given tasks on the server, then waits for the set the build created and keeps one
 * return code for the caller. exec asks CliClient whether the tasks can be built and turns each
 * task into a BUTI request row. It sends the rows through the session and sorts the returned data
 * groups into errors, built-task rows and the set id. The built rows become a GenerateCallback,
 * and a SetTimer is started on the set id. exec then blocks on the timer's monitor until it
 * reports cancelled, and merges the server response, the timer's code and the callback's failures
 * into the final code.
 */
package com.elnetec.ispw.cli.vsc.op;

import com.elnetec.ispw.cli.model.VscBuildParms;
import com.elnetec.ispw.cli.resources.Messages;
import com.elnetec.ispw.cli.utils.ReturnCodes;
import com.elnetec.ispw.cli.vsc.CliClient;
import com.elnetec.ispw.cli.vsc.VscProjectMessages;
import com.elnetec.ispw.cli.vsc.callback.GenerateCallback;
import com.elnetec.ispw.cli.vsc.callback.SetTimer;
import com.elnetec.ispw.core.internal.datagroups.ITslr;
import com.elnetec.ispw.core.internal.datagroups.TslrWrapper;
import com.elnetec.ispw.wzzms.IspwException;
import com.elnetec.ispw.wzzms.IspwSession;
import com.elnetec.ispw.wzzms.resources.WZZMSMessages;
import com.elnetec.ispw.wzzms.resources.nls.WZZMSNLS;
import com.elnetec.ispw.wzzms.utils.MessageBuilder;
import com.ispw.wzzms.datagroups.BUI;
import com.ispw.wzzms.datagroups.BUR;
import com.ispw.wzzms.datagroups.BUTI;
import com.ispw.wzzms.datagroups.BUTR;
import com.ispw.wzzms.datagroups.ERR;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuildOperation
{
	private static Logger logger = LoggerFactory.getLogger(BuildOperation.class);
	/**
	 * Most characters of the joined task-name list that composeTasksStr keeps before it appends
	 * "...".
	 */
	public final static int STRING_CUTOFF = 120;
	private IspwSession ispwSession;
	private List<ITslr> tslrs;
	/**
	 * Starts as SUCCESS and is overwritten by each failing step; the caller reads it through
	 * getReturnCode after exec returns.
	 */
	private ReturnCodes returnCode = ReturnCodes.SUCCESS;
	
	public BuildOperation(IspwSession ispwSession, List<ITslr> tslrs) {
		this.ispwSession = ispwSession;
		this.tslrs = tslrs;
	}
	
	public void exec() throws InterruptedException
	{
		CliClient cliClient = new CliClient(ispwSession);
		if (cliClient.isBuildable(tslrs))
		{	
			VscBuildParms vscBuildParms = createBuildParms();
			// Null here means no task rows were sent or buildTasks threw. ERR groups alone still
			// yield non-null parms and are caught by the callback check below.
			if (vscBuildParms == null) {
				setReturnCode(ReturnCodes.BUILD_SERVER_ERROR);
				return;
			}
			// This is null unless the server reported a set id and at least one built task; without
			// it there is no set to wait for.
			GenerateCallback callback = createCallback(vscBuildParms.getSetId(), vscBuildParms.getBuiltTasks());
			if (callback == null) {
				setReturnCode(ReturnCodes.BUILD_SERVER_ERROR);
				return;
			}

			System.out.print(Messages.build_processing);
			SetTimer setTimer = new SetTimer(ispwSession, vscBuildParms.getSetId(), callback);
			setTimer.exec();
			
			// wait for SetTimer to finish
			synchronized (setTimer)
			{
				try
				{
					// The return code and the callback's results are read only after the timer has
					// ended. It may end before this thread waits, so its end is checked before each wait.
					while (!setTimer.isCancelled())
					{
						setTimer.wait();
					}
				} catch (InterruptedException e)
				{
				}
			}
			// A successful timer keeps a build error that the server reported before.
			if (setTimer.getReturnCode() != ReturnCodes.SUCCESS) {
				setReturnCode(setTimer.getReturnCode());
			}
			// A failed task only downgrades a successful result; a non-success code is kept as it
			// is.
			if (getReturnCode() == ReturnCodes.SUCCESS && callback.hasFailures()) {
				setReturnCode(ReturnCodes.BUILD_SERVER_ERROR);
			}
		} else {
			setReturnCode(ReturnCodes.BUILD_SERVER_ERROR);
			logger.info(VscProjectMessages.build_can_not);
		}
	}
	
	protected VscBuildParms createBuildParms() {
		VscBuildParms vscBuildParms = null;
		// Because the list is typed ITslr, the instanceof test rejects only a null first element.
		if (tslrs != null && !tslrs.isEmpty() && tslrs.get(0) instanceof ITslr)
		{
			ArrayList<BUTI> butiList = buildButi(tslrs);
			if (!butiList.isEmpty())
			{
				vscBuildParms = processButiList(butiList);
			}	
		}
		return vscBuildParms;
	}
	
	protected VscBuildParms processButiList(ArrayList<BUTI> butiList) {
		VscBuildParms vscBuildParms = null;
		boolean didErrorsOccur = false;
		BUI bui = new BUI();
		// The request header carries the session's user name; the task rows follow in butiList.
		bui.setUserid(this.ispwSession.getUsername());

		String setId = "";
		ArrayList<BUTR> builtTasks = new ArrayList<>();
		try 
		{
			logger.info(WZZMSNLS.bind(WZZMSMessages.build_info_started, composeTasksStr(tslrs)));
			// The reply mixes data groups of several kinds in one list, so each element is
			// dispatched on its runtime type.
			ArrayList<Object> returnedDataGroup = this.ispwSession.buildTasks(bui, butiList);
			for (Object dataGroup : returnedDataGroup)
			{
				if (dataGroup instanceof ERR) 
				{
					ERR outputErr = (ERR) dataGroup;
					
					handleErrFromBuild(outputErr);
					setReturnCode(ReturnCodes.BUILD_SERVER_ERROR);
					didErrorsOccur = true;
				}
				else if (dataGroup instanceof BUTR)
				{
					builtTasks.add((BUTR) dataGroup);
				}
				else if (dataGroup instanceof BUR)
				{
					BUR outputBur = (BUR) dataGroup;
					// When several BUR groups arrive, the last one's set id wins. When none
					// arrives, setId stays empty and createCallback returns null.
					setId = outputBur.getSetid();
				}
				else
				{
					setReturnCode(ReturnCodes.BUILD_SERVER_ERROR);
					logger.info(WZZMSMessages.build_info_generic_exception_msg);
					didErrorsOccur = true;
				}
			}

			// Logged only when every returned group was an accepted kind and none was an ERR.
			if (!didErrorsOccur)
			{
				MessageBuilder messageBuilder = new MessageBuilder();
				messageBuilder.append(WZZMSMessages.build_info_prefix_set, setId)
					.append(WZZMSMessages.build_info_set_created);
				logger.info(messageBuilder.toString());
			}

			// Built even after errors, so the caller's null check on the callback decides whether
			// there is a set to wait for.
			vscBuildParms = new VscBuildParms(setId, builtTasks);
		} catch (IspwException e) 
		{
			setReturnCode(ReturnCodes.BUILD_SERVER_ERROR);
			// One error line per requested member, each carrying the same exception message;
			// vscBuildParms stays null.
			for (BUTI buti : butiList)
			{
				logger.error(WZZMSNLS.bind(WZZMSMessages.build_info_exception_msg, buti.getMname(), e.getMessage()));
			}
		}

		return vscBuildParms;
	}

	protected void handleErrFromBuild(ERR outputErr)
	{
		// warnings and informational messages end in W or I
		if(outputErr.getErrid().endsWith("W") || outputErr.getErrid().endsWith("I")) 
		{
			if (logger.isInfoEnabled())
			{
				logger.info(WZZMSNLS.bind(WZZMSNLS.bind(WZZMSMessages.build_response, outputErr.getErrstxt().trim(), outputErr.getErrltxt().trim())));
			}
		} else 
		{
			if (logger.isInfoEnabled())
			{
				logger.info(WZZMSNLS.bind(WZZMSNLS.bind(WZZMSMessages.build_info_exception_msg_with_error, outputErr.getErrstxt().trim(), outputErr.getErrltxt().trim())));
			}
		}
	}
	
	public GenerateCallback createCallback(String setId, ArrayList<BUTR> builtTasks)
	{
		GenerateCallback callback = null;
		// An empty set id or an empty list gives null, which exec turns into BUILD_SERVER_ERROR.
		if (!setId.equals("") && !builtTasks.isEmpty()) {
			List<ITslr> tasks = new ArrayList<>();
			for (BUTR butr : builtTasks) {
				// Each built row is copied into a task object; its level becomes clvl and its
				// asgnid becomes projno.
				ITslr tslr = new TslrWrapper();
				tslr.setTaskid(butr.getTaskid());
				tslr.setMname(butr.getMname());
				tslr.setMtype(butr.getMtype());
				tslr.setStrmname(butr.getStrmname());
				tslr.setClvl(butr.getLevel());
				tslr.setProjno(butr.getAsgnid());
				tslr.setApplid(butr.getApplid());
				tasks.add(tslr);
			}
			callback = new GenerateCallback(this.ispwSession, tasks, true);
		}
		return callback;
	}
	
	public static ArrayList<BUTI> buildButi(List<ITslr> tslrs) {
		ArrayList<BUTI> butiList = new ArrayList<>();
		for (ITslr task : tslrs) {
			BUTI buti = new BUTI();
			// A task with no id sends its row with the task id left unset.
			if(task.getTaskid() != null) {
				buti.setTaskid(task.getTaskid());
			}
			buti.setApplid(task.getApplid());
			buti.setLevel(task.getClvl());
			buti.setMname(task.getMname());
			buti.setMtype(task.getMtype());
			butiList.add(buti);
		}
		return butiList;
	}
	
	protected String composeTasksStr(List<ITslr> tslrs) {
		if(tslrs != null && !tslrs.isEmpty()) {
			// String.valueOf turns a null name into "null"; names A and B give "A, B".
			String tasksStr = tslrs.stream().map(x -> String.valueOf(x.getMname())).collect(Collectors.joining(", "));
			if (tasksStr.endsWith(", "))
			{
				tasksStr = tasksStr.substring(0, tasksStr.length() - 2);
			}
		    // For example, a 130-character list is cut to its first 120 characters plus "...", 123
		    // in all.
		    if (tasksStr.length() > STRING_CUTOFF) 
		    {
		    	tasksStr = tasksStr.substring(0, STRING_CUTOFF) + "..."; 
		    }
		    return tasksStr;
		}
		// A null or empty list yields an empty string.
		return "";
	}
	
	public ReturnCodes getReturnCode()
	{
		return returnCode;
	}
	
	public void setReturnCode(ReturnCodes returnCode)
	{
		this.returnCode = returnCode;
	}
}
