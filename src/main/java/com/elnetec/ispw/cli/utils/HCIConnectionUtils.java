/*
 * Manages one host connection through the HCI library and answers license queries against it.
 * connect sets the trace level, re-registers the configuration from the connection arguments,
 * creates the connection, wraps it in an HCISystem and logs on. disconnect logs off, closes all
 * connections and unregisters the saved configuration. The connection and configuration live in
 * static fields, so checkLicense and checkAnyLicense only see the connection made by the most
 * recent connect.
 */
package com.elnetec.ispw.cli.utils;

import com.elnetec.ecc.core.configuration.HCIConfiguration;
import com.elnetec.ecc.core.configuration.HCIConfigurationProperties;
import com.elnetec.ecc.core.connections.HCIConnection;
import com.elnetec.ecc.core.connections.HCIConnectionsManager;
import com.elnetec.ecc.core.connections.HCISystem;
import com.elnetec.ecc.core.connections.Login;
import com.elnetec.ecc.core.connections.LoginFactory;
import com.elnetec.ecc.core.exceptions.EccException;
import com.elnetec.ispw.cli.CliAuthenticationArguments;
import com.elnetec.ispw.cli.CliConnectionArguments;
import com.elnetec.ispw.cli.resources.Messages;
import com.elnetec.ispw.wzzms.utils.GitToIspwUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//Methods dealing with HCI connections and license checks
public class HCIConnectionUtils {	
	private static final Logger m_logger = LoggerFactory.getLogger(HCIConnectionUtils.class);
	
	// Licence keys
	public static final String PROGRAM_ANALYSIS_LICENSE_KEY = "licT-program";
	public static final String ENTERPRISE_DATA_LICENSE_KEY = "cw-eprise";
	public static final String TOTAL_TEST_LICENSE_KEY = "licT-totltest";

    /**
     * Assigned only by a successful createConnection. A failed creation leaves the earlier value,
     * which is null before any connect.
     */
    private static HCIConnection hciConnection;
    /**
     * The configuration registered by the last connect; disconnect unregisters it.
     */
    private static HCIConfiguration savedConfig;

    private HCIConnectionUtils() {}    

    private static boolean logon(HCISystem hciSystem, CliAuthenticationArguments authArgs, String codePage) throws Exception {
    	boolean isConnected = false;
		// The login is attached to the system before connect() so the connection uses these
		// credentials and the given code page.
		Login login = LoginFactory.createLoginFromStringValues(authArgs.getUsername(), authArgs.getAuthenticationString(),
																codePage, "", "", authArgs.getAuthType().toString(), null);
		hciSystem.setLogin(login);
		// A connect() result of 0 counts as success. Any other value makes logon return false,
		// which connect turns into an exception.
		if (hciSystem.connect() == 0) {
			isConnected = true;
		}

		return isConnected;
    }

    private static boolean logoff(HCISystem hciSystem) {
            try {
                // A disconnect failure is logged and reported as false instead of thrown, so
                // disconnect still goes on to close connections and unregister the configuration.
                hciSystem.disconnect(true);
            } catch (Exception e) {
                m_logger.error(Messages.msg_hci_disconnect_failed, e);
                return false;
            }
        return true;
    }

    private static boolean createConnection(String connectionName, String connectionHost, int connectionPort) {
        boolean bCreated = false;

        try {
            hciConnection = HCIConnectionsManager.createHCIConnection(connectionName, connectionHost, connectionPort);
            bCreated = true;
        }
        catch (Exception exc) {
        	// With debug logging enabled, the exception is logged with the message; otherwise only
        	// the message is logged. Either way the method returns false.
        	if (m_logger.isDebugEnabled()) {
        		m_logger.debug(Messages.msg_hci_add_connection_failed, exc);
        	}
        	else {
        		m_logger.error(Messages.msg_hci_add_connection_failed);
        	}
        }
        return bCreated;
    }
    
    public static HCISystem connect(CliAuthenticationArguments authArgs, CliConnectionArguments connectionArgs) throws Exception {
    	HCISystem hciSystem = null;
    	HCIConfiguration hciConfig = connectionArgs.getConnectionConfiguration();

    	// Trace IO is 1 only in ISPW debug mode and 0 otherwise, and is set before the
    	// configuration is registered below.
    	if (GitToIspwUtils.isIspwDebugMode()) {
    		hciConfig.setTraceIO(1);
     	}
    	else {
    		hciConfig.setTraceIO(0);
    	}
    	HCIConfigurationProperties.removeHCIConfiguration(hciConfig);
    	HCIConfigurationProperties.addHCIConfiguration(hciConfig);
    	// Kept so disconnect can unregister this configuration later.
    	savedConfig = hciConfig;
    	boolean created = createConnection(connectionArgs.getConnectionName(), connectionArgs.getHost(), connectionArgs.getPort());   
        // If creation failed, no logon is attempted and null is returned without an exception, so
        // callers must check for null.
        if (created) {
			hciSystem = new HCISystem(hciConnection.getName(), hciConnection.getHost(), hciConnection.getPort(),
					"TopazCli", hciConnection);
			// A failed logon throws the login-failed message. The connection created above stays
			// open until disconnect is called.
			if (!logon(hciSystem, authArgs, connectionArgs.getCodePage())) {
				throw new Exception(Messages.msg_login_failed);
			}
        }
        
        return hciSystem;
    }
    
    public static void disconnect(HCISystem hciSystem) {
    	if (hciSystem != null) {
    		logoff(hciSystem);
    	}
    	// Closes every connection the manager holds, and runs even when hciSystem is null.
    	HCIConnectionsManager.closeAllConnections();
    	if (savedConfig != null) {
    		try {
    			HCIConfigurationProperties.removeHCIConfiguration(savedConfig);
    		} catch (EccException e) {
                m_logger.error(Messages.msg_hci_add_connection_failed, e);

    		}
    	}
    }
    
    /**
     * Synchronized on the class. Returns false when no connection has been created.
     */
    public static synchronized boolean checkLicense(String licenseKey) throws EccException {
        boolean isLicensed = false;

		if (hciConnection != null) {
			isLicensed = hciConnection.isLicensed(licenseKey, false);
		}
   
        return isLicensed;
    }
    
    public static synchronized boolean checkAnyLicense(String[] licenseKeys) throws EccException {
        boolean isLicensed = false;

        // Checks keys in order and stops at the first licensed one. For example, with {"a","b"}
        // where only "a" is licensed, there is one check and the result is true. An empty array
        // returns false.
        for (String licenseKey : licenseKeys)
       	 {
            isLicensed = checkLicense(licenseKey);
            if (isLicensed)
            {
         	   break;
            }
       	 }
   
        return isLicensed;
    }
}
