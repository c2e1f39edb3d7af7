/*
 * Checks SignUtil's RSA signing and MD5 helper and Base64Codec, using a key pair generated on each
 * run. Signatures must verify under the public key with the JDK's own Signature. The codec must
 * give standard Base64 and round-trip every byte value.
 */
package com.fenrorio.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class SignUtilTest {

    @Test
    public void signsWithSha1OrSha256AndThePublicKeyVerifies() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded gives the private key in PKCS#8 form, so sign takes a Base64 PKCS#8 key.
        String key = Base64Codec.encode(pair.getPrivate().getEncoded());
        String content = "app_id=2016&biz_content={\"total_amount\":\"0.01\"}&charset=utf-8";
        for (boolean sha256 : new boolean[]{false, true}) {
            Signature verifier = Signature.getInstance(sha256 ? "SHA256WithRSA" : "SHA1WithRSA");
            verifier.initVerify(pair.getPublic());
            verifier.update(content.getBytes(StandardCharsets.UTF_8));
            // The flag chooses SHA-256 over SHA-1, and the verifier's algorithm is matched to it.
            assertTrue(verifier.verify(Base64Codec.decode(SignUtil.sign(content, key, sha256))));
        }
        // A key string that cannot be read as a key makes sign return null rather than throw.
        assertNull(SignUtil.sign(content, "bm90IGEga2V5", true));
    }

    @Test
    public void md5AndBase64GiveTheStandardValues() {
        // md5 returns the 16-byte digest as Base64, 24 characters with padding, not as hex.
        assertEquals("kAFQmDzST7DWlj99KOF/cg==", SignUtil.md5("abc"));
        assertEquals("aGVsbG8=", Base64Codec.encode("hello".getBytes(StandardCharsets.UTF_8)));
        assertEquals("aGk=", Base64Codec.encode("hi".getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals("hello world".getBytes(StandardCharsets.UTF_8), Base64Codec.decode("aGVsbG8gd29ybGQ="));
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        // All 256 byte values, negative bytes included, must survive encoding and then decoding.
        assertArrayEquals(all, Base64Codec.decode(Base64Codec.encode(all)));
    }
}
