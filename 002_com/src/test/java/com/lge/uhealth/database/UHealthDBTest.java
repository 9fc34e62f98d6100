/*
 * Exercises UHealthDB on the Robolectric application's database. Device rows are matched by
 * address: re-inserting an address already stored updates that row and returns its id, while an
 * empty address gets a fresh row. A setting keeps the last value written to it, and personal info
 * is updated per user id without touching other users' rows. The device helper fills every field
 * the same way, so only name and address vary between rows.
 */
package com.lge.uhealth.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UHealthDBTest {
	private final UHealthDB db = new UHealthDB(RuntimeEnvironment.getApplication());

	private static UHealthDBDevice device(String name, String addr) {
		UHealthDBDevice d = new UHealthDBDevice();
		d.name = name; d.addr = addr; d.sec = "0000"; d.spec = 0x80; d.trp = 1; d.reg = 1;
		return d;
	}

	@Test
	public void devicesAreStoredUpdatedAndKeptApart() {
		int scale = db.insertDevice(device("InBody", "00:11:22:33:44:55"));
		// a device registered without an address gets its own row, not the first one's
		int cuff = db.insertDevice(device("AND-BP", ""));
		assertNotEquals(scale, cuff);
		// The same address as the first row, under a new name, must return the first row's id and
		// rename it rather than add a third row.
		assertEquals(scale, db.insertDevice(device("InBody2", "00:11:22:33:44:55")));

		UHealthDBDevice got = db.getDevice(scale);
		assertEquals("InBody2", got.name);
		// addrLen is 17, the length of a six-pair colon-separated address.
		assertEquals(17, got.addrLen);
		assertEquals(0x80, got.spec);
		assertEquals("AND-BP", db.getDevice(cuff).name);
		assertEquals(2, db.getDeviceList().length);
		// Deleting one of the two rows must leave the other, so the list goes from 2 entries to 1.
		db.deleteDevice(scale);
		assertEquals(1, db.getDeviceList().length);

		db.insertSetting(UHealthDB.AND_CHANNEL, "5");
		db.insertSetting(UHealthDB.AND_CHANNEL, "6");
		assertEquals("6", db.getSetting(UHealthDB.AND_CHANNEL));
	}

	@Test
	public void personalInfoUpdateChangesOnlyItsOwnRow() {
		UHealthDBPersonal a = new UHealthDBPersonal();
		a.name = "Ann"; a.id = "ann01"; a.age = 40; a.hgt = 165; a.wgt = 60;
		UHealthDBPersonal b = new UHealthDBPersonal();
		b.name = "Bob"; b.id = "bob02"; b.age = 70; b.hgt = 180; b.wgt = 82;
		db.insertPsnInfo(a);
		db.insertPsnInfo(b);
		a.age = 41; a.wgt = 58;
		// Inserting a again with the same id updates its row: the age goes from 40 to 41 and the
		// weight from 60 to 58, and b's values stay 70 and 82. idLen 5 is the length of "ann01".
		db.insertPsnInfo(a);

		UHealthDBPersonal gotA = db.getPsnInfo("ann01"), gotB = db.getPsnInfo("bob02");
		assertEquals(41, gotA.age);
		assertEquals(58, gotA.wgt);
		assertEquals(5, gotA.idLen);
		assertEquals(70, gotB.age);
		assertEquals(82, gotB.wgt);
	}
}
