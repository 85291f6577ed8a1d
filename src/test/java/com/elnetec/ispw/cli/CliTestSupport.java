package com.elnetec.ispw.cli;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.equinox.app.IApplicationContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

import standin.IspwStandInServer;

/**
 * Runs IspwCLI as its Equinox host does: the bundle's Activator started, the arguments handed in as
 * application.args, the log read from the console. Each test gets a stand-in server of its own.
 */
public abstract class CliTestSupport {

	@TempDir
	protected Path temp;

	private IspwStandInServer server;

	/** What a run returned or threw, and what it logged. */
	protected static class Run {
		public final Object result;
		public final Throwable error;
		public final String log;

		Run(Object result, Throwable error, String log) {
			this.result = result;
			this.error = error;
			this.log = log;
		}

		/** the exit status: the returned code, or 13 as Equinox gives for a throw */
		public int code() {
			return error != null ? 13 : result instanceof Integer ? (Integer) result : 0;
		}
	}

	@BeforeAll
	static void startBundle() throws Exception {
		Bundle bundle = proxy(Bundle.class, Map.of("getVersion", new Version(1, 0, 0)));
		new Activator().start(proxy(BundleContext.class, Map.of("getBundle", bundle)));
	}

	@AfterEach
	void stopServer() throws IOException {
		if (server != null) {
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> answers.get(method.getName()));
	}

	/**
	 * Starts IspwCLI with the arguments and captures the console.
	 */
	protected static Run run(String... args) {
		IApplicationContext context = proxy(IApplicationContext.class,
				Map.of("getArguments", Map.of("application.args", args)));
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
		Object result = null;
		Throwable error = null;
		try {
			result = new IspwCLI().start(context);
		} catch (Throwable e) {
			error = e;
		} finally {
			System.setOut(console);
		}
		String text = log.toString(StandardCharsets.UTF_8);
		console.print(text);
		return new Run(result, error, text);
	}

	/**
	 * Starts a stand-in server with its shipped config, or with another reported version.
	 *
	 * @return its port
	 */
	protected int startServer(String version) throws IOException {
		String config = new String(IspwStandInServer.class.getResourceAsStream("standin.yml").readAllBytes(),
				StandardCharsets.UTF_8);
		if (version != null) {
			config = config.replaceAll("(?m)^version: .*$", "version: " + version);
		}
		server = new IspwStandInServer(new InputStreamReader(
				new java.io.ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
		return server.start(0);
	}

	/** a loopback port that nothing listens on */
	protected static int closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Writes the project's ispwconfig.yml for the server's port: *.cbl under src/cobol is COB, *.cpy
	 * is COPY.
	 */
	protected static void writeConfig(Path folder, int port) throws IOException {
		Files.createDirectories(folder);
		Files.writeString(folder.resolve("ispwconfig.yml"), String.join("\n",
				"ispwApplication:",
				"  host: 127.0.0.1",
				"  port: " + port,
				"  runtimeConfig: ISPW",
				"  stream: PLAY",
				"  application: PLAY",
				"  subAppl: PLAY",
				"  pathMappings:",
				"    - path: /src/cobol",
				"      types:",
				"        - ispwType: COB",
				"          fileExtension: cbl",
				"        - ispwType: COPY",
				"          fileExtension: cpy", ""));
	}

	/** writes a COBOL program of the given name, or an empty file for a null name */
	protected static void writeCobol(Path folder, String file, String program) throws IOException {
		Path path = folder.resolve(file);
		Files.createDirectories(path.getParent());
		Files.writeString(path, program == null ? ""
				: "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. " + program + ".\n       PROCEDURE DIVISION.\n"
						+ "           GOBACK.\n");
	}
}
