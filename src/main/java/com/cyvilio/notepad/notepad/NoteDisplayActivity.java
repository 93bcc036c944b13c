/*
 * Edits one note: a title field in the toolbar, a body field and a toolbar color, all written
 * through NotesDbHelper into a main table row and a normal table row that share note_table_id. A
 * fresh start inserts the main row at once to obtain the id, while a restored start reuses the id
 * and values kept by onSaveInstanceState. Saving happens on leaving, through back (or the save
 * menu item) or through onStop, and each save first calls collectDatabaseData so updateNote can
 * compare against what is stored. The backPressed and deleteing flags stop onStop from writing the
 * note again.
 */
package com.cyvilio.notepad.notepad;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;

public class NoteDisplayActivity extends AppCompatActivity {

    Toolbar toolbar;
    EditText note_title, note_texts;
    Context context=this;
    int note_table_id;
    NotesDbHelper notesDbHelper;
    SQLiteDatabase sqLiteDatabase;
    Cursor cursor;
    /**
     * prev_note_title, prev_texts and prev_color hold the last stored values so updateNote can
     * tell whether anything changed; typeOfTable is written as the note's type.
     */
    String color_picked="#FFF5F5F5", prev_note_title, prev_texts, typeOfTable="normal", prev_color="#FFF5F5F5";
    /**
     * Flags that are 0 or 1: backPressed and deleteing make onStop skip saving, and dataInDatabase
     * records whether a normal table row exists, which chooses insert or update.
     */
    int backPressed =0, deleteing=0, dataInDatabase=0;
    //for clip operation
    ClipboardManager clipboardManager;
    ClipData clipData;

    @Override
    public void onBackPressed() {

        // collectDatabaseData must run first, because updateNote compares against prev_texts and
        // picks insert or update from dataInDatabase; passing 1 lets updateNote delete a note left
        // with an empty title and body.
        collectDatabaseData();
        updateNote(1);
        // Set before closing so the onStop that follows skips a second save.
        backPressed =1;
        super.onBackPressed();
        // Zero resources turn off the exit animation.
        overridePendingTransition(0,0);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_display);

        toolbar=(Toolbar)findViewById(R.id.toolbar_notes);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        note_title=(EditText)toolbar.findViewById(R.id.title);
        note_texts=(EditText)findViewById(R.id.texts);

