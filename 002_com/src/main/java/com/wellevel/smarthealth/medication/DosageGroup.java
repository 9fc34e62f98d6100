/*
 * Holds one dose-time group row for the medication record list: its display time, its am/pm label,
 * the owning activity, and whether the group is checked.
 */
package com.wellevel.smarthealth.medication;

 public class DosageGroup {
  final UHealthMedicationRecordActivity activity;
  public String time;
  public String ampm;
  public boolean checked;
  
  public DosageGroup(UHealthMedicationRecordActivity activity, String time, String ampm, boolean ischecked) {

   this.activity = activity;
   this.time = time;
   this.ampm = ampm;
   this.checked = ischecked;
  }
 }
