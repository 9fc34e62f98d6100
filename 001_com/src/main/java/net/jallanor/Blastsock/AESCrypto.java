/*
 * Symmetric AES helpers that hold a key and IV per instance. The constructor generates a random
 * 128-bit key and a random 16-byte IV; setAesKeyTotal can replace both from hex. encrypt and
 * decrypt use AES/CFB/NoPadding with that key and IV, so output length equals input length and
 * both sides must share the same key and IV. Both return null on failure. The static AES_Decode is
 * separate: it decrypts Base64 text with a Base64 key using the provider's default AES
 * transformation.
 */
package net.jallanor.Blastsock;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto {
	private static final String TAG = "AESCrypto";
	private KeyGenerator kgen;
	private SecretKey skey;
	private byte[] raw;
	private SecretKeySpec secretKeySpec;
	private IvParameterSpec ivParameterSpec;
	/**
	 * Only this array's length, 16 bytes, is read, to size the random IV in the constructor.
	 */
	private static byte[] iv = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};// Dummy IV

	public class InvalidHashException extends Exception {
		private static final long serialVersionUID = 1L;

		public InvalidHashException(String message) {
			super(message);
		}
	}

	public class InvalidHeaderException extends Exception {
		private static final long serialVersionUID = 1L;

		public InvalidHeaderException(String message) {
			super(message);
		}
	}

	public AESCrypto() throws Exception {

		kgen = KeyGenerator.getInstance("AES");
		kgen.init(128);
		skey = kgen.generateKey();
		raw = skey.getEncoded();

		secretKeySpec = new SecretKeySpec(raw, "AES");

		Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

		byte[] freshIv = new byte[iv.length];
		new SecureRandom().nextBytes(freshIv);
		ivParameterSpec = new IvParameterSpec(freshIv);

	}
	
	public static String AES_Decode(String encodedStr, String skey) throws Exception {  
        // Flag 0 is Base64.DEFAULT. The key must decode to 16, 24 or 32 bytes, or init throws;
        // every exception propagates to the caller.
        byte[] decodedMessage = Base64.decode(encodedStr, 0);  
        byte[] raw = Base64.decode(skey, 0);  
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");  
        Cipher cipher = Cipher.getInstance("AES");  
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);  
        byte[] decrypted = cipher.doFinal(decodedMessage);  
        // The plaintext bytes are turned into text with the platform default charset.
        return new String(decrypted);  
	}
	
	/**
	 * Expects at least 64 hex characters: the first 32 give the 16-byte key and the next 32 give
	 * the IV. A shorter string throws StringIndexOutOfBoundsException.
	 */
	public void setAesKeyTotal(String HexAesTotalKey) {
		String  HexAesKey = HexAesTotalKey.substring(0, 32);
		String  HexIV     = HexAesTotalKey.substring(32, 64);
		
		setAesKey(HexAesKey);
		setIV(HexIV);
	}

	private void setAesKey(String HexAesKey) {
		secretKeySpec = null;
		secretKeySpec = new SecretKeySpec( ByteUtils.toBytes(HexAesKey, 16), "AES");
	}
	
	private void setIV(String HexIV) {
		ivParameterSpec = null;
		ivParameterSpec = new IvParameterSpec( ByteUtils.toBytes(HexIV, 16) );
	}
	
	/**
	 * getHexAesKey and getHexIV return upper-case hex, in the form setAesKeyTotal reads, so their
	 * concatenation can be passed to it on another instance.
	 */
	public String getHexAesKey() {
		String AesKeyStr = ByteUtils.toHexString( secretKeySpec.getEncoded() );
		return AesKeyStr.toUpperCase();
	}
	
	public String getHexIV() {
		String IvStr = ByteUtils.toHexString( ivParameterSpec.getIV() );
		return IvStr.toUpperCase();
	}
	
	public byte[] encrypt(byte[] raw) {

		byte[] encrypted = null;
		
		try {

			ByteArrayOutputStream streamToEncrypt = new ByteArrayOutputStream();

			Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
			// The cipher is created and initialised on each call with the same key and IV, so no
			// cipher state carries over between calls. A 5-byte input gives 5 bytes of output
			// because CFB needs no padding.
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

			byte[] encryptedBytes = cipher.doFinal(raw);
			streamToEncrypt.write(encryptedBytes);
			encrypted = streamToEncrypt.toByteArray();
			streamToEncrypt.close();


		} catch (IOException e) {
			e.printStackTrace();

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		} catch (NoSuchPaddingException e) {

			e.printStackTrace();
		} catch (InvalidKeyException e) {

			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {

			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {

			e.printStackTrace();
		} catch (BadPaddingException e) {

			e.printStackTrace();
		}

		// Stays null if any listed exception was caught.
		return encrypted;
	}

	public byte[] decrypt(byte[] src) {

		byte[] decoded = null;

		try {
			ByteBuffer encrypted = ByteBuffer.wrap(src);
			encrypted.get(src);

			Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
			// Any failure, including the final catch-all for Exception, is logged and leaves the
			// result null.
			decoded = cipher.doFinal(src);

		} catch (NoSuchAlgorithmException e) {

			Log.e(TAG,e.toString());
		} catch (NoSuchPaddingException e) {

			Log.e(TAG,e.toString());
		} catch (InvalidKeyException e) {

			Log.e(TAG,e.toString());
		} catch (InvalidAlgorithmParameterException e) {

			Log.e(TAG,e.toString());
		} catch (IllegalBlockSizeException e) {

			Log.e(TAG,e.toString());
		} catch (BadPaddingException e) {

			Log.e(TAG,e.toString());

		} catch (Exception e) {
			Log.e(TAG,e.toString());

		}

		return decoded ;
	}
}
