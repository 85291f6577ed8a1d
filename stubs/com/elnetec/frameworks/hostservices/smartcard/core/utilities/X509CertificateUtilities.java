/*
 * Replacement library (stubs/): stands in for the maker's X509CertificateUtilities, which no
 * registry serves. Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.smartcard.core.utilities;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;

public class X509CertificateUtilities {

	private static final X509CertificateUtilities instance = new X509CertificateUtilities();

	private X509CertificateUtilities() {
	}

	public static X509CertificateUtilities getInstance() {
		return instance;
	}

	/**
	 * Loads a keystore file of any type the JDK knows (PKCS12, JKS) with its password.
	 */
	public KeyStore loadKeyStore(String keyStoreFile, String password) throws KeyStoreException {
		try {
			return KeyStore.getInstance(new File(keyStoreFile), password == null ? null : password.toCharArray());
		} catch (IOException | GeneralSecurityException | NullPointerException e) {
			throw new KeyStoreException("Cannot load the keystore " + keyStoreFile + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
