/*
 * 3DES encryption of strings into lowercase hex with a fixed key. encrypt lazily creates one
 * shared instance, whose constructor builds the Cipher and SecretKey once. encode reinitialises
 * the cipher on every call and hex-encodes the UTF-8 ciphertext. Null input gives "".
 */
package com.pingan.shakepay.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加密
 */
public final class TripleDesEncryptor {
	private static TripleDesEncryptor instance = null;
	private static final String PASSWORD_CRYPT_KEY = "SAMPLE-3DES-KEY-PLACEHOLDER"; //密钥

	private Cipher cipher = null; // 加密解密类
	private SecretKey secretKey = null; // 密钥

	private TripleDesEncryptor() {
		try {
			// "DESede" alone uses the provider's default mode and padding.
			cipher = Cipher.getInstance("DESede"); // 生成Cipher实例
			// 设置密钥
			byte[] keyBytes = PASSWORD_CRYPT_KEY.getBytes();
			DESedeKeySpec desKeySpec = new DESedeKeySpec(keyBytes);
			secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(
					desKeySpec);
		} catch (Exception ex) {
			String log = "Exception:" + ex;
		}
	}

	public static String encrypt(String plainText) {

		if (plainText == null) {
			return "";
		} else if (instance == null) {
			instance = new TripleDesEncryptor();
		}

		return instance.encode(plainText);
	}

	/**
	 * 进行加密操作，返回十六进制字符串，失败时返回null
	 */
	private String encode(String str) {
		final String error = null;

		try {
			// 初始化
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);

			// 进行加密
			byte[] utf8 = str.getBytes("UTF-8");
			byte[] encbyte = cipher.doFinal(utf8);

			String result = "";
			// Each byte becomes two hex digits: 0x0A gives 0xFFFFFF0A, then "ffffff0a", then "0a".
			// The OR fills the upper bytes so toHexString always returns eight characters.
			for (int i = 0; i < encbyte.length; i++) {
				result = result
						+ Integer.toHexString((encbyte[i] & 0xFFF) | 0xFFFFFF00)
								.substring(6);
			} // end for
			return result;

		} catch (Exception ex) {
			String log = "Exception:" + ex;
			return error;
		}
	}
}
