package com.wellevel.liveweb.user.share_util;

/**
 * called, it returns the starting position to secure the specified length of
 * entry on the storage with respect to position It is responsible for managing
 * storage expansion stored in internal storage of Element
 * 
 */
public class JallanorBBufStorage {
	/**
	 * default buffer size
	 */
	public static final int DEFAULT_BUFFER_SIZE = 1048;

	/**
	 * default element size
	 */
	public static final int DEFAULT_LEVEL_COUNT = 20;

	/**
	 * buffer that stored the internal data stored in internal storage of easy
	 * elements
	 */
	private byte[] k_buf;

	/**
	 * Level size of current array
	 */
	private int k_levelCapacity;

	/**
	 * Size of current buffer
	 */
	private int k_bufSize;

	/**
	 * Accumulated element Level
	 */
	private int k_level;

	/**
	 * Buffer position for each level
	 */
	private int k_pos[];

	/**
	 * Store internal buffer data stored in easy element
	 */
	public JallanorBBufStorage() {
		this(DEFAULT_LEVEL_COUNT, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * Store internal buffer data stored in easy element
	 * 
	 * @param levelcnt
	 * @param bufsize
	 */
	public JallanorBBufStorage(int levelcnt, int bufsize) {
		k_bufSize = bufsize;
		k_level = 0;
		k_levelCapacity = levelcnt;
		k_pos = new int[levelcnt];
		k_buf = new byte[bufsize];
	}

	/**
	 * Drops one level. It throws when no level is reserved.
	 */
	public void release() {
		if (k_level < 1) {
			throw new IllegalStateException("");
		}
		k_level--;
	}

	/**
	 * @return buffer required by the element
	 */
	public byte[] getKbuf() {
		return k_buf;
	}

	/**
	 * Reserves count bytes and returns their start offset. The start is the value held for the
	 * current level; the level advances and its slot holds start + count. The buffer grows
	 * when the end passes its size.
	 */
	public int reserve(int count) {
		// A negative count is rejected. A sum below zero means k_bufSize + count overflowed int.
		if (count < 0 || k_bufSize + count < 0) {
			throw new IllegalArgumentException("Count must by greater than 0");
		}
		// The level array doubles when full, e.g. 20 to 40, keeping the first k_level + 1 entries.
		if (k_level + 1 == k_levelCapacity) {
			k_levelCapacity *= 2;
			int[] newPos = new int[k_levelCapacity];
			System.arraycopy(k_pos, 0, newPos, 0, k_level + 1);
			k_pos = newPos;
		}
		int retVal = k_pos[k_level];
		int endPos = retVal + count;
		k_pos[++k_level] = endPos;
		if (endPos > k_bufSize) {
			// The buffer grows to double its size or to endPos, whichever is larger. Example: size
			// 1048, start 1000, count 100 gives endPos 1100 and a new size of 2096.
			k_bufSize = Math.max(k_bufSize * 2, endPos);
			byte[] newBuf = new byte[k_bufSize];
			// Only bytes before retVal are copied. The new region starts zeroed.
			System.arraycopy(k_buf, 0, newBuf, 0, retVal);
			k_buf = newBuf;
		}
		return retVal;
	}

	public int getkPos() {
		return k_pos[k_level];
	}

}
