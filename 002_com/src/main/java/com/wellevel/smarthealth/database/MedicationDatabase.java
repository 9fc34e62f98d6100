/*
 * Reads and writes the medication reminder tables of one SQLite database: medications, notices,
 * dosage history, self-entered medications and four code lists (form, interval, order time,
 * route). Most methods build a where clause, run one query, update or delete, and copy cursor
 * columns into plain holder objects; most readers return null when no row matches. The save
 * methods look a row up by its key first and then update it or insert it. The dose-time methods
 * share a three-step sequence on te_medication: mark doses already recorded as taken with
 * dosage_status 1, run a query that skips status 1, then turn every status 1 into 2. The database
 * handle and date helper are static, so every instance works on the SQLiteDatabase passed to the
 * most recent constructor.
 */
package com.wellevel.smarthealth.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.wellevel.smarthealth.util.DateTimeUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MedicationDatabase
{
	/**
	 * Static, so it is shared by all instances; each constructor call overwrites it, and the last
	 * one decides which database every method here queries.
	 */
	private static SQLiteDatabase database;
	/**
	 * Static helper used to format the current time and to convert between the
	 * yyyy-MM-dd'T'HH:mm:ss, yyyy-MM-dd'T'HH:mm and yyyy-MM-dd patterns that the queries compare
	 * as plain text.
	 */
	private static DateTimeUtils dateHelper;

	/**
	 * Must run before any method is called, since every query reads the static fields set here; a
	 * null db only shows up as a NullPointerException at the first query.
	 */
	public MedicationDatabase(SQLiteDatabase db)
	{
		dateHelper = new DateTimeUtils();
		database = db;
	}

	/**
	 * Returns snooze_count from the te_medication row with this med_idx. Only type 1 reads the
	 * column, so any other type gives 0, and so does a med_idx with no row.
	 */
	public int getSnoozeCount(int medIdx, int type)
	{
		String[] columns = { "snooze_count" };
		String whereClause = "med_idx = " + "'" + medIdx  + "'";

		Cursor cursor = database.query("te_medication", columns, whereClause, null, null, null, null);

		int count = 0;

		// Only the first matching row is read; the result for several rows with the same med_idx
		// would depend on cursor order.
		if (cursor.moveToFirst())
		{
			switch (type)
			{
				case 1 : // Snooze count
				{
					count = cursor.getInt(cursor.getColumnIndex("snooze_count"));
					break;
				}
			}
		}

		cursor.close();
		return count;
	}


	/**
	 * Sets te_notice.status for one notice_idx and returns the number of rows changed. Only type 8
	 * acts; any other type returns 0 without touching the database.
	 */
	public int updateNoticeStatus(int noticeIdx, int type, int status)
	{
		ContentValues values = new ContentValues();
		int count = 0;

		switch (type)
		{
			case 8 : // Notice status
			{
				String key = "status";

				values.put(key, status);
				count = database.update("te_notice", values, "notice_idx = " + noticeIdx, null);
			}
		}

		return count;
	}


	/**
	 * Overwrites nine columns of the te_medication row with this med_idx from the given
	 * MedicationInfo; amounts, dosage time, notification, snooze, pickup and status columns are
	 * left as they are. Returns the number of rows changed, 0 when the med_idx is absent.
	 * saveMedication calls this for a row it has already found.
	 */
	public int updateMedication(int medIdx, MedicationInfo update)
	{
		ContentValues values = new ContentValues();

		String[] keys = { "fc_idx", "drug_idx", "drug_name", "dosg_start_date", "dosg_end_date", "dc_yn", "dc_start_date", "update_date", "taken_time" };

		values.put(keys[0], update.fcIdx);
		values.put(keys[1], update.drugIdx);
		values.put(keys[2], update.drugName);
		values.put(keys[3], update.dosgStartDate);
		values.put(keys[4], update.dosgEndDate);
		values.put(keys[5], update.dcYn);
		values.put(keys[6], update.dcStartDate);
		values.put(keys[7], update.updateDate);
		values.put(keys[8], update.takenTime);

		int id = database.update("te_medication", values, "med_idx = " + "'" + medIdx + "'", null);
		return id;
	}


	/**
	 * Overwrites the te_notice row with this notice_idx from the given Notice and returns the
	 * number of rows changed; saveNotice calls it with the notice_idx it found by seq_no.
	 */
	public int updateNotice(int noticeIdx, Notice update)
	{
		ContentValues values = new ContentValues();

		String[] keys = { "seq_no", "fc_idx", "drug_idx", "memo", "type", "author", "create_time", "dc_yn", "status", "update_date" };

		values.put(keys[0], update.seqNo);
		values.put(keys[1], update.fcIdx);
		values.put(keys[2], update.drugIdx);
		values.put(keys[3], update.memo);
		values.put(keys[4], update.type);
		values.put(keys[5], update.author);
		values.put(keys[6], update.createTime);
		values.put(keys[7], update.dcYn);
		// status is always written as 0 here, whatever update.status holds, so re-saving an
		// existing notice through saveNotice clears its status.
		values.put(keys[8], 0);
		values.put(keys[9], update.updateDate);

		int id = database.update("te_notice", values, "notice_idx = " + "'" + noticeIdx + "'", null);
		return id;
	}


	/**
	 * Stores the next notification time and the snooze count together on one medication row and
	 * returns the rows changed. getSnoozedDoseTime later looks for rows with snooze_count above 0
	 * whose noti_date starts with the current minute.
	 */
	public int updateMedicationSnooze(int medIdx, String notiDate, int snoozeCount)
	{
		ContentValues values = new ContentValues();
		String[] keys = {"noti_date", "snooze_count"};

		values.put(keys[0], notiDate);
		values.put(keys[1], snoozeCount);
		int id = database.update("te_medication", values, "med_idx = " + medIdx, null);

		return id;
	}


	/**
	 * Updates status, update_date and taken_time of the te_dosage_history rows for one fc_idx,
	 * drug_idx and event_date. The SettingsInfo fields carry the history values: host is fc_idx,
	 * user is drug_idx, token is event_date, precision is status, locale is update_date and
	 * timezone is taken_time.
	 */
	public int updateDosageHistory(SettingsInfo history)
	{
		ContentValues values = new ContentValues();
		String[] keys = { "status", "update_date", "taken_time" };

		values.put(keys[0], history.precision);
		values.put(keys[1], history.locale);
		values.put(keys[2], history.timezone);

		// The status != filter skips rows that already hold the new status, so the returned count
		// covers only real changes: with status 1 stored and precision 1 passed, nothing is
		// written and 0 comes back. dosage_time_seq_no is not part of this filter, so every
		// sequence row of that event is changed together.
		String whereClause = "fc_idx = ? AND drug_idx = ? AND event_date = ? AND status != " + history.precision;

		int id = database.update("te_dosage_history", values, whereClause, new String[] { String.valueOf(history.host), String.valueOf(history.user), String.valueOf(history.token) });
		return id;
	}


	/**
	 * Sets upload_status on the history rows for one fc_idx (host), drug_idx (user) and event_date
	 * (token). Only type 9 acts; any other type returns 0. getDosageHistoryToUpload later picks
	 * rows whose upload_status is 2 or 3.
	 */
	public int updateDosageUploadStatus(SettingsInfo history, int type, int status)
	{
		ContentValues values = new ContentValues();
		int id = 0;

		switch (type)
		{
			case 9 : // upload status
			{
				String key = "upload_status";

				values.put(key, status);

				String whereClause = "fc_idx = ? AND drug_idx = ? AND event_date = ?";
				id = database.update("te_dosage_history", values, whereClause, new String[] { String.valueOf(history.host), String.valueOf(history.user), String.valueOf(history.token) });
			}
		}

		return id;
	}


	/**
	 * Renames an existing form code. getForms(code) decides whether the code exists, and only then
	 * is cd_name written; with no match it returns 0 and inserts nothing, since inserting is
	 * saveForm's job.
	 */
	public int updateForm(CodeName update)
	{
		ContentValues values = new ContentValues();

		int id = 0;
		String[] keys = { "form_cd", "cd_name" };
		CodeName[] currentForm = this.getForms(update.code);

		if (currentForm != null)
		{
			values.put(keys[0], update.code);
			values.put(keys[1], update.name);

			id = database.update("te_form", values, "form_cd = ?", new String[] { String.valueOf(update.code) });
		}
		return id;
	}


	/**
	 * Same pattern for te_interval: PhoneInfo.phone carries interval_cd and label carries
	 * interval_name. Returns 0 when getIntervals finds no row for that code.
	 */
	public int updateInterval(PhoneInfo update)
	{
		ContentValues values = new ContentValues();

		int id = 0;
		String[] keys = { "interval_cd", "interval_name" };
		PhoneInfo[] currentInterval = this.getIntervals(update.phone);

		if (currentInterval != null)
		{
			values.put(keys[0], update.phone);
			values.put(keys[1], update.label);

			id = database.update("te_interval", values, "interval_cd = ?", new String[] { String.valueOf(update.phone) });
		}
		return id;
	}


	/**
	 * Same pattern for te_order_time: AddressInfo.zip carries time_cd and street carries
	 * time_name. Returns 0 when the code is not stored.
	 */
	public int updateOrderTime(AddressInfo update)
	{
		ContentValues values = new ContentValues();

		int id = 0;
		String[] keys = { "time_cd", "time_name" };
		AddressInfo[] currentOrderTime = this.getOrderTimes(update.zip);

		if (currentOrderTime != null)
		{
			values.put(keys[0], update.zip);
			values.put(keys[1], update.street);

			id = database.update("te_order_time", values, "time_cd = ?", new String[] { String.valueOf(update.zip) });
		}
		return id;
	}


	/**
	 * Same pattern for te_route: EmailInfo.address carries route_cd and label carries route_name.
	 * Returns 0 when the code is not stored.
	 */
	public int updateRoute(EmailInfo update)
	{
		ContentValues values = new ContentValues();

		int id = 0;
		String[] keys = { "route_cd", "route_name" };
		EmailInfo[] currentRoute = this.getRoutes(update.address);

		if (currentRoute != null)
		{
			values.put(keys[0], update.address);
			values.put(keys[1], update.label);

			id = database.update("te_route", values, "route_cd = ?", new String[] { String.valueOf(update.address) });
		}
		return id;
	}


	/**
	 * Rewrites all seventeen data columns of the te_self_medication row keyed by order_no and
	 * med_seq_no and returns the rows changed. The key columns are written from the same object
	 * that supplies the filter, so this call never moves a row to a different key.
	 */
	public int updateSelfMedication(SelfMedication update)
	{
		ContentValues values = new ContentValues();

		String[] keys = { "order_name", "dose", "form_cd", "form", "route_cd", "route", "interval_cd", "interval", "time_cd", "time", "start_date", "end_date", "duration", "upload", "order_no", "med_seq_no", "order_status_cd" };

		values.put(keys[0], update.orderName);
		values.put(keys[1], update.dose);
		values.put(keys[2], update.formCd);
		values.put(keys[3], update.form);
		values.put(keys[4], update.routeCd);
		values.put(keys[5], update.route);
		values.put(keys[6], update.intervalCd);
		values.put(keys[7], update.interval);
		values.put(keys[8], update.timeCd);
		values.put(keys[9], update.time);
		values.put(keys[10], update.startDate);
		values.put(keys[11], update.endDate);
		values.put(keys[12], update.duration);
		values.put(keys[13], update.upload);
		values.put(keys[14], update.orderNo);
		values.put(keys[15], update.medSeqNo);
		values.put(keys[16], update.orderStatusCd);

		String whereClause = "order_no = ? AND med_seq_no = ?";

		int id = database.update("te_self_medication", values, whereClause, new String[] { String.valueOf(update.orderNo), String.valueOf(update.medSeqNo) });
		return id;
	}


	/**
	 * Looks up the medication row matching all four of fc_idx, drug_idx, dosage_time and
	 * interval_days, the same key saveMedication uses to choose between update and insert. Returns
	 * the first matching row with 23 columns copied, or null when none matches. dosage_status and
	 * prn_yn are not read into the result.
	 */
	public MedicationInfo findMedication(String fcIdx, String drugIdx, String dosageTime, String intervalDays)
	{
		String[] columns = new String[] { "med_idx", "fc_idx", "drug_idx", "drug_name", "amount_per_dosage", "amount_unit", "dosage_time", "dosage_time_seq_no", "event_date", "noti_date", "snooze_count", "dosg_start_date", "dosg_end_date", "dc_yn", "dc_start_date", "pickup_yn", "pickup_date", "days_div", "interval_days", "update_date", "time_desc", "taken_time", "self_yn" };
		String where = "(fc_idx = ?) AND (drug_idx = ?) AND (dosage_time = ?) AND (interval_days = ?)";

		Cursor cursor = database.query("te_medication", columns, where, new String[] { String.valueOf(fcIdx), String.valueOf(drugIdx), String.valueOf(dosageTime), String.valueOf(intervalDays) }, null, null, null);
		MedicationInfo found = new MedicationInfo();

		// With several matching rows only the first is used, and the cursor is closed on both
		// branches before returning.
		if (cursor.moveToFirst())
		{
			found.medIdx = cursor.getInt(cursor.getColumnIndex("med_idx"));
			found.fcIdx  = cursor.getString(cursor.getColumnIndex("fc_idx"));
			found.drugIdx = cursor.getString(cursor.getColumnIndex("drug_idx"));
			found.drugName = cursor.getString(cursor.getColumnIndex("drug_name"));
			found.amountPerDosage =  cursor.getInt(cursor.getColumnIndex("amount_per_dosage"));
			found.amountUnit = cursor.getString(cursor.getColumnIndex("amount_unit"));
			found.dosageTime = cursor.getString(cursor.getColumnIndex("dosage_time"));
			found.dosageTimeSeqNo = cursor.getString(cursor.getColumnIndex("dosage_time_seq_no"));
			found.eventDate = cursor.getString(cursor.getColumnIndex("event_date"));
			found.notiDate = cursor.getString(cursor.getColumnIndex("noti_date"));
			found.snoozeCount = cursor.getInt(cursor.getColumnIndex("snooze_count"));
			found.dosgStartDate =cursor.getString(cursor.getColumnIndex("dosg_start_date"));
			found.dosgEndDate =cursor.getString(cursor.getColumnIndex("dosg_end_date"));
			found.dcYn = cursor.getString(cursor.getColumnIndex("dc_yn"));
			found.dcStartDate =cursor.getString(cursor.getColumnIndex("dc_start_date"));
			found.pickupYn =cursor.getString(cursor.getColumnIndex("pickup_yn"));
			found.pickupDate =cursor.getString(cursor.getColumnIndex("pickup_date"));
			found.daysDiv = cursor.getString(cursor.getColumnIndex("days_div"));
			found.intervalDays = cursor.getString(cursor.getColumnIndex("interval_days"));
			found.updateDate = cursor.getString(cursor.getColumnIndex("update_date"));
			found.timeDesc = cursor.getString(cursor.getColumnIndex("time_desc"));
			found.takenTime = cursor.getString(cursor.getColumnIndex("taken_time"));
			found.selfYn = cursor.getString(cursor.getColumnIndex("self_yn"));

			cursor.close();
		}

		else
		{
			found = null;
			cursor.close();
		}

		return found;
	}


	/**
	 * Returns the te_notice row whose seq_no equals seqNo, or null when none matches. seqNo must
	 * not be null because equalsIgnoreCase is called on it; the text "null" in any letter case and
	 * the empty string count as no key and return null without a query.
	 */
	public Notice findNotice(String seqNo)
	{
		Notice found = null;

		// Find the notice by its sequence number
		if (!seqNo.equalsIgnoreCase("null") && !seqNo.equalsIgnoreCase(""))
		{
			String[] columns = new String[] { "notice_idx", "seq_no", "fc_idx", "drug_idx", "author", "create_time", "dc_yn",  "memo", "status", "type", "update_date" };

			String where = "seq_no = ?";
			Cursor cursor = database.query("te_notice", columns, where, new String[] { seqNo }, null, null, null);

			int count = cursor.getCount();

			if (count > 0)
			{
				// This first Notice is always replaced inside the loop; it only matters if
				// moveToFirst fails, and then found is set back to null.
				found = new Notice();

				if (cursor.moveToFirst())
				{
					// The loop walks every matching row and replaces found each time, so when
					// several rows share a seq_no the last row the cursor returns is the one
					// handed back.
					for (int i = 0; i < count; i++)
					{
						found = new Notice();
						found.author = cursor.getString(cursor.getColumnIndex("author"));
						found.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
						found.dcYn = cursor.getString(cursor.getColumnIndex("dc_yn"));
						found.seqNo  = cursor.getString(cursor.getColumnIndex("seq_no"));
						found.fcIdx = cursor.getString(cursor.getColumnIndex("fc_idx"));
						found.drugIdx = cursor.getString(cursor.getColumnIndex("drug_idx"));
						found.memo = cursor.getString(cursor.getColumnIndex("memo"));
						found.noticeIdx = cursor.getInt(cursor.getColumnIndex("notice_idx"));
						found.status = cursor.getInt(cursor.getColumnIndex("status"));
						found.type = cursor.getString(cursor.getColumnIndex("type"));
						found.updateDate = cursor.getString(cursor.getColumnIndex("update_date"));

						if (cursor.moveToNext())
							continue;
						else
							break;
					}
				}
				else
					found = null;

				cursor.close();
			}
			else
			{
				found = null;
				cursor.close();
			}
		}

		return found;
	}


	/**
	 * Returns taken_time for one dosage history event: null when eventDate or drugIdx is null, an
	 * empty string when no row matches, and otherwise the first row's value, which can itself be
	 * null.
	 */
	public String getTakenTime(String fcIdx, String drugIdx, String eventDate)
	{
		String[] columns = new String[] { "taken_time" };
		String takenTime = null;

		if (eventDate!= null && drugIdx != null)
		{
			String where = "fc_idx = ? AND drug_idx = ? AND event_date = ?";
			Cursor cursor = database.query("te_dosage_history", columns, where, new String[] { String.valueOf(fcIdx), drugIdx, eventDate }, null, null, null);

			cursor.getCount();
			// Set before the lookup so that a missing row yields the empty string rather than
			// null, letting callers tell "not recorded" from "not asked".
			takenTime = "";

			if (cursor.moveToFirst())
			{
				takenTime = cursor.getString(cursor.getColumnIndex("taken_time"));
			}

			cursor.close();
		}

		return takenTime;
	}


	/**
	 * Upserts a medication keyed by fc_idx, drug_idx, dosage_time and interval_days. An existing
	 * row gets only the nine columns updateMedication writes; a new row gets the full set,
	 * including amounts, notification, snooze, pickup, dosage_status and prn_yn. Nothing is
	 * returned, so callers cannot tell which path ran.
	 */
	public void saveMedication(MedicationInfo origin)
	{
		MedicationInfo currentMedication = this.findMedication(origin.fcIdx, origin.drugIdx, origin.dosageTime, origin.intervalDays);

		// If current medication is available, update or insert it
		if (currentMedication != null)
		{
			this.updateMedication(currentMedication.medIdx, origin);
		}
		else
		{
			ContentValues values = new ContentValues();

			values.put("fc_idx", origin.fcIdx);
			values.put("drug_idx", origin.drugIdx);
			values.put("drug_name", origin.drugName);
			values.put("amount_per_dosage", origin.amountPerDosage);
			values.put("amount_unit", origin.amountUnit);
			values.put("dosage_time", origin.dosageTime);
			values.put("dosage_time_seq_no", origin.dosageTimeSeqNo);
			values.put("event_date", origin.eventDate);
			values.put("noti_date", origin.notiDate);
			values.put("snooze_count", origin.snoozeCount);
			values.put("dosg_start_date", origin.dosgStartDate);
			values.put("dosg_end_date", origin.dosgEndDate);
			values.put("dc_yn", origin.dcYn);
			values.put("dc_start_date", origin.dcStartDate);
			values.put("pickup_yn", origin.pickupYn);
			values.put("pickup_date", origin.pickupDate);
			values.put("dosage_status", origin.dosageStatus);
			values.put("days_div", origin.daysDiv);
			values.put("interval_days", origin.intervalDays);
			values.put("prn_yn", origin.prnYn);
			values.put("update_date", origin.updateDate);
			values.put("time_desc", origin.timeDesc);
			values.put("taken_time", origin.takenTime);
			values.put("self_yn", origin.selfYn);

			database.insert("te_medication", null, values);
		}
	}


	/**
	 * Upserts a notice keyed by seq_no. Returns true only when a new row was inserted; a null
	 * notice, a null seqNo or an update of an existing row all return false. An update goes
	 * through updateNotice and so resets status to 0, while an insert keeps origin.status.
	 */
	public boolean saveNotice(Notice origin)
	{
		boolean complete = false;

		if (origin != null)
		{
			if (origin.seqNo != null)
			{
				// An empty seqNo or the text "null" makes findNotice return null, so such notices
				// always take the insert path and each save adds another row.
				Notice currentNotice = this.findNotice(origin.seqNo);

				if (currentNotice != null)
					this.updateNotice(currentNotice.noticeIdx, origin);

				else
				{
					ContentValues values = new ContentValues();

					values.put("seq_no", origin.seqNo);
					values.put("fc_idx", origin.fcIdx);
					values.put("drug_idx", origin.drugIdx);
					values.put("type", origin.type);
					values.put("author", origin.author);
					values.put("create_time", origin.createTime);
					values.put("memo", origin.memo);
					values.put("dc_yn", origin.dcYn);
					values.put("status", origin.status);
					values.put("update_date", origin.updateDate);

					database.insert("te_notice", null, values);
					complete = true;
				}
			}
		}

		return complete;
	}


	/**
	 * Lists distinct medications not yet picked up, not discontinued and with an end date still in
	 * the future. Only drug-level columns are filled; returns null when nothing qualifies.
	 */
	public MedicationInfo[] getPendingMedications()
	{
		String[] columns = new String[] { "fc_idx", "drug_idx", "drug_name", "amount_per_dosage", "amount_unit", "dosg_start_date", "dosg_end_date" };
		// The current time is formatted as yyyy-MM-dd'T'HH:mm:ss so that plain text comparison
		// with dosg_end_date follows time order; with zero-padded fixed-width fields, ...T09:05:00
		// sorts before ...T10:00:00 just as it does in time.
		String where = "(pickup_yn != 'Y' and dc_yn != 'Y' and dosg_end_date > '" + dateHelper.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss") + "')";

		// The distinct flag collapses rows that differ only in unselected columns such as
		// dosage_time, so a drug with three dose times on the same dates comes back once.
		Cursor cursor = database.query(true, "te_medication", columns, where, null, null, null, null, null);
		int count = cursor.getCount();
		MedicationInfo[] active = null;

		if (count <= 0)
		{
			cursor.close();
		}

		else
		{
			// The array is sized from getCount before reading; the loop fills one slot per row in
			// cursor order and stops when moveToNext reports the end.
			active = new MedicationInfo[count];
			boolean move = cursor.moveToFirst();

			if (move)
			{
				for (int i = 0; i < count; i++)
				{
					active[i] = new MedicationInfo();
					active[i].fcIdx = cursor.getString(cursor.getColumnIndex("fc_idx"));
					active[i].drugIdx = cursor.getString(cursor.getColumnIndex("drug_idx"));
					active[i].drugName = cursor.getString(cursor.getColumnIndex("drug_name"));
					active[i].amountPerDosage = cursor.getInt(cursor.getColumnIndex("amount_per_dosage"));
					active[i].amountUnit = cursor.getString(cursor.getColumnIndex("amount_unit"));
					active[i].dosgStartDate = cursor.getString(cursor.getColumnIndex("dosg_start_date"));
					active[i].dosgEndDate = cursor.getString(cursor.getColumnIndex("dosg_end_date"));

					if (cursor.moveToNext())
						continue;

					else
						break;
				}

				cursor.close();
			}

			else
			{
				active = null;
				cursor.close();
			}
		}

		return active;
	}


	/**
	 * Returns the rows with this med_idx sorted by drug_idx, or null when none. medIdx is copied
	 * from the argument rather than read back, and event, notification, snooze, status and
	 * interval columns are not loaded.
	 */
	public MedicationInfo[] getMedicationsByIdx(int medIdx)
	{
		String[] columns = new String[] { "fc_idx", "drug_idx", "drug_name", "amount_per_dosage", "amount_unit", "dosage_time", "dosage_time_seq_no", "dc_yn", "dc_start_date", "dosg_start_date", "dosg_end_date", "pickup_yn", "pickup_date", "time_desc", "taken_time", "self_yn" };
		String where = "med_idx = " + medIdx;
		Cursor cursor = database.query("te_medication", columns, where, null, null, null, "drug_idx");
		int count = cursor.getCount();

		MedicationInfo[] active = null;

		if (count <= 0)
		{
			cursor.close();
		}

		else
		{
			active = new MedicationInfo[count];
			boolean move = cursor.moveToFirst();

			if (move)
			{
				for (int i = 0; i < count; i++)
				{
					active[i] = new MedicationInfo();

					active[i].medIdx = medIdx;
					active[i].fcIdx = cursor.getString(cursor.getColumnIndex("fc_idx"));
					active[i].drugIdx = cursor.getString(cursor.getColumnIndex("drug_idx"));
					active[i].amountPerDosage = cursor.getInt(cursor.getColumnIndex("amount_per_dosage"));
					active[i].drugName = cursor.getString(cursor.getColumnIndex("drug_name"));
					active[i].amountUnit = cursor.getString(cursor.getColumnIndex("amount_unit"));
					active[i].dosageTime = cursor.getString(cursor.getColumnIndex("dosage_time"));
					active[i].dosageTimeSeqNo = cursor.getString(cursor.getColumnIndex("dosage_time_seq_no"));
					active[i].dcYn = cursor.getString(cursor.getColumnIndex("dc_yn"));
					active[i].dcStartDate = cursor.getString(cursor.getColumnIndex("dc_start_date"));
					active[i].dosgStartDate =cursor.getString(cursor.getColumnIndex("dosg_start_date"));
					active[i].dosgEndDate =cursor.getString(cursor.getColumnIndex("dosg_end_date"));
					active[i].pickupYn =cursor.getString(cursor.getColumnIndex("pickup_yn"));
					active[i].pickupDate =cursor.getString(cursor.getColumnIndex("pickup_date"));
					active[i].timeDesc = cursor.getString(cursor.getColumnIndex("time_desc"));
					active[i].takenTime = cursor.getString(cursor.getColumnIndex("taken_time"));
					active[i].selfYn = cursor.getString(cursor.getColumnIndex("self_yn"));

					if (cursor.moveToNext())
						continue;

					else
						break;
				}

				cursor.close();
			}

			else
			{
				active = null;
				cursor.close();
			}
		}

		return active;
	}


	/**
	 * Lists medications due on the day given by startDate (yyyy-MM-dd text) among those whose dose
	 * period overlaps startDate to endDate. A row qualifies when it was picked up by that day's
	 * dose time or sits on an every-N-day cycle, lies inside its dose window at that time, is not
	 * discontinued before it, and fits its daily, every-N-day or weekday rule. Returns null when
	 * nothing matches.
	 */
	public MedicationInfo[] getMedicationsForPeriod(String startDate, String endDate)
	{
		String[] columns = new String[] { "med_idx", "fc_idx", "drug_idx", "drug_name", "amount_per_dosage", "amount_unit", "dosage_time", "dosage_time_seq_no", "event_date", "noti_date", "snooze_count", "dosg_start_date", "dosg_end_date", "dc_yn", "dc_start_date", "pickup_yn", "pickup_date", "dosage_status", "days_div", "interval_days", "prn_yn", "update_date", "time_desc", "taken_time", "self_yn" };
		String where = "";
		List<String> whereArgs = new ArrayList<String>();

		// The overlap test binds endDate against the start column and startDate against the end
		// column: a period qualifies when it starts no later than endDate and ends after
		// startDate.
		if (startDate != null && endDate != null)
		{
			where = "(dosg_start_date <= ?) AND (dosg_end_date > ?)";
			whereArgs.add(endDate);
			whereArgs.add(startDate);
		}

		// startDate is parsed only for its weekday; Calendar.DAY_OF_WEEK runs from 1 for Sunday to
		// 7 for Saturday, and weekly rows (days_div 'W') match when interval_days holds that
		// number.
		Calendar calendar = dateHelper.parseCalendar(startDate);

		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		// checkDate is the day followed by "T", and the SQL appends dosage_time and ":00", so a
		// dose time of 08:30 is compared as <day>T08:30:00 against the stored timestamps.
		String checkDate = startDate + "T";

		// Where を再構築
		where += " AND " +
						 "(pickup_yn = 'Y' AND ( pickup_date <= ?||dosage_time||':00') " +
						 "OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date(?)) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ) ) ) " +
						  "AND (dosg_start_date <= ?||dosage_time||':00') " +
					          "AND (dosg_end_date >= ?||dosage_time||':00') " +
						  "AND (dc_yn != 'Y' or ( dc_yn = 'Y' and (?||dosage_time||':00' < dc_start_date ))) " +
						  "AND (" +
								"(days_div = 'D' AND interval_days = '1') " +
								"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date(?)) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ) ) " +
								"OR (days_div = 'W' AND interval_days = " + weekDay + ")" +
							   ")";

		// These six arguments fill the six placeholders of the appended clause in order: checkDate
		// for the pickup test, startDate for the first cycle test, checkDate for the start, end
		// and discontinuation tests, then startDate for the second cycle test. Adding, removing or
		// moving a placeholder means changing this list to match.
		whereArgs.add(checkDate);
		// startDate feeds julianday(Date(?)); the day count since the pickup day modulo
		// interval_days must be 0, so with interval_days 3 a day 6 days after pickup matches (6 %
		// 3 = 0) and one 7 days after does not (7 % 3 = 1).
		whereArgs.add(String.valueOf(startDate));
		whereArgs.add(checkDate);
		whereArgs.add(checkDate);
		whereArgs.add(checkDate);
		whereArgs.add(String.valueOf(startDate));

		// Every value goes in as a bound argument except weekDay, which is an int written straight
		// into the text.
		Cursor cursor = database.query("te_medication", columns, where, whereArgs.toArray(new String[whereArgs.size()]), null, null, null);

		int count = cursor.getCount();
		MedicationInfo[] active = null;

		if (count <= 0)
		{
			cursor.close();
		}

		else
		{
			active = new MedicationInfo[count];
			boolean move = cursor.moveToFirst();

			if (move)
			{
				for (int i = 0; i < count; i++)
				{
					active[i] = new MedicationInfo();
					active[i].medIdx = cursor.getInt(cursor.getColumnIndex("med_idx"));
					active[i].fcIdx = cursor.getString(cursor.getColumnIndex("fc_idx"));
					active[i].drugIdx = cursor.getString(cursor.getColumnIndex("drug_idx"));
					active[i].drugName = cursor.getString(cursor.getColumnIndex("drug_name"));
					active[i].amountPerDosage = cursor.getInt(cursor.getColumnIndex("amount_per_dosage"));
					active[i].amountUnit = cursor.getString(cursor.getColumnIndex("amount_unit"));
					active[i].dosageTime = cursor.getString(cursor.getColumnIndex("dosage_time"));
					active[i].dosageTimeSeqNo = cursor.getString(cursor.getColumnIndex("dosage_time_seq_no"));
					active[i].eventDate = cursor.getString(cursor.getColumnIndex("event_date"));
					active[i].notiDate = cursor.getString(cursor.getColumnIndex("noti_date"));
					active[i].snoozeCount = cursor.getInt(cursor.getColumnIndex("snooze_count"));
					active[i].dosgStartDate =cursor.getString(cursor.getColumnIndex("dosg_start_date"));
					active[i].dosgEndDate =cursor.getString(cursor.getColumnIndex("dosg_end_date"));
					active[i].dcYn = cursor.getString(cursor.getColumnIndex("dc_yn"));
					active[i].dcStartDate =cursor.getString(cursor.getColumnIndex("dc_start_date"));
					active[i].pickupYn =cursor.getString(cursor.getColumnIndex("pickup_yn"));
					active[i].pickupDate =cursor.getString(cursor.getColumnIndex("pickup_date"));
					active[i].dosageStatus = cursor.getInt(cursor.getColumnIndex("dosage_status"));
					active[i].daysDiv = cursor.getString(cursor.getColumnIndex("days_div"));
					active[i].intervalDays = cursor.getString(cursor.getColumnIndex("interval_days"));
					active[i].prnYn = cursor.getString(cursor.getColumnIndex("prn_yn"));
					active[i].updateDate = cursor.getString(cursor.getColumnIndex("update_date"));
					active[i].timeDesc = cursor.getString(cursor.getColumnIndex("time_desc"));
					active[i].takenTime = cursor.getString(cursor.getColumnIndex("taken_time"));
					active[i].selfYn = cursor.getString(cursor.getColumnIndex("self_yn"));

					if (cursor.moveToNext())
						continue;

					else
						break;
				}

				cursor.close();
			}

			else
			{
				active = null;
				cursor.close();
			}
		}

		return active;
	}


	/**
	 * Sets one integer column on one medication row: type 1 writes snooze_count, type 2 writes
	 * dosage_status, and any other type changes nothing and returns 0. The dose-time methods call
	 * it with type 2 and value 1 to hide doses already taken from their queries.
	 */
	public int updateMedicationField(int medIdx, int type, int status)
	{
		ContentValues values = new ContentValues();
		int id = 0;

		switch (type)
		{
			case 1 : // Snooze count
			{
				String key = "snooze_count";

				values.put(key, status);

				id = database.update("te_medication", values, "med_idx = " + medIdx, null);
				break;
			}

			case 2 : // Status
			{
				String key = "dosage_status";
				values.put(key, status);

				id = database.update("te_medication", values, "med_idx = " + medIdx, null);
			}
		}

		return id;
	}


	/**
	 * Sets pickup_yn on every te_medication row for this fc_idx and drug_idx, across all their
	 * dosage times, and returns the rows changed.
	 */
	public int updatePickupYn(String fcIdx, String drugIdx, String pickupYn)
	{
		ContentValues values = new ContentValues();
		String key = "pickup_yn";

		values.put(key, pickupYn);

		int id = database.update("te_medication", values, "fc_idx = ? AND drug_idx = ?", new String[] { String.valueOf(fcIdx), String.valueOf(drugIdx) });

		return id;
	}

	/**
	 * Like updatePickupYn but also stores pickup_date, which the scheduling queries use both as
	 * the earliest allowed dose time and as day zero of every-N-day cycles.
	 */
	public int updatePickup(String fcIdx, String drugIdx, String pickupYn, String pickupDate)
	{
		ContentValues values = new ContentValues();
		String[] keys = { "pickup_yn", "pickup_date" };

		values.put(keys[0], pickupYn);
		values.put(keys[1], pickupDate);

		int id = database.update("te_medication", values, "fc_idx = ? AND drug_idx = ?", new String[] { String.valueOf(fcIdx), String.valueOf(drugIdx) });
		return id;
	}



	/**
	 * Returns the first te_self_medication row for this order_no and med_seq_no, including
	 * self_med_idx, or null when none matches.
	 */
	public SelfMedication findSelfMedication(String orderNo, String medSeqNo)
	{
		String[] columns = new String[] { "self_med_idx", "order_name", "dose", "form_cd", "form", "route_cd", "route", "interval_cd", "interval", "time_cd", "time", "start_date", "end_date", "duration", "upload", "order_no", "med_seq_no", "order_status_cd" };
		String where = "(order_no = ? AND med_seq_no = ?)";

		Cursor c = database.query("te_self_medication", columns, where, new String[] { String.valueOf(orderNo), String.valueOf(medSeqNo) }, null, null, null);

		if (c.getCount() <= 0)
			c.close();

		else
		{
			SelfMedication selfMedication = new SelfMedication();
			boolean move = c.moveToFirst();

			if (move)
			{
				SelfMedication savedMedication = new SelfMedication();
				savedMedication.selfMedIdx = c.getString(c.getColumnIndex("self_med_idx"));
				savedMedication.orderName = c.getString(c.getColumnIndex("order_name"));
				savedMedication.dose = c.getString(c.getColumnIndex("dose"));
				savedMedication.formCd = c.getString(c.getColumnIndex("form_cd"));
				savedMedication.form = c.getString(c.getColumnIndex("form"));
				savedMedication.routeCd = c.getString(c.getColumnIndex("route_cd"));
				savedMedication.route = c.getString(c.getColumnIndex("route"));
				savedMedication.intervalCd = c.getString(c.getColumnIndex("interval_cd"));
				savedMedication.interval = c.getString(c.getColumnIndex("interval"));
				savedMedication.timeCd = c.getString(c.getColumnIndex("time_cd"));
				savedMedication.time = c.getString(c.getColumnIndex("time"));
				savedMedication.startDate = c.getString(c.getColumnIndex("start_date"));
				savedMedication.endDate = c.getString(c.getColumnIndex("end_date"));
				savedMedication.duration = c.getString(c.getColumnIndex("duration"));
				savedMedication.upload = c.getString(c.getColumnIndex("upload"));
				savedMedication.orderNo = c.getString(c.getColumnIndex("order_no"));
				savedMedication.medSeqNo = c.getString(c.getColumnIndex("med_seq_no"));
				savedMedication.orderStatusCd = c.getInt(c.getColumnIndex("order_status_cd"));

				if (c.moveToNext())
					selfMedication = savedMedication;

				c.close();

				return savedMedication;
			}

			else
			{
				selfMedication = null;
				c.close();

				return selfMedication;
			}
		}

		return null;
	}


	/**
	 * Upserts a form code: a stored form_cd is renamed through updateForm, otherwise a row is
	 * inserted with bound arguments. String.valueOf turns a null name into the text "null" before
	 * it is stored.
	 */
	public void saveForm(CodeName origin)
	{
		CodeName[] currentForm = this.getForms(origin.code);
		if (currentForm != null)
		{
			this.updateForm(origin);
		}

		else
		{
			String sql = "INSERT INTO te_form (form_cd, cd_name)"; // Insert row sql

			String values = "VALUES (?, ?)";

			database.execSQL( sql + values, new Object[] { String.valueOf(origin.code), String.valueOf(origin.name) } );
		}
	}


	/**
	 * Same upsert for te_interval, keyed by interval_cd taken from PhoneInfo.phone, with label
	 * stored as interval_name.
	 */
	public void saveInterval(PhoneInfo origin)
	{
		PhoneInfo[] currentInterval = this.getIntervals(origin.phone);
		if (currentInterval != null)
		{
			this.updateInterval(origin);
		}

		else
		{
			String sql = "INSERT INTO te_interval (interval_cd, interval_name)";	// Insert row sql
			String values = "VALUES (?, ?)";

			database.execSQL( sql + values, new Object[] { String.valueOf(origin.phone), String.valueOf(origin.label) } );
		}
	}


	/**
	 * Same upsert for te_order_time, keyed by time_cd taken from AddressInfo.zip, with street
	 * stored as time_name.
	 */
	public void saveOrderTime(AddressInfo origin)
	{
		AddressInfo[] currentOrderTime = this.getOrderTimes(origin.zip);
		if (currentOrderTime != null)
		{
			this.updateOrderTime(origin);
		}

		else
		{
			String sql = "INSERT INTO te_order_time (time_cd, time_name)";	// Insert row sql
			String values = "VALUES (?, ?)";

			database.execSQL( sql + values, new Object[] { String.valueOf(origin.zip), String.valueOf(origin.street) } );
		}
	}


	/**
	 * Same upsert for te_route, keyed by route_cd taken from EmailInfo.address, with label stored
	 * as route_name.
	 */
	public void saveRoute(EmailInfo origin)
	{
		EmailInfo[] currentRoute = this.getRoutes(origin.address);
		if (currentRoute != null)
		{
			this.updateRoute(origin);
		}

		else
		{
			String sql = "INSERT INTO te_route (route_cd, route_name)";	// Insert row sql
			String values = "VALUES (?, ?)";

			database.execSQL( sql + values, new Object[] { String.valueOf(origin.address), String.valueOf(origin.label) } );
		}
	}


	/**
	 * Inserts a self medication without checking for an existing order_no and med_seq_no pair.
	 * Every value passes through String.valueOf, so null fields are stored as the text "null" and
	 * orderStatusCd as its decimal text; self_med_idx is not supplied.
	 */
	public void insertSelfMedication(SelfMedication medication)
	{
		String sql = "INSERT INTO te_self_medication(order_name, dose, form_cd, form, route_cd, route, interval_cd, interval, time_cd, time, start_date, end_date, duration, upload, order_no, med_seq_no, order_status_cd)";	// Insert row sql
		String values = "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		database.execSQL(sql + values, new Object[] { String.valueOf(medication.orderName), String.valueOf(medication.dose), String.valueOf(medication.formCd), String.valueOf(medication.form), String.valueOf(medication.routeCd), String.valueOf(medication.route), String.valueOf(medication.intervalCd), String.valueOf(medication.interval), String.valueOf(medication.timeCd), String.valueOf(medication.time), String.valueOf(medication.startDate), String.valueOf(medication.endDate), String.valueOf(medication.duration), String.valueOf(medication.upload), String.valueOf(medication.orderNo), String.valueOf(medication.medSeqNo), String.valueOf(medication.orderStatusCd) });
	}


	/**
	 * Deletes one notice and returns true only when exactly one row went; zero rows, or more than
	 * one, gives false.
	 */
	public boolean deleteNotice(int noticeIdx)
	{
		String whereClause = "notice_idx = " + "'" + noticeIdx + "'";
		int count = database.delete("te_notice", whereClause, null);

		return (count == 1);
	}


	/**
	 * Writes taken_time (carried in timezone) on the history rows of one fc_idx, drug_idx and
	 * event_date, returning true when at least one row changed. Unlike updateDosageHistory it does
	 * not filter on status.
	 */
	public boolean updateTakenTime(SettingsInfo history)
	{
		ContentValues values = new ContentValues();
		String[] keys = {"taken_time"};

		values.put(keys[0], history.timezone);

		String whereClause = "fc_idx = ? AND drug_idx = ? AND event_date = ?";
		int count = database.update("te_dosage_history", values, whereClause, new String[] { String.valueOf(history.host), String.valueOf(history.user), String.valueOf(history.token) });
		return (count > 0);
	}


	/**
	 * Counterpart of getPendingMedications for drugs already picked up (pickup_yn 'Y'), still not
	 * discontinued and ending after now; distinct rows, null when none.
	 */
	public MedicationInfo[] getPickedMedications() {
		String[] columns = new String[] { "fc_idx", "drug_idx", "drug_name", "amount_per_dosage", "amount_unit", "dosg_start_date", "dosg_end_date" };
		String where = "(pickup_yn = 'Y' and dc_yn != 'Y' and dosg_end_date > '" + dateHelper.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss") + "')";

		Cursor cursor = database.query(true, "te_medication", columns, where, null, null, null, null, null);
		int count = cursor.getCount();
		MedicationInfo[] active = null;

		if (count <= 0)
		{
			cursor.close();
		}

		else
		{
			active = new MedicationInfo[count];
			boolean move = cursor.moveToFirst();

			if (move)
			{
				for (int i = 0; i < count; i++)
				{
					active[i] = new MedicationInfo();
					active[i].fcIdx = cursor.getString(cursor.getColumnIndex("fc_idx"));
					active[i].drugIdx = cursor.getString(cursor.getColumnIndex("drug_idx"));
					active[i].drugName = cursor.getString(cursor.getColumnIndex("drug_name"));
					active[i].amountPerDosage = cursor.getInt(cursor.getColumnIndex("amount_per_dosage"));
					active[i].amountUnit = cursor.getString(cursor.getColumnIndex("amount_unit"));
					active[i].dosgStartDate = cursor.getString(cursor.getColumnIndex("dosg_start_date"));
					active[i].dosgEndDate = cursor.getString(cursor.getColumnIndex("dosg_end_date"));

					if (cursor.moveToNext())
						continue;

					else
						break;
				}

				cursor.close();
			}

			else
			{
				active = null;
				cursor.close();
			}
		}

		return active;
	}



	/**
	 * Returns distinct rows not picked up (pickup_yn 'N') whose pickup_date is on or after date,
	 * compared as text, with only key, pickup and update columns filled; null when none.
	 */
	public MedicationInfo[] getPickupsSince(String date) {
		String[] columns = new String[] { "fc_idx", "drug_idx", "pickup_yn", "update_date", "pickup_date" };
		String where = "pickup_yn = 'N' and pickup_date >= ?";

		Cursor cursor = database.query(true, "te_medication", columns, where, new String[] { String.valueOf(date) }, null, null, null, null);
		int count = cursor.getCount();
		MedicationInfo[] active = null;

		if (count <= 0)
		{
			cursor.close();
		}

		else
		{
			active = new MedicationInfo[count];
			boolean move = cursor.moveToFirst();

			if (move)
			{
				for (int i = 0; i < count; i++)
				{
					active[i] = new MedicationInfo();
					active[i].fcIdx = cursor.getString(cursor.getColumnIndex("fc_idx"));
					active[i].drugIdx = cursor.getString(cursor.getColumnIndex("drug_idx"));
					active[i].pickupYn = cursor.getString(cursor.getColumnIndex("pickup_yn"));
					active[i].updateDate = cursor.getString(cursor.getColumnIndex("update_date"));
					active[i].pickupDate = cursor.getString(cursor.getColumnIndex("pickup_date"));

					if (cursor.moveToNext())
						continue;

					else
						break;
				}

				cursor.close();
			}

			else
			{
				active = null;
				cursor.close();
			}
		}

		return active;
	}


	/**
	 * Sets the upload flag of one self medication by self_med_idx and returns the rows changed.
	 * getSelfMedicationsToUpload selects rows flagged 'N' and deleteUploadedSelfMedications
	 * removes rows flagged 'Y'.
	 */
	public int updateSelfMedicationUpload(String selfMedIdx, String uploadStatus) {
		ContentValues values = new ContentValues();
		String key = "upload";

		values.put(key, uploadStatus);

		int id = database.update("te_self_medication", values, "self_med_idx = ?", new String[] { String.valueOf(selfMedIdx) });
		return id;
	}


	/**
	 * Saves one dose record. If a row exists for fc_idx, drug_idx, event_date and
	 * dosage_time_seq_no (host, user, token, unit), it is updated through updateDosageHistory;
	 * otherwise a row is inserted. Returns true after an update that changed a row, or after an
	 * insert whose status (precision) is 1; an insert with any other status still writes the row
	 * but returns false.
	 */
	public boolean saveDosageHistory(SettingsInfo origin)
	{
		boolean complete = false;
		// A null column list selects every column; only the row count of this cursor is used.
		Cursor cursor = database.query("te_dosage_history", null, "fc_idx = ? AND drug_idx = ? AND event_date = ? AND dosage_time_seq_no = ?", new String[] { String.valueOf(origin.host), String.valueOf(origin.user), String.valueOf(origin.token), String.valueOf(origin.unit) }, null, null, null);

		// Check an existing entry is existing
		if (cursor.getCount() > 0 )
		{
			// updateDosageHistory skips rows already at the new status, so saving the same status
			// twice returns false the second time even though the record exists.
			int count = updateDosageHistory(origin);
			cursor.close();

			complete = count > 0;
		}

		else
		{
			String sql = "INSERT INTO te_dosage_history (fc_idx, drug_idx, event_date, status, update_date, upload_status, dosage_time_seq_no, taken_time )";
			String values = "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

			// The bound values follow the column list: host, user, token, precision as status,
			// locale as update_date, mode as upload_status, unit as dosage_time_seq_no and
			// timezone as taken_time.
			database.execSQL(sql + values, new Object[] { String.valueOf(origin.host), String.valueOf(origin.user), String.valueOf(origin.token), origin.precision, String.valueOf(origin.locale), origin.mode, String.valueOf(origin.unit), String.valueOf(origin.timezone) });
			cursor.close();

			complete = (origin.precision == 1);
		}

		return complete;
	}


	/**
	 * Lists dosage history records for one calendar day, newest event first, or every record when
	 * event_date is null; returns null when there are none.
	 */
	public SettingsInfo[] getDosageHistoryByDate(String event_date)
	{
		String[] columns = new String[] { "fc_idx", "drug_idx", "event_date", "status", "upload_status", "update_date", "taken_time" };
		String where = null;
		String[] whereArgs = null;

		if (event_date != null)
		{
			where = "(event_date >= ?) AND (event_date <= ?)";
			// The bounds cover the whole day inclusively, T00:00:00 to T23:59:59, and work by text
			// comparison with event_date, which the dose-time joins build in the same
			// yyyy-MM-dd'T'HH:mm:ss form.
			whereArgs = new String[] { event_date + "T00:00:00", event_date + "T23:59:59" };
		}

		Cursor cursor = database.query("te_dosage_history", columns, where, whereArgs, null, null, "event_date DESC");
		int count = cursor.getCount();
		SettingsInfo[] active = null;

		if (count <= 0)
		{
			cursor.close();
		}

		else
		{
			active = new SettingsInfo[count];
			boolean move = cursor.moveToFirst();

			if (move)
			{
				for (int i = 0; i < count; i++)
				{
					active[i] = new SettingsInfo();
					// Fields are filled with the same mapping saveDosageHistory reads;
					// dosage_time_seq_no is not selected here, so unit is not assigned.
					active[i].host = cursor.getString(cursor.getColumnIndex("fc_idx"));
					active[i].user = cursor.getString(cursor.getColumnIndex("drug_idx"));
					active[i].token = cursor.getString(cursor.getColumnIndex("event_date"));
					active[i].precision = cursor.getInt(cursor.getColumnIndex("status"));
					active[i].mode = cursor.getInt(cursor.getColumnIndex("upload_status"));
					active[i].locale = cursor.getString(cursor.getColumnIndex("update_date"));
					active[i].timezone = cursor.getString(cursor.getColumnIndex("taken_time"));

					if (cursor.moveToNext())
						continue;

					else
						break;
				}

				cursor.close();
			}

			else
			{
				active = null;
				cursor.close();
			}
		}

		return active;
	}


	/**
	 * Lists notices by notice_idx, highest first, leaving out only those whose type is 'I' and
	 * whose dc_yn is 'Y' at once; null when none remain.
	 */
	public Notice[] getActiveNotices()
	{
		String[] columns = new String[] { "notice_idx", "seq_no", "fc_idx", "drug_idx", "author", "create_time", "dc_yn",  "memo", "status", "type", "update_date" };
		String where = " NOT(type = 'I' and dc_yn = 'Y') ";

		Cursor cursor = database.query("te_notice", columns, where, null, null, null, "notice_idx DESC");
		int count = cursor.getCount();
		Notice[] active = null;


		if (count <= 0)
		{
			cursor.close();
		}

		else
		{
			active = new Notice[count];
			boolean move = cursor.moveToFirst();

			if (move)
			{
				for (int i = 0; i < count; i++)
				{
					active[i] = new Notice();
					active[i].author = cursor.getString(cursor.getColumnIndex("author"));
					active[i].createTime = cursor.getString(cursor.getColumnIndex("create_time"));
					active[i].dcYn = cursor.getString(cursor.getColumnIndex("dc_yn"));
					active[i].seqNo  = cursor.getString(cursor.getColumnIndex("seq_no"));
					active[i].fcIdx = cursor.getString(cursor.getColumnIndex("fc_idx"));
					active[i].drugIdx = cursor.getString(cursor.getColumnIndex("drug_idx"));
					active[i].memo = cursor.getString(cursor.getColumnIndex("memo"));
					active[i].noticeIdx = cursor.getInt(cursor.getColumnIndex("notice_idx"));
					active[i].status = cursor.getInt(cursor.getColumnIndex("status"));
					active[i].type = cursor.getString(cursor.getColumnIndex("type"));
					active[i].updateDate = cursor.getString(cursor.getColumnIndex("update_date"));

					if ( cursor.moveToNext() )
						continue;

					else
						break;
				}

				cursor.close();
			}

			else {
				active = null;
				cursor.close();
			}
		}

		return active;
	}


	/**
	 * Lists history records whose upload_status is 2 or 3, including dosage_time_seq_no in unit,
	 * with the same field mapping as saveDosageHistory; null when none.
	 */
	public SettingsInfo[] getDosageHistoryToUpload()
	{
		String[] columns = new String[] { "fc_idx", "drug_idx", "event_date", "status", "upload_status", "update_date", "dosage_time_seq_no", "taken_time" };
		String where = "upload_status = 2 OR upload_status = 3";

		Cursor cursor = database.query("te_dosage_history", columns, where, null, null, null, null);
		int count = cursor.getCount();
		SettingsInfo[] active = null;

		if (count <= 0)
		{
			cursor.close();
		}

		else
		{
			active = new SettingsInfo[count];
			boolean move = cursor.moveToFirst();

			if (move)
			{
				for (int i = 0; i < count; i++)
				{
					active[i] = new SettingsInfo();
					active[i].host = cursor.getString(cursor.getColumnIndex("fc_idx"));
					active[i].user = cursor.getString(cursor.getColumnIndex("drug_idx"));
					active[i].token = cursor.getString(cursor.getColumnIndex("event_date"));
					active[i].precision = cursor.getInt(cursor.getColumnIndex("status"));
					active[i].mode = cursor.getInt(cursor.getColumnIndex("upload_status"));
					active[i].locale = cursor.getString(cursor.getColumnIndex("update_date"));
					active[i].unit = cursor.getString(cursor.getColumnIndex("dosage_time_seq_no"));
					active[i].timezone= cursor.getString(cursor.getColumnIndex("taken_time"));

					if (cursor.moveToNext())
						continue;

					else
						break;
				}

				cursor.close();
			}

			else
			{
				active = null;
				cursor.close();
			}
		}

		return active;
	}


	/**
	 * Returns at most limit self medications whose upload flag is 'N', lowest self_med_idx first,
	 * with every column read; null when none. The limit reaches the query as a bound string
	 * argument.
	 */
	public SelfMedication[] getSelfMedicationsToUpload(String limit)
	{
		String where = "select * from te_self_medication where upload = 'N' ORDER BY self_med_idx LIMIT ?";

		Cursor cursor = database.rawQuery(where, new String[] { String.valueOf(limit) });
		int count = cursor.getCount();
		SelfMedication[] active = null;


		if (count <= 0)
		{
			cursor.close();
		}

		else
		{
			active = new SelfMedication[count];
			boolean move = cursor.moveToFirst();

			if (move)
			{
				for (int i = 0; i<count; i++)
				{
					active[i] = new SelfMedication();
					active[i].selfMedIdx = cursor.getString(cursor.getColumnIndex("self_med_idx"));
					active[i].orderName = cursor.getString(cursor.getColumnIndex("order_name"));
					active[i].dose = cursor.getString(cursor.getColumnIndex("dose"));
					active[i].formCd = cursor.getString(cursor.getColumnIndex("form_cd"));
					active[i].form = cursor.getString(cursor.getColumnIndex("form"));
					active[i].routeCd = cursor.getString(cursor.getColumnIndex("route_cd"));
					active[i].route = cursor.getString(cursor.getColumnIndex("route"));
					active[i].intervalCd = cursor.getString(cursor.getColumnIndex("interval_cd"));
					active[i].interval = cursor.getString(cursor.getColumnIndex("interval"));
					active[i].timeCd = cursor.getString(cursor.getColumnIndex("time_cd"));
					active[i].time = cursor.getString(cursor.getColumnIndex("time"));
					active[i].startDate = cursor.getString(cursor.getColumnIndex("start_date"));
					active[i].endDate = cursor.getString(cursor.getColumnIndex("end_date"));
					active[i].duration = cursor.getString(cursor.getColumnIndex("duration"));
					active[i].upload = cursor.getString(cursor.getColumnIndex("upload"));
					active[i].orderNo = cursor.getString(cursor.getColumnIndex("order_no"));
					active[i].medSeqNo = cursor.getString(cursor.getColumnIndex("med_seq_no"));
					active[i].orderStatusCd = cursor.getInt(cursor.getColumnIndex("order_status_cd"));

					if (cursor.moveToNext())
						continue;

					else
						break;
				}

				cursor.close();
			}

			else
			{
				active = null;
				cursor.close();
			}
		}

		return active;
	}


	/**
	 * Deletes one self medication by self_med_idx and returns true only when exactly one row was
	 * removed.
	 */
	public boolean deleteSelfMedication(String selfMedIdx)
	{
		String whereClause = "self_med_idx = ?";
		int count = database.delete("te_self_medication", whereClause, new String[] { String.valueOf(selfMedIdx) });

		return (count == 1);
	}


	/**
	 * Lists self medications whose end_date is today or later and whose order_status_cd is not 3;
	 * null when none. selfMedIdx is not filled in because self_med_idx is not selected.
	 */
	public SelfMedication[] getSelfMedications()
	{
		String[] columns = new String[] { "order_name", "dose", "form_cd", "form", "route_cd", "route", "interval_cd", "interval", "time_cd", "time", "start_date", "end_date", "duration", "upload", "order_no", "med_seq_no", "order_status_cd" };
		// Today is formatted yyyy-MM-dd, so an end_date in that form still matches on its last day
		// because the test is >=.
		String where = "(end_date >= '" + dateHelper.formatDate(System.currentTimeMillis(), "yyyy-MM-dd") + "'" + " AND order_status_cd != 3)";

		Cursor cursor = database.query("te_self_medication", columns, where, null, null, null, null);
		int count = cursor.getCount();
		SelfMedication[] active = null;


		if (count <= 0)
		{
			cursor.close();
		}

		else
		{
			active = new SelfMedication[count];
			boolean move = cursor.moveToFirst();

			if (move)
			{
				for (int i = 0; i<count; i++)
				{
					active[i] = new SelfMedication();
					active[i].orderName = cursor.getString(cursor.getColumnIndex("order_name"));
					active[i].dose = cursor.getString(cursor.getColumnIndex("dose"));
					active[i].formCd = cursor.getString(cursor.getColumnIndex("form_cd"));
					active[i].form = cursor.getString(cursor.getColumnIndex("form"));
					active[i].routeCd = cursor.getString(cursor.getColumnIndex("route_cd"));
					active[i].route = cursor.getString(cursor.getColumnIndex("route"));
					active[i].intervalCd = cursor.getString(cursor.getColumnIndex("interval_cd"));
					active[i].interval = cursor.getString(cursor.getColumnIndex("interval"));
					active[i].timeCd = cursor.getString(cursor.getColumnIndex("time_cd"));
					active[i].time = cursor.getString(cursor.getColumnIndex("time"));
					active[i].startDate = cursor.getString(cursor.getColumnIndex("start_date"));
					active[i].endDate = cursor.getString(cursor.getColumnIndex("end_date"));
					active[i].duration = cursor.getString(cursor.getColumnIndex("duration"));
					active[i].upload = cursor.getString(cursor.getColumnIndex("upload"));
					active[i].orderNo = cursor.getString(cursor.getColumnIndex("order_no"));
					active[i].medSeqNo = cursor.getString(cursor.getColumnIndex("med_seq_no"));
					active[i].orderStatusCd = cursor.getInt(cursor.getColumnIndex("order_status_cd"));

					if (cursor.moveToNext())
						continue;

					else
						break;
				}

				cursor.close();
			}

			else
			{
				active = null;
				cursor.close();
			}
		}

		return active;
	}


	/**
	 * Turns every dosage_status of 1 into 2 and returns the number of rows changed. The dose-time
	 * methods call it after their queries so no row keeps the temporary taken mark; rows that
	 * already held 1 before the call also end at 2.
	 */
	public int resetDosageStatus()
	{
		ContentValues values = new ContentValues();
		String[] keys = { "dosage_status" };

		values.put(keys[0], 2);

		String where = "dosage_status = '1'";
		int id = database.update("te_medication", values, where, null);

		return id;
	}


	/**
	 * Returns the medications due at the given minute, or at the current minute when date is null;
	 * date must follow yyyy-MM-dd'T'HH:mm:ss. It marks taken doses, queries, then resets the
	 * marks, and returns a zero-length array rather than null when nothing is due.
	 */
	public MedicationInfo[] getDueMedications(String date)
	{
		MedicationInfo[] active = null;

		// Find the current date
		if (date == null) date = dateHelper.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		// days is the day plus "T", e.g. <day>T08:30:15 gives <day>T, onto which the SQL appends
		// dosage_time to build a full dose timestamp.
		String days = dateHelper.convertDateFormat(date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T";

		// Join the dosage history table and medication table
		String query = "select B.med_idx from te_dosage_history A " +
					   "left outer join te_medication B on A.fc_idx = B.fc_idx and A.drug_idx = B.drug_idx " +
					   "and '" + days + "'||B.dosage_time||':00' = A.event_date and A.status =1";

		// The left outer join returns a row for each history record, with med_idx filled only when
		// a medication matches on fc_idx and drug_idx, its dosage_time on this day equals the
		// record's event_date, and the record's status is 1. These conditions sit in the ON
		// clause, so unmatched records still come back, without a med_idx.
		Cursor t = database.rawQuery(query, null);
		int tc = t.getCount();
		boolean tm = t.moveToFirst();

		// Mark medications already taken
		if (tc > 0 && tm)
		{
			for (int i = 0; i < tc; i++)
			{
				int medIdx = t.getInt(t.getColumnIndex("med_idx"));
				// The medIdx > 0 test skips rows the join left without a medication; each matched
				// row is marked dosage_status 1 so the query below leaves it out.
				if (medIdx > 0) updateMedicationField(medIdx, 2, 1);
				if (t.moveToNext()) continue; else break;
			}
		}

		t.close();

		// tIme drops the seconds, so every test below works at minute precision: <day>T08:30:15
		// becomes <day>T08:30.
		String tIme = dateHelper.convertDateFormat(date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm");
		String dAte = dateHelper.convertDateFormat(tIme, "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd");

		// weekDay is 1 for Sunday through 7 for Saturday and is compared with interval_days for
		// weekly rows.
		Calendar calendar = dateHelper.parseCalendar(dAte);
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

		// The subquery finds the earliest dosage_time among rows due now, and the outer query
		// returns every row with that dosage_time that passes the same tests: inside the dose
		// window, picked up by the end of this minute (":59"), not discontinued before today's
		// dose, scheduled at exactly this minute, prn_yn not 'Y', on its daily, every-N-day or
		// weekday rule, and not marked taken. With interval_days 2, a day 4 days after the pickup
		// day passes because 4 % 2 = 0.
		query = "select * from te_medication where dosage_time in " +
										"(select MIN(dosage_time) from te_medication where " +

											"(dosg_start_date <= '" + tIme + ":00') AND (dosg_end_date > '" + tIme + ":00') " +
											"and (pickup_yn = 'Y' AND pickup_date <= '" + tIme + ":59') " +
											"and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
											"and ( '" + days + "'||dosage_time = '" + tIme + "') " +
											"and ( prn_yn != 'Y') " +
											"AND ((days_div = 'D' AND interval_days = '1') " +
											"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + dAte + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
											"OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
											"and ( dosage_status != 1) " +
									") " +

									"and (dosg_start_date <= '" + tIme + ":00') AND (dosg_end_date > '" + tIme + ":00') " +
									"and (pickup_yn = 'Y' AND pickup_date <= '" + tIme + ":59') " +
									"and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
									"and ( '" + days + "'||dosage_time = '" + tIme + "') " +
									"and ( prn_yn != 'Y') " +
									"AND ((days_div = 'D' AND interval_days = '1') " +
									"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + dAte + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
									"OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
									"and ( dosage_status != 1)";

		Cursor cursor = database.rawQuery(query, null);
		int count = cursor.getCount();

		// The array is created before the row check, so no rows gives an empty array; null comes
		// back only when the cursor reports rows but cannot move to the first.
		active = new MedicationInfo[count];
		boolean move = cursor.moveToFirst();

		if (count > 0)
		{
			if (move)
			{
				for (int i = 0; i < count; i++)
				{
					active[i] = new MedicationInfo();
					active[i].medIdx = cursor.getInt(cursor.getColumnIndex("med_idx"));
					active[i].fcIdx = cursor.getString(cursor.getColumnIndex("fc_idx"));
					active[i].drugIdx = cursor.getString(cursor.getColumnIndex("drug_idx"));
					active[i].drugName = cursor.getString(cursor.getColumnIndex("drug_name"));
					active[i].amountPerDosage = cursor.getInt(cursor.getColumnIndex("amount_per_dosage"));
					active[i].amountUnit = cursor.getString(cursor.getColumnIndex("amount_unit"));
					active[i].dosageTime = cursor.getString(cursor.getColumnIndex("dosage_time"));
					active[i].eventDate = cursor.getString(cursor.getColumnIndex("event_date"));
					active[i].notiDate = cursor.getString(cursor.getColumnIndex("noti_date"));
					active[i].snoozeCount = cursor.getInt(cursor.getColumnIndex("snooze_count"));
					active[i].dosgStartDate = cursor.getString(cursor.getColumnIndex("dosg_start_date"));
					active[i].dosgEndDate = cursor.getString(cursor.getColumnIndex("dosg_end_date"));
					active[i].dcYn = cursor.getString(cursor.getColumnIndex("dc_yn"));
					active[i].dcStartDate = cursor.getString(cursor.getColumnIndex("dc_start_date"));
					active[i].pickupYn = cursor.getString(cursor.getColumnIndex("pickup_yn"));
					active[i].pickupDate = cursor.getString(cursor.getColumnIndex("pickup_date"));
					active[i].updateDate = cursor.getString(cursor.getColumnIndex("update_date"));
					active[i].dosageTimeSeqNo = cursor.getString(cursor.getColumnIndex("dosage_time_seq_no"));
					active[i].timeDesc = cursor.getString(cursor.getColumnIndex("time_desc"));
					active[i].takenTime = cursor.getString(cursor.getColumnIndex("taken_time"));
					active[i].selfYn = cursor.getString(cursor.getColumnIndex("self_yn"));

					if (cursor.moveToNext())
						continue;

					else
						break;
				}

				cursor.close();
				// resetDosageStatus runs on every branch so no row is left at dosage_status 1 once
				// this call returns.
				resetDosageStatus();
			}

			else
			{
				active = null;
				cursor.close();
				resetDosageStatus();
			}
		}

		else
		{
			cursor.close();
			resetDosageStatus();
		}

		return active;
	}


	/**
	 * Removes every self medication whose upload flag is 'Y' and returns true when at least one
	 * row was removed.
	 */
	public boolean deleteUploadedSelfMedications()
	{
		// delete entries which already uploaded
		String where = "upload = 'Y'";
		int count = database.delete("te_self_medication", where, null);

		return (count > 0);
	}


	/**
	 * Returns all form codes ordered by form_idx when field is null, or the rows whose form_cd
	 * equals field; null when no row matches. updateForm and saveForm treat a non-null result as
	 * proof that the code exists.
	 */
	public CodeName[] getForms(String field)
	{
		String[] columns = new String[] { "form_cd", "cd_name" };
		Cursor cursor;

		if (field == null)
			cursor = database.query("te_form", columns, null, null, null, null, "form_idx ASC");
		else
			cursor = database.query("te_form", columns, "form_cd = ?", new String[] { field }, null, null, null);

		int count = cursor.getCount();
		CodeName[] result = null;

		if (count != 0)
		{
			boolean move = cursor.moveToFirst();

			if (move)
			{
				// The array is created only after moveToFirst succeeds, so a failed move returns
				// null the same way as an empty table.
				result = new CodeName[count];

				for (int i = 0; i < count; i++)
				{
					result[i] = new CodeName();
					result[i].code = cursor.getString(cursor.getColumnIndex("form_cd"));
					result[i].name = cursor.getString(cursor.getColumnIndex("cd_name"));

					if (cursor.moveToNext()) continue;
					else break;
				}
			}

			else
			{
				cursor.close();
				return null;
			}
		}

		cursor.close();
		return result;
	}


	/**
	 * Deletes every self medication row, uploaded or not.
	 */
	public void clearSelfMedications()
	{
		String sql = "delete from te_self_medication;";
		database.execSQL(sql);
	}


	/**
	 * Same lookup pattern for te_interval, ordered by interval_idx when field is null; interval_cd
	 * goes into phone and interval_name into label.
	 */
	public PhoneInfo[] getIntervals(String field)
	{
		String[] columns = new String[] { "interval_cd", "interval_name" };
		Cursor cursor;

		if (field == null)
			cursor = database.query("te_interval", columns, null, null, null, null, "interval_idx ASC");
		else
			cursor = database.query("te_interval", columns, "interval_cd = ?", new String[] { field }, null, null, null);

		int count = cursor.getCount();
		PhoneInfo[] result = null;

		if (count != 0)
		{
			boolean move = cursor.moveToFirst();

			if (move)
			{
				result = new PhoneInfo[count];

				for (int i = 0; i < count; i++)
				{
					result[i] = new PhoneInfo();
					result[i].phone = cursor.getString(cursor.getColumnIndex("interval_cd"));
					result[i].label = cursor.getString(cursor.getColumnIndex("interval_name"));

					if (cursor.moveToNext()) continue;
					else break;
				}
			}

			else
			{
				cursor.close();
				return null;
			}
		}

		cursor.close();
		return result;
	}


	/**
	 * Counts the medications due at the next dose time found within 31 days, today included, and
	 * returns 0 when none is found. Each day runs the same mark, query and reset sequence as
	 * getDueMedications and returns on the first day with a positive count.
	 */
	public int getUpcomingDoseCount()
	{
		int limitDays = 31;

		// i is long, so 24 * i * 60 * 60 * 1000 is computed in long arithmetic: i = 1 adds
		// 86,400,000 ms, one day, and i = 30 adds 2,592,000,000 ms, beyond the int range.
		for (long i = 0; i < limitDays; i++)
		{
			// Today
			String trackTime = dateHelper.formatDate(System.currentTimeMillis() + 24 * i * 60 * 60 * 1000, "yyyy-MM-dd'T'HH:mm:ss");

			// After today
			if (i >= 1)
			{
				// Later days start from midnight so every dose on that day counts, while day 0
				// keeps the current time so doses already past are left out.
				trackTime = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T" + "00:00:00";
			}

			String days = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T";

			// Join the dosage history table and medication table
			String query = "select B.med_idx from te_dosage_history A " +
						   "left outer join te_medication B on A.fc_idx = B.fc_idx and A.drug_idx = B.drug_idx " +
						   "and '" + days + "'||B.dosage_time||':00' = A.event_date and A.status =1";


			// Same taken-dose join as getDueMedications, built with this loop day's date so
			// records on that day are marked.
			Cursor t = database.rawQuery(query, null);
			int tc = t.getCount();
			boolean tm = t.moveToFirst();

			// Mark the medications already taken
			if (tc > 0)
			{
				if (tm)
				{
					for (int j = 0; j < tc; j++)
					{
						int medIdx = t.getInt(t.getColumnIndex("med_idx"));
						if (medIdx > 0) updateMedicationField(medIdx, 2, 1);
						if (t.moveToNext()) continue; else break;
					}
				}
			}

			t.close();

			// The weekday is taken from the loop day, not from today, so weekly rows are tested
			// against the day being scanned.
			String date = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
			Calendar calendar = dateHelper.parseCalendar(date);
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

			String query2 = null;

			// Day 0 compares each dose time with a strict > against now, so a dose at this exact
			// second is not counted, while later days use >= so a 00:00 dose is included. Both
			// branches test the dose window as dosg_start_date <= trackTime and dosg_end_date >=
			// that day's dose time.
			if (i >= 1)
			{
				// The subquery picks the earliest qualifying dosage_time on that day and the outer
				// query counts the rows sharing it: with two drugs at 08:00 and one at 20:00, the
				// result is 2.
				query2 = "select count(*) from te_medication where dosage_time in " +
						"(select MIN(dosage_time) from te_medication where " +

								"(dosg_start_date <= '" + trackTime + "') AND (dosg_end_date >= '" + days + "'||dosage_time||':00') " +
								"and (pickup_yn = 'Y' AND pickup_date <= '" + trackTime + "') " +
								"and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
								"and ( '" + days + "'||dosage_time||':00' >= '" + trackTime + "') " +
								"and ( prn_yn != 'Y') " +
								"AND ((days_div = 'D' AND interval_days = '1') " +
								"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + date + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
								"OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
								"and ( dosage_status != 1) " +
						") " +

						"and (dosg_start_date <= '" + trackTime + "') AND (dosg_end_date >= '" + days + "'||dosage_time||':00') " +
						"and (pickup_yn = 'Y' AND pickup_date <= '" + trackTime + "') " +
						"and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
						"and ( '" + days + "'||dosage_time||':00' >= '" + trackTime + "') " +
						"and ( prn_yn != 'Y') " +
						"AND ((days_div = 'D' AND interval_days = '1') " +
						"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + date + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
						"OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
						"and ( dosage_status != 1)";
			}

			else
			{
				query2 = "select count(*) from te_medication where dosage_time in " +
						"(select MIN(dosage_time) from te_medication where " +
						"(dosg_start_date <= '" + trackTime + "') AND (dosg_end_date >= '" + days + "'||dosage_time||':00') " +
						"and (pickup_yn = 'Y' AND pickup_date <= '" + trackTime + "') " +
						"and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
						"and ( '" + days + "'||dosage_time||':00' > '" + trackTime + "') " +
						"and ( prn_yn != 'Y') " +
						"AND ((days_div = 'D' AND interval_days = '1') " +
						"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + date + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
						"OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
						"and ( dosage_status != 1) " +
						") " +
						"and (dosg_start_date <= '" + trackTime + "') AND (dosg_end_date >= '" + days + "'||dosage_time||':00') " +
						"and (pickup_yn = 'Y' AND pickup_date <= '" + trackTime + "') " +
						"and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
						"and ( '" + days + "'||dosage_time||':00' > '" + trackTime + "') " +
						"and ( prn_yn != 'Y') " +
						"AND ((days_div = 'D' AND interval_days = '1') " +
						"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + date + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
						"OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
						"and ( dosage_status != 1)";
			}

			// count(*) without GROUP BY always yields exactly one row, so the row count proves
			// nothing; tempCount > 0 is the real test that a dose was found.
			Cursor cursor = database.rawQuery(query2, null);
			int count = cursor.getCount();
			boolean move = cursor.moveToFirst();

			if (count > 0)
			{
				if (move)
				{
					// The column is looked up by the exact text count(*) used in the select list,
					// so the two must stay in step.
					int tempCount = cursor.getInt(cursor.getColumnIndex("count(*)"));

					if (tempCount > 0)
					{
						cursor.close();
						resetDosageStatus();

						return tempCount;
					}
				}
			}

			cursor.close();
			// The reset runs at the end of every day's pass, before the next day's marks are
			// applied.
			resetDosageStatus();
		}

		return 0;
	}


	/**
	 * Same lookup pattern for te_route, ordered by route_idx when field is null; route_cd goes
	 * into address and route_name into label.
	 */
	public EmailInfo[] getRoutes(String field)
	{
		String[] columns = new String[] { "route_cd", "route_name" };
		Cursor cursor;

		if (field == null)
			cursor = database.query("te_route", columns, null, null, null, null, "route_idx ASC");
		else
			cursor = database.query("te_route", columns, "route_cd = ?", new String[] { field }, null, null, null);


		int count = cursor.getCount();
		EmailInfo[] result = null;

		if (count != 0)
		{
			boolean move = cursor.moveToFirst();

			if (move)
			{
				result = new EmailInfo[count];

				for (int i = 0; i < count; i++)
				{
					result[i] = new EmailInfo();
					result[i].address = cursor.getString(cursor.getColumnIndex("route_cd"));
					result[i].label = cursor.getString(cursor.getColumnIndex("route_name"));

					if (cursor.moveToNext()) continue;
					else break;
				}
			}

			else
			{
				cursor.close();
				return null;
			}
		}

		cursor.close();
		return result;
	}


	/**
	 * Returns the timestamp of the next scheduled dose within 31 days as <day>T<dosage_time>:00,
	 * or null when none. Day 0 looks after the current time and later days from midnight; start
	 * date and pickup are tested against the loop's time rather than each dose time. Each day runs
	 * the same mark, query and reset sequence.
	 */
	public String getNextDoseTime()
	{
		String nextTime = null;
		int limitDays = 31;

		for (long i = 0; i < limitDays; i++)
		{
			// Today
			String trackTime = dateHelper.formatDate(System.currentTimeMillis() + 24 * i * 60 * 60 * 1000, "yyyy-MM-dd'T'HH:mm:ss");

			// After today
			if (i >= 1)
			{
				// From day 1 on, the time is set to 00:00:00, so with the >= test below the
				// earliest dose of that day is always eligible.
				trackTime = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T" + "00:00:00";
			}

			String days = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T";

			// Join the dosage history table and medication table
			String query = "select B.med_idx from te_dosage_history A " +
						   "left outer join te_medication B on A.fc_idx = B.fc_idx and A.drug_idx = B.drug_idx " +
						   "and '" + days + "'||B.dosage_time||':00' = A.event_date and A.status = 1";

			Cursor t = database.rawQuery(query, null);
			int tc = t.getCount();
			boolean tm = t.moveToFirst();

			// Mark medications already taken
			if (tc > 0)
			{
				if (tm)
				{
					for (int j = 0; j < tc; j++)
					{
						int medIdx = t.getInt(t.getColumnIndex("med_idx"));
						if (medIdx > 0) updateMedicationField(medIdx, 2, 1);
						if (t.moveToNext()) continue; else break;
					}
				}
			}

			t.close();

			String date = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
			Calendar calendar = dateHelper.parseCalendar(date);
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

			String query2 = null;

			// Day 0 needs dosg_end_date strictly after the dose time and the dose strictly after
			// now; e.g. at 08:30:15 a dose at 08:30 is skipped and one at 08:31 is kept. Later
			// days accept equality in both tests.
			if (i >= 1)
			{
				// MIN(dosage_time) picks the earliest slot across all qualifying rows that day;
				// dose times compare as text, so 07:30 comes before 21:00.
				query2 = "select MIN(dosage_time) from te_medication where (dosg_start_date <= '" + trackTime + "') " +
						"AND (dosg_end_date >= '" + days + "'||dosage_time||':00') " +
						"and (pickup_yn = 'Y' AND pickup_date <= '" + trackTime + "') " +
						"and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
						"and ( '" + days + "'||dosage_time||':00' >= '" + trackTime + "') " +
						"and ( prn_yn != 'Y') " +
						"AND ((days_div = 'D' AND interval_days = '1') " +
						"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + date + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
						"OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
						"and ( dosage_status != 1) ";
			}

			else
			{
				query2 = "select MIN(dosage_time) from te_medication where (dosg_start_date <= '" + trackTime + "') " +
						"AND (dosg_end_date > '" + days + "'||dosage_time||':00') " +
						"and (pickup_yn = 'Y' AND pickup_date <= '" + trackTime + "') " +
						"and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
						"and ( '" + days + "'||dosage_time||':00' > '" + trackTime + "') " +
						"and ( prn_yn != 'Y') " +
						"AND ((days_div = 'D' AND interval_days = '1') " +
						"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + date + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
						"OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
						"and ( dosage_status != 1) ";
			}

			Cursor cursor = database.rawQuery(query2, null);
			int count = cursor.getCount();
			boolean move = cursor.moveToFirst();

			if (count > 0)
			{
				if (move)
				{
					// The column is looked up by the exact text MIN(dosage_time) used in the
					// select list, so the two must stay in step.
					String dt = cursor.getString(cursor.getColumnIndex("MIN(dosage_time)"));

					// MIN over no rows still returns one row holding NULL, so a null dt is what
					// signals no dose on this day and moves the loop to the next one.
					if (dt != null)
					{
						// The day prefix <day>T and dt 08:30 give <day>T08:30:00.
						nextTime = days + dt + ":00";
						cursor.close();
						resetDosageStatus();

						return nextTime;
					}
				}
			}

			cursor.close();
			resetDosageStatus();
		}

		return nextTime;
	}


	/**
	 * Same lookup pattern for te_order_time, ordered by time_idx when field is null; time_cd goes
	 * into zip and time_name into street.
	 */
	public AddressInfo[] getOrderTimes(String field)
	{
		String[] columns = new String[] { "time_cd", "time_name" };
		Cursor cursor;

		if (field == null)
			cursor = database.query("te_order_time", columns, null, null, null, null, "time_idx ASC");
		else
			cursor = database.query("te_order_time", columns, "time_cd = ?", new String[] { field }, null, null, null);

		int count = cursor.getCount();
		AddressInfo[] result = null;

		if (count != 0)
		{
			boolean move = cursor.moveToFirst();

			if (move)
			{
				result = new AddressInfo[count];

				for (int i = 0; i < count; i++)
				{
					result[i] = new AddressInfo();
					result[i].zip = cursor.getString(cursor.getColumnIndex("time_cd"));
					result[i].street = cursor.getString(cursor.getColumnIndex("time_name"));

					if (cursor.moveToNext()) continue;
					else break;
				}
			}

			else
			{
				cursor.close();
				return null;
			}
		}

		cursor.close();
		return result;
	}


	/**
	 * Returns the first form whose cd_name equals name, or null when none does.
	 */
	public CodeName findFormByName(String name)
	{
		String[] columns = new String[] { "form_cd", "cd_name" };
		String where = "cd_name = ?";

		Cursor cursor = database.query("te_form", columns, where, new String[] { String.valueOf(name) }, null, null, null);
		CodeName foundCode = null;

		if (cursor.getCount() == 0)
		{
			cursor.close();
			return null;

		}

		else
		{
			boolean move = cursor.moveToFirst();
			if (move)
			{
				foundCode = new CodeName();
				foundCode.code = cursor.getString(cursor.getColumnIndex("form_cd"));
				foundCode.name = cursor.getString(cursor.getColumnIndex("cd_name"));
			}

			cursor.close();
		}

		return foundCode;
	}


	/**
	 * Like getNextDoseTime, but the start date, end date and pickup date are checked against each
	 * row's own dose time on that day. A drug picked up today at 10:00 therefore does not qualify
	 * for a 09:00 dose today but does for a 12:00 one.
	 */
	public String getNextDoseTimeFromNow()
	{
		int limitDays = 31;

		for (long i = 0; i < limitDays; i++)
		{
			// Today
			String trackTime = dateHelper.formatDate(System.currentTimeMillis() + 24 * i * 60 * 60 * 1000, "yyyy-MM-dd'T'HH:mm:ss");

			// After today
			if (i >= 1)
			{
				// Later days start at midnight; the per-dose tests below then decide which of that
				// day's doses qualify.
				trackTime = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T" + "00:00:00";
			}

			String days = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T";

			// Join the dosage history table and medication table
			String query = "select B.med_idx from te_dosage_history A " +
						   "left outer join te_medication B on A.fc_idx = B.fc_idx and A.drug_idx = B.drug_idx " +
						   "and '" + days + "'||B.dosage_time||':00' = A.event_date and A.status = 1";

			Cursor t = database.rawQuery(query, null);
			int tc = t.getCount();
			boolean tm = t.moveToFirst();

			// Mark medications already taken
			if (tc > 0)
			{
				if (tm)
				{
					for (int j = 0; j < tc; j++)
					{
						int medIdx = t.getInt(t.getColumnIndex("med_idx"));
						if (medIdx > 0) updateMedicationField(medIdx, 2, 1);
						if (t.moveToNext()) continue; else break;
					}
				}
			}

			t.close();

			String date = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
			Calendar calendar = dateHelper.parseCalendar(date);
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

			String query2 = null;

			// From day 1 on, dose times equal to trackTime and end dates equal to the dose time
			// are accepted; day 0 uses strict tests for both, so a dose at the current second or
			// on the final second of the window is skipped.
			if (i >= 1)
			{
				// Compare each dose time of this day
				query2 = "select MIN(dosage_time) from te_medication where (dosg_start_date <= '" + days + "'||dosage_time||':00') " +
						 "AND (dosg_end_date >= '" + days + "'||dosage_time||':00') " +
						 "and (pickup_yn = 'Y' AND pickup_date <= '" + days + "'||dosage_time||':00') " +
						 "and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
						 "and ( '" + days + "'||dosage_time||':00' >= '" + trackTime + "') " +
						 "and ( prn_yn != 'Y') " +
						 "AND ((days_div = 'D' AND interval_days = '1') " +
						 "OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + date + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
						 "OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
						 "and ( dosage_status != 1) ";
			}

			else
			{
				// Compare each dose time of this day
				query2 = "select MIN(dosage_time) from te_medication where (dosg_start_date <= '" + days + "'||dosage_time||':00') " +
						 "AND (dosg_end_date > '" + days + "'||dosage_time||':00') " +
						 "and (pickup_yn = 'Y' AND pickup_date <= '" + days + "'||dosage_time||':00') " +
						 "and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
						 "and ( '" + days + "'||dosage_time||':00' > '" + trackTime + "') " +
						 "and ( prn_yn != 'Y') " +
						 "AND ((days_div = 'D' AND interval_days = '1') " +
						 "OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + date + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
						 "OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
						 "and ( dosage_status != 1) ";
			}

			Cursor cursor = database.rawQuery(query2, null);
			int count = cursor.getCount();
			boolean move = cursor.moveToFirst();

			if (count > 0)
			{
				if (move)
				{
					// As in getNextDoseTime, MIN returns a single NULL row when nothing qualifies,
					// so dt decides whether to return or move on.
					String dt = cursor.getString(cursor.getColumnIndex("MIN(dosage_time)"));

					if (dt != null)
					{
						String nextTime = days + dt + ":00";
						cursor.close();
						resetDosageStatus();

						return nextTime;
					}
				}
			}

			cursor.close();
			resetDosageStatus();
		}

		return null;
	}


	/**
	 * Returns the first interval whose interval_name equals name, or null when none does.
	 */
	public PhoneInfo findIntervalByName(String name)
	{
		String[] columns = new String[] { "interval_cd", "interval_name" };
		String where = "interval_name = ?";

		Cursor cursor = database.query("te_interval", columns, where, new String[] { String.valueOf(name) }, null, null, null);
		PhoneInfo foundInfo = null;

		if (cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}

		else
		{
			boolean move = cursor.moveToFirst();

			if (move)
			{
				foundInfo = new PhoneInfo();
				foundInfo.phone = cursor.getString(cursor.getColumnIndex("interval_cd"));
				foundInfo.label = cursor.getString(cursor.getColumnIndex("interval_name"));
			}

			cursor.close();
		}

		return foundInfo;
	}


	/**
	 * Returns today's timestamp for the earliest snoozed dose whose notification falls in the
	 * current minute, or null. It runs the mark, query and reset sequence once, for today only.
	 */
	public String getSnoozedDoseTime()
	{
		String takeTime = null;
		String trackTime = dateHelper.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		String days = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T";

		String query = "select B.med_idx from te_dosage_history A " +
					   "left outer join te_medication B on A.fc_idx = B.fc_idx and A.drug_idx = B.drug_idx " +
					   "and '" + days + "'||B.dosage_time||':00' = A.event_date and A.status =1";

		Cursor t = database.rawQuery(query, null);
		int tc = t.getCount();
		boolean tm = t.moveToFirst();

		if (tc > 0)
		{
			if (tm)
			{
				for (int i = 0; i < tc; i++)
				{
					int medIdx = t.getInt(t.getColumnIndex("med_idx"));
					if (medIdx > 0) updateMedicationField(medIdx, 2, 1);
					if (t.moveToNext()) continue; else break;
				}
			}
		}

		t.close();

		// Seconds are dropped so the LIKE test below matches a whole minute.
		String tIme = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm");
		String dAte = dateHelper.convertDateFormat(tIme, "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd");

		Calendar calendar = dateHelper.parseCalendar(dAte);
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

		// noti_date LIKE '<tIme>%' matches any notification text starting with the current minute,
		// e.g. <day>T08:30 matches <day>T08:30:00 and <day>T08:30:45; only rows with snooze_count
		// above 0 qualify. The returned time is built from dosage_time, not noti_date.
		String query2 = "select MIN(dosage_time) from te_medication where snooze_count > 0 and " +

								"(dosg_start_date <= '" + tIme + ":00') AND (dosg_end_date > '" + tIme + ":00') " +
								"and (pickup_yn = 'Y' AND pickup_date <= '" + tIme + ":59') " +
								"and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
								"and ( noti_date LIKE '" + tIme + "%') " +
								"and ( prn_yn != 'Y') " +
								"AND ((days_div = 'D' AND interval_days = '1') " +
								"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + dAte + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
								"OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
								"and ( dosage_status != 1) ";

		Cursor cursor = database.rawQuery(query2, null);
		int count = cursor.getCount();
		boolean move = cursor.moveToFirst();

		if (count > 0)
		{
			if (move)
			{
				String dt = cursor.getString(cursor.getColumnIndex("MIN(dosage_time)"));

				if (dt != null)
				{
					takeTime = days + dt + ":00";
				}
			}
		}

		cursor.close();
		// The reset runs whether or not a dose was found, clearing the marks set above.
		resetDosageStatus();

		return takeTime;
	}


	/**
	 * Returns the first route whose route_name equals name, or null when none does.
	 */
	public EmailInfo findRouteByName(String name)
	{
		String[] columns = new String[] { "route_cd", "route_name" };
		String where = "route_name = ?";

		Cursor cursor = database.query("te_route", columns, where, new String[] { String.valueOf(name) }, null, null, null);
		EmailInfo foundInfo = null;

		if (cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}

		else
		{
			boolean move = cursor.moveToFirst();

			if (move)
			{
				foundInfo = new EmailInfo();
				foundInfo.address = cursor.getString(cursor.getColumnIndex("route_cd"));
				foundInfo.label = cursor.getString(cursor.getColumnIndex("route_name"));
			}

			cursor.close();
		}

		return foundInfo;
	}


	/**
	 * Returns today's timestamp for a dose scheduled at exactly the current minute, or null. It
	 * uses the same filters and mark, query and reset sequence as getDueMedications, but returns
	 * only the earliest time, not the rows.
	 */
	public String getCurrentDoseTime()
	{
		String takeTime = null;
		String trackTime = dateHelper.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		String days = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T";

		String query = "select B.med_idx from te_dosage_history A " +
					   "left outer join te_medication B on A.fc_idx = B.fc_idx and A.drug_idx = B.drug_idx " +
					   "and '" + days + "'||B.dosage_time||':00' = A.event_date and A.status =1";

		Cursor t = database.rawQuery(query, null);
		int tc = t.getCount();
		boolean tm = t.moveToFirst();

		if (tc > 0)
		{
			if (tm)
			{
				for (int i = 0; i < tc; i++)
				{
					int medIdx = t.getInt(t.getColumnIndex("med_idx"));
					if (medIdx > 0) updateMedicationField(medIdx, 2, 1);
					if (t.moveToNext()) continue; else break;
				}
			}
		}

		t.close();

		String tIme = dateHelper.convertDateFormat(trackTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm");
		String dAte = dateHelper.convertDateFormat(tIme, "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd");

		Calendar calendar = dateHelper.parseCalendar(dAte);
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

		// Since only rows whose dose time equals the current minute pass, MIN here either returns
		// that minute's dosage_time or NULL.
		String query2 = "select MIN(dosage_time) from te_medication where " +

								"(dosg_start_date <= '" + tIme + ":00') AND (dosg_end_date > '" + tIme + ":00') " +
								"and (pickup_yn = 'Y' AND pickup_date <= '" + tIme + ":59') " +
								"and (dc_yn != 'Y' or ( dc_yn = 'Y' and ('" + days + "'||dosage_time||':00' < dc_start_date ))) " +
								"and ( '" + days + "'||dosage_time = '" + tIme + "') " +
								"and ( prn_yn != 'Y') " +
								"AND ((days_div = 'D' AND interval_days = '1') " +
								"OR (days_div = 'D' AND interval_days != '1' AND (((julianday(Date('" + dAte + "')) - julianday(Date(substr(pickup_date, 1, 10)))) % interval_days) = 0 ))" +
								"OR (days_div = 'W' AND interval_days = " + weekDay + ")) " +
								"and ( dosage_status != 1) ";

		Cursor cursor = database.rawQuery(query2, null);
		int count = cursor.getCount();
		boolean move = cursor.moveToFirst();

		if (count > 0)
		{
			if (move)
			{
				String dt = cursor.getString(cursor.getColumnIndex("MIN(dosage_time)"));

				if (dt != null)
				{
					takeTime = days + dt + ":00";
				}
			}
		}

		cursor.close();
		resetDosageStatus();

		return takeTime;
	}


	/**
	 * Returns the first order time whose time_cd equals code, or null; time_cd goes into zip and
	 * time_name into street.
	 */
	public AddressInfo findOrderTimeByCode(String code)
	{
		String[] columns = new String[] { "time_cd", "time_name" };
		String where = "time_cd = ?";

		Cursor cursor = database.query("te_order_time", columns, where, new String[] { String.valueOf(code) }, null, null, null);
		AddressInfo foundInfo = null;

		if (cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}

		else
		{
			boolean move = cursor.moveToFirst();

			if (move)
			{
				foundInfo = new AddressInfo();
				foundInfo.zip = cursor.getString(cursor.getColumnIndex("time_cd"));
				foundInfo.street = cursor.getString(cursor.getColumnIndex("time_name"));
			}

			cursor.close();
		}

		return foundInfo;
	}


	/**
	 * Returns the first form whose form_cd equals code, or null when none does.
	 */
	public CodeName findFormByCode(String code)
	{
		String[] columns = new String[] { "form_cd", "cd_name" };
		String where = "form_cd = ?";

		Cursor cursor = database.query("te_form", columns, where, new String[] { String.valueOf(code) }, null, null, null);
		CodeName foundCode = null;

		if (cursor.getCount() == 0)
		{
			cursor.close();
			return null;

		}

		else {
				boolean move = cursor.moveToFirst();
				if (move)
				{
					foundCode = new CodeName();
					foundCode.code = cursor.getString(cursor.getColumnIndex("form_cd"));
					foundCode.name = cursor.getString(cursor.getColumnIndex("cd_name"));
				}

				cursor.close();
		}

		return foundCode;
	}


	/**
	 * Returns the first interval whose interval_cd equals code, or null; interval_cd goes into
	 * phone and interval_name into label.
	 */
	public PhoneInfo findIntervalByCode(String code)
	{
		String[] columns = new String[] { "interval_cd", "interval_name" };
		String where = "interval_cd = ?";

		Cursor cursor = database.query("te_interval", columns, where, new String[] { String.valueOf(code) }, null, null, null);
		PhoneInfo foundInfo = null;

		if (cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}

		else
		{
			boolean move = cursor.moveToFirst();

			if (move)
			{
				foundInfo = new PhoneInfo();
				foundInfo.phone = cursor.getString(cursor.getColumnIndex("interval_cd"));
				foundInfo.label = cursor.getString(cursor.getColumnIndex("interval_name"));
			}

			cursor.close();
		}

		return foundInfo;
	}


	/**
	 * Returns the first route whose route_cd equals code, or null; route_cd goes into address and
	 * route_name into label.
	 */
	public EmailInfo findRouteByCode(String code)
	{
		String[] columns = new String[] { "route_cd", "route_name" };
		String where = "route_cd = ?";

		Cursor cursor = database.query("te_route", columns, where, new String[] { String.valueOf(code) }, null, null, null);
		EmailInfo foundInfo = null;

		if (cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}

		else
		{
			boolean move = cursor.moveToFirst();

			if (move)
			{
				foundInfo = new EmailInfo();
				foundInfo.address = cursor.getString(cursor.getColumnIndex("route_cd"));
				foundInfo.label = cursor.getString(cursor.getColumnIndex("route_name"));
			}

			cursor.close();
		}

		return foundInfo;
	}


	/**
	 * Returns the first order time whose time_name equals name, or null when none does.
	 */
	public AddressInfo findOrderTimeByName(String name)
	{
		String[] columns = new String[] { "time_cd", "time_name" };
		String where = "time_name = ?";

		Cursor cursor = database.query("te_order_time", columns, where, new String[] { String.valueOf(name) }, null, null, null);
		AddressInfo foundInfo = null;

		if (cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}

		else
		{
			boolean move = cursor.moveToFirst();

			if (move)
			{
				foundInfo = new AddressInfo();
				foundInfo.zip = cursor.getString(cursor.getColumnIndex("time_cd"));
				foundInfo.street = cursor.getString(cursor.getColumnIndex("time_name"));
			}

			cursor.close();
		}

		return foundInfo;
	}

}
