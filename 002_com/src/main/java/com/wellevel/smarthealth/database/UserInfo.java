package com.wellevel.smarthealth.database;

/**
 * The member's personal row in te_member. Strings start empty (the phone numbers are edited with
 * replace before saving), surveyYn "N". height is read back as text.
 */
public class UserInfo
{
	final MemberDao owner;

	public String userId = "";
	public String patientId = "";
	public String visitNo = "";
	public String name = "";
	public String birthday = "";
	public int gender;
	public String disease = "";
	public String facilityDvsn = "";
	public String phoneNum1 = "", phoneNum2 = "", phoneNum3 = "";
	public String phoneName1 = "", phoneName2 = "", phoneName3 = "";
	public String emergencyId1 = "", emergencyId2 = "", emergencyId3 = "";
	public String emergencyField1 = "", emergencyField2 = "", emergencyField3 = "";
	public String serviceStart = "";
	public String serviceEnd = "";
	public String surveyYn = "N";
	public String height = "";
	// Not stored.
	public String tempPassword = "";
	public String city = "", street = "", country = "";

	public UserInfo(MemberDao dao)
	{
		owner = dao;
	}
}
