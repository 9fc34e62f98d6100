package com.lge.uhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every UHealthAction parcelable, filled with distinct values, comes back from a parcel unchanged. */
@RunWith(RobolectricTestRunner.class)
public class UHealthActionParcelTest {
	private int next;

	@Test
	public void everyActionSurvivesParcelRoundTrip() throws Exception {
		int n = 0;
		for (Class<?> c : UHealthAction.class.getDeclaredClasses()) {
			if (Modifier.isAbstract(c.getModifiers())) continue;
			Object sent = fill(c);
			Parcel p = Parcel.obtain();
			p.writeParcelable((Parcelable) sent, 0);
			p.setDataPosition(0);
			Object got = p.readParcelable(c.getClassLoader());
			p.recycle();
			assertNotSame(sent, got);
			assertEquals(c.getSimpleName(), dump(sent), dump(got));
			n++;
		}
		assertEquals(58, n);
	}

	private Object fill(Class<?> c) throws Exception {
		Object o = c.newInstance();
		for (Field f : c.getFields()) {
			if (Modifier.isStatic(f.getModifiers())) continue;
			Class<?> t = f.getType();
			if (t == int.class) f.setInt(o, ++next);
			else if (t == double.class) f.setDouble(o, ++next + 0.25);
			else if (t == String.class) f.set(o, "s" + ++next);
			else if (t.isArray()) {
				Object a = Array.newInstance(t.getComponentType(), 2);
				for (int i = 0; i < 2; i++) Array.set(a, i, fill(t.getComponentType()));
				f.set(o, a);
			} else f.set(o, fill(t));
		}
		if (o instanceof UHealthAction.UHealthMeasureAM) ((UHealthAction.UHealthMeasureAM) o).ptnBlockCnt = 2;
		return o;
	}

	private static String dump(Object o) throws Exception {
		if (o == null || o instanceof Number || o instanceof String) return String.valueOf(o);
		StringBuilder b = new StringBuilder("{");
		if (o.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(o); i++) b.append(dump(Array.get(o, i))).append(',');
		} else {
			for (Field f : o.getClass().getFields())
				if (!Modifier.isStatic(f.getModifiers())) b.append(f.getName()).append('=').append(dump(f.get(o))).append(',');
		}
		return b.append('}').toString();
	}
}
