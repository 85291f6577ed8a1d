/*
 * Replacement library (stubs/): stands in for the maker's HCIConfiguration, which no registry
 * serves. Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ecc.core.configuration;

/**
 * The settings of one host connection, registered under its description (the connection name).
 */
public class HCIConfiguration {

	private String description = ""; //$NON-NLS-1$
	private String host = ""; //$NON-NLS-1$
	private int port;
	private String protocol = "None"; //$NON-NLS-1$
	private boolean secureConnection;
	/** seconds; 0 waits without limit */
	private int readTimeout;
	private int traceIO;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public boolean isSecureConnection() {
		return secureConnection;
	}

	public void setSecureConnection(boolean secureConnection) {
		this.secureConnection = secureConnection;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getTraceIO() {
		return traceIO;
	}

	public void setTraceIO(int traceIO) {
		this.traceIO = traceIO;
	}
}
