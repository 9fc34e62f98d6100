package com.wellevel.liveweb.user.share;

/**
 * A byte stream read from a buffer: byteBuf holds bytes from ptr (the read position) up to end;
 * check(n) has overrun bring in more when fewer than n are left.
 */
public abstract class JallanorInStream {
	protected byte[] byteBuf;
	protected int end, ptr;

	public int check(int n) throws Exception {
		return (ptr + n > end) ? overrun(n, 1) : 1;
	}

	/** Four bytes, little-endian like JBlastSock's lengths. */
	public int readInt() throws Exception {
		check(4);
		int v = (byteBuf[ptr] & 0xff) | (byteBuf[ptr + 1] & 0xff) << 8 | (byteBuf[ptr + 2] & 0xff) << 16 | byteBuf[ptr + 3] << 24;
		ptr += 4;
		return v;
	}

	public int getend() { return end; }
	public int getptr() { return ptr; }
	public byte[] getbyteBuf() { return byteBuf; }
	public void setptr(int ptr) { this.ptr = ptr; }

	/** Bytes read so far. */
	abstract public int pos();

	/** Moves the unread bytes to the front and reads until size bytes are there; returns how many of number items of size bytes are. */
	abstract protected int overrun(int size, int number) throws Exception;
}
