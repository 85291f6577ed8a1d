/*
 * Replacement library (stubs/): stands in for the maker's CommitDetails, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.models;

import java.io.File;
import java.util.ArrayList;

import com.ispw.wzzms.datagroups.TSI;
import com.ispw.wzzms.datagroups.TSIA;

/**
 * The files of one git commit that are loaded together, held in parallel lists (index i of each
 * list belongs to the same file).
 */
public class CommitDetails {
	private final ArrayList<TSI> tsis = new ArrayList<>();
	private final ArrayList<TSIA> tsias = new ArrayList<>();
	private final ArrayList<File> componentFiles = new ArrayList<>();
	private final ArrayList<String> relativePaths = new ArrayList<>();
	private final ArrayList<Boolean> componentsExist = new ArrayList<>();
	private final ArrayList<Character> actions = new ArrayList<>();

	public void add(TSI tsi, TSIA tsia, File componentFile, String relativePath, Boolean doesComponentExist,
			char action) {
		tsis.add(tsi);
		tsias.add(tsia);
		componentFiles.add(componentFile);
		relativePaths.add(relativePath);
		componentsExist.add(doesComponentExist);
		actions.add(Character.valueOf(action));
	}

	public ArrayList<TSI> getTsis() {
		return tsis;
	}

	public ArrayList<TSIA> getTsias() {
		return tsias;
	}

	public ArrayList<File> getComponentFiles() {
		return componentFiles;
	}

	public ArrayList<String> getRelativePaths() {
		return relativePaths;
	}

	public ArrayList<Character> getActions() {
		return actions;
	}

	/** The file stored for the given TSI, or null. */
	public File getComponentFileBasedOnTsi(TSI tsi) {
		int index = indexOf(tsi);
		return index < 0 ? null : componentFiles.get(index);
	}

	/** The action stored for the given TSI, or null. */
	public Character getActionBasedOnTsi(TSI tsi) {
		int index = indexOf(tsi);
		return index < 0 ? null : actions.get(index);
	}

	/** The relative path stored for the given TSI, or null. */
	public String getChangedPathBasedOnTsi(TSI tsi) {
		int index = indexOf(tsi);
		return index < 0 ? null : relativePaths.get(index);
	}

	/**
	 * The given TSI usually came back from the server, so it is matched by member name and type
	 * (trimmed, ignoring case) rather than by identity.
	 */
	private int indexOf(TSI tsi) {
		for (int i = 0; i < tsis.size(); i++) {
			TSI stored = tsis.get(i);
			if (stored.getMname().trim().equalsIgnoreCase(tsi.getMname().trim())
					&& stored.getMtype().trim().equalsIgnoreCase(tsi.getMtype().trim())) {
				return i;
			}
		}
		return -1;
	}
}
