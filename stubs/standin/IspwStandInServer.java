/*
 * Stand-in (stubs/): a plain stand-in for the mainframe change-management server, which is not
 * rebuilt here. It listens on a loopback port, answers the replacement client library's requests
 * (one JSON line each, see HCICommunication) and keeps assignments, tasks, sets, jobs and synced
 * commits in memory while it runs. Start: stubs/standin-server PORT [CONFIG.yml].
 */
package standin;

import com.elnetec.frameworks.hostservices.core.jaxbGen.common.HostServicesDDInfo;
import com.elnetec.frameworks.hostservices.crypto.CryptoFactory;
import com.elnetec.ispw.wzzms.css.communication.IspwCommunication;
import com.ispw.wzzms.datagroups.BUR;
import com.ispw.wzzms.datagroups.BUTI;
import com.ispw.wzzms.datagroups.BUTR;
import com.ispw.wzzms.datagroups.CNLR;
import com.ispw.wzzms.datagroups.CT;
import com.ispw.wzzms.datagroups.CVE1;
import com.ispw.wzzms.datagroups.ERR;
import com.ispw.wzzms.datagroups.GHSO;
import com.ispw.wzzms.datagroups.STC;
import com.ispw.wzzms.datagroups.STG;
import com.ispw.wzzms.datagroups.STM;
import com.ispw.wzzms.datagroups.TSCT;
import com.ispw.wzzms.datagroups.TSGI;
import com.ispw.wzzms.datagroups.TSGR;
import com.ispw.wzzms.datagroups.TSI;
import com.ispw.wzzms.datagroups.TSLR;
import com.ispw.wzzms.datagroups.TSNR;
import com.ispw.wzzms.datagroups.TSSI;
import com.ispw.wzzms.datagroups.WPLI;
import com.ispw.wzzms.datagroups.WPLR;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Serves the client protocol on a loopback socket. Each line read is one JSON request: handle
 * decodes it, dispatch routes it by its "fn" name to a handler that reads or changes the maps
 * below, and the Answer goes back as one JSON line. The YAML configuration fixes the version
 * string, the stream/application/level tree and the component types. Assignments, tasks, sets,
 * jobs and synced commits start empty and live only in this instance.
 */
public class IspwStandInServer {

	private static final Logger logger = LoggerFactory.getLogger(IspwStandInServer.class);
	/**
	 * Task ids travel as byte arrays but key the tasks and setTasks maps as upper-case hex, so the
	 * bytes {0x01, 0xAB} become "01AB"; task ids given as string args must use this same form to
	 * be found.
	 */
	private static final HexFormat HEX = HexFormat.of().withUpperCase();
	/**
	 * Used to copy a TSLR into a TSNR through a JSON tree, and to turn a job's DD list into the
	 * reply's "dds" element.
	 */
	private static final Gson GSON = new Gson();

	/** An error answer: return code 8 with an ERR. */
	static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;

