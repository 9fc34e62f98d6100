/*
 * A fixed-capacity FIFO of bytes. EnQueue appends after the queued data, and DeQueue copies bytes
 * out from the front and shifts the rest down. Every method is synchronized on the instance, and
 * bad requests are logged and ignored rather than thrown.
 */
package net.jallanor.Blastsock;

import android.util.Log;

import java.io.Serializable;

public final class JallanorByteBuffer implements Serializable {
	private String TAG = "jallanor_ByteBuffer";
	private byte[] buffer;
	private byte[] temp;
	private int queued_size;
	private static final int MAX_BUFFER_SIZE = 3 * 80 * 1024;
	public JallanorByteBuffer(int chunk_size) {
		buffer = new byte[chunk_size];
		temp = new byte[chunk_size];
		queued_size = 0;
	}
	public JallanorByteBuffer(){
		this(MAX_BUFFER_SIZE);
	}
	public synchronized int getQueuedSize(){
		return queued_size;
	}
	public synchronized void EnQueue(byte[] data, int len){
		if(queued_size > MAX_BUFFER_SIZE){	
			// ERROR!!
			Log.e(TAG,"EnQueue Exception");
			return;
		}
		// Rejects data that would not fit in the remaining space, so nothing is ever partly
		// written.
		if(data == null || len < 0 || len > data.length || len > buffer.length - queued_size){
			Log.e(TAG,"EnQueue Exception : invalid length " + len);
			return;
		}
		
		System.arraycopy(data, 0, buffer, queued_size, len);
		queued_size += len;
	}
	public synchronized void DeQueue(byte[] dst, int len){
		if (len < 0 || queued_size < len || dst == null || dst.length < len){
			// ERROR!!!!
			Log.e(TAG,"DeQueue Exception");
			return;
		}
		
		byte[] temp2 = new byte[len];
		
		System.arraycopy(buffer, 0, temp2, 0, len);
		
		// Moves the remaining bytes through temp to the front. For example, with 200 queued and
		// len 150, bytes 150..199 move to 0..49 and 50 remain.
		System.arraycopy(buffer, len, temp, 0, queued_size - len);
		System.arraycopy(temp, 0, buffer, 0, queued_size - len);
		
		queued_size -= len;
		
		// 초기 갯수 만큼만 temp2 에 담겼다가 변하지 않는다.
		System.arraycopy(temp2, 0, dst, 0, len);
		
		return;
	}
	public synchronized void clearBuffer(){
		Log.e(TAG, "#########################clear new Buffer");
		// Resets to the default capacity even if the instance was built with another chunk size.
		buffer = new byte[MAX_BUFFER_SIZE];
		temp = new byte[MAX_BUFFER_SIZE];
		queued_size = 0;
	}
}
