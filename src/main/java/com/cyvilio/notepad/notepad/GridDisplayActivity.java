/*
 * An activity that edits a grid note, a table of single-line text cells built in code inside
 * innerLinearLayout. Child 0 of that layout is a header bar of column markers, and each later
 * child is a row whose child 0 is a row marker and whose other children are the cells. Focusing a
 * cell moves the "+" markers to its row and column, and tapping a "+" opens a menu to add, delete
 * or sum that row or column. On back, Save or onStop, collectDatabaseData loads the stored cells
 * and size, then updateGridNote compares them with the views and inserts, updates or deletes rows
 * through NotesDbHelper. Screen state is carried in a Bundle across recreation, and the grid can
 * be exported as CSV to Downloads.
 */
package com.cyvilio.notepad.notepad;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Grid positions are view child indices throughout: row index i is
 * innerLinearLayout.getChildAt(i), column index j is child j of that row, and index 0 is the
 * marker in both directions. The same indices are the row and column keys written to the database,
 * the saved Bundle and the CSV loops.
 */
public class GridDisplayActivity extends AppCompatActivity {
    Toolbar toolbar;
    EditText gridTitle;
    TextView textsViewDisplay,textViewCalc;
    /**
     * Sizes are in dp until onCreate converts each one to pixels with PXConverter; the box width
     * is first replaced by the stored preference. The empty gap is both the width of row markers
     * and the height of column markers.
     */
    int widthOfEachGridBox=130,heightOfEachGridBox=40, height_width_emptygap=25,paddingForGridBox=3;
    LinearLayout.LayoutParams layoutParamsEditText,layoutParamsTextView,layoutParamsLinear;
    /**
     * Passed to setTextSize on every marker; onCreate runs it through applyDimension with the
     * pixel unit, which returns the value unchanged, so it stays 18 and is read as sp.
     */
    float fontsize_plus=18;
    /**
     * Color written to the main table with each note update; colorAlertDialog sets it, and
     * onRestoreInstanceState rebuilds it from the saved toolbar color.
     */
    String color_picked="#FFF5F5F5";
    ImageView submitGrid,deleteGrid;
    private static final String COMMA_DELIMITER = ",";
    private static final String NEW_LINE_SEPARATOR = "\n";
    /**
     * Request code for the storage permission; onRequestPermissionsResult only acts when the
     * result carries this same code.
     */
    private static final int req_code = 120;
    /**
     * Root of the grid; every grid method reads the current size from its child counts rather than
     * from a stored dimension.
     */
    LinearLayout innerLinearLayout;
    /**
     * Dialog labels; the column dialog chooses its action by comparing the picked label with these
     * exact strings, so changing a label means changing the comparison too.
     */
    String[] listColumnItems= new String[]{"Add column here", "Delete this column", "Add column values"};
    /**
     * Same matching rule as the column labels, used by the row dialog.
     */
    String[] listRowItems= new String[]{"Add row here", "Delete this row", "Add row values"};
    HorizontalScrollView horizontalScrollView;
    /**
     * Row and column child indices of the cell that last had focus. The focus listener moves the
     * "+" markers to them, and every add, delete and sum action works on them. Both start at 1,
     * matching the markers that onCreate shows.
     */
    int prev_row=1,prev_col=1;
    /**
     * Scratch references reused by addColumnToGrid and addRowToGrid for the views they are
     * building.
     */
    EditText editTextForCol,editTextforRow;
    TextView textViewForCol,textViewForRow;
    LinearLayout linearLayoutForRow;
    /**
     * Type value passed to the main table each time the note row is inserted or updated.
     */
    String typeofTable="grid";
    /**
     * Captured at construction so addGridNote can open NotesDbHelper with the activity context.
     */
    Context context=this;
    NotesDbHelper notesDbHelper;
    SQLiteDatabase sqLiteDatabase;
    /**
     * prev_row_count and prev_col_count give the stored grid size in view child-count units, one
     * more than the data rows and columns, as set by collectDatabaseData. note_id_grid is the
     * main-table id. flag marks a changed cell inside updateGridNote. deleting and backPressed
     * make onStop skip its save.
     */
    int prev_row_count,prev_col_count,note_id_grid=0,flag=0,deleting=0,backPressed=0;
    /**
     * prev_grid_title is the title last loaded or written and is also the key collectDatabaseData
     * searches by; prev_color is the color last stored, compared with the toolbar color at the end
     * of updateGridNote.
     */
    String prev_grid_title,prev_color="#FFF5F5F5";
    Cursor cursor;
    /**
     * Stored cells keyed by row index and then by column index; TreeMap keeps both levels sorted.
     * collectDatabaseData rebuilds it before each save.
     */
    Map <Integer, Map<Integer,String>> row_col_text;
    /**
     * Column map of the row being read; after collectDatabaseData it holds the last row, so its
     * size is the stored column count.
     */
    Map <Integer,String> col_text;
    /**
     * One watcher shared by every cell; onCreate must create it before the first setEditTextSetup
     * call, or the cells would get a null listener.
     */
    TextWatcher tw;

    /**
     * Sums the numeric cells of the focused column (prev_col) over every data row and shows the
     * total in textViewCalc; cells holding text, signs or decimals are skipped.
     */
    private void addAllColValues() {
        int prev_col_value=prev_col;
        BigInteger sum=BigInteger.ZERO;
        String tobeadded;
        int row_count=innerLinearLayout.getChildCount();
        // Starts at 1 so the header bar of column markers is not read as a row.
        for(int i=1;i<row_count;i++){
            ViewGroup rowview=(ViewGroup)innerLinearLayout.getChildAt(i);
            EditText editTexttobeadded=(EditText)rowview.getChildAt(prev_col_value);
            tobeadded=editTexttobeadded.getText().toString();
            // The empty test is needed because TextUtils.isDigitsOnly returns true for an empty
            // string, and new BigInteger("") would throw. Example: cells "12", "abc", "" and "30"
            // give Sum = 42.
            if(tobeadded.equals("")||!TextUtils.isDigitsOnly(tobeadded)){
                continue;
            }
            else{
                // Digit strings of any length are summed exactly.
                sum=sum.add(new BigInteger(tobeadded));
            }
        }
        Log.e("sum ",""+sum);
        textViewCalc.setText("Sum = "+sum);
    }

    /**
     * Sums the numeric cells of the focused row (prev_row) and shows the total in textViewCalc,
     * using the same skip rules as the column sum.
     */
    private void addAllRowValues() {
        int prev_row_value=prev_row;
        BigInteger sum=BigInteger.ZERO;
        String tobeadded;
        // The focused row; reading starts at child 1 because child 0 is its marker.
        LinearLayout rowview=(LinearLayout)innerLinearLayout.getChildAt(prev_row_value);
        // column count is taken from the first grid row
        int column_count=((ViewGroup)innerLinearLayout.getChildAt(1)).getChildCount();
        for(int i=1;i<column_count;i++) {
            EditText editTexttobeadded = (EditText) rowview.getChildAt(i);
            tobeadded = editTexttobeadded.getText().toString();
            // Same guard as in the column sum: an empty string passes isDigitsOnly but cannot be
            // parsed. Example: "7", "x" and "5" give Sum = 12.
            if (tobeadded.equals("") || !TextUtils.isDigitsOnly(tobeadded)) {
                continue;
            } else {
                sum = sum.add(new BigInteger(tobeadded));
            }
        }
        Log.e("sum ",""+sum);
        textViewCalc.setText("Sum = "+sum);
    }

