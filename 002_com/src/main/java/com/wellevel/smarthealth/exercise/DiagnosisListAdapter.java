/*
 * Adapts the shared UHealthService.diagnosisList array into list rows, with one layout per row
 * showing a formatted date and a physician line. The constructor keeps a reference to that array,
 * not a copy, and getView reads the same array by position. A new array assigned to diagnosisList
 * later is only seen by getView's date text, not by getCount or the physician text. formatDateTime
 * turns a fixed-offset timestamp string into a month, day, weekday and 12-hour time label.
 */
package com.wellevel.smarthealth.exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.ServiceInfo;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Calendar;

/**
 * One row per diagnosisList entry, taken in array order.
 */
public class DiagnosisListAdapter	extends	BaseAdapter	{
	
	Context	context;
	LayoutInflater	inflater;
	/**
	 * The initial six-slot array is replaced in the constructor by the diagnosisList reference.
	 */
	ServiceInfo[] diagnosisItems	= new ServiceInfo[6]; 
	TextView dateView;
	TextView physicianView;
	private String dateText = null;
	private String formattedDate = null;
	private int basicPhysicalTitleLayout;
	private int managementItemLayout;
	private int appointmentTitleLayout;
	private int appointmentItemLayout;
	
	public DiagnosisListAdapter	(Context c, int basicPhysicalTitleLayout, int managementItemLayout,
			int appointmentTitleLayout, int appointmentItemLayout) {
		context = c;
		
		this.basicPhysicalTitleLayout = basicPhysicalTitleLayout;
		this.managementItemLayout = managementItemLayout;
		this.appointmentTitleLayout = appointmentTitleLayout;
		this.appointmentItemLayout = appointmentItemLayout;
		
		// From here on, getCount and the physician text follow this array, so a null diagnosisList
		// here would make getCount throw.
		diagnosisItems  = UHealthService.diagnosisList;
		
		inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()	{
		
		// The row count is the array length minus one, so the last array entry never gets a row.
		// An array of 5 entries shows 4 rows.
		return diagnosisItems.length-1;
	}
	
	@Override
	public Object getItem(int	position)	{
		// No row object is exposed, so callers must index diagnosisList themselves, as the click
		// listener does.
		return	null;
	}
	
	@Override
	public long	getItemId(int	position)	{
		
		return	position;
	}

	/**
	 * Reads fields at fixed character offsets (year 0-4, month 5-7, day 8-10, hour 11-13, minute
	 * 14-16), so a string shorter than 16 characters throws StringIndexOutOfBoundsException.
	 */
	private String formatDateTime(String str){
  		DateTimeUtils dtUtils = new DateTimeUtils();
  		String year,month,date,hour,min;
  		String sDate,ampm;
  		int hourInt;
  		String monName = "";
  		String dayName = "";
  		
  		year  = str.substring(0, 4);				// 년
  		month = str.substring(5, 7);				// 월
  		date  = str.substring(8, 10);				// 일
  		hour  = str.substring(11, 13);			// 시
  		min   = str.substring(14, 16);			// 분
  		
  		// Only the date fields are set here, and only DAY_OF_WEEK is read back, so the current
  		// time of day held by the instance does not matter.
  		Calendar cal = Calendar.getInstance();
  		cal.set(Calendar.YEAR, Integer.valueOf(year));
  		cal.set(Calendar.MONTH, Integer.valueOf(month)-1);
  		cal.set(Calendar.DATE, Integer.valueOf(date));
  		
  		monName = dtUtils.getMonthName((Integer.valueOf(month))-1);
  		dayName = dtUtils.getShortWeekdayName(cal.get(Calendar.DAY_OF_WEEK));
  		// Day "07" is parsed to 7 and printed as " 07", while day "17" prints as " 17".
  		if(Integer.valueOf(date) < 10) {
  			sDate = monName+"."+" 0"+Integer.valueOf(date)+" ("+dayName+") ";
  		}
  		else {
  			sDate = monName+"."+" "+Integer.valueOf(date)+" ("+dayName+") ";
  		}
  		
  		hourInt = Integer.valueOf(hour);
  		
  		// Hour "14" becomes 2 and prints as "02:mm" with the pm text. Hour "12" stays 12 with pm.
  		// Hour "00" prints as "00:mm" with am.
  		if(hourInt > 11)
  		{
  			if(hourInt > 12)
  				hourInt -= 12;
  			if(hourInt < 10)
  			{
  				ampm = "0"+hourInt+":"+min+" "+context.getText(R.string.txt_pm);
  			}
  			else
  			{
  				ampm = hourInt+":"+min+" "+context.getText(R.string.txt_pm);
  			}
  		}
  		else
  		{
  			if(hourInt < 10)
  			{
  				ampm = "0"+hourInt+":"+min+" "+context.getText(R.string.txt_am);
  			}
  			else
  			{
  				ampm = hourInt+":"+min+" "+context.getText(R.string.txt_am);
  			}
  		}
  		
  		return sDate+" "+ampm;
  	}
  
	@Override
	public View getView(int	position, View	convertView, ViewGroup	parent)	{
		// Reads diagnosisList, while the physician text reads diagnosisItems. Both refer to the same
		// array unless diagnosisList is replaced.
		dateText = UHealthService.diagnosisList[position].valueA;
		// The view from inflate is a new object each call, so this comparison is true on every
		// call and each row is inflated and filled anew.
		if(convertView==null || convertView != inflater.inflate(managementItemLayout, parent, false))
		{
			convertView = inflater.inflate(managementItemLayout, parent, false);
			
			formattedDate = formatDateTime(dateText);
			dateView = (TextView)convertView.findViewById(R.id.app_service_dt);
			physicianView = (TextView)convertView.findViewById(R.id.app_telemedicine_physician_nm);
			
			dateView.setText(formattedDate);
			physicianView.setText(diagnosisItems[position].valueB
                    + " / " +
                    diagnosisItems[position].valueC);
		}
		
		return	convertView;	
	}
}
