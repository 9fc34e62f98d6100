/*
 * Holds one user's profile as public fields that UHealthDB copies to and from t_uh_psn; strings
 * start empty and numbers zero.
 */
package com.lge.uhealth.database;

public class UHealthDBPersonal {
    /**
     * Codes stored in gen, unit and lang.
     */
    public static final int MALE = 1;
    public static final int FEMALE = 2;
    public static final int UNIT_ST = 1;
    public static final int UNIT_EN = 2;
    public static final int LANG_KR = 1;
    public static final int LANG_EN = 2;

    public String name = "";
    public String id = "";
    public int age = 0;
    public int gen = 0;
    public int hgt = 0;
    public int wgt = 0;
    public int byear = 0;
    public int bmon = 0;
    public int bday = 0;
    public int step_len = 0;
    public int fat_wgt = 0;
    public int unit = 0;
    public int lang = 0;
    public int sync_period = 0;
    public int goal = 0;
    public int stm_hour = 0;
    public int stm_min = 0;
    public int wtm_hour = 0;
    public int wtm_min = 0;
    /**
     * Set only by getPsnInfo from id.length() and name.length(); insertPsnInfo does not store
     * them.
     */
    public int idLen = 0;
    public int nameLen = 0;
}
