/*
 * Shows the saved notes in a RecyclerView as a vertical list or a staggered grid, and handles
 * creating, selecting, deleting, favouriting and searching notes. Every refresh reads rows through
 * NotesDbHelper into noteProvided and then builds a new RecycleMultiNoteAdapter, passing the
 * layout string stored in the settings table and the search flag. The adapter reports selections
 * back through the MyActionCallback methods, which fill four parallel selection lists and switch
 * the toolbar into action mode. Deleting, favouriting or pressing back clears those lists before
 * the list is rebuilt. onPause and onResume keep the scroll position across visits unless another
 * screen was opened from here.
 */
package com.cyvilio.notepad.notepad;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, SearchView.OnQueryTextListener,
        RecycleMultiNoteAdapter.MyActionCallback {

    Toolbar toolbar;
    Toolbar toolbar_options;
    ImageView addNewNote;
    ImageView addNewCheckbox;
    ImageView addNewGrid;
    ImageView changeLayout;
    /**
     * Number of notes currently selected; it mirrors the size of selectedList and drives the
     * counter text and whether the second action-mode menu item is shown.
     */
    int counter = 0;
    TextView counter_text_view, textTitle, deleteNote;
    /**
     * Search state flag: 1 while the SearchView is expanded, 0 otherwise; it is passed to every
     * new adapter and decides what onBackPressed and onResume do.
     */
    int searchViewOpen = 0;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecycleMultiNoteAdapter recycleMultiNoteAdapter;
    RecyclerView.Adapter adapter;
    /**
     * True between setToolbar and unSetToolbar, that is, while at least one note is selected.
     */
    boolean is_in_action_mode = false;
    ArrayList<DataProvider> noteProvided = new ArrayList<>();
    /**
     * selectedView, selectedList, selectedType and selectedColor are parallel: index i in each
     * describes the same selected note, so they must always be added to and removed from together.
     */
    ArrayList<View> selectedView = new ArrayList<>();
    ArrayList<String> selectedList = new ArrayList<>();
    ArrayList<String> selectedType = new ArrayList<>();
    ArrayList<String> selectedColor = new ArrayList<>();
    SQLiteDatabase sqLiteDatabase;
    NotesDbHelper notesDbHelper;
    Cursor cursor;
    SearchView searchView;
    /**
     * First visible adapter position, restored after the adapter or layout manager is replaced; it
     * is reset to 0 when a child screen is opened so the list returns to the top.
     */
    int scrollpos = 0;
    int startActivty; //1 after another activity has been launched from here, reset to 0 in onResume
    /**
     * Last layout value read from the settings table; it keeps its previous value, starting at
     * "linear", when the table is empty or holds neither known value.
     */
    String layoutInDatabase = "linear";
    String layoutSent = "linear";
    /**
     * Columns for the staggered grid; getOrientation sets it to 2 in portrait and 3 in landscape
     * before each grid manager is built.
     */
    int spanCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finds the views, wires the create and layout buttons, builds the layout manager from the
        // stored setting and fills the first adapter; onResume then runs and rebuilds the list
        // again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_options = (Toolbar) findViewById(R.id.toolbar_options);
        counter_text_view = (TextView) findViewById(R.id.toolbar_text_selected);
        textTitle = (TextView) findViewById(R.id.textTitle);
        // With readAgain false, the defaults from the preference XML are written only where no
        // value has been set yet.
        PreferenceManager.setDefaultValues(this, R.xml.preference, false);
        setSupportActionBar(toolbar);
        changeLayout = (ImageView) toolbar_options.findViewById(R.id.action_layout);
        addNewNote = (ImageView) toolbar_options.findViewById(R.id.action_newNote);
        addNewCheckbox = (ImageView) toolbar_options.findViewById(R.id.action_newCheck);
        addNewGrid = (ImageView) toolbar_options.findViewById(R.id.action_newGrid);
        recyclerView = (RecyclerView) findViewById(R.id.notesList);
        addNewNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, NoteDisplayActivity.class);
                startActivity(intent);
                // Passing 0, 0 removes the enter and exit animations for the switch.
                overridePendingTransition(0, 0);
                // Setting startActivty to 1 stops onPause from saving a scroll position, so the
                // list comes back at position 0 after the new note is created.
                scrollpos = 0;
                startActivty = 1;
            }
        });
        addNewCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CheckboxDisplayActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                scrollpos = 0;
                startActivty = 1;
            }
        });
        addNewGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, GridDisplayActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                scrollpos = 0;
                startActivty = 1;
            }
        });
        // Toggles between list and grid, keeping the first visible item in view, stores the choice
        // in the settings table and then rebuilds the adapter.
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String layoutchange = "linear";
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // Must run before the grid manager is built so spanCount matches the current
                    // orientation.
                    getOrientation();
                    scrollpos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    Log.e("position", scrollpos + "   layoutn");
                    recyclerView.scrollToPosition(scrollpos);
                    //make the field in database staggered
                    layoutchange = "staggered";
                } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // A staggered grid reports one first visible position per span; the first
                    // span's value is used as the restore point.
                    scrollpos = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
                    layoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    Log.e("position", scrollpos + "   layoutn");
                    recyclerView.scrollToPosition(scrollpos);
                    //make the field in database linear
                    layoutchange = "linear";
                }
                //update db with change layout
                notesDbHelper = new NotesDbHelper(MainActivity.this);
                // The setting must be written before populateListView, because the new adapter
                // receives its layout string from findLayoutInDatabase, which reads the table
                // back.
                sqLiteDatabase = notesDbHelper.getWritableDatabase();
                notesDbHelper.setLayoutInSettingsTable(sqLiteDatabase, layoutchange);
                notesDbHelper.close();
                populateListView();
            }
        });
        notesDbHelper = new NotesDbHelper(this);
        sqLiteDatabase = notesDbHelper.getReadableDatabase();
        cursor = notesDbHelper.getLayoutFromSettingsTable(sqLiteDatabase);
        // Builds the layout manager from the stored setting before any adapter is attached; with
        // no rows, layoutManager keeps whatever value it already had.
        if (cursor.moveToFirst()) {
            String layout;
            do {
                layout = cursor.getString(0);
            } while (cursor.moveToNext());
            // only the last stored layout counts
            if (layout.equals("staggered")) {
                getOrientation();
                layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                layoutInDatabase = "staggered";
            } else if (layout.equals("linear")) {
                layoutManager = new LinearLayoutManager(getApplicationContext());
                layoutInDatabase = "linear";
            }
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Favourite rows are loaded first and the remaining rows after them, so favourites head
        // the list; the columns are read as id, title, text, type, date, favorite and color at
        // indices 0 to 6, in the order DataProvider takes them.
        cursor = notesDbHelper.getFavFromMainTable(sqLiteDatabase);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(0);
                String title = cursor.getString(1);
                String text = cursor.getString(2);
                String type = cursor.getString(3);
                String date = cursor.getString(4);
                String favorite = cursor.getString(5);
                String color = cursor.getString(6);
                DataProvider dataProvider = new DataProvider(id, title, text, type, date, favorite, color);
                noteProvided.add(dataProvider);
            } while (cursor.moveToNext());
        }
        cursor = notesDbHelper.getInfoFromMainTable(sqLiteDatabase);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(0);
                String title = cursor.getString(1);
                String text = cursor.getString(2);
                String type = cursor.getString(3);
                String date = cursor.getString(4);
                String favorite = cursor.getString(5);
                String color = cursor.getString(6);
                DataProvider dataProvider = new DataProvider(id, title, text, type, date, favorite, color);
                noteProvided.add(dataProvider);
            } while (cursor.moveToNext());
        }
        notesDbHelper.close();
        layoutSent = findLayoutInDatabase();
        // The adapter gets this activity twice, once as a Context and once as the MyActionCallback
        // that receives selection events.
        recycleMultiNoteAdapter = new RecycleMultiNoteAdapter(noteProvided, this, this, layoutSent, searchViewOpen);
        recyclerView.setAdapter(recycleMultiNoteAdapter);
        Log.e("created again", "main activity");
    }

    @Override
    public void onBackPressed() {
        Log.e("searchView onbackprsd", searchViewOpen + "..");
        if (selectedList.isEmpty() && searchViewOpen == 0) {
            super.onBackPressed();
        } else if (searchViewOpen == 1) {
            searchView.setIconified(true);
        } else {
            // Each card's own colour is restored from selectedColor at the same index, because the
            // view and the colour share positions in the parallel lists.
            for (View view : selectedView) {
                int position = selectedView.indexOf(view);
                String color = selectedColor.get(position);
                view.setSelected(false);
                CardView cardView = (CardView) view.findViewById(R.id.backgroundView);
                cardView.setCardBackgroundColor(Color.parseColor(color));
            }
            selectedView.clear();
            selectedList.clear();
            selectedType.clear();
            selectedColor.clear();
            // The adapter's selection state is cleared together with the activity's lists so that
            // neither keeps a note the other has dropped.
            recycleMultiNoteAdapter.remove_long_press();
            recycleMultiNoteAdapter.emptySelectedList();
            unSetToolbar();
            counter = 0;
        }
    }

    /**
     * Rebuilds the list from the database, favourites first, and swaps in a new adapter that
     * receives the current layout string and search flag; the caller sets the layout manager
     * beforehand and restores the scroll position afterwards.
     */
    private void populateListView() {
        recycleMultiNoteAdapter.clearData();
        notesDbHelper = new NotesDbHelper(MainActivity.this);
        sqLiteDatabase = notesDbHelper.getReadableDatabase();
        cursor = notesDbHelper.getFavFromMainTable(sqLiteDatabase);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(0);
                String title = cursor.getString(1);
                String text = cursor.getString(2);
                String type = cursor.getString(3);
                String date = cursor.getString(4);
                String favorite = cursor.getString(5);
                String color = cursor.getString(6);
                DataProvider dataProvider = new DataProvider(id, title, text, type, date, favorite, color);
                noteProvided.add(dataProvider);
            } while (cursor.moveToNext());
        }
        cursor.close();
        cursor = notesDbHelper.getInfoFromMainTable(sqLiteDatabase);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(0);
                String title = cursor.getString(1);
                String text = cursor.getString(2);
                String type = cursor.getString(3);
                String date = cursor.getString(4);
                String favorite = cursor.getString(5);
                String color = cursor.getString(6);
                DataProvider dataProvider = new DataProvider(id, title, text, type, date, favorite, color);
                noteProvided.add(dataProvider);
            } while (cursor.moveToNext());
        }
        cursor.close();
        notesDbHelper.close();
        layoutSent = findLayoutInDatabase();
        Log.e("search in populate", searchViewOpen + ".v.");
        // The adapter is recreated rather than updated so that it picks up the latest layoutSent
        // and searchViewOpen values.
        recycleMultiNoteAdapter = new RecycleMultiNoteAdapter(noteProvided, this, this, layoutSent, searchViewOpen);
        recyclerView.setAdapter(recycleMultiNoteAdapter);

    }


    @Override
    public void setToolbar() {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.main_file);
        addNewNote.setClickable(false);
        addNewCheckbox.setClickable(false);
        addNewGrid.setClickable(false);
        changeLayout.setClickable(false);
        is_in_action_mode = true;
        textTitle.setVisibility(View.INVISIBLE);
        counter_text_view.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onActionPerformed(String id, View view, String type, String color) {
        selectedList.add(id);
        selectedView.add(view);
        selectedType.add(type);
        selectedColor.add(color);
        // counter still holds the count before this note, so 1 here means a second note is being
        // added; the item is hidden because the favourite action in onOptionsItemSelected handles
        // a single id.
        if (counter == 1) {
            toolbar.getMenu().getItem(1).setVisible(false);
            Log.e("set visible fav", "true");
        }
        counter++;
        // Only for the first selection is the note's stored favourite value read; a non-zero value
        // means the note is already a favourite, so the item shows the unstar icon.
        if (counter == 1) {
            notesDbHelper = new NotesDbHelper(MainActivity.this);
            sqLiteDatabase = notesDbHelper.getWritableDatabase();
            int prev_fav = 0;
            cursor = notesDbHelper.getFavValue(sqLiteDatabase, id);
            if (cursor.moveToFirst()) {
                do {
                    prev_fav = cursor.getInt(0);
                    Log.e("prev_fav", prev_fav + "");
                } while (cursor.moveToNext());
            }
            notesDbHelper.close();
            if (prev_fav != 0) {
                toolbar.getMenu().getItem(1).setIcon(R.drawable.ic_action_unstar);
            }
        }
        setCounter(counter);
        for (String ite : selectedList) {
            Log.e(ite + "  mm", "jj");
        }
    }

    private void setCounter(int counter) {
        // Zero is shown as "0" and any other count is followed by a space, for example 3 is shown
        // as "3 ".
        if (counter == 0) {
            counter_text_view.setText("0");
        } else {
            counter_text_view.setText(counter + " ");
        }
    }

    /**
     * Reads every stored layout row and keeps the last one; if there are no rows or the value is
     * unknown, the previously held layoutInDatabase is returned.
     */
    public String findLayoutInDatabase() {
        notesDbHelper = new NotesDbHelper(MainActivity.this);
        sqLiteDatabase = notesDbHelper.getReadableDatabase();
        cursor = notesDbHelper.getLayoutFromSettingsTable(sqLiteDatabase);
        if (cursor.moveToFirst()) {
            String layout;
            do {
                layout = cursor.getString(0);
            } while (cursor.moveToNext());
            if (layout.equals("staggered")) {
                layoutInDatabase = "staggered";
            } else if (layout.equals("linear")) {
                layoutInDatabase = "linear";
            }
        }
        notesDbHelper.close();
        return layoutInDatabase;
    }

    @Override
    public void removePosition(String id) {
        int position = selectedList.indexOf(id);
        selectedList.remove(position);
        selectedView.remove(position);
        selectedType.remove(position);
        selectedColor.remove(position);
        // A count of 2 before the decrement means exactly one note remains, so the single-note
        // item is shown again.
        if (counter == 2) {
            toolbar.getMenu().getItem(1).setVisible(true);
            Log.e("set visible fav", "true");
        }
        counter--;
        setCounter(counter);
        // When the last note is deselected, action mode ends the same way as in onBackPressed,
        // including resetting the adapter and the toolbar.
        if (selectedList.isEmpty()) {
            for (View view : selectedView) {
                int pos = selectedView.indexOf(view);
                String col = selectedColor.get(pos);
                view.setSelected(false);
                CardView cardView = (CardView) view.findViewById(R.id.backgroundView);
                cardView.setCardBackgroundColor(Color.parseColor(col));
            }
            selectedView.clear();
            selectedList.clear();
            selectedType.clear();
            selectedColor.clear();
            recycleMultiNoteAdapter.remove_long_press();
            recycleMultiNoteAdapter.emptySelectedList();
            unSetToolbar();
            counter = 0;
            Log.e("last one", "in here");
        }
    }


    @Override
    public boolean getLayout() {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets spanCount for the current orientation: 2 in portrait, 3 in landscape, and it stays
     * unchanged for any other orientation value.
     */
    public void getOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("orientation", "portrait");
            spanCount = 2;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("orientation", "landscape");
            spanCount = 3;
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Log.e("time set", " hour " + hourOfDay + " min " + minute);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_layout, menu);
        MenuItem searchItem = menu.findItem(R.id.search_action);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("visibility", "gone");
                // Opening search hides the delete toolbar area, sets the flag to 1 and rebuilds
                // the list so the new adapter receives the flag.
                toolbar.findViewById(R.id.constraint_delete_toolbar).setVisibility(View.GONE);
                searchViewOpen = 1;
                Log.e("searchViewOpen click", " is " + searchViewOpen);
                populateBasedOnLayout();
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.e("visibility", "visible");
                toolbar.findViewById(R.id.constraint_delete_toolbar).setVisibility(View.VISIBLE);
                searchViewOpen = 0;
                Log.e("searchViewOpen unclick", " is " + searchViewOpen);
                populateBasedOnLayout();
                // Returning false lets the SearchView go on and collapse itself after the list is
                // rebuilt with the flag back at 0.
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // For each selected note, removes its main-table row and then the row in the table for its
        // type; a type other than normal, checkbox or grid only loses the main row.
        if (id == R.id.delete_action) {
            Log.e("delete", "clicked");
            String id_delete = "";
            notesDbHelper = new NotesDbHelper(getApplicationContext());
            sqLiteDatabase = notesDbHelper.getWritableDatabase();
            for (String ite : selectedList) {
                int pos = selectedList.indexOf(ite);
                id_delete = selectedList.get(pos);
                Log.e("id", id_delete + "");
                notesDbHelper.deleteInfoFromMainTable(sqLiteDatabase, selectedList.get(pos));
                if (selectedType.get(pos).equals("normal")) {
                    notesDbHelper.deleteInfoFromNormalTable(sqLiteDatabase, selectedList.get(pos));
                } else if (selectedType.get(pos).equals("checkbox")) {
                    notesDbHelper.deleteInfoFromCheckTable(sqLiteDatabase, selectedList.get(pos));
                } else if (selectedType.get(pos).equals("grid")) {
                    notesDbHelper.deleteInfoFromGridTable(sqLiteDatabase, selectedList.get(pos));
                }
            }
            notesDbHelper.close();
            // Action mode is ended while the old views are still attached, so the card colours are
            // restored before the adapter is replaced.
            onBackPressed();
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                scrollpos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                populateListView();
                Log.e("position", scrollpos + "   n");
                recyclerView.scrollToPosition(scrollpos);
            } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                getOrientation();
                // The layout manager is replaced by a new one of the same kind so the grid's span
                // count follows the current orientation; the first visible item is then restored.
                scrollpos = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
                layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                populateListView();
                Log.e("position", scrollpos + "   n");
                recyclerView.scrollToPosition(scrollpos);
            }
        } else if (id == android.R.id.home) {
            Log.e("save", "clicked");
            onBackPressed();

        } else if (id == R.id.favorite_action) {
            int position = 0;
            String fav_id = "";
            String max_fav = "";
            // After the loop fav_id holds the last selected id; this item is only shown while one
            // note is selected, so that is the note being toggled.
            for (String ite : selectedList) {
                position = selectedList.indexOf(ite);
                fav_id = selectedList.get(position);
            }
            int prev_fav = 0;
            notesDbHelper = new NotesDbHelper(this);
            sqLiteDatabase = notesDbHelper.getWritableDatabase();
            cursor = notesDbHelper.getFavValue(sqLiteDatabase, fav_id);
            if (cursor.moveToFirst()) {
                do {
                    prev_fav = cursor.getInt(0);
                    Log.e("prev_fav", prev_fav + "");
                } while (cursor.moveToNext());
            }
            // A zero value means the note is not a favourite: it gets the highest stored favourite
            // value plus one, so with a maximum of 4 it becomes 5 and sorts after the existing
            // favourites; a non-zero value is set back to 0, removing it.
            if (prev_fav == 0) {
                cursor = notesDbHelper.getHighestFavVal(sqLiteDatabase);
                if (cursor.moveToFirst()) {
                    do {
                        max_fav = cursor.getString(0);
                        Log.e("max", max_fav + "");
                    } while (cursor.moveToNext());
                }
                String posn = Integer.toString(Integer.parseInt(max_fav) + 1);
                notesDbHelper.updateFavInMainTable(sqLiteDatabase, fav_id, posn);
                cursor = notesDbHelper.getFavValue(sqLiteDatabase, fav_id);
                if (cursor.moveToFirst()) {
                    do {
                        int fav = cursor.getInt(0);
                        Log.e("new_Fav", fav + "");
                    } while (cursor.moveToNext());
                }
            } else {
                String posn = Integer.toString(0);
                notesDbHelper.updateFavInMainTable(sqLiteDatabase, fav_id, posn);
            }
            Log.e("favorite", "clicked");
            notesDbHelper.close();
            // Clears the selection and leaves action mode before the list is rebuilt to show the
            // new order.
            onBackPressed();
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                scrollpos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                populateListView();
                Log.e("position", scrollpos + "   n");
                recyclerView.scrollToPosition(scrollpos);
            } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                getOrientation();
                scrollpos = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
                layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                populateListView();
                Log.e("position", scrollpos + "   n");
                recyclerView.scrollToPosition(scrollpos);
            }
        } else if (id == R.id.settings_action) {
            Log.e("settings", "clicked");
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            // Same reset as the create buttons: the list returns to the top after the settings
            // screen closes.
            scrollpos = 0;
            startActivty = 1;
        }
        return true;
    }

    /**
     * Leaves action mode: restores the normal menu, re-creates the search listeners for the newly
     * inflated SearchView, enables the create and layout buttons, and shows the title instead of
     * the counter.
     */
    public void unSetToolbar() {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_layout);
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.search_action);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("visibility", "gone");
                toolbar.findViewById(R.id.constraint_delete_toolbar).setVisibility(View.GONE);
                searchViewOpen = 1;
                Log.e("searchViewOpen click", " is " + searchViewOpen);
                populateBasedOnLayout();
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.e("visibility", "visible");
                toolbar.findViewById(R.id.constraint_delete_toolbar).setVisibility(View.VISIBLE);
                searchViewOpen = 0;
                Log.e("searchViewOpen unclick", " is " + searchViewOpen);
                populateBasedOnLayout();
                return false;
            }
        });

        is_in_action_mode = false;
        addNewNote.setClickable(true);
        addNewGrid.setClickable(true);
        addNewCheckbox.setClickable(true);
        changeLayout.setClickable(true);
        counter_text_view.setVisibility(View.INVISIBLE);
        textTitle.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Rebuilds the list, keeping the current layout kind and the first visible item; used when
     * search opens or closes so the new adapter picks up the search flag.
     */
    public void populateBasedOnLayout() {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            scrollpos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            populateListView();
            Log.e("position", scrollpos + "   n");
            recyclerView.scrollToPosition(scrollpos);
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            getOrientation();
            scrollpos = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
            layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            populateListView();
            Log.e("position", scrollpos + "   n");
            recyclerView.scrollToPosition(scrollpos);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ArrayList<Integer> idState = new ArrayList<>();
        ArrayList<Integer> fav_from_state = new ArrayList<>();
        ArrayList<Integer> state_to_remove = new ArrayList<>();
        recycleMultiNoteAdapter.clearData();
        noteProvided.clear();
        notesDbHelper = new NotesDbHelper(this);
        sqLiteDatabase = notesDbHelper.getReadableDatabase();
        cursor = notesDbHelper.getSearchFromNormalTable(sqLiteDatabase, newText);
        if (cursor.moveToFirst()) {
            do {
                String e = cursor.getString(0);
                // Ids are parsed as integers so that they sort numerically; this requires each
                // matching id to be numeric.
                idState.add(Integer.parseInt(e));
            } while (cursor.moveToNext());
        }
        cursor.close();
        cursor = notesDbHelper.getSearchFromCheckTable(sqLiteDatabase, newText);
        if (cursor.moveToFirst()) {
            do {
                String e = cursor.getString(0);
                idState.add(Integer.parseInt(e));
            } while (cursor.moveToNext());
        }
        cursor.close();
        cursor = notesDbHelper.getSearchFromGridTable(sqLiteDatabase, newText);
        if (cursor.moveToFirst()) {
            do {
                String e = cursor.getString(0);
                idState.add(Integer.parseInt(e));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Sorting and then reversing gives descending id order, for example matches 3, 7 and 5
        // become 7, 5, 3.
        Collections.sort(idState);
        Collections.reverse(idState);
        // favourites are listed first, ordered by their favourite position
        for (Integer string : idState) {
            cursor = notesDbHelper.getFavFromMainTableById(sqLiteDatabase, Integer.toString(string));
            if (cursor.moveToFirst()) {
                // Column 5 is the favourite value; it replaces the id here, and the id is taken
                // out of the plain list so that it is not listed twice.
                fav_from_state.add(Integer.parseInt(cursor.getString(5)));
                state_to_remove.add(string);
            }
            cursor.close();
        }
        idState.removeAll(state_to_remove);
        // Favourite values are sorted ascending and each is then fetched by value; with id 7 at
        // value 2 and id 3 at value 1, the order is id 3, id 7, then the remaining id 5.
        Collections.sort(fav_from_state);
        for (int in : fav_from_state) {
            Log.e("list of fav", in + " " + "");
        }
        for (Integer string : fav_from_state) {
            cursor = notesDbHelper.getFavFromMainTableByFav(sqLiteDatabase, Integer.toString(string));
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(0);
                    String title = cursor.getString(1);
                    String text = cursor.getString(2);
                    String type = cursor.getString(3);
                    String date = cursor.getString(4);
                    String favorite = cursor.getString(5);
                    String color = cursor.getString(6);
                    DataProvider dataProvider = new DataProvider(id, title, text, type, date, favorite, color);
                    noteProvided.add(dataProvider);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        for (Integer string : idState) {
            cursor = notesDbHelper.getInfoFromMainTableById(sqLiteDatabase, Integer.toString(string));
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(0);
                    String title = cursor.getString(1);
                    String text = cursor.getString(2);
                    String type = cursor.getString(3);
                    String date = cursor.getString(4);
                    String favorite = cursor.getString(5);
                    String color = cursor.getString(6);
                    DataProvider dataProvider = new DataProvider(id, title, text, type, date, favorite, color);
                    noteProvided.add(dataProvider);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        notesDbHelper.close();
        // A new layout manager of the same kind is installed, and the grid's span count follows
        // the current orientation; no scroll position is restored after filtering.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            getOrientation();
            layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
        }
        layoutSent = findLayoutInDatabase();
        recycleMultiNoteAdapter = new RecycleMultiNoteAdapter(noteProvided, this, this, layoutSent, searchViewOpen);
        recyclerView.setAdapter(recycleMultiNoteAdapter);
        return true;
    }

    @Override
    protected void onPause() {
        Log.e("in onpause", "now");
        if (startActivty == 0) {
            if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                scrollpos = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                scrollpos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e("in onresume", "now");
        notesDbHelper = new NotesDbHelper(MainActivity.this);
        sqLiteDatabase = notesDbHelper.getReadableDatabase();
        cursor = notesDbHelper.getLayoutFromSettingsTable(sqLiteDatabase);
        if (cursor.moveToFirst()) {
            String layout;
            do {
                layout = cursor.getString(0);
            } while (cursor.moveToNext());
            if (layout.equals("staggered")) {
                getOrientation();
                layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                layoutInDatabase = "staggered";
            } else if (layout.equals("linear")) {
                layoutManager = new LinearLayoutManager(getApplicationContext());
                layoutInDatabase = "linear";
            }
        }
        notesDbHelper.close();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        populateListView();
        Log.e("position", scrollpos + "   n");
        recyclerView.scrollToPosition(scrollpos);
        Log.e("we in here", "here");
        // Clearing the flag lets the next onPause save the scroll position again.
        startActivty = 0;
        // A search left open while away is collapsed on return through onBackPressed's search
        // branch.
        if (searchViewOpen == 1) {
            onBackPressed();
        }
        super.onResume();
    }

    @Override
    public ArrayList<String> getValuesFromDatabase(String val, String id) {
        ArrayList<String> listOfId = new ArrayList<>();
        notesDbHelper = new NotesDbHelper(this);
        sqLiteDatabase = notesDbHelper.getReadableDatabase();
        switch (val) {
            case "checkbox":
                cursor = notesDbHelper.getCheckValueFromDatabase(id, sqLiteDatabase);
                if (cursor.moveToFirst()) {
                    do {
                        Log.e(" " + cursor.getString(0), " " + cursor.getString(1));
                        listOfId.add(cursor.getString(0));
                        listOfId.add(cursor.getString(1));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                break;
            case "grid":
                cursor = notesDbHelper.getGridValueFromDatabase(id, sqLiteDatabase);
                if (cursor.moveToFirst()) {
                    do {
                        Log.e(" " + cursor.getString(0) + " r= " + cursor.getString(1) + " c= " + cursor.getString(2), " <= text");
                        listOfId.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                break;
            default:
                break;
        }

        notesDbHelper.close();
        return listOfId;
    }
}
