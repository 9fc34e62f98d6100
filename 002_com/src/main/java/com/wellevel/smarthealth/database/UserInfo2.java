/*
 * Holds a user id and password, starting from the placeholder id INIT_USER_ID.
 */
package com.wellevel.smarthealth.database;

public class UserInfo2 {
	final MemberDao owner;

	public String userId;
	public String password;
	public UserInfo2(MemberDao dao) {
		owner = dao;
		userId = "INIT_USER_ID";
		password = "";
	}
}
