/*
 * Checks the CLI's usage output, the changedPrograms.json program list that generateTttFile
 * writes, and reading the command line from the ALL_ARGS environment variable. run() executes a
 * command line in this JVM and returns its log, error and code. startWithAllArgs starts a separate
 * JVM whose entry point is this class's main, so the arguments can only come from ALL_ARGS.
 */
package com.elnetec.ispw.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.cli.UnrecognizedOptionException;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * J1 usage, J2 the test program list, J11 arguments from ALL_ARGS.
 */
class StartAndProgramListTest extends CliTestSupport {

	@Test
	void helpPrintsUsageAndUnknownOptionFails() {
		Run help = run("-help");
		assertTrue(help.log.contains("usage: IspwCLI"), help.log);
		assertTrue(help.log.contains("-componentFiles"));

		// An unknown option fails with UnrecognizedOptionException, and the usage text is still
		// written to the log.
		Run wrong = run("-operation", "generateTttFile", "-bogus", "x");
		assertInstanceOf(UnrecognizedOptionException.class, wrong.error);
		assertTrue(wrong.log.contains("usage: IspwCLI"));
	}

	@Test
	void generateTttFileWritesTheProgramList() throws Exception {
		Path out = temp.resolve("out");
		Run run = run("-operation", "generateTttFile", "-code", "CWKTSUBC", "-targetFolder", out.toString());
		assertEquals(0, run.code());
		JsonArray programs = programs(out);
		assertEquals(1, programs.size());
		JsonObject program = programs.get(0).getAsJsonObject();
		assertEquals("CWKTSUBC", program.get("programName").getAsString());
		// Seven life-cycle load modules are expected for CWKTSUBC here, against one for CWKTDB2X
		// below.
		assertEquals(7, program.getAsJsonArray("lifeCycleLoadModules").size());

		// The code is given in lower case, yet the entry reads CWKTDB2X, so the name is stored
		// upper-cased; the same folder is reused, so entry 0 being the new program shows the file
		// was rewritten.
		run("-operation", "generateTttFile", "-code", "cwktdb2x", "-targetFolder", out.toString());
		JsonObject other = programs(out).get(0).getAsJsonObject();
		assertEquals("CWKTDB2X", other.get("programName").getAsString());
		assertEquals(1, other.getAsJsonArray("lifeCycleLoadModules").size());
	}

	@Test
	void argumentsComeFromAllArgs() throws Exception {
		// The folder name contains a space, so the quotes in the ALL_ARGS text must keep it
		// together as one -targetFolder value.
		Path out = temp.resolve("out dir");
		Process good = startWithAllArgs("-operation generateTttFile -code CWKTDB2X -targetFolder \"" + out + "\"");
		assertEquals(0, good.waitFor());
		assertEquals("CWKTDB2X", programs(out).get(0).getAsJsonObject().get("programName").getAsString());

		Process wrong = startWithAllArgs("-operation generateTttFile -bogus");
		// The merged output is read to its end before waitFor, so the child can't block on a full
		// pipe.
		String log = new String(wrong.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(13, wrong.waitFor());
		assertTrue(log.contains("usage: IspwCLI"), log);
	}

	private static JsonArray programs(Path out) throws Exception {
		return JsonParser.parseString(Files.readString(out.resolve("changedPrograms.json"))).getAsJsonObject()
				.getAsJsonArray("programs");
	}

	/** runs main below in a JVM of its own, with ALL_ARGS set and no application arguments */
	private static Process startWithAllArgs(String allArgs) throws Exception {
		// The same java binary and class path as this JVM, with this test class as the main class.
		ProcessBuilder builder = new ProcessBuilder(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), StartAndProgramListTest.class.getName());
		builder.environment().put("ALL_ARGS", allArgs);
		// Merging stderr into stdout lets the caller find the usage text whichever stream it went
		// to.
		return builder.redirectErrorStream(true).start();
	}

	public static void main(String[] args) throws Exception {
		startBundle();
		// run() gets no arguments here, and its code becomes the process exit status that the test
		// checks.
		System.exit(run().code());
	}
}
