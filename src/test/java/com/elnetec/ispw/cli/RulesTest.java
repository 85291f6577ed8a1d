/*
 * Checks, without any server, the rules the end-to-end jobs depend on. It covers option validation
 * of OptionProcessor, the splitting of a quoted argument line and the choice of assignment
 * description. It also covers parsing the component list and a job id, and how a set's status ends
 * its poll.
 */
package com.elnetec.ispw.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.elnetec.ispw.cli.model.LoadParms;
import com.elnetec.ispw.cli.resources.Messages;
import com.elnetec.ispw.cli.utils.ReturnCodes;
import com.elnetec.ispw.cli.vsc.callback.CompileJobInfo;
import com.elnetec.ispw.cli.vsc.callback.SetTimer;
import com.elnetec.ispw.cli.vsc.callback.SetTimerTask;
import com.ispw.wzzms.datagroups.STG;

/**
 * The rules that the jobs rest on: option validation, argument splitting, assignment descriptions,
 * component lists, job ids and the end of a set.
 */
class RulesTest {

	/**
	 * Every option that syncGitToIspw requires, with no credentials; the last four entries are the
	 * commit and the target folder.
	 */
	private static final List<String> SYNC = Arrays.asList("-operation", "syncGitToIspw", "-host", "h", "-port",
			"1", "-ispwServerStream", "S", "-ispwServerApp", "A", "-ispwCheckoutLevel", "DEV1", "-gitRepoUrl", "u",
			"-gitBranch", "main", "-gitCommit", "c", "-targetFolder", "out");

	/**
	 * Appends the extra arguments after the list, then parses, which also runs the validation.
	 */
	private static OptionProcessor parse(List<String> args, String... more) throws Exception {
		String[] all = args.toArray(new String[0]);
		all = Arrays.copyOf(all, all.length + more.length);
		System.arraycopy(more, 0, all, args.size(), more.length);
		OptionProcessor options = new OptionProcessor(all);
		options.parseArgs();
		return options;
	}

	private static String refusal(List<String> args, String... more) {
		// Returns the message of the IllegalArgumentException that parsing must throw.
		return assertThrows(IllegalArgumentException.class, () -> parse(args, more)).getMessage();
	}

	@Test
	void syncOptionsAreValidated() throws Exception {
		// The smallest accepted sync: the required options plus user and password.
		parse(SYNC, "-id", "u", "-pass", "p");
		assertEquals(Messages.msg_operation_null, refusal(List.of("-id", "u")));
		// Without any credentials the sync is refused after the operation was found.
		assertEquals(Messages.msg_missing_credentials, refusal(SYNC));
		// User and password together with a certificate count as a mix of credential types.
		assertEquals(Messages.msg_credentials_type_invalid, refusal(SYNC, "-id", "u", "-pass", "p", "-certificate", "c"));
		// A keystore without a certificate alias is refused.
		assertEquals(Messages.msg_certificate_alias_null, refusal(SYNC, "-keystore", "k.p12"));
		List<String> badPort = new ArrayList<>(SYNC);
		// A port of x1 is not a number and is refused with the port message.
		badPort.set(badPort.indexOf("-port") + 1, "x1");
		assertEquals(Messages.msg_port_null, refusal(badPort, "-id", "u", "-pass", "p"));
		// The last four entries are dropped and the target folder put back, so the commit is the
		// only value missing.
		assertEquals(Messages.msg_git_commit_null,
				refusal(SYNC.subList(0, SYNC.size() - 4), "-targetFolder", "out", "-id", "u", "-pass", "p"));
		// load takes its connection from the yaml and the settings: nothing more is required here
		parse(List.of("-operation", "load"));
	}

	@Test
	void quotedArgumentsStayWhole() {
		// Spaces inside double quotes stay in one argument, and a doubled quote inside them gives
		// one quote.
		assertEquals(List.of("-host", "h1", "-ispwContainerDescription", "a \"b\" c"),
				new IspwCliApplicationContext().parseArgs("-host h1 -ispwContainerDescription \"a \"\"b\"\" c\""));
	}

