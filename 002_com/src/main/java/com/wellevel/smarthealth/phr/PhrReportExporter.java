/*
 * Builds a printable personal health record page by filling a fixed HTML template held in memory,
 * writes it to a folder on external storage, packs it into an AES-encrypted zip, and offers that
 * zip to a mail app. A caller creates one instance and calls replacePlaceholder and the add
 * methods, which all rewrite the shared html string. It then calls saveHtml, exportZip and
 * shareByEmail with the same file name, in that order, because each step reads the file the step
 * before it wrote. Every value inserted into the page is HTML-escaped first, so text such as "A&B"
 * appears as "A&amp;B".
 */
package com.wellevel.smarthealth.phr;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * PHR을 web 에서 보기위한 HTML 형식
 * */
public class PhrReportExporter {
	
	/**
	 * Used for resources, the package manager and the database helper, so it must be non-null
	 * before shareByEmail or exportZip is called.
	 */
	Context context = null;
	/*----HTML Template----*/
	String html = null;
	/**
	 * Holds two kinds of hooks. BLANK_* names and START/END_MEDICATION_DAY are swapped by
	 * replacePlaceholder. The four marker comments (insertContact, insertDiagnosis, insertAllergy,
	 * insertMedicaion) are matched by the add methods exactly, including their leading spaces,
	 * tabs and the newline after them. Changing that whitespace here makes the matching add method
	 * find nothing and silently add nothing. The date placeholders sit between spaces inside
	 * value="...", so those spaces stay around the filled-in dates.
	 */
	String htmlTemplate="<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"+
	"\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"+
	"\n<head>"+
	"\n<title>PHR</title>"+
	"\n<style type=\"text/css\">"+
	"\n/* CSS Document */"+
	"\nhtml, body, div, h1, h2, p {padding:0; margin:0;}"+
	"\nhtml, body {font-family:Arial, sans-shrif; font-weight:normal;}"+
	"\ntable {border-collapse:collapse;}"+
	"\ncaption {display:none;}"+
	"\ninput {padding:0; margin:0;}"+
	""+
	"\n#wrap {width:100%; max-width:1270px; min-width:800px; margin:0 auto;}"+
	"\n#header {position:relative; width:100%; height:30px; padding:10px 0; background:#5e9660;}"+
	"\n#header a.btnPrint {position:relative; display:block; width:100px; height:20px; padding:4px; border:1px solid #000000; font-weight:bold; text-align:center; background:#ff9818; text-decoration:none; color:#000000;}"+
	"\n#contents {overflow:hidden; padding:15px 0;}"+
	"\n.Ptitle {float:left; margin-left:10px; color:#fff;}"+
	"\n#header .btngroup { float:right; margin-right:10px; display:block;}"+
	"\nh1 {font-size:24px;}"+
	"\n#contents h2 {position:relative; top:1px; width:36%; height:auto; padding:10px; margin:0 0 0 10px; border:1px solid #c1c1c1; border-bottom:0; font-size:16px; font-weight:normal; color:#539056; background:white; text-align:left;}"+
	"\n#contents .personalRecord, #contents .medication {float:left; width:50%; }"+
	"\n.personalRecord .con, .medication .con {padding:10px; border-top:1px solid #c1c1c1}"+
	"\n.tblType01 {width:100%;}"+
	"\n.tblType01 thead th {width:380px; height:20px; padding:10px 0 10px 10px; font-size:16px; font-weight:normal; background:#539056; color:#ffffff; text-align:left;}"+
	"\n.tblType01 tbody th {padding:10px; border-bottom:1px solid #d6d6d6; font-size:12px; font-weight:bold; text-align:left; color:#539056; background:#f5f5f5;}"+
	"\n.tblType01 tbody td {padding:10px; border-bottom:1px solid #d6d6d6; font-size:12px; color:#585858; text-align:left;}"+
	"\n.tblType01 tbody td.iptTd {padding:5px 10px;}"+
	"\n.tblType01 tbody td.iptTd02 span {margin-right:10px;}"+
	"\n.tblType01 tbody th.last, .tblType01 tbody td.last {border-bottom:0;}"+
	"\n.tblType01 tbody td p.dgsCont {padding-left:5px; text-indent:-7px;}"+
	"\n.tblType01 tbody th.thType01 {height:20px; padding:10px 0 10px 10px; font-size:12px; background:#f5f5f5; color:#539056; text-align:center;}"+
	"\n.tblType01 tbody td.tdType01 {text-align:center;}"+
	"\n.tdCenter{text-align:center !important;}"+
	"\ninput.iptT01 {width:25%; height:24px; padding:2px 5px; background:#fafafa; border:1px solid #b0b0b0;/* border-right:none;*/ text-align:center;}"+
	"\ninput.iptR01 {vertical-align:bottom;}"+
	"\n.LiconCalendar {/*width:30px;*/ height:30px; /*text-indent:-999px; */ border:1px solid #b0b0b0; background:/*url(images/calendar_i.png) no-repeat 4px 4px, */#FFF; }"+
	"\n.LiconCalendar:hover {background:/*url(images/calendar_i.png) no-repeat 4px 4px, */ #d0f3b8;}"+
	"\n.btnSearch {/*width:30px;*/ height:30px; /*text-indent:-999px;*/ border:1px solid #b0b0b0; background:/*url(images/icon_mag.png) no-repeat 6px 6px,*/ #FFF; }"+
	"\n.btnSearch:hover {background:/*url(images/icon_mag.png) no-repeat 6px 6px,*/ #d0f3b8; }"+
	"\n</style>"+
	"\n</head>"+
	""+
	"\n<body>"+
	"\n<div id=\"wrap\">"+
	"\n\t<div id=\"header\">"+
	"\n   \t<div class=\"Ptitle\">"+
	"\n\t\t\t<h1>Personal Health Record</h1>"+
	"\n        </div>"+
	"\n        <div class=\"btngroup\">"+
	"\n\t\t\t<a href=\"javascript:window.print();\" class=\"btnPrint\">PRINT</a>"+
	"\n      \t</div>"+
	"\n\t</div>"+
	"\n\t<div id=\"contents\">"+
	"\n\t\t<!-- personalRecord -->"+
	"\n\t\t<div class=\"personalRecord\">"+
	"\n\t\t\t<h2>Summary</h2>"+
	"\n\t\t\t<div class=\"con\">"+
	"\n\t\t\t\t<!-- demographic -->"+
	"\n\t\t\t\t<table class=\"tblType01\">"+
	"\n\t\t\t\t<caption>Demographic</caption>"+
	"\n\t\t\t\t<colgroup>"+
	"\n\t\t\t\t\t<col width=\"130\" />"+
	"\n\t\t\t\t\t<col width=\"140\" />"+
	"\n\t\t\t\t\t<col width=\"120\" />"+
	"\n\t\t\t\t</colgroup>"+
	"\n\t\t\t\t<thead>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th colspan=\"3\">Demographic</th>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t</thead>"+
	"\n\t\t\t\t<tbody>"+
	"\n               \t<tr>"+
	"\n                    \t<th>Name</th>"+
	"\n                        <td colspan=\"2\">BLANK_NAME</td>"+
	"\n                \t</tr>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th>Address</th>"+
	"\n\t\t\t\t\t\t<td colspan=\"2\">BLANK_ADDRESS</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th>Phone</th>"+
	"\n\t\t\t\t\t\t<td colspan=\"2\">BLANK_PHONE</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th colspan=\"3\">Emergeny Contact</th>"+
	"\n                   </tr>"+
	"\n                   <!-- insertContact-->"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th colspan=\"3\">Primary Care Physician</th>"+
	"\n                   </tr>"+
	"\n                    <tr>"+
	"\n\t\t\t\t\t\t<td colspan=\"2\">BLANK_CARE_NAME</td>"+
	"\n\t\t\t\t\t\t<td class=\"tdCenter\">BLANK_CARE_PHONE</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th>Prepared Hospital</th>"+
	"\n\t\t\t\t\t\t<td colspan=\"2\">BLANK_PREFERRED_HOSP</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t</tbody>"+
	"\n\t\t\t\t</table>"+
	"\n\t\t\t\t<!-- Advance Directives -->"+
	"\n\t\t\t\t<table class=\"tblType01\">"+
	"\n\t\t\t\t<caption>Advance Directives</caption>"+
	"\n\t\t\t\t<colgroup>"+
	"\n\t\t\t\t\t<col width=\"130\" />"+
	"\n\t\t\t\t\t<col width=\"260\" />"+
	"\n\t\t\t\t</colgroup>"+
	"\n\t\t\t\t<thead>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th colspan=\"3\">Advance Directives</th>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t</thead>"+
	"\n\t\t\t\t<tbody>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th>Living Will</th>"+
	"\n\t\t\t\t\t\t<td colspan=\"2\" class=\"iptTd02 tdRight\">" +
			"\t\t\t\t\t\t<span>BLANK_CHECKED_LIVING_WILL</span>" +
			"\t\t\t\t\t\t</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th>DNR</th>"+
	"\n\t\t\t\t\t\t<td colspan=\"2\" class=\"iptTd02 tdRight\">" +
			"\t\t\t\t\t\t<span>BLANK_CHECKED_DNR</span>" +
			"\t\t\t\t\t\t</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th class=\"last\">Do not hospitalize</th>"+
	"\n\t\t\t\t\t\t<td colspan=\"2\" class=\"iptTd02 tdRight\">" +
			"\t\t\t\t\t\t<span>BLANK_CHECKED_NOT_HOSP</span>" +
			"\t\t\t\t\t\t</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t</tbody>"+
	"\n\t\t\t\t</table>"+
	"\n\t\t\t\t<!-- Diagnosis -->"+
	"\n\t\t\t\t<table class=\"tblType01\">"+
	"\n\t\t\t\t<caption>Diagnosis</caption>"+
	"\n\t\t\t\t<colgroup>"+
	"\n\t\t\t\t\t<col width=\"390\" />"+
	"\n\t\t\t\t</colgroup>"+
	"\n\t\t\t\t<thead>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th>Diagnosis</th>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t</thead>"+
	"\n\t\t\t\t<tbody>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<td class=\"last\">"+
	"\n                   \t\t<!-- insertDiagnosis-->"+
	"\n\t\t\t\t\t\t</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t</tbody>"+
	"\n\t\t\t\t</table>"+
	"\n\t\t\t\t<!-- Allergy -->"+
	"\n\t\t\t\t<table class=\"tblType01\">"+
	"\n\t\t\t\t<caption>Allergy</caption>"+
	"\n\t\t\t\t<colgroup>"+
	"\n\t\t\t\t\t<col width=\"390\" />"+
	"\n\t\t\t\t</colgroup>"+
	"\n\t\t\t\t<thead>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th>Allergy</th>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t</thead>"+
	"\n\t\t\t\t<tbody>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<td>"+
	"\n                   \t\t<!-- insertAllergy-->"+
	"\n\t\t\t\t\t\t</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t</tbody>"+
	"\n\t\t\t\t</table>"+
	"\n\t\t\t</div>"+
	"\n\t\t</div>"+
	"\n\t\t<!-- medication -->"+
	"\n\t\t<div class=\"medication\">"+
	"\n\t\t\t<h2>Medication</h2>"+
	"\n\t\t\t<div class=\"con\">"+
	"\n\t\t\t\t<!-- Search Date -->"+
	"\n\t\t\t\t<table class=\"tblType01\">"+
	"\n\t\t\t\t<caption>Search Date</caption>"+
	"\n\t\t\t\t<colgroup>"+
	"\n\t\t\t\t\t<col width=\"170\" />"+
	"\n\t\t\t\t\t<col width=\"120\" />"+
	"\n\t\t\t\t\t<col width=\"100\" />"+
	"\n\t\t\t\t</colgroup>"+
	"\n\t\t\t\t<thead>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<th colspan=\"3\">Search Date</th>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t</thead>"+
	"\n\t\t\t\t<tbody>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<td colspan=\"3\">"+
	"\n\t\t\t\t\t\t\t<input type=\"text\" id=\"\" name=\"\" value=\" START_MEDICATION_DAY \" class=\"iptT01\" /> ~"+
	"\n\t\t\t\t\t\t\t<input type=\"text\" id=\"\" name=\"\" value=\" END_MEDICATION_DAY \" class=\"iptT01\" />"+
	"\n\t\t\t\t\t\t</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n\t\t\t\t\t<tr>"+
	"\n\t\t\t\t\t\t<td>Name</td>"+
	"\n\t\t\t\t\t\t<td>Dosage</td>"+
	"\n\t\t\t\t\t\t<td>Direction</td>"+
	"\n\t\t\t\t\t</tr>"+
	"\n                   <!-- insertMedicaion-->"+
	"\n\t\t\t\t</tbody>"+
	"\n\t\t\t\t</table>"+
	"\n\t\t\t</div>"+
	"\n\t\t</div>"+
	"\n\t</div>"+
	"\n</div>"+
	"\n</body>"+
	"\n</html>"+
	"\n";
	