        note_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handle=false;
                // Done or next on the title keyboard moves focus to the body with the cursor at
                // its end and consumes the event; other actions return false.
                if (actionId==EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_ACTION_NEXT){
                    note_texts.requestFocus();
                    note_texts.setSelection(note_texts.getText().length());
                    return handle=true;

                }
                return handle;
            }
        });


        // Only a fresh start inserts a new main table row; after a restart the saved id is reused,
        // so no second row is created for the same note.
        if(savedInstanceState==null) {
            addNote();
            Log.e("addNote", "oncreate");
        }else{
            if(!savedInstanceState.getString("note_id").isEmpty()) {


                // prev_note_title takes the title as it was when state was saved, and
                // collectDatabaseData later uses it to look up the body.
                prev_note_title = savedInstanceState.getString("note_title");
                if(!savedInstanceState.getString("note_id").equals(""))
                    note_table_id=Integer.parseInt(savedInstanceState.getString("note_id"));
                prev_texts=savedInstanceState.getString("note_text");
                toolbar.setBackgroundColor(Integer.parseInt(savedInstanceState.getString("toolbar_color")));
                // The saved color is a signed ARGB int in decimal; masking drops the alpha, so
                // -657931 (0xFFF5F5F5) becomes "#F5F5F5", which Color.parseColor reads back as
                // opaque 0xFFF5F5F5 when updateNote compares colors.
                color_picked=String.format("#%06X", (0xFFFFFF & Integer.parseInt(savedInstanceState.getString("toolbar_color"))));
                prev_color=color_picked;

            }
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_notes, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Delete removes both rows for this id and sets deleteing so onStop does not write the
        // note back while the activity finishes.
        if(id==R.id.action_delete) {

            notesDbHelper = new NotesDbHelper(context);
            sqLiteDatabase = notesDbHelper.getWritableDatabase();
            notesDbHelper.deleteInfoFromMainTable(sqLiteDatabase, Integer.toString(note_table_id));
            notesDbHelper.deleteInfoFromNormalTable(sqLiteDatabase, Integer.toString(note_table_id));
            Log.e("jd","dk");
            notesDbHelper.close();
            deleteing=1;
            finish();
            Log.e("delete", "clicked");
        } else if (id==R.id.action_save){
            // Save goes through the back path, so it stores the note and then closes the activity.
            this.onBackPressed();
            Log.e("save", "clicked");
        }
        else if(id==R.id.action_color){
            colorAlertDialog();

        }
        else if(id==R.id.action_copy){

            // Copy and share both use only the body text, not the title.
            clipboardManager=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

            clipData=ClipData.newPlainText("text", note_texts.getText().toString());
            clipboardManager.setPrimaryClip(clipData);

            Toast.makeText(getBaseContext(), "Copied to Clipboard",Toast.LENGTH_LONG).show();

        }
        else if(id==R.id.action_share){
            String shareBody = note_texts.getText().toString();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        // Returns true for every item, including ones matched by no branch above.
        return true;
    }

    /**
     * Shows a dialog of color buttons; each click sets color_picked, paints the toolbar and
     * dismisses. Nothing is stored here: updateNote writes the color later, once the toolbar color
     * no longer matches prev_color.
     */
    private void colorAlertDialog(){

        View view=View.inflate(this, R.layout.color_picker, null);
        Button mint=(Button)view.findViewById(R.id.mint);
        Button green=(Button)view.findViewById(R.id.green);
        Button purple=(Button)view.findViewById(R.id.purple);
        Button pink=(Button)view.findViewById(R.id.pink);
        Button yellow=(Button)view.findViewById(R.id.yellow);
        Button peach=(Button)view.findViewById(R.id.peach);
        Button blue=(Button)view.findViewById(R.id.blue);
        Button noColor=(Button)view.findViewById(R.id.noColor);

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Pick a color");
        builder.setView(view);
        final AlertDialog dialog=builder.create();
        dialog.show();

        mint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked="#ABEFE5";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();

            }
        });
        green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked="#c3ffa7";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();

            }
        });
        purple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked="#DECDF9";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();

            }
        });
        pink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked="#FFBDEF";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();

            }
        });
        yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked="#FFFA94";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();

            }
        });
        peach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked="#FFC7AE";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();

            }
        });
        blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked="#a7e3ff";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();

            }
        });
        noColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other choices this value carries an alpha byte, and it equals the
                // default color_picked and prev_color.
                color_picked="#FFF5F5F5";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();

            }
        });
    }

    /**
     * Inserts the main table row for a new note, then reads the id back by querying the title and
     * date just written; if several rows match, the loop leaves the last one's id in
     * note_table_id.
     */
    public void addNote(){

        prev_note_title=note_title.getText().toString();
        String texts=note_texts.getText().toString();
        String shortText;
        // The main table keeps a preview: a body longer than 200 characters is cut to its first
        // 200, so 250 characters store characters 0 to 199.
        if(texts.length()>200){
            shortText= texts.substring(0,200);
        }else{
            shortText=texts;
        }

        String date= DateFormat.getDateTimeInstance().format(new Date());
        notesDbHelper=new NotesDbHelper(context);
        sqLiteDatabase=notesDbHelper.getWritableDatabase();
        notesDbHelper.addInfoMainTable(prev_note_title, shortText, typeOfTable, date, sqLiteDatabase);

        //get id
        sqLiteDatabase=notesDbHelper.getReadableDatabase();
        cursor=notesDbHelper.getIdFromMainTable(prev_note_title, date, sqLiteDatabase);
        if(cursor.moveToFirst()) {
            do {
                note_table_id = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        notesDbHelper.close();

    }

    /**
     * Writes the current title, body and color for note_table_id, relying on prev_note_title,
     * prev_texts, prev_color and dataInDatabase set by collectDatabaseData. idFromBackPressed is 1
     * only from onBackPressed, which alone allows an empty note to be deleted.
     */
    public void updateNote(int idFromBackPressed){

        Log.e("in here", "updatenote");
        notesDbHelper=new NotesDbHelper(context);
        sqLiteDatabase=notesDbHelper.getWritableDatabase();

       String  title=note_title.getText().toString();
        String texts=note_texts.getText().toString();
        String shortText;
        // Here the preview is cut at 100 characters rather than the 200 used in addNote, so a
        // 150-character body keeps its first 100 once updated.
        if(texts.length()>100){
            shortText= texts.substring(0,100);
        }else{
            shortText=texts;
        }

        String date= DateFormat.getDateTimeInstance().format(new Date());
        Log.e(prev_texts+"texts", texts);
        Log.e(prev_note_title + "title", title);
        Log.e("sub text", shortText);

        // Nothing is written when title and body both equal the stored values and at least one is
        // non-empty; an untouched empty note still falls through to the branch below.
        if(prev_note_title.equals(title) && prev_texts.equals(texts) && (!prev_texts.equals("") || !prev_note_title.equals("")) ){

            Log.e("database operations", "it's the same");

        }else{
            // An empty note left by back has both rows deleted; from onStop (0) it is written like
            // any other note.
            if(title.equals("") && texts.equals("") && idFromBackPressed==1){
                notesDbHelper.deleteInfoFromMainTable(sqLiteDatabase, Integer.toString(note_table_id));
                notesDbHelper.deleteInfoFromNormalTable(sqLiteDatabase, Integer.toString(note_table_id));
                Log.e("delete", "note");
            }else {

                notesDbHelper.updateInfoInMainTable(sqLiteDatabase, Integer.toString(note_table_id), title, shortText ,typeOfTable, date, color_picked);

                // No normal table row was found by collectDatabaseData, so one is inserted;
                // otherwise the existing row is updated.
                if (dataInDatabase == 0) {
                    notesDbHelper.addInfoNormalTable(note_table_id, title, texts, sqLiteDatabase);

                } else {
                    notesDbHelper.updateInfoInNormalTable(sqLiteDatabase, Integer.toString(note_table_id), title, texts);
                }
                // Records the stored title; prev_texts is not changed here and is reloaded by
                // collectDatabaseData before the next save.
                prev_note_title=title;
                Log.e("kk", "oo");
            }

        }

        // A color change alone is stored here even when the branch above wrote nothing; the cast
        // assumes the toolbar background is a ColorDrawable.
        if(((ColorDrawable) (toolbar.getBackground())).getColor()!=Color.parseColor(prev_color)){
            notesDbHelper.updateInfoInMainTable(sqLiteDatabase, Integer.toString(note_table_id), title, shortText ,typeOfTable, date, color_picked);
            prev_color=color_picked;
        }


        notesDbHelper.close();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the id and the current field contents as strings, and the toolbar color as a
        // decimal ARGB int that onCreate masks back into a hex string.
        outState.putString("note_id", Integer.toString(note_table_id));
        Log.e("note_title", prev_note_title+ " <= this");
        outState.putString("note_title", note_title.getText().toString());
        outState.putString("note_text", note_texts.getText().toString());
        outState.putString("toolbar_color", Integer.toString(((ColorDrawable) (toolbar.getBackground())).getColor()));
        super.onSaveInstanceState(outState);

    }

    /**
     * Loads the stored body for note_table_id and prev_note_title into prev_texts, keeping the
     * last row if several match, and sets dataInDatabase to 1 when a row exists. With no row,
     * prev_texts becomes "" and dataInDatabase keeps its earlier value.
     */
    private void collectDatabaseData(){

        notesDbHelper=new NotesDbHelper(this);
        sqLiteDatabase=notesDbHelper.getReadableDatabase();

        cursor=notesDbHelper.getTextFromNormalTable(sqLiteDatabase, Integer.toString(note_table_id), prev_note_title);
        Log.e("cursor count", "  "+cursor.getCount());
        if (cursor.moveToFirst()){
            dataInDatabase=1;
            do{

                prev_texts =cursor.getString(0);

            }while (cursor.moveToNext());

        }else{
           prev_texts ="";
        }
        Log.e("prev text", prev_texts+"jj");
        cursor.close();
        notesDbHelper.close();
    }

    @Override
    protected void onStop() {

        // Saves when the activity stops for any reason other than back or delete, which have
        // already dealt with the note; passing 0 keeps an empty note from being deleted here.
        if(backPressed ==0 && deleteing==0){
            collectDatabaseData();
            updateNote(0);
        }

        Log.e("stopping here", "onstop");
        super.onStop();
    }
}
