package com.wellevel.smarthealth.database;

/**
 * Height (inch), weight (lbs) and waist of the member row; getBody also fills heightCm and weightKg.
 */
public class BodyMetrics
{
	final MemberDao owner;

	public double height;
	public double weight;
	public double waist;
	public double heightCm;
	public double weightKg;

	public BodyMetrics(MemberDao dao)
	{
		owner = dao;
	}
}
