/*
 * Replacement library (stubs/): stands in for the maker's HSSCommandSet, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.hss;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.frameworks.hostservices.core.jaxbGen.common.HostServicesDDInfo;

import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Host service commands on jobs.
 */
public class HSSCommandSet {

	private final HCICommunication communication;

	HSSCommandSet(HCICommunication communication) {
		this.communication = communication;
	}

	/**
	 * @return the DDs of the job's output, each with its record count
	 */
	public List<HostServicesDDInfo> getDDList(String jobName, String jobId) throws EccException {
		JsonObject args = new JsonObject();
		args.addProperty("jobname", jobName); //$NON-NLS-1$
		args.addProperty("jobid", jobId); //$NON-NLS-1$
		JsonObject answer = communication.transact("JES.DDLIST", args, null); //$NON-NLS-1$
		if (answer.get("rc").getAsInt() != 0) { //$NON-NLS-1$
			throw new EccException(answer.get("msg").getAsString()); //$NON-NLS-1$
		}
		return Arrays.asList(new Gson().fromJson(answer.get("dds"), HostServicesDDInfo[].class)); //$NON-NLS-1$
	}
}
