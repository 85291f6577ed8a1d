package com.elnetec.ispw.cli;

import com.elnetec.ecc.core.configuration.HCIConfiguration;

import org.apache.commons.lang.StringUtils;

/**
 * Connection settings copied from the parsed options and turned into an HCIConfiguration by
 * getConnectionConfiguration.
 */
public class CliConnectionArguments {

    private String host;
    private int port;
    private String protocol;
    private String codePage;
    private int timeout;
    private String connectionName;

    public static final int DEFAULT_CONNECTION_TIMEOUT = 60;

    public CliConnectionArguments() {
    }

    public CliConnectionArguments(AbstractOptionProcessor cliOptions) {
        host = cliOptions.getHost();
        port = cliOptions.getPort();
        protocol = getOptionsProtocol(cliOptions.getProtocol());
        // The raw -code value, which can be null; no default is applied here, unlike
        // getCodePageWithDefault.
        codePage = cliOptions.getCodePage();
        timeout = cliOptions.getTimeout();
    }

    /**
     * "none" in any case becomes "None". Every other value, including null, passes through
     * unchanged.
     */
    private String getOptionsProtocol(String protocolArg) {
        // make sure NONE (ignore case) is mapped to None protocol
        if ("NONE".equalsIgnoreCase(protocolArg)){
            protocolArg = "None";
        }
        return protocolArg;
    }
    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the protocol
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * @param protocolArg the protocol to set
     */
    public void setProtocol(String protocolArg) {
        this.protocol = getOptionsProtocol(protocolArg);
    }

    /**
     * @return the codePage
     */
    public String getCodePage() {
        return codePage;
    }

    /**
     * @param codePage the codePage to set
     */
    public void setCodePage(String codePage) {
        this.codePage = codePage;
    }

    /**
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @param timeout timeout to set
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * @return the connectionName
     */
    public String getConnectionName() {
        return connectionName;
    }

    /**
     * @param connectionName the connectionName to set
     */
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public HCIConfiguration getConnectionConfiguration() {
        HCIConfiguration hciConfig = new HCIConfiguration();

        hciConfig.setDescription(connectionName);
        hciConfig.setHost(host);
        hciConfig.setPort(port);
        setHciConfigProtocol(hciConfig, protocol);
        // The timeout is multiplied by 60, so a timeout of 2 gives a read timeout of 120.
        hciConfig.setReadTimeout(timeout * DEFAULT_CONNECTION_TIMEOUT);
        hciConfig.setTraceIO(1); // enable I/O tracing

        return hciConfig;
    }

    /**
     * A null or blank protocol leaves the protocol and the secure flag as they are. Any protocol
     * other than "none" (in any case) marks the connection secure.
     */
    private static void setHciConfigProtocol(HCIConfiguration hciConfig, String protocolValue) {
        String protocol = StringUtils.trimToNull(protocolValue);
        if (protocol != null) {
            hciConfig.setProtocol(protocol);
            hciConfig.setSecureConnection(!("none".equalsIgnoreCase(protocol)));
        }
    }

}
