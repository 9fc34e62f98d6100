package com.wellevel.liveweb.user.share;

/**
 * A byte stream read from a buffer: byteBuf holds bytes from ref (the read position) up to finish;
 * exam(n) has faceOut bring in more when fewer than n are left.
 */
public abstract class JallanorInStream {
	protected byte[] byteBuf;
	protected int finish, ref;

	public int exam(int n) throws Exception {
		return (ref + n > finish) ? faceOut(n, 1) : 1;
	}

	/** Four bytes, little-endian like JBlastSock's lengths. */
	public int readInt() throws Exception {
		exam(4);
		int v = (byteBuf[ref] & 0xff) | (byteBuf[ref + 1] & 0xff) << 8 | (byteBuf[ref + 2] & 0xff) << 16 | byteBuf[ref + 3] << 24;
		ref += 4;
		return v;
	}

	public int getfinish() { return finish; }
	public int getref() { return ref; }
	public byte[] getbyteBuf() { return byteBuf; }
	public void setref(int ref) { this.ref = ref; }

	/** Bytes read so far. */
	abstract public int pos();

	/** Moves the unread bytes to the front and reads until size bytes are there; returns how many of number items of size bytes are. */
	abstract protected int faceOut(int size, int number) throws Exception;
}
