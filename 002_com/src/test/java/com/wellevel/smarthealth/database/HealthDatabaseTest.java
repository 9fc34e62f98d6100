/*
 * Tests the DAOs against the database that HealthcareDbHelper opens; each test gets its own
 * writable connection, opened before it and closed after it, and builds the rows it reads back
 * itself.
 */
package com.wellevel.smarthealth.database;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DAOs on the schema that res/raw/healthcare creates. */
@RunWith(RobolectricTestRunner.class)
public class HealthDatabaseTest {
	private SQLiteDatabase db;

	@Before
	public void open() {
		db = new HealthcareDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	@After
	public void close() {
		db.close();
	}

	/** A pulse oximeter's reading as the service stores it comes back under the members the result screen reads. */
	@Test
	public void oxygenSaturationReadingSurvivesInsertAndRead() {
		HealthDao health = new HealthDao(db);
		NoticeInfo at = new NoticeInfo(health);
		at.title = "7";
		at.body = "2014-06-01T08:30:00";
		TargetRecord spo2 = new TargetRecord(health);
		spo2.value = 97.5;
		spo2.count = 72;
		spo2.memo = "after a walk";
		health.insertOxygenSaturation(spo2, at);
		// The expected text is the time from at.body, then value, count and memo, so 97.5 must
		// come back unrounded and the time must return as name.
		TargetRecord read = health.queryRecentOxygenSaturations("1")[0];
		assertEquals("2014-06-01T08:30:00 97.5 72 after a walk", read.name + " " + read.value + " " + read.count + " " + read.memo);
	}

	@Test
	public void targetIsFoundByItsCategoryAndItem() {
		HealthDao health = new HealthDao(db);
		MeasureTarget band = new MeasureTarget(health);
		band.itemCategoryCd = "BMI";
		band.measureItemCd = "OB";
		band.goalTypeCd = "G_040MN";
		band.value = "30.0";
		health.insertTarget(band);
		// The row was stored with goal type G_040MN but is asked for with "MIN", so the test
		// expects the query to match that word to the stored code; the 0 delta demands exactly
		// 30.0.
		assertEquals(30.0, health.queryTargetValue("BMI", "OB", "MIN"), 0);
	}

	@Test
	public void clearAllLeavesOnlyTheDefaultUnits() {
		HealthDao2 config = new HealthDao2(db);
		UnitSettings units = new UnitSettings(config);
		units.heightUnit = "in";
		config.insertUnit(units);
		// The heightUnit of "in" was just saved, so reading back "cm" shows that clearAll restored
		// the default units.
		config.clearAll();
		assertEquals("cm", config.getUnit().heightUnit);
	}
}
