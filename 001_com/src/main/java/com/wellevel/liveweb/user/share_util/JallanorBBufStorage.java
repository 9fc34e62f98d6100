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
	public static final int JALLANOR_SIZE = 1048;

	/**
	 * default element size
	 */
	public static final int JALLANOR_LEVEL = 20;

	/**
	 * buffer that stored the internal data stored in internal storage of easy
	 * elements
	 */
	private byte[] k_buf;

	/**
	 * Level size of current array
	 */
	private int k_LoLevel;

	/**
	 * Size of current buffer
	 */
	private int k_HiLevel;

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
		this(JALLANOR_LEVEL, JALLANOR_SIZE);
	}

	/**
	 * Store internal buffer data stored in easy element
	 * 
	 * @param levelcnt
	 * @param bufsize
	 */
	public JallanorBBufStorage(int levelcnt, int bufsize) {
		k_HiLevel = bufsize;
		k_level = 0;
		k_LoLevel = levelcnt;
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
	public int invite(int count) {
		// A negative count is rejected. A sum below zero means k_HiLevel + count overflowed int.
		if (count < 0 || k_HiLevel + count < 0) {
			throw new IllegalArgumentException("Count must by greater than 0");
		}
		// The level array doubles when full, e.g. 20 to 40, keeping the first k_level + 1 entries.
		if (k_level + 1 == k_LoLevel) {
			k_LoLevel *= 2;
			int[] newPos = new int[k_LoLevel];
			System.arraycopy(k_pos, 0, newPos, 0, k_level + 1);
			k_pos = newPos;
		}
		int retVal = k_pos[k_level];
		int endPos = retVal + count;
		k_pos[++k_level] = endPos;
		if (endPos > k_HiLevel) {
			// The buffer grows to double its size or to endPos, whichever is larger. Example: size
			// 1048, start 1000, count 100 gives endPos 1100 and a new size of 2096.
			k_HiLevel = Math.max(k_HiLevel * 2, endPos);
			byte[] newBuf = new byte[k_HiLevel];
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
