/*
 * Checks that JallanorBBufStorage stacks reservations one after another, and that release frees
 * the latest so the next starts at its offset. Release with nothing reserved throws.
 */
package com.wellevel.liveweb.user.share_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The viewer's byte-buffer pool hands out nested regions that must not overlap. */
public class JallanorBBufStorageTest {

    @Test
    public void nestedRegionsFollowEachOtherAndReleaseReusesTheLast() {
        JallanorBBufStorage storage = new JallanorBBufStorage(2, 16);
        assertEquals(0, storage.reserve(10));
        assertEquals(10, storage.reserve(10));
        assertTrue(storage.getKbuf().length >= 20);
        assertEquals(20, storage.reserve(4));
        storage.release();
        assertEquals(20, storage.reserve(8));
        storage.release();
        // The two releases drop the 8 at 20 and the 10 at 10, so a 1-byte reservation starts at
        // 10.
        storage.release();
        assertEquals(10, storage.reserve(1));
    }

    @Test(expected = IllegalStateException.class)
    public void releaseWithoutAReservationFails() {
        new JallanorBBufStorage().release();
    }
}
