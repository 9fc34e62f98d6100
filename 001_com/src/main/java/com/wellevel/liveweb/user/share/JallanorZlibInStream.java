/*
 * Inflates zlib bytes from another JallanorInStream into this stream's byteBuf, with the inherited
 * end and ptr serving as fill limit and read cursor. setUnderlying must come first, naming the
 * source and its compressed byte count; overrun then refills via decompress, and reset drains the
 * rest.
 */
package com.wellevel.liveweb.user.share;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class JallanorZlibInStream extends JallanorInStream{
	static final int defaultBufSize = 16384;
	private int bufferSize, pos,bytesIn;
	private JallanorInStream underlying;// 하위 스트림
	private Inflater inflater; // Java zlib Inflater

	public JallanorZlibInStream(int size) {
		bufferSize = size;
		byteBuf = new byte[bufferSize];
		pos = end = ptr = 0;
		inflater = new Inflater();
	}

	public JallanorZlibInStream() {
		this(defaultBufSize);
	}

	public int pos() {
		return pos + ptr;
	}

	protected int overrun(int size,int number) throws Exception {
		if(size>bufferSize)throw new Exception("");
		if (underlying == null)throw new Exception("");
		// Unread bytes move to the front and pos absorbs the consumed ptr, so pos() stays
		// absolute; then it inflates until size bytes exist. With size 4, number 10 and end 18 it
		// returns 4.
		if(end-ptr != 0)System.arraycopy(byteBuf, ptr, byteBuf, 0, end-ptr);
		pos += ptr; end -= ptr; ptr =0;
		while (end < size)decompress();
		
		return (size*number>end)?end/size:number;
	}
	
	public void setUnderlying(JallanorInStream in, int len) {
		underlying = in;
		bytesIn = len;
		end = ptr = 0;
	}
	public void reset() throws Exception {
		end = ptr = 0;
		if (underlying != null) {
			while (bytesIn > 0) {
				decompress();
				end = 0;
			}
			underlying = null;
		}
	}
	
	private void decompress() throws Exception {
		try {
			underlying.check(1);
			int toprocess = underlying.getend() - underlying.getptr();
			if (toprocess > bytesIn)toprocess = bytesIn;
			if (inflater.needsInput()) {
				inflater.setInput(underlying.getbyteBuf(),
						underlying.getptr(), toprocess);
			}
			int len = inflater.inflate(byteBuf, end, bufferSize
					- end);

			end += len;
			// Input is consumed from the underlying stream only once the inflater has used all of
			// it.
			if (inflater.needsInput()) {
				bytesIn -= toprocess;
				underlying.setptr(underlying.getptr() + toprocess);
			}
		} catch (DataFormatException e) {
			throw new Exception("");
		}
	}
}
