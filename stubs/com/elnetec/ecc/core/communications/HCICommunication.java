/*
 * Replacement library (stubs/): stands in for the maker's HCICommunication, which no registry
 * serves. Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ecc.core.communications;

import com.elnetec.ecc.core.connections.HCIConnection;
import com.elnetec.ecc.core.exceptions.EccException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Sends requests over a host connection. A request is one JSON line {"fn", "args", "dgs"}; the
 * answer is one JSON line {"rc", "msg", "args", "dgs"}.
 */
public class HCICommunication {

	private static final Logger logger = LoggerFactory.getLogger(HCICommunication.class);

	private final HCIConnection connection;
	private final boolean traceIO;

	public HCICommunication(HCIConnection connection) {
		this(connection, false);
	}

	public HCICommunication(HCIConnection connection, boolean traceIO) {
		this.connection = connection;
		this.traceIO = traceIO;
	}

	/**
	 * @param function the host function, e.g. "TASK.LOAD"
	 * @param args     named text arguments, may be null
	 * @param dgs      encoded data groups, may be null
	 * @return the whole answer; its "rc" is 0 for success, 4 for a warning, 8 and above for an error
	 */
	public JsonObject transact(String function, JsonObject args, JsonArray dgs) throws EccException {
		JsonObject request = new JsonObject();
		request.addProperty("fn", function); //$NON-NLS-1$
		request.add("args", args == null ? new JsonObject() : args); //$NON-NLS-1$
		request.add("dgs", dgs == null ? new JsonArray() : dgs); //$NON-NLS-1$
		try {
			if (traceIO) {
				logger.debug("> " + function + " " + request.get("args")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			String answer = connection.exchange(request.toString());
			if (traceIO) {
				logger.debug("< " + answer); //$NON-NLS-1$
			}
			return JsonParser.parseString(answer).getAsJsonObject();
		} catch (IOException e) {
			throw new EccException(function + ": " + e.getMessage(), e); //$NON-NLS-1$
		}
	}
}
