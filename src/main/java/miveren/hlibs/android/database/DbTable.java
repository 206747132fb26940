/*
 * Maps plain Java classes to SQLite tables by reflection. Each model class's simple name is its
 * table name, and each declared field is a column. The constructor opens a writable database, and
 * onCreate and onUpgrade pass their handle to initAllTable, which issues CREATE TABLE IF NOT
 * EXISTS for every model in the list. Reads create model instances and copy cursor columns into
 * fields with the same names. Writes build ContentValues from fields, skipping names that contain
 * "$" and the key columns. The db handle and the cursor from the most recent query are instance
 * state shared by all methods, so queries depend on the constructor having opened db.
 */
package miveren.hlibs.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import miveren.hlibs.android.dialog.DatabaseFailed;
import miveren.hlibs.android.helper.ShareStorage;
import miveren.hlibs.android.helper.StorageHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbTable extends SQLiteOpenHelper {
    /**
     * Set by the constructor from getWritableDatabase, or by onCreate and onUpgrade from the
     * handle they receive; it stays null if opening the database throws.
     */
    protected SQLiteDatabase db;
    protected List<Class<?>> models;
    /**
     * Holds the cursor from the latest Check, Get or getList call, and each of those calls
     * replaces it.
     */
    protected Cursor cursor;

    public DbTable(Context context, List<Class<?>> models, String dbname, int dbversion) {
        super(context, dbname, null, dbversion);
        this.models = models;
        // getWritableDatabase may run onCreate or onUpgrade first, and these already assign db and
        // create the tables before the result is stored here.
        if(db==null) {
            try {
                db = this.getWritableDatabase();
            } catch (Exception e) {
                // On failure the code calls StorageHelper.setDefaultToIntenal and
                // DatabaseFailed.show, and db is left null.
                StorageHelper.setDefaultToIntenal(context);
                DatabaseFailed.show(context);
            }
        }
    }

    public static DbTable createInstant(Context context, List<Class<?>> models, String path, int dbversion){
        // A null or empty path falls back to getDbPath(context), which uses the name "database";
        // any other value is passed through ShareStorage as a name.
        String dbpath = path==null || "".equals(path)? DbTable.getDbPath(context):DbTable.getDbPath(context,path);
        return new DbTable(context, models, dbpath, dbversion);
    }
    public static DbTable createExtenalInstant(Context context, List<Class<?>> models, String dbpath_external, int dbversion){
        // Unlike createInstant, a non-empty value is used as the database name exactly as given,
        // without going through ShareStorage.
        String dbpath = dbpath_external==null || "".equals(dbpath_external)? DbTable.getDbPath(context):dbpath_external;
        return new DbTable(context, models, dbpath, dbversion);
    }

    public SQLiteDatabase getDb(){
        // Only getDb reopens a closed handle; the other methods use the db field directly.
        if(!db.isOpen()){
            db = getWritableDatabase();
        }
        return db;
    }

    public static String getDbPath(Context context){
        return getDbPath(context,"database");
    }
    public static String getDbPath(Context context, String name) {
        return new ShareStorage(context).getDbPath(name);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Stored before initAllTable because createTable runs its SQL through this.db, which the
        // constructor has not yet assigned when getWritableDatabase triggers onCreate.
        this.db = db;
        initAllTable();
    }
    public void initAllTable() {
        if (models != null) {
            for (Class<?> model : models) {
                createTable(model);
            }
        }
    }

    /**
     * Returns true when the where clause in sql matches at least one row; a null sql matches any
     * row, so the result then means the table is not empty.
     */
    public boolean Check(Class<?> model, String sql) {
        String table = model.getSimpleName();
        cursor = db.query(table, null, sql, null, null, null, null);
        if (cursor != null) {
            return cursor.moveToFirst();
        }
        return false;
    }
    public boolean Check(Class<?> model, String sql, String[] args) {
        String table = model.getSimpleName();
        cursor = db.query(table, null, sql, args, null, null, null);
        if (cursor != null) {
            return cursor.moveToFirst();
        }
        return false;
    }

    /**
     * Unlike Check and Get, the cursor returned here is not stored in the cursor field.
     */
    public Cursor getCursor(Class<?> model, String query){
        String table = model.getSimpleName();
        return db.query(table, null, query, null, null, null, null);
    }

    public Object Get(Class<?> model, String query) {
        return Get(model, query, null, null);
    }
    public Object Get(Class<?> model, String query, String[] args) {
        return Get(model, query, args, null);
    }
    /**
     * Maps only the first result row, and returns null when nothing matches. Every column name
     * must be a declared field of model; otherwise getDeclaredField throws and the whole call
     * returns null. Fields whose type is not in the switch, such as Integer or Long, keep their
     * default values.
     */
    public Object Get(Class<?> model, String query, String[] args, String order) {
        String table = model.getSimpleName();
        cursor = db.query(table, null, query, args, null, null, order);
        if (cursor != null && cursor.moveToFirst()) {
            int col = cursor.getColumnCount();
            Object row = null;
            try {
                // This needs an accessible no-argument constructor on the model class.
                row = model.newInstance();
                for (int i = 0; i < col; i++) {
                    Field field = model.getDeclaredField(cursor.getColumnName(i));
                    String type = field.getType().getSimpleName();
                    field.setAccessible(true);
                    switch (type) {
                        case "String":
                            field.set(row, cursor.getString(i));
                            break;
                        case "double":
                            field.setDouble(row, cursor.getDouble(i));
                            break;
                        case "int":
                            field.setInt(row, cursor.getInt(i));
                            break;
                        case "long":
                            field.setLong(row, cursor.getLong(i));
                            break;
                        case "boolean":
                        case "Boolean":
                            // Booleans are stored as integers, so 1 reads back as true and 0 as
                            // false.
                            field.set(row, cursor.getInt(i) > 0);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return row;
        }
        return null;
    }

    public int Update(Object model) {
        return Update(model, null);
    }

    public long Insert(Class<?> model, ContentValues values) {
        return db.insert(model.getSimpleName(), null, values);
    }

    public int Update(Class<?> model, ContentValues values, String query) {
        return db.update(model.getSimpleName(), values, query, null);
    }

    public int Update(Class<?> model, ContentValues values, String query, String[] whereargs) {
        return db.update(model.getSimpleName(), values, query, whereargs);
    }

    /**
     * Writes every non-key field of the object to the row matched by the key columns; key defaults
     * to "_id". A field whose value cannot be read or cast is skipped without any error. If no key
     * field resolves, whereClause stays empty and the substring call throws
     * StringIndexOutOfBoundsException.
     */
    public int Update(Object model, String[] key) {
        if (key == null) key = new String[]{"_id"};
        Field[] fields = model.getClass().getDeclaredFields();
        String table = model.getClass().getSimpleName();
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            String name = field.getName().trim();
            field.setAccessible(true);
            // key columns go into the where clause, not the values
            boolean isKey = false;
            for (String k: key) {
                if(k.equals(name)){
                    isKey = true;
                    break;
                }
            }
            // Names containing "$" are skipped because they are treated as compiler-added fields
            // rather than columns, and key columns are kept out of the SET list.
            if (name.contains("$") || name.equals("") || isKey) continue;
            try {
                // A null value is written as SQL NULL. Only the branches below convert by type;
                // double and String fields, for example, go to the last branch and are stored as
                // their toString text.
                if (field.get(model) == null) {
                    values.putNull(name);
                }
                else if (field.getType().getSimpleName().equals("Integer") || field.getType().getSimpleName().equals("int")) {
                    values.put(name, ((Integer) field.get(model)).intValue());
                }
                else if (field.getType().getSimpleName().equals("Boolean") || field.getType().getSimpleName().equals("boolean")) {
                    values.put(name, (Boolean) field.get(model));
                }
                else if (field.getType().getSimpleName().equals("long")) {
                    values.put(name, (Long) field.get(model));
                }
                else
                {
                    values.put(name, field.get(model).toString());
                }
            } catch (Exception ignored) {}
        }
        String whereClause = "";
        List<String> whereArgs = new ArrayList<>();
        for (String k: key) {
            try {
                Field field = model.getClass().getDeclaredField(k);
                field.setAccessible(true);
                // A key field that is missing or null throws here, and that key is left out of
                // both the args and the clause.
                whereArgs.add(field.get(model).toString());
                whereClause = whereClause+k+"=? and ";
            } catch (Exception ignored) {}
        }
        // Removes the trailing " and " (5 characters). For example, keys {"_id","name"} build
        // "_id=? and name=? and ", which becomes "_id=? and name=?".
        whereClause = whereClause.substring(0,whereClause.length()-5);
        return db.update(table, values, whereClause, whereArgs.toArray(new String[whereArgs.size()]));
    }

    public void createTable(Class<?> model) {
        createTable(model, true, null,null);
    }
    public ArrayList<Object> getList(Class<?> model){
        return getList(model, null, null);
    }

    public ArrayList<Object> getList(Class<?> model, String where, String[] whereArgs){
        return getList(model, where, whereArgs, null);
    }

    /**
     * Applies Get's column-to-field mapping to every row. A row that fails to map is printed and
     * dropped while the loop continues, and no match returns an empty list, never null.
     */
    public ArrayList<Object> getList(Class<?> model, String where, String[] whereArgs, String orderBy){
        ArrayList<Object> list = new ArrayList<>();
        String table = model.getSimpleName();
        cursor = db.query(table, null, where, whereArgs, null, null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            int col = cursor.getColumnCount();
            do {
                try {
                    Object row = model.newInstance();
                    for (int i = 0; i < col; i++) {
                        Field field = model.getDeclaredField(cursor.getColumnName(i));
                        String type = field.getType().getSimpleName();
                        field.setAccessible(true);
                        switch (type) {
                            case "String":
                                field.set(row, cursor.getString(i));
                                break;
                            case "double":
                                field.setDouble(row, cursor.getDouble(i));
                                break;
                            case "int":
                                field.setInt(row, cursor.getInt(i));
                                break;
                            case "long":
                                field.setLong(row, cursor.getLong(i));
                                break;
                            case "boolean":
                            case "Boolean":
                                field.set(row, cursor.getInt(i) > 0);
                                break;
                        }
                    }
                    list.add(row);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        return list;
    }

    public long Remove(Object model) {
        return Remove(model, null);
    }

    public void execSQL(String sql){
        execSQL(sql, null);
    }
    /**
     * Non-null whereArgs are passed as bind arguments; any exception from the SQL is printed and
     * not rethrown.
     */
    public void execSQL(String sql, String[] whereArgs){
        try {
            if(whereArgs!=null){
                db.execSQL(sql, whereArgs);
            }else{
                db.execSQL(sql);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * With model null, Remove(Object, String[]) uses this DbTable instance, so the key fields are
     * looked up on DbTable and the table name is "DbTable".
     */
    public long Remove(String[] key) {
        return Remove(null, key);
    }

    /**
     * Deletes the rows whose key columns equal the object's key field values, building the clause
     * the same way Update does. A missing key field is printed and skipped, and the method returns
     * the number of deleted rows.
     */
    public long Remove(Object model, String[] key) {
        if (key == null) key = new String[]{"_id"};
        if (model == null) model = this;
        List<String> whereArgs = new ArrayList<>();
        String whereClause = "";
        for (String k: key) {
            try {
                Field field = model.getClass().getDeclaredField(k);
                field.setAccessible(true);
                whereArgs.add(field.get(model).toString());
                whereClause = whereClause+(k+"=? and ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        whereClause = whereClause.substring(0,whereClause.length()-5);
        return db.delete(model.getClass().getSimpleName(), whereClause, whereArgs.toArray(new String[whereArgs.size()]));
    }

    public long Remove(Class<?> model, String where, String[] args) {
        return db.delete(model.getSimpleName(), where, args);
    }

    public long RawRemove(String table, String where) {
        String query = where;
        // Empty and null where both reach delete as null, and with a null clause
        // SQLiteDatabase.delete removes every row of the table.
        if ("".equals(where)) {
            query = null;
        }
        return db.delete(table, query, null);
    }

    public long Insert(Object model) {
        return Insert(model, null);
    }

    public long Insert(Object model, String[] key) {
        return Insert(model, key, null);
    }

    /**
     * Inserts one row built from the object's fields into table_name, or into the class's simple
     * name when table_name is null. Key columns are left out, so an autoincrement _id is assigned
     * by SQLite. The method returns SQLiteDatabase.insert's row id, which is -1 on error.
     */
    public long Insert(Object model, String[] key, String table_name) {
        if (key == null) key = new String[]{"_id"};
        if (model == null) model = this;
        Field[] fields = model.getClass().getDeclaredFields();
        String table = table_name==null? model.getClass().getSimpleName():table_name;
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            String name = field.getName().trim();
            field.setAccessible(true);
            boolean isKey = false;
            for (String str: key) {
                if(str.equals(name)){
                    isKey = true;
                    break;
                }
            }
            if (name.contains("$") || name.equals("") || isKey) continue;
            try {
                // Only primitive int, boolean, long and double are converted by type, and boxed
                // Boolean is also handled. An Integer or String takes the toString branch, and a
                // null there throws NullPointerException, which is swallowed, so the column gets
                // its default.
                if (field.getType().getSimpleName().equals("int")) {
                    values.put(name, (int) field.get(model));
                } else if (field.getType().getSimpleName().equals("Boolean") || field.getType().getSimpleName().equals("boolean")) {
                    values.put(name, (Boolean) field.get(model));
                }else if (field.getType().getSimpleName().equals("long")) {
                    values.put(name, (long) field.get(model));
                }else if (field.getType().getSimpleName().equals("double")) {
                    values.put(name, (double) field.get(model));
                }
                else {
                    values.put(name, field.get(model).toString());
                }
            } catch (Exception ignored) {}
        }
        return db.insert(table, null, values);
    }

    /**
     * Each field becomes a quoted column whose type comes from convertJavaTypeToSqliteType. The
     * field named by idCol, or "_id" by default, becomes the PRIMARY KEY. Index statements are
     * collected and run only after the table exists.
     */
    public void createTable(Class<?> model, boolean isAutoIncrement, String idCol, String[] indexCols) {
        String primary = idCol == null ? "_id" : idCol;
        indexCols = indexCols == null ? new String[]{"_id"} : indexCols;
        Field[] fields = model.getDeclaredFields();
        String table = model.getSimpleName();
        String sql = "CREATE TABLE IF NOT EXISTS \"" + table + "\"(\n";
        List<String> queries = new ArrayList<>();
        for (Field field : fields) {
            String name = field.getName().trim();
            field.setAccessible(true);
            if (name.contains("$") || name.equals("")) continue;
            try {
                if (name.equals(primary)) {
                    sql += "\"" + name + "\" " + convertJavaTypeToSqliteType(field.getType().getSimpleName()) + " PRIMARY KEY" + (isAutoIncrement ? " AUTOINCREMENT" : "") + ",";
                } else {
                    sql += "\"" + name + "\" " + convertJavaTypeToSqliteType(field.getType().getSimpleName()) + ",";
                }
                // stops at the first index column the field name does not contain
                int l = indexCols.length;
                // The loop stops at the first index column the name does not contain, so with the
                // default {"_id"} both "_id" and "user_id" get an index, for example
                // index_user_id. A repeated statement is harmless because of IF NOT EXISTS.
                for (int i = 0; i < l && name.contains(indexCols[i]); i++) {
                    queries.add("CREATE INDEX IF NOT EXISTS \"index_" + name + "\" ON \"" + table + "\"( \"" + name + "\" )");
                }
            } catch (Exception ignored) {
            }
        }
        // Drops the comma after the last column definition before the closing parenthesis is
        // added.
        sql = sql.substring(0, sql.length() - 1);
        sql += ");";
        db.execSQL(sql);
        for (String ql : queries) {
            db.execSQL(ql);
        }
    }

    /**
     * Any simple name not listed is returned unchanged as the declared type; for example, a long
     * field gets the column type "long" and a Boolean field gets "Boolean".
     */
    private String convertJavaTypeToSqliteType(String javaType) {
        switch (javaType) {
            case "String":
                return "TEXT";
            case "int":
            case "Long":
                return "Integer DEFAULT 0";
            case "double":
                return "REAL DEFAULT 0";
            case "boolean":
                return "BOOLEAN DEFAULT 0";
        }
        return javaType;
    }

    /**
     * Only re-runs CREATE TABLE IF NOT EXISTS. New model classes get tables, but existing tables
     * keep their old columns and data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.db = db;
        initAllTable();
    }

}
