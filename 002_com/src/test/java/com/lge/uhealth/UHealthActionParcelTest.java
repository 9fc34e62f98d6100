/*
 * Round-trips UHealthAction parcelables through one Parcel and checks that every field comes back
 * unchanged. Each field is set to a distinct value. Several fields are joined into one string per
 * assertion, so a value that lands in a neighbouring slot fails the whole group and shows its
 * neighbours in the message.
 */
package com.lge.uhealth;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.lge.uhealth.UHealthAction.UHealthActionEvMeasureLatest;
import com.lge.uhealth.UHealthAction.UHealthActionResRegisterDev;
import com.lge.uhealth.UHealthAction.UHealthMeasure;
import com.lge.uhealth.UHealthAction.UHealthMeasureAMBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A reading and a registered device, as the broadcasts carry them, read back by the project's Creators unchanged. */
@RunWith(RobolectricTestRunner.class)
public class UHealthActionParcelTest {
	@SuppressWarnings("unchecked")
	private static <T extends Parcelable> T roundTrip(T sent) {
		Parcel p = Parcel.obtain();
		p.writeParcelable(sent, 0);
		p.setDataPosition(0);
		T got = (T) p.readParcelable(sent.getClass().getClassLoader());
		p.recycle();
		return got;
	}

	/** Every part of a measurement that UHealthService reads, each a distinct value; the activity's blocks counted by ptnBlockCnt. */
	@Test
	public void readingKeepsEachPartInItsSlot() {
		UHealthMeasure m = new UHealthMeasure();
		m.time.year = 2026; m.time.mon = 12; m.time.day = 15; m.time.hour = 9; m.time.min = 30; m.time.sec = 5;
		// In the joined strings, spec 0x100 is compared as its decimal form, 256.
		m.msrType = 1; m.datType = 4; m.spec = 0x100;
		m.bg.gluc = 250; m.bg.cond = 2;
		m.bp.syst = 150; m.bp.diast = 95; m.bp.heart = 80;
		m.bc.wgt = 70.5; m.bc.bmi = 22.5; m.bc.wgtUnit = 1;
		m.po.sp = 97; m.po.pulse = 72;
		m.th.coreTh = 36.8;
		m.am.type = 3; m.am.cal = 1200; m.am.step = 4800; m.am.dur = 600; m.am.ptnBlockCnt = 2;
		m.am.blocks = new UHealthMeasureAMBlock[] { new UHealthMeasureAMBlock(), new UHealthMeasureAMBlock() };
		m.am.blocks[0].ptn = 1; m.am.blocks[0].dur = 240;
		m.am.blocks[1].ptn = 2; m.am.blocks[1].dur = 360;
		UHealthActionEvMeasureLatest ev = new UHealthActionEvMeasureLatest();
		ev.id = 7;
		ev.measures = new UHealthMeasure[] { m };

		UHealthActionEvMeasureLatest got = roundTrip(ev);
		UHealthMeasure r = got.measures[0];
		assertEquals(7, got.id);
		// The time fields are concatenated without padding, so hour 9 and second 5 appear as
		// single digits.
		assertEquals("2026-12-15 9:30:5", r.time.year + "-" + r.time.mon + "-" + r.time.day + " " + r.time.hour + ":" + r.time.min + ":" + r.time.sec);
		assertEquals("1 4 256", r.msrType + " " + r.datType + " " + r.spec);
		assertEquals("250 2", r.bg.gluc + " " + r.bg.cond);
		assertEquals("150/95 80", r.bp.syst + "/" + r.bp.diast + " " + r.bp.heart);
		assertEquals("70.5 22.5 1", r.bc.wgt + " " + r.bc.bmi + " " + r.bc.wgtUnit);
		assertEquals("97 72", r.po.sp + " " + r.po.pulse);
		// A delta of 0 requires 36.8 back exactly; a double stored through a narrower type would
		// not round-trip.
		assertEquals(36.8, r.th.coreTh, 0);
		assertEquals("3 1200 4800 600 2", r.am.type + " " + r.am.cal + " " + r.am.step + " " + r.am.dur + " " + r.am.ptnBlockCnt);
		assertEquals("1:240 2:360", r.am.blocks[0].ptn + ":" + r.am.blocks[0].dur + " " + r.am.blocks[1].ptn + ":" + r.am.blocks[1].dur);
	}

	@Test
	public void registeredDeviceKeepsItsNameAddressAndId() {
		// The device field is filled without being constructed here, so a fresh
		// UHealthActionResRegisterDev must already hold one.
		UHealthActionResRegisterDev res = new UHealthActionResRegisterDev();
		res.device.name = "FORA P20";
		res.device.addr = "00:11:22:33:44:55";
		res.device.id = 3;
		res.device.reg = 1;
		res.device.spec = 0x100;
		UHealthActionResRegisterDev got = roundTrip(res);
		assertEquals("FORA P20 00:11:22:33:44:55 3 1 256",
				got.device.name + " " + got.device.addr + " " + got.device.id + " " + got.device.reg + " " + got.device.spec);
	}
}
