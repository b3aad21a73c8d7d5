/*
 * Stores SQL text and where clauses for the three tables that ThomasDatabase creates. They are
 * built from DatabaseConstant column names so they match the schema, and are meant for
 * DatabaseOperation, whose argument arrays fill the ? placeholders.
 */
package com.alvonia.thomastoothbrush.database;

/**
 * @see sql语句储备
 */
public class Sqlformulation {
	/** 消息固化语句 */

	public static String insertData = "insert into android_user(" + DatabaseConstant.MSGTYPE + " , " + DatabaseConstant.TITEL + "," + DatabaseConstant.CONTENT + " ," + DatabaseConstant.NICKNAME + ","
			+ DatabaseConstant.HEADIMTYPE + "," + DatabaseConstant.IMAGEURL + "," + DatabaseConstant.USERID + "," + DatabaseConstant.PHONE + "," + DatabaseConstant.GROUPID + "," + DatabaseConstant.TIME
			+ " ," + DatabaseConstant.ROLE + "," + DatabaseConstant.APPLYTAG + "," + DatabaseConstant.INVITETAG + ",adminPhone" + ") values ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
	/**
	 * Time is a text column, so the newest-first order compares strings, not numbers.
	 */
	public static String Select = "select * from  android_user where adminPhone=? order by " + DatabaseConstant.TIME + " desc ";
	/**
	 * Has no WHERE clause, so it empties android_user for every adminPhone.
	 */
	public static String DeleteTableData = "DELETE FROM android_user ";
	
	  //更新申请消息时间
	  public static String UpdateApply = DatabaseConstant.TIME+" = ? and "+DatabaseConstant.USERID+" = ? and "+DatabaseConstant.GROUPID+" = ? ";
	  //更新邀请消息时间
	  public static String UpdateInvited = DatabaseConstant.TIME+" = ? and "+DatabaseConstant.USERID+" = ? and "+DatabaseConstant.GROUPID+" = ? ";
	  
	  /**云端存储部分固化语句*/
	  //图片信息存储语句
	public static String insertStreetData = "insert into android_street(device_id,filename,user_id,street_time)values(?,?,?,?)";
	//查询云端存储语言
	public static String selectStreetData = "select * from android_street where device_id=? ";
	//表名
	public static String chatTable ="android_chat";
	//数据存储
	public static String insertChatData= "insert into android_chat(user_id ,other_id,sendfrom ,icon ,path ,time)values(?,?,?,?,?,?)";
	/**
	 * Returns one user's chat rows oldest first, again by text comparison of time.
	 */
	public static String chatSelect = "select * from  android_chat where user_id=? order by time asc ";
	 public static String DeleteChatData = "DELETE FROM android_chat ";
}
