/*
 * Replacement library (stubs/): stands in for the maker's IspwApplicationMapping, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.models;

import java.util.ArrayList;
import java.util.List;

/**
 * ispwconfig.yml: the connection, the stream/application the project maps to, and the folder
 * mappings. port and readWriteTimeout are -1 when not given.
 */
public class IspwApplicationMapping {
	private String host = "";
	private int port = -1;
	private String runtimeConfig = "";
	private String stream = "";
	private String application = "";
	private String subAppl = "";
	private String hostCodePage = "";
	private String encryptionProtocol = "";
	private int readWriteTimeout = -1;
	private String sandbox = "";
	private List<IspwPath> pathMappings = new ArrayList<>();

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

	public String getRuntimeConfig() {
		return runtimeConfig;
	}

	public void setRuntimeConfig(String runtimeConfig) {
		this.runtimeConfig = runtimeConfig;
	}

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getSubAppl() {
		return subAppl;
	}

	public void setSubAppl(String subAppl) {
		this.subAppl = subAppl;
	}

	public String getHostCodePage() {
		return hostCodePage;
	}

	public void setHostCodePage(String hostCodePage) {
		this.hostCodePage = hostCodePage;
	}

	public String getEncryptionProtocol() {
		return encryptionProtocol;
	}

	public void setEncryptionProtocol(String encryptionProtocol) {
		this.encryptionProtocol = encryptionProtocol;
	}

	public int getReadWriteTimeout() {
		return readWriteTimeout;
	}

	public void setReadWriteTimeout(int readWriteTimeout) {
		this.readWriteTimeout = readWriteTimeout;
	}

	public String getSandbox() {
		return sandbox;
	}

	public void setSandbox(String sandbox) {
		this.sandbox = sandbox;
	}

	public List<IspwPath> getPathMappings() {
		return pathMappings;
	}

	public void setPathMappings(List<IspwPath> pathMappings) {
		this.pathMappings = pathMappings;
	}
}
