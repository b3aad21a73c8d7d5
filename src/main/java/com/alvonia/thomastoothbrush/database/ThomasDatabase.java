/*
 * An SQLiteOpenHelper for the database named by DatabaseConstant.DB_NAME at schema version 12. The
 * first open creates three tables: android_user for messages, plus android_street and
 * android_chat. When the version changes, onUpgrade drops those tables and calls onCreate again.
 */
package com.alvonia.thomastoothbrush.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @see 消息记录保存数据库
 */
public class ThomasDatabase extends SQLiteOpenHelper {
	// 数据库版本号
	public ThomasDatabase(Context context) {
		// Raising this version number makes the next open run onUpgrade, which deletes every
		// stored row.
		super(context, DatabaseConstant.DB_NAME, null, 12);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The columns come from DatabaseConstant, so the INSERT in Sqlformulation lines up with
		// them. Every value is stored as text, and _id is assigned automatically.
		db.execSQL("create table android_user(_id integer primary key autoincrement ," + DatabaseConstant.MSGTYPE + " text  ," + DatabaseConstant.TITEL + " text , " + DatabaseConstant.CONTENT
				+ " text ," + DatabaseConstant.NICKNAME + " text," + DatabaseConstant.HEADIMTYPE + " text , " + DatabaseConstant.IMAGEURL + " text ," + DatabaseConstant.USERID + " text ,"
				+ DatabaseConstant.PHONE + " text," + DatabaseConstant.GROUPID + " text," + DatabaseConstant.TIME + " text ," + DatabaseConstant.ROLE + " text ," + DatabaseConstant.APPLYTAG
				+ " text ," + DatabaseConstant.INVITETAG + " text ," + "adminPhone" + " text" + ")");
		//云端存储表创建
		db.execSQL("create table android_street(_id integer primary key,device_id text,filename text,user_id text,street_time text)");
		//聊天记录表创建
		db.execSQL("create table android_chat(_id integer primary key,user_id text,other_id,sendfrom text,icon text,path text,time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards all three tables and their data before onCreate builds the schema
		// again.
		db.execSQL("drop table android_user");
		db.execSQL("drop table if exists android_street");
		db.execSQL("drop table if exists android_chat");
		onCreate(db);
	}
}
