/*
 * Pairs a code with its name, both starting as empty strings.
 */
package com.wellevel.smarthealth.database;

public class CodeName
{
	public String code;
	public String name;
	
	public CodeName()
	{
		code = "";
		name = "";
	}
}
