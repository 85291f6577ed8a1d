/*
 * Replacement library (stubs/): stands in for the maker's HCISystem, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ecc.core.connections;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.ecc.core.exceptions.EccException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.JsonObject;

/**
 * A host system reached over one connection, and the user logged on to it.
 */
public class HCISystem {

	private static final Logger logger = LoggerFactory.getLogger(HCISystem.class);

	private final String name;
	private final String host;
	private final int port;
	private final String product;
	private final HCIConnection connection;
	private final HCICommunication communication;
	private Login login;
	private String userId;
	private boolean connected;

	public HCISystem(String name, String host, int port, String product, HCIConnection connection) {
		this.name = name;
		this.host = host;
		this.port = port;
		this.product = product;
		this.connection = connection;
		this.communication = new HCICommunication(connection, connection.isTraceIO());
	}

	public void setLogin(Login login) {
		this.login = login;
	}

	/**
	 * Logs on with the login set before.
	 *
	 * @return 0 when the host accepted the log-on, else the host's return code
	 */
	public int connect() throws EccException {
		JsonObject args = new JsonObject();
		args.addProperty("user", login.getUserId()); //$NON-NLS-1$
		args.addProperty("auth", login.getAuthenticationString()); //$NON-NLS-1$
		args.addProperty("authType", login.getAuthenticationType()); //$NON-NLS-1$
		args.addProperty("newPassword", login.getNewPassword()); //$NON-NLS-1$
		args.addProperty("group", login.getGroup()); //$NON-NLS-1$
		args.addProperty("codePage", login.getCodePage()); //$NON-NLS-1$
		args.addProperty("product", product); //$NON-NLS-1$
		JsonObject answer = communication.transact("LOGON", args, null); //$NON-NLS-1$
		int rc = answer.get("rc").getAsInt(); //$NON-NLS-1$
		if (rc == 0) {
			userId = answer.getAsJsonObject("args").get("userId").getAsString(); //$NON-NLS-1$ //$NON-NLS-2$
			connected = true;
		} else {
			logger.error(answer.get("msg").getAsString()); //$NON-NLS-1$
		}
		return rc;
	}

	/**
	 * Logs off and closes the connection.
	 */
	public void disconnect(boolean force) throws EccException {
		try {
			if (connected && !connection.isClosed()) {
				communication.transact("LOGOFF", null, null); //$NON-NLS-1$
			}
		} finally {
			connected = false;
			connection.close();
		}
	}

	public HCICommunication getHciCommunication() {
		return communication;
	}

	/**
	 * @return the user id that the host logged on, upper case; null before connect
	 */
	public String getUserId() {
		return userId;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
