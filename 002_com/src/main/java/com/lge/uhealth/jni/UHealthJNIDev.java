/*
 * Plain mutable holder for one device's text and numeric attributes, with no behavior beyond
 * defaults.
 */
package com.lge.uhealth.jni;

class UHealthJNIDev {
	public String name;
	public String addr;
	public String man;
	public String mod;
	public String sys;
	public String srl;

	public int id;
	public int sync;
	public int trp;
	public int prot;
	public String sec;

	public int reg;
	public int spec;
	public int role;

	/**
	 * Strings start as empty strings rather than null, and ints as zero, so readers can use any
	 * field without a null check.
	 */
	public UHealthJNIDev() {
		name = "";
		addr = "";

		man = "";
		mod = "";
		sys = "";
		srl = "";

		id = 0;
		sync = 0;
		trp = 0;
		prot = 0;
		sec = "";

		reg = 0;
		spec = 0;
		role = 0;
	}
}
