/*
 * Turns a text into the lowercase hex MD5 of its UTF-8 bytes, so the same password always gives
 * the same 32-character string; the account tests compare the server's stored PassWord with this
 * output.
 */
package com.util;

import java.security.MessageDigest;

/**
 * 密码编码：登录、注册、重置密码都用它，结果一致
 */
public final class PasswordEncoder {

	/**
	 * 文本的 MD5（UTF-8，32位小写十六进制）；null 按空串处理
	 */
	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0–255 so %02x prints exactly two
				// digits, e.g. byte −1 becomes "ff".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			// Java platforms must provide MD5 and UTF-8, so this wraps the checked exceptions as
			// unchecked rather than expecting them.
			throw new IllegalStateException(e);
		}
	}
}
