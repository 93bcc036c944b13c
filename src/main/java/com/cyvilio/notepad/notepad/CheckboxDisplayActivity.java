/*
 * Edits one checklist note as a vertical stack of rows inside mainLinearLayout, each row a
 * LinearLayout holding a CheckBox at index 0, an EditText at index 1 and a delete ImageView at
 * index 2, with an "Add new item" row kept as the last child. onCreate builds one empty row plus
 * the add row and, on a fresh start, inserts the note's main-table record through NotesDbHelper to
 * get checked_table_id. To save, collectDatabaseData loads the stored item texts, then
 * updateCheckboxNote compares them with the rows on screen and updates, inserts or deletes
 * check-table rows by 1-based position inside one transaction. This runs on back or the save menu,
 * and in onStop when neither back nor delete was used. The shared cursorPos and children fields,
 * kept by the focus listener, decide which row shows the delete icon and which row the delete
 * actions remove, while rotation saves each row's text and tick in the instance-state Bundle and
 * rebuilds the rows in onRestoreInstanceState.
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

public class CheckboxDisplayActivity extends AppCompatActivity {
    NotesDbHelper notesDbHelper;
    SQLiteDatabase sqLiteDatabase;
    Cursor cursor;
    EditText checkBoxTitle, editText, editTextD;
    ImageView imageView, imageViewAdd;
    TextView textView, textViewAdd;
    /**
     * Hex color strings: color_picked is what the next save writes, and prev_color is the color
     * last saved. updateCheckboxNote writes the color only when the toolbar color differs from
     * prev_color. Both start equal, so an untouched note causes no color write.
     */
    String color_picked = "#FFF5F5F5", prev_color = "#FFF5F5F5";
    /**
     * Set to 1 by onBackPressed and the delete menu so that onStop, which runs after finish,
     * neither saves a second time nor writes a deleted note back.
     */
    int backPressed = 0, deleting = 0;
    Toolbar toolbar;
    /**
     * Given in dp here and overwritten in onCreate with its pixel value from PXConverter; every
     * later use expects pixels.
     */
    int deleteIconSize = 30;
    /**
     * Primary key of this note in the main table. addCheckNote sets it on a fresh start, and
     * onCreate parses it from the saved Bundle after recreation; every database call in this class
     * is keyed by it.
     */
    int checked_table_id;
    LinearLayout mainLinearLayout, linearLayout, linearLayoutAdd;
    ClipData clipData;
    ClipboardManager clipboardManager;
    /**
     * typeOfTable is stored with the note's main record. prev_check_title is the title last
     * written: collectDatabaseData uses it as a lookup key, and updateCheckboxNote compares it
     * with the current title to detect a rename.
     */
    String typeOfTable = "checkbox", prev_check_title;
    ScrollView scrollView;
    CheckBox checkBox;
    /**
     * Index at which the row being built is inserted into mainLinearLayout.
     */
    int nextPos;
    Context context = this;
    /**
     * Becomes "changed" on any checkbox click. The text comparison in updateCheckboxNote ignores
     * ticks, so this flag alone makes a tick-only edit get rewritten.
     */
    String changedCheckbox = "no";
    /**
     * Item texts read from the check table by collectDatabaseData, in cursor order, and compared
     * index by index with the texts on screen.
     */
    ArrayList<String> initialArray;
    LinearLayout.LayoutParams layoutParams, layoutParamsDel, layoutParamsEdit,layoutCheck;
    /**
     * Pixel sizes computed once in onCreate from dp values and reused by every row builder.
     */
    int convertLayout, convertDel, convertEdit, convertDelPad;
    /**
     * cursorPos is the mainLinearLayout index of the row whose EditText last gained focus.
     * initial_count is the number of stored items and is never below 1.
     */
    int cursorPos = 0, initial_count;
    /**
     * Child count of mainLinearLayout as last recorded. The focus listener compares it with the
     * live count to tell whether cursorPos still points at the row it was set for.
     */
    int children=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkbox_display);

        toolbar = findViewById(R.id.toolbar_notes);
        setSupportActionBar(toolbar);
        // Clears the action bar's own title so only the EditText title placed inside the toolbar
        // shows.
        getSupportActionBar().setTitle(null);
        checkBoxTitle = toolbar.findViewById(R.id.title);
        scrollView = findViewById(R.id.mainScrollView);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);

        // Done or Next on the title moves focus to the first item row's EditText and puts the
        // cursor at the end of its text.
        checkBoxTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    ViewGroup editTextFocus = (ViewGroup) mainLinearLayout.getChildAt(0);
                    EditText editTextFocusCh = (EditText) editTextFocus.getChildAt(1);
                    editTextFocusCh.requestFocus();
                    editTextFocusCh.setSelection(editTextFocusCh.getText().length());
                    handled = true;
                }
                return handled;
            }
        });

        // Builds the first, empty item row. These field references are reused and repointed each
        // time a row is built, so after any builder runs they refer to the newest row.
        linearLayout = new LinearLayout(this);
        checkBox = new CheckBox(this);
        editTextD = new EditText(this);
        imageView = new ImageView(this);
        // Converts the dp sizes once. For example, at densityDpi 320 a 5 dp margin becomes 10 px
        // and the 30 dp icon becomes 60 px.
        convertLayout = PXConverter(5);
        deleteIconSize = PXConverter(deleteIconSize);
        convertDel = PXConverter(10);
        convertEdit = PXConverter(10);
        convertDelPad = PXConverter(6);

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, convertLayout, 0, convertLayout);

        layoutParamsDel = new LinearLayout.LayoutParams(deleteIconSize, deleteIconSize);
        layoutParamsDel.setMargins(convertDel, convertDel, convertDel, convertDel);
        // Width 0 with weight 1 lets the EditText take all the horizontal space left after the
        // checkbox and the delete icon.
        layoutParamsEdit = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsEdit.setMargins(convertEdit, 0, 0, 0);
        layoutParamsEdit.weight = 1;
        layoutParamsEdit.gravity = Gravity.CENTER_VERTICAL;

        linearLayout.setLayoutParams(layoutParams);
        editTextD.setLayoutParams(layoutParamsEdit);

        imageView.setLayoutParams(layoutParamsDel);
        imageView.setPadding(convertDelPad, convertDelPad, convertDelPad, convertDelPad);
        // Unlike rows made by addNewLayout, the first row starts with its delete icon shown, which
        // matches cursorPos starting at 0.
        imageView.setImageResource(R.drawable.xmark);

        // The icon removes the row at cursorPos rather than looking up its own row. The focus
        // listener keeps only the focused row's icon visible and clickable, so the two normally
        // coincide.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row below the first: remove it and put the cursor at the end of the row above.
                if (cursorPos != 0) {
                    mainLinearLayout.removeViewAt(cursorPos);

                    LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(cursorPos - 1);
                    EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                    editTextFocus.requestFocus();
                    editTextFocus.setSelection(editTextFocus.getText().length());
                } else if (cursorPos == 0 && mainLinearLayout.getChildCount() != 2) {
                    mainLinearLayout.removeViewAt(cursorPos);

                    LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(cursorPos);
                    EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                    editTextFocus.requestFocus();
                    editTextFocus.setSelection(editTextFocus.getText().length());
                } else if (cursorPos == 0) {
                    LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(cursorPos);
                    EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                    editTextFocus.setText("");
                }
            }
        });

        setOnKeyEnterListeners(checkBox, editTextD, linearLayout);
        setEditTextSetup(editTextD);
        // A 45 dp square checkbox. The default button drawable is made transparent, and the
        // checkbox_style background draws the ticked and unticked looks.
        layoutCheck = new LinearLayout.LayoutParams(
                PXConverter(45),
                PXConverter(45));
        layoutCheck.setMargins(PXConverter(2), 0, PXConverter(2), 0);

        checkBox.setLayoutParams(layoutCheck);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        checkBox.setButtonDrawable(android.R.color.transparent);
        checkBox.setBackgroundResource(R.drawable.checkbox_style);
        // The order checkbox, EditText, icon is relied on everywhere through getChildAt(0),
        // getChildAt(1) and getChildAt(2).
        linearLayout.addView(checkBox);
        linearLayout.addView(editTextD);
        linearLayout.addView(imageView);
        mainLinearLayout.addView(linearLayout);

        // Recorded while only the first row exists, so children is 1. The first focus event then
        // sees 2 children and takes the resync branch of the focus listener.
        children = mainLinearLayout.getChildCount();

        // Builds the add row. imageView is repointed to a blank icon the same size as a delete
        // icon, placed at the end of the add row.
        linearLayoutAdd = new LinearLayout(this);
        textView = new TextView(this);
        imageView = new ImageView(this);
        imageViewAdd = new ImageView(this);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, convertLayout, 0, convertLayout);

        layoutParamsDel = new LinearLayout.LayoutParams(deleteIconSize, deleteIconSize);
        layoutParamsDel.setMargins(convertDel, convertDel, convertDel, convertDel);
        layoutParamsEdit = new LinearLayout.LayoutParams(
                0,
                PXConverter(45));
        layoutParamsEdit.setMargins(convertEdit, 0, 0, 0);
        layoutParamsEdit.weight = 1;
        layoutParamsEdit.gravity = Gravity.CENTER_VERTICAL;

        linearLayoutAdd.setLayoutParams(layoutParams);
        textView.setLayoutParams(layoutParamsEdit);
        textView.setText("Add new item");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(convertEdit, 0, 0, 0);
        textView.setBackgroundResource(R.drawable.rounded_corners_checklist);

        // A fresh params object for the 45 dp add icon, because the previous one now belongs to
        // the label.
        layoutParamsEdit = new LinearLayout.LayoutParams(
                PXConverter(45),
                PXConverter(45));
        layoutParamsEdit.setMargins(PXConverter(2), 0, 0, 0);
        layoutParamsEdit.gravity = Gravity.CENTER_VERTICAL;

        imageViewAdd.setLayoutParams(layoutParamsEdit);
        imageViewAdd.setImageResource(R.drawable.additem);

        imageView.setLayoutParams(layoutParamsDel);
        imageView.setPadding(convertDelPad, convertDelPad, convertDelPad, convertDelPad);
        imageView.setImageResource(0);

        linearLayoutAdd.addView(imageViewAdd);
        linearLayoutAdd.addView(textView);
        linearLayoutAdd.addView(imageView);

        // Added last so it stays the final child; every loop over items therefore stops at
        // getChildCount() - 1.
        mainLinearLayout.addView(linearLayoutAdd);

        /*
        *Tapping on add item adds a new layout
        */
        linearLayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index of the last item row. With 3 item rows plus the add row, getChildCount()
                // is 4 and pos is 2, so the new row goes in at 3, just above the add row, and is
                // focused.
                int pos = mainLinearLayout.getChildCount() - 2;
                Log.e("count", " " + pos);
                addNewLayout(pos);
                ViewGroup ll = (ViewGroup) mainLinearLayout.getChildAt(pos + 1);
                EditText editTextFocus = (EditText) ll.getChildAt(1);
                editTextFocus.requestFocus();
            }
        });

        // Only a fresh start creates a database record. After recreation, the id and title come
        // from the Bundle written by onSaveInstanceState, and onRestoreInstanceState rebuilds the
        // rows later.
        if (savedInstanceState == null) {
            addCheckNote();
            Log.e("addCheck", "oncreate");
        } else {
            //if rotating/app is quitted from back
            if (!(savedInstanceState.getString("note_id").isEmpty())) {
                Log.e("already created", "oncreate");
                prev_check_title = savedInstanceState.getString("note_title");
                if (!savedInstanceState.getString("note_id").equals("")) {
                    // Restores the id so later saves and deletes address the same record instead
                    // of a new one.
                    checked_table_id = Integer.parseInt(savedInstanceState.getString("note_id"));
                }
            }
        }
    }
    //onCreate ends

    /**
     * Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_notes, menu);
        return true;
    }

    /**
     * Menu navigation
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Delete removes the check-table items and then the main-table record for this id. It then
        // sets deleting so the onStop that follows finish does not save the note again.
        if (id == R.id.action_delete) {
            notesDbHelper = new NotesDbHelper(context);
            sqLiteDatabase = notesDbHelper.getWritableDatabase();
            notesDbHelper.deleteInfoFromCheckTable(sqLiteDatabase, Integer.toString(checked_table_id));
            notesDbHelper.deleteInfoFromMainTable(sqLiteDatabase, Integer.toString(checked_table_id));
            notesDbHelper.close();
            deleting = 1;
            finish();

            Log.e("delete", "clicked");
        } else if (id == R.id.action_save) {
            // Save goes through onBackPressed, so it saves and leaves exactly as the back key
            // does.
            onBackPressed();
            Log.e("save", "clicked");
        } else if (id == R.id.action_color) {
            colorAlertDialog();
        } else if (id == R.id.action_copy) {
            // Copy builds one line per item row and skips the add row. Ticked rows start with "[x]
            // ", the rest with "[ ] ", and each line ends with the platform line separator. A
            // ticked "Milk" and an unticked "Eggs" give "[x] Milk" and "[ ] Eggs" on two lines.
            clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            String copyText = "";
            for (int i = 0; i < (mainLinearLayout.getChildCount() - 1); i++) {
                ViewGroup linear = (ViewGroup) mainLinearLayout.getChildAt(i);
                String text = ((EditText) linear.getChildAt(1)).getText().toString();
                copyText = copyText.concat(((CheckBox) (linear.getChildAt(0))).isChecked() ? "[x] " + text + System.getProperty("line.separator") : "[ ] " + text + System.getProperty("line.separator"));
            }
            clipData = ClipData.newPlainText("text", copyText);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getBaseContext(), "Copied to Clipboard", Toast.LENGTH_LONG).show();

        } else if (id == R.id.action_share) {
            // Share builds the same text as copy and sends it as plain text through an ACTION_SEND
            // intent.
            String shareText = "";
            for (int i = 0; i < (mainLinearLayout.getChildCount() - 1); i++) {
                ViewGroup linear = (ViewGroup) mainLinearLayout.getChildAt(i);
                String text = ((EditText) linear.getChildAt(1)).getText().toString();
                shareText = shareText.concat(((CheckBox) (linear.getChildAt(0))).isChecked() ? "[x] " + text + System.getProperty("line.separator") : "[ ] " + text + System.getProperty("line.separator"));
            }

            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);

            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
        }
        return true;
    }

    /*
   * Tap back to save the note and leave*/
    @Override
    public void onBackPressed() {
        // collectDatabaseData must run first, because updateCheckboxNote compares against the
        // initialArray and initial_count it fills.
        collectDatabaseData();
        // saveAsBack 1 lets an empty note, meaning an empty title and a single empty row, be
        // deleted instead of stored.
        updateCheckboxNote(1);
        // Set before finishing so the onStop that follows skips its own save.
        backPressed = 1;
        super.onBackPressed();
        // Removes the exit animation.
        overridePendingTransition(0, 0);
    }

    /*
  * to save state when app is quit
  *
  * @param outState
  */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Row texts go into mainBundle under the keys "0", "1", and so on, and ticks go into
        // checkBundle under the same keys as "yes" or "no". The getChildCount() - 1 bound leaves
        // out the add row.
        Bundle checkBundle = new Bundle();
        Bundle mainBundle = new Bundle();
        for (int i = 0; i < (mainLinearLayout.getChildCount() - 1); i++) {
            ViewGroup layout = (ViewGroup) mainLinearLayout.getChildAt(i);
            String childText = ((EditText) (layout.getChildAt(1))).getText().toString();
            mainBundle.putString(Integer.toString(i), childText);
            if ((((CheckBox) (layout.getChildAt(0))).isChecked())) {
                checkBundle.putString(Integer.toString(i), "yes");
            } else if (!(((CheckBox) (layout.getChildAt(0))).isChecked()))
                checkBundle.putString(Integer.toString(i), "no");
        }
        mainBundle.putString("note_id", Integer.toString(checked_table_id));
        mainBundle.putString("note_title", checkBoxTitle.getText().toString());
        // Number of item rows; onRestoreInstanceState reads it to know how many keys to rebuild.
        mainBundle.putString("count", Integer.toString(mainLinearLayout.getChildCount() - 1));
        outState.putBundle("checkBundle", checkBundle);

        // The cast requires the toolbar background to be a ColorDrawable, which setBackgroundColor
        // installs. The ARGB int is stored as a decimal string.
        int colorCodeTool = ((ColorDrawable) toolbar.getBackground()).getColor();
        outState.putString("toolbar_color", Integer.toString(colorCodeTool));

        // Copies the row texts and note fields into the top level of outState, where onCreate and
        // onRestoreInstanceState read them directly; ticks stay in the nested checkBundle.
        outState.putAll(mainBundle);

        super.onSaveInstanceState(outState);
    }

    /*
   * on restore instance state
   * @param outState
   */
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        // Drops the default row and the add row built by onCreate before rebuilding from the
        // Bundle.
        mainLinearLayout.removeAllViews();
        Bundle checkBundle = outState.getBundle("checkBundle");
        toolbar.setBackgroundColor(Integer.parseInt(outState.getString("toolbar_color")));
        int cColorCode = Integer.parseInt(outState.getString("toolbar_color"));
        //convert
        color_picked = String.format("#%06X", (0xFFFFFF & cColorCode));
        prev_color = color_picked;
        int count = Integer.parseInt(outState.getString("count"));
        // Passing i - 1 makes the helper insert at index i, so rows return in their saved order
        // into the emptied container.
        for (int i = 0; i < count; i++) {
            Log.e("oe" + i, "ok" + outState.getString(Integer.toString(i)));
            String getTick = checkBundle.getString(Integer.toString(i));
            initializeCheckboxLayoutOnConfigChange(outState.getString(Integer.toString(i)), getTick, i - 1);
        }
        // Rebuilds the add row as onCreate does, apart from padding on both sides of its label,
        // and appends it last.
        linearLayoutAdd = new LinearLayout(this);
        textView = new TextView(this);
        imageView = new ImageView(this);
        imageViewAdd = new ImageView(this);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, convertLayout, 0, convertLayout);

        layoutParamsDel = new LinearLayout.LayoutParams(deleteIconSize, deleteIconSize);
        layoutParamsDel.setMargins(convertDel, convertDel, convertDel, convertDel);
        layoutParamsEdit = new LinearLayout.LayoutParams(
                0,
                PXConverter(45));
        layoutParamsEdit.setMargins(convertEdit, 0, 0, 0);
        layoutParamsEdit.weight = 1;
        layoutParamsEdit.gravity = Gravity.CENTER_VERTICAL;

        linearLayoutAdd.setLayoutParams(layoutParams);
        textView.setLayoutParams(layoutParamsEdit);
        textView.setText("Add new item");

        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(PXConverter(10), 0, PXConverter(10), 0);
        textView.setBackgroundResource(R.drawable.rounded_corners_checklist);

        layoutParamsEdit = new LinearLayout.LayoutParams(
                PXConverter(45),
                PXConverter(45));
        layoutParamsEdit.setMargins(PXConverter(2), 0, 0, 0);
        layoutParamsEdit.gravity = Gravity.CENTER_VERTICAL;

        imageViewAdd.setLayoutParams(layoutParamsEdit);
        imageViewAdd.setImageResource(R.drawable.additem);

        imageView.setLayoutParams(layoutParamsDel);
        imageView.setPadding(convertDelPad, convertDelPad, convertDelPad, convertDelPad);
        imageView.setImageResource(0);

        linearLayoutAdd.addView(imageViewAdd);
        linearLayoutAdd.addView(textView);
        linearLayoutAdd.addView(imageView);

        mainLinearLayout.addView(linearLayoutAdd);

        /*
        *Tapping on add item adds a new layout
        */
        linearLayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same insertion as in onCreate: just above the add row, then focus the new row's
                // EditText.
                int pos = mainLinearLayout.getChildCount() - 2;
                Log.e("count", " " + pos);
                addNewLayout(pos);
                ViewGroup ll = (ViewGroup) mainLinearLayout.getChildAt(pos + 1);
                EditText editTextFocus = (EditText) ll.getChildAt(1);
                editTextFocus.requestFocus();
            }
        });


        super.onRestoreInstanceState(outState);
    }

    /*
    * When minimised or app is quit from back*/
    @Override
    protected void onStop() {
        // Saves when the activity stops without back, save or delete, for example when the app is
        // sent to the background. saveAsBack 0 keeps an empty note instead of deleting it.
        if (backPressed == 0 && deleting == 0) {
            collectDatabaseData();
            updateCheckboxNote(0);
        }
        super.onStop();
    }

    /*
    * set EditText properties
    * @param newEditText
    */
    private void setEditTextSetup(EditText newEditText) {
        // Sentence capitalisation. With horizontal scrolling off and no line limit, long text
        // wraps onto as many lines as needed.
        newEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        newEditText.setHorizontallyScrolling(false);
        newEditText.setMaxLines(Integer.MAX_VALUE);
        newEditText.setBackgroundResource(R.drawable.rounded_corners_checklist);

        int cpadding = PXConverter(10), vpadding = PXConverter(5);
        newEditText.setPadding(cpadding, vpadding, cpadding, vpadding);
        newEditText.isFocusableInTouchMode();
        // Next is the IME action the row's editor listener turns into a new row below. The second
        // call keeps it and adds NO_EXTRACT_UI so the keyboard does not open a full-screen editor.
        newEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        newEditText.setImeOptions(newEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Matches the 45 dp checkbox and add-row height so single-line rows line up.
        newEditText.setMinHeight(PXConverter(45));

        //set on focus listener to get cursor position, toggle delete button
        addonfocuslistener(newEditText);
    }

    /*
    * Set listeners for enter and backspace keys and for checkbox clicks*/
    private void setOnKeyEnterListeners(final CheckBox newCheckBox, EditText newEditText, final LinearLayout newLinearLayout) {
        // Done or Next inserts a new row directly below this row and focuses it. The row's index
        // is looked up each time because it shifts as rows are added or removed above it.
        newEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)) {
                    int pos = mainLinearLayout.indexOfChild(newLinearLayout);
                    Log.e("pos =", " " + pos);
                    addNewLayout(pos);
                    ViewGroup linearLayout = (ViewGroup) mainLinearLayout.getChildAt(pos + 1);
                    EditText ll = (EditText) linearLayout.getChildAt(1);
                    ll.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        // Backspace key-down in an empty EditText removes the row. The branch is picked from
        // cursorPos, as with the delete icon, but the row removed is this row's own index pos.
        newEditText.setOnKeyListener(new View.OnKeyListener() {
            String text;
            View viewGroup;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    int pos = mainLinearLayout.indexOfChild(newLinearLayout);
                    Log.e("pos =", " " + mainLinearLayout.getChildCount());
                    viewGroup = mainLinearLayout.getChildAt(pos);
                    LinearLayout linearLayout = (LinearLayout) viewGroup;
                    EditText editTextNew = (EditText) linearLayout.getChildAt(1);
                    text = editTextNew.getText().toString();

                    //to delete parent if backspace is pressed and if edittext is empty
                    if (text.equals("")) {
                        // Not the first row: remove it and put the cursor at the end of the row
                        // above.
                        if (cursorPos != 0) {
                            mainLinearLayout.removeViewAt(pos);
                            LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(pos - 1);
                            EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                            editTextFocus.requestFocus();
                            editTextFocus.setSelection(editTextFocus.getText().length());
                        } else if (cursorPos == 0 && mainLinearLayout.getChildCount() != 2) {
                            mainLinearLayout.removeViewAt(pos);
                            LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(pos);
                            EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                            editTextFocus.requestFocus();
                            editTextFocus.setSelection(editTextFocus.getText().length());
                        }
                    }
                }
                // Returning false lets the key event continue to the EditText's normal handling.
                return false;
            }
        });

        // Any tick change marks the note as changed, so updateCheckboxNote rewrites it even when
        // every text matches.
        newCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changedCheckbox = "changed";
                int pos = mainLinearLayout.indexOfChild(newLinearLayout);
                LinearLayout linear = (LinearLayout) mainLinearLayout.getChildAt(pos);
                EditText edt = (EditText) linear.getChildAt(1);
                if (newCheckBox.isChecked()) {
                    // Ticking ORs in the strike-through paint flag and greys the text; unticking
                    // clears only that bit with AND NOT and restores black text.
                    edt.setPaintFlags(edt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    edt.setTextColor(Color.parseColor("#968c8c8c"));
                } else if (!newCheckBox.isChecked()) {
                    edt.setPaintFlags((edt.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG)));
                    edt.setTextColor(Color.parseColor("#000000"));
                }
            }
        });

    }

    /*
    * add a new layout with checkbox and editText*/
    private void addNewLayout(int pos) {
        linearLayout = new LinearLayout(this);
        checkBox = new CheckBox(this);
        editTextD = new EditText(this);
        imageView = new ImageView(this);
        // Inserts at pos + 1, so the row lands right after pos and shifts the later rows and the
        // add row down by one.
        nextPos = pos + 1;

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, convertLayout, 0, convertLayout);

        layoutParamsDel = new LinearLayout.LayoutParams(deleteIconSize, deleteIconSize);
        layoutParamsDel.setMargins(convertDel, convertDel, convertDel, convertDel);
        layoutParamsEdit = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsEdit.setMargins(convertEdit, 0, 0, 0);
        layoutParamsEdit.weight = 1;
        layoutParamsEdit.gravity = Gravity.CENTER_VERTICAL;

        linearLayout.setLayoutParams(layoutParams);
        editTextD.setLayoutParams(layoutParamsEdit);

        imageView.setLayoutParams(layoutParamsDel);
        imageView.setPadding(convertDelPad, convertDelPad, convertDelPad, convertDelPad);
        // New rows start with a blank, non-clickable delete icon. The focus listener shows it when
        // the row's EditText gains focus.
        imageView.setImageResource(0);

        // Same delete rules as the first row's icon, acting on the row at cursorPos.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cursorPos != 0) {
                    mainLinearLayout.removeViewAt(cursorPos);

                    LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(cursorPos - 1);
                    EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                    editTextFocus.requestFocus();
                    editTextFocus.setSelection(editTextFocus.getText().length());
                } else if (cursorPos == 0 && mainLinearLayout.getChildCount() != 2) {
                    mainLinearLayout.removeViewAt(cursorPos);

                    LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(cursorPos);
                    EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                    editTextFocus.requestFocus();
                    editTextFocus.setSelection(editTextFocus.getText().length());
                } else if (cursorPos == 0) {
                    LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(cursorPos);
                    EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                    editTextFocus.setText("");
                }
            }
        });
        imageView.setClickable(false);

       setOnKeyEnterListeners(checkBox, editTextD, linearLayout);
        setEditTextSetup(editTextD);
        layoutCheck = new LinearLayout.LayoutParams(
                PXConverter(45),
                PXConverter(45));
        layoutCheck.setMargins(PXConverter(2), 0, PXConverter(2), 0);

        checkBox.setLayoutParams(layoutCheck);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        checkBox.setButtonDrawable(android.R.color.transparent);

        checkBox.setBackgroundResource(R.drawable.checkbox_style);

        linearLayout.addView(checkBox);
        linearLayout.addView(editTextD);
        linearLayout.addView(imageView);

        mainLinearLayout.addView(linearLayout, nextPos);
        // Resyncing children here means the next focus event takes the listener's first branch and
        // hides the icon at cursorPos.
        children = mainLinearLayout.getChildCount();
    }

    /*
   * Create note */
    private void addCheckNote() {
        // Inserts the main-table record with the current title, the fixed label "Check list",
        // typeOfTable and a locale date-time stamp, then reads the new id back by title and
        // timestamp.
        prev_check_title = checkBoxTitle.getText().toString();
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        String note_time = dateFormat.format(new Date());
        notesDbHelper = new NotesDbHelper(context);
        sqLiteDatabase = notesDbHelper.getWritableDatabase();

        notesDbHelper.addInfoMainTable(prev_check_title, "Check list", typeOfTable, note_time, sqLiteDatabase);
        sqLiteDatabase = notesDbHelper.getReadableDatabase();
        cursor = notesDbHelper.getIdFromMainTable(prev_check_title, note_time, sqLiteDatabase);
        //fetch latest added id for later reference
        if (cursor.moveToFirst()) {
            do {
                checked_table_id = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        Log.e("id", "checked" + checked_table_id);
        cursor.close();
        notesDbHelper.close();
    }

    /*
        * Update note */
    private void updateCheckboxNote(int saveAsBack) {

        notesDbHelper = new NotesDbHelper(context);
        sqLiteDatabase = notesDbHelper.getWritableDatabase();
        String checkboxTitleValue;

        checkboxTitleValue = checkBoxTitle.getText().toString();
        Log.e("check title", checkboxTitleValue);

        String note_time;
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        note_time = dateFormat.format(new Date());

// diff becomes 1 when some text differs from the stored one at the same index, or when nothing was
// stored yet. It is only computed when initial_count equals count.
int diff =0;
        // Item rows only; the trailing add row is excluded.
        int count = mainLinearLayout.getChildCount() - 1;
       ArrayList<String> childTextArrayList = new ArrayList<>();
       ArrayList<String>initialCheckboxList = new ArrayList<>();
        //go through all the children of the linearLayout and get details from each
        for (int i = 0; i < count; i++) {
            Log.e("for",i+" i");
            ViewGroup layout = (ViewGroup) mainLinearLayout.getChildAt(i);
            String childText = ((EditText) (layout.getChildAt(1))).getText().toString();
            childTextArrayList.add(childText);
            initialCheckboxList.add((((CheckBox) (layout.getChildAt(0))).isChecked()) ? "yes":"no");
        }

       if (initial_count==count) {
           Log.e(initialArray.size()+"f","initial size");
            for (int i = 0; i < initialArray.size(); i++) {
                Log.e("new arrayinitial array", childTextArrayList.get(i) + ",  " + initialArray.get(i));
                if (!(childTextArrayList.get(i).equals(initialArray.get(i)))) {
                    diff = 1;
                }
            }
            // A note with no stored items, where initial_count was forced to 1, counts as changed,
            // so its row is inserted rather than skipped.
            if (initialArray.size()==0){
                diff=1;
            }
        }

        // All writes share one transaction. setTransactionSuccessful at the end commits them, and
        // if anything throws before it, endTransaction in the finally block rolls them all back.
        sqLiteDatabase.beginTransaction();
        try {
        
            // Leaving by back with an empty title and a single empty row deletes the whole note
            // instead of saving a blank one.
            if (count == 1 && (childTextArrayList.get(0)).equals("") && checkboxTitleValue.equals("") && saveAsBack == 1) {
                Log.e("delete everything", "k" + childTextArrayList.get(0));
                //delete all rows
                notesDbHelper.deleteInfoFromCheckTable(sqLiteDatabase, Integer.toString(checked_table_id));
                notesDbHelper.deleteInfoFromMainTable( sqLiteDatabase,Integer.toString(checked_table_id));
            }
            else if (initial_count==count && (checkboxTitleValue.equals(prev_check_title)) && (changedCheckbox.equals("no")) && (diff==0))
            {
                // Same count, same title, no tick clicks and identical texts: nothing is written.
                Log.e("its the same","checkbox");
                //no change
            } else if (initial_count == count) {
                //update
                notesDbHelper.updateInfoInMainTable(sqLiteDatabase, Integer.toString(checked_table_id), checkboxTitleValue, "Check list", typeOfTable, note_time, color_picked);

                // Same count: the main record is rewritten, then each item by its 1-based position
                // i + 1. When nothing was stored (initialArray empty), the rows are inserted
                // instead of updated.
                for (int i = 0; i < count; i++) {
                   if (initialArray.size()==0) {
                       notesDbHelper.addInfoCheckedTable(checked_table_id, checkboxTitleValue, initialCheckboxList.get(i), childTextArrayList.get(i), i + 1, sqLiteDatabase);
                   }
                   else {
                       notesDbHelper.updateInfoInCheckTable(Integer.toString(checked_table_id),checkboxTitleValue, childTextArrayList.get(i), i+1, initialCheckboxList.get(i), sqLiteDatabase);
                   }
                    Log.e("same count,diff text","checkbox");
                }
            } else if (initial_count < count) {
                //add the ones till count then newly added
                notesDbHelper.updateInfoInMainTable(sqLiteDatabase, Integer.toString(checked_table_id), checkboxTitleValue, "Check list", typeOfTable, note_time, color_picked);

                // More rows than stored: positions 1 to initial_count are updated in place, or
                // inserted when nothing was stored. For 2 stored items and 4 rows, positions 1 and
                // 2 are updated here.
                for (int i = 0; i < initial_count; i++) {
                    if (initialArray.size()==0) {
                        notesDbHelper.addInfoCheckedTable(checked_table_id, checkboxTitleValue, initialCheckboxList.get(i), childTextArrayList.get(i), i+1, sqLiteDatabase);
                    }
                    else {
                        notesDbHelper.updateInfoInCheckTable(Integer.toString(checked_table_id),checkboxTitleValue, childTextArrayList.get(i), i+1, initialCheckboxList.get(i), sqLiteDatabase);
                    }
                    Log.e("update till initial","checkbox"+childTextArrayList.get(i)+", "+initialCheckboxList.get(i));
                }
                // The remaining rows are inserted at positions initial_count + 1 to count; in the
                // example, 3 and 4.
                for (int i = initial_count; i < count; i++) {
                    notesDbHelper.addInfoCheckedTable(checked_table_id,checkboxTitleValue, initialCheckboxList.get(i),childTextArrayList.get(i),i+1, sqLiteDatabase);
                    Log.e("initial to new count","checkbox"+childTextArrayList.get(i)+", "+initialCheckboxList.get(i)+", "+(i+1));
                }
            } else if (initial_count > count) {
                //add the ones till count then delete the rest
                notesDbHelper.updateInfoInMainTable( sqLiteDatabase, Integer.toString(checked_table_id), checkboxTitleValue, "Check list", typeOfTable, note_time, color_picked);
                // Fewer rows than stored: positions 1 to count are rewritten. For 5 stored items
                // and 3 rows, positions 1 to 3 are updated here.
                for (int i = 0; i < count; i++) {
                    if (initialArray.size()==0) {
                        notesDbHelper.addInfoCheckedTable(checked_table_id, checkboxTitleValue, initialCheckboxList.get(i), childTextArrayList.get(i), i+1, sqLiteDatabase);
                    }
                    else {
                        notesDbHelper.updateInfoInCheckTable(Integer.toString(checked_table_id),checkboxTitleValue, childTextArrayList.get(i), i+1, initialCheckboxList.get(i), sqLiteDatabase);
                    }
                    Log.e("update till count","checkbox"+childTextArrayList.get(i)+", "+initialCheckboxList.get(i));
                }
                // The leftover positions count + 1 to initial_count are deleted; in the example, 4
                // and 5.
                for (int i = count; i < initial_count; i++) {
                    notesDbHelper.deletePosFromCheckTable(sqLiteDatabase, Integer.toString(i+1), Integer.toString(checked_table_id));
                    Log.e("delete the rest","checkbox"+i);
                }

            }
            // The color is written on its own whenever the toolbar color differs from the last
            // saved one, so a color-only change is saved even when the branches above wrote
            // nothing. The cast again needs a ColorDrawable background.
            int savedColor = ((ColorDrawable) toolbar.getBackground()).getColor();
            if (savedColor!= Color.parseColor(prev_color)) {
                Log.e("are we in here","hre");
                Log.e("color update worked?"," "+notesDbHelper.updateInfoInMainTable(sqLiteDatabase, Integer.toString(checked_table_id), checkboxTitleValue, "Check list", typeOfTable, note_time, color_picked)+" color is "+String.format("#%06X", (0xFFFFFF & ((ColorDrawable) toolbar.getBackground()).getColor()))+" "+color_picked);
                // Records the saved color so the next save does not write it again.
                prev_color = color_picked;
            }
            sqLiteDatabase.setTransactionSuccessful();
         }
        finally {
            sqLiteDatabase.endTransaction();
        }
        // The current title becomes the lookup key collectDatabaseData uses on the next save.
        prev_check_title = checkboxTitleValue;
        notesDbHelper.close();
    }

    /*
    * on focus listener method, called in setEditTextSetup
    * @param newEditText*/
    private void addonfocuslistener(final EditText newEditText) {
        newEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus acts; the row that loses focus has its icon hidden when the
                // next row gains focus.
                if (b) {
                    ViewGroup linearFocus = (ViewGroup) newEditText.getParent();

                    int pos = mainLinearLayout.indexOfChild(linearFocus);

                    // Child count unchanged since it was last recorded, so cursorPos still indexes
                    // the previously focused row. That row's icon is hidden and made unclickable
                    // before the new row's icon is shown.
                    if ((mainLinearLayout.getChildCount()==children))
                    {
                        ViewGroup layoutCursor = (ViewGroup) mainLinearLayout.getChildAt(cursorPos);
                        ImageView ivCursor = (ImageView) layoutCursor.getChildAt(2);
                        ivCursor.setImageResource(0);
                        ivCursor.setClickable(false);
                        ViewGroup layoutFocus = (ViewGroup) mainLinearLayout.getChildAt(pos);
                        ImageView ivFocus = (ImageView) layoutFocus.getChildAt(2);
                        ivFocus.setImageResource(R.drawable.xmark);
                        ivFocus.setClickable(true);
                        cursorPos = pos;
                    }
                    else {
                        // Rows were added or removed since then, so cursorPos may point at another
                        // row or past the end. The old icon is left alone, only the new row's icon
                        // is shown, and children is resynced.
                        ViewGroup layoutFocus = (ViewGroup) mainLinearLayout.getChildAt(pos);
                        ImageView ivFocus = (ImageView) layoutFocus.getChildAt(2);
                        ivFocus.setImageResource(R.drawable.xmark);
                        ivFocus.setClickable(true);
                        cursorPos = pos;
                        children = mainLinearLayout.getChildCount();
                    }
                    Log.e("pos", " " + pos);
                }
            }
        });
    }

    /*
    * onConfigrationchange, when the orientation is changed*/
    private void initializeCheckboxLayoutOnConfigChange(String checkBoxTitleValue, String getTick, int pos) {
        // Rebuilds one saved row with its text and tick and inserts it at pos + 1. Unlike
        // addNewLayout, it leaves children untouched.
        linearLayout = new LinearLayout(this);
        checkBox = new CheckBox(this);
        editTextD = new EditText(this);
        imageView = new ImageView(this);
        nextPos = pos + 1;

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, convertLayout, 0, convertLayout);

        layoutParamsDel = new LinearLayout.LayoutParams(deleteIconSize, deleteIconSize);
        layoutParamsDel.setMargins(convertDel, convertDel, convertDel, convertDel);
        layoutParamsEdit = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsEdit.setMargins(convertEdit, 0, 0, 0);
        layoutParamsEdit.weight = 1;
        layoutParamsEdit.gravity = Gravity.CENTER_VERTICAL;

        linearLayout.setLayoutParams(layoutParams);
        editTextD.setLayoutParams(layoutParamsEdit);

        imageView.setLayoutParams(layoutParamsDel);
        imageView.setPadding(convertDelPad, convertDelPad, convertDelPad, convertDelPad);
        imageView.setImageResource(0);


       imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cursorPos != 0) {
                    mainLinearLayout.removeViewAt(cursorPos);

                    LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(cursorPos - 1);
                    EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                    editTextFocus.requestFocus();
                    editTextFocus.setSelection(editTextFocus.getText().length());
                } else if (cursorPos == 0 && mainLinearLayout.getChildCount() != 2) {
                    mainLinearLayout.removeViewAt(cursorPos);

                    LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(cursorPos);
                    EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                    editTextFocus.requestFocus();
                    editTextFocus.setSelection(editTextFocus.getText().length());
                } else if (cursorPos == 0) {
                    LinearLayout linearLayoutFocus = (LinearLayout) mainLinearLayout.getChildAt(cursorPos);
                    EditText editTextFocus = (EditText) linearLayoutFocus.getChildAt(1);
                    editTextFocus.setText("");
                }
            }
        });
        imageView.setClickable(false);

        setOnKeyEnterListeners(checkBox, editTextD, linearLayout);
        setEditTextSetup(editTextD);
        layoutCheck = new LinearLayout.LayoutParams(
                PXConverter(45),
                PXConverter(45));
        layoutCheck.setMargins(PXConverter(2), 0, PXConverter(2), 0);
        checkBox.setLayoutParams(layoutCheck);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        // setChecked does not invoke the click listener, so the strike-through and grey for "yes"
        // are applied here by hand. Any value other than "yes" leaves the row unticked.
        editTextD.setText(checkBoxTitleValue);
        if (getTick.equals("yes")) {
            checkBox.setChecked(true);
            editTextD.setPaintFlags(editTextD.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            editTextD.setTextColor(Color.parseColor("#968c8c8c"));
        }
        checkBox.setButtonDrawable(android.R.color.transparent);
        checkBox.setBackgroundResource(R.drawable.checkbox_style);

        linearLayout.addView(checkBox);
        linearLayout.addView(editTextD);
        linearLayout.addView(imageView);

        mainLinearLayout.addView(linearLayout, nextPos);

        Log.e(checkBoxTitleValue+", "+getTick, nextPos + "updated page");
    }

    /*
       * Collect data from db*/
    private void collectDatabaseData() {
        // A new list on each call, so texts from an earlier save are not compared again.
        initialArray = new ArrayList<>();
        //DATABASE FETCH
        notesDbHelper = new NotesDbHelper(context);
        sqLiteDatabase = notesDbHelper.getReadableDatabase();
        Log.e("id", "checked   " + Integer.toString(checked_table_id) + ", title " + prev_check_title);
        // Items are looked up by note id and the title last saved, which is why updateCheckboxNote
        // updates prev_check_title after each save.
        cursor = notesDbHelper.getTextFromCheckTable( Integer.toString(checked_table_id), prev_check_title, sqLiteDatabase);
        Log.e((cursor.getCount()) + " count", "inside");
        if (cursor.moveToFirst()) {
            do {
                // Only the text column feeds initialArray. updateCheckboxNote pairs these texts by
                // index with the rows on screen, so the result depends on the order the cursor
                // returns them.
                String childText = cursor.getString(0);
                String childCheckboxState = cursor.getString(1);
                int childPos = cursor.getInt(2);
                Log.e("initialarray", "" + childText);
                initialArray.add(childText);
            } while (cursor.moveToNext());
        }
        // An empty result still gives initial_count 1, so a new note's single row falls into the
        // equal-count branch, where the empty initialArray forces inserts.
        if (initialArray.size()==0)
            initial_count = 1;
        else
            initial_count = initialArray.size();
        Log.e("initial count",initial_count + "");
        cursor.close();
        notesDbHelper.close();
    }

    /*
    * To convert density to pixel*/
    public int PXConverter(int dp) {
       // densityDpi / 160 is the scale factor. At 480 dpi, 45 dp gives 3.0 × 45 = 135 px, rounded
       // to the nearest pixel.
       return  Math.round(getResources().getDisplayMetrics().densityDpi /160f * dp);
    }

    /*
    * Create colorpicker dialog and function to change the toolbar color based on the button chosen*/
    private void colorAlertDialog()
    {
        // Shows the color_picker layout in an AlertDialog. Each of the eight buttons stores its
        // hex in color_picked, paints the toolbar with it and closes the dialog. Nothing is
        // written to the database here; the next save sees the toolbar differ from prev_color and
        // stores color_picked.
        View viewInflated = View.inflate(this, R.layout.color_picker, null);
        final Button mintB = viewInflated.findViewById(R.id.mint);
        final Button greenB = viewInflated.findViewById(R.id.green);
        final Button purpleB = viewInflated.findViewById(R.id.purple);
        final Button pinkB = viewInflated.findViewById(R.id.pink);
        final Button yellowB = viewInflated.findViewById(R.id.yellow);
        final Button peachB = viewInflated.findViewById(R.id.peach);
        final Button blueB = viewInflated.findViewById(R.id.blue);
        final Button noColorB = viewInflated.findViewById(R.id.noColor);

        AlertDialog.Builder getColor = new AlertDialog.Builder(this);
        getColor.setTitle("Pick a color");
        getColor.setView(viewInflated);
        final AlertDialog dialog = getColor.create();
        dialog.show();

        mintB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#ABEFE5";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        greenB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#c3ffa7";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        purpleB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#DECDF9";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        pinkB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#FFBDEF";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        yellowB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#FFFA94";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        peachB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#FFC7AE";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        blueB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_picked = "#a7e3ff";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

        noColorB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the value that color_picked and prev_color both start with.
                color_picked = "#FFF5F5F5";
                toolbar.setBackgroundColor(Color.parseColor(color_picked));
                dialog.dismiss();
            }
        });

    }
}
