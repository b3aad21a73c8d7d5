/*
 * Runs SQL against the database opened through ThomasDatabase. Every method first builds the
 * helper from the given Context if none is held yet, then opens a readable or writable database.
 * Reads hand back a live Cursor, and writes go through execSQL, update or delete. The SQL strings
 * and where clauses usually come from Sqlformulation, and their ? placeholders must match the
 * argument arrays passed in.
 */
package com.alvonia.thomastoothbrush.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alvonia.thomastoothbrush.interfaces.DatabaseOperate;

import java.util.Iterator;
import java.util.Map;

public class DatabaseOperation implements DatabaseOperate {

	/**
	 * May be null after construction; the first call then creates it from that call's Context, and
	 * it is kept for every later call.
	 */
	private ThomasDatabase thomasDatabase;

	public DatabaseOperation(ThomasDatabase thomasDatabase) {
		this.thomasDatabase = thomasDatabase;
	}

	@Override
	public Cursor selectData(Context context, String sql, boolean isPriority) {
		if (thomasDatabase == null) {
			thomasDatabase = new ThomasDatabase(context);
		}

		SQLiteDatabase db = thomasDatabase.getReadableDatabase();
		return db.rawQuery(sql, null);
	}

	@Override
	public void updateData(Context context, String tableName, String whereTag, Map<String, String> map, String[] objects) {
		if (thomasDatabase == null) {
			thomasDatabase = new ThomasDatabase(context);
		}
		SQLiteDatabase db = thomasDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();
		// 取出map中的所有Key和value的对
		for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, String> entry = iter.next();
			values.put(entry.getKey(), entry.getValue());
		}
		// 使用db对象进行数据修改，tableName为数据表名称，values包含要更新的数据信息，whereTag为条件,onjects拥有着判断条件的值
		db.update(tableName, values, whereTag, objects);
		db.close();
	}

	@Override
	public void deleteData(Context context, String tableName, String whereTag, String[] objects) {
		if (thomasDatabase == null) {
			thomasDatabase = new ThomasDatabase(context);
		}
		SQLiteDatabase db = thomasDatabase.getWritableDatabase();
		db.delete(tableName, whereTag, objects);
	}

	@Override
	public void insertData(Context context, String sql, Object[] bindArgs) {
		if (thomasDatabase == null) {
			thomasDatabase = new ThomasDatabase(context);
		}
		SQLiteDatabase db = thomasDatabase.getWritableDatabase();
		db.execSQL(sql, bindArgs);
	}

	@Override
	public Cursor ConditionSelect(Context context, String sql, String[] condition) {
		if (thomasDatabase == null) {
			thomasDatabase = new ThomasDatabase(context);
		}
		Log.i("ssss", sql);
		SQLiteDatabase db = thomasDatabase.getWritableDatabase();
		return db.rawQuery(sql, condition);
	}

	@Override
	public void DeleteTableData(Context context, String sql) {
		if (thomasDatabase == null) {
			thomasDatabase = new ThomasDatabase(context);
		}
		SQLiteDatabase db = thomasDatabase.getWritableDatabase();
		db.execSQL(sql);
	}

}
