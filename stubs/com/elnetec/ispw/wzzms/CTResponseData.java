/*
 * Replacement library (stubs/): stands in for the maker's CTResponseData, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms;

import java.util.ArrayList;
import java.util.Map;

/**
 * The answer to one server request: its return code (0 success, 4 warning, 8 and above error),
 * message, named values and data groups.
 */
public class CTResponseData {

	private final int rc;
	private final String message;
	private final Map<String, String> values;
	private final ArrayList<Object> dataGroups;

	public CTResponseData(int rc, String message, Map<String, String> values, ArrayList<Object> dataGroups) {
		this.rc = rc;
		this.message = message;
		this.values = values;
		this.dataGroups = dataGroups;
	}

	public int getRC() {
		return rc;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * @return the named value of the answer, or null
	 */
	public String getValue(String name) {
		return values.get(name);
	}

	public ArrayList<Object> getDataGroups() {
		return dataGroups;
	}

	/**
	 * @return the data groups of the given type, in answer order
	 */
	public <T> ArrayList<T> getDataGroups(Class<T> type) {
		ArrayList<T> found = new ArrayList<>();
		for (Object dataGroup : dataGroups) {
			if (type.isInstance(dataGroup)) {
				found.add(type.cast(dataGroup));
			}
		}
		return found;
	}
}
