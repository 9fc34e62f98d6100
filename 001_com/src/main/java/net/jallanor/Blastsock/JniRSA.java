package net.jallanor.Blastsock;

import android.util.Log;

import java.util.StringTokenizer;

public class JniRSA {
	private static final String TAG = "JniRSA";
	
	static {
		System.loadLibrary("crypt");
	}
	
	private static String pubkey = "";
	private static String prikey = "";

	public String getPubkey() {
		return pubkey;
	}

	public void setPubkey(String pubkey) {
		JniRSA.pubkey = pubkey + " ";
	}

	public String getPrikey() {
		return prikey;
	}

	public void setPrikey(String prikey) {
		JniRSA.prikey = prikey;
	}
	
	
	/**
	 * native method로 1024 bit key를 생성 
	 */
	public void initRSAKey() {
		try {
			String keys = RSAKeyGenerater(1024);
			StringTokenizer	tokens = new StringTokenizer(keys, "##");
		
			setPubkey(tokens.nextToken());
			setPrikey(tokens.nextToken());
		} catch (Exception e) {
			Log.e("JniRSA" , e.toString());
		}
	}
	
	/**
	 * 평문을 암호화하여 cipher text리턴
	 * @return String cipher text
	 */
	public native String RSAEncrypt(String publicKey, String message);
	
	/**
	 * cipher text를 해석하여 plain text 리턴
	 * @return String plain text
	 */
	public native String RSADecrypt(String privateKey, String cipherText);
	
	/**
	 * @return String 공개키와 개인키를 "##"로 구분하여 함께 리턴
	 */
	public native String RSAKeyGenerater(int n);

}
