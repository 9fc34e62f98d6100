/*
 * Holds a label and flag string, which start empty and as "Y".
 */
package com.wellevel.smarthealth.database;

public class LoginState {
	final MemberDao owner;

	public String label;
	public String flag;
	
	public LoginState(MemberDao dao) {
		owner = dao;
		label = "";
		flag = "Y";
	}
}
