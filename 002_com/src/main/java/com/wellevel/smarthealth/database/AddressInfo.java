/*
 * Holds a zip code and a street line, both starting as empty strings.
 */
package com.wellevel.smarthealth.database;

public class AddressInfo
{
	public String zip;
	public String street;
	
	public AddressInfo()
	{
		zip = "";
		street = "";
	}
}
