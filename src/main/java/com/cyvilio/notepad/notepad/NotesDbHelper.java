/*
 * Stores the notepad's notes in one SQLite file through SQLiteOpenHelper, and each method runs on
 * a SQLiteDatabase that the caller opens and passes in. onCreate builds five tables and seeds one
 * settings row. note_table_info holds one row per note, with its type, last-edited text, favorite
 * value and color. The body of each note type goes in notes_table, checked_table or grid_table,
 * keyed by an id the caller supplies. Insert, update, delete, query and LIKE-search methods work
 * on single tables, so keeping the note row and its body rows in step is up to the caller;
 * separate methods move, restore or delete the whole file by name.
 */
package com.cyvilio.notepad.notepad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class NotesDbHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a higher value makes it
     * call onUpgrade, which is empty here.
     */
    private static final int database_version=1;
    private static final String database_name="allMyNotes.db";
    private static final String create_query_normalTable=
        "CREATE TABLE notes_table (note_id INTEGER, note_title TEXT, note_text TEXT);";
    private static final String create_query_alarmTable=
        "CREATE TABLE alarm_table_name (note_alarm_id INTEGER, note_alarm_hour INTEGER, note_alarm_min INTEGER);";
    /**
     * The only table with a generated key. note_favorite 0 means not a favorite, as the query
     * filters below use it, and nonzero values act as a sort rank.
     */
    private static final String create_table_allTables=
        "CREATE TABLE note_table_info (note_table_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "note_type TEXT, note_table_title TEXT, note_table_text TEXT, note_last_edited TEXT, "+
            "note_favorite INTEGER NOT NULL DEFAULT 0, note_color TEXT NOT NULL DEFAULT '#FFF5F5F5');";
    /**
     * checked_table has no key; one item is addressed by checked_id plus checked_position in the
     * update and delete methods.
     */
    private static final String create_query_checkedTable=
        "CREATE TABLE checked_table (checked_id INTEGER, checked_title TEXT, checked_checked TEXT, "+
        "checked_text TEXT, checked_position INTEGER);";
    /**
     * One grid cell is addressed by grid_id, grid_row and grid_col together.
     */
    private  static final String create_query_gridTable=
        "CREATE TABLE grid_table (grid_id INTEGER, grid_title TEXT, grid_row INTEGER, grid_col INTEGER, "+
            "grid_text TEXT);";
    private  static final String create_query_settingsTable=
        "CREATE TABLE setting_table (setting_id INTEGER PRIMARY KEY AUTOINCREMENT, setting_name TEXT, "+
            "setting_setting TEXT); ";

    /**
     * The file is not opened here; SQLiteOpenHelper runs onCreate only on the first
     * getReadableDatabase or getWritableDatabase call when no file exists yet.
     */
    public NotesDbHelper(Context context){//Constructor
        super(context,database_name,null,database_version);
        Log.e("database operations","Database created");
    }//constructor

    @Override
    public void onCreate(SQLiteDatabase db) {//called when the database is created
        db.execSQL(create_query_normalTable);
        db.execSQL(create_table_allTables);
        db.execSQL(create_query_checkedTable);
        db.execSQL(create_query_gridTable);
        db.execSQL(create_query_settingsTable);
        // Seeds the single Layout row. setLayoutInSettingsTable only updates rows, so without this
        // row it would change nothing and getLayoutFromSettingsTable would return an empty cursor.
        ContentValues cv=new ContentValues();
        cv.put("setting_name","Layout");
        cv.put("setting_setting","linear");
        db.insert("setting_table",null,cv);
        Log.e("database operations","table created");
    }//onCreate

    /**
     * Moves the live file to tempNotes.db in the same databases directory; renameTempToDatabase
     * moves it back and deleteDatabaseTemp removes it. The boolean from renameTo is not checked.
     */
    public void renameDatabaseToTemp(Context context){
        File databasePath=context.getDatabasePath(database_name);
        File tempPath=new File(databasePath.getParentFile(),"tempNotes.db");
        databasePath.renameTo(tempPath);
    }
    public void renameTempToDatabase(Context context){
        File tempPath=context.getDatabasePath("tempNotes.db");
        File databasePath=new File(tempPath.getParentFile(),database_name);
        tempPath.renameTo(databasePath);
    }
    public void deleteDatabaseTemp(Context context){
        context.deleteDatabase("tempNotes.db");
    }
    /**
     * Context.deleteDatabase removes the named file together with its journal files.
     */
    public void deleteDatabase(Context context){
        context.deleteDatabase(database_name);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * note_id is not generated, so the caller must pass the id that ties these rows to a note.
     */
    public void addInfoNormalTable(int id,String title, String text,SQLiteDatabase db){//add rows to normalNote table
        ContentValues cv=new ContentValues();
        cv.put("note_id",id);
        cv.put("note_title",title);
        cv.put("note_text",text);
        db.insert("notes_table",null,cv);
        Log.e("database operations","row inserted into normal table");
    }//methods to insert rows
    /**
     * note_favorite and note_color are left out, so a new note gets the defaults 0 and
     * '#FFF5F5F5'. The generated id is not returned; callers read it back with getIdFromMainTable
     * by title and timestamp.
     */
    public void addInfoMainTable(String title, String text,String type,String creation,SQLiteDatabase db){//add rows to notes table
        ContentValues cv=new ContentValues();
        cv.put("note_table_title",title);
        cv.put("note_table_text",text);
        cv.put("note_type",type);
        cv.put("note_last_edited",creation);
        db.insert("note_table_info",null,cv);
        Log.e("database operations","row inserted into main table");
    }//methods to insert rows
    public void addInfoCheckedTable(int id,String title,String checked,String checkText,int position,SQLiteDatabase db){
        ContentValues cv=new ContentValues();
        cv.put("checked_id",id);
        cv.put("checked_title",title);
        cv.put("checked_checked",checked);
        cv.put("checked_text",checkText);
        cv.put("checked_position",position);
        db.insert("checked_table",null,cv);
        Log.e("database operations","row inserted into checked table");
    }
    public void addInfoGridTable(int id,String title,int row,int col,String text,SQLiteDatabase db){
        ContentValues cv=new ContentValues();
        cv.put("grid_id",id);
        cv.put("grid_title",title);
        cv.put("grid_row",row);
        cv.put("grid_col",col);
        cv.put("grid_text",text);
        db.insert("grid_table",null,cv);
        Log.e("database operations","row inserted into grid table");
    }

    /**
     * Returns the number of rows changed, 0 when no row has that note_id.
     */
    public int updateInfoInNormalTable(SQLiteDatabase db,String id,String title,String text){
        ContentValues cv=new ContentValues();
        cv.put("note_title",title);
        cv.put("note_text",text);
        return db.update("notes_table",cv,"note_id= ? ",new String[]{id});
    }//to update normal table
    public int updateInfoInMainTable(SQLiteDatabase db,String id,String title,String text,String type,String creation,String color){
        ContentValues cv=new ContentValues();
        cv.put("note_table_title",title);
        cv.put("note_table_text",text);
        cv.put("note_type",type);
        cv.put("note_last_edited",creation);
        cv.put("note_color",color);
        return db.update("note_table_info",cv,"note_table_id =? ",new String[]{id});
    }//to update notes table
    /**
     * checkedText is written to checked_text and chkEditText to checked_checked. Both key values
     * are bound as strings and SQLite converts them to match the INTEGER columns, so id "5" with
     * position 2 updates only the row where checked_id is 5 and checked_position is 2.
     */
    public int updateInfoInCheckTable(String id,String title,String checkedText,int position
        ,String chkEditText,SQLiteDatabase db){
        ContentValues cv=new ContentValues();
        cv.put("checked_title",title);
        cv.put("checked_checked",chkEditText);
        cv.put("checked_text",checkedText);
        String pos=Integer.toString(position);
        Log.e("pos1",""+position);
        return db.update("checked_table",cv,"checked_id =? and "+
            "checked_position =? ",new String[]{id,pos});
    }
    /**
     * Only title and text change; id, row and column locate the cell. For example, id "3" with row
     * 1 and col 0 updates the cell at row 1, column 0 of grid 3.
     */
    public int updateInfoInGridTable(SQLiteDatabase db,String id,String title,String text,
                                     int row,int col){
        ContentValues cv=new ContentValues();
        cv.put("grid_title",title);
        cv.put("grid_text",text);
        return db.update("grid_table",cv,"grid_id =? and "+
            "grid_row =? and grid_col =? ",
                new String[]{id,Integer.toString(row),Integer.toString(col)});
    }
    /**
     * Updates every row named Layout, which onCreate seeds once; returns how many rows matched.
     */
    public int setLayoutInSettingsTable(SQLiteDatabase db, String layout){
        ContentValues cv=new ContentValues();
        cv.put("setting_setting",layout);
        return db.update("setting_table",cv,"setting_name =?",
                new String[]{"Layout"});
    }//sets layout in settings table
    /**
     * fav is bound as text; the column's INTEGER affinity stores numeric text such as "2" as the
     * number 2.
     */
    public int updateFavInMainTable(SQLiteDatabase sd,String id,String fav){
        ContentValues cv=new ContentValues();
        cv.put("note_favorite",fav);
        return sd.update("note_table_info",cv,"note_table_id =? ",new String[]{id});
    }

    /**
     * Removes only the note_table_info row; the matching body rows go through the table-specific
     * delete methods.
     */
    public void deleteInfoFromMainTable(SQLiteDatabase sqLiteDatabase,String id){
        sqLiteDatabase.delete("note_table_info","note_table_id =?", new String[]{id});
    }//to delete from main table
    /**
     * Removes every item of the checklist with that id, whatever its position.
     */
    public void deleteInfoFromCheckTable(SQLiteDatabase sqLiteDatabase,String id){
        sqLiteDatabase.delete("checked_table","checked_id =?", new String[]{id});
    }//to delete checked table
    public void deleteInfoFromNormalTable(SQLiteDatabase sqLiteDatabase,String id){
        sqLiteDatabase.delete("notes_table","note_id= ?", new String[]{id});
    }//to delete data from normal table
    public void deleteInfoFromGridTable(SQLiteDatabase sqLiteDatabase,String id){
        sqLiteDatabase.delete("grid_table","grid_id =?", new String[]{id});
    }

    /**
     * Removes one cell, while deleteInfoFromGridTable removes all cells sharing the id.
     */
    public void deleteRowColFromGridTable(SQLiteDatabase db,String row,String col,String id){
        db.delete("grid_table", "grid_id =? and "+
            "grid_row =? and grid_col =?",
                new String[]{id,row,col});
    }
    public void deletePosFromCheckTable(SQLiteDatabase db,String position,String id){
        db.delete("checked_table","checked_id =? and "+
            "checked_position =?",new String[]{id,position});
    }

    /**
     * Matches on exact title and text, so notes with identical content all appear in the cursor.
     */
    public Cursor getInfoOfSingleRow(SQLiteDatabase sqLiteDatabase,String title,String text){
        return sqLiteDatabase.query("notes_table",
                new String[]{"note_id","note_title","note_text"},
                "note_title = ? and note_text = ?",new String[]{title,text},
                null,null,null);
    }//get info of single row in normal table
    /**
     * If two notes share the same title and last-edited text, the cursor holds both ids.
     */
    public Cursor getIdFromMainTable(String title,String creation,SQLiteDatabase db){//get id from notes table
        return db.query("note_table_info",new String[]{"note_table_id"},
                "note_table_title =? and note_last_edited =?",
                new String[]{title, creation},null,null,null);
    }
    public Cursor getTextFromNormalTable(SQLiteDatabase db,String id,String title){
        return db.query("notes_table",new String[]{"note_text"},
                "note_id =? and note_title =?",
                new String[]{id,title},null,null,null);
    }//searches for normal text and returns
    /**
     * Sorted by position so items come back in list order, e.g. positions 0, 1, 2.
     */
    public Cursor getTextFromCheckTable(String id,String title,SQLiteDatabase db){
        return db.query("checked_table",
                new String[]{"checked_text","checked_checked","checked_position"},
                "checked_id =? and checked_title =?", new String[]{id,title},
                null,null,"checked_position ASC");
    }//searches for checkedTable and returns
    /**
     * Row-major order: cells come as (0,0), (0,1), (1,0), (1,1) and so on.
     */
    public Cursor getTextFromGridTable(String id,String title,SQLiteDatabase db){
        return db.query("grid_table",
                new String[]{"grid_text","grid_row","grid_col"},
                "grid_id =? and grid_title =?",
                new String[]{id,title},null,null,"grid_row ASC, grid_col ASC");
    }
    /**
     * At most three items. With no ORDER BY, which three depends on the order in which SQLite
     * reads the rows.
     */
    public Cursor getCheckValueFromDatabase(String id,SQLiteDatabase db){//returns connected cursor with database
        String query="SELECT checked_checked , checked_text FROM checked_table"+
        " WHERE checked_id =? LIMIT 3";
        return db.rawQuery(query,new String[]{id});
    }
    /**
     * Keeps only columns 1 and 2, the first two, and at most six cells: three rows of two.
     */
    public Cursor getGridValueFromDatabase(String id,SQLiteDatabase db){
        // With no ORDER BY, the six-row limit applies in the order in which SQLite reads the rows.
        String query="SELECT grid_text, grid_row, grid_col"
                +" FROM grid_table WHERE grid_id =? "+
                "AND grid_col <3 LIMIT 6";
        return db.rawQuery(query,new String[]{id});

    }//returns connected cursor with database
    /**
     * Non-favorites only. Since ids autoincrement, descending id order lists the most recently
     * created notes first.
     */
    public Cursor getInfoFromMainTable(SQLiteDatabase db){
        return db.query("note_table_info",
                new String[]{"note_table_id","note_table_title",
                        "note_table_text","note_type","note_last_edited"
                        ,
                        "note_favorite", "note_color"},
                "note_favorite = 0", null,null,null,"(note_table_id) DESC");
    }
    /**
     * Returns the note only while it is not a favorite; a favorite id gives an empty cursor.
     */
    public Cursor getInfoFromMainTableById(SQLiteDatabase db,String id){
        return db.query("note_table_info", new String[]{"note_table_id","note_table_title",
                        "note_table_text","note_type","note_last_edited",
                        "note_favorite", "note_color"},
                        "note_table_id = " +id+" AND note_favorite =0" ,
                        null, null, null
                        ,"(note_table_id) DESC");
    }
    /**
     * One row holding note_favorite for the id, or no rows if the id is unknown.
     */
    public Cursor  getFavValue(SQLiteDatabase db, String id){
        return db.query("note_table_info", new String[]{"note_favorite"},
                "note_table_id =? ", new String[]{id}, null, null, null);
    }
    /**
     * Favorites only, ordered by their note_favorite value, so rank 1 comes before rank 2.
     */
    public Cursor getFavFromMainTable(SQLiteDatabase db){
        return db.query("note_table_info",
                new String[]{"note_table_id","note_table_title",
                        "note_table_text","note_type","note_last_edited",
                        "note_favorite", "note_color"},
                "note_favorite <> 0", null,null,null,"note_favorite ASC");
    }
    /**
     * The counterpart of getInfoFromMainTableById for favorites: empty when the note is not a
     * favorite.
     */
    public Cursor getFavFromMainTableById(SQLiteDatabase db, String id){
        return db.query("note_table_info", new String[]{"note_table_id","note_table_title",
                        "note_table_text","note_type","note_last_edited",
                        "note_favorite", "note_color"},
                        "note_table_id = " +id+" AND note_favorite <> 0" ,
                        null, null, null
                        ,"note_favorite ASC");
    }
    /**
     * Matches one exact favorite value, for example "3", giving the note or notes holding rank 3.
     */
    public Cursor getFavFromMainTableByFav(SQLiteDatabase db, String fav){
        return db.query("note_table_info", new String[]{"note_table_id","note_table_title",
                        "note_table_text","note_type","note_last_edited",
                        "note_favorite", "note_color"},
                        "note_favorite = " +fav ,
                        null, null, null
                        ,"note_favorite ASC");
    }
    /**
     * An aggregate always yields one row; its value is NULL when the table is empty.
     */
    public Cursor getHighestFavVal(SQLiteDatabase sd){
        return sd.query("note_table_info",
                new String[]{"MAX (note_favorite)"},
                null,null,null,null,null);
    }
    public Cursor getLayoutFromSettingsTable(SQLiteDatabase db){
        return db.query("setting_table", new String[]{"setting_setting"},
                "setting_name =? ", new String[]{"Layout"}, null, null, null);
    }//gets layout from settings table


    /**
     * Wraps the text in wildcards, so "milk" becomes "%milk%" and matches "buy milk now". SQLite's
     * LIKE ignores ASCII case, and a % or _ inside the text also acts as a wildcard. distinct with
     * grouping gives each note_id once, even when several rows match.
     */
    public Cursor getSearchFromNormalTable(SQLiteDatabase db, String text){
        String pattern="%"+text+"%";
        return db.query(true,"notes_table", new String[]{"note_id"},
                "note_text LIKE ? OR note_title LIKE ?",
                new String[]{pattern,pattern}, "note_id", null, null,null);
    }
    /**
     * Same pattern as the notes search. Since every cell carries the grid's title and id, a grid
     * with many matching cells still gives its id once.
     */
    public Cursor getSearchFromGridTable(SQLiteDatabase db, String text){
        String pattern="%"+text+"%";
        return db.query(true,"grid_table", new String[]{"grid_id"},
                "grid_text LIKE ? OR grid_title LIKE ?",
                new String[]{pattern,pattern}, "grid_id", null, null,null);
    }
    /**
     * Checks the title and the text of each item; a list with several matching items gives its
     * checked_id once.
     */
    public Cursor getSearchFromCheckTable(SQLiteDatabase db, String text){
        String pattern="%"+text+"%";
        return db.query(true,"checked_table", new String[]{"checked_id"},
                "checked_title LIKE ? OR checked_text LIKE ?",
                new String[]{pattern,pattern}, "checked_id", null, null,null);
    }
}
