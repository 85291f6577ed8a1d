/*
 * Turns parsed command-line options into one credential for the host connection: a user ID with a
 * password or, when no user ID is present, a certificate given directly or read from a keystore.
 * The constructor picks the authentication type and the raw string. getAuthenticationString then
 * encrypts the string only for the password type and returns certificates as stored. The setters
 * let callers build or override these values without an option processor.
 */
package com.elnetec.ispw.cli;

import com.elnetec.frameworks.hostservices.common.api.AuthenticationType;
import com.elnetec.frameworks.hostservices.crypto.CryptoFactory;
import com.elnetec.frameworks.hostservices.smartcard.core.utilities.X509CertificateUtilities;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Base64;

public class CliAuthenticationArguments {

    private String username;
    private String authenticationString;
    private AuthenticationType authType;

    public CliAuthenticationArguments() {
    }

    /**
     * Extracts authentication info from cliOptions.
     *
     * @param cliOptions Commandline options
     */
    public CliAuthenticationArguments(AbstractOptionProcessor cliOptions)
        throws KeyStoreException, CertificateEncodingException {

        username = cliOptions.getUsername();

        // A null user ID selects certificate authentication; an inline certificate string takes
        // precedence, and the keystore is read only when no certificate string was given.
        if (username == null) {
            authType = AuthenticationType.SMARTCARD;
            authenticationString = cliOptions.getCertificate();

            if (authenticationString == null) {
                setAuthenticationFromKeystore(cliOptions);
            }
        } else {
            authType = AuthenticationType.USERID_PASSWORD;
            authenticationString = cliOptions.getPassword();
        }
    }

    private void setAuthenticationFromKeystore(AbstractOptionProcessor cliOptions)
        throws KeyStoreException, CertificateEncodingException {

        String keyStoreName = cliOptions.getKeystoreOption();
        String keyStoreAlias = cliOptions.getCertificateAlias();
        String keyStorePassword = cliOptions.getKeystorePassword();

        X509CertificateUtilities x509Util = X509CertificateUtilities.getInstance();
        KeyStore ks = x509Util.loadKeyStore(keyStoreName, keyStorePassword);
        Certificate cert = ks.getCertificate(keyStoreAlias);

        // Stores the certificate found under the alias as Base64 text of its encoded bytes; the
        // keystore password option is passed to loadKeyStore as given, possibly null.
        authenticationString = Base64.getEncoder().encodeToString(cert.getEncoded());
    }

    /**
     * @return the username
     */
    public String getUsername() {
        // Callers get an empty string rather than null when no user ID was set, as on both
        // certificate paths.
        String returnUser = "";
        if (username != null) {
            returnUser = username;
        }
        return returnUser;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the password or certificate
     */
    public String getAuthenticationString() {
        String retString = authenticationString;
        // Encryption runs on every call rather than once in the constructor, so the field keeps
        // the plain password and setAuthenticationString can replace it.
        if (AuthenticationType.USERID_PASSWORD == authType) {
            retString = encryptPassword(authenticationString);
        }
        return retString;
    }

    private static String encryptPassword(String unencryptedPassword) {
        String encryptedPassword = null; // never return an unencrypted password
        if (unencryptedPassword != null) {
            try {
                 encryptedPassword = CryptoFactory.getInstance(1).encrypt(unencryptedPassword);
            }
            catch (Exception e) {
                // A failed encryption yields an empty string, while a null password stays null.
                encryptedPassword = ""; //$NON-NLS-1$
            }
        }
        return encryptedPassword;
    }

    /**
     * @param authenticationString the password or certificate to set
     */
    public void setAuthenticationString(String authenticationString) {
        this.authenticationString = authenticationString;
    }

    /**
     * @return the authType
     */
    public AuthenticationType getAuthType() {
        return authType;
    }

    /**
     * @param authType the authType to set
     */
    public void setAuthType(AuthenticationType authType) {
        this.authType = authType;
    }
}
