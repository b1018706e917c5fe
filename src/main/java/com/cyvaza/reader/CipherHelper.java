package com.cyvaza.reader;

import com.cyvaza.reader.ui.PreferencesManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import java.util.Base64;

/**
 * A helper class for encrypting and decrypting password strings
 */
public final class CipherHelper {
	
	/** the key specification */
	private KeySpec ks;
	
	/** the key factory */
	private SecretKeyFactory skf;
	
	/** the java cipher */
	private Cipher cipher;
	
	/** the singleton instance */
	private static CipherHelper instance = null;
	
	/** The key text */
	private String keyText = "CHANGE_ME_ENCRYPTION_KEY_PLACEHOLDER";
	
	/** The algorithm */
	private String algorithm = "DES";
	
	
	/**
	 * Creates the key specification, key factory and cipher.
	 */
	public CipherHelper() {
		
		if (keyText.trim().length() < 24) {
			System.out.println("encryption key was less than 24 characters");
		}

		try {
			byte[] keyAsBytes = keyText.getBytes("UTF8");
			/* create the key spec */
			if (algorithm.equals("DESede")) {
				ks = new DESedeKeySpec(keyAsBytes);				
			} else if (algorithm.equals("DES")) {
				ks = new DESKeySpec(keyAsBytes);				
			} else {
				throw new IllegalArgumentException("Encryption scheme not supported: "
						+ algorithm);
			}
			skf = SecretKeyFactory.getInstance(algorithm);
			cipher = Cipher.getInstance(algorithm);		
			
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an instance of the cipher helper
	 * @return CipherHelper
	 */
	public static CipherHelper getInstance() {
		if (instance == null) {
			instance = new CipherHelper();
		}
		return instance;
	}
	
	/**
	 * Returns the absolute path of the data directory
	 * @return String
	 */
	public static String getDataDir() {
		String path = PreferencesManager.getInstance().store.getString("data.dir");
		if (path.equals("")) {
			File f = new File(".");
			String cyvazaDir = "";
			try {
				cyvazaDir = f.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
			}				
			path = cyvazaDir + File.separator + "data" + File.separator;
		}
		return path;
	}
	
	/**
	 * Returns the absolute path of the cache directory
	 * @return String
	 */
	public static String getCacheDir() {
		String path = PreferencesManager.getInstance().store.getString("data.cachedir");
		if (path.equals("")) {
			File f = new File(".");
			String cyvazaDir = "";
			try {
				cyvazaDir = f.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
			}				
			path = cyvazaDir + File.separator + "data" + File.separator + "cache" + File.separator;			
		}
		return path;
	}
	
	/**
	 * Encrypts a string and returns it Base64 encoded, or null on failure
	 * @param unencryptedString the string to encrypt
	 * @return String
	 */
	public final String encrypt(String unencryptedString) {
		String encryptedValue = null;
		if ((unencryptedString == null) || (unencryptedString.trim().length() == 0)) {
			throw new IllegalArgumentException("unencrypted string was null or empty");
		}
		try {
			SecretKey key = skf.generateSecret(ks);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] cleartext = unencryptedString.getBytes("UTF8");
			byte[] ciphertext = cipher.doFinal(cleartext);

			encryptedValue = Base64.getMimeEncoder().encodeToString(ciphertext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedValue;
	}
	
	/**
	 * Decrypts a Base64 encoded encrypted string, or returns null on failure
	 * @param encryptedString the encrypted String
	 * @return String
	 */
	public final String decrypt(String encryptedString) {
		String decryptedValue = null;
		if ((encryptedString == null) || (encryptedString.trim().length() <= 0)) {
			throw new IllegalArgumentException("encrypted string was null or empty");
		}

		try {
			SecretKey key = skf.generateSecret(ks);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] ciphertext = Base64.getMimeDecoder().decode(encryptedString);
			byte[] cleartext = cipher.doFinal(ciphertext);
			
			decryptedValue = bytesToString(cleartext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedValue;
	}
	
	/**
	 * Converts a byte array to a String, read as UTF-8 as encrypt writes it
	 * @param bytes
	 * @return String
	 * @throws UnsupportedEncodingException
	 */
	private static String bytesToString(byte[] bytes) throws UnsupportedEncodingException {
		return new String(bytes, "UTF8");
	}
}