	/**
	 * Each instance starts from the unfilled template. Strings are immutable, so later rewrites of
	 * html never change htmlTemplate.
	 */
	public PhrReportExporter(Context context){
		this.context = context;
		this.html = htmlTemplate;
	}
	
	/**
	 * 생성된 파일을 파일로 저장한다
	 * @param fileName
	 * @throws IOException 
	 */
	public void saveHtml(String fileName) throws IOException{
		
		// Encodes the whole page as UTF-8 so that non-ASCII names and notes keep their characters
		// in the saved file.
		ByteArrayInputStream bais = new ByteArrayInputStream(html.getBytes("UTF-8"));
		
		// mkdirs creates the folder if it is missing, and its boolean result is ignored. If the
		// folder still cannot be used, the failure shows up as an IOException from the
		// FileOutputStream below.
		String fileAddress = Environment.getExternalStorageDirectory().getPath() + "/uHealth/";
		new File(fileAddress).mkdirs();
		// fileName is used as given. exportZip and shareByEmail rebuild the same folder and name,
		// so all three calls must receive the identical string. An existing file with this name is
		// overwritten.
		fileAddress += fileName + ".html";
		
		FileOutputStream fos = new FileOutputStream(fileAddress);
		BufferedInputStream bis = new BufferedInputStream(bais);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		int rsz = 0;
		byte[] buf = new byte[1024];
		// Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte page is read
		// as 1024, 1024 and 452 bytes, then -1 ends the loop.
		while( (rsz = bis.read(buf, 0, buf.length)) != -1) {
			bos.write(buf, 0, rsz);
		}
		// Closing the buffered stream flushes its last partial chunk and closes the file stream
		// beneath it. Without this, the end of the page could be missing from the file.
		bos.close();
	}
	
