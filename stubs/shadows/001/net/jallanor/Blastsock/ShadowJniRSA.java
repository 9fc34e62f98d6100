// Stands in for the native RSA library ("crypt") behind JniRSA, with the JDK's RSA (PKCS#1 v1.5).
// Keys and ciphertexts are hex text, sized to what JBlastSock sends and reads for 1024-bit keys:
//   RSAKeyGenerater(n) -> "<modulus n/4 hex><public exponent 64 hex>##<modulus n/4 hex><private exponent n/4 hex>"
//   (the public part is 320 chars; JniRSA.setPubkey adds the space that makes the 321 bytes sent)
//   RSAEncrypt -> ciphertext as n/4 hex chars plus one space (the 257 bytes the client reads); both sides trim.
package net.jallanor.Blastsock;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@Implements(JniRSA.class)
@DoNotInstrument
public class ShadowJniRSA {
	private static String hex(BigInteger v, int width) {
		return String.format("%0" + width + "x", v);
	}

	private static String rsa(int mode, Key key, byte[] in) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(mode, key);
			byte[] out = c.doFinal(in);
			return mode == Cipher.ENCRYPT_MODE ? hex(new BigInteger(1, out), out.length * 2) + " " : new String(out);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Implementation
	protected String RSAKeyGenerater(int n) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(n);
		java.security.KeyPair kp = g.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
		RSAPrivateKey pri = (RSAPrivateKey) kp.getPrivate();
		return hex(pub.getModulus(), n / 4) + hex(pub.getPublicExponent(), 64) + "##"
				+ hex(pri.getModulus(), n / 4) + hex(pri.getPrivateExponent(), n / 4);
	}

	@Implementation
	protected String RSAEncrypt(String publicKey, String message) throws Exception {
		String k = publicKey.trim();
		int m = k.length() - 64;
		Key key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
				new BigInteger(k.substring(0, m), 16), new BigInteger(k.substring(m), 16)));
		return rsa(Cipher.ENCRYPT_MODE, key, message.getBytes());
	}

	@Implementation
	protected String RSADecrypt(String privateKey, String cipherText) throws Exception {
		String k = privateKey.trim(), c = cipherText.trim();
		Key key = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(
				new BigInteger(k.substring(0, k.length() / 2), 16), new BigInteger(k.substring(k.length() / 2), 16)));
		return rsa(Cipher.DECRYPT_MODE, key, ByteUtils.toBytes(c, 16));
	}
}
