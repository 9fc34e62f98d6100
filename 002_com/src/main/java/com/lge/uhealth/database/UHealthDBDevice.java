package com.lge.uhealth.database;

/**
 * Holds one t_uh_device row. The *Len fields are the lengths of the strings, set when a row is read.
 */
public class UHealthDBDevice {
    public int id;
    public String name = "", addr = "", man = "", mod = "", sys = "", srl = "";
    public int sync, trp, prot;
    public String sec = "";
    public int reg, spec, role;
    public int nameLen, addrLen, manLen, modLen, sysLen, srlLen, secLen;
}
