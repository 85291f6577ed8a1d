/*
 * Reports the outcome of a generate or build once a set has stopped running. execute re-reads each
 * task from the host, gets its compile job info through the CLI client, and passes both to
 * showSetStatus. showSetStatus logs one status line per task and updates the success and failure
 * counters. In build mode, once the set's exec status is 'C' and every task has been counted,
 * execute also logs a set summary. For tasks reported as failed or denied that have job info, the
 * job's DD names and record counts are fetched through host services and logged, and hasFailures
 * exposes the overall result afterwards.
 */
package com.elnetec.ispw.cli.vsc.callback;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.frameworks.hostservices.client.extended.jes.api.IDDInfo;
import com.elnetec.frameworks.hostservices.client.extended.jes.api.IDDList;
import com.elnetec.frameworks.hostservices.core.jaxbGen.common.HostServicesDDInfo;
import com.elnetec.frameworks.hostservices.core.jaxbGen.common.HostServicesDDList;
import com.elnetec.frameworks.hostservices.core.objectfactory.HostServicesObjectFactory;
import com.elnetec.frameworks.hostservices.hss.HSSCommandSet;
import com.elnetec.frameworks.hostservices.hss.HSSCommandSetFactory;
import com.elnetec.ispw.cli.model.DDListImpl;
import com.elnetec.ispw.cli.vsc.CliClient;
import com.elnetec.ispw.core.internal.datagroups.ITslr;
import com.elnetec.ispw.core.internal.datagroups.TslrWrapper;
import com.elnetec.ispw.wzzms.IspwException;
import com.elnetec.ispw.wzzms.IspwSession;
import com.elnetec.ispw.wzzms.resources.WZZMSMessages;
import com.elnetec.ispw.wzzms.utils.MessageBuilder;
import com.elnetec.ispw.wzzms.utils.WzzmsDatagroupUtils;
import com.ispw.wzzms.datagroups.STG;
import com.ispw.wzzms.datagroups.TSLR;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateCallback extends GenericCallback
{
	private static Logger logger = LoggerFactory.getLogger(GenerateCallback.class);

	private IspwSession ispwSession = null;
	private CliClient cliClient = null;
	private final List<ITslr> tasks;

	private boolean isBuildAction = false;
	/**
	 * Fixed at construction from tasks.size() and compared in execute with the two counters below
	 * to decide when every task has been counted.
	 */
	private int taskCount = 0;
	/**
	 * Incremented only by the success branches of showSetStatus; neither counter is reset, so a
	 * second execute call keeps adding to the same totals.
	 */
	private int generateSuccessCount = 0;
	/**
	 * Incremented by the failed-generate branch of showSetStatus and by each IspwException caught
	 * in execute.
	 */
	private int generateFailedCount = 0;
	private boolean hasFailures = false;

	public GenerateCallback(IspwSession ispwSession, List<ITslr> tasks) {

		this(ispwSession, tasks, false);
	}
	/**
	 * tasks must be non-null here because its size is read; isBuildAction turns on the set summary
	 * in execute.
	 */
	public GenerateCallback(IspwSession ispwSession, List<ITslr> tasks, boolean isBuildAction)
	{
		this.ispwSession = ispwSession;
		this.cliClient = new CliClient(ispwSession);
		this.tasks = tasks;
		this.isBuildAction = isBuildAction;
		this.taskCount = tasks.size();
	}

	@Override
	public void execute(STG stg)
	{
		// Local running flag, copied into hasFailures after each task so hasFailures reflects
		// every task seen so far.
		boolean anyTaskFailures = false;

		List<ITslr> updatedTasks = new ArrayList<>();

		if(tasks != null)
		{
			for (ITslr tslr : tasks)
			{
				try
				{
					if(tslr != null)
					{
						// Fetches the current task record from the host by trimmed project number,
						// task id, member name and type, so the status reflects what the set did;
						// a null result skips the task without counting it.
						TSLR task = ispwSession.taskGet(tslr.getProjno().trim(), 'A', tslr.getTaskid(), tslr.getMname(), tslr.getIspwtype());

						if(task != null)
						{
							ITslr iTslr = new TslrWrapper(task);
							updatedTasks.add(iTslr);

							CompileJobInfo jobInfo = this.cliClient.getJobInfo(iTslr);

							// showSetStatus both logs the task and updates the counters, so it
							// must run before the summary check below reads them.
							showSetStatus(stg, iTslr, jobInfo);

							if(WzzmsDatagroupUtils.isGenerateFailed(iTslr) && !anyTaskFailures)
							{
								anyTaskFailures = true;
							}
						}
					}
				}
				catch (IspwException e)
				{
					// A host error on one task is logged and counted as a failed task, and the
					// loop continues with the next task.
					logger.error(e.getMessage(), e);
					logger.error("Generate callback failed ", e);
					anyTaskFailures = true;
					this.generateFailedCount++;
				}

				this.hasFailures = anyTaskFailures;

				// Example with four tasks: after the third task, 2 succeeded and 1 failed gives 3,
				// not 4, so nothing is summarised; after the fourth, 4 equals 4. A task skipped as
				// null, or one reported as held, terminated or in process, is never counted, so
				// the totals then never reach taskCount and no summary is logged.
				boolean showBuildResults = this.isBuildAction && (stg.getExecstat() == 'C') && (this.taskCount == (this.generateFailedCount + this.generateSuccessCount));

				// Because this check runs inside the loop, the summary can only appear on the
				// iteration where the counts become complete.
				if (stg.getSetid().trim().isEmpty() || !showBuildResults)
				{
					continue;
				}

				String setID = stg.getSetid().trim();

				// For example, 3 of 4 succeeded gives successArgs {3, 4} and failedArgs {1, 4}.
				Object[] successArgs = new Object[2];
				successArgs[0] = this.generateSuccessCount;
				successArgs[1] = this.taskCount;

				Object[] failedArgs = new Object[2];
				failedArgs[0] = this.generateFailedCount;
				failedArgs[1] = this.taskCount;

				MessageBuilder messageBuilder = new MessageBuilder();
				messageBuilder.append(WZZMSMessages.build_info_prefix_set, setID).append(WZZMSMessages.build_info_process_summary, successArgs);

				// The failed part of the summary is added only when at least one task failed.
				if(this.generateFailedCount > 0)
				{
					messageBuilder.append(". ").append(WZZMSMessages.build_info_process_summary2, failedArgs);
				}

				logger.info(messageBuilder.toString());

				messageBuilder = new MessageBuilder();
				messageBuilder.append(WZZMSMessages.build_info_prefix_set, setID);

				if(this.generateFailedCount > 0)
				{
					// Set again here so hasFailures stays true even if the per-task flag was not
					// raised, for example when the failure count comes only from earlier execute
					// calls.
					this.hasFailures = true;
					messageBuilder.append(WZZMSMessages.build_info_process_unsuccessful);

					logger.info(messageBuilder.toString());
				}
				else
				{
					messageBuilder.append(WZZMSMessages.build_info_process_successful);
					logger.info(messageBuilder.toString());
				}
			}
		}

		logger.debug("Generate callback: anyTaskFailures is " + anyTaskFailures);
		logger.debug("End GENERATE callback action");

	}

	/**
	 * Picks exactly one message by testing in order: failed generate; exec status 'T' then 'H';
	 * deploy states '0', '1' and '2' with their dates; task gen status 'C'; exec status 'I';
	 * approval 'R' then 'D'; 'W' with an implementation date; otherwise processed. The first match
	 * wins, so a failed task in a terminated set is reported as failed. Only the failed branch
	 * adds to the failure count, and only the four deploy branches and the gen status 'C' branch
	 * add to the success count. With an empty set id nothing is logged or counted.
	 */
	private void showSetStatus(STG stg, ITslr tslr, CompileJobInfo jobInfo)
	{
		String showMsg = ""; //$NON-NLS-1$
		String setID = stg.getSetid().trim();
		boolean isError = false;

		char stat = stg.getExecstat();

		if (!setID.isEmpty())
		{
			String taskName = tslr.getMname();
			String containerName = tslr.getProjno().trim();
			// Container-name suffix passed to buildMessage by the failed, terminated, held and
			// completed branches; the other branches put the container name into the message
			// arguments instead.
			String addContainerNameMessage = WZZMSMessages.bind(
					WZZMSMessages.console_add_container_name_to_message, containerName);

			MessageBuilder messageBuilder = new MessageBuilder();
			messageBuilder.append(WZZMSMessages.build_info_prefix_set, setID);

			if (WzzmsDatagroupUtils.isGenerateFailed(tslr))
			{
				// The Generate has failed.
				buildMessage(messageBuilder, WZZMSMessages.bind(
						WZZMSMessages.console_generate_failed, taskName),
						addContainerNameMessage);
				addJobInfoToMessage(messageBuilder, jobInfo);
				showMsg = messageBuilder.toString();
				this.generateFailedCount++;
				isError = true;
			}
			else if (stat == 'T')
			{
				// The Generate has been terminated.
				buildMessage(messageBuilder, WZZMSMessages.bind(
						WZZMSMessages.console_generate_terminated, taskName, containerName),
						addContainerNameMessage);
				addJobInfoToMessage(messageBuilder, jobInfo);
				showMsg = messageBuilder.toString();
			}
			else if (stat == 'H')
			{
				// The set is held.
				buildMessage(messageBuilder, WZZMSMessages.bind(
						WZZMSMessages.console_generate_held, taskName),
						addContainerNameMessage);
				showMsg = messageBuilder.toString();
			}
			else if (stat == '0' && !stg.getDimpdate().trim().isEmpty())
			{
				// Deployment has been confirmed.
				Object[] args = new Object[4];
				args[0] = taskName;
				args[1] = containerName;
				// The date is trimmed and upper-cased, while the time is only trimmed.
				args[2] = StringUtils.trimToEmpty(stg.getDimpdate()).toUpperCase();
				args[3] = StringUtils.trimToEmpty(stg.getDimptime());
				messageBuilder.append(WZZMSMessages.console_generate_success_and_deploy_confirmed, args).append(". ");
				addJobInfoToMessage(messageBuilder, jobInfo);
				showMsg = messageBuilder.toString();
				this.generateSuccessCount++;
			}
			else if (stat == '0' && !stg.getActvdate().trim().isEmpty())
			{
				// Deployment has been confirmed.
				Object[] args = new Object[4];
				args[0] = taskName;
				args[1] = containerName;
				args[2] = StringUtils.trimToEmpty(stg.getActvdate()).toUpperCase();
				args[3] = StringUtils.trimToEmpty(stg.getActvtime());
				messageBuilder.append(WZZMSMessages.console_generate_success_and_deploy_confirmed, args).append(". ");
				addJobInfoToMessage(messageBuilder, jobInfo);
				showMsg = messageBuilder.toString();
				this.generateSuccessCount++;
			}
			else if (stat == '1' && !stg.getDimpdate().trim().isEmpty())
			{
				// Deployment has been staged.
				Object[] args = new Object[4];
				args[0] = taskName;
				args[1] = containerName;
				args[2] = StringUtils.trimToEmpty(stg.getDimpdate()).toUpperCase();
				args[3] = StringUtils.trimToEmpty(stg.getDimptime());
				messageBuilder.append(WZZMSMessages.console_generate_success_and_deploy_staged, args).append(". ");
				addJobInfoToMessage(messageBuilder, jobInfo);
				showMsg = messageBuilder.toString();
				this.generateSuccessCount++;
			}
			else if (stat == '2' && !stg.getActvdate().trim().isEmpty())
			{
				// Deployment has been activated.
				Object[] args = new Object[4];
				args[0] = taskName;
				args[1] = containerName;
				args[2] = StringUtils.trimToEmpty(stg.getActvdate()).toUpperCase();
				args[3] = StringUtils.trimToEmpty(stg.getActvtime());
				messageBuilder.append(WZZMSMessages.console_generate_success_and_deploy_activated, args).append(". ");
				addJobInfoToMessage(messageBuilder, jobInfo);
				showMsg = messageBuilder.toString();
				this.generateSuccessCount++;
			}
			else if (tslr.getGenstat() == 'C')
			{
				// The Generate has completed successfully.
				buildMessage(messageBuilder, WZZMSMessages.bind(
						WZZMSMessages.console_generate_success, taskName),
						addContainerNameMessage);
				addJobInfoToMessage(messageBuilder, jobInfo);
				showMsg = messageBuilder.toString();
				this.generateSuccessCount++;
			}
			else if (stat == 'I')
			{
				// The Generate is still in process.
				messageBuilder.append(WZZMSMessages.bind(
						WZZMSMessages.console_generate_in_process, taskName, containerName)).append(". ");
				addJobInfoToMessage(messageBuilder, jobInfo);
				showMsg = messageBuilder.toString();
			}
			else if (stg.getAprvstat() == 'R')
			{
				// The Generate is waiting to be approved
				messageBuilder.append(WZZMSMessages.bind(
						WZZMSMessages.console_generate_waiting_approval, taskName, containerName)).append(". ");
				addJobInfoToMessage(messageBuilder, jobInfo);
				showMsg = messageBuilder.toString();
			}
			else if (stg.getAprvstat() == 'D')
			{
				// The Generate approval has been denied
				messageBuilder.append(WZZMSMessages.bind(
						WZZMSMessages.console_generate_approval_denied, taskName, containerName)).append(". ");
				addJobInfoToMessage(messageBuilder, jobInfo);
				showMsg = messageBuilder.toString();
				isError = true;
			}
			else if (stat == 'W' && !stg.getImpldate().trim().isEmpty())
			{
				// The Generate is waiting to be processed. Show the date and time
				// when this task is expected to run.
				Object[] args = new Object[4];
				args[0] = taskName;
				args[1] = containerName;
				// Unlike the deploy branches, the implementation date and time are passed
				// untrimmed, and no job info is appended.
				args[2] = stg.getImpldate();
				args[3] = stg.getImpltime();
				showMsg = messageBuilder.append(WZZMSMessages.console_generate_waiting_process, args).toString();
			}
			else
			{
				// Fallback for any state not matched above; it neither counts the task nor appends
				// job info.
				showMsg = messageBuilder.append(WZZMSMessages.bind(
						WZZMSMessages.console_generate_processed, taskName, containerName)).toString();
			}
		}

		// Failures and denied approvals go to the error level; any other non-empty message goes to
		// info, and an empty message (empty set id) logs nothing.
		if(isError)
		{
			logger.error(showMsg + " ");
		}
		else if(!showMsg.isEmpty())
		{
			logger.info(showMsg);
		}

		// DDs are listed only for error cases; logGenerateJobDDsToConsole then also returns early
		// when the job name or id is blank.
		if(isError && jobInfo != null)
		{
			logGenerateJobDDsToConsole(jobInfo.getJobName(), jobInfo.getJobID());
		}
	}

	/**
	 * Appends the first message, the optional appended message and a closing period.
	 *
	 * @param messageBuilder
	 * @param firstMessage
	 * @param appendMessage
	 */
	public static void buildMessage(MessageBuilder messageBuilder, String firstMessage, String appendMessage)
	{
		// appendMessage must be non-null because isEmpty is called on it. Example: "Generate
		// failed" plus "in PLAY" produces "Generate failed in PLAY. ".
		messageBuilder.append(firstMessage);
		if (!appendMessage.isEmpty())
		{
			messageBuilder.append(" " + appendMessage); //$NON-NLS-1$
		}
		messageBuilder.append(". "); //$NON-NLS-1$
	}

	/**
	 * Add job information to the text message
	 *
	 * @param messageBuilder - message builder
	 * @param jobInfo - structure containing information about the job
	 */
	public void addJobInfoToMessage(MessageBuilder messageBuilder, CompileJobInfo jobInfo)
	{
		// Job info is appended only when both the id and the name were parsed; otherwise the
		// message is left unchanged.
		if (jobInfo != null && !jobInfo.getJobID().isEmpty() && !jobInfo.getJobName().isEmpty())
		{
			Object[] args = new Object[2];
			args[0] = jobInfo.getJobID();
			args[1] = jobInfo.getJobName();
			messageBuilder.append(WZZMSMessages.bind(WZZMSMessages.console_job_info, args));
		}
	}

	/**
	 * Any exception from the factory or the host call is logged and swallowed. The result is then
	 * the list as filled so far, or null if creating the list itself threw.
	 */
	public HostServicesDDList getDDList(HCICommunication hciComm, String jobName, String jobID) {

		HostServicesDDList hostServicesDDList = null;
		List<HostServicesDDInfo> ddInfoList = null;

		try {
			hostServicesDDList = HostServicesObjectFactory.createHostServicesDDList();
			ddInfoList = hostServicesDDList.getHostServicesDDInfo();

			HSSCommandSet hssCommandSet = HSSCommandSetFactory.getHSSCommandSet(hciComm);
			List<HostServicesDDInfo> ddList = hssCommandSet.getDDList(jobName, jobID);

			if (ddList != null) {
				// Host results are copied into the list owned by hostServicesDDList, so they are
				// returned through that object.
				ddInfoList.addAll(ddList);
			}
		} catch (Exception x) {
			logger.error(x.getMessage(), x);
		}
		return hostServicesDDList;
	}

	public void logGenerateJobDDsToConsole(String jobName, String jobId) {
		// The communication handle is read from the session before the blank check, so the session
		// must have a communication object even when the method returns early.
		HCICommunication hciComm = this.ispwSession.getIspwComm().getHciCommunication();

		if (StringUtils.trimToNull(jobName) == null || StringUtils.trimToNull(jobId) == null) {
			return;
		}

		HostServicesDDList hostServicesDDList = getDDList(hciComm, jobName, jobId);
		IDDList ddList = new DDListImpl(hostServicesDDList);

		if (ddList == null) {
			return;
		}

		IDDInfo[] ddInfoArray = ddList.getDDList();

		// Header line bound with the job id; each DD then follows on its own line.
		StringBuilder message = new StringBuilder(NLS.bind(WZZMSMessages.dds_found_cli, jobId));

		for (int i = 0; i < ddInfoArray.length; i++) {
			IDDInfo ddInfo = ddInfoArray[i];

			message.append("\n"); //$NON-NLS-1$

			// Formatting one space with %30s pads it to 30 characters, which indents each DD line
			// by 30 columns.
			message.append(String.format("%30s", " ")); //$NON-NLS-1$ //$NON-NLS-2$
			message.append(WZZMSMessages.bind(WZZMSMessages.dd_name_record, ddInfo.getName(), Integer.valueOf(ddInfo.getRecordCount()))); //$NON-NLS-1$
		}

		 if(logger.isInfoEnabled()) {
			 logger.info(message.toString());
		 }
	}

	/**
	 * True after a host error on any task, after any task whose generate is reported as failed, or
	 * when the build summary counted failures.
	 */
	public boolean hasFailures()
	{
		return this.hasFailures;
	}
}
