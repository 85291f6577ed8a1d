/*
 * Runs the generate and build operations end to end against a server started for the test, on a
 * project written into the temp folder, and checks exit codes and log lines. Each helper run
 * rewrites the config for the server's port and rewrites the PAYROLL and TAXES sources, so runs
 * that share one server see the same project.
 */
package com.elnetec.ispw.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * J4 generate and J5 build of the loaded tasks, and the generate's failures. The timeout turns a run
 * that waits for its set forever into a failure.
 */
@Timeout(30)
class GenerateBuildTest extends CliTestSupport {

	@Test
	void generateRunsEachTask() throws Exception {
		// Both programs go in one colon-separated component list, so one run loads and generates
		// each.
		Run run = run("generate", "src/cobol/payroll.cbl:src/cobol/taxes.cbl");
		// Passing the log as the message prints the whole run output when the code differs.
		assertEquals(0, run.code(), run.log);
		for (String program : new String[] { "PAYROLL", "TAXES" }) {
			assertTrue(run.log.contains(
					program + " (COB) was loaded into assignment PLAY000001 at level DEV1 for generate."), run.log);
			// Set and job numbers change from run to run, so only their shape is matched with a
			// pattern.
			assertTrue(Pattern.compile("Set S\\d+: Generate of " + program
					+ " completed successfully \\(assignment PLAY000001\\)\\. Job USER1G \\(J\\d+\\)\\.").matcher(run.log)
					.find(), run.log);
		}
	}

	@Test
	void generateFailuresLogTheJobAndFail() throws Exception {
		// One server serves all three runs of this test, so they share its assignment.
		int port = startServer(null);
		// An empty file has no program in it, so its generate fails while PAYROLL's still runs.
		writeCobol(temp, "src/cobol/empty.cbl", null);
		writeCobol(temp, "src/cobol/books.cpy", "BOOKS");
		Run empty = run(port, "generate", "src/cobol/payroll.cbl:src/cobol/empty.cbl");
		// 1070 is the exit code the tool returns for a failed generate.
		assertEquals(1070, empty.code(), empty.log);
		Matcher failed = Pattern.compile("ERROR GenerateCallback - Set S\\d+: Generate of EMPTY failed "
				+ "\\(assignment PLAY000001\\)\\. Job USER1G \\((J\\d+)\\)\\.").matcher(empty.log);
		assertTrue(failed.find(), empty.log);
		// The job id captured from the failure line must also head the dump of that job's DDs.
		assertTrue(empty.log.contains("DDs of job " + failed.group(1) + ":"));
		assertTrue(Pattern.compile("SYSPRINT: \\d+ records").matcher(empty.log).find());

		// A copybook on its own is refused before any generate starts, so no generate line for
		// BOOKS may appear.
		Run copybook = run(port, "generate", "src/cobol/books.cpy");
		assertEquals(1070, copybook.code(), copybook.log);
		assertTrue(copybook.log.contains("The generate cannot run: the tasks cannot be generated."));
		assertFalse(copybook.log.contains("Generate of BOOKS"));
		// any task that cannot be generated stops the generate, not only the last one
		Run mixed = run(port, "generate", "src/cobol/books.cpy:src/cobol/payroll.cbl");
		assertEquals(1070, mixed.code(), mixed.log);
		assertTrue(mixed.log.contains("The generate cannot run: the tasks cannot be generated."), mixed.log);
	}

	@Test
	void buildGeneratesTheSet() throws Exception {
		Run run = run("build", "src/cobol/payroll.cbl:src/cobol/taxes.cbl");
		assertEquals(0, run.code(), run.log);
		Matcher created = Pattern.compile("Set (S\\d+): The build set was created\\.").matcher(run.log);
		assertTrue(created.find(), run.log);
		String set = "Set " + created.group(1) + ": ";
		assertTrue(run.log.contains(set + "Generate of PAYROLL completed successfully"));
		assertTrue(run.log.contains(set + "Generate of TAXES completed successfully"));
		assertTrue(run.log.contains(set + "2 of 2 tasks generated successfully"));
		assertTrue(run.log.contains(set + "The build completed successfully."));
	}

	@Test
	void buildErrorsFailTheBuild() throws Exception {
		int port = startServer(null);
		writeCobol(temp, "src/cobol/books.cpy", "BOOKS");
		// nothing built: no set to wait for
		Run copybook = run(port, "build", "src/cobol/books.cpy");
		// 1050 is the build's exit code when a task cannot be built; here nothing was built, so no
		// set is waited for.
		assertEquals(1050, copybook.code(), copybook.log);
		// the set of the other task completes, and the error is kept
		Run mixed = run(port, "build", "src/cobol/payroll.cbl:src/cobol/books.cpy");
		assertEquals(1050, mixed.code(), mixed.log);
		assertTrue(mixed.log.contains("Generate of PAYROLL completed successfully"), mixed.log);
	}

	private Run run(String operation, String files) throws Exception {
		// Starts a fresh server for this single run.
		return run(startServer(null), operation, files);
	}

	/** runs the operation on the files of the project in temp, PAYROLL and TAXES written */
	private Run run(int port, String operation, String files) throws Exception {
		writeConfig(temp, port);
		writeCobol(temp, "src/cobol/payroll.cbl", "PAYROLL");
		writeCobol(temp, "src/cobol/taxes.cbl", "TAXES");
		// User and password are given on the command line, so no settings file is read.
		return run("-operation", operation, "-targetFolder", temp.toString(), "-ispwMappingLevel", "DEV1",
				"-componentFiles", files, "-id", "user1", "-pass", "secret");
	}
}
