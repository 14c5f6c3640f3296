/*
 * Encrypts UTF-8 text with AES/ECB/PKCS5Padding and returns lowercase hex via ResourceTool.toHex;
 * the key's UTF-8 bytes must number 16, 24 or 32, or init throws.
 */
package com.velvovio.unicomminismspay;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	// 用 16 位密钥做 AES 加密，结果为十六进制文本
	public static String encryptData(String key, String data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return ResourceTool.toHex(cipher.doFinal(data.getBytes("UTF-8")));
	}
}
