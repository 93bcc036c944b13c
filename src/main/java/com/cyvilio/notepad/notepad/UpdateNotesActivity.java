/*
 * Edits one existing note. The opening intent supplies the note's id, title, text, date and color;
 * the body is then reread from the database by id and title, and the toolbar shows the color. The
 * note is written back through NotesDbHelper on back or save (onBackPressed) and on any other stop
 * (onStop). The backPressed and deleting flags keep onStop from writing again after a save or a
 * delete. updateNote compares the fields with prev_title and prev_texts to skip unchanged notes,
 * deletes a fully emptied note on back, and writes a color change separately.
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

public class UpdateNotesActivity extends AppCompatActivity {
    EditText note_title,note_texts;
    Toolbar toolbar;
    TextView note_date;
    Toolbar toolbar_date;

    /**
     * color_picked starts as the no-color grey and holds the hex string that is written to the
     * database. prev_color is the note's color as last saved, compared with the toolbar to detect
     * a change.
     */
    String prev_title,prev_texts,color_picked="#FFF5F5F5",prev_id,prev_date,prev_color,note_id;

    Cursor cursor;
    SQLiteDatabase sqLiteDatabase;
    NotesDbHelper notesDbHelper;

    ClipboardManager clipboardManager;
    ClipData clipData;

    Context context=this;
    String typeOfTable="normal";

    /**
     * Set to 1 by onBackPressed and deleteNote, so that onStop does not save the note again after
     * it has already been saved or deleted.
     */
    int backPressed=0,deleting=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notes);

        // getting the toolbars and 1 edittext field
        toolbar=(Toolbar)findViewById(R.id.toolbar_notes);
        toolbar_date=(Toolbar)findViewById(R.id.toolbar_date);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null); // removing apps default title of notepad

        note_title=(EditText)toolbar.findViewById(R.id.title);
        note_texts=(EditText)findViewById(R.id.updateTexts);
        note_date=(TextView)toolbar_date.findViewById(R.id.date_on_toolbar);


        note_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both Next and Done on the title keyboard move focus to the body and put the
                // cursor at its end.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    note_texts.requestFocus();
                    note_texts.setSelection(note_texts.getText().length());
                    handled = true;
                }
                return handled;
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            prev_title = extras.getString("title"); //get the title that was clicked
            prev_texts = extras.getString("text"); //get the text that was clicked
            prev_id = extras.getString("id"); //get the id that was clicked
            prev_date = extras.getString("date"); //get the date that was clicked
            prev_color = extras.getString("color"); //get the color that was clicked

            // Color.parseColor needs the color extra to be a valid #RRGGBB or #AARRGGBB string.
            toolbar.setBackgroundColor(Color.parseColor(prev_color));
            color_picked = prev_color;

            note_id = prev_id; //to update when necessary

            // The body is reloaded from the database, replacing the text extra read above, before
            // the fields are filled.
            collectDatabaseData();

            note_title.setText(prev_title);
            note_texts.setText(prev_texts);
            note_date.setText(prev_date);
        }
        Log.e("note_id",note_id);

        if (savedInstanceState != null) {
            prev_title = savedInstanceState.getString("note_title"); //for safety
            prev_texts = savedInstanceState.getString("note_text"); //for safety
            toolbar.setBackgroundColor(Integer.parseInt(savedInstanceState.getString("toolbar_color")));
            // The saved color is the toolbar's signed ARGB int, stored as a string. For example,
            // mint is saved as -5509147 (0xFFABEFE5); masking with 0xFFFFFF keeps ABEFE5, which is
            // formatted as "#ABEFE5" without the alpha byte.
            color_picked = String.format("#%06X", (0xFFFFFF & Integer.parseInt(savedInstanceState.getString("toolbar_color"))));
        }

    }

    /**
     * Reloads prev_texts from the body table by note_id and prev_title. If several rows match, the
     * last one wins; if none match, prev_texts becomes null. The helper is closed at the end, so
     * each call opens a fresh connection.
     */
    private void collectDatabaseData(){
        notesDbHelper=new NotesDbHelper(UpdateNotesActivity.this);
        sqLiteDatabase=notesDbHelper.getReadableDatabase();
        cursor=notesDbHelper.getTextFromNormalTable(sqLiteDatabase,note_id,prev_title);

        if (cursor.moveToFirst()) {
            do {
                prev_texts= cursor.getString(0);
            } while(cursor.moveToNext());
        } else{
            prev_texts=null;
        }

        Log.e("prev text",prev_texts+"jj");
        cursor.close();
        notesDbHelper.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_notes, menu);

        return true;
    }

    /**
     * Save has no write of its own: it runs onBackPressed, which saves and closes. Every item,
     * known or not, is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_delete) {
            deleteNote();
            Log.e("delete","clicked");
            return true;
        } else if(id==R.id.action_save){
            onBackPressed();
            Log.e("save","clicked");
            return true;
        }else if(id==R.id.action_color){
            colorAlertDialog();
            return true;
        }
        else if(id==R.id.action_copy){
            clipboardManager=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            clipData=ClipData.newPlainText("text",note_texts.getText().toString());
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getBaseContext(),"Copied to Clipboard",Toast.LENGTH_LONG).show();
            return true;
        }
        else if(id==R.id.action_share){
            String note_shareText=note_texts.getText().toString();
            // ACTION_SEND with text/plain lets the user choose any app that accepts shared text;
            // only the body is sent, not the title.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, note_shareText);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }

        return true;
    }

    /**
     * Shows the color grid in a dialog. Each button sets color_picked and tints the toolbar at
     * once but writes nothing; the color reaches the database on the next updateNote. The
     * listeners are attached after show(), on buttons of the view the dialog already displays.
     */
    private void colorAlertDialog(){
        final View colorPicker =View.inflate(this,R.layout.color_picker,null);

        Button mint=(Button)colorPicker.findViewById(R.id.mint);
        Button green=(Button)colorPicker.findViewById(R.id.green);
        Button purple=(Button)colorPicker.findViewById(R.id.purple);
        Button pink=(Button)colorPicker.findViewById(R.id.pink);
        Button yellow=(Button)colorPicker.findViewById(R.id.yellow);
        Button peach=(Button)colorPicker.findViewById(R.id.peach);
        Button blue=(Button)colorPicker.findViewById(R.id.blue);
        Button noColor=(Button)colorPicker.findViewById(R.id.noColor);

        AlertDialog.Builder builder=new AlertDialog.Builder(UpdateNotesActivity.this);
        builder.setTitle("Pick a color");
        builder.setView(colorPicker);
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
                // No color uses the same #FFF5F5F5 grey that color_picked starts with.
                color_picked="#FFF5F5F5";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });
    }

    /**
     * Rereads prev_texts from the database before saving, so updateNote compares against what is
     * stored now. Passing 1 allows an emptied note to be deleted. backPressed is set before the
     * activity finishes, so the onStop that follows skips its own save.
     */
    @Override
    public void onBackPressed() {
        // save the note before finishing
        collectDatabaseData();
        updateNote(1);
        backPressed=1;
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    /**
     * Removes the note's rows from both tables by note_id, then sets deleting so that onStop won't
     * write the note back.
     */
    private void deleteNote(){
        notesDbHelper=new NotesDbHelper(context);
        sqLiteDatabase=notesDbHelper.getWritableDatabase();

        notesDbHelper.deleteInfoFromMainTable(sqLiteDatabase,note_id);
        notesDbHelper.deleteInfoFromNormalTable(sqLiteDatabase,note_id);

        Log.e("jd","dk");
        notesDbHelper.close();
        deleting=1;
        finish();
    }

    /**
     * Writes the editor's contents for note_id. checkWhatToDelete is 1 only when called from
     * onBackPressed, where a note with both fields empty is deleted; when called from onStop with
     * 0, an empty note is updated instead.
     */
    private void updateNote(int checkWhatToDelete){
        notesDbHelper=new NotesDbHelper(context);
        sqLiteDatabase=notesDbHelper.getWritableDatabase();

        String note_title_txt=note_title.getText().toString(),note_texts_txt=note_texts.getText().toString();
        String shortText = "";

        // The main table stores at most the first 100 characters of the body as a preview: a
        // 250-character body stores characters 0 to 99, while a 40-character body is stored whole.
        if(note_texts_txt.length()>100) {shortText=note_texts_txt.substring(0,100);}
        else {shortText = note_texts_txt;}

        final String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());

        Log.e(prev_texts,note_texts_txt);
        Log.e(prev_title,note_title_txt);

        // Nothing is written when both title and body match prev_title and prev_texts and at least
        // one of them is non-empty. A note that is unchanged but fully empty falls to the else
        // branch, where a back press deletes it.
        if(prev_title.equals(note_title_txt)&&prev_texts.equals(note_texts_txt)&&(!prev_texts.equals("")||!prev_title.equals(""))){
            Log.e("database operations","it's the same");
        }
        else{
            if(note_title_txt.equals("")&&note_texts_txt.equals("")&&checkWhatToDelete==1){
                notesDbHelper.deleteInfoFromMainTable(sqLiteDatabase,note_id);
                notesDbHelper.deleteInfoFromNormalTable(sqLiteDatabase,note_id);
            }
            else{
                notesDbHelper.updateInfoInMainTable(sqLiteDatabase,note_id,note_title_txt,shortText,typeOfTable,
                        currentDateTimeString,color_picked); //update with the date and time
                notesDbHelper.updateInfoInNormalTable(sqLiteDatabase,note_id,note_title_txt,note_texts_txt);
                // Only prev_title is advanced here; prev_texts is reloaded from the database
                // before the next call.
                prev_title=note_title_txt;
            }
            Log.e("kk", "oo");
        }

        // The color is checked on its own, so a new color is saved even when the text is
        // unchanged. The cast relies on the toolbar background being the ColorDrawable that
        // setBackgroundColor leaves behind. For example, after mint is picked the toolbar holds
        // 0xFFABEFE5, which differs from the parsed prev_color, so the main-table row is rewritten
        // and prev_color becomes "#ABEFE5".
        int toolbarColor=((ColorDrawable)toolbar.getBackground()).getColor();
        if(toolbarColor!=Color.parseColor(prev_color)) {
            notesDbHelper.updateInfoInMainTable(sqLiteDatabase,note_id,note_title_txt,shortText,typeOfTable,
                    currentDateTimeString,color_picked);
            prev_color=color_picked;
        }

        notesDbHelper.close();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the editor fields and the toolbar color as the decimal string of its ARGB int,
        // which onCreate parses back after recreation.
        outState.putString("note_title",note_title.getText().toString());
        outState.putString("note_text",note_texts.getText().toString());

        int fillerColor=((ColorDrawable)toolbar.getBackground()).getColor();
        outState.putString("toolbar_color",Integer.toString(fillerColor));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Leaving without back or delete, such as switching apps, still saves the note. It passes
        // 0, so an empty note is kept rather than deleted.
        if(backPressed==0&&deleting==0){
            collectDatabaseData();
            updateNote(0);
        }
        super.onStop();
    }
}
