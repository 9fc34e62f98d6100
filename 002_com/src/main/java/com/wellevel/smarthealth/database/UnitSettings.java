/*
 * Holds one te_unit row's four unit strings. HealthDao2.getUnit fills it and insertUnit writes it
 * back.
 */
package com.wellevel.smarthealth.database;

public class UnitSettings {
	final HealthDao2 owner;

	public String heightUnit;
	public String weightUnit;
	public String temperatureUnit;
	public String glucoseUnit;
	public UnitSettings(HealthDao2 dao) {
		owner = dao;
		heightUnit = "";
		weightUnit = "";
		temperatureUnit = "";
		glucoseUnit = "";
	}
}