    /**
     * Adds one column: a blank marker at the end of the header bar and a new cell to the right of
     * the focused column in every data row.
     */
    protected void addColumnToGrid() {
        // Fresh LayoutParams in pixels; the loop below shares this one instance among all the new
        // cells.
        layoutParamsEditText=new LinearLayout.LayoutParams(widthOfEachGridBox,heightOfEachGridBox);
        layoutParamsEditText.setMargins(paddingForGridBox,paddingForGridBox,paddingForGridBox,paddingForGridBox);
        layoutParamsTextView=new LinearLayout.LayoutParams(widthOfEachGridBox,height_width_emptygap);
        layoutParamsTextView.setMargins(paddingForGridBox,paddingForGridBox,paddingForGridBox,paddingForGridBox);
        // Child count includes the header, so the loop below over indices 1 to row_count-1 touches
        // each data row once.
        int row_count=innerLinearLayout.getChildCount();

        textViewForCol=new TextView(this);
        textViewForCol.setLayoutParams(layoutParamsTextView);
        textViewForCol.setTextColor(Color.parseColor("#6DD4D1"));
        addOnColumnClickListener(textViewForCol);
        textViewForCol.setGravity(Gravity.CENTER);
        textViewForCol.setTextSize(fontsize_plus);
        // The marker is appended rather than inserted at prev_col+1. Header markers differ only in
        // their text, and the focus listener finds them by index, so their positions stay
        // interchangeable.
        ViewGroup columnAddbarview=(ViewGroup)innerLinearLayout.getChildAt(0);
        columnAddbarview.addView(textViewForCol);

        // Each row gets its cell at prev_col+1. Example: with focus in column 2, the new cell
        // becomes column 3 and the old cells from 3 onward shift one place right.
        for (int i=1;i<row_count;i++){
            ViewGroup rowview=(ViewGroup)innerLinearLayout.getChildAt(i);

            editTextForCol=new EditText(this);
            editTextForCol.setLayoutParams(layoutParamsEditText);
            // Attaches the focus, editor-action and text listeners the new cell needs in order to
            // take part in navigation.
            setEditTextSetup(editTextForCol);
            rowview.addView(editTextForCol,prev_col+1);
        }
    }


