/*
 * Replacement library (stubs/): stands in for the maker's CryptoFactory, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.frameworks.hostservices.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a password for the host log-on with AES/GCM under the key that the host shares, so that
 * no password travels in clear text. The text is Base64 of the 12-byte nonce and the cipher text.
 */
public class CryptoFactory {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding"; //$NON-NLS-1$
	private static final int NONCE_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private final SecretKeySpec key;

	private CryptoFactory(int version) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256") //$NON-NLS-1$
				.digest(("host-logon-key-" + version).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		key = new SecretKeySpec(digest, "AES"); //$NON-NLS-1$
	}

	/**
	 * @param version the key version that the host expects
	 */
	public static CryptoFactory getInstance(int version) throws GeneralSecurityException {
		return new CryptoFactory(version);
	}

	public String encrypt(String text) throws GeneralSecurityException {
		byte[] nonce = new byte[NONCE_LENGTH];
		new SecureRandom().nextBytes(nonce);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, nonce));
		byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] all = new byte[NONCE_LENGTH + sealed.length];
		System.arraycopy(nonce, 0, all, 0, NONCE_LENGTH);
		System.arraycopy(sealed, 0, all, NONCE_LENGTH, sealed.length);
		return Base64.getEncoder().encodeToString(all);
	}

	public String decrypt(String encrypted) throws GeneralSecurityException {
		byte[] all = Base64.getDecoder().decode(encrypted);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, all, 0, NONCE_LENGTH));
		return new String(cipher.doFinal(all, NONCE_LENGTH, all.length - NONCE_LENGTH), StandardCharsets.UTF_8);
	}
}
