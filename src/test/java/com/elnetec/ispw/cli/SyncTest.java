/*
 * Drives the syncGitToIspw operation against a JGit repository built in a temp folder and a server
 * started per test, checking the per-component log lines, the output files and the return codes.
 * repo() writes a three-commit history and records the server port in fields that syncArgs reads,
 * so it must run before any sync. A test can point repo at another folder before calling repo() or
 * committing there itself, and later syncs then use that folder.
 */
package com.elnetec.ispw.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * J7 sync of a commit range, J8 HEAD against its parent, J9 a path list; container creation, the
 * older server's load path and the error paths.
 */
class SyncTest extends CliTestSupport {

	/**
	 * Expected log prefixes: component name, its path in parentheses, and for the deleted file a
	 * delete marker, followed by the status text.
	 */
	private static final String NEW = "  NEWPGM (src/cobol/newpgm.cbl): ";
	private static final String PAY = "  PAYROLL (src/cobol/payroll.cbl): ";
	private static final String TAX = "  TAXES (src/cobol/taxes.cbl) delete: ";

	/**
	 * Null until the first repo() call chooses the folder "repo"; assigning it before that call
	 * redirects the history, and later syncs, to another folder.
	 */
	private Path repo;
	/**
	 * Written by repo() and read by syncArgs and by writeConfig when a test builds a second
	 * repository.
	 */
	private int port;

	@Test
	void syncsACommitRange() throws Exception {
		// c holds the ids of commits c0, c1 and c2 in order.
		List<String> c = repo(startServer(null), true);
		// From c0 to c2 covers c1 (NEWPGM added, PAYROLL changed, notes added) and c2 (TAXES
		// removed), so all four components must appear in the log.
		Run run = sync(c.get(0), c.get(2), "per-branch");
		assertEquals(0, run.code(), run.log);
		for (String line : new String[] { "Sync results", "Assignment: PLAY000001", "Level: DEV1",
				"Starting commit: " + c.get(0), "Ending commit: " + c.get(2), NEW + "Synced", PAY + "Synced",
				TAX + "Deleted", "  NOTES (docs/notes.txt): Skipped: No ISPW type mapping is defined for NOTES in /docs" }) {
			assertTrue(run.log.contains(line), line);
		}
		JsonObject params = JsonParser.parseString(Files.readString(temp.resolve("out/automaticBuildParams.txt")))
				.getAsJsonObject();
		assertEquals("PLAY000001", params.get("containerId").getAsString());
		assertEquals("DEV1", params.get("taskLevel").getAsString());
		// Three task ids are expected in the build parameters.
		assertEquals(3, params.getAsJsonArray("taskIds").size());
		String programs = Files.readString(temp.resolve("out/changedPrograms.json"));
		assertTrue(programs.contains("NEWPGM") && programs.contains("PAYROLL"), programs);
		// The deleted TAXES is reported as Deleted but not listed among the changed programs.
		assertFalse(programs.contains("TAXES"), programs);

		// The same range again must report every component, the deletion included, as Already
		// synced.
		Run again = sync(c.get(0), c.get(2), "per-branch");
		assertEquals(0, again.code());
		for (String line : new String[] { NEW, PAY, TAX }) {
			assertTrue(again.log.contains(line + "Already synced"), line);
		}
	}

	@Test
	void perCommitAndCustomContainersAreAssignmentsOfTheirOwn() throws Exception {
		List<String> c = repo(startServer(null), true);
		// Each creation mode is run over the same range, and its assignment id is taken from the
		// log.
		String branch = assignment(sync(c.get(0), c.get(2), "per-branch"));
		String commit = assignment(sync(c.get(0), c.get(2), "per-commit"));
		String custom = assignment(sync(c.get(0), c.get(2), "custom", "-ispwContainerDescription", "my desc"));
		assertNotEquals(branch, commit);
		assertNotEquals(branch, custom);
		assertNotEquals(commit, custom);
		// custom without a description falls back to the branch's assignment
		assertEquals(branch, assignment(sync(c.get(0), c.get(2), "custom")));
	}