    /**
     * Wires a cell so that gaining focus moves the row and column "+" markers to it, and the
     * keyboard Next or Done action walks focus through the grid row by row.
     */
    private void addFocusListeners(final EditText editText){
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Indices come from the cell's present position in its parents, so they stay
                    // correct after rows or columns have been inserted or removed.
                    int rowIndex = innerLinearLayout.indexOfChild((View)editText.getParent());
                    ViewGroup oldrowview;
                    oldrowview=(ViewGroup)editText.getParent();
                    int columnIndex=oldrowview.indexOfChild(editText);
                    Log.e("row, column",""+rowIndex+","+columnIndex);
                    Log.e("oldrow,oldcol",""+prev_row+", "+prev_col);
                    LinearLayout columnAddbarview=(LinearLayout) innerLinearLayout.getChildAt(0);
                    // The old column marker is cleared before the new one is set; when both are
                    // the same index the result is still "+", because the set runs last.
                    TextView resetcolumnplus=(TextView) columnAddbarview.getChildAt(prev_col);
                    resetcolumnplus.setText("");
                    TextView columnplus=(TextView) columnAddbarview.getChildAt(columnIndex);
                    columnplus.setText("+");
                    prev_col=columnIndex;
                    // Same clear-then-set order for the row markers, reading the old row from
                    // prev_row before it is overwritten.
                    ViewGroup rowview=(ViewGroup)innerLinearLayout.getChildAt(prev_row);
                    TextView resetrowplus=(TextView) rowview.getChildAt(0);
                    resetrowplus.setText("");
                    ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(rowIndex);
                    TextView rowplus=(TextView) rowaddbarview.getChildAt(0);
                    rowplus.setText("+");
                    prev_row=rowIndex;
                    // Reads the focused cell back from the updated indices and mirrors its text;
                    // while the user types, the shared TextWatcher keeps the mirror current.
                    ViewGroup gridrowview=(ViewGroup)innerLinearLayout.getChildAt(prev_row);
                    EditText gridtext=(EditText)gridrowview.getChildAt(prev_col);
                    String gridtextview=gridtext.getText().toString();
                    textsViewDisplay.setText(gridtextview);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT||actionId == EditorInfo.IME_ACTION_DONE ) {
                    int rowIndex = innerLinearLayout.indexOfChild((View)editText.getParent());
                    ViewGroup oldrowview;
                    oldrowview=(ViewGroup)editText.getParent();
                    int columnIndex=oldrowview.indexOfChild(editText);
                    // Index of the last column. Example: a header of four children holds the gap
                    // plus three markers, so the last cell index is 3.
                    int column_count=((ViewGroup)innerLinearLayout.getChildAt(0)).getChildCount()-1;
                    // Index of the last data row, since child 0 is the header.
                    int row_count=innerLinearLayout.getChildCount()-1;
                    // Not yet at the last column, so focus moves one cell to the right with the
                    // cursor placed at the end of the text.
                    if(columnIndex<column_count ) {
                        ViewGroup rowview=(ViewGroup) innerLinearLayout.getChildAt(rowIndex);
                        EditText nextedittext=(EditText)rowview.getChildAt(columnIndex+1);
                        nextedittext.requestFocus();
                        nextedittext.setSelection(nextedittext.getText().length());
                    }
                    else if(rowIndex<row_count){
                        ViewGroup rowview=(ViewGroup) innerLinearLayout.getChildAt(rowIndex+1);
                        EditText nextedittext=(EditText)rowview.getChildAt(1);
                        nextedittext.requestFocus();
                        nextedittext.setSelection(nextedittext.getText().length());
                    }
                    else{
                        // Last cell of the last row: returning false leaves the action to the
                        // default handling.
                        return false;
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * A marker opens the column menu only while it shows "+", so blank markers ignore taps; the
     * chosen action works on prev_col, the column the "+" stands on.
     */
    private void addOnColumnClickListener(final TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textView.getText().equals("+")){
                    AlertDialog.Builder builder=new AlertDialog.Builder(GridDisplayActivity.this);
                    builder.setTitle("Options")
                            .setItems(listColumnItems, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(listColumnItems[which].equals("Add column here")) {
                                        Log.e("adding ", listColumnItems[which]);
                                        addColumnToGrid();
                                    }
                                    else if(listColumnItems[which].equals("Delete this column")) {
                                        Log.e("Deleting ", listColumnItems[which]);
                                        deleteColumnFromGrid();
                                    }
                                    else if(listColumnItems[which].equals("Add column values")) {
                                        Log.e("adding",listColumnItems[which]);
                                        addAllColValues();
                                    }
                                }
                            });
                    AlertDialog b =builder.create();
                    b.show();
                }
            }
        });
    }
    /**
     * Row version of the column menu: it only opens from a marker showing "+", and its actions
     * work on prev_row.
     */
    private void addOnRowClickListener(final TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textView.getText().equals("+")){
                    AlertDialog.Builder builder=new AlertDialog.Builder(GridDisplayActivity.this);
                    builder.setTitle("Options")
                            .setItems(listRowItems, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(listRowItems[which].equals("Add row here")) {
                                        Log.e("adding ", listRowItems[which]);
                                        addRowToGrid();
                                    }
                                    else if(listRowItems[which].equals("Delete this row")) {
                                        Log.e("Deleting ", listRowItems[which]);
                                        deleteRowFromGrid();
                                    }
                                    else if(listRowItems[which].equals("Add row values")) {
                                        Log.e("adding",listRowItems[which]);
                                        addAllRowValues();
                                    }
                                }
                            });
                    AlertDialog b =builder.create();
                    b.show();
                }
            }
        });
    }

    /**
     * Adds one data row directly below the focused row, with a row marker and as many cells as
     * there are columns.
     */
    protected void addRowToGrid() {
        layoutParamsEditText=new LinearLayout.LayoutParams(widthOfEachGridBox,heightOfEachGridBox);
        layoutParamsEditText.setMargins(paddingForGridBox,paddingForGridBox,paddingForGridBox,paddingForGridBox);
        // A row marker is as narrow as the empty gap and as tall as a cell, mirroring the column
        // markers.
        layoutParamsTextView=new LinearLayout.LayoutParams(height_width_emptygap,heightOfEachGridBox);
        layoutParamsTextView.setMargins(paddingForGridBox,paddingForGridBox,paddingForGridBox,paddingForGridBox);
        layoutParamsLinear=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);


        LinearLayout columnAddbarview=(LinearLayout) innerLinearLayout.getChildAt(0);
        // Header child count, which includes the corner gap.
        int column_count=columnAddbarview.getChildCount();
        textViewForRow=new TextView(this);
        linearLayoutForRow=new LinearLayout(getApplicationContext());
        linearLayoutForRow.setLayoutParams(layoutParamsLinear);

            textViewForRow.setLayoutParams(layoutParamsTextView);
            textViewForRow.setTextColor(Color.parseColor("#6DD4D1"));
            // New row markers start blank; they only show "+" once the focus listener moves the
            // marker to this row.
            addOnRowClickListener(textViewForRow);
            textViewForRow.setGravity(Gravity.CENTER);
            textViewForRow.setTextSize(fontsize_plus);
            linearLayoutForRow.addView(textViewForRow);

            // One cell per column, which is the header count minus the gap. Example: a header of
            // four children gives three cells.
            for (int j=0;j<column_count -1;j++){
                editTextforRow=new EditText(this);
                editTextforRow.setLayoutParams(layoutParamsEditText);
                setEditTextSetup(editTextforRow);
                linearLayoutForRow.addView(editTextforRow);
            }
        // Inserting at prev_row+1 places the row right under the focused one and pushes later rows
        // down by one index.
        innerLinearLayout.addView(linearLayoutForRow, prev_row +1);
    }

    /**
     * Loads the stored cells of this note into row_col_text and sets prev_row_count and
     * prev_col_count, which updateGridNote compares with the current views. It must run before
     * each updateGridNote call.
     */
    protected void collectDatabaseData() {
        col_text = new TreeMap<Integer, String>();
        row_col_text = new TreeMap<Integer,Map<Integer,String> >();
        notesDbHelper=new NotesDbHelper(this);
        sqLiteDatabase=notesDbHelper.getReadableDatabase();
        Log.e(note_id_grid+" id", " title "+prev_grid_title);
        // Cells are selected by note id and by prev_grid_title; the cursor columns read below are
        // text at 0, row at 1 and column at 2.
        cursor=notesDbHelper.getTextFromGridTable(Integer.toString(note_id_grid), prev_grid_title, sqLiteDatabase);
        Log.e("count cursor",""+cursor.getCount());
        // This local prev_row shadows the field, so reading the database does not move the focused
        // row.
        int prev_row=1,row,col;
        String gridtext;
        if(cursor.moveToFirst()){
            do{
                row=cursor.getInt(1);
                col=cursor.getInt(2);
                gridtext=cursor.getString(0);
                // Grouping relies on the cursor returning cells ordered by row: a cell with the
                // same row joins the current map.
                if(prev_row==row) {
                    col_text.put(col, gridtext);
                }
                // A new row closes the current map and stores it under row-1, which is the
                // previous row when row numbers are consecutive, then starts a fresh map with this
                // cell.
                if(prev_row!=row) {
                    row_col_text.put(row-1, col_text);
                    col_text = new TreeMap<Integer, String>();
                    col_text.put(col, gridtext);
                    prev_row=row;
                }
                Log.e("stored in database",row+", "+col+" = "+gridtext);
            }while(cursor.moveToNext());
            // The last row's map is never closed inside the loop, so it is stored here under its
            // own row.
            row_col_text.put(row, col_text);
        }
        for (Map.Entry<Integer, Map<Integer,String> > entry : row_col_text.entrySet()) {
            Log.e("key - "+entry.getKey(),  "value - "+entry.getValue());
        }
        Log.e(row_col_text.size()+"row size", col_text.size()+"col size");
        // Counts are turned into view child counts: one is added for the header or marker, and an
        // empty result gives the starting 1×2 grid size. Example: cells at (1,1), (1,2), (2,1) and
        // (2,2) give prev_row_count 3 and prev_col_count 3.
        prev_row_count=row_col_text.size();
        if(prev_row_count==0) prev_row_count=2;
        else prev_row_count++;
        // Columns are counted from the last row read, with the same +1 or default of 3.
        prev_col_count=col_text.size();
        if(prev_col_count==0) prev_col_count=3;
        else prev_col_count++;
        cursor.close();
        notesDbHelper.close();
    }

    /**
     * Shows the color picker. Each of its eight buttons stores a fixed hex color in color_picked,
     * paints the toolbar with it and closes the dialog; the color reaches the database on the next
     * save.
     */
    private void colorAlertDialog() {
        View customView = View.inflate(this, R.layout.color_picker, null);
        Button mint = (Button)customView.findViewById(R.id.mint);
        Button green = (Button)customView.findViewById(R.id.green);
        Button purple = (Button)customView.findViewById(R.id.purple);
        Button pink = (Button)customView.findViewById(R.id.pink);
        Button yellow = (Button)customView.findViewById(R.id.yellow);
        Button peach = (Button)customView.findViewById(R.id.peach);
        Button blue = (Button)customView.findViewById(R.id.blue);
        Button noColor = (Button)customView.findViewById(R.id.noColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(GridDisplayActivity.this);
        builder.setTitle("Pick a color");
        builder.setView(customView);

        // The dialog is created before the button listeners are set because each listener closes
        // this same dialog.
        final AlertDialog dialog = builder.create();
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
                // Resets to the same default that color_picked and prev_color start with.
                color_picked="#FFF5F5F5";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes the focused column from the header and from every row, but only while there are more
     * than two data columns.
     */
    private void deleteColumnFromGrid() {
        int prev_col_value=prev_col;
        int row_count=innerLinearLayout.getChildCount();
        ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(1);
        // Column count is read from row 1, which always exists, since deleteRowFromGrid never
        // removes it.
        int column_count=rowaddbarview.getChildCount();
        // Both tests reduce to column_count != 3. Example: a row of three children (marker plus
        // two cells) is left alone; a row of four loses the column at prev_col.
        if(row_count!=2 || column_count!=3) {
            if(column_count!=3){
                // Starts at 0 so the header marker of the column is removed along with its cells.
                for (int i = 0; i < row_count; i++) {
                    ViewGroup rowview = (ViewGroup) innerLinearLayout.getChildAt(i);
                    rowview.removeViewAt(prev_col_value);
                }
                // Focus index returns to column 1 because the removed index may now be past the
                // end.
                prev_col = 1;
            }
        }
    }

    /**
     * Removes the focused row. Row 1 is never removed, so the grid keeps at least one data row,
     * and a tap while focus is in row 1 does nothing.
     */
    private void deleteRowFromGrid() {
        int prev_row_value=prev_row;
        if(prev_row_value==1) return;
        innerLinearLayout.removeViewAt(prev_row_value);
        // Reset to row 1 because the removed index may no longer exist.
        prev_row=1;
    }

    /**
     * Common setup for every grid cell: one line, rounded background, horizontal padding and
     * keyboard behaviour, plus the listeners that let it take part in focus tracking and text
     * mirroring.
     */
    private void setEditTextSetup(EditText editText){
        editText.setMaxLines(1);
        editText.setBackgroundResource(R.drawable.rounded_corners);
        int paddingdp=6;
        // The 6 dp padding is converted to pixels; at 480 dpi it becomes 18 px.
        int paddingpx=PXConverter(paddingdp);
        editText.setPadding(paddingpx,0,paddingpx,0);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.isFocusableInTouchMode();
        // Next gives the keyboard the action that addFocusListeners handles to move on to the
        // following cell.
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The no-extract flag keeps the keyboard from replacing the grid with a full-screen text
        // field.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addFocusListeners(editText);
        // Requires tw to be set already; onCreate creates it before building the first cells.
        editText.addTextChangedListener(tw);
    }

    //updates Database
    private void updateGridNote(int backPress) {
        // Writes the grid to the database by comparing the current view size with prev_row_count
        // and prev_col_count from collectDatabaseData: cells in the shared area are updated, or
        // inserted if nothing was stored, new ones are inserted and removed ones deleted.
        // backPress is 1 from onBackPressed, which lets an untouched new note be deleted; onStop
        // passes 0.
        flag=0;
        notesDbHelper=new NotesDbHelper(this);
        sqLiteDatabase=notesDbHelper.getWritableDatabase();
        String grid_title, date_text, grid_colum_text, note_id;
        grid_title=gridTitle.getText().toString();
        date_text= DateFormat.getDateTimeInstance().format(new Date());
        note_id=Integer.toString(note_id_grid);
        // Both counts include the marker child, so they are in the same units as prev_row_count
        // and prev_col_count.
        int row_count=innerLinearLayout.getChildCount();
        int column_count=((ViewGroup)innerLinearLayout.getChildAt(0)).getChildCount();
        // Text of the two cells of the starting grid, used only by the emptiness test below.
        String gridtextcheck=((EditText)(((ViewGroup)innerLinearLayout.getChildAt(1)).getChildAt(1))).getText().toString();
        String gridtextcheck1=((EditText)(((ViewGroup)innerLinearLayout.getChildAt(1)).getChildAt(2))).getText().toString();
        Log.e("old row"+prev_row_count, "old count"+prev_col_count);
        Log.e("new row" +row_count, "new col"+column_count);
        // A note still at the starting 1×2 size, with both cells and the title empty, is removed
        // from both tables when leaving by back, instead of being saved.
        if(row_count==2 && column_count==3 && gridtextcheck.equals("") && gridtextcheck1.equals("") && backPress==1 &grid_title.equals("")){
            Log.e("its empty","get out");
            notesDbHelper.deleteInfoFromGridTable(sqLiteDatabase, note_id);
            notesDbHelper.deleteInfoFromMainTable(sqLiteDatabase, note_id);
        }
        else{
            // All cell writes below share one transaction, so a failure before
            // setTransactionSuccessful rolls back the whole save.
            sqLiteDatabase.beginTransaction();
            try {
                // Same size as stored: each stored cell is compared with the cell at the same
                // indices, and the note is rewritten only if a cell or the title has changed.
                if(prev_row_count==row_count&&prev_col_count==column_count){

                    for (Map.Entry<Integer, Map<Integer,String> > entry : row_col_text.entrySet()) {
                        for(Map.Entry<Integer, String> nestedentry : entry.getValue().entrySet()) {
                            String grid_text_database=nestedentry.getValue();
                            String grid_text_display=((EditText)(((ViewGroup)innerLinearLayout.getChildAt(entry.getKey()) ).getChildAt(nestedentry.getKey()) )).getText().toString();
                            // A single difference is enough to rewrite the whole grid; the loop
                            // still runs on only to log each pair.
                            if(!grid_text_database.equals(grid_text_display)){
                                flag=1;
                            }
                            Log.e("flag",(flag)+ grid_text_database+", "+grid_text_display);
                        }
                    }
                    // Nothing stored yet, as for a note created in this session, so the grid has
                    // to be written.
                    if(row_col_text.size()==0&& col_text.size()==0)
                        flag=1;
                    if(flag==0 && grid_title.equals(prev_grid_title)){
                        Log.e("its the same", "do nothing");
                    }
                    else{
                        // The main-table row gets the title, the new date and the current color
                        // before the cells are rewritten.
                        notesDbHelper.updateInfoInMainTable(sqLiteDatabase, note_id, grid_title, "Grid", typeofTable, date_text, color_picked);
                        Log.e("its equal", "d");
                        for (int i=1;i<row_count;i++){
                            for(int j=1; j<column_count; j++){
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext=(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text=gridtext.getText().toString();
                                // With nothing stored, cells are inserted; otherwise the existing
                                // row for the same indices is updated.
                                if(row_col_text.size()==0 && col_text.size()==0){
                                    notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text,sqLiteDatabase);
                                }
                                else{
                                    notesDbHelper.updateInfoInGridTable(sqLiteDatabase, Integer.toString(note_id_grid), grid_title, grid_colum_text, i, j);
                                }
                                Log.e("equal","update");
                            }

                        }
                        // Remembered so the next compare, and the next collectDatabaseData lookup,
                        // use the title just written.
                        prev_grid_title=grid_title;
                    }
                }
                else if(prev_row_count==row_count){
                    // Columns were deleted. Example: stored 3 columns (prev_col_count 4), now 2
                    // (column_count 3), so columns 1–2 are rewritten and column 3 is deleted in
                    // each row.
                    if(prev_col_count>column_count){
                        notesDbHelper.updateInfoInMainTable(sqLiteDatabase, note_id, grid_title, "Grid", typeofTable, date_text, color_picked);
                        for (int i=1;i<row_count;i++){
                            for(int j=1; j<column_count; j++){
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text=gridtext.getText().toString();
                                if(row_col_text.size()==0 && col_text.size()==0){
                                    notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                                }
                                else{
                                    notesDbHelper.updateInfoInGridTable(sqLiteDatabase, Integer.toString(note_id_grid), grid_title, grid_colum_text, i, j);
                                }
                                Log.e("updating"," , "+i+" , "+j);
                            }
                        }
                        // Removes the stored cells past the current last column, from index
                        // column_count up to prev_col_count-1.
                        for(int i=1;i<row_count;i++){
                            for(int j=column_count;j<prev_col_count;j++){
                                notesDbHelper.deleteRowColFromGridTable(sqLiteDatabase, Integer.toString(i), Integer.toString(j), note_id);
                                Log.e("deleting"," , "+i+" , "+j);
                            }
                        }
                        prev_grid_title=grid_title;
                    }
                    else if(prev_col_count<column_count){
                        notesDbHelper.updateInfoInMainTable(sqLiteDatabase, note_id, grid_title, "Grid", typeofTable, date_text, color_picked);
                        for (int i=1;i<row_count;i++){
                            // Only the columns that already had rows in the table are updated
                            // here.
                            for(int j=1; j<prev_col_count; j++){
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text=gridtext.getText().toString();
                                if(row_col_text.size()==0 && col_text.size()==0){
                                    notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                                }
                                else{
                                    notesDbHelper.updateInfoInGridTable(sqLiteDatabase, Integer.toString(note_id_grid), grid_title, grid_colum_text, i, j);
                                }
                            }
                        }
                        for (int i = 1; i <row_count; i++) {
                            // Columns from prev_col_count onward have no stored rows, so they are
                            // inserted. Example: prev_col_count 3 and column_count 5 insert
                            // columns 3 and 4.
                            for(int j=prev_col_count;j<column_count;j++){
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text=gridtext.getText().toString();
                                notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                                Log.e("adding", grid_colum_text+" , "+i+" , "+j);
                            }
                        }

                        prev_grid_title=grid_title;
                    }
                }
                else if(prev_col_count==column_count){
                    // Rows were deleted: the remaining rows are rewritten and the stored rows past
                    // them removed.
                    if(prev_row_count>row_count ){
                        notesDbHelper.updateInfoInMainTable(sqLiteDatabase, note_id, grid_title, "Grid", typeofTable, date_text, color_picked);
                        for (int i=1;i<row_count;i++){
                            for(int j=1; j<column_count; j++){
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text=gridtext.getText().toString();
                                if(row_col_text.size()==0 && col_text.size()==0){
                                    notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                                }
                                else{
                                    notesDbHelper.updateInfoInGridTable(sqLiteDatabase, Integer.toString(note_id_grid), grid_title, grid_colum_text, i, j);
                                }
                            }
                        }
                        // Example: stored 3 rows (prev_row_count 4), now 1 row (row_count 2), so
                        // rows 2 and 3 are deleted in every column.
                        for(int i = row_count; i <prev_row_count; i++){
                            for(int j=1; j<column_count; j++){
                                notesDbHelper.deleteRowColFromGridTable(sqLiteDatabase, Integer.toString(i), Integer.toString(j), note_id);
                                Log.e("deleting"," , "+i+" , "+j);
                            }
                        }
                        prev_grid_title=grid_title;
                    }
                    else if(prev_row_count<row_count){
                        notesDbHelper.updateInfoInMainTable(sqLiteDatabase, note_id, grid_title, "Grid", typeofTable, date_text, color_picked);
                        for (int i = 1; i < prev_row_count; i++) {
                            for (int j = 1; j < column_count; j++) {
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text = gridtext.getText().toString();
                                if (row_col_text.size() == 0 && col_text.size() == 0) {
                                    notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                                } else {
                                    notesDbHelper.updateInfoInGridTable(sqLiteDatabase, Integer.toString(note_id_grid), grid_title, grid_colum_text, i, j);
                                }
                            }
                        }
                        // Rows from prev_row_count onward are new; their cells are inserted.
                        for (int i = prev_row_count; i < row_count; i++) {
                            for (int j = 1; j < column_count; j++) {
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text = gridtext.getText().toString();
                                Log.e("adding", grid_colum_text+" , "+i+" , "+j);
                                notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                            }
                        }

                        prev_grid_title=grid_title;
                    }
                }
                else if(prev_row_count>row_count){
                    notesDbHelper.updateInfoInMainTable(sqLiteDatabase, note_id, grid_title, "Grid", typeofTable, date_text, color_picked);
                    if(prev_col_count>column_count) {
                        for (int i = 1; i < row_count; i++) {
                            for (int j = 1; j < column_count; j++) {
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text = gridtext.getText().toString();
                                if (row_col_text.size() == 0 && col_text.size() == 0) {
                                    notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                                } else {
                                    notesDbHelper.updateInfoInGridTable(sqLiteDatabase, Integer.toString(note_id_grid), grid_title, grid_colum_text, i, j);
                                }
                            }
                        }
                        // Extra stored columns of the rows that remain are deleted.
                        for (int i = 1; i < row_count; i++) {
                            for (int j = column_count; j < prev_col_count; j++) {
                                notesDbHelper.deleteRowColFromGridTable(sqLiteDatabase, Integer.toString(i), Integer.toString(j), note_id);
                                Log.e("deleting", " , " + i + " , " + j);
                            }
                        }
                        // Removed rows are deleted across every stored column, up to
                        // prev_col_count-1, not just the current columns.
                        for (int i = row_count; i < prev_row_count; i++) {
                            for (int j = 1; j < prev_col_count; j++) {
                                notesDbHelper.deleteRowColFromGridTable(sqLiteDatabase, Integer.toString(i), Integer.toString(j), note_id);
                                Log.e("deleting", " , " + i + " , " + j);
                            }
                        }
                    }
                    else if(prev_col_count<column_count){
                        for (int i = 1; i <row_count; i++) {
                            for(int j=1; j<prev_col_count; j++){
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text = gridtext.getText().toString();
                                if(row_col_text.size()==0 && col_text.size()==0){
                                    notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                                }
                                else{
                                    notesDbHelper.updateInfoInGridTable(sqLiteDatabase, Integer.toString(note_id_grid), grid_title, grid_colum_text, i, j);
                                }
                            }
                        }
                        for (int i = 1; i < row_count; i++) {
                            for (int j = prev_col_count; j < column_count; j++) {
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text =gridtext.getText().toString();
                                Log.e("adding", grid_colum_text + " , " + i + " , " + j);
                                notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                            }
                        }
                        // Deletes the removed rows over the stored column range.
                        for (int i = row_count; i < prev_row_count; i++) {
                            for (int j = 1; j < prev_col_count; j++) {
                                notesDbHelper.deleteRowColFromGridTable(sqLiteDatabase, Integer.toString(i), Integer.toString(j), note_id);
                                Log.e("deleting", " , " + i + " , " + j);
                            }
                        }

                    }

                    // Set for both inner branches of the fewer-rows case.
                    prev_grid_title=grid_title;
                }
                else if(prev_row_count<row_count){
                    notesDbHelper.updateInfoInMainTable(sqLiteDatabase, note_id, grid_title, "Grid", typeofTable, date_text, color_picked);
                    // More rows, fewer columns: old rows are updated within the current columns,
                    // their extra stored columns deleted, and new rows inserted.
                    if(prev_col_count>column_count){
                        for (int i = 1; i < prev_row_count; i++) {
                            for (int j = 1; j < column_count; j++) {
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text = gridtext.getText().toString();
                                if (row_col_text.size() == 0 && col_text.size() == 0) {
                                    notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                                } else {
                                    notesDbHelper.updateInfoInGridTable(sqLiteDatabase, Integer.toString(note_id_grid), grid_title, grid_colum_text, i, j);
                                }
                            }
                        }
                        for (int i = 1; i < prev_row_count; i++) {
                            for (int j =column_count; j < prev_col_count; j++) {
                                notesDbHelper.deleteRowColFromGridTable(sqLiteDatabase, Integer.toString(i), Integer.toString(j), note_id);
                                Log.e("deleting", " , " + i + " , " + j);
                            }
                        }
                        // New rows get only the current columns.
                        for (int i = prev_row_count; i < row_count; i++) {
                            for (int j = 1; j < column_count; j++) {
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text =gridtext.getText().toString();
                                Log.e("adding", grid_colum_text+" , "+i+" , "+j);
                                notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                            }
                        }
                    }
                    else if(prev_col_count<column_count){
                        for(int i=1;i<prev_row_count;i++){
                            for(int j=1;j<prev_col_count;j++){
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text=gridtext.getText().toString();
                                if(row_col_text.size()==0 && col_text.size()==0){
                                    notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                                }
                                else{
                                    notesDbHelper.updateInfoInGridTable(sqLiteDatabase, Integer.toString(note_id_grid), grid_title, grid_colum_text, i, j);
                                }
                            }
                        }

                        // New columns of the rows that already existed.
                        for(int i=1;i<prev_row_count;i++){
                            for(int j=prev_col_count;j<column_count;j++){
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text=gridtext.getText().toString();
                                Log.e("adding", grid_colum_text+" , "+i+" , "+j);
                                notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                            }
                        }
                        // Entirely new rows, which get every current column.
                        for(int i=prev_row_count;i<row_count;i++){
                            for(int j=1;j<column_count;j++){
                                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                                EditText gridtext =(EditText)rowaddbarview.getChildAt(j);
                                grid_colum_text=gridtext.getText().toString();
                                Log.e("adding", grid_colum_text+" , "+i+" , "+j);
                                notesDbHelper.addInfoGridTable(note_id_grid, grid_title, i, j, grid_colum_text, sqLiteDatabase);
                            }
                        }

                    }

                    prev_grid_title=grid_title;
                }

                // Marks the writes for commit; endTransaction in finally commits them or, if this
                // line was not reached, rolls them back.
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
        // A color change alone does not trigger the cell branches, so it is caught here by
        // comparing the toolbar color with the color last stored. This assumes the toolbar
        // background is a ColorDrawable.
        if((((ColorDrawable) toolbar.getBackground()).getColor())!=Color.parseColor(prev_color)){
            notesDbHelper.updateInfoInMainTable(sqLiteDatabase, note_id, grid_title, "Grid", typeofTable, date_text, color_picked);
            prev_color=color_picked;
        }
        notesDbHelper.close();
    }

    /**
     * Converts dp to pixels at the screen density, taking 160 dpi as the baseline. Example: 130 dp
     * at 480 dpi is 3.0 × 130 = 390 px.
     */
    public int PXConverter(int dp) {
        int px = Math.round(getResources().getDisplayMetrics().densityDpi / 160.0F * dp);
        return px;
    }

    /**
     * Creates the main-table row for a new grid note with the current title and time, then finds
     * its id by looking up that same title and date.
     */
    public void addGridNote(){
        prev_grid_title=gridTitle.getText().toString();
        String grid_title, date_text;
        grid_title=prev_grid_title;
        date_text= DateFormat.getDateTimeInstance().format(new Date());
        notesDbHelper =new NotesDbHelper(context);
        sqLiteDatabase=notesDbHelper.getWritableDatabase();

        // Only the main row is inserted here; the cells are written later by updateGridNote, which
        // sees an empty row_col_text and inserts them.
        notesDbHelper.addInfoMainTable(grid_title,"Grid",typeofTable,date_text,sqLiteDatabase);

        sqLiteDatabase=notesDbHelper.getReadableDatabase();
        // If several rows match the title and date, the loop leaves the id of the last one
        // returned.
        cursor=notesDbHelper.getIdFromMainTable(grid_title, date_text, sqLiteDatabase);
        if (cursor.moveToFirst()) {
            do {
                note_id_grid = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        Log.e("grid id",""+note_id_grid);
        cursor.close();
        notesDbHelper.close();
    }

    /**
     * Back saves first and then leaves. collectDatabaseData must run before updateGridNote so the
     * comparison uses fresh stored counts.
     */
    @Override
    public void onBackPressed() {
        collectDatabaseData();
        updateGridNote(1);
        // Set after saving so the onStop that follows the finish does not save a second time.
        backPressed=1;
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the fixed starting grid of one row and two cells in code, then either creates a new
     * note record or takes the id and title from the saved Bundle. onRestoreInstanceState later
     * rebuilds any further rows and columns on top of this structure.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_display);
        // Created first because setEditTextSetup attaches it to every cell; it mirrors each edit
        // into textsViewDisplay.
        tw= new TextWatcher(){
            public void beforeTextChanged(CharSequence s, int start, int count,int after){

            }
            public void onTextChanged(CharSequence s,int start,int before,int count){
                textsViewDisplay.setText(s);
            }
            public void afterTextChanged(Editable s){

            }
        };
        toolbar=(Toolbar) findViewById(R.id.toolbar_notes);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored width is in dp and is converted with the other sizes below.
        widthOfEachGridBox = sharedPreferences.getInt("widthOfEachGrid1",130);
        innerLinearLayout=(LinearLayout)findViewById(R.id.innerLinearLayout);
        gridTitle=(EditText)toolbar.findViewById(R.id.title);
        textsViewDisplay=(TextView)findViewById(R.id.textsViewDisplay);
        horizontalScrollView=(HorizontalScrollView)findViewById(R.id.horizontalScrollView);
        textViewCalc=(TextView)findViewById(R.id.textViewCalc);
        // Each activity instance starts from the dp field values, so the conversion runs once per
        // instance.
        widthOfEachGridBox=PXConverter(widthOfEachGridBox);
        heightOfEachGridBox=PXConverter(heightOfEachGridBox);
        height_width_emptygap=PXConverter(height_width_emptygap);
        fontsize_plus=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, fontsize_plus, getResources().getDisplayMetrics());
        paddingForGridBox=PXConverter(paddingForGridBox);
        // These locals shadow the fields of the same names; the fields are only set by the add
        // methods.
        LinearLayout.LayoutParams layoutParamsEditText=new LinearLayout.LayoutParams(widthOfEachGridBox,heightOfEachGridBox);
        layoutParamsEditText.setMargins(paddingForGridBox, paddingForGridBox, paddingForGridBox, paddingForGridBox);
        LinearLayout.LayoutParams layoutParamsTextView=new LinearLayout.LayoutParams(widthOfEachGridBox,height_width_emptygap);
        layoutParamsTextView.setMargins(paddingForGridBox, paddingForGridBox, paddingForGridBox, paddingForGridBox);
        LinearLayout.LayoutParams layoutParamsEmptyGap=new LinearLayout.LayoutParams(height_width_emptygap,heightOfEachGridBox);
        layoutParamsEmptyGap.setMargins(paddingForGridBox, paddingForGridBox, paddingForGridBox, paddingForGridBox);
        LinearLayout.LayoutParams layoutEmptyGapTop=new LinearLayout.LayoutParams(height_width_emptygap,height_width_emptygap);
        layoutEmptyGapTop.setMargins(paddingForGridBox,paddingForGridBox,paddingForGridBox,paddingForGridBox);
        TextView emptyGapTop=new TextView(this);
        emptyGapTop.setLayoutParams(layoutEmptyGapTop);
        // The layout must already contain the header bar and the first row as children 0 and 1 of
        // innerLinearLayout.
        ViewGroup columnAddbarview=(ViewGroup)innerLinearLayout.getChildAt(0);
        columnAddbarview.addView(emptyGapTop,0);
        // Marker over column 1, showing "+" to match the initial prev_col of 1.
        TextView columnPlusSign=new TextView(this);
        columnPlusSign.setLayoutParams(layoutParamsTextView);
        addOnColumnClickListener(columnPlusSign);
        columnPlusSign.setGravity(Gravity.CENTER);
        columnPlusSign.setTextColor(Color.parseColor("#6DD4D1"));
        columnPlusSign.setText("+");
        columnPlusSign.setTextSize(fontsize_plus);
        columnAddbarview.addView(columnPlusSign,1);
        // Marker over column 2, blank until focus reaches that column.
        TextView columnMinusSign=new TextView(this);
        columnMinusSign.setLayoutParams(layoutParamsTextView);
        columnMinusSign.setTextColor(Color.parseColor("#6DD4D1"));
        addOnColumnClickListener(columnMinusSign);
        columnMinusSign.setGravity(Gravity.CENTER);
        columnMinusSign.setTextSize(fontsize_plus);
        columnAddbarview.addView(columnMinusSign,2);
        // Row marker of row 1, showing "+" to match the initial prev_row of 1.
        TextView empty_gap=new TextView(this);
        empty_gap.setLayoutParams(layoutParamsEmptyGap);
        empty_gap.setTextColor(Color.parseColor("#6DD4D1"));
        addOnRowClickListener(empty_gap);
        empty_gap.setGravity(Gravity.CENTER);
        empty_gap.setText("+");
        empty_gap.setTextSize(fontsize_plus);
        ViewGroup rowview=(ViewGroup)innerLinearLayout.getChildAt(1);
        rowview.addView(empty_gap,0);
        EditText gridbox1=new EditText(this);
        gridbox1.setLayoutParams(layoutParamsEditText);
        setEditTextSetup(gridbox1);
        rowview.addView(gridbox1,1);
        EditText gridbox2=new EditText(this);
        gridbox2.setLayoutParams(layoutParamsEditText);
        setEditTextSetup(gridbox2);
        rowview.addView(gridbox2,2);
        // A first start inserts the note row at once, so note_id_grid is valid before any save.
        if (savedInstanceState == null) {
            addGridNote();
            Log.e("addGrid","oncreate");
        }
        else if(savedInstanceState!=null){
            prev_grid_title=savedInstanceState.getString("note_title");
            Log.e("already created", "oncreate title"+prev_grid_title);
            // An empty id string leaves note_id_grid at 0.
            if (!savedInstanceState.getString("note_id").equals(""))
                note_id_grid  = Integer.parseInt(savedInstanceState.getString("note_id"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Handles the four toolbar actions; every item reports itself as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Delete removes the cells and the main row, then sets deleting so onStop does not write
        // the note back.
        if (id == R.id.action_delete) {
            notesDbHelper=new NotesDbHelper(getApplicationContext());
            sqLiteDatabase=notesDbHelper.getWritableDatabase();
            notesDbHelper.deleteInfoFromGridTable(sqLiteDatabase, Integer.toString(note_id_grid));
            notesDbHelper.deleteInfoFromMainTable(sqLiteDatabase,Integer.toString(note_id_grid));
            notesDbHelper.close();
            deleting=1;
            finish();
            Log.e("delete","clicked");
        }
        else if (id == R.id.action_save) {
            onBackPressed();
            Log.e("save","clicked");
        }
        else if(id == R.id.action_color) {
            colorAlertDialog();
        }
        else if(id== R.id.action_export){
            // Export writes the CSV at once if storage permission is held; otherwise it waits for
            // the permission result.
            requestPermission();
        }

        return true;
    }

    /**
     * Completes the export after the permission dialog; a denied or cancelled request only shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case req_code: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    writeCsvFile();
                } else {
                    Toast.makeText(getBaseContext(), "Please grant permission to download file", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Restores the toolbar color and rebuilds every row and column past the starting 1×2 grid from
     * the Bundle. It runs after onCreate, so the header, row 1 and its two cells already exist and
     * are only filled in.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The color was saved as the signed int value of the toolbar background.
        String toolbarcolor=savedInstanceState.getString("toolbar_color");
        toolbar.setBackgroundColor(Integer.parseInt(toolbarcolor));
        // Keeps only the RGB part as "#RRGGBB". Example: 0xFFABEFE5 becomes "#ABEFE5".
        color_picked=String.format("#%06X", (0xFFFFFF & Integer.parseInt(toolbarcolor)));
        // Counting the restored color as already stored keeps the end of updateGridNote from
        // writing it again.
        prev_color=color_picked;
        LinearLayout.LayoutParams layoutParamsEditText=new LinearLayout.LayoutParams(widthOfEachGridBox,heightOfEachGridBox);
        layoutParamsEditText.setMargins(paddingForGridBox, paddingForGridBox, paddingForGridBox, paddingForGridBox);
        LinearLayout.LayoutParams layoutParamsTextView=new LinearLayout.LayoutParams(widthOfEachGridBox,height_width_emptygap);
        layoutParamsTextView.setMargins(paddingForGridBox,paddingForGridBox,paddingForGridBox,paddingForGridBox);
        LinearLayout.LayoutParams layoutParamsEmptyGap=new LinearLayout.LayoutParams(height_width_emptygap,heightOfEachGridBox);
        layoutParamsEmptyGap.setMargins(paddingForGridBox,paddingForGridBox,paddingForGridBox,paddingForGridBox);
        LinearLayout.LayoutParams layoutParamsLinear=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both counts are view child counts, including the header and the markers.
        int column_count=Integer.parseInt(savedInstanceState.getString("colCount"));
        int row_count=Integer.parseInt(savedInstanceState.getString("rowCount"));
        // Row 1 is read on its own because its two cells are created in onCreate rather than in
        // the loop.
        Bundle secondRow=savedInstanceState.getBundle(Integer.toString(1));
        String gridbox1text=secondRow.getString(Integer.toString(1));
        EditText gridbox1=(EditText)( ( (ViewGroup)innerLinearLayout.getChildAt(1)).getChildAt(1) );
        gridbox1.setText(gridbox1text);
        String gridbox2text=secondRow.getString(Integer.toString(2));
        EditText gridbox2=(EditText)( ( (ViewGroup)innerLinearLayout.getChildAt(1)).getChildAt(2) );
        gridbox2.setText(gridbox2text);
        for (int i=0;i<row_count;i++){
            // Rows 0 and 1 exist already; every later row gets a new container at its own index,
            // in increasing order.
            if(i!=0 && i!=1) {
                LinearLayout rowview = new LinearLayout(this);
                rowview.setLayoutParams(layoutParamsLinear);
                innerLinearLayout.addView(rowview, i);
            }
            // For i = 0 there is no saved row Bundle, but the header case below never reads it.
            Bundle newRow=savedInstanceState.getBundle(Integer.toString(i));
            for(int j=0;j<column_count;j++){
                // Header markers 0 to 2 come from onCreate; further markers are added blank at
                // their index.
                if(i==0 && j!=1 && j!=2 && j!=0) {
                    TextView columnPlusSign = new TextView(this);
                    columnPlusSign.setLayoutParams(layoutParamsTextView);
                    columnPlusSign.setTextColor(Color.parseColor("#6DD4D1"));
                    addOnColumnClickListener(columnPlusSign);
                    columnPlusSign.setGravity(Gravity.CENTER);
                    columnPlusSign.setTextSize(fontsize_plus);
                    ViewGroup columnAddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                    columnAddbarview.addView(columnPlusSign,j);
                }
                else if(j==0 && i!=1 && i!=0){
                    TextView rowPlusSign = new TextView(this);
                    rowPlusSign.setLayoutParams(layoutParamsEmptyGap);
                    rowPlusSign.setTextColor(Color.parseColor("#6DD4D1"));
                    addOnRowClickListener(rowPlusSign);
                    rowPlusSign.setGravity(Gravity.CENTER);
                    rowPlusSign.setTextSize(fontsize_plus);
                    ViewGroup rowview=(ViewGroup)innerLinearLayout.getChildAt(i);
                    rowview.addView(rowPlusSign,j);
                }
                else if(j!=0 &&i!=0 && !(i==1&&(j==1||j==2) )){
                    EditText gridBox=new EditText(this);
                    gridBox.setLayoutParams(layoutParamsEditText);
                    setEditTextSetup(gridBox);
                    ViewGroup rowview=(ViewGroup)innerLinearLayout.getChildAt(i);
                    rowview.addView(gridBox,j);
                    String gridboxtext=newRow.getString(Integer.toString(j));
                    EditText pastgrid=(EditText)( ( (ViewGroup)innerLinearLayout.getChildAt(i)).getChildAt(j) );
                    pastgrid.setText(gridboxtext);
                }

            }

        }
        // Called only after the grid has been rebuilt.
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Saves the note id, title, toolbar color and size, and each cell's text in a Bundle per row
     * keyed by the row index, with the cells keyed by column index. onCreate and
     * onRestoreInstanceState read these keys back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Bundle grid_contents = new Bundle();
        int row_count =innerLinearLayout.getChildCount();
        int column_count=((ViewGroup)innerLinearLayout.getChildAt(0)).getChildCount();
        // Row 0 is the header and holds no text, so only data rows are saved.
        for(int i=1;i<row_count;i++){
            Bundle row = new Bundle();
            for(int j=1;j<column_count;j++){
                ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                EditText gridtext=(EditText)rowaddbarview.getChildAt(j);
                String grid_colum_text=gridtext.getText().toString();
                row.putString(Integer.toString(j), grid_colum_text);
            }
            grid_contents.putBundle(Integer.toString(i),row);
        }
        // Stored as strings, matching the Integer.parseInt calls on restore.
        grid_contents.putString("colCount",Integer.toString(column_count));
        grid_contents.putString("rowCount", Integer.toString(row_count));
        grid_contents.putString("note_id", Integer.toString(note_id_grid));
        String gridtext=gridTitle.getText().toString();
        grid_contents.putString("note_title", gridtext);
        //set toolbarcolor
        outState.putString("toolbar_color",Integer.toString( ( (ColorDrawable) toolbar.getBackground()).getColor()));
        // The grid entries are copied into outState at top level, which is where onCreate and
        // onRestoreInstanceState look for them.
        outState.putAll(grid_contents);
        super.onSaveInstanceState(outState);
    }

    /**
     * Saves the grid whenever the activity stops without having gone through back or delete, such
     * as when leaving the app or on recreation.
     */
    @Override
    protected void onStop() {
        Log.e("title",prev_grid_title+" stop");
        if(backPressed==0 && deleting==0){
            collectDatabaseData();
            // Passing 0 keeps an empty new note in the database here; only back can remove it.
            updateGridNote(0);
        }
        Log.e("stoping","here");
        super.onStop();

    }

    /**
     * Asks for the storage permission if it is missing, with the answer arriving in
     * onRequestPermissionsResult; otherwise it writes the CSV at once.
     */
    public void requestPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, req_code);
        }
        else writeCsvFile();
    }

    /**
     * Writes every data cell to a new CSV file in the public Downloads folder, named after the
     * title, and reports success or failure with a toast.
     */
    public void writeCsvFile(){
        String gridtitle=gridTitle.getText().toString();
        // An empty title gets a fixed default file name.
        if (gridtitle.equals(""))
            gridtitle= "UntitledGrid";
        File folder = new File("" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        boolean folderCreated=false;
        if (!folder.exists()) {
            folderCreated=folder.mkdir();
            Log.e(folderCreated+"","varn");
        }
        Log.e(folderCreated+"","var");
        File file;
        int fileIndex=0;
        // find the first file name that is not taken yet
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + gridtitle + ".csv");
        // Increases the number until a free name is found. Example: with "Budget.csv" and
        // "Budget(1).csv" present, the file is "Budget(2).csv".
        while(file.exists()){
            fileIndex++;
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + gridtitle + "(" + fileIndex + ").csv");
        }
        String filePath;
        // Rebuilds the same path as the loop chose, now taken from the folder's string form.
        if(fileIndex!=0)
            filePath=folder.toString() + "/" +gridtitle+"("+fileIndex+")" + ".csv";
        else
            filePath=folder.toString() + "/" +gridtitle+ ".csv";
        //Create new file
        FileWriter fileWriter = null;
        try {
            // Opening the writer creates the file; a failure here or while writing goes to the
            // catch and shows the error toast.
            fileWriter = new FileWriter(filePath);
            int row_count=innerLinearLayout.getChildCount();
            int column_count=((ViewGroup)innerLinearLayout.getChildAt(0)).getChildCount();
            for(int i=1;i<row_count;i++) {
                for(int j=1;j<column_count;j++) {
                    ViewGroup rowaddbarview=(ViewGroup)innerLinearLayout.getChildAt(i);
                    EditText gridtext=(EditText)rowaddbarview.getChildAt(j);
                    String grid_colum_text=gridtext.getText().toString();
                    // Every cell is wrapped in double quotes (a quote inside is doubled), commas
                    // go only between cells, and there is no header line.
                    fileWriter.append("\""+grid_colum_text.replace("\"","\"\"")+"\"");
                    // Commas go only between cells. Example: cells a and b"c in a row are written
                    // as "a","b""c" followed by a newline.
                    if(j!=column_count-1){
                        fileWriter.append(COMMA_DELIMITER);
                    }
                }
                fileWriter.append(NEW_LINE_SEPARATOR);
            }
            Log.e("CSV file success", "csv");
            Toast.makeText(getBaseContext(), "Saved to Downloads", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("Error in CsvFileWriter", "csv");
            Toast.makeText(getBaseContext(), "Error downloading", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            // The writer is flushed and closed on success and on failure alike; a close error is
            // only logged.
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    Log.e("Error while flush/close", "csv");
                    e.printStackTrace();
                }
            }
        }
    }
}
