package net.jallanor.Blastsock;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/*
 * rsa공개키, 개인키 생성 및 RSA/AES 암복호화 클래스
 * RSA_Init()를 호출해야지만 rsa키 생성된다.
 */
public class JallanorCrypto {
	private static final String TAG = "JallanorCrypto";
	
	private JniRSA m_rsa;
	private AESCrypto m_aes;
	
	
	public JallanorCrypto() throws Exception{
		m_aes = new AESCrypto();
		m_rsa = new JniRSA();
	}
	
	
	/*
	* rsa public, private key 생성
	*/
	public void RSA_Init() {
		m_rsa.initRSAKey();
	}
	
	/*
	키 get 함수
	RSAKeyGenerater()에서 생성된 키
	RSA_Init()함수가 호출되어야함
	*/
	public String GetRSAPublicKey() {return m_rsa.getPubkey();}
	public String GetRSAPrivateKey() {return m_rsa.getPrikey();}
	

	/************************RSA 암복호화기 *****************************/
	/**
	 *  개인키로 RSA 암호화 시킨 chiper문자열을 복호화
	 *  @param String CipherText 키를 암호화시킨 cipher문자열
	 *  @Return  plain text 
	 */
	public String RsaDecrypt(String privateKey , String CipherText) {
		String plainText = m_rsa.RSADecrypt(privateKey, CipherText);
		return plainText;
	}
	
	/**
	 *  rsa공개키로 평문을 암호화
	 *  @param String message 암호화할 평문
	 *  @Return String Cipher text
	 */
	public String RsaEncrypt(String publicKey, String message) {
		String CiperText = m_rsa.RSAEncrypt(publicKey, message);
		return CiperText;
	}	
	
	/************************* AES 암복호화기 설정*********************************/
	
	/**
	 * AES 복호화
	 * @param byte[] cipherText 암호화된 데이터
	 * @return byte[] 복호화된 평문
	 */
	public byte[] AesDecrypt(byte[] CipherText) {
		return m_aes.decrypt(CipherText);
	}
	
	/**
	 * AES 암호화
	 * @param byte[] plainText 암호화할 평문
	 * @return byte[] 암호화된 데이터
	 */
	public byte[] AesEncrypt(byte[] plainText) {
		return m_aes.encrypt(plainText);
	}
	
	
	/**
	 * AES KEY 얻는다
	 * key와 IV(Initialization Vector)를 붙여서 반환
	 * [server]
	 * @return aesKey 문자열 key+iv 
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException 
	 * @throws InvalidKeyException 
	 */
	public String getAesKey() throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		return m_aes.getHexAesKey() + m_aes.getHexIV();
	}
	
	/**
	 * AES KEY 전체를 설정 
	 * key와 IV(Initialization Vector)이 포함됨
	 * [client]
	 */
	public void setAesKey(String strKey) {
		 m_aes.setAesKeyTotal(strKey);
	}
}