		/**
		 * handle turns the message into both the reply's "msg" and the long text of the single ERR
		 * it sends with rc 8.
		 */
		Refusal(String message) {
			super(message);
		}
	}

	/** One request's answer. */
	static class Answer {
		/**
		 * Stays 0 unless a handler sets 4 for not found or partly failed, or handle sets 8 for a
		 * Refusal.
		 */
		int rc;
		String message = ""; //$NON-NLS-1$
		/**
		 * Named results, such as userId, version, level or projno, sent as the reply's "args"
		 * object.
		 */
		final JsonObject values = new JsonObject();
		/**
		 * Encoded into "dgs" in insertion order; loadCommit relies on this order to send each TSI
		 * directly before its TSCT or ERR.
		 */
		final List<Object> dataGroups = new ArrayList<>();
		/**
		 * Set only by ddList; while null, handle leaves the "dds" property out of the reply.
		 */
		JsonElement dds;

		Answer add(Object dataGroup) {
			dataGroups.add(dataGroup);
			return this;
		}
	}

	/** A task and what the server keeps beside it. */
	static class Task {
		/**
		 * The record that task queries return; its taskid, in hex, is also this task's key in the
		 * tasks map.
		 */
		final TSLR tslr = new TSLR();
		/**
		 * The last source kept by store; it stays "" until a load or save brings non-null content,
		 * and generate treats blank content as a failed compile.
		 */
		String content = ""; //$NON-NLS-1$
		/**
		 * Raised by store on every load or save, so the first load gives 1; loadCommit reports it
		 * as the TSCT's vsno.
		 */
		long version;
		/**
		 * Empty until the task's set is generated; getProc names a job only when this is set.
		 */
		String jobId = ""; //$NON-NLS-1$
	}

	/** What one connection has done: its logged-on user and whether its session is open. */
	static class Connection {
		/**
		 * Null before LOGON and again after LOGOFF; while it is null, dispatch refuses every
		 * function but LOGON.
		 */
		String userId;
		/**
		 * Set by CONNECT and cleared by DISCONNECT; every function in the second switch of
		 * dispatch requires it.
		 */
		boolean connected;
	}

	private final String version;
	/** stream -> application -> levels in life-cycle order */
	private final Map<String, Map<String, List<String>>> streams;
	/** component type -> compile flag */
	private final Map<String, String> types;

	/**
	 * Keyed by projno; insertion order makes findAssignment return the earliest created match.
	 */
	private final Map<String, CNLR> assignments = new LinkedHashMap<>();
	/**
	 * Keyed by the upper-case hex task id; insertion order sets the order of TASK.LIST and
	 * WORKLIST results and of load's search for an existing task.
	 */
	private final Map<String, Task> tasks = new LinkedHashMap<>();
	private final Map<String, STG> sets = new LinkedHashMap<>();
	/**
	 * Set id to the hex ids of its tasks, in the order they were added; each list is created empty
	 * by createSet. Adding a task twice lists it twice, and generate then runs it twice.
	 */
	private final Map<String, List<String>> setTasks = new HashMap<>();
	/**
	 * Job id to the DD list that generate made for it; JES.DDLIST reads it.
	 */
	private final Map<String, List<HostServicesDDInfo>> jobs = new HashMap<>();
	/**
	 * commitKey to the SHA-1 of the last commit loaded for that level, application,
	 * sub-application, branch and repository.
	 */
	private final Map<String, String> syncedCommits = new HashMap<>();
	/**
	 * One sequence shared by assignment numbers, task ids, set ids and job ids, so each kind has
	 * gaps. After one assignment (1) and one set (2), the next job is J0000003.
	 */
	private int counter;
	private ServerSocket serverSocket;

	@SuppressWarnings("unchecked")
	public IspwStandInServer(Reader configuration) {
		// The YAML top level must be a map with "version", "streams" (stream to application to a
		// list of levels) and "types" (type to flag); the casts are unchecked.
		Map<String, Object> config = new Yaml().load(configuration);
		this.version = String.valueOf(config.get("version")); //$NON-NLS-1$
		this.streams = (Map<String, Map<String, List<String>>>) config.get("streams"); //$NON-NLS-1$
		// String.valueOf keeps every flag as text. components uses its first character, and build
		// accepts only a flag of exactly "Y".
		this.types = new HashMap<>();
		((Map<String, Object>) config.get("types")).forEach((type, flag) -> types.put(type, String.valueOf(flag))); //$NON-NLS-1$
	}

	/**
	 * args[0] is the port. args[1], if given, is the configuration file; otherwise standin.yml is
	 * read from the classpath beside this class.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: standin-server PORT [CONFIG.yml]"); //$NON-NLS-1$
			// Exit code 2 means no port was given.
			System.exit(2);
		}
		Reader configuration = args.length > 1 ? Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)
				: new InputStreamReader(IspwStandInServer.class.getResourceAsStream("standin.yml"), StandardCharsets.UTF_8); //$NON-NLS-1$
		IspwStandInServer server = new IspwStandInServer(configuration);
		// Port 0 binds any free port; start returns the real port for the log line. main then
		// returns, and the non-daemon acceptor thread keeps the JVM running.
		int port = server.start(Integer.parseInt(args[0]));
		logger.info("Stand-in server " + server.version + " listening on 127.0.0.1:" + port); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Listens on the loopback port, 0 for a free one, and serves each connection on its own thread.
	 *
	 * @return the port
	 */
	public int start(int port) throws IOException {
		// The backlog is 50 and only the loopback address is bound, so only connections from this
		// host can reach the server.
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			// stop closes the socket, accept then throws, the exception is ignored and isClosed
			// ends the loop.
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					Thread worker = new Thread(() -> serve(socket), "standin-connection"); //$NON-NLS-1$
					// Connection threads are daemons, so open connections alone do not keep the
					// JVM alive.
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "standin-acceptor"); //$NON-NLS-1$
		acceptor.start();
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		// Closes only the listener; sockets that were already accepted keep being served until
		// their peer closes them.
		serverSocket.close();
	}

	private void serve(Socket socket) {
		// A new Connection per socket keeps log-on and session state per client, while all the
		// maps are shared.
		Connection connection = new Connection();
		// Try-with-resources closes the writer, the reader and then the socket when the peer ends
		// the stream or I/O fails.
		try (socket;
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
			String line;
			// One request per line and one reply per line; the flush sends each reply before the
			// next request is read.
			while ((line = reader.readLine()) != null) {
				writer.write(handle(connection, line));
				writer.write('\n');
				writer.flush();
			}
		} catch (IOException e) {
			logger.debug("Connection ended: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Answers one request line.
	 */
	synchronized String handle(Connection connection, String line) {
		// handle is synchronized on the server, so requests from all connections run one at a time
		// and the maps and counter are never changed concurrently. A request is a JSON object with
		// "fn", "args" and "dgs".
		JsonObject request = JsonParser.parseString(line).getAsJsonObject();
		String function = request.get("fn").getAsString(); //$NON-NLS-1$
		Map<String, String> args = new HashMap<>();
		request.getAsJsonObject("args").entrySet() //$NON-NLS-1$
				.forEach(e -> args.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString())); //$NON-NLS-1$
		List<Object> in = new ArrayList<>();
		// Data groups keep their order; the handlers cast in.get(0) to the type they expect.
		request.getAsJsonArray("dgs").forEach(e -> in.add(IspwCommunication.decode(e))); //$NON-NLS-1$

		Answer answer;
		try {
			// A Refusal thrown by any handler below becomes an rc 8 answer here, so a handler
			// never returns a half-built answer.
			answer = dispatch(connection, function, args, in);
		} catch (Refusal refusal) {
			answer = new Answer();
			answer.rc = 8;
			answer.message = refusal.getMessage();
			answer.add(err("Refused:", refusal.getMessage())); //$NON-NLS-1$
		}
		// One log line per request, with the message only when there is one.
		logger.info(function + " rc=" + answer.rc + (answer.message.isEmpty() ? "" : " " + answer.message)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		JsonObject out = new JsonObject();
		out.addProperty("rc", answer.rc); //$NON-NLS-1$
		out.addProperty("msg", answer.message); //$NON-NLS-1$
		out.add("args", answer.values); //$NON-NLS-1$
		JsonArray dgs = new JsonArray();
		answer.dataGroups.forEach(dg -> dgs.add(IspwCommunication.encode(dg)));
		out.add("dgs", dgs); //$NON-NLS-1$
		if (answer.dds != null) {
			out.add("dds", answer.dds); //$NON-NLS-1$
		}
		return out.toString();
	}

	private Answer dispatch(Connection connection, String function, Map<String, String> args, List<Object> in)
			throws Refusal {
		// LOGON is the only function accepted before a user id is set.
		if ("LOGON".equals(function)) { //$NON-NLS-1$
			return logon(connection, args);
		}
		if (connection.userId == null) {
			throw new Refusal("Not logged on"); //$NON-NLS-1$
		}
		// These need a log-on but no session; JES.DDLIST is one of them.
		switch (function) {
		case "LOGOFF": //$NON-NLS-1$
			// Clears only the user; the connected flag stays as it was.
			connection.userId = null;
			return new Answer();
		case "LICENSE": //$NON-NLS-1$
			// Every licence request is refused.
			throw new Refusal("No licence for " + args.get("key") + ": this stand-in server grants none"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		case "CONNECT": //$NON-NLS-1$
			connection.connected = true;
			Answer connected = new Answer();
			connected.values.addProperty("version", version); //$NON-NLS-1$
			return connected;
		case "JES.DDLIST": //$NON-NLS-1$
			return ddList(args);
		default:
		}
		if (!connection.connected) {
			throw new Refusal("No session: CONNECT first"); //$NON-NLS-1$
		}
		// Each function from here on needs both a log-on and a CONNECT.
		switch (function) {
		case "DISCONNECT": //$NON-NLS-1$
			connection.connected = false;
			return new Answer();
		case "LEVEL.VALIDATE": //$NON-NLS-1$
			checkLevel(args.get("stream"), args.get("app"), args.get("level")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return new Answer();
		case "LEVEL.DEFAULT": //$NON-NLS-1$
			return defaultLevel(args);
		case "ASSIGN.FIND": //$NON-NLS-1$
			return findAssignment(args);
		case "ASSIGN.CREATE": //$NON-NLS-1$
			return new Answer().add(createAssignment(args));
		case "ASSIGN.GET": //$NON-NLS-1$
			return new Answer().add(assignment(args.get("projno"))); //$NON-NLS-1$
		case "ASSIGN.FORCOMPONENT": //$NON-NLS-1$
			return assignmentForComponent(args);
		case "TASK.LIST": //$NON-NLS-1$
			return taskList(args);
		case "TASK.GET": //$NON-NLS-1$
			return taskGet(args);
		case "TASKS.GET": //$NON-NLS-1$
			return tasksGet(args);
		case "TASK.LOAD": //$NON-NLS-1$
			// With no "content" arg the value is null, and store then keeps the task's earlier
			// source.
			return new Answer().add(load((TSI) in.get(0), args.get("content")).tslr); //$NON-NLS-1$
		case "TASK.SAVE": //$NON-NLS-1$
			return save(args);
		case "TASK.DELETE": //$NON-NLS-1$
			// task refuses an unknown id before the removal, so deleting a missing task gives rc
			// 8.
			task(args.get("taskid")); //$NON-NLS-1$
			tasks.remove(args.get("taskid")); //$NON-NLS-1$
			return new Answer();
		case "TASK.GETPROC": //$NON-NLS-1$
			return getProc((TSGI) in.get(0));
		case "WORKLIST": //$NON-NLS-1$
			// A max of 0 means no limit (see workList).
			return workList((WPLI) in.get(0), Integer.parseInt(args.get("max"))); //$NON-NLS-1$
		case "COMPONENTS": //$NON-NLS-1$
			return components(args.get("filter")); //$NON-NLS-1$
		case "SET.CREATE": //$NON-NLS-1$
			return new Answer().add(createSet((STC) in.get(0)));
		case "SET.TASK": //$NON-NLS-1$
			addToSet((TSSI) in.get(0));
			return new Answer();
		case "SET.LOCK": //$NON-NLS-1$
			// Locking a set generates it immediately; an unknown set id is refused.
			generate(set(args.get("setid"))); //$NON-NLS-1$
			return new Answer();
		case "SET.GET": //$NON-NLS-1$
			return setGet(args.get("setid")); //$NON-NLS-1$
		case "SET.CLEANUP": //$NON-NLS-1$
			cleanup((STM) in.get(0));
			return new Answer();
		case "BUILD": //$NON-NLS-1$
			return build(in);
		case "GIT.HANDSHAKE": //$NON-NLS-1$
			return handshake(args);
		case "GIT.LOAD": //$NON-NLS-1$
			return loadCommit(args, in);
		default:
			throw new Refusal("Unknown function " + function); //$NON-NLS-1$
		}
	}

	// --- log-on

	private Answer logon(Connection connection, Map<String, String> args) throws Refusal {
		// A SMARTCARD log-on takes the user from a base64 certificate. Any other log-on only
		// requires that the CryptoFactory can decrypt the auth value to a non-empty password; the
		// password itself is not compared with anything.
		String auth = args.get("auth"); //$NON-NLS-1$
		String userId;
		if ("SMARTCARD".equals(args.get("authType"))) { //$NON-NLS-1$ //$NON-NLS-2$
			userId = certificateUser(auth);
		} else {
			String password;
			try {
				password = auth.isEmpty() ? "" : CryptoFactory.getInstance(1).decrypt(auth); //$NON-NLS-1$
			} catch (Exception e) {
				throw new Refusal("Log-on refused: the password can't be read"); //$NON-NLS-1$
			}
			if (password.isEmpty()) {
				throw new Refusal("Log-on refused: no password"); //$NON-NLS-1$
			}
			// The user name is taken as sent and upper-cased, so "abc" logs on as ABC.
			userId = args.get("user").toUpperCase(); //$NON-NLS-1$
		}
		connection.userId = userId;
		Answer answer = new Answer();
		answer.values.addProperty("userId", userId); //$NON-NLS-1$
		return answer;
	}

	/**
	 * @return the common name of the certificate's subject, upper case
	 */
	private static String certificateUser(String base64) throws Refusal {
		try {
			// Any failure in the base64 decoding, the certificate parsing or the name parsing ends
			// as the same refusal.
			X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509") //$NON-NLS-1$
					.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
			// LdapName lists the RDNs rightmost first, so with several CNs the rightmost wins. For
			// the subject "CN=abc, O=Org" the result is ABC.
			for (Rdn rdn : new LdapName(certificate.getSubjectX500Principal().getName()).getRdns()) {
				if ("CN".equalsIgnoreCase(rdn.getType())) { //$NON-NLS-1$
					return String.valueOf(rdn.getValue()).toUpperCase();
				}
			}
			// With no CN, the whole subject name is used, upper-cased.
			return certificate.getSubjectX500Principal().getName().toUpperCase();
		} catch (Exception e) {
			throw new Refusal("Log-on refused: not an X.509 certificate"); //$NON-NLS-1$
		}
	}

	// --- levels and assignments

	private List<String> levels(String stream, String application) throws Refusal {
		// Stream and application names match ignoring case; the first match returns the configured
		// list itself.
		for (Map.Entry<String, Map<String, List<String>>> aStream : streams.entrySet()) {
			if (aStream.getKey().equalsIgnoreCase(stream)) {
				for (Map.Entry<String, List<String>> app : aStream.getValue().entrySet()) {
					if (app.getKey().equalsIgnoreCase(application)) {
						return app.getValue();
					}
				}
			}
		}
		throw new Refusal("Application " + application + " is not defined in stream " + stream); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void checkLevel(String stream, String application, String level) throws Refusal {
		if (levels(stream, application).stream().noneMatch(l -> l.equalsIgnoreCase(level))) {
			throw new Refusal("Level " + level + " is not defined for " + stream + "/" + application); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private void checkType(String type) throws Refusal {
		// The type is upper-cased but the configured keys are compared as written, so only
		// upper-case keys in the configuration can match.
		if (!types.containsKey(type.toUpperCase())) {
			throw new Refusal("Component type " + type + " is not defined"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * New assignments for a checkout level start at that level.
	 */
	private Answer defaultLevel(Map<String, String> args) throws Refusal {
		// The requested level is returned upper-cased once it is valid, so "dev1" answers DEV1.
		checkLevel(args.get("stream"), args.get("app"), args.get("level")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		checkType(args.get("type")); //$NON-NLS-1$
		Answer answer = new Answer();
		answer.values.addProperty("level", args.get("level").toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
		return answer;
	}

	private Answer findAssignment(Map<String, String> args) {
		Answer answer = new Answer();
		for (CNLR cnlr : assignments.values()) {
			// Stream and application match ignoring case, the description exactly; no match gives
			// rc 4.
			if (cnlr.getStrmname().equalsIgnoreCase(args.get("stream")) //$NON-NLS-1$
					&& cnlr.getApplid().equalsIgnoreCase(args.get("app")) //$NON-NLS-1$
					&& cnlr.getDesc().equals(args.get("desc"))) { //$NON-NLS-1$
				return answer.add(cnlr);
			}
		}
		answer.rc = 4;
		return answer;
	}

	private CNLR createAssignment(Map<String, String> args) throws Refusal {
		checkLevel(args.get("stream"), args.get("app"), args.get("level")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String app = args.get("app").toUpperCase(); //$NON-NLS-1$
		CNLR cnlr = new CNLR();
		// The application is cut or padded to 4 characters and the padding becomes X. With counter
		// 7, "PL" gives PLXX000007 and "PAYROLL" gives PAYR000007.
		cnlr.setProjno(String.format("%-4.4s%06d", app, ++counter).replace(' ', 'X')); //$NON-NLS-1$
		cnlr.setStrmname(args.get("stream").toUpperCase()); //$NON-NLS-1$
		cnlr.setApplid(app);
		cnlr.setSubappl(args.get("subAppl").toUpperCase()); //$NON-NLS-1$
		cnlr.setDesc(args.get("desc")); //$NON-NLS-1$
		cnlr.setOwner(args.get("owner")); //$NON-NLS-1$
		cnlr.setLvl(args.get("level").toUpperCase()); //$NON-NLS-1$
		assignments.put(cnlr.getProjno(), cnlr);
		return cnlr;
	}

	private CNLR assignment(String projno) throws Refusal {
		// trim lets a space-padded projno from the client be found.
		CNLR cnlr = assignments.get(projno.trim());
		if (cnlr == null) {
			throw new Refusal("Assignment " + projno + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return cnlr;
	}

	private Answer assignmentForComponent(Map<String, String> args) {
		Answer answer = new Answer();
		for (Task task : tasks.values()) {
			TSLR t = task.tslr;
			// The first active task (inactflg not Y) with this application, level, name and type
			// gives its projno; no match gives rc 4.
			if (t.getApplid().equalsIgnoreCase(args.get("app")) && t.getClvl().equalsIgnoreCase(args.get("level")) //$NON-NLS-1$ //$NON-NLS-2$
					&& t.getMname().equalsIgnoreCase(args.get("mname")) //$NON-NLS-1$
					&& t.getMtype().equalsIgnoreCase(args.get("mtype")) && t.getInactflg() != 'Y') { //$NON-NLS-1$
				answer.values.addProperty("projno", t.getProjno()); //$NON-NLS-1$
				return answer;
			}
		}
		answer.rc = 4;
		return answer;
	}

	// --- tasks

	private Task task(String taskId) throws Refusal {
		Task task = tasks.get(taskId);
		if (task == null) {
			throw new Refusal("Task " + taskId + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return task;
	}

	private Answer taskList(Map<String, String> args) throws Refusal {
		CNLR cnlr = assignment(args.get("projno")); //$NON-NLS-1$
		Answer answer = new Answer();
		for (Task task : tasks.values()) {
			if (task.tslr.getProjno().equals(cnlr.getProjno())
					&& !("A".equals(args.get("status")) && task.tslr.getInactflg() == 'Y')) { //$NON-NLS-1$ //$NON-NLS-2$
				answer.add(task.tslr);
			}
		}
		return answer;
	}

	private Answer taskGet(Map<String, String> args) {
		Answer answer = new Answer();
		Task task = tasks.get(args.get("taskid")); //$NON-NLS-1$
		// Unlike task, a missing id gives rc 4 with a message instead of a refusal.
		if (task == null) {
			answer.rc = 4;
			answer.message = "Task " + args.get("taskid") + " not found"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return answer;
		}
		return answer.add(task.tslr);
	}

	private Answer tasksGet(Map<String, String> args) throws Refusal {
		Answer answer = new Answer();
		// Ids are comma-separated, and one unknown id refuses the whole request.
		for (String taskId : args.get("taskids").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$
			// The JSON round trip builds a separate TSNR with the TSLR's field values.
			answer.add(GSON.fromJson(GSON.toJsonTree(task(taskId).tslr), TSNR.class));
		}
		return answer;
	}

	/**
	 * Creates the component's task in the TSI's assignment, or updates its task there, and keeps
	 * the source; a TSI with the delete action makes a delete task.
	 */
	private Task load(TSI tsi, String content) throws Refusal {
		// The assignment, level and type are checked before anything changes, so a refused load
		// leaves no task behind.
		CNLR cnlr = assignment(tsi.getProjno());
		checkLevel(tsi.getStrmname(), tsi.getApplid(), tsi.getClvl());
		checkType(tsi.getMtype());
		// A TSI task id that is absent or unknown falls back to the search below.
		Task task = tsi.getTaskid() == null ? null : tasks.get(HEX.formatHex(tsi.getTaskid()));
		if (task == null) {
			for (Task aTask : tasks.values()) {
				TSLR t = aTask.tslr;
				// The loop does not stop at a match, so the last active matching task in insertion
				// order is chosen.
				if (t.getProjno().equals(cnlr.getProjno()) && t.getMname().equalsIgnoreCase(tsi.getMname())
						&& t.getMtype().equalsIgnoreCase(tsi.getMtype()) && t.getClvl().equalsIgnoreCase(tsi.getClvl())
						&& t.getInactflg() != 'Y') {
					task = aTask;
				}
			}
		}
		if (task == null) {
			task = new Task();
			TSLR t = task.tslr;
			// The id is the current milliseconds times 1000 plus the counter, as 16 hex digits and
			// so 8 bytes. If the milliseconds were 2 and the counter 5, 2005 gives
			// "00000000000007D5".
			t.setTaskid(HEX.parseHex(String.format("%016X", System.currentTimeMillis() * 1000 + ++counter))); //$NON-NLS-1$
			t.setProjno(cnlr.getProjno());
			t.setRlseid(cnlr.getImplno());
			t.setMname(tsi.getMname().toUpperCase());
			t.setMtype(tsi.getMtype().toUpperCase());
			t.setIspwtype(t.getMtype());
			t.setClvl(tsi.getClvl().toUpperCase());
			t.setStrmname(tsi.getStrmname().toUpperCase());
			t.setApplid(tsi.getApplid().toUpperCase());
			t.setSubappl(tsi.getSubappl().toUpperCase());
			t.setMembenv("TEST"); //$NON-NLS-1$
			t.setInactflg('N');
			t.setOwner(tsi.getOwner());
			tasks.put(HEX.formatHex(t.getTaskid()), task);
		}
		// The action is set on every load, including reuse, so a later load with action D makes an
		// existing task a delete task, whose source store no longer changes.
		task.tslr.setAction(tsi.getAction());
		store(task, content);
		return task;
	}

	private Answer save(Map<String, String> args) throws Refusal {
		Task task = task(args.get("taskid")); //$NON-NLS-1$
		// A null content keeps the earlier source, but the version still rises.
		store(task, args.get("content")); //$NON-NLS-1$
		return new Answer().add(task.tslr);
	}

	/**
	 * Keeps the source, if any, of a task that is no delete task; the task's next version is not
	 * generated yet.
	 */
	private static void store(Task task, String content) {
		// A delete task (action D) never gets content.
		if (content != null && task.tslr.getAction() != 'D') {
			task.content = content;
		}
		// A blank generate status marks the new version as not generated; generate later sets C or
		// F.
		task.tslr.setGenstat(' ');
		task.version++;
	}

	/**
	 * The generate procedure of the task, and its last generate job as "JOB name (id)".
	 */
	private Answer getProc(TSGI tsgi) throws Refusal {
		Task task = task(HEX.formatHex(tsgi.getTaskid()));
		TSGR tsgr = new TSGR();
		tsgr.setTaskid(tsgi.getTaskid());
		tsgr.setMname(task.tslr.getMname());
		tsgr.setMtype(task.tslr.getMtype());
		tsgr.setClvl(task.tslr.getClvl());
		// The procedure is GEN plus the type, so COB gives GENCOB.
		tsgr.setProcname("GEN" + task.tslr.getMtype()); //$NON-NLS-1$
		CVE1 cve1 = new CVE1();
		// A CVE1 is always sent, with vps04 filled only after the task has been generated.
		if (!task.jobId.isEmpty()) {
			// Owner ABCDEFGH with job J0000012 gives "JOB ABCDEFGG (J0000012)".
			cve1.setVps04("JOB " + jobName(task) + " (" + task.jobId + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return new Answer().add(tsgr).add(cve1);
	}

	private Answer workList(WPLI wpli, int maximum) {
		Answer answer = new Answer();
		for (Task task : tasks.values()) {
			TSLR t = task.tslr;
			// Name and type match ignoring case, at any assignment, level or activity. With a
			// maximum above 0 the loop goes on but adds nothing once that many rows are in.
			if (t.getMname().equalsIgnoreCase(wpli.getMname()) && t.getMtype().equalsIgnoreCase(wpli.getMtype())
					&& (maximum == 0 || answer.dataGroups.size() < maximum)) {
				WPLR wplr = new WPLR();
				wplr.setTaskid(t.getTaskid());
				wplr.setAsgnid(t.getProjno());
				wplr.setMname(t.getMname());
				wplr.setMtype(t.getMtype());
				wplr.setClvl(t.getClvl());
				answer.add(wplr);
			}
		}
		return answer;
	}

	private Answer components(String filter) {
		Answer answer = new Answer();
		types.forEach((type, flag) -> {
			// "*" lists every type; any other filter selects one type, ignoring case.
			if ("*".equals(filter) || type.equalsIgnoreCase(filter)) { //$NON-NLS-1$
				CT ct = new CT();
				ct.setMembtype(type);
				// The compile flag is the first character of the configured flag text.
				ct.setCmplflag(flag.charAt(0));
				answer.add(ct);
			}
		});
		return answer;
	}

	// --- sets and their generate jobs

	private STG set(String setId) throws Refusal {
		STG stg = sets.get(setId);
		if (stg == null) {
			throw new Refusal("Set " + setId + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return stg;
	}

	private STC createSet(STC stc) throws Refusal {
		// Only the level is checked; set ids look like S0000009 for counter 9.
		checkLevel(stc.getStrmname(), stc.getApplid(), stc.getLvl());
		STG stg = new STG();
		stg.setSetid(String.format("S%07d", ++counter)); //$NON-NLS-1$
		stg.setOp(stc.getOp());
		stg.setLvl(stc.getLvl());
		stg.setOwner(stc.getOwner());
		stg.setDesc(stc.getDesc());
		stg.setStrmname(stc.getStrmname());
		stg.setApplid(stc.getApplid());
		stg.setSubappl(stc.getSubappl());
		// W until generate sets C or F.
		stg.setExecstat('W');
		sets.put(stg.getSetid(), stg);
		setTasks.put(stg.getSetid(), new ArrayList<>());
		// The caller's STC is returned with the new set id filled in.
		stc.setSetid(stg.getSetid());
		return stc;
	}

	private void addToSet(TSSI tssi) throws Refusal {
		// set and task refuse unknown ids before the task is changed.
		addToSet(set(tssi.getSetid()).getSetid(), task(HEX.formatHex(tssi.getTaskid())));
	}

	private void addToSet(String setId, Task task) {
		task.tslr.setSetid(setId);
		// No duplicate check: a task added twice is listed twice.
		setTasks.get(setId).add(HEX.formatHex(task.tslr.getTaskid()));
	}

	private Answer setGet(String setId) {
		STG stg = sets.get(setId);
		Answer answer = new Answer();
		if (stg == null) {
			answer.rc = 4;
			return answer;
		}
		return answer.add(stg);
	}

	/**
	 * Runs the set: each task's generate is a job that compiles its source, and fails when the
	 * loaded source is empty. The set completes unless no generate succeeded.
	 */
	private void generate(STG stg) throws Refusal {
		boolean anySuccess = false;
		// Each run gives each task a new job id, so earlier jobs keep their DD lists in jobs. A
		// task deleted after being added refuses the run, and tasks before it keep their new jobs.
		for (String taskId : setTasks.get(stg.getSetid())) {
			Task task = task(taskId);
			task.jobId = String.format("J%07d", ++counter); //$NON-NLS-1$
			// Lines split on LF or CRLF, trailing empty lines not counted, so "a\nb\n" counts 2.
			int lines = task.content.isBlank() ? 0 : task.content.split("\r?\n").length; //$NON-NLS-1$
			boolean compiled = lines > 0;
			List<HostServicesDDInfo> dds = new ArrayList<>();
			dds.add(dd("JESMSGLG", "JES2", 12)); //$NON-NLS-1$ //$NON-NLS-2$
			dds.add(dd("JESJCL", "JES2", 24)); //$NON-NLS-1$ //$NON-NLS-2$
			// A 3-line source gives JESYSMSG 40, COMPILE SYSPRINT 33 and LKED SYSPRINT 20; an
			// empty source gives 22 and 31 and no LKED step.
			dds.add(dd("JESYSMSG", "JES2", compiled ? 40 : 22)); //$NON-NLS-1$ //$NON-NLS-2$
			dds.add(dd("SYSPRINT", "COMPILE", 30 + (compiled ? lines : 1))); //$NON-NLS-1$ //$NON-NLS-2$
			if (compiled) {
				dds.add(dd("SYSPRINT", "LKED", 20)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			jobs.put(task.jobId, dds);
			task.tslr.setGenstat(compiled ? 'C' : 'F');
			anySuccess |= compiled;
		}
		// The set completes if any task compiled; an empty set fails.
		stg.setExecstat(anySuccess ? 'C' : 'F');
		stg.setTaskstat('C');
	}

	private static HostServicesDDInfo dd(String name, String step, int records) {
		HostServicesDDInfo dd = new HostServicesDDInfo();
		dd.setName(name);
		dd.setStepName(step);
		// The record count is kept as text.
		dd.setRecordCount(String.valueOf(records));
		return dd;
	}

	private String jobName(Task task) {
		// The first 7 characters of the owner, or of the name when there is no owner, plus G.
		return String.format("%.7sG", task.tslr.getOwner().isEmpty() ? task.tslr.getMname() : task.tslr.getOwner()); //$NON-NLS-1$
	}

	private Answer ddList(Map<String, String> args) throws Refusal {
		// An unknown job is refused; the DD list is sent as the reply's "dds" JSON array.
		List<HostServicesDDInfo> dds = jobs.get(args.get("jobid")); //$NON-NLS-1$
		if (dds == null) {
			throw new Refusal("Job " + args.get("jobid") + " not found"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		Answer answer = new Answer();
		answer.dds = GSON.toJsonTree(dds);
		return answer;
	}

	private void cleanup(STM stm) throws Refusal {
		set(stm.getSetid());
		Task task = task(HEX.formatHex(stm.getTaskid()));
		// Removes the first listing of the task, and the task's set id is then cleared.
		setTasks.get(stm.getSetid()).remove(HEX.formatHex(stm.getTaskid()));
		task.tslr.setSetid(""); //$NON-NLS-1$
	}

	/**
	 * Generates in one set the tasks that can be built: tasks that exist and whose type compiles.
	 */
	private Answer build(List<Object> in) throws Refusal {
		Answer answer = new Answer();
		List<Task> built = new ArrayList<>();
		String userId = ""; //$NON-NLS-1$
		// Each BUTI names a task to build; a BUI gives the owner of the new set, and the last BUI
		// wins.
		for (Object dataGroup : in) {
			if (dataGroup instanceof BUTI) {
				BUTI buti = (BUTI) dataGroup;
				Task task = buti.getTaskid() == null ? null : tasks.get(HEX.formatHex(buti.getTaskid()));
				if (task == null) {
					answer.add(err("Not built:", "Task " + buti.getMname() + " not found")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else if (!"Y".equals(types.get(task.tslr.getMtype()))) { //$NON-NLS-1$
					answer.add(err("Not built:", task.tslr.getMname() + ": type " + task.tslr.getMtype() + " does not compile")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else {
					built.add(task);
				}
			} else if (dataGroup instanceof com.ispw.wzzms.datagroups.BUI) {
				userId = ((com.ispw.wzzms.datagroups.BUI) dataGroup).getUserid();
			}
		}
		if (!built.isEmpty()) {
			// The set takes its stream, application, sub-application and level from the first
			// buildable task.
			TSLR first = built.get(0).tslr;
			STC stc = new STC();
			stc.setStrmname(first.getStrmname());
			stc.setApplid(first.getApplid());
			stc.setSubappl(first.getSubappl());
			stc.setLvl(first.getClvl());
			stc.setOwner(userId);
			stc.setOp("B"); //$NON-NLS-1$
			stc.setDesc("Build"); //$NON-NLS-1$
			String setId = createSet(stc).getSetid();
			// Each built task gets a BUTR in the answer, in input order.
			for (Task task : built) {
				addToSet(setId, task);
				BUTR butr = new BUTR();
				butr.setTaskid(task.tslr.getTaskid());
				butr.setMname(task.tslr.getMname());
				butr.setMtype(task.tslr.getMtype());
				butr.setStrmname(task.tslr.getStrmname());
				butr.setLevel(task.tslr.getClvl());
				butr.setAsgnid(task.tslr.getProjno());
				butr.setApplid(task.tslr.getApplid());
				answer.add(butr);
			}
			// Generate runs only after every task is in the set, and the BUR follows the BUTRs.
			generate(set(setId));
			BUR bur = new BUR();
			bur.setSetid(setId);
			answer.add(bur);
		}
		// Any ERR, from a missing task or a type that does not compile, makes rc 4 even when other
		// tasks were built.
		answer.rc = answer.dataGroups.stream().anyMatch(ERR.class::isInstance) ? 4 : 0;
		return answer;
	}

	// --- git commits

	private static String commitKey(Map<String, String> args) {
		// Level, application, sub-application, branch and repository joined by "|" and
		// upper-cased, so keys compare ignoring case.
		return String.join("|", args.get("level"), args.get("app"), args.get("subAppl"), args.get("branch"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				args.get("repo")).toUpperCase(); //$NON-NLS-1$
	}

	private Answer handshake(Map<String, String> args) {
		Answer answer = new Answer();
		String sha1 = syncedCommits.get(commitKey(args));
		// rc 4 until a GIT.LOAD has recorded a commit for this key.
		if (sha1 == null) {
			answer.rc = 4;
			answer.message = "No commit synced yet"; //$NON-NLS-1$
			return answer;
		}
		GHSO ghso = new GHSO();
		ghso.setStatus('C');
		ghso.setSha1hash(sha1);
		// The GHSO echoes the args as sent, not upper-cased.
		ghso.setLevel(args.get("level")); //$NON-NLS-1$
		ghso.setApplid(args.get("app")); //$NON-NLS-1$
		ghso.setSubappl(args.get("subAppl")); //$NON-NLS-1$
		ghso.setBranch(args.get("branch")); //$NON-NLS-1$
		ghso.setRepo(args.get("repo")); //$NON-NLS-1$
		return answer.add(ghso);
	}

	/**
	 * Makes or updates the task of each TSI of the commit and answers its TSI followed by a TSCT,
	 * or by an ERR; the commit becomes the last one synced. The handshake's commit that the client
	 * saw must still be the last one synced.
	 */
	private Answer loadCommit(Map<String, String> args, List<Object> in) throws Refusal {
		String key = commitKey(args);
		// previous must equal the last synced SHA-1, or "" when none is synced, so a first load
		// must send previous as "" or JSON null; a missing previous arg is refused.
		if (!Objects.equals(syncedCommits.getOrDefault(key, ""), args.get("previous"))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new Refusal("Commit " + args.get("previous") + " is no longer the last one synced"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		Answer answer = new Answer();
		for (Object dataGroup : in) {
			if (dataGroup instanceof TSI) {
				TSI tsi = (TSI) dataGroup;
				// The TSI is added before load fills in its task id, and encoding happens later in
				// handle, so the reply carries the id.
				answer.add(tsi);
				try {
					// Loads from a commit never change a task's source; they only raise its
					// version.
					Task task = load(tsi, null);
					tsi.setTaskid(task.tslr.getTaskid());
					TSCT tsct = new TSCT();
					tsct.setTaskid(task.tslr.getTaskid());
					tsct.setMname(task.tslr.getMname());
					tsct.setMtype(task.tslr.getMtype());
					tsct.setVsno(task.version);
					answer.add(tsct);
				} catch (Refusal refusal) {
					// A refused TSI adds an ERR, sets rc 4 and lets the other TSIs go on.
					answer.add(err("Not loaded:", refusal.getMessage())); //$NON-NLS-1$
					answer.rc = 4;
				}
			}
		}
		// The commit is recorded even when some TSIs were not loaded.
		syncedCommits.put(key, args.get("sha1")); //$NON-NLS-1$
		return answer;
	}

	// --- helpers

	private static ERR err(String shortText, String text) {
		ERR err = new ERR();
		// The id and code are fixed whatever rc the answer has.
		err.setErrid("STANDIN8E"); //$NON-NLS-1$
		err.setErrcode("8"); //$NON-NLS-1$
		err.setErrstxt(shortText);
		err.setErrltxt(text);
		return err;
	}
}
