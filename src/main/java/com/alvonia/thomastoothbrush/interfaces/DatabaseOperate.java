/*
 * Declares table-level data operations: a plain select, a conditional select, insert, update,
 * delete, and clearing a whole table. Each call takes a Context and a table name. Queries hand
 * back a Cursor; write operations return nothing, so callers only see failures through exceptions.
 */
package com.alvonia.thomastoothbrush.interfaces;

import android.content.Context;
import android.database.Cursor;

import java.util.Map;

public interface DatabaseOperate {

    /** 查找无条件的表数据 */
    Cursor selectData(Context context, String tablename, boolean isAccount);

    /** 插入数据 */
    void insertData(Context context,String table_name,Object[] param);

    /**根据条件查找*/
    Cursor ConditionSelect(Context context,String table_name,String[] params);

    /** 更新数据 */
    void updateData(Context context,String table_name, String where, Map<String,String> values, String[] agrs);

    /** 删除数据 */
    void deleteData(Context context,String table_name, String where, String[] agrs);

    /**删除所有表单内容*/
    void DeleteTableData(Context context,String table_name);

}