	@Test
	void headAgainstItsParent() throws Exception {
		List<String> c = repo(startServer(null), true);
		// "-2" for both hashes syncs HEAD against its parent: the log echoes "-2" as the start but
		// resolves the end to c2, and only c2's TAXES deletion appears, not c1's NEWPGM.
		Run run = sync("-2", "-2", "per-branch");
		assertEquals(0, run.code(), run.log);
		assertTrue(run.log.contains("Starting commit: -2"), run.log);
		assertTrue(run.log.contains("Ending commit: " + c.get(2)));
		assertTrue(run.log.contains(TAX + "Deleted"));
		assertFalse(run.log.contains("NEWPGM"));

		// the repository's first commit has no parent: nothing to sync
		repo = temp.resolve("first");
		try (Git git = Git.init().setDirectory(repo.toFile()).setInitialBranch("main").call()) {
			writeConfig(repo, port);
			writeCobol(repo, "src/cobol/payroll.cbl", "PAYROLL");
			commit(git, "c0");
		}
		// The new repository's single commit has no parent, so the sync ends with code 0 and no
		// component lines.
		Run first = sync("-2", "-2", "per-branch");
		assertEquals(0, first.code(), first.log);
		assertFalse(first.log.contains("PAYROLL"), first.log);
	}

	@Test
	void syncsAPathListFromTheOptionOrAFile() throws Exception {
		List<String> c = repo(startServer(null), true);
		// The path list is the paths separated by '|', with the ending commit id written between
		// them as shown.
		String paths = "src/cobol/payroll.cbl:|" + c.get(2) + "|src/cobol/taxes.cbl";
		// With "-1" only the listed paths are synced; NEWPGM isn't listed, and TAXES no longer
		// exists at c2, so it is skipped.
		Run run = sync("-1", paths, "per-branch");
		assertEquals(0, run.code(), run.log);
		assertTrue(run.log.contains(PAY + "Synced"), run.log);
		assertTrue(run.log.contains(TAX + "Skipped: the component was deleted."));
		assertFalse(run.log.contains("NEWPGM"));

		Path file = temp.resolve("paths.txt");
		Files.writeString(file, paths);
		// Passing null omits -gitCommit, so the same list must be read from the file given with
		// -gitCommitFile.
		Run fromFile = sync("-1", null, "per-branch", "-gitCommitFile", file.toString());
		assertEquals(0, fromFile.code(), fromFile.log);
		assertTrue(fromFile.log.contains(PAY), fromFile.log);
		assertTrue(fromFile.log.contains(TAX + "Skipped: the component was deleted."));
	}

	@Test
	void olderServerLoadsTaskByTask() throws Exception {
		// A server started with this version text; a repeated sync reports PAYROLL as Synced again
		// instead of Already synced, and a deletion from a path list is reported as Deleted
		// instead of skipped.
		List<String> c = repo(startServer("XZ 18.02.10"), true);
		Run run = sync(c.get(0), c.get(2), "per-branch");
		assertEquals(0, run.code(), run.log);
		assertTrue(run.log.contains(NEW + "Synced"), run.log);
		assertTrue(run.log.contains(TAX + "Deleted"));
		Run again = sync(c.get(0), c.get(2), "per-branch");
		assertTrue(again.log.contains(PAY + "Synced"), again.log);
		assertFalse(again.log.contains("Already synced"));

		Run paths = sync("-1", "src/cobol/payroll.cbl:|" + c.get(2) + "|src/cobol/taxes.cbl", "per-branch");
		assertEquals(0, paths.code(), paths.log);
		assertTrue(paths.log.contains(TAX + "Deleted"), paths.log);
	}

	@Test
	void aTaskOfAFailedSetIsCleanedUpBeforeItsNextLoad() throws Exception {
		List<String> c = repo(startServer(null), true);
		sync(c.get(0), c.get(2), "per-branch");
		writeCobol(repo, "src/cobol/payroll.cbl", null);
		// After the sync, payroll.cbl is rewritten with a null argument and generated directly;
		// the test expects code 1040 from that run.
		Run generate = run("-operation", "generate", "-targetFolder", repo.toString(), "-ispwMappingLevel", "DEV1",
				"-componentFiles", "src/cobol/payroll.cbl", "-id", "user1", "-pass", "secret");
		assertEquals(1040, generate.code(), generate.log);

		writeCobol(repo, "src/cobol/payroll.cbl", "PAYROLL3");
		String c3;
		try (Git git = Git.open(repo.toFile())) {
			c3 = commit(git, "c3");
		}
		// The next sync of a new PAYROLL change must first clean up the PAYROLL task left from
		// that generate, then sync it.
		Run run = sync(c.get(2), c3, "per-branch");
		assertTrue(run.log.contains("cleaning up task PAYROLL"), run.log);
		assertTrue(run.log.contains("was cleaned up"));
		assertTrue(run.log.contains(PAY + "Synced"));
	}

