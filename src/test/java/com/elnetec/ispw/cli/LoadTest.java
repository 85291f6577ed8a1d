/*
 * Covers the load operation with user and password, with credentials from the settings file, with
 * a certificate or a keystore, and along its failure paths. Each test writes its project under
 * temp/proj with the config pointing at its own server, and the load helper builds the common
 * argument list for both programs at DEV1.
 */
package com.elnetec.ispw.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.elnetec.ispw.wzzms.IspwConnectException;

/**
 * J3 load, J6 the VS Code settings, J10 certificate log-on, and the load's error paths.
 */
class LoadTest extends CliTestSupport {

	/**
	 * The log line ending shared by every successful load at DEV1 in assignment PLAY000001.
	 */
	private static final String LOADED = " (COB) was loaded into assignment PLAY000001 at level DEV1.";

	@Test
	void loadsIntoOneAssignmentAndFindsItAgain() throws Exception {
		Path proj = project(startServer(null));
		// The second load must reuse the assignment made by the first, so PLAY000002 must never
		// appear.
		for (int i = 0; i < 2; i++) {
			Run run = run(load(proj, "-id", "user1", "-pass", "secret"));
			assertEquals(0, run.code(), run.log);
			assertTrue(run.log.contains("PAYROLL" + LOADED), run.log);
			assertTrue(run.log.contains("TAXES" + LOADED));
			assertFalse(run.log.contains("PLAY000002"));
		}
	}

	@Test
	void vscSettingsGiveCredentialsAndLevel() throws Exception {
		Path proj = project(startServer(null));
		Files.createDirectories(proj.resolve(".vscode"));
		// The settings give user, password and level, so the run below passes neither -id, -pass
		// nor -ispwMappingLevel.
		Files.writeString(proj.resolve(".vscode/settings.json"),
				"{\"ispw.username\":\"vscuser\",\"ispw.password\":\"pw\",\"ispw.mapping.level\":\"DEV1\"}");
		Run run = run("-operation", "load", "-targetFolder", proj.toString(), "-vscSetting", "-componentFiles",
				"src/cobol/payroll.cbl:src/cobol/taxes.cbl");
		assertEquals(0, run.code(), run.log);
		assertTrue(run.log.contains("PAYROLL" + LOADED) && run.log.contains("TAXES" + LOADED), run.log);
	}

	@Test
	void certificateAndKeystoreLogOn() throws Exception {
		Path proj = project(startServer(null));
		String keystore = temp.resolve("ks.p12").toString();
		// Uses keytool from the running JDK to create an RSA key pair in a PKCS12 keystore under
		// temp.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "keytool", "-genkeypair", "-alias", "dev", "-keyalg", "RSA", "-dname", "CN=certuser", "-keystore",
				keystore, "-storepass", "storepw", "-storetype", "PKCS12").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// The certificate's encoded bytes are sent Base64-encoded as the -certificate value.
		String cert = Base64.getEncoder().encodeToString(KeyStore
				.getInstance(new File(keystore), "storepw".toCharArray()).getCertificate("dev").getEncoded());

		Run byCert = run(load(proj, "-certificate", cert));
		assertEquals(0, byCert.code(), byCert.log);
		assertTrue(byCert.log.contains("PAYROLL" + LOADED));
		// Here the keystore, its password and the alias replace the inline certificate.
		Run byKeystore = run(load(proj, "-keystore", keystore, "-keystorePassword", "storepw", "-certificateAlias",
				"dev"));
		assertEquals(0, byKeystore.code(), byKeystore.log);
		assertTrue(byKeystore.log.contains("TAXES" + LOADED));

