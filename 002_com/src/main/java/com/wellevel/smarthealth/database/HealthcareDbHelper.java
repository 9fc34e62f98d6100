/*
 * Creates and opens the local SQLite store healthcare.db at schema version 1. On first creation it
 * builds the tables by running a raw SQL resource, and on each open it sets the device's default
 * locale. tableNameFor maps a fixed index from 0 to 15 onto a table name, so callers can refer to
 * tables by number.
 */
package com.wellevel.smarthealth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellevel.mydoctor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class HealthcareDbHelper extends SQLiteOpenHelper
{
	private Context context;
	
	public HealthcareDbHelper(Context context)
	{
		// onUpgrade runs only when this version number rises, and it has no steps.
		super(context,"healthcare.db",null,1);
		
		this.context = context;
	}
	@Override
	public synchronized SQLiteDatabase getReadableDatabase()
	{
		return super.getReadableDatabase();
	}
	@Override
	public synchronized SQLiteDatabase getWritableDatabase()
	{
		return super.getWritableDatabase();
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String s;
		BufferedReader r;
		
		// 스키마 리소스의 각 줄을 SQL 문으로 실행
		r = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.healthcare)));
		
		// Each line of the resource is run as one statement, so a statement must fit on a single
		// line; an IOException stops reading part-way and is swallowed.
		try
		{
			while ((s = r.readLine()) != null) db.execSQL(s);
		}
		catch(IOException e)
		{
		}
		finally
		{
			try
			{
				// Closing in finally releases the resource stream whether or not reading finished.
				r.close();
			}
			catch(IOException e)
			{
			}
		}
	}
	@Override
	public void onOpen(SQLiteDatabase db)
	{
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);
		
		super.onOpen(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	public static String tableNameFor(int index)
	{
		String s = null;
		
		// Any index outside 0 to 15 falls through every case and returns null.
		switch(index)
		{
			case 0:
				s = "te_blood_sugar";
				break;
			case 1:
				s = "te_blood_pressure";
				break;
			case 2:
				s = "te_weight";
				break;
			case 3:
				s = "te_activity";
				break;
			case 4:
				s = "te_temperature";
				break;
			case 5:
				s = "te_setting";
				break;
			case 6:
				s = "te_member";
				break;
			case 7:
				s = "te_measure_alarm";
				break;
			case 8:
				s = "te_available_device";
				break;
			case 9:
				s = "te_medication";
				break;
			case 10:
				s = "te_dosage_history";
				break;
			case 11:
				s = "te_notice";
				break;
			case 12:
				s = "te_telemedicine";
				break;
			case 13:
				s = "te_unit";
				break;
			case 14:
				s = "te_target";
				break;
			case 15:
				s = "te_oxygen_saturation";
				break;
		}
		
		return s;
	}
}