	@Test
	void errors() throws Exception {
		List<String> c = repo(startServer(null), true);
		List<String> args = new ArrayList<>(List.of(syncArgs(c.get(0), c.get(2), "per-branch")));
		// -id and -pass are appended last, so clearing from -pass to the end removes only the
		// password pair and leaves a user id without one.
		args.subList(args.indexOf("-pass"), args.size()).clear();
		Run noPass = run(args.toArray(new String[0]));
		assertInstanceOf(IllegalArgumentException.class, noPass.error);
		assertEquals("The password (-pass) is required with a user ID.", noPass.error.getMessage());

		// A second repository that reuses the running server's port; its commits change only files
		// under docs.
		repo = temp.resolve("docs-only");
		List<String> d = repo(port, false);
		Run unmapped = sync(d.get(0), d.get(2), "per-branch");
		assertEquals(0, unmapped.code(), unmapped.log);
		assertTrue(unmapped.log.contains("  NOTES (docs/notes.txt): Skipped: "), unmapped.log);
		assertTrue(unmapped.log.contains("  README (docs/readme.md): Skipped: "));
		// When every component is skipped, nothing is written, not even the out folder.
		assertFalse(Files.exists(temp.resolve("out")));
	}

	/**
	 * Commits c0 (config, payroll, taxes), c1 (newpgm added, payroll changed, docs/notes.txt
	 * added), c2 (taxes deleted); with cobol false only docs files change.
	 */
	private List<String> repo(int serverPort, boolean cobol) throws Exception {
		// Set before writeConfig, which receives it here, and later read by syncArgs.
		port = serverPort;
		if (repo == null) {
			repo = temp.resolve("repo");
		}
		List<String> ids = new ArrayList<>();
		// The branch is named main to match the -gitBranch value that syncArgs passes.
		try (Git git = Git.init().setDirectory(repo.toFile()).setInitialBranch("main").call()) {
			writeConfig(repo, port);
			writeCobol(repo, "src/cobol/payroll.cbl", "PAYROLL");
			writeCobol(repo, "src/cobol/taxes.cbl", "TAXES");
			ids.add(commit(git, "c0"));
			if (cobol) {
				// text unlike taxes.cbl: git would pair a similar file with it as a rename
				Files.writeString(repo.resolve("src/cobol/newpgm.cbl"), "       PROGRAM-ID. NEWPGM.\n".repeat(9));
				writeCobol(repo, "src/cobol/payroll.cbl", "PAYROLL2");
			}
			Files.createDirectories(repo.resolve("docs"));
			Files.writeString(repo.resolve("docs/notes.txt"), "notes");
			// readme.md exists only in the docs-only history, so c2 has a change to sync there.
			if (!cobol) {
				Files.writeString(repo.resolve("docs/readme.md"), "x");
			}
			ids.add(commit(git, "c1"));
			if (cobol) {
				// The TAXES deletion is staged through git rm rather than by deleting the file on
				// disk.
				git.rm().addFilepattern("src/cobol/taxes.cbl").call();
			} else {
				Files.writeString(repo.resolve("docs/readme.md"), "y");
			}
			ids.add(commit(git, "c2"));
		}
		return ids;
	}

	private static String commit(Git git, String message) throws Exception {
		git.add().addFilepattern(".").call();
		// A fixed author and committer; name() gives the full hex commit id that the sync options
		// and log lines use.
		return git.commit().setMessage(message).setAuthor("Dev", "d@x").setCommitter("Dev", "d@x").call().name();
	}

	private String[] syncArgs(String from, String to, String creation, String... extra) throws Exception {
		List<String> args = new ArrayList<>(List.of("-operation", "syncGitToIspw", "-gitLocalPath", repo.toString(),
				"-gitFromHash", from, "-gitBranch", "main", "-gitRepoUrl", "https://example.org/repo.git",
				"-ispwServerStream", "PLAY", "-ispwServerApp", "PLAY", "-ispwCheckoutLevel", "DEV1",
				"-ispwContainerCreation", creation, "-targetFolder", temp.resolve("out").toString(), "-host",
				"127.0.0.1", "-port", String.valueOf(port)));
		// With to null the command has no -gitCommit, leaving the path list to -gitCommitFile.
		if (to != null) {
			args.addAll(List.of("-gitCommit", to));
		}
		args.addAll(List.of(extra));
		// The credentials must stay last, because errors() cuts the list from -pass to its end.
		args.addAll(List.of("-id", "user1", "-pass", "secret"));
		return args.toArray(new String[0]);
	}

	private Run sync(String from, String to, String creation, String... extra) throws Exception {
		return run(syncArgs(from, to, creation, extra));
	}

	private static String assignment(Run run) {
		// Takes the first non-blank token after "Assignment: " in the log, and fails the test when
		// the log has none.
		Matcher m = Pattern.compile("Assignment: (\\S+)").matcher(run.log);
		assertTrue(m.find(), run.log);
		return m.group(1);
	}
}
