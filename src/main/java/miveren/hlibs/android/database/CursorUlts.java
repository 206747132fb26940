/*
 * Tests whether a cursor is non-null and holds at least one row; isUseFull simply delegates to
 * isHaveRecord.
 */
package miveren.hlibs.android.database;

import android.database.Cursor;

public class CursorUlts {
	public static boolean isUseFull(Cursor cur){
		return isHaveRecord(cur);
	}
	
	public static boolean isHaveRecord(Cursor cur){
		if (cur == null) return false;
		return cur.getCount() > 0;
	}
}
