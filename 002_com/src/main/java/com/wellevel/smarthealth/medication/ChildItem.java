package com.wellevel.smarthealth.medication;

 /**
  * Child row of a dosage-time group in the medication record: one medicine's dose at that time.
  * checked is the taken mark; taken_time is "" until a time is stamped.
  */
 public class ChildItem {
  final UHealthMedicationRecordActivity activity;
  public String name, dose, unit, scheduled_time, drug_idx, tablet_yn, prn_yn, taken_time, form, start_date, end_date;
  public boolean checked;
  public int med_idx;

  public ChildItem(UHealthMedicationRecordActivity activity, String name, String dose, String unit, boolean ischecked,
                   String scheduled_time, int med_idx, String drug_idx, String tablet_yn, String prn_yn,
                   String taken_time, String form, String start_date, String end_date) {
   this.activity = activity;
   this.name = name;
   this.dose = dose;
   this.unit = unit;
   this.checked = ischecked;
   this.scheduled_time = scheduled_time;
   this.med_idx = med_idx;
   this.drug_idx = drug_idx;
   this.tablet_yn = tablet_yn;
   this.prn_yn = prn_yn;
   this.taken_time = taken_time;
   this.form = form;
   this.start_date = start_date;
   this.end_date = end_date;
  }
 }
