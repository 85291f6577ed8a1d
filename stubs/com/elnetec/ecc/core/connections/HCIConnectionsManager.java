/*
 * Replacement library (stubs/): stands in for the maker's HCIConnectionsManager, which no
 * registry serves. Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ecc.core.connections;

import com.elnetec.ecc.core.configuration.HCIConfigurationProperties;
import com.elnetec.ecc.core.exceptions.EccException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens host connections and keeps them until closeAllConnections.
 */
public class HCIConnectionsManager {

	private static final List<HCIConnection> connections = new ArrayList<>();

	private HCIConnectionsManager() {
	}

	/**
	 * Opens a connection to host:port with the settings registered under the connection's name.
	 *
	 * @throws EccException when the host can't be reached
	 */
	public static synchronized HCIConnection createHCIConnection(String name, String host, int port)
			throws EccException {
		try {
			HCIConnection connection = new HCIConnection(name, host, port,
					HCIConfigurationProperties.getHCIConfiguration(name));
			connections.add(connection);
			return connection;
		} catch (IOException | IllegalArgumentException e) {
			throw new EccException("Cannot connect to " + host + ":" + port + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	public static synchronized void closeAllConnections() {
		for (HCIConnection connection : connections) {
			connection.close();
		}
		connections.clear();
	}
}
