/*
 * Generates the given tasks in a new server set and waits for that set to finish, recording one
 * return code. exec asks CliClient whether the tasks can be generated and has it act on them in a
 * set with the generate action. It starts a SetTimer on the returned set id with a
 * GenerateCallback over the same tasks, then blocks on the timer's monitor until it reports
 * cancelled. The final code is the timer's code, turned into GENERATE_SERVER_ERROR when it was
 * SUCCESS but the callback saw failures. An IspwException from any step also ends with
 * GENERATE_SERVER_ERROR.
 */
package com.elnetec.ispw.cli.vsc.op;

import com.elnetec.ispw.cli.resources.Messages;
import com.elnetec.ispw.cli.utils.ReturnCodes;
import com.elnetec.ispw.cli.vsc.CliClient;
import com.elnetec.ispw.cli.vsc.SetAction;
import com.elnetec.ispw.cli.vsc.VscProjectMessages;
import com.elnetec.ispw.cli.vsc.callback.GenerateCallback;
import com.elnetec.ispw.cli.vsc.callback.SetTimer;
import com.elnetec.ispw.core.internal.datagroups.ITslr;
import com.elnetec.ispw.wzzms.IspwException;
import com.elnetec.ispw.wzzms.IspwSession;
import com.elnetec.ispw.wzzms.utils.GitToIspwUtils;

import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateOperation
{
	private static Logger logger = LoggerFactory.getLogger(GenerateOperation.class);

	private IspwSession ispwSession;
	private List<ITslr> tslrs;
	private ReturnCodes returnCode = ReturnCodes.SUCCESS;

	public GenerateOperation(IspwSession ispwSession, List<ITslr> tslrs) {
		this.ispwSession = ispwSession;
		this.tslrs = tslrs;
	}
	
	public void exec() throws InterruptedException
	{
		String setId = "";
		try
		{
			CliClient cliClient = new CliClient(this.ispwSession);
			if (cliClient.isGeneratable(tslrs))
			{	
				logger.info(NLS.bind(Messages.generate_info_started_for_container, GitToIspwUtils.composeTasksStr(tslrs)));			
				// The set id returned here is the one passed to SetTimer below.
				setId = cliClient.actInSet(SetAction.GENERATE_IN_SET_ACTION, tslrs);
				// Unlike BuildOperation, the callback tracks the caller's own task list rather
				// than rows rebuilt from the server reply.
				GenerateCallback callback = new GenerateCallback(this.ispwSession, tslrs);
				System.out.print(Messages.generate_processing);
				SetTimer setTimer = new SetTimer(this.ispwSession, setId, callback);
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
				// Copied unconditionally because returnCode is still SUCCESS on this path; nothing
				// earlier can have recorded a failure.
				setReturnCode(setTimer.getReturnCode());
				if (getReturnCode() == ReturnCodes.SUCCESS && callback.hasFailures()) {
					setReturnCode(ReturnCodes.GENERATE_SERVER_ERROR);
				}
			} else
			{
				setReturnCode(ReturnCodes.GENERATE_SERVER_ERROR);
				logger.info(VscProjectMessages.generate_can_not);
			}
		} catch (IspwException e) {
			setReturnCode(ReturnCodes.GENERATE_SERVER_ERROR);
			logger.error(e.getMessage(), e);		
		}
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