		// A Base64 value that the log-on rejects as not an X.509 certificate must end the run with
		// an error.
		Run notCert = run(load(proj, "-certificate", "bm90IGEgY2VydA=="));
		assertTrue(notCert.error != null && notCert.log.contains("Log-on refused: not an X.509 certificate"),
				notCert.log);
	}

	@Test
	void unmappedAndMissingFilesAreSkipped() throws Exception {
		Path proj = project(startServer(null));
		Files.createDirectories(proj.resolve("docs"));
		Files.writeString(proj.resolve("docs/x.txt"), "text");
		// One file with no type mapped, one that does not exist and one real program are listed
		// together.
		Run run = run("-operation", "load", "-targetFolder", proj.toString(), "-ispwMappingLevel", "DEV1",
				"-componentFiles", "docs/x.txt:src/cobol/missing.cbl:src/cobol/taxes.cbl", "-id", "user1", "-pass",
				"secret");
		assertEquals(0, run.code(), run.log);
		assertTrue(run.log.contains(
				"No ISPW type is mapped for folder docs/ and extension txt in ispwconfig.yml; the file is skipped."));
		// The log names the real path, so the temp folder is resolved the same way before
		// comparing.
		assertTrue(run.log.contains("The component file " + proj.toRealPath().resolve("src/cobol/missing.cbl")
				+ " was not found."), run.log);
		assertTrue(run.log.contains("TAXES" + LOADED));
		assertFalse(run.log.contains("MISSING (COB) was loaded"));
	}

	@Test
	void undefinedLevelFailsTheLoad() throws Exception {
		Path proj = project(startServer(null));
		List<String> args = new ArrayList<>(List.of(load(proj, "-id", "user1", "-pass", "secret")));
		// Swaps the level value after -ispwMappingLevel, DEV1, for DEV9, which the server does not
		// define.
		args.set(args.indexOf("DEV1"), "DEV9");
		Run run = run(args.toArray(new String[0]));
		// 1000 is the exit code expected when a load is refused.
		assertEquals(1000, run.code());
		assertTrue(run.log.contains(
				"The load of PAYROLL (COB) failed: Refused: Level DEV9 is not defined for PLAY/PLAY"), run.log);
		assertFalse(run.log.contains("was loaded"));
	}

	@Test
	void refusedBeforeLoading() throws Exception {
		Path proj = project(startServer(null));
		// No -componentFiles is given, so the run is refused with an IllegalArgumentException
		// before anything is loaded.
		Run noFiles = run("-operation", "load", "-targetFolder", proj.toString(), "-ispwMappingLevel", "DEV1", "-id",
				"user1", "-pass", "secret");
		assertInstanceOf(IllegalArgumentException.class, noFiles.error);
		assertEquals("The component files (-componentFiles) are required.", noFiles.error.getMessage());

		// An empty password reaches the log-on and is refused there, so the log holds both
		// messages.
		Run noPassword = run(load(proj, "-id", "user1", "-pass", ""));
		assertTrue(noPassword.error != null && noPassword.log.contains("Log-on refused: no password")
				&& noPassword.log.contains("Logon to the host failed."), noPassword.log);

		// Rewrites the config with a port where nothing listens, so adding the host connection
		// fails.
		writeConfig(proj, closedPort());
		Run stopped = run(load(proj, "-id", "user1", "-pass", "secret"));
		assertInstanceOf(IspwConnectException.class, stopped.error);
		assertTrue(stopped.log.contains("Could not add the host connection."), stopped.log);
		assertFalse(stopped.log.contains("was loaded"));
	}

	/** a project with the config for the port and the programs PAYROLL and TAXES */
	private Path project(int port) throws Exception {
		Path proj = temp.resolve("proj");
		writeConfig(proj, port);
		writeCobol(proj, "src/cobol/payroll.cbl", "PAYROLL");
		writeCobol(proj, "src/cobol/taxes.cbl", "TAXES");
		return proj;
	}

	/** the load of both programs at DEV1 with the given log-on options */
	private static String[] load(Path proj, String... logon) {
		// The level value DEV1 is a separate entry here, which lets undefinedLevelFailsTheLoad
		// find and replace it.
		List<String> args = new ArrayList<>(List.of("-operation", "load", "-targetFolder", proj.toString(),
				"-ispwMappingLevel", "DEV1", "-componentFiles", "src/cobol/payroll.cbl:src/cobol/taxes.cbl"));
		args.addAll(List.of(logon));
		return args.toArray(new String[0]);
	}
}
