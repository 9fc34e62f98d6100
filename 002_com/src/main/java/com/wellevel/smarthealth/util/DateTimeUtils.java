package com.wellevel.smarthealth.util;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils
{
    // Format a system time value with the given date/time format.
    // Returns the formatted date or time string.
    public String formatDate(long sysDate, String dateFormat)
    {
       String formattedDate = null;
       
       if (UHealthService.language != null)
       {
          if (UHealthService.language.equals("ko") || UHealthService.language.equals("ja"))
          {
             if (dateFormat.equals("MMM.dd.yyyy"))
                dateFormat = "yyyy.MM.dd";
             else if (dateFormat.equals("'('EEE')'MMM.dd.yyyy a hh:mm"))
                dateFormat = "yyyy.MM.dd a hh:mm";
             else if (dateFormat.equals("MMM-dd-yyyy"))
                   dateFormat = "yyyy-MM-dd";
             else if (dateFormat.equals("MMM-yyyy"))
                dateFormat = "yyyy-MM";
             else if (dateFormat.equals("MMM.dd.yyyy a hh:mm"))
                dateFormat = "yyyy.MM.dd a hh:mm";             
          }
       }
       
       Date dateTime = new Date(sysDate);
       SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
       
       if (dateFormat == null)
       {
          formattedDate = null;
       }
       else
       {
          formattedDate = sdf.format(dateTime);
       }

       return (formattedDate);
    }
    
    // Format a system time value with the given date/time format.
    // Formats the date using the specified time zone.
    // Returns the formatted date or time string.
    public String formatDateInZone(long sysDate, String dateFormat, TimeZone timeZone)
    {
       String formattedDate = null;
       
       if (UHealthService.language != null)
       {
          if (UHealthService.language.equals("ko") || UHealthService.language.equals("ja"))
          {
             if (dateFormat.equals("MMM.dd.yyyy"))
                dateFormat = "yyyy.MM.dd";
             else if (dateFormat.equals("'('EEE')'MMM.dd.yyyy a hh:mm"))
                dateFormat = "yyyy.MM.dd a hh:mm";
             else if (dateFormat.equals("MMM-dd-yyyy"))
                   dateFormat = "yyyy-MM-dd";
             else if (dateFormat.equals("MMM-yyyy"))
                dateFormat = "yyyy-MM";
             else if (dateFormat.equals("MMM.dd.yyyy a hh:mm"))
                dateFormat = "yyyy.MM.dd a hh:mm";             
          }
       }
       
       Date dateTime = new Date(sysDate);
       SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
       sdf.setTimeZone(timeZone);

       if (dateFormat == null)
       {
          formattedDate = null;
       }
       else
       {
          formattedDate = sdf.format(dateTime);
       }

       return (formattedDate);
    }

    // Get the default time zone's offset from GMT.
    // Returns the offset in "+hh:mm" form, e.g. "+09:00".
    public String getGmtOffset()
    {
       Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
       SimpleDateFormat sdf = new SimpleDateFormat("Z");
       String gmtStr = sdf.format(calendar.getTime());
       gmtStr = gmtStr.substring(0, 3) + ":" + gmtStr.substring(3, 5);

       return (gmtStr);
    }
    
    // Get the country code of the current locale.
    // Returns the two letter country code of the current default locale.
    public String getCountryCode()
    {
       String countryCode;
       Configuration config;

       config = UHealthService.sharedContext.getResources().getConfiguration();
       countryCode = config.locale.getCountry();

       return countryCode;
    }

    // Get the language code of the current locale.
    // Returns the two letter language code of the current default locale.
    public String getLanguageCode()
    {
       String languageCode;
       Configuration config;

       config = UHealthService.sharedContext.getResources().getConfiguration();
       languageCode = config.locale.getLanguage();

       return languageCode;
    }

    // Get the time zone ID that defines this locale.
    // Returns the strings that define the time zone Id.
    public String getTimeZoneId()
    {
       String timeZoneId;

       timeZoneId = TimeZone.getDefault().getID();

       return timeZoneId;
    }

    // Retrieve a month name based on a 0-based index.
    public String getMonthName(int month)
    {
       String[] months = new String[] 
       {
          UHealthService.sharedContext.getString(R.string.txt_common_Jan),
          UHealthService.sharedContext.getString(R.string.txt_common_Feb),
          UHealthService.sharedContext.getString(R.string.txt_common_Mar),
          UHealthService.sharedContext.getString(R.string.txt_common_Apr),
          UHealthService.sharedContext.getString(R.string.txt_common_May),
          UHealthService.sharedContext.getString(R.string.txt_common_Jun),
          UHealthService.sharedContext.getString(R.string.txt_common_Jul),
          UHealthService.sharedContext.getString(R.string.txt_common_Aug),
          UHealthService.sharedContext.getString(R.string.txt_common_Sep),
          UHealthService.sharedContext.getString(R.string.txt_common_Oct),
          UHealthService.sharedContext.getString(R.string.txt_common_Nov),
          UHealthService.sharedContext.getString(R.string.txt_common_Dec)
       };

       return months[month];
    }

    // Retrieve a day name based on a 1-based index.
    public String getWeekdayName(int day)
    {
       String[] days = new String[] 
       {
          UHealthService.sharedContext.getString(R.string.txt_common_Sunday),
          UHealthService.sharedContext.getString(R.string.txt_common_Monday),
          UHealthService.sharedContext.getString(R.string.txt_common_Tuesday),
          UHealthService.sharedContext.getString(R.string.txt_common_Wednesday),
          UHealthService.sharedContext.getString(R.string.txt_common_Thursday),
          UHealthService.sharedContext.getString(R.string.txt_commonl_Friday),
          UHealthService.sharedContext.getString(R.string.txt_common_Saturday)
       };

       return days[day - 1];
    }

    // Get a day name based on a 1-based index.
    public String getShortWeekdayName(int day)
    {
       String[] days = new String[] 
       {
          UHealthService.sharedContext.getString(R.string.txt_common_sun),
          UHealthService.sharedContext.getString(R.string.txt_common_mon),
          UHealthService.sharedContext.getString(R.string.txt_common_tue),
          UHealthService.sharedContext.getString(R.string.txt_common_wed),
          UHealthService.sharedContext.getString(R.string.txt_common_thu),
          UHealthService.sharedContext.getString(R.string.txt_common_fri),
          UHealthService.sharedContext.getString(R.string.txt_common_sat)
       };

       return days[day - 1];
    }

    // Convert a date string from one format to another and return the resulting string.
    public String convertDateFormat(String inDate, String inputFormat, String outputFormat)
    {
       SimpleDateFormat outSdf;
       SimpleDateFormat inSdf;

       String outDate = null;
       Date date = new Date();

       if (UHealthService.language != null)
       {
          if (UHealthService.language.equals("ko") || UHealthService.language.equals("ja"))
          {
             if (inputFormat.equals("MMM.dd.yyyy"))
                inputFormat = "yyyy.MM.dd";
             else if (inputFormat.equals("'('EEE')'MMM.dd.yyyy a hh:mm"))
                inputFormat = "yyyy.MM.dd a hh:mm";
             else if (inputFormat.equals("MMM-dd-yyyy"))
                   inputFormat = "yyyy-MM-dd";
             else if (inputFormat.equals("MMM-yyyy"))
                inputFormat = "yyyy-MM";
             else if (inputFormat.equals("MMM.dd.yyyy a hh:mm"))
                inputFormat = "yyyy.MM.dd a hh:mm";
             
          }
       }
       
       if (UHealthService.language != null)
       {
          if (UHealthService.language.equals("ko") || UHealthService.language.equals("ja"))
          {
             if (outputFormat.equals("MMM.dd.yyyy"))
                 outputFormat = "yyyy.MM.dd";
             else if (outputFormat.equals("'('EEE')'MMM.dd.yyyy a hh:mm"))
                 outputFormat = "yyyy.MM.dd a hh:mm";
             else if (outputFormat.equals("MMM-dd-yyyy"))
                   outputFormat = "yyyy-MM-dd";
              else if (outputFormat.equals("MMM-yyyy"))
                 outputFormat = "yyyy-MM";
             else if (outputFormat.equals("MMM.dd.yyyy a hh:mm"))
                 outputFormat = "yyyy.MM.dd a hh:mm";
             else if (outputFormat.equals("MMM.dd.yyyy '('EEE')' hh:mm a"))
                 outputFormat = "yyyy.MM.dd '('EEE')' hh:mm a";
             else if (outputFormat.equals("MMM.dd.yyyy '('EEE')'"))
                 outputFormat = "yyyy.MM.dd '('EEE')'";
          }
       }

       inSdf = new SimpleDateFormat(inputFormat);
       outSdf = new SimpleDateFormat(outputFormat);

       if (inputFormat == null || outputFormat == null || inDate == null)
       {
          outDate = null;
       }
       else
       {
          try
          {
             if (inDate != null && !inDate.equals(""))
             {
                date = inSdf.parse(inDate);
                outDate = outSdf.format(date);
             }
          }
          catch (ParseException e)
          {
             outDate = null;
          }
       }

       return (outDate);
    }

    // Create a Calendar object from a date string in yyyy-MM-dd format.
    // Returns the Calendar object, or null if the string cannot be used.
    public Calendar parseCalendar(String dateStr)
    {
       String fullDate;
       String[] dateTimeArr;
       Calendar calendar;

       calendar = Calendar.getInstance();

       if (dateStr == null || dateStr.length() < 10)
       {
          calendar = null;
      
       }
       else
       {
          fullDate = dateStr;
          dateTimeArr = fullDate.split("-");

          if (dateTimeArr.length != 3)
          {
             calendar = null;
         
          }
          else
          {
             calendar.set(Integer.valueOf(dateTimeArr[0]), Integer.valueOf(dateTimeArr[1]) - 1, Integer.valueOf(dateTimeArr[2]), 0, 0, 0);

       
          }
       }

       return calendar;
    }

    // Use the specified date/time format to format a Calendar object.
    // Returns the formatted date and time string as determined by the supplied date format.
    public String formatCalendar(Calendar calendar, String dateFormat)
    {
       SimpleDateFormat sdf;
       String dateString;

       if (UHealthService.language != null)
       {
          if (UHealthService.language.equals("ko") || UHealthService.language.equals("ja"))
          {
             if (dateFormat.equals("MMM.dd.yyyy"))
                   dateFormat = "yyyy.MM.dd";
             else if (dateFormat.equals("'('EEE')'MMM.dd.yyyy a hh:mm"))
                   dateFormat = "yyyy.MM.dd a hh:mm";
             else if (dateFormat.equals("MMM-dd-yyyy"))
                   dateFormat = "yyyy-MM-dd";
             else if (dateFormat.equals("MMM-yyyy"))
                dateFormat = "yyyy-MM";
             else if (dateFormat.equals("MMM.dd.yyyy a hh:mm"))
                dateFormat = "yyyy.MM.dd a hh:mm";
          }         
       }
       
       sdf = new SimpleDateFormat(dateFormat);

       if (dateFormat == null)
       {
          dateString = null;
       }
       else
       {
          dateString = sdf.format(calendar.getTime());
       }

       return (dateString);
    }

    // Compute the number of years that has elapsed since the specified
    // date in YYYY-MM-DD format.
    public int yearsSince(String fromDate)
    {
       String year = convertDateFormat(fromDate, "yyyy-MM-dd", "yyyy");
       Date currentDate = new Date(System.currentTimeMillis());
       int elapsedYears = 0;

       if (year == null || (year != null && year.equals("")))
       {
          elapsedYears = 0;
       }
       else
       {
          elapsedYears = (currentDate.getYear() + 1900) - Integer.parseInt(year);
          
          // Adjust the elapsed years to 1-based index.
          elapsedYears = elapsedYears + 1;
       }

       return (elapsedYears);
    }

    // Check the number of days elapsed since the specified start date
    // based on YYYY-MM-DD format to the specified end date.
    public int daysBetween(String startDate, String endDate)
    {
       int days = 0;

       Calendar sDate = this.parseCalendar(startDate);
       Calendar eDate = this.parseCalendar(endDate);

       if (sDate == null || eDate == null)
       {
          days = 0;
      
       }
       else
       {
         
          while ((sDate.get(Calendar.YEAR) != eDate.get(Calendar.YEAR) || sDate.get(Calendar.MONTH) != eDate.get(Calendar.MONTH) || sDate.get(Calendar.DATE) != eDate.get(Calendar.DATE)) && sDate.before(eDate))
          {
             sDate.add(Calendar.DATE, 1);
             days = days + 1;
          }
       }

       return (days);
    }


    // Release the drawables of a view and its children and detach the children.
    public void releaseViewResources(View view)
    {
       if ( view != null)
       {
          view.setBackgroundDrawable(null);

          if (view instanceof ViewGroup)
          {
             ViewGroup vg = (ViewGroup) view;

             for (int i = 0; i < vg.getChildCount(); i++)
                releaseViewResources(vg.getChildAt(i));

             if (!(view instanceof AdapterView)) ((ViewGroup) view).removeAllViews();
          }

          if (view instanceof ImageView)
             ((ImageView) view).setImageDrawable(null);
       }

 
    }

    // Convert a date string into milliseconds based on the specified format.
    public long parseToMillis(String dateStr, String inputFormat)
    {
       long millis = 0;
       Date date = new Date();
       SimpleDateFormat sdf;
       
       if (UHealthService.language.equals("ko") || UHealthService.language.equals("ja"))
       {
          if (inputFormat.equals("MMM.dd.yyyy"))
             inputFormat = "yyyy.MM.dd";
          else if (inputFormat.equals("'('EEE')'MMM.dd.yyyy a hh:mm"))
             inputFormat = "yyyy.MM.dd a hh:mm";
          else if (inputFormat.equals("MMM-dd-yyyy"))
                inputFormat = "yyyy-MM-dd";
          else if (inputFormat.equals("MMM-yyyy"))
             inputFormat = "yyyy-MM";
          else if (inputFormat.equals("MMM.dd.yyyy a hh:mm"))
             inputFormat = "yyyy.MM.dd a hh:mm";
       }
       
       // Create the simple date formatter for the requested format.
       sdf = new SimpleDateFormat(inputFormat);
       
       if (inputFormat != null && dateStr != null)
       {
          try
          {
             date = sdf.parse(dateStr); 
             millis = date.getTime();
          }
          catch (ParseException e)
          {
             millis = 0;
          }
       }
       
       return (millis);
    }
    
    // Compare two date strings with YYYY-MM-DD'T'hh:mm:ss format.
    // Returns 1 if the second parameter is later than the first.
    // Returns 2 if the second parameter is earlier than the first.
    // Return 0 means they are the same date.
    // Return -1 means an error occurred.
    public int compareDateTimes(String compareDate1, String compareDate2)
    {
       int compareValue = -1;

       if (compareDate1 == null || compareDate2 == null ||
           compareDate1.equals("") || compareDate2.equals(""))
       {
          compareValue = -1;
      
       }
       else
       {
          Calendar compareCalendar1 = Calendar.getInstance();
          Calendar compareCalendar2 = Calendar.getInstance();
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

          try
          {
             compareCalendar1.setTime(sdf.parse(compareDate1));
             compareCalendar2.setTime(sdf.parse(compareDate2));
          }
          catch (ParseException e)
          {
             return (-1);
          }

          int result = compareCalendar1.compareTo(compareCalendar2);

          if (result == 0)
          {
             compareValue = 0;
          }
          else if (result < 0)
          {
             compareValue = 1;
          }
          else
          {
             compareValue = 2;
          }
       }

       return (compareValue);
    }
 }
