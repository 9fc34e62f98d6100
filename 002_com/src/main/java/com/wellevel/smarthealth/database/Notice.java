package com.wellevel.smarthealth.database;

/**
 * One te_notice row: a message from the clinic (seqNo is the server's notice number).
 * status is 1 read, 2 unread.
 */
public class Notice
{
	public int noticeIdx;
	public String seqNo;
	public String fcIdx = "";
	public String drugIdx = "";
	public String memo = "";
	public String type = "";
	public String author = "";
	public String createTime = "";
	public String dcYn = "";
	public int status;
	public String updateDate = "";
	// List-screen check state only, not stored.
	public int checkState;
}