	@Test
	void assignmentDescriptionsFollowTheContainerCreation() throws Exception {
		List<String> base = List.of("-operation", "generateTttFile", "-gitBranch", "feature/a-very-long-branch-name",
				"-gitCommit", "0123456789abcdef0123456789abcdef01234567");
		IspwCLI cli = new IspwCLI();
		assertEquals("Git push to feature/a-very-long-branch-name",
				cli.findAssignmentDescription(parse(base, "-ispwContainerCreation", "per-branch"), "a", "b"));
		// With per-commit the expected text is "Git push", the branch as far as
		// "feature/a-very-long", and the first 20 characters of the commit.
		assertEquals("Git push feature/a-very-long 0123456789abcdef0123",
				cli.findAssignmentDescription(parse(base, "-ispwContainerCreation", "per-commit"), "a", "b"));
		// With -2 as second argument the third is expected as the commit, and the whole text is
		// cut to 50 characters.
		assertEquals("Git push feature/a-very-long ffffffffffffffffffffffffffffffffffffffff".substring(0, 50),
				cli.findAssignmentDescription(parse(base, "-ispwContainerCreation", "per-commit"), "-2",
						"ffffffffffffffffffffffffffffffffffffffff"));
		assertEquals("mine", cli.findAssignmentDescription(
				parse(base, "-ispwContainerCreation", "custom", "-ispwContainerDescription", "mine"), "a", "b"));
		// custom with no description gives the same text as per-branch.
		assertEquals("Git push to feature/a-very-long-branch-name",
				cli.findAssignmentDescription(parse(base, "-ispwContainerCreation", "custom"), "a", "b"));
		// per-commit with a path list from a file: no commit to name
		assertEquals("Git push to feature/a-very-long-branch-name", cli.findAssignmentDescription(
				parse(base.subList(0, 4), "-ispwContainerCreation", "per-commit"), "-1", "a.cbl"));
	}

	@Test
	void componentFilesAndJobIdsAreParsed() {
		// Entries are trimmed and blank ones dropped: " a.cbl : :src/b.cbl:" gives a.cbl and
		// src/b.cbl.
		LoadParms parms = new LoadParms(null, null, null, null, null, " a.cbl : :src/b.cbl:", null);
		assertEquals(List.of("a.cbl", "src/b.cbl"), parms.getCompRelPaths());

		// Surrounding spaces are ignored; the name follows JOB and the id sits in parentheses.
		CompileJobInfo job = new CompileJobInfo(null, null, " JOB MYJOBG (J0012345) ");
		assertTrue(job.isValidJobInfo());
		assertEquals("MYJOBG", job.getJobName());
		assertEquals("J0012345", job.getJobID());
		// The id placed before the name is not accepted as job info.
		assertFalse(new CompileJobInfo(null, null, "JOB (J1) MYJOB").isValidJobInfo());
	}

	@Test
	void aFailedSetEndsThePollWithItsError() {
		// The anonymous subclasses below reach the protected isSetStillRunning of SetTimerTask.
		SetTimer timer = new SetTimer(null, "S1", null);
		STG stg = new STG();
		// With execstat 'I' and taskstat 'L' the set still counts as running.
		stg.setExecstat('I');
		stg.setTaskstat('L');
		assertTrue(new SetTimerTask(timer) {
			boolean running() {
				return isSetStillRunning(stg);
			}
		}.running());
		// Changing execstat to 'F' ends the poll, and the timer keeps SET_PROCESSING_ERROR as its
		// return code.
		stg.setExecstat('F');
		assertFalse(new SetTimerTask(timer) {
			boolean running() {
				return isSetStillRunning(stg);
			}
		}.running());
		assertEquals(ReturnCodes.SET_PROCESSING_ERROR, timer.getReturnCode());
	}
}
