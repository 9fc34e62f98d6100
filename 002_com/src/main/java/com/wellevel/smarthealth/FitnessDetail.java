package com.wellevel.smarthealth;

/**
 * One item of a fitness diagnosis (VHTIF_retrieveFitnessListDetail reply), kept in
 * UHealthService.diagnosisDetails for the diagnosis detail screen.
 */
public class FitnessDetail {
    final UHealthService service;

    public String category;
    public String item;
    public String grade;
    public String firstMeasure;
    public String beforeMeasure;
    public String thisMeasure;
    public String average;
    public String growth;

    public FitnessDetail(UHealthService mService) {
        service = mService;
    }
}