	/**
	 * HTML파일안의 place holder를 주어진 데이터로 치환한다
	 * @param placeHolder
	 * @param data
	 */
	public void replacePlaceholder(String placeHolder, String data){
		// A null placeholder or null data leaves the page unchanged. String.replace is literal,
		// not a regex, and swaps every occurrence. Once a placeholder has been filled, calling
		// again with the same name does nothing because the placeholder text is gone.
		if(placeHolder != null && data!= null){
			html = html.replace(placeHolder, TextUtils.htmlEncode(data));
		}
	}
	
	/**
	 * 투약정보를 추가한다
	 * @param medName
	 * @param medDosage
	 * @param medDirection
	 * @param isActive
	 */
	public void addMedication(String medName, String medDosage, String medDirection, boolean isActive){
		// Nulls become empty strings, so the row still has all three cells and lines up with the
		// Name, Dosage and Direction header.
		if(medName==null){medName= "";}
		if(medDosage==null){medDosage= "";}
		if(medDirection==null){medDirection= "";}
		medName = TextUtils.htmlEncode(medName);
		medDosage = TextUtils.htmlEncode(medDosage);
		medDirection = TextUtils.htmlEncode(medDirection);
		
		// The new row ends with the marker written again, so the next call inserts below this row.
		// Rows therefore appear in the order the calls are made.
		String normalText = 
			"\t\t\t\t\t<tr>"+
		"\n\t\t\t\t\t\t<td>"+medName+"</td>"+
		"\n\t\t\t\t\t\t<td>"+medDosage+"</td>"+
		"\n\t\t\t\t\t\t<td>"+medDirection+"</td>"+
		"\n\t\t\t\t\t</tr>" +
	    "\n                   <!-- insertMedicaion-->\n";
		
		String grayText = 
			"\t\t\t\t\t<tr>"+
		"\n\t\t\t\t\t\t<td style=\"color:#b5b5b5;\">"+medName+"</td>"+
		"\n\t\t\t\t\t\t<td style=\"color:#b5b5b5;\">"+medDosage+"</td>"+
		"\n\t\t\t\t\t\t<td style=\"color:#b5b5b5;\">"+medDirection+"</td>"+
		"\n\t\t\t\t\t</tr>" +
	    "\n                   <!-- insertMedicaion-->\n";
		
		// A true isActive gives the row light gray text (#b5b5b5); false leaves the table's
		// default text color.
		if(isActive){
			// replace swaps every match, but the template holds one marker and each replacement
			// writes back exactly one. So one marker always remains, just below the last row
			// added.
			html = html.replace("                   <!-- insertMedicaion-->\n", grayText);
		}else{
			html = html.replace("                   <!-- insertMedicaion-->\n", normalText);
		}
	}
	
