/*
 * Holds the database name and the column names of the android_user table, which ThomasDatabase and
 * Sqlformulation join into their SQL text.
 */
package com.alvonia.thomastoothbrush.database;

/**
 * @see 数据库常量
 */
public class DatabaseConstant {
	/**
	 * DB_NAME is the file name handed to SQLiteOpenHelper by ThomasDatabase. None of these fields
	 * are final, yet Sqlformulation copies them into its SQL strings when that class loads, so a
	 * later change would not reach those strings.
	 */
	public static String DB_NAME = "THOMASDB";
	/** * 消息类型 */
	public static String MSGTYPE = "msgType";
	/** * 消息标题 */
	public static String TITEL = "title";
	/** * 消息内容 */
	public static String CONTENT = "content";
	/** * 昵称 */
	public static String NICKNAME = "nickName";
	/** * 是否设置头像图标 */
	public static String HEADIMTYPE = "headImageType";
	/** * 图像地址 */
	public static String IMAGEURL = "headImageUrl";
	/** * 用户ID */
	public static String USERID = "user_id";
	/** * 分享着电话号码 */
	public static String PHONE = "phone";
	/** * 邀请消息组ID */
	public static String GROUPID = "groupID";
	/** * 消息时间 */
	public static String TIME = "time";
	/** * 关系 */
	public static String ROLE = "relationName";
	/** * 申请消息标记 */
	public static String APPLYTAG = "applyTag";
	/** * 邀请消息标记 */
	public static String INVITETAG = "inviteTag";
}
