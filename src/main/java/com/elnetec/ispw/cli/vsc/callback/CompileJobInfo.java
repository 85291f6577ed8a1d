package com.elnetec.ispw.cli.vsc.callback;

import com.elnetec.ispw.core.internal.datagroups.ITslr;
import com.ispw.wzzms.datagroups.TSGR;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>CompileJobInfo</b> contains the job name and job id parsed from the VPS0-4 response text
 * returned by the ISPW host.
 */
public class CompileJobInfo {

    private static final Logger logger = LoggerFactory.getLogger(CompileJobInfo.class);

    /** Job Id value parsed from the VPS0-4 response text */
    protected String jobID = "";

    /** Job Name value parsed from the VPS0-4 response text */
    protected String jobName = "";

    /** Tslr object with details about the compile task */
    protected ITslr tslr = null;

	protected TSGR tsgr = null;

    /** Constructor for creating a new instance */
    public CompileJobInfo(ITslr tslr, TSGR tsgr, String vps04) {

        // The input must not be null. Trimming first stops leading blanks from being taken as the
        // separator space.
        final String buffer = vps04.trim();
        int startSpace = buffer.indexOf(' ');
        int parenOpen = buffer.indexOf('(');
        int parenClose = buffer.indexOf(')');

        // Requires a space, then '(' after it, then ')' after that. For example, "JOB MYJOB
        // (J0012345)" gives the name "MYJOB" and the id "J0012345". On any other shape both fields
        // stay "".
        if ((startSpace > -1) && (parenOpen > startSpace) && (parenClose > parenOpen)) {

        	// Parse out the Job Name and Id
        	this.jobName = buffer.substring(startSpace, parenOpen).trim();
        	this.jobID = buffer.substring(parenOpen+1, parenClose).trim();
        	// tslr and tsgr are kept only when parsing succeeds, so their getters return null
        	// otherwise.
        	this.tslr = tslr;
        	this.tsgr = tsgr;
        }
        else if (!buffer.isEmpty()) {

            // Log the parsing error
            logger.error("The ISPW host has returned an invalid Job identifier format.");
        }
    }

    /** Checks whether both the job id and the job name were parsed */
    public boolean isValidJobInfo() {
        boolean valid = false;

        // Both values must be non-empty. A failed parse leaves both as "", so it is never valid.
        if ((!this.jobID.isEmpty()) && !this.jobName.isEmpty()) {
            valid = true;
        }

        return valid;
    }

    /** Retrieves the compile job id */
    public String getJobID() {
        return this.jobID;
    }

    /** Retrieves the compile job name */
    public String getJobName() {

        return this.jobName;
    }

    /** Retrieves the tslr object describing the compile task */
	public ITslr getTSLR() {

		return this.tslr;
	}

	public TSGR getTsgr()
	{
		return this.tsgr;
	}
}