	/**
	 * Diagnosis 정보를 추가한다
	 * @param diagTitle
	 */
	public void addDiagnosis(String diagTitle){
		// A null title still produces a bullet line, shown as "- " with no text after it.
		if(diagTitle == null){
			diagTitle="";
		}
		diagTitle = TextUtils.htmlEncode(diagTitle);
		
		// Builds a "- " bulleted paragraph styled by dgsCont, then puts the marker back after it
		// so that later diagnoses are added below this one.
		String replaceStr = 
		"\t\t\t\t\t\t\t<p class=\"dgsCont\">" +
		"- "+diagTitle+"</p>" +
				"\n                   \t\t<!-- insertDiagnosis-->\n";
		
		
		String toReplace = "                   \t\t<!-- insertDiagnosis-->\n";
		// If the marker text is no longer in the page, replace returns the page unchanged and no
		// error is raised.
		html=html.replace(toReplace,replaceStr);
	}
	
	
	/**
	 * Emergency Contact 정보를 추가한다
	 * @param name
	 * @param phone
	 */
	public void addContact(String name, String phone){
		// Null name or phone becomes an empty cell, so the row keeps its two-column name cell and
		// its centered phone cell.
		if(name == null){
			name="";
		}
		if(phone == null){
			phone="";
		}
		name = TextUtils.htmlEncode(name);
		phone = TextUtils.htmlEncode(phone);
		
		// The cells carry the class "last", which removes the bottom border. The marker is written
		// back below the row so contacts stack in call order.
		String replaceStr = "                    <tr>\n" +
				"\t\t\t\t\t\t<td colspan=\"2\" class=\"last\">"+name+"</td>\n" +
				"\t\t\t\t\t\t<td class=\"last tdCenter\">"+phone+"</td>\n" +
				"\t\t\t\t\t</tr>\n" +
                "                   <!-- insertContact-->\n";

		String toReplace = "                   <!-- insertContact-->\n";
		html=html.replace(toReplace,replaceStr);
	}
	
