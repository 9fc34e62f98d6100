package com.wellevel.smarthealth.medication;

import com.wellevel.smarthealth.database.MedicationInfo;

import java.util.Comparator;

 // Default Comparator 
 class MedicineNameComparator implements Comparator {
  final UHealthMedicationRecordActivity activity;

  MedicineNameComparator(UHealthMedicationRecordActivity activity) {
   this.activity = activity;
  }

  // Ascending 수행 (by dose time: the record list groups neighbouring rows of one dose time)
  public int compare(Object o1, Object o2) {
   MedicationInfo item1 = (MedicationInfo)o1;
   String time1 = item1.dosageTime;
   
   MedicationInfo item2 = (MedicationInfo)o2;
   String time2 = item2.dosageTime;
   
   return time1.compareTo(time2);
   }
  }
