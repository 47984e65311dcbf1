/*
 * Encrypts text with AES under a key derived from a passphrase and returns the ciphertext as
 * uppercase hex. The passphrase bytes seed a SHA1PRNG SecureRandom, which feeds a 256-bit
 * KeyGenerator. The resulting key bytes go to encryptBytes, and encryptHex hex-encodes its output.
 */
package app.residual;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
	public static String encryptHex(String key, String content) {
		byte[] bytes = encryptBytes(deriveKey(key.getBytes()),
				content.getBytes());
		// Any encryption failure gives an empty string rather than null.
		if (bytes == null) {
			return "";
		}
		char[] temp = "0123456789ABCDEF".toCharArray();
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int a = 0; a < bytes.length; a++) {
			// The mask drops sign extension: byte 0xA7 (-89) shifts to -6, which masks to 10 for
			// 'A', and -89 & 0x0f gives 7, so the pair is A7.
			sb.append(temp[bytes[a] >> 4 & 0x0f]);
			sb.append(temp[bytes[a] & 0x0f]);
		}
		return sb.toString();
	}

	private static byte[] deriveKey(byte[] seed) {
		KeyGenerator generator = null;
		SecureRandom random = null;
		try {
			generator = KeyGenerator.getInstance("AES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			// The provider is chosen by SDK level, and the three branches cover every level.
			// random stays null only if a lookup throws, and setSeed then throws
			// NullPointerException.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				random = SecureRandom.getInstance("SHA1PRNG");
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				random = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
			}
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			e.printStackTrace();
		}
		random.setSeed(seed);
		generator.init(256, random);
		return generator.generateKey().getEncoded();
	}

	private static byte[] encryptBytes(byte[] keyBytes, byte[] content) {
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("AES");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		}
		try {
			// Mode 1 is Cipher.ENCRYPT_MODE.
			cipher.init(1, key);
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] result = cipher.doFinal(content);
			return result;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

}