	/**
	 * Allergy 정보를 추가한다
	 * @param allergy
	 */
	public void addAllergy(String allergy){
		// A null allergy still adds a "- " line with no text after it.
		if(allergy == null){
			allergy = "";
		}
		allergy = TextUtils.htmlEncode(allergy);
		
		// Reuses the dgsCont paragraph style from the diagnosis list and puts the allergy marker
		// back below the new line.
		String replaceStr = 
				"\t\t\t\t\t\t\t<p class=\"dgsCont\">" +
				"- "+allergy+"</p>" +
						"\n                   \t\t<!-- insertAllergy-->\n";
		
		
		String toReplace = "                   \t\t<!-- insertAllergy-->\n";
		html=html.replace(toReplace,replaceStr);
	}
	
	/**
	 * 이메일로 ZIP파일을 보낸다
	 * @param packageName
	 * @param fileName
	 */
	void shareByEmail(String packageName, String fileName){
		// Asks the package manager for activities that accept a plain-text ACTION_SEND. The intent
		// is then pointed at one chosen app and opened through a chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		boolean found = false;
		
		// 첨부파일 수신이메일 지정
		String[] receiver = new String[] {""};
		
		// gets the list of intents that can be loaded.
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
		
		// With no matching activity at all, the method returns without showing anything.
		if (!resInfo.isEmpty()){
		    for (ResolveInfo info : resInfo) {
		        // Compares against the lowercased package and activity names but does not
		        // lowercase packageName, so packageName only matches when it is passed in
		        // lowercase. The first match wins.
		        if (info.activityInfo.packageName.toLowerCase().contains(packageName) || info.activityInfo.name.toLowerCase().contains(packageName) ) {
		            intent.putExtra(android.content.Intent.EXTRA_EMAIL, receiver );
		        	// The subject is fileName, a space, then the localized subject string.
		        	intent.putExtra(android.content.Intent.EXTRA_SUBJECT, fileName+" "+context.getResources().getString(R.string.txt_phr_email_subject));
		        	intent.putExtra(android.content.Intent.EXTRA_TEXT, " \n"+context.getResources().getString(R.string.txt_phr_email_text)+"\n");
		        	intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/uHealth/"+fileName+".zip"));
		            intent.setPackage(info.activityInfo.packageName);
		            found = true;
		            break;
		        }
		    }

		    // Extras and the target package are set only on a match. Without one, nothing is
		    // launched.
		    if (!found)
		        return;

		    // Wraps the intent in a chooser titled "Select". Because setPackage was called, only
		    // activities of the matched package can handle it.
		    context.startActivity(Intent.createChooser(intent, "Select"));
		}
	}
	
