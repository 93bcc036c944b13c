/*
 * Edits one saved checklist note. It loads the note's items from the database into a column of
 * rows and lets the user add, remove, check and edit items and pick a toolbar colour; the menu
 * copies, shares or deletes the note. Rows are built by initializeCheckboxLayout inside
 * updateMainLinearLayout, and one "Add new item" row is kept last, so every loop over items stops
 * one child short. On leaving, collectDatabaseData rereads the stored texts and updateCheckboxNote
 * compares them with the screen to update, insert, delete or skip rows in one transaction. Shared
 * fields such as cursorPos, children and initial_count tie the listeners together, and the
 * backPressed and deleting flags keep onStop from saving a second time.
 */
package com.cyvilio.notepad.notepad;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UpdateCheckboxActivity extends AppCompatActivity
{
    NotesDbHelper notesDbHelper;
    SQLiteDatabase sqLiteDatabase;
    /**
     * Each item is a child LinearLayout whose children are, in order, the CheckBox at 0, the
     * EditText at 1 and the delete ImageView at 2. The code reaches them by these indexes with
     * casts, so that order must not change. The "Add new item" row is the last child.
     */
    LinearLayout updateMainLinearLayout;
    LinearLayout linearLayout;
    LinearLayout linearLayoutAdd;
    /**
     * These params, like the view fields above, are overwritten each time a row is built.
     * Listeners capture their own row's views as final parameters, so they do not depend on these
     * fields afterwards.
     */
    LinearLayout.LayoutParams layoutParams,layoutCheck;
    TextView textView,textViewAdd,textViewDel,checknote_date;
    CheckBox checkBox;
    EditText editTextD,updateCheckboxTitle;
    ImageView imageView,imageViewAdd;
    LinearLayout.LayoutParams layoutParamsEdit,layoutParamsDel;
    ScrollView updateMainScrollView;
    String checkbox_note_id;
    String prev_checkbox_title,prev_color,prev_id,prev_date;
    /**
     * Hex colour chosen in the palette, written to the main table on save; the default matches the
     * palette's no-colour choice.
     */
    String color_picked = "#FFF5F5F5";
    /**
     * deleteIconSizeUpdate starts as 30 dp and is replaced by its pixel value in onCreate. The
     * other sizes are also set there through PXConverter, before any row is built.
     */
    int convertLayoutUpdate,deleteIconSizeUpdate = 30, convertEditUpdate, convertDelUpdate, convertDelPadUpdate;
    /**
     * changedCheckbox becomes "changed" on any checkbox click. Once set, it makes
     * updateCheckboxNote write even when the texts and title match the stored ones.
     */
    String changedEdittext = "no", changedCheckbox = "no";
    /**
     * Item texts as last read from the database, in cursor order; updateCheckboxNote compares the
     * screen's texts to these index by index.
     */
    ArrayList<String> initialArray;
    Cursor cursor;
    Toolbar toolbar,toolbar_date;
    /**
     * Number of stored items; updateCheckboxNote uses it to choose between updating, inserting and
     * deleting positions.
     */
    int initial_count;
    Context context = this;
    ClipboardManager clipboardManager;
    ClipData clipData;
    /**
     * Set to 1 after a menu delete so that onStop does not write the rows back.
     */
    int deleting = 0;
    String typeOfTable = "checkbox";
    int next_pos;
    /**
     * Child count last seen by the focus listener or after a row was built. A mismatch tells the
     * focus listener that the row at cursorPos may no longer exist.
     */
    int children,numList = 0;
    /**
     * Set to 1 once onBackPressed has saved, so onStop skips its own save.
     */
    int backPressed = 0 ;
    /**
     * Index of the focused row, the only row whose delete icon is visible and clickable. The
     * delete-icon and DEL-key handlers act on this index.
     */
    int cursorPos = 0;
    /**
     * Converts dp to pixels using densityDpi / 160 as the scale, rounded: 10 dp at 480 dpi gives
     * 10 * 3 = 30 px.
     */
    public int PXConverter(int dp){
        return Math.round(dp * (getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Makes an item field wrap long text over any number of lines, capitalise sentences and offer
     * the Next action, which the editor-action listener in setOnKeyEnterListeners handles.
     */
    private void setEditTextSetup(EditText editTextD){
        editTextD.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextD.setHorizontallyScrolling(false);
        editTextD.setMaxLines(Integer.MAX_VALUE);
        editTextD.setBackgroundResource(R.drawable.rounded_corners_checklist);
        int dp10 = PXConverter(10), dp5 = PXConverter(5);
        editTextD.setPadding(dp10,dp5,dp10,dp5);
        editTextD.isFocusableInTouchMode();
        editTextD.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // OR-ing in IME_FLAG_NO_EXTRACT_UI keeps the Next action set above and also stops the
        // keyboard's full-screen edit box.
        editTextD.setImeOptions(editTextD.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The 45 dp minimum height matches the 45 dp checkbox, so rows line up.
        editTextD.setMinHeight(PXConverter(45));
        addonfocuslistener(editTextD);
    }

    /**
     * Moves the visible delete icon to whichever row's field gains focus. Example: with items at 0
     * to 2 plus the add row, children is 4. Focusing row 1 after row 0 blanks and disables row 0's
     * icon, shows the cross on row 1 and sets cursorPos to 1.
     */
    private void addonfocuslistener(final EditText editTextD){

        editTextD.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // loc is the index of the row that owns this field.
                    int loc = updateMainLinearLayout.indexOfChild((ViewGroup)editTextD.getParent());
                    Log.e("position cursor","now "+cursorPos +" new "+loc);
                    // An unchanged count means the row at cursorPos still exists, so its icon can
                    // be cleared. Otherwise the count has changed since children was recorded, for
                    // example after a removal, so the old index may be invalid. In that case only
                    // the new row is updated and children is resynced.
                    if (updateMainLinearLayout.getChildCount() == children){
                        ImageView img = (ImageView)((ViewGroup)updateMainLinearLayout.getChildAt(cursorPos)).getChildAt(2);
                        img.setImageResource(0);
                        img.setClickable(false);
                        ImageView img1 = (ImageView)((ViewGroup)updateMainLinearLayout.getChildAt(loc)).getChildAt(2);
                        img1.setImageResource(R.drawable.xmark);
                        img1.setClickable(true);
                        cursorPos = loc;
                    }
                    else{
                        ImageView img1 = (ImageView)((ViewGroup)updateMainLinearLayout.getChildAt(loc)).getChildAt(2);
                        img1.setImageResource(R.drawable.xmark);
                        img1.setClickable(true);
                        cursorPos = loc;
                        children = updateMainLinearLayout.getChildCount();
                    }
                    Log.e("pos"," "+loc);
                }
            }
        });
    }

    /**
     * Wires one row's listeners. The row's index is looked up from linearLayout on each event
     * rather than stored, because inserts and removals shift indexes.
     */
    private void setOnKeyEnterListeners(final CheckBox checkBox, final EditText editTextD, final LinearLayout linearLayout){
        editTextD.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean stat = false;
                // Next or Done inserts an empty, unchecked row just below this one and moves focus
                // there. Example: Next on row 2 passes 2, and the new row lands at index 3.
                // Returning true stops the default focus move.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    int position = updateMainLinearLayout.indexOfChild(linearLayout);
                    Log.e("pos =", " " + position);
                    initializeCheckboxLayout("", "no", position);
                    // The new row's field is child 1 of the row at position + 1.
                    EditText editText = (EditText) ((ViewGroup) updateMainLinearLayout.getChildAt(position + 1)).getChildAt(1);
                    editText.requestFocus();
                    stat = true;
                }
                return stat;
            }
        });

        editTextD.setOnKeyListener(new View.OnKeyListener() {
            ViewGroup view;
            String text;
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Set on every key event, up or down, before the action is checked.
                changedEdittext = "changed";
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            int position = updateMainLinearLayout.indexOfChild(linearLayout);
                            view = (ViewGroup)updateMainLinearLayout.getChildAt(position);
                            text = ((EditText) view.getChildAt(1)).getText().toString();
                            // Only an empty field reacts to DEL by removing its row; text that is
                            // not empty is left to normal DEL handling. The branches test
                            // cursorPos, which the focus listener set to this row.
                            if (text.equals("")){
                                // A row below the first is removed, and focus goes to the row
                                // above with the caret at its end.
                                if ( cursorPos != 0) {
                                    updateMainLinearLayout.removeViewAt(position);
                                    EditText editText = (EditText) ((ViewGroup) updateMainLinearLayout.getChildAt(position-1)).getChildAt(1);
                                    editText.requestFocus();
                                    editText.setSelection(editText.getText().length());
                                }
                                else if (cursorPos == 0 && updateMainLinearLayout.getChildCount() != 2){
                                    updateMainLinearLayout.removeViewAt(position);
                                    EditText editText = (EditText) ((ViewGroup) updateMainLinearLayout.getChildAt(position)).getChildAt(1);
                                    editText.requestFocus();
                                    editText.setSelection(editText.getText().length());
                                }
                            }
                            break;
                    }
                }
                // Returning false lets the EditText still process the key.
                return false;
            }
        });

        // Records that a check state changed and toggles strike-through and grey text on this
        // row's field. The same style is applied when a checked row is loaded.
        checkBox.setOnClickListener(new View.OnClickListener() {
            int position;
            EditText editText;
            @Override
            public void onClick(View view) {
                changedCheckbox = "changed";
                Log.e("changedCheck =", " changed");
                position = updateMainLinearLayout.indexOfChild(linearLayout);
                editText = (EditText) ((ViewGroup) updateMainLinearLayout.getChildAt(position)).getChildAt(1);
                if (checkBox.isChecked()){
                    editText.setPaintFlags(editText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    editText.setTextColor(Color.parseColor("#968c8c8c"));
                }
                else if (!checkBox.isChecked()){
                    editText.setPaintFlags(editText.getPaintFlags() &  ~Paint.STRIKE_THRU_TEXT_FLAG);
                    editText.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
    }

    /**
     * Builds one item row and inserts it at index previous + 1, so previous is the index of the
     * row it follows; -1 places it first. That index must not exceed the current child count. The
     * delete icon starts blank and unclickable until the focus listener shows it, and children is
     * refreshed after the insert.
     */
    private void initializeCheckboxLayout(String editTextVar, String checkboxVar, int previous){
        linearLayout = new LinearLayout(this);
        checkBox = new CheckBox(this);
        editTextD = new EditText(this);
        imageView = new ImageView(this);
        next_pos = previous + 1;

        layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, convertLayoutUpdate, 0, convertLayoutUpdate);
        // Width 0 with weight 1 lets the field take all the width left between the checkbox and
        // the delete icon.
        layoutParamsEdit = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT );
        layoutParamsDel=new LinearLayout.LayoutParams(deleteIconSizeUpdate,deleteIconSizeUpdate);
        layoutParamsDel.setMargins(convertDelUpdate, convertDelUpdate, convertDelUpdate, convertDelUpdate);
        linearLayout.setLayoutParams(layoutParams);
        layoutParamsEdit.setMargins(convertEditUpdate,0,0,0);

        layoutParamsEdit.weight = 1.0f;
        layoutParamsEdit.gravity = Gravity.CENTER_VERTICAL;
        editTextD.setLayoutParams(layoutParamsEdit);
        imageView.setLayoutParams(layoutParamsDel);
        imageView.setPadding(convertDelPadUpdate,convertDelPadUpdate,convertDelPadUpdate,convertDelPadUpdate);
        imageView.setImageResource(0);
        // The icon acts on cursorPos rather than on its own row; the two match because only the
        // focused row's icon is clickable. Removal follows the DEL-key rules.
        imageView.setOnClickListener(new View.OnClickListener() {
            EditText editText;
            @Override
            public void onClick(View v) {
                if (cursorPos !=0) {
                    updateMainLinearLayout.removeViewAt(cursorPos);
                    editText = (EditText) ((ViewGroup) updateMainLinearLayout.getChildAt(cursorPos - 1)).getChildAt(1);
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                }
                else if (cursorPos == 0 && updateMainLinearLayout.getChildCount() != 2){
                    updateMainLinearLayout.removeViewAt(cursorPos);
                    editText = (EditText) ((ViewGroup) updateMainLinearLayout.getChildAt(cursorPos)).getChildAt(1);
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                }
                else if (cursorPos == 0){
                    editText = (EditText) ((ViewGroup) updateMainLinearLayout.getChildAt(cursorPos)).getChildAt(1);
                    editText.setText("");
                }
            }
        });
        imageView.setClickable(false);
        setOnKeyEnterListeners(checkBox,editTextD,linearLayout);

        setEditTextSetup(editTextD);

        editTextD.setText(editTextVar);

        // The checkbox is 45 dp square. Its button drawable is made transparent, and its look
        // comes from the background drawable.
        layoutCheck=new LinearLayout.LayoutParams(PXConverter(45), PXConverter(45));
        layoutCheck.setMargins(PXConverter(2),0,PXConverter(2),0);
        checkBox.setLayoutParams(layoutCheck);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        checkBox.setButtonDrawable(android.R.color.transparent);
        checkBox.setBackgroundResource(R.drawable.checkbox_style);

        // The stored flag "yes" means checked; any other value leaves the box unchecked.
        if (checkboxVar.equals("yes")) {
            checkBox.setChecked(true);
            editTextD.setPaintFlags(editTextD.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            editTextD.setTextColor(Color.parseColor("#968c8c8c"));
        }
        linearLayout.addView(checkBox);
        linearLayout.addView(editTextD);
        linearLayout.addView(imageView);
        // The add row stays last as long as next_pos is at most its index.
        updateMainLinearLayout.addView(linearLayout, next_pos);
        Log.e(editTextVar+", "+ checkboxVar, next_pos +",,,");
        children = updateMainLinearLayout.getChildCount();
        Log.e("children ", " "+children);

    }

    /**
     * Loads the note's items at startup, before the add row is appended. Each cursor row gives the
     * text, a "yes"/"no" flag and a 1-based position. pos - 2 is passed so that the row lands at
     * index pos - 1: positions 1, 2 and 3 go to indexes 0, 1 and 2. Rows must arrive so that each
     * index is within the current child count.
     */
    private void setCheckboxTexts(){
        initialArray = new ArrayList<>();
        notesDbHelper = new NotesDbHelper(context);
        sqLiteDatabase = notesDbHelper.getReadableDatabase();
        // Items are looked up by both note id and title, which is why prev_checkbox_title must
        // follow the last saved title.
        cursor = notesDbHelper.getTextFromCheckTable(checkbox_note_id,prev_checkbox_title,sqLiteDatabase);
        if (cursor.moveToFirst()) {
            do {
                String text = cursor.getString(0);
                String check = cursor.getString(1);
                int pos = cursor.getInt(2);
                pos  = pos-2;
                initializeCheckboxLayout(text,check,pos);
                numList++;
                Log.e("initialarray", "" + text);
                initialArray.add(text);
            } while (cursor.moveToNext());
        }
        // With no add row yet, the child count equals the number of items loaded.
        initial_count = updateMainLinearLayout.getChildCount();
        Log.e("initial count", "" + initial_count);
        cursor.close();
        notesDbHelper.close();


    }

    /**
     * Rereads the stored item texts just before each save. updateCheckboxNote then compares
     * against what the database holds now, including any earlier save by onStop, rather than what
     * was loaded at start.
     */
    private void collectDatabaseData(){
        initialArray = new ArrayList<>();
        notesDbHelper = new NotesDbHelper(context);
        sqLiteDatabase = notesDbHelper.getReadableDatabase();
        Log.e("id", "checked   " + checkbox_note_id);
        cursor = notesDbHelper.getTextFromCheckTable(checkbox_note_id,prev_checkbox_title,sqLiteDatabase);
        Log.e(cursor.getCount() +" count", "inside");
        if (cursor.moveToFirst()) {
            do {
                String text = cursor.getString(0);
                Log.e("initialarray", "" + text);
                initialArray.add(text);
            } while (cursor.moveToNext());
        }
        // An empty stored list counts as no rows, so rows on screen are inserted, not updated.
        initial_count = initialArray.size();
        Log.e("initial count", "" + initial_count);
        cursor.close();
        notesDbHelper.close();
    }

    /**
     * Shows the palette dialog. Each button stores its colour in color_picked, paints the toolbar
     * with it and closes the dialog. The choice reaches the database on the next save, where the
     * toolbar's colour is compared with prev_color.
     */
    private void colorAlertDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View promptView = layoutInflater.inflate(R.layout.color_picker, null);
        final Button mint = (Button) promptView.findViewById(R.id.mint);
        final Button green = (Button) promptView.findViewById(R.id.green);
        final Button purple = (Button) promptView.findViewById(R.id.purple);
        final Button pink = (Button) promptView.findViewById(R.id.pink);
        final Button yellow = (Button) promptView.findViewById(R.id.yellow);
        final Button peach = (Button) promptView.findViewById(R.id.peach);
        final Button blue = (Button) promptView.findViewById(R.id.blue);
        final Button noColor = (Button) promptView.findViewById(R.id.noColor);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick a color");
        builder.setView(promptView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        mint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#ABEFE5";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#c3ffa7";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        purple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#DECDF9";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        pink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#FFBDEF";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#FFFA94";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        peach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#FFC7AE";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#a7e3ff";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });
        noColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#FFF5F5F5";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });
    }

    /**
     * Writes the screen to the database. A val of 1, passed by onBackPressed, also allows deleting
     * a note left with one empty item and no title; onStop passes 0 and never deletes. All writes
     * share one transaction.
     */
    private void updateCheckboxNote(int val){
        notesDbHelper = new NotesDbHelper(context);
        sqLiteDatabase = notesDbHelper.getWritableDatabase();
        String title= updateCheckboxTitle.getText().toString();
        // The date is the current time in the default locale's date-time format and goes into
        // every main-table update.
        DateFormat df = DateFormat.getDateTimeInstance();
        String date = df.format(new Date());
        int check_changed = 0;
        int posList = 0;
        // The last child is the add row, so count is the number of items.
        int count = updateMainLinearLayout.getChildCount();
        count = count-1;
        ArrayList<String> updateArrayList = new ArrayList<>();
        ArrayList<String> checkboxArray = new ArrayList<>();

        for (int i = posList; i < count; i++) {
            ViewGroup view = (ViewGroup) updateMainLinearLayout.getChildAt(i);
            EditText checkText = (EditText) (view).getChildAt(1);
            String data = checkText.getText().toString();
            updateArrayList.add(data);
            CheckBox checkBox = (CheckBox) (view).getChildAt(0);
            String checkString;
            if (checkBox.isChecked()){
                checkString = "yes";
            }
            else{
                checkString = "no";
            }
            checkboxArray.add(checkString);
        }

        // Texts are compared position by position only when the item counts match; with different
        // counts, a write happens anyway.
        if (initial_count == count) {
            for (int i = 0; i < updateArrayList.size(); i++) {
                if (!updateArrayList.get(i).equals(initialArray.get(i))) {
                    check_changed = 1;
                }
            }
        }

        sqLiteDatabase.beginTransaction();
        try{
            //check for: text removed, no text, title
            if (count == 1 && updateArrayList.get(0).equals("") && title.equals("") && val == 1) {
                Log.e("delete everything", "k" + updateArrayList.get(0));
                notesDbHelper.deleteInfoFromCheckTable(sqLiteDatabase,checkbox_note_id);
                notesDbHelper.deleteInfoFromMainTable(sqLiteDatabase,checkbox_note_id);
            }

            //check for: no text change, no title change, and no checkboxes selected
            else if (initial_count == count && title.equals(prev_checkbox_title) && changedCheckbox.equals("no") && check_changed == 0) {
                Log.e("its the same", "checkbox");
            }

            //check for: same count, but changed
            else if (initial_count == count) {
                notesDbHelper.updateInfoInMainTable(sqLiteDatabase,checkbox_note_id,title, "Check list",typeOfTable,date,color_picked);
                for (int i = 0; i < count; i++) {
                    notesDbHelper.updateInfoInCheckTable(checkbox_note_id,title, updateArrayList.get(i), i+1,checkboxArray.get(i),sqLiteDatabase);
                }
                Log.e("same count,diff text", "checkbox");
                prev_checkbox_title = title;

            }

            else if (initial_count < count) {
                notesDbHelper.updateInfoInMainTable(sqLiteDatabase,checkbox_note_id,title, "Check list",typeOfTable,date,color_picked);
                for (int i = 0; i < initial_count ; i++) {
                    notesDbHelper.updateInfoInCheckTable(checkbox_note_id,title, updateArrayList.get(i), i+1,checkboxArray.get(i),sqLiteDatabase);
                    Log.e("update till initial", "checkbox" + updateArrayList.get(i) + ", " + checkboxArray.get(i) + " ,"+ (i+1));
                }
                for (int i = initial_count; i < count; i++) {
                    notesDbHelper.addInfoCheckedTable(Integer.parseInt(checkbox_note_id), title,checkboxArray.get(i), updateArrayList.get(i), i+1,sqLiteDatabase);
                    Log.e("initial to new count", "checkbox" + updateArrayList.get(i)+ ", " + checkboxArray.get(i)+ ", "+(i+1));
                }

            }

            else if (initial_count > count) {
                notesDbHelper.updateInfoInMainTable(sqLiteDatabase,checkbox_note_id,title, "Check list",typeOfTable,date,color_picked);
                for (int i = 0; i < count; i++) {
                    notesDbHelper.updateInfoInCheckTable(checkbox_note_id,title, updateArrayList.get(i), i+1,checkboxArray.get(i),sqLiteDatabase);
                    Log.e("update till count", "checkbox" + updateArrayList.get(i)+ ", " + checkboxArray.get(i));
                }
                for (int i = count; i < initial_count; i++) {
                    notesDbHelper.deletePosFromCheckTable(sqLiteDatabase,Integer.toString(i+1),checkbox_note_id);
                    Log.e("delete the rest", "checkbox" + (i+1));
                }
            }
            // When the toolbar colour differs from the last saved colour, the main row is written
            // again with color_picked. That call sits inside the log line but runs whenever this
            // branch is entered. prev_color then moves forward so the next save does not repeat
            // it.
            ColorDrawable drawable = (ColorDrawable) toolbar.getBackground();
            int color = drawable.getColor();
            if (color != Color.parseColor(prev_color)){
                Log.e(" now color "+drawable.getColor() ,"prev color "+Color.parseColor(prev_color));
                Log.e("are we in here","hre");
                Log.e("color update worked?"," "+notesDbHelper.updateInfoInMainTable(sqLiteDatabase,checkbox_note_id,title, "Check list",typeOfTable,date,color_picked)+" color is "+String.format("#%06X", (0xFFFFFF & color)) +" "+color_picked);
                prev_color = color_picked;
            }
            // Success is marked only after every write. endTransaction in finally then commits, or
            // rolls back all writes if anything threw.
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }

        // Later reads look items up by this title.
        prev_checkbox_title = title;
        notesDbHelper.close();}

    /**
     * Saves with val 1 before the activity finishes, then sets backPressed so the onStop that
     * follows does not save again. The zero transition removes the exit animation.
     */
    @Override
    public void onBackPressed() {
        collectDatabaseData();
        updateCheckboxNote(1);
        backPressed = 1;
        super.onBackPressed();
        overridePendingTransition(0, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_checkbox);
        toolbar = (Toolbar) findViewById(R.id.toolbar_notes);
        toolbar_date = (Toolbar)findViewById(R.id.toolbar_date);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        updateCheckboxTitle = (EditText) toolbar.findViewById(R.id.title);
        updateMainScrollView = (ScrollView)findViewById(R.id.updateMainScrollView);
        updateMainLinearLayout = (LinearLayout)findViewById(R.id.updateMainLinearLayout);
        checknote_date = (TextView)toolbar_date.findViewById(R.id.date_on_toolbar);
        // Sizes are converted before setCheckboxTexts builds rows, because
        // initializeCheckboxLayout reads them.
        convertLayoutUpdate = PXConverter(5);
        deleteIconSizeUpdate=PXConverter(deleteIconSizeUpdate);
        convertDelUpdate=PXConverter(10);
        convertEditUpdate=PXConverter(10);
        convertDelPadUpdate = PXConverter(6);
        Bundle bundle = getIntent().getExtras();

        // The extras carry the title, id, date and colour as strings, and the colour must be
        // accepted by Color.parseColor. prev_color keeps the stored colour for the comparison in
        // updateCheckboxNote.
        if (bundle!=null) {
            prev_checkbox_title = bundle.getString("title");
            prev_id = bundle.getString("id");
            prev_date = bundle.getString("date");
            prev_color = bundle.getString("color");
            color_picked = prev_color;
            toolbar.setBackgroundColor(Color.parseColor(prev_color));

            checkbox_note_id = prev_id;

            // Rows are built here, before the add row below is appended, so the add row ends up
            // last.
            setCheckboxTexts();

            updateCheckboxTitle.setText(prev_checkbox_title);
            checknote_date.setText(prev_date);
        }

        // Next or Done in the title moves focus to the first item, with the caret at its end.
        updateCheckboxTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean stat = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    ViewGroup view;
                    // With no items child 0 is the add row, so an empty row is added to take the
                    // focus.
                    if (updateMainLinearLayout.getChildCount() == 1) linearLayoutAdd.performClick();
                    view = (ViewGroup)updateMainLinearLayout.getChildAt(0);
                    EditText editText = (EditText) view.getChildAt(1);
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                    stat = true;
                }
                return stat;
            }
        });

        // Builds the add row from a plus icon, the "Add new item" label and a blank image sized
        // like a delete icon, so it lines up with the items.
        linearLayoutAdd = new LinearLayout(this);
        textView = new TextView(this);
        imageView = new ImageView(this);
        imageViewAdd = new ImageView(this);
        layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, convertLayoutUpdate, 0, convertLayoutUpdate);
        layoutParamsDel=new LinearLayout.LayoutParams(deleteIconSizeUpdate,deleteIconSizeUpdate);
        layoutParamsDel.setMargins(convertDelUpdate, convertDelUpdate, convertDelUpdate, convertDelUpdate);
        layoutParamsEdit = new LinearLayout.LayoutParams(0, PXConverter(45));
        layoutParamsEdit .setMargins(convertEditUpdate,0,0,0);
        layoutParamsEdit .weight = 1.0f;
        layoutParamsEdit .gravity = Gravity.CENTER_VERTICAL;
        linearLayoutAdd.setLayoutParams(layoutParams);
        textView .setLayoutParams(layoutParamsEdit );
        textView.setText("Add new item");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(convertEditUpdate, 0,0,0);
        textView.setBackgroundResource(R.drawable.rounded_corners_checklist);
        layoutParamsEdit = new LinearLayout.LayoutParams(PXConverter(45), PXConverter(45));
        layoutParamsEdit.setMargins(PXConverter(2),0,0,0);
        layoutParamsEdit.gravity = Gravity.CENTER_VERTICAL;
        imageViewAdd.setLayoutParams(layoutParamsEdit);
        imageViewAdd.setImageResource(R.drawable.additem);
        imageView.setLayoutParams(layoutParamsDel);
        imageView.setPadding(convertDelPadUpdate,convertDelPadUpdate,convertDelPadUpdate,convertDelPadUpdate);
        imageView.setImageResource(0);
        linearLayoutAdd.addView(imageViewAdd);
        linearLayoutAdd.addView(textView);
        linearLayoutAdd.addView(imageView);
        updateMainLinearLayout.addView(linearLayoutAdd);
        linearLayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last item sits at childCount - 2, so the new row goes just before the add
                // row. Example: 3 items plus the add row give 4 children and position 2, and the
                // new row lands at index 3. With no items, position -1 puts it at 0.
                int position = updateMainLinearLayout.getChildCount()-2;
                Log.e("count", " " + position);
                initializeCheckboxLayout("","no",position);
                EditText editText;
                editText = (EditText) ((ViewGroup) updateMainLinearLayout.getChildAt(position+1)).getChildAt(1);
                editText.requestFocus();
            }
        });

        // After recreation, the title and id saved in onSaveInstanceState replace the values from
        // the extras.
        if (savedInstanceState != null){
            Log.e("already created", "oncreate");
            prev_checkbox_title = savedInstanceState.getString("note_title");
            checkbox_note_id = savedInstanceState.getString("note_id");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_notes, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Deletes the note's items and main row, then sets deleting so that onStop skips its save.
        // That save would find no stored items and could write the on-screen items back.
        if (id == R.id.action_delete) {
            notesDbHelper = new NotesDbHelper(context);
            sqLiteDatabase = notesDbHelper.getWritableDatabase();
            notesDbHelper.deleteInfoFromCheckTable(sqLiteDatabase,checkbox_note_id);
            notesDbHelper.deleteInfoFromMainTable(sqLiteDatabase,checkbox_note_id);
            notesDbHelper.close();
            deleting = 1;
            finish();
            Log.e("delete", "clicked");
        }

        else if (id == R.id.action_save) {
            onBackPressed();
            Log.e("save", "clicked");
        }

        else if (id == R.id.action_color){
            colorAlertDialog();
        }

        else if(id == R.id.action_copy) {
            String copiedText = "";
            clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            for(int i = 0;i<updateMainLinearLayout.getChildCount()-1; i++) {
                ViewGroup view = (ViewGroup) updateMainLinearLayout.getChildAt(i);
                EditText checkText = (EditText) (view).getChildAt(1);
                String data = checkText.getText().toString();
                CheckBox checkBox = (CheckBox) (view).getChildAt(0);
                String checkString;
                if (checkBox.isChecked()){
                    checkString = "[x] " + data + System.getProperty("line.separator");
                }
                else{
                    checkString = "[ ] " + data + System.getProperty("line.separator");
                }
                copiedText = copiedText.concat(checkString);
            }
            clipData = ClipData.newPlainText("text",copiedText);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getBaseContext(),"Copied to Clipboard",Toast.LENGTH_LONG).show();
        }

        else if(id == R.id.action_share) {
            String copiedText = "";
            for(int i = 0;i<updateMainLinearLayout.getChildCount()-1; i++) {
                ViewGroup view = (ViewGroup) updateMainLinearLayout.getChildAt(i);
                EditText checkText = (EditText) (view).getChildAt(1);
                String data = checkText.getText().toString();
                CheckBox checkBox = (CheckBox) (view).getChildAt(0);
                String checkString;
                if (checkBox.isChecked()){
                    checkString = "[x] " + data + System.getProperty("line.separator");
                }
                else{
                    checkString = "[ ] " + data + System.getProperty("line.separator");
                }
                copiedText = copiedText.concat(checkString);
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, copiedText);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }


        // Every item, handled or not, is reported as consumed.
        return true;
    }


    /**
     * Discards the rows built in onCreate and rebuilds them from the saved state. It then appends
     * a fresh add row, since removeAllViews dropped that row too.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        updateMainLinearLayout.removeAllViews();
        Bundle bundle = savedInstanceState.getBundle("checkBundle");
        // Item texts sit in the top-level state under the keys "0", "1" and so on, and their check
        // flags sit under the same keys in checkBundle.
        int count = Integer.parseInt(savedInstanceState.getString("count"));
        toolbar.setBackgroundColor(Integer.parseInt(savedInstanceState.getString("toolbar_color")));
        // The saved ARGB int is reformatted as #RRGGBB without alpha: -657931 (0xFFF5F5F5) becomes
        // "#F5F5F5".
        color_picked = String.format("#%06X", 0xFFFFFF & Integer.parseInt(savedInstanceState.getString("toolbar_color")));

        for (int i = 0; i < count; i++) {
            String checkVal = bundle.getString(Integer.toString(i));
            // Passing i - 1 puts row i at index i, so rows are appended in saved order.
            initializeCheckboxLayout(savedInstanceState.getString(Integer.toString(i)),checkVal,i-1);
        }

        linearLayoutAdd = new LinearLayout(this);
        textView = new TextView(this);
        imageView = new ImageView(this);
        imageViewAdd = new ImageView(this);
        layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, convertLayoutUpdate, 0, convertLayoutUpdate);
        layoutParamsDel=new LinearLayout.LayoutParams(deleteIconSizeUpdate,deleteIconSizeUpdate);
        layoutParamsDel.setMargins(convertDelUpdate, convertDelUpdate, convertDelUpdate, convertDelUpdate);
        layoutParamsEdit = new LinearLayout.LayoutParams(0, PXConverter(45));
        layoutParamsEdit .setMargins(convertEditUpdate,0,0,0);
        layoutParamsEdit .weight = 1.0f;
        layoutParamsEdit .gravity = Gravity.CENTER_VERTICAL;
        linearLayoutAdd.setLayoutParams(layoutParams);
        textView .setLayoutParams(layoutParamsEdit );
        textView.setText("Add new item");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(PXConverter(10), 0,PXConverter(10),0);
        textView.setBackgroundResource(R.drawable.rounded_corners_checklist);
        layoutParamsEdit = new LinearLayout.LayoutParams(PXConverter(45), PXConverter(45));
        layoutParamsEdit.setMargins(PXConverter(2),0,0,0);
        layoutParamsEdit.gravity = Gravity.CENTER_VERTICAL;
        imageViewAdd.setLayoutParams(layoutParamsEdit);
        imageViewAdd.setImageResource(R.drawable.additem);
        imageView.setLayoutParams(layoutParamsDel);
        imageView.setPadding(convertDelPadUpdate,convertDelPadUpdate,convertDelPadUpdate,convertDelPadUpdate);
        imageView.setImageResource(0);
        linearLayoutAdd.addView(imageViewAdd);
        linearLayoutAdd.addView(textView);
        linearLayoutAdd.addView(imageView);
        updateMainLinearLayout.addView(linearLayoutAdd);
        linearLayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = updateMainLinearLayout.getChildCount()-2;
                Log.e("count", " " + position);
                initializeCheckboxLayout("","no",position);
                EditText editText;
                editText = (EditText) ((ViewGroup) updateMainLinearLayout.getChildAt(position+1)).getChildAt(1);
                editText.requestFocus();
            }
        });
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Stores each item's text and "yes"/"no" flag under its index, along with the item count
     * without the add row, the note id, the title and the toolbar's ARGB colour as a decimal
     * string. onCreate reads back the title and id; onRestoreInstanceState reads the rest.
     */
    @Override
    protected void onSaveInstanceState (Bundle outState) {
        Bundle bundle = new Bundle();
        Bundle checkBundle = new Bundle();
        int count;
        count = updateMainLinearLayout.getChildCount();
        for (int i = 0;i < count-1; i++) {
            ViewGroup view = (ViewGroup) updateMainLinearLayout.getChildAt(i);
            String data = ((EditText) ((LinearLayout) view).getChildAt(1)).getText().toString();
            bundle.putString(Integer.toString(i), data);

            if (((CheckBox)((LinearLayout) view).getChildAt(0)).isChecked()){
                checkBundle.putString(Integer.toString(i),"yes");
            }
            else if (!((CheckBox)((LinearLayout) view).getChildAt(0)).isChecked()){
                checkBundle.putString(Integer.toString(i),"no");
            }
            Log.e(data + "", i + "");
        }
        bundle.putString("note_id", checkbox_note_id);
        bundle.putString("count", Integer.toString(count-1));
        bundle.putString("note_title", updateCheckboxTitle.getText().toString());
        outState.putBundle("checkBundle",checkBundle);
        outState.putString("toolbar_color", Integer.toString(((ColorDrawable) toolbar.getBackground()).getColor()));
        // putAll copies the index keys, count, id and title into the top level of outState, where
        // the restore code reads them.
        outState.putAll(bundle);
        super.onSaveInstanceState(outState);
    }

    /**
     * Saves with val 0 when the activity stops without a back press or delete, so an empty note is
     * kept rather than deleted.
     */
    @Override
    protected void onStop(){
        if (backPressed == 0 && deleting == 0){
            collectDatabaseData();
            updateCheckboxNote(0);
        }
        super.onStop();
    }
}
