package com.elnetec.ispw.cli.vsc.callback;

import com.elnetec.ispw.cli.utils.ReturnCodes;
import com.elnetec.ispw.wzzms.IspwException;
import com.elnetec.ispw.wzzms.IspwSession;
import com.ispw.wzzms.datagroups.STG;

import java.util.TimerTask;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetTimerTask extends TimerTask {
    private static Logger logger = LoggerFactory.getLogger(SetTimerTask.class);
    // the polls of this task's timer
    private int count = 0;
    private SetTimer setTimer;
    private IspwSession ispwSession;
    private String setId;

    public SetTimerTask(SetTimer setTimer) {
        this.setTimer = setTimer;
        this.ispwSession = setTimer.getIspwSession();
        this.setId = setTimer.getSetId();
    }

    @Override
    public void run() {

    	// notifyAll requires holding the timer's monitor. Without this block it would throw
    	// IllegalMonitorStateException.
    	synchronized (setTimer){

        boolean stillRunning = true;
        String msg = ""; //$NON-NLS-1$
        try {
			STG stg = ispwSession.setGet(this.setId);
			// A missing STG ends polling with APPLICATION_FAILURE and the callback never runs.
			if(stg== null) {
				msg = "\nISPW: Status unknown - unable to retrieve STG. No callback.";
				logger.error(msg);
				this.setTimer.setReturnCode(ReturnCodes.APPLICATION_FAILURE);
				this.setTimer.cancel();
				this.setTimer.notifyAll();
			} else {
				stillRunning = isSetStillRunning(stg);
				count++;
				// The callback runs when the set stops or after maxTrys polls. With 300, poll 301
				// runs it whatever the status.
				if (!stillRunning || count > this.setTimer.getMaxTrys()) {
					// Ends the current console line before the callback logs.
					System.out.println();
					this.setTimer.getCallback().execute(stg);
					this.setTimer.cancel();
					this.setTimer.notifyAll();
				}
			}

		} catch (IspwException e) {
			// A host error stops polling without running the callback.
			logger.error(e.getMessage(), e);
			this.setTimer.setReturnCode(ReturnCodes.APPLICATION_FAILURE);
			this.setTimer.cancel();
			this.setTimer.notifyAll();
		}
		}
    }

    /**
     * The checks are not exclusive and any match ends polling. msg is overwritten by later matches
     * and never leaves this method.
     */
    protected boolean isSetStillRunning(STG stg) {
        boolean stillRunning = true;
        String msg = ""; //$NON-NLS-1$
        char stat = stg.getExecstat();
        if (stat == '0' && (!stg.getDimpdate().trim().isEmpty() || !stg.getActvdate().trim().isEmpty())) {
        	// The set deploy has been confirmed.
            stillRunning = false;
            msg = "Set Deploy Confirmed"; //$NON-NLS-1$
        }

        if (stat == '1' && !stg.getDimpdate().trim().isEmpty()) {
        	// The set deploy has been staged.
            stillRunning = false;
            msg = "Set Deploy Staged"; //$NON-NLS-1$
        }

        if (stat == '2' && !stg.getActvdate().trim().isEmpty()) {
        	// The set deploy has been activated.
            stillRunning = false;
            msg = "Set Deploy Implemented"; //$NON-NLS-1$
        }

        if (stat == '5') {
        	// The set deploy has completed.
            stillRunning = false;
            msg = "Set Deploy Completed"; //$NON-NLS-1$
        }

        if (stat == 'T') {
        	// The set has terminated.
            stillRunning = false;
            msg = "Set Terminated"; //$NON-NLS-1$
        }
        if (stat == 'C') {
            stillRunning = false;
            msg = "Set Completed"; //$NON-NLS-1$
            logger.debug("CompletionMonitorJob: stg = " +ToStringBuilder.reflectionToString(stg));
        }

        // Any non-blank implementation date ends polling regardless of status.
        if (stat == 'H' || !stg.getImpldate().trim().isEmpty()) {
        	// The set is on hold or has an implementation date.
            stillRunning = false;
        }

        if (stat == 'I' && (stg.getAprvstat() ==  'R' || stg.getAprvstat() == 'D')) {
        	// The set is in process but is waiting for approval or approval has been denied.
            stillRunning = false;
        }

        if (stat == 'F') {
        	// The set has failed.
            stillRunning = false;
            // The only status here that changes the return code.
            this.setTimer.setReturnCode(ReturnCodes.SET_PROCESSING_ERROR);
            msg = "Set Failed"; //$NON-NLS-1$
        }

        // Any task status other than 'L' ends polling, whatever the set status.
        if (stg.getTaskstat() != 'L') {
            // The task is no longer locked.
            msg = "Task status is not locked"; //$NON-NLS-1$
            stillRunning = false;
        }
        return stillRunning;
    }
}
