/*
 * Wraps one TCP connection and can add an AES channel on top of it, with the AES key sent under
 * RSA. A constructor opens the connection. CryptInit then runs one side of the key exchange on the
 * raw streams and sets isCrypto, which the read and write methods check. Framed writers send a
 * 4-byte little-endian length followed by AES output, and readFully reverses this by decrypting
 * frames into m_byteBuf until the requested count is buffered. Constructor and handshake failures
 * are logged and end in close(), while I/O failures in most other methods are only logged.
 */
package net.jallanor.Blastsock;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class JBlastSock {
	private static String TAG = "BlastSock";
	
	/**
	 * Buffered reader over the socket. The handshake, the plain reads and readFully's frame
	 * parsing all consume from it, so their order on the wire must match the peer's writes.
	 */
	private DataInputStream is;	
	private OutputStream os;
	/**
	 * Set only by the port constructor, and close() closes it before the socket.
	 */
	private ServerSocket serverSock;
	private Socket sock;
	
	/**
	 * Every constructor and BLASTSOCK_NO_CRYPT clear it, and a finished key exchange sets it.
	 * write, writeShort, readUnsignedShort, read, readInt and the offset writeFully all branch on
	 * it.
	 */
	private boolean isCrypto;
	private JallanorCrypto crypto;
	
	/**
	 * Three times this value, 245760 bytes, is both the queue capacity and the largest frame
	 * readFully accepts.
	 */
	private static final int MAX_SOCKET_SIZE = 80*1024; // 80K
	/**
	 * Holds decrypted bytes that readFully has received but not yet handed out.
	 */
	private JallanorByteBuffer m_byteBuf;

	boolean FLAG_DISCONNECT = false;
	boolean FLAG_DISCONNECT2 = false;
	
	/**
	 * 클라이언트의 접속으로 만들어진 socket을 이용해 Blastsock를 생성
	 * @param sock
	 */
	public JBlastSock(Socket sock) {
		// A null socket leaves the streams, the crypto object and the queue all null.
		if(sock != null) {
			this.sock = sock;
			isCrypto = false;
			m_byteBuf = new JallanorByteBuffer(MAX_SOCKET_SIZE*3);
			try {
				crypto = new JallanorCrypto();
				is = new DataInputStream(new BufferedInputStream(sock.getInputStream(), 16392));
				os = sock.getOutputStream();
			} catch (Exception e) {
				Log.v(TAG,"Constructor Exception : "+e.toString());
				close();
			}
		}
	}

	/**
	 * 지정한 port번호로 리스닝모드의 ServerSocket을 생성하고
	 *  클라이언트로 부터의 접속을 accept() 대기모드로 대기한다. 
	 *  클라이언트가 접속하면 생성된 socket을 Blastock 객체로 생성.
	 *  
	 * @param port
	 */
	public JBlastSock(int port) {
		try {
			crypto = new JallanorCrypto();
			isCrypto = false;

			serverSock = new ServerSocket(port);
			// Blocks until one client connects. Only that first connection is served, and the
			// listening socket stays open until close().
			sock = serverSock.accept();
			is = new DataInputStream(new BufferedInputStream(sock.getInputStream(), 16392));
			os = sock.getOutputStream();
			m_byteBuf = new JallanorByteBuffer(MAX_SOCKET_SIZE*3);
			
		} catch (Exception e) {
			Log.v(TAG,"Constructor Exception : "+e.toString());
			close();
		}
	}

	/**
	 * 지정한 ip와 port에 연결하여  Blastock 객체를 생성
	 * 
	 * @param ip 서버 IP address
	 * @param port 서버 port
	 */
	public JBlastSock(String ip, int port) {
		try {
			crypto = new JallanorCrypto();
			isCrypto = false;

		    // Connects synchronously, so an unreachable host throws here and leaves the streams
		    // null.
		    sock = new Socket(ip , port);
	
			is = new DataInputStream(new BufferedInputStream(sock.getInputStream(), 8196));			
			os = sock.getOutputStream();
			m_byteBuf = new JallanorByteBuffer(MAX_SOCKET_SIZE*3);
		} catch (Exception e) {
			Log.e(TAG,"Constructor Exception : "+e.toString());
			close();
		}
	}
	
	/**
	 * 현재 통신 상태를 안전하게 하기위해 관련 Key들을 주고받는다.
	 * 
	 * AESKey생성 및 전달
	 * RSAKey를 상대에게 전송후 전달받은 AesKey를 해석하여 저장
	 */
	public enum CRYPTO_COMMAND {
		BLASTSOCK_CRYPT_CREATEAESKEY,
		BLASTSOCK_CRYPT_RECVAESKEY,
		BLASTSOCK_CRYPT,
		BLASTSOCK_NO_CRYPT;
	}
	
	/**
	 * BLASTSOCK_CRYPT changes nothing, so whatever mode an earlier call set stays in force. The
	 * server must call with CREATEAESKEY and the client with RECVAESKEY, because the server side
	 * first waits for a key and the client side first sends one.
	 */
	public void CryptInit(CRYPTO_COMMAND COMMAND) {
		try {
			switch(COMMAND) {
			case BLASTSOCK_NO_CRYPT:
				isCrypto = false;
				break;
			case BLASTSOCK_CRYPT_CREATEAESKEY:
				CryptCreateAESKey();
				break;	
			case BLASTSOCK_CRYPT_RECVAESKEY: 
				CryptRecvAESKey();
				break;	
			case BLASTSOCK_CRYPT:
				break;	
			default :
				throw new Exception();
			}
		} catch (Exception e) {
			Log.v(TAG,"CryptInit Exception : "+e.toString());
			close();
		}
	}
	
	
	/**
	 * [server]
	 */
	private void CryptCreateAESKey() {
		try {
			/*
			2. 클라이언트RSA 전달 수신
			3. 클라이언트RSA를 이용해서 AESKEY전달
			*/
			
			// 클라이언트의 RSA를 전달 받는다.
			byte []rsa_pub = new byte[321];
			// Blocks for exactly 321 bytes, so the client's public key string must encode to
			// exactly that length or the rest of the stream is misaligned.
			is.readFully(rsa_pub);
			String strRsaPub = new String(rsa_pub);
			
			// 클라이언트의 RSA를 이용해서 AESKEY전달. 
			String secret_aesKey = crypto.RsaEncrypt(strRsaPub, crypto.getAesKey());
			
			// AESKEY전달
			os.write(secret_aesKey.getBytes());
			os.flush();
			
			// 암호화를 활성화한다.
			isCrypto = true;
		} catch (Exception e) {
			Log.v(TAG,"CryptCreateAESKey Exception : "+e.toString());
			close();
		}
	}
	
	
	/**
	 * [client]
	 */
	private void CryptRecvAESKey() {
		byte []secret_aesKey = new byte[257];
		
		try {
			// 1. 클라이언트 : RSA키 생성 전달
			
			// RSA키 생성
			if(crypto.GetRSAPublicKey().length() < 320)
				crypto.RSA_Init();
			
			String rsaPubKey = crypto.GetRSAPublicKey();
			byte []rsa_pub = rsaPubKey.getBytes();
			
			// RSA키 전달
			os.write(rsa_pub);
			os.flush();
			
			
			// 2. 서버 AESKEY 전달
			is.readFully(secret_aesKey);

			// AESKEY 받음
			String aesKey = new String(secret_aesKey);			
			
			// 서버의 AESKEY 로 알아냈어.
			aesKey = crypto.RsaDecrypt(crypto.GetRSAPrivateKey(), aesKey);
			
			// Aes Key의 전체 바이트 
			crypto.setAesKey(aesKey);
			isCrypto = true;
		} catch (IOException e) {
			Log.e(TAG,"CryptRecvAESKey Exception : "+e.toString());
			close();
		}				
	}
	
	/**
	 * 통신 close
	 */
	public void close() {
		// Closes the listening socket if there is one, then shuts down both directions before
		// closing. Any exception, such as one from a null socket, is logged and the remaining
		// steps are skipped.
		try {
			if(serverSock != null)
				serverSock.close();
			sock.shutdownInput();
			sock.shutdownOutput();
			sock.close();
		} catch (Exception e) {
			Log.e(TAG,"close Exception : "+e.toString());
		}
	}

	/**
	 * @param buffer
	 */
	public synchronized void write ( final byte[] buffer) {
		try {
			// Sends the AES output with no length header, so the receiver must know the ciphertext
			// size in advance.
			if(isCrypto){
				byte[] out = crypto.AesEncrypt(buffer);
				os.write(out);
				os.flush();
			} else {
				os.write(buffer);
				os.flush();
			}
		} catch (Exception e) {
			Log.e(TAG, "write "+e.toString());
		}
	}

	/**
	 * @param buffer
	 */	
	public synchronized void write ( final byte[] buffer,  final int len) {
		try {
			if(isCrypto){
				// Builds a little-endian length header. For example, len 300 (0x12C) gives bytes
				// 2C 01 00 00, which is the order readInt and readFully decode.
				byte []bufNum = new byte[4];
				bufNum[3] = (byte)((len >> 24) & 0xff);        
				bufNum[2] = (byte)((len >> 16) & 0xff);        
				bufNum[1] = (byte)((len >> 8) & 0xff);
				bufNum[0] = (byte)(len & 0xff);
				os.write(bufNum);
				os.flush();
				
				// Only the first len bytes are encrypted. The header carries len, and readFully
				// reads that many bytes of ciphertext, so framing stays aligned only when
				// AesEncrypt keeps the input length.
				byte[] out = crypto.AesEncrypt(Arrays.copyOfRange(buffer, 0, len));
				os.write(out);
				os.flush();
			} else {
				os.write(buffer);
				os.flush();
			}
		} catch (Exception e) {
			Log.e(TAG, "write len "+e.toString());
		}
	}	
	
	/**
	 * Always encrypts whatever isCrypto says, and frames the whole buffer as one length-prefixed
	 * message.
	 */
	public void writeFully ( byte[] buffer) {
		try {
			byte []bufIntTmp = new byte[4];
			// 암호화된 데이터 전송
			int num = buffer.length;
			
			bufIntTmp[3] = (byte)((num >> 24) & 0xff);        
			bufIntTmp[2] = (byte)((num >> 16) & 0xff);        
			bufIntTmp[1] = (byte)((num >> 8) & 0xff);
			bufIntTmp[0] = (byte)(num & 0xff);
			// Locking os keeps this frame's header and body together against the other writers
			// that lock os. The synchronized write methods lock this object instead.
			synchronized(os) {
			os.write(bufIntTmp);
			os.flush();
			
			byte[] out = crypto.AesEncrypt(buffer);
			os.write(out);
			os.flush();
			}
		} catch (Exception e) {
			Log.e(TAG, "writeFully "+e.toString());
		}
	}
	
	/**
	 * Uses the same frame as writeFully(byte[]): the plaintext length, then the AES output of the
	 * whole buffer, both written under the os lock.
	 */
	public void writeEventFully ( byte[] buffer) {
		try {
			byte []bufIntTmp2 = new byte[4];
			// 암호화된 데이터 전송
			int num = buffer.length;
			
			bufIntTmp2[3] = (byte)((num >> 24) & 0xff);        
			bufIntTmp2[2] = (byte)((num >> 16) & 0xff);        
			bufIntTmp2[1] = (byte)((num >> 8) & 0xff);
			bufIntTmp2[0] = (byte)(num & 0xff);
			
			synchronized(os) {
				os.write(bufIntTmp2);
				os.flush();				
				byte[] out = crypto.AesEncrypt(buffer);
				os.write(out);
				os.flush();				
			}
		} catch (Exception e) {
			Log.e(TAG, "writeEventFully "+e.toString());
		}
	}	
	
	public void writeEventFully ( byte[] buffer, int offset, int buflen) {
		try {
			byte []bufIntTmp3 = new byte[4];
			// 암호화된 데이터 전송
			int num = buflen;
			
			bufIntTmp3[3] = (byte)((num >> 24) & 0xff);        
			bufIntTmp3[2] = (byte)((num >> 16) & 0xff);        
			bufIntTmp3[1] = (byte)((num >> 8) & 0xff);
			bufIntTmp3[0] = (byte)(num & 0xff);
			
			synchronized(os) {
				os.write(bufIntTmp3);
				os.flush();				
				// Arrays.copyOfRange pads with zeros if offset+buflen runs past the end of buffer,
				// and it throws if offset is out of range; that exception is logged and nothing is
				// sent.
				byte[] out = crypto.AesEncrypt(Arrays.copyOfRange(buffer, offset, offset + buflen));
				os.write(out);
				os.flush();				
			}
		} catch (Exception e) {
			Log.e(TAG, "writeEventFully offset "+e.toString());
		}
	}	
	
	/**
	 * Sends a fixed 8-byte frame whose header is always 8. Exactly buffer[offset, offset+8) is
	 * encrypted, and buflen is not read.
	 */
	public void writeKeyFully ( byte[] buffer, int offset, int buflen) {
		try {
			byte []bufIntTmp4 = new byte[4];
			int num = 8;
			bufIntTmp4[3] = (byte)((num >> 24) & 0xff);        
			bufIntTmp4[2] = (byte)((num >> 16) & 0xff);        
			bufIntTmp4[1] = (byte)((num >> 8) & 0xff);
			bufIntTmp4[0] = (byte)(num & 0xff);

			// Encryption runs before the os lock is taken, so only the two writes are serialized.
			byte[] out = crypto.AesEncrypt(Arrays.copyOfRange(buffer, offset, offset + 8));
			synchronized(os) {
			os.write(bufIntTmp4);
			os.flush();				
			os.write(out);
			os.flush();
			}
		} catch (Exception e) {
			Log.e(TAG, "writeEventFully buflen "+e.toString());
		}
	}
	
	public void writeFully ( byte[] buffer, int offset , int len) {
		try {
			byte []bufIntTmp5 = new byte[4];
			// In plain mode the slice is written raw, with no length header.
			if(isCrypto){
				bufIntTmp5[3] = (byte)((len >> 24) & 0xff);        
				bufIntTmp5[2] = (byte)((len >> 16) & 0xff);        
				bufIntTmp5[1] = (byte)((len >> 8) & 0xff);
				bufIntTmp5[0] = (byte)(len & 0xff);
				synchronized(os) {
				os.write(bufIntTmp5);
				os.flush();
				
				byte[] out = crypto.AesEncrypt(Arrays.copyOfRange(buffer, offset, offset + len));
				os.write(out);
				os.flush();
				}
			} else {
				os.write(buffer, offset, len);
				os.flush();
			}
		} catch (Exception e) {
			Log.e(TAG, "writeFully offset "+e.toString());
		}
	}
		
	/**
	 * 암호화된 통신채널에 short를 전송한다
	 * @param _msg
	 */
	public synchronized void writeShort (short _msg) {
		// Encodes little-endian, so 0x1234 becomes the bytes 34 12.
		byte []msg = new byte[2];
		msg[0] = (byte) (_msg & 0xFF);
        msg[1] = (byte) ((_msg >> 8) & 0xFF);
		try {
			if(isCrypto){
				byte[] out = crypto.AesEncrypt(msg);
				os.write(out);
				os.flush();
			} else {
				os.write(msg);
				os.flush();
			}
		} catch (Exception e) {
			Log.e(TAG, "writeShort "+e.toString());
		}
	}
	
	/**
	 * 암호화된 통신채널이 short를 받는다
	 * @return
	 */
	public short readUnsignedShort() {
		try {
			byte []msg = new byte[2];
			short val = -1;
			if(isCrypto){
				is.read(msg);
				msg = crypto.AesDecrypt(msg);

				// Treats msg[1] as the high byte, so bytes 34 12 give 0x1234. The result is a
				// signed short, so values from 0x8000 up come back negative, and -1 is also what
				// an IOException returns.
				for (int i = 1; i >= 0; --i) {
					val <<= 8;
					val += msg[i] & 0xFF;
				}
				return val;
			}
			else {
				is.read(msg);
				for (int i = 1; i >= 0; --i) {
					val <<= 8;
					val += msg[i] & 0xFF;
				}
				
				return val;
			}
			
		} catch (IOException e) {
			Log.e(TAG, "readUnsignedShort Exception : "+e.toString());
		}
		return -1;
	}
	
	/**
	 * In encrypted mode the method returns whatever AesDecrypt yields, so callers must use the
	 * return value. If readFully throws, the input array is returned, possibly partly filled.
	 */
	public byte[] read(byte [] data) { 
	    try {
	    	if(isCrypto) {
	    		is.readFully(data);
	    		data = crypto.AesDecrypt(data);
	    	}
	    	else
	    		is.readFully(data);
	    } catch (IOException e) {
	    	Log.e(TAG, "read Exception : "+e.toString());
	    }
	    
	    return data;
	}
	
	/**
	 * Reads four little-endian bytes, so 2C 01 00 00 gives 300. An IOException returns -1, which
	 * cannot be told apart from a real -1.
	 */
	public int readInt() {
		try {
			byte []msg = new byte[4];
			int val = 0;
			if(isCrypto){
				is.readFully(msg);
				msg = crypto.AesDecrypt(msg);
				for (int i = 3; i >= 0; --i) {
					val <<= 8;
					val += msg[i] & 0xFF;
				}
				return val;
			}
			else {
				is.readFully(msg);
				for (int i = 3; i >= 0; --i) {
					val <<= 8;
					val += msg[i] & 0xFF;
				}
				
				return val;
			}
		} catch (IOException e) {
			Log.e(TAG, "[ERRO] readInt Exception : "+e.toString());
		}
		return -1;
	}
	
	/**
	 * Reused frame body buffer that starts at 8192 bytes and is replaced whenever a frame of
	 * another size arrives. Both arrays are shared state, which is why readFully is synchronized.
	 */
	byte[] byteArray = new byte[MAX_SOCKET_SIZE/10];
	byte[] msgInt = new byte[4];
	/**
	 * Always decrypts, so it expects frames produced by the framed writers. It reads frames until
	 * the queue holds at least buffer.length bytes, then dequeues exactly that many, and any
	 * surplus stays queued for the next call. For example, two 100-byte frames and a 150-byte
	 * request take two loop passes: 200 bytes are queued, 150 are returned and 50 are kept.
	 */
	public synchronized void readFully(byte []buffer) throws IOException {
		while(buffer.length > m_byteBuf.getQueuedSize()){

			int size = 0;
		    is.readFully(msgInt);
			for (int i = 3; i >= 0; --i) {
				size <<= 8;
				size += msgInt[i] & 0xFF;
			}
			Log.d(TAG,"size = " + size);
			
			// A zero header is treated as the peer disconnecting.
			if(size == 0) // disconnect zero state
				throw new IOException("[ERRO] It's Disconnected with HOST");

			// Rejects negative sizes, which come from a header whose top byte has its high bit
			// set, and anything over 245760 bytes.
			if(size < 0 || size > MAX_SOCKET_SIZE*3)
				throw new IOException("[ERRO] Invalid packet size : " + size);

			if(byteArray.length != size)
				byteArray = new byte[size];
			
			is.readFully(byteArray, 0, size);
			
			byte[] temp = crypto.AesDecrypt(byteArray);
			Log.d(TAG,"Enqueueing before: " + size);
			// Enqueues size bytes of the decrypted array. If that array is shorter than size, or
			// the queue lacks room, EnQueue logs and drops the data and the loop reads another
			// frame.
			m_byteBuf.EnQueue(temp, size);
			Log.d(TAG,"Enqueueing after: " + size);
			
		}
		Log.d(TAG,"Dequeueing before: " + buffer.length);
		m_byteBuf.DeQueue(buffer, buffer.length);
		Log.d(TAG,"Dequeueing after: " + buffer.length);
	}

	/**
	 * Discards all queued bytes and replaces the queue arrays with 245760-byte ones.
	 */
	public void checkBuffer(){
		m_byteBuf.clearBuffer();
	}
}
