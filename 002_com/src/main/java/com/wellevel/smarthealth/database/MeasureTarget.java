package com.wellevel.smarthealth.database;

/**
 * One te_target row: a goal or limit (goalTypeCd) for a measurement item, valid between two days.
 */
public class MeasureTarget
{
	final HealthDao owner;

	public String itemCategoryCd = "";
	public String measureItemCd = "";
	public String value = "";
	public String goalTypeCd = "";
	public String validStrDy = "";
	public String validEndDy = "";
	public String updateDate = "";

	public MeasureTarget(HealthDao callback)
	{
		owner = callback;
	}
}
