/*
 * Replacement library (stubs/): stands in for the maker's HCIConnection, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ecc.core.connections;

import com.elnetec.ecc.core.communications.HCICommunication;
import com.elnetec.ecc.core.configuration.HCIConfiguration;
import com.elnetec.ecc.core.exceptions.EccException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

import com.google.gson.JsonObject;

/**
 * An open TCP connection to the host. Requests and answers travel as one line of JSON each.
 * A configuration with a secure protocol opens a TLS socket of that protocol.
 */
public class HCIConnection {

	private final String name;
	private final String host;
	private final int port;
	private final boolean traceIO;
	private final Socket socket;
	private final BufferedReader reader;
	private final Writer writer;

	HCIConnection(String name, String host, int port, HCIConfiguration configuration) throws IOException {
		this.name = name;
		this.host = host;
		this.port = port;
		this.traceIO = configuration != null && configuration.getTraceIO() == 1;
		Socket aSocket;
		if (configuration != null && configuration.isSecureConnection()) {
			try {
				SSLContext context = SSLContext.getInstance(configuration.getProtocol());
				context.init(null, null, null);
				aSocket = context.getSocketFactory().createSocket();
			} catch (Exception e) {
				throw new IOException(e.getMessage(), e);
			}
		} else {
			aSocket = new Socket();
		}
		aSocket.connect(new InetSocketAddress(host, port));
		if (configuration != null && configuration.getReadTimeout() > 0) {
			aSocket.setSoTimeout(configuration.getReadTimeout() * 1000);
		}
		this.socket = aSocket;
		this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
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

	boolean isTraceIO() {
		return traceIO;
	}

	/**
	 * Sends one request line and reads the answer line.
	 */
	public synchronized String exchange(String request) throws IOException {
		writer.write(request);
		writer.write('\n');
		writer.flush();
		String answer = reader.readLine();
		if (answer == null) {
			throw new IOException("The host " + host + ":" + port + " closed the connection"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return answer;
	}

	/**
	 * Asks the host whether this connection is licensed for the given product key.
	 */
	public boolean isLicensed(String licenseKey, boolean quiet) throws EccException {
		JsonObject args = new JsonObject();
		args.addProperty("key", licenseKey); //$NON-NLS-1$
		JsonObject answer = new HCICommunication(this).transact("LICENSE", args, null); //$NON-NLS-1$
		return answer.get("rc").getAsInt() == 0; //$NON-NLS-1$
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// the connection is gone either way
		}
	}

	boolean isClosed() {
		return socket.isClosed();
	}
}
