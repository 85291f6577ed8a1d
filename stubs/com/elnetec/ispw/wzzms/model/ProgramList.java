/*
 * Replacement library (stubs/): stands in for the maker's ProgramList, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.GsonBuilder;

/** The programs of a run, written as JSON to changedPrograms.json. */
public class ProgramList {
	/** Null until the first addProgram. */
	private List<Program> programs;

	public List<Program> getPrograms() {
		return programs;
	}

	public void addProgram(Program program) {
		if (programs == null) {
			programs = new ArrayList<>();
		}
		programs.add(program);
	}

	/** The whole list as pretty-printed JSON: {"programs":[...]}. */
	@Override
	public String toString() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}
}
