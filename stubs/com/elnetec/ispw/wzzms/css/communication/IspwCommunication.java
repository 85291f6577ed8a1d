/*
 * Replacement library (stubs/): stands in for the maker's IspwCommunication, which no registry
 * serves. Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.css.communication;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.ecc.core.connections.HCISystem;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.ispw.wzzms.CTResponseData;
import com.elnetec.ispw.wzzms.IspwConnectException;
import com.elnetec.ispw.wzzms.IspwException;
import com.ispw.wzzms.datagroups.ERR;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Sends the server's requests over the host system's connection. Data groups travel as
 * {"t": simple class name, "v": fields}; answers with a return code of 8 or more throw.
 */
public class IspwCommunication {

	/** the package of every data group class */
	public static final String DATA_GROUP_PACKAGE = "com.ispw.wzzms.datagroups"; //$NON-NLS-1$

	private static final Gson gson = new Gson();

	private HCISystem hciSystem;

	public void initHciSystem(HCISystem hciSystem) {
		this.hciSystem = hciSystem;
	}

	/**
	 * @return the host communication, or null when there is no host system
	 */
	public HCICommunication getHciCommunication() {
		return hciSystem == null ? null : hciSystem.getHciCommunication();
	}

	public HCISystem getHciSystem() {
		return hciSystem;
	}

	/**
	 * @param function   the server function, e.g. "TASK.LOAD"
	 * @param values     named text arguments
	 * @param dataGroups data groups to send
	 * @return the answer, when its return code is below 8
	 * @throws IspwConnectException when no connection is open or it broke
	 * @throws IspwException        with the server's ERR when the return code is 8 or more
	 */
	public CTResponseData request(String function, Map<String, String> values, List<?> dataGroups)
			throws IspwException {
		if (hciSystem == null || !hciSystem.isConnected()) {
			throw new IspwConnectException("Not connected to the server: " + function); //$NON-NLS-1$
		}
		JsonObject args = new JsonObject();
		if (values != null) {
			values.forEach(args::addProperty);
		}
		JsonArray dgs = new JsonArray();
		if (dataGroups != null) {
			for (Object dataGroup : dataGroups) {
				dgs.add(encode(dataGroup));
			}
		}
		JsonObject answer;
		try {
			answer = hciSystem.getHciCommunication().transact(function, args, dgs);
		} catch (EccException e) {
			throw new IspwConnectException(e.getMessage());
		}
		CTResponseData response = decodeResponse(answer);
		if (response.getRC() >= 8) {
			ArrayList<ERR> errs = response.getDataGroups(ERR.class);
			ERR err = errs.isEmpty() ? new ERR() : errs.get(0);
			if (err.getErrltxt().isEmpty()) {
				err.setErrltxt(response.getMessage());
			}
			throw new IspwException(err.getErrltxt(), err);
		}
		return response;
	}

	public static JsonObject encode(Object dataGroup) {
		JsonObject encoded = new JsonObject();
		encoded.addProperty("t", dataGroup.getClass().getSimpleName()); //$NON-NLS-1$
		encoded.add("v", gson.toJsonTree(dataGroup)); //$NON-NLS-1$
		return encoded;
	}

	public static Object decode(JsonElement encoded) {
		JsonObject object = encoded.getAsJsonObject();
		try {
			Class<?> type = Class.forName(DATA_GROUP_PACKAGE + "." + object.get("t").getAsString()); //$NON-NLS-1$ //$NON-NLS-2$
			return gson.fromJson(object.get("v"), type); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unknown data group " + object.get("t"), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Reads an answer line's return code, message, named values and data groups.
	 */
	public static CTResponseData decodeResponse(JsonObject answer) {
		Map<String, String> values = new LinkedHashMap<>();
		if (answer.has("args")) { //$NON-NLS-1$
			for (Map.Entry<String, JsonElement> entry : answer.getAsJsonObject("args").entrySet()) { //$NON-NLS-1$
				values.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
			}
		}
		ArrayList<Object> dataGroups = new ArrayList<>();
		if (answer.has("dgs")) { //$NON-NLS-1$
			for (JsonElement element : answer.getAsJsonArray("dgs")) { //$NON-NLS-1$
				dataGroups.add(decode(element));
			}
		}
		String message = answer.has("msg") ? answer.get("msg").getAsString() : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return new CTResponseData(answer.get("rc").getAsInt(), message, values, dataGroups); //$NON-NLS-1$
	}
}
