/*
 * Encrypts and decrypts with AES in CBC mode and PKCS5 padding, using the IV held in ivBytes on
 * every call. The string methods use crown_key as the key and carry the ciphertext as Base64 text.
 * The file methods take the key bytes from a password the caller passes and stream one file into
 * another through crypt. Each call builds its own Cipher, so the only state the calls share is
 * ivBytes and crown_key.
 */
package com.dalsavik.membership.utils;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher
{
	/**
	 * Every method reads this as its CBC IV; AES needs exactly 16 bytes here, or init throws
	 * InvalidAlgorithmParameterException.
	 */
	public static byte[] ivBytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	/**
	 * Its UTF-8 bytes become the AES key, so there must be 16, 24 or 32 of them; 32 bytes gives
	 * AES-256.
	 */
	private static String crown_key = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";

	/**
	 * Package-private access to the key string that AES_Encode and AES_Decode use.
	 */
	static String crownKey() {
		return crown_key;
	}

	/**
	 * Encrypts the UTF-8 bytes of str and returns Base64 with DEFAULT flags, which breaks lines
	 * every 76 characters and ends with a newline. Errors from init and doFinal are caught and
	 * give null, but NoSuchAlgorithmException from getInstance still propagates.
	 */
	public static String AES_Encode(String str) throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] textBytes = str.getBytes("UTF-8");
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec newKey = new SecretKeySpec(crown_key.getBytes("UTF-8"), "AES");
		Cipher cipher = null;
		String encoded = null;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

			encoded = Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);
		} catch (NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
			// encryption failure yields null
		}
		return encoded;
	}

	/**
	 * Reverses AES_Encode: DEFAULT decoding accepts its line breaks, then it decrypts with the
	 * same key and IV and reads UTF-8. Nothing is caught, so a wrong key or altered input surfaces
	 * as BadPaddingException or IllegalBlockSizeException.
	 */
	public static String AES_Decode(String str) throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] textBytes = Base64.decode(str, Base64.DEFAULT);
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec newKey = new SecretKeySpec(crown_key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
		return new String(cipher.doFinal(textBytes), "UTF-8");
	}

	public static void encrypt(File src, File dst, String password) throws Exception {
		crypt(Cipher.ENCRYPT_MODE, src, dst, password);
	}

	public static void decrypt(File src, File dst, String password) throws Exception {
		crypt(Cipher.DECRYPT_MODE, src, dst, password);
	}

	/**
	 * Streams src through one cipher into dst in 1024-byte chunks. Because the UTF-8 bytes of
	 * password are used directly as the key, they must number 16, 24 or 32, or init throws before
	 * either file is opened.
	 */
	private static void crypt(int mode, File src, File dst, String password) throws Exception {
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec newKey = new SecretKeySpec(password.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, newKey, ivSpec);

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dst));
			byte[] buffer = new byte[1024];
			while (true) {
				int read = in.read(buffer);
				if (read == -1) {
					break;
				}
				// update holds back any partial block until more input or doFinal arrives, so it
				// can write fewer bytes than were read.
				out.write(cipher.update(buffer, 0, read));
			}
			// Must come after the loop: it adds the padded last block when encrypting and strips
			// the padding when decrypting, and without it the file is cut short.
			out.write(cipher.doFinal());
		} finally {
			// out is closed first so its buffer is flushed. A close error is ignored so that in
			// still gets closed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
