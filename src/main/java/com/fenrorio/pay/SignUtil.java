/*
 * Produces RSA signatures and MD5 digests as Base64 text through Base64Codec.
 */
package com.fenrorio.pay;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtil {

	/**
	 * 用于算法对应
	 */
	private static final String SHA1_ALGORITHM = "SHA1WithRSA";
	private static final String SHA256_ALGORITHM = "SHA256WithRSA";
	private static final String KEY_ALGORITHM = "RSA";
	private static final String CHARSET_NAME = "UTF-8";

	private static String signatureAlgorithm(boolean useSha256){
		return useSha256?SHA256_ALGORITHM:SHA1_ALGORITHM;
	}
	
	/**
	 * 签名
	 * @param content 待签名的内容
	 * @param keyBase64 商户的RSA私钥
	 * @param useSha256 如果要使用sha256的算法签名, true.
	 * @return 签名后的内容
	 */

	public static String sign(String content, String keyBase64, boolean useSha256) {

		try {
			// The key text is Base64 of a PKCS#8 private key. Any exception from parsing it or
			// signing is printed and turns into a null return.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(keyBase64));
			KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance(signatureAlgorithm(useSha256));
			signature.initSign(priKey);
			// Content is signed as its UTF-8 bytes, so the verifier must hash the same encoding.
			signature.update(content.getBytes(CHARSET_NAME));
			byte[] signed = signature.sign();
			return Base64Codec.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String md5(String content) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// A 16-byte digest is 128 bits, five full groups plus one leftover byte, so the result
			// is 24 characters ending in two '='.
			content = Base64Codec.encode(md5.digest(content.getBytes("utf-8")));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If hashing fails, the input is returned unchanged.
		return content;
	}
}
