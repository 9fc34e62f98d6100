package com.wellevel.smarthealth.database;

import static org.junit.Assert.assertEquals;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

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

	@Test
	public void everyReadRunsOnAFreshDatabase() throws Exception {
		List<String> errors = new ArrayList<>();
		for (Object dao : new Object[] { new HealthDao(db), new HealthDao2(db), new MemberDao(db),
				new TelemedicineDao(db), new MedicationDatabase(db) }) {
			for (Method m : dao.getClass().getDeclaredMethods()) {
				if (!Modifier.isPublic(m.getModifiers()) || !m.getName().matches("(query|get|find|count|list).*")) continue;
				// Counts, dates and table names all arrive as strings: a SQL error counts when no form runs cleanly.
				String error = null;
				for (String text : new String[] { "1", "2014-06-01", "te_pain_scale" }) {
					Class<?>[] types = m.getParameterTypes();
					Object[] args = m.getName().equals("queryMinDate") ? new Object[] { "te_weight", "measure_date" } : new Object[types.length];
					for (int i = 0; i < types.length && args[i] == null; i++)
						args[i] = types[i] == String.class ? text : types[i] == boolean.class || types[i] == Boolean.class ? (Object) true : (Object) 1;
					try {
						m.invoke(dao, args);
						error = null;
						break;
					} catch (InvocationTargetException e) {
						for (Throwable t = e.getCause(); t != null; t = t.getCause())
							if (t instanceof SQLException) error = m.getName() + ": " + t.getMessage();
					}
				}
				if (error != null) errors.add(error);
			}
		}
		assertEquals(new ArrayList<String>(), errors);
	}

	@Test
	public void eachKindOfRowSurvivesInsertAndRead() throws Exception {
		HealthDao health = new HealthDao(db);
		HealthDao2 config = new HealthDao2(db);
		MemberDao members = new MemberDao(db);
		MedicationDatabase meds = new MedicationDatabase(db);
		TelemedicineDao visits = new TelemedicineDao(db);

		NoticeInfo at = new NoticeInfo(health);
		at.title = "7";
		at.body = "2014-06-01T08:30:00";
		TargetRecord spo2 = new TargetRecord(health);
		spo2.value = 97.5;
		spo2.count = 72;
		spo2.memo = "after a walk";
		health.insertOxygenSaturation(spo2, at);
		UnitRecord temp = new UnitRecord(health);
		temp.low = 99.1;
		temp.memo = "evening";
		temp.to = "feels warm";
		temp.enabled = "N";
		health.insertTemperature(temp, at);

		config.saveSetting("server_ip", "https://127.0.0.1:8443");
		AvailableDevice device = new AvailableDevice(config);
		device.deviceName = "BP cuff";
		device.deviceAddr = "00:11:22:33:44:55";
		device.pinCode = "0000";
		device.deviceType = 2;
		device.register = 1;
		device.spec = 3;
		config.saveDevice(device);
		UnitSettings units = new UnitSettings(config);
		units.heightUnit = "in";
		units.weightUnit = "lbs";
		units.temperatureUnit = "\u2109";
		units.glucoseUnit = "mg/dL";
		config.insertUnit(units);

		UserInfo2 login = new UserInfo2(members);
		login.userId = "pat01";
		login.userName = "secret";
		UserInfo user = new UserInfo(members);
		user.userId = "U1";
		user.patientId = "P1";
		user.name = "Ann Lee";
		user.gender = 1;
		user.phoneNum1 = "555-0100";
		BodyMetrics body = new BodyMetrics(members);
		body.height = 65;
		body.weight = 150;
		members.insertMember(login, user, body);

		MedicationInfo med = new MedicationInfo();
		med.fcIdx = "O1";
		med.drugIdx = "2";
		med.drugName = "Aspirin";
		med.amountPerDosage = 2;
		med.amountUnit = "tab";
		med.dosageTime = "08:00";
		med.intervalDays = "1";
		meds.saveMedication(med);
		Notice notice = new Notice();
		notice.seqNo = "N1";
		notice.memo = "Bring your cuff";
		notice.author = "Dr. Kim";
		notice.status = 2;
		meds.saveNotice(notice);
		Appointment visit = new Appointment(visits);
		visit.appointmentNo = "A1";
		visit.statusCd = "G_022CNC";
		visit.serviceDt = "2014-06-02T10:00:00";
		visit.physicianName = "Dr. Kim";
		visits.insertAppointment("", visit);

		Object[][] rows = {
			{ spo2, health.queryRecentOxygenSaturations("1")[0], "name", "value", "count", "memo" },
			{ temp, health.queryRecentTemperatures("1")[0], "low", "memo", "to", "enabled" },
			{ device, config.getDevicesByTypeAndRegister(2, 1)[0], "deviceName", "deviceAddr", "pinCode", "deviceType", "register", "spec" },
			{ units, config.getUnit(), "heightUnit", "weightUnit", "temperatureUnit", "glucoseUnit" },
			{ login, members.getLogin(), "userId", "userName" },
			{ user, members.getMember(), "userId", "patientId", "name", "gender", "phoneNum1" },
			{ body, members.getBody(), "height", "weight" },
			{ med, meds.findMedication("O1", "2", "08:00", "1"), "drugName", "amountPerDosage", "amountUnit" },
			{ notice, meds.findNotice("N1"), "memo", "author", "status" },
			{ visit, visits.findByAppointmentNo("A1"), "statusCd", "serviceDt", "physicianName" },
		};
		spo2.name = at.body;
		assertEquals("https://127.0.0.1:8443", config.getSetting("server_ip"));
		for (Object[] row : rows)
			for (int i = 2; i < row.length; i++) {
				String field = (String) row[i];
				assertEquals(row[0].getClass().getSimpleName() + "." + field,
						row[0].getClass().getField(field).get(row[0]), row[1].getClass().getField(field).get(row[1]));
			}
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
		assertEquals(30.0, health.queryTargetValue("BMI", "OB", "MIN"), 0);
	}

	@Test
	public void clearAllLeavesOnlyTheDefaultUnits() {
		HealthDao2 config = new HealthDao2(db);
		UnitSettings units = new UnitSettings(config);
		units.heightUnit = "in";
		config.insertUnit(units);
		config.clearAll();
		assertEquals("cm", config.getUnit().heightUnit);
	}
}