	/**
	* Zip 파일로 저장
	*
	*/
	public void exportZip(String filename) throws ZipException {
		// sd카드 상태 확인
		String sdStatus = Environment.getExternalStorageState();
		
		// zip경로
		String outZipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/uHealth";
		// Does nothing and raises no error unless external storage reports MEDIA_MOUNTED and
		// saveHtml has already written fileName.html.
		ZipFile zipFile = null;
		ArrayList<File> filesToAdd = null;
		File file = null;

		// SD 카드 쓰기 행위 수행
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			// 파일 리스트 Object 생성
			String fileAddr = Environment.getExternalStorageDirectory().getPath() + "/uHealth/" + filename + ".html";
			// The zip is created next to the HTML file with the same base name, giving
			// fileName.zip, which is the path shareByEmail attaches.
			file = new File(fileAddr);
			if(file.exists()){ //파일이 존재한다면
	
				zipFile = new ZipFile(outZipPath + "/" + filename + ".zip");
	
				// 압축대상 로컬 파일 리스트
				filesToAdd = new ArrayList<File>();
				// The list holds only the one HTML page.
				filesToAdd.add(file);
				// 암호화 설정값
				ZipParameters parameters = new ZipParameters();
				// The entry is compressed with DEFLATE at normal level and encrypted with AES at
				// 256-bit key strength, so opening it needs the password set below.
				parameters.setCompressionMethod(CompressionMethod.DEFLATE);
				parameters.setCompressionLevel(CompressionLevel.NORMAL);
				parameters.setEncryptFiles(true);
				parameters.setEncryptionMethod(EncryptionMethod.AES);
				parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
				
				// Opens the database only to read the "phr_zip_password" setting, then closes it
				// right away. No handle stays open across the compression step.
				SQLiteDatabase db = new HealthcareDbHelper(context).getWritableDatabase();
				HealthDao2 dao = new HealthDao2(db);
				String password = dao.getSetting("phr_zip_password");
				db.close();
				// A null or empty stored setting falls through to the else branch.
				if(password != null && !password.equals("")){
					try {
						// An exception thrown here is printed and swallowed, so compression still
						// goes ahead.
						zipFile.setPassword(password.toCharArray());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					zipFile.setPassword("1234".toCharArray()); // default is 1234
				}
	
				// addFiles writes the encrypted zip to storage using the parameters and password
				// above.
				try {
					// 압축 파일 생성
					zipFile.addFiles(filesToAdd, parameters);
				} catch (ZipException e) {
					e.printStackTrace();
					// The failure is printed and then rethrown, so the caller sees the
					// ZipException and can stop before calling shareByEmail.
					throw e;
				}
			}
		}
	}
}
