/*
 * Drives the grid screens through Robolectric and checks what they show, sum, export and store in
 * grid_table. Child 0 of innerLinearLayout is the header bar and child 0 of each row is that row's
 * header, so data cells start at row 1, column 1. The stored row and column numbers use the same
 * counting. Rows and columns change only through a header showing "+", whose click opens an
 * AlertDialog of options that are picked by their label. New grids run as GridDisplayActivity and
 * stored ones as UpdateGridActivity, and the stored cells are checked after the screen is left.
 */
package com.cyvilio.notepad.notepad;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridTest extends UserSteps {

    /**
     * Child 0 is the header bar, so row 1 is the first data row.
     */
    private static ViewGroup row(Activity screen, int row) {
        return (ViewGroup) ((LinearLayout) screen.findViewById(R.id.innerLinearLayout)).getChildAt(row);
    }

    /**
     * Column 0 of every row is its header, so the first cell is column 1.
     */
    private static EditText cell(Activity screen, int row, int col) {
        return (EditText) row(screen, row).getChildAt(col);
    }

    /** Taps the "+" header of the focused cell's row (or column) and picks an option. */
    private static void option(Activity screen, boolean ofRow, String choice) {
        // Column headers are the children of row 0, and row headers are child 0 of each row.
        ViewGroup headers = (ViewGroup) ((LinearLayout) screen.findViewById(R.id.innerLinearLayout)).getChildAt(0);
        // For a row option the loop runs over every child of innerLinearLayout, and for a column
        // option over every header in row 0. Only the first header reading "+" is clicked.
        for (int i = 0; i < (ofRow ? ((LinearLayout) screen.findViewById(R.id.innerLinearLayout)).getChildCount() : headers.getChildCount()); i++) {
            TextView header = (TextView) (ofRow ? row(screen, i).getChildAt(0) : headers.getChildAt(i));
            if ("+".contentEquals(header.getText())) {
                header.performClick();
                break;
            }
        }
        // The newest dialog is the one the header click just opened. Every list item whose text
        // equals choice is clicked, so a label that is not offered clicks nothing.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which = 0; which < options.getListView().getCount(); which++) {
            if (choice.equals(options.getListView().getItemAtPosition(which))) {
                options.getListView().performItemClick(null, which, which);
            }
        }
    }

    /**
     * Reads the sum label, for example "Sum = 7".
     */
    private static String sum(Activity screen) {
        return ((TextView) screen.findViewById(R.id.textViewCalc)).getText().toString();
    }

    /**
     * Reads stored cells as "row,col=text", ordered by row and then by column, so an empty cell
     * reads like "2,3=".
     */
    private List<String> stored(int id) {
        List<String> cells = new ArrayList<>();
        NotesDbHelper helper = new NotesDbHelper(context);
        android.database.Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT grid_row, grid_col, grid_text FROM grid_table WHERE grid_id=? ORDER BY grid_row, grid_col", new String[]{"" + id});
        while (cursor.moveToNext()) cells.add(cursor.getInt(0) + "," + cursor.getInt(1) + "=" + cursor.getString(2));
        helper.close();
        return cells;
    }

    /**
     * Reads a single value, so it fits only while exactly one note is stored.
     */
    private int noteId() {
        return Integer.parseInt(one("SELECT note_table_id FROM note_table_info"));
    }

    /**
     * Held in a field so that openGrid can return the screen while the test still closes or backs
     * out of the same controller.
     */
    private ActivityController<UpdateGridActivity> grid;

    private Activity openGrid() {
        grid = openFirstCard(UpdateGridActivity.class);
        return grid.get();
    }

    private ActivityController<GridDisplayActivity> newGrid() {
        tap(R.id.action_newGrid);
        return open(GridDisplayActivity.class);
    }

    @Test
    public void newGridGrowsThroughItsHeadersSumsAndIsSavedOnBack() {
        startApp();
        ActivityController<GridDisplayActivity> grid = newGrid();
        Activity screen = grid.get();
        ((EditText) screen.findViewById(R.id.title)).setText("Budget");
        cell(screen, 1, 1).setText("3");
        cell(screen, 1, 2).setText("4");
        cell(screen, 1, 1).requestFocus();
        // With cell 1,1 focused, the new column goes after column 1. The 4 moves to column 3, and
        // the new column 2 is later filled with x.
        option(screen, false, "Add column here");
        // The new row becomes row 2, below the focused row 1.
        option(screen, true, "Add row here");
        cell(screen, 1, 2).setText("x");
        cell(screen, 2, 1).setText("5");
        cell(screen, 2, 2).setText("6");
        cell(screen, 2, 3).setText("7");

        // The "+" still marks row 1, which holds 3, x and 4. The x is skipped, so the sum is 3 + 4
        // = 7.
        option(screen, true, "Add row values");
        assertEquals("Sum = 7", sum(screen));
        cell(screen, 2, 3).requestFocus();
        // Column 3 holds 4 and 7, which gives 11.
        option(screen, false, "Add column values");
        assertEquals("Sum = 11", sum(screen));
        back(grid);

        assertEquals(asList("Budget"), listed());
        assertEquals(asList("1,1=3", "1,2=x", "1,3=4", "2,1=5", "2,2=6", "2,3=7"), stored(noteId()));
    }

    @Test
    public void sumsSkipCellsThatAreNotWholeNumbersAndAddLongOnesExactly() {
        startApp();
        Activity screen = newGrid().get();
        // Row 1 ends up as -3, 12, 2.5 once the empty column 2 is added and set to 12.
        cell(screen, 1, 1).setText("-3");
        cell(screen, 1, 2).setText("2.5");
        option(screen, false, "Add column here");
        cell(screen, 1, 2).setText("12");
        cell(screen, 1, 1).requestFocus();
        option(screen, true, "Add row values");
        // Only 12 is counted. The expected sum treats neither "-3" nor "2.5" as a whole number.
        assertEquals("Sum = 12", sum(screen));
        cell(screen, 1, 1).setText("3000000000");
        option(screen, true, "Add row values");
        // 3000000000 is beyond int range, and the expected sum is exact: 3000000000 + 12 =
        // 3000000012.
        assertEquals("Sum = 3000000012", sum(screen));
        option(screen, false, "Add column values");
        // Column 1 holds only that one value.
        assertEquals("Sum = 3000000000", sum(screen));
    }

    @Test
    public void deletedRowsAndColumnsAreRemovedFromTheStoredGridButTheLastOnesStay() {
        // Three rows of three cells, each cell named by its row and column digits.
        int id = storeGrid("Grid", new String[]{"11", "12", "13"}, new String[]{"21", "22", "23"},
                new String[]{"31", "32", "33"});
        startApp();
        ActivityController<UpdateGridActivity> grid = openFirstCard(UpdateGridActivity.class);
        Activity screen = grid.get();
        cell(screen, 2, 2).requestFocus();
        // Focus on 2,2 makes both deletes act on row 2 and column 2, removing 21, 22, 23, 12 and
        // 32.
        option(screen, true, "Delete this row");
        option(screen, false, "Delete this column");
        back(grid);
        // Stored positions close the gaps left by deletes, so 13 moves from column 3 to 2 and 31
        // moves from row 3 to 2.
        assertEquals(asList("1,1=11", "1,2=13", "2,1=31", "2,2=33"), stored(id));

        grid = openFirstCard(UpdateGridActivity.class);
        screen = grid.get();
        option(screen, true, "Delete this row");
        cell(screen, 2, 1).requestFocus();
        option(screen, true, "Delete this row");
        option(screen, false, "Delete this column");
        // The expected counts are the header bar plus one row, and the header plus two cells. They
        // show the grid not going below one row and two columns, and the stored cells show 31 and
        // 33 were the ones removed.
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.innerLinearLayout)).getChildCount());
        assertEquals(3, row(screen, 1).getChildCount());
        back(grid);
        assertEquals(asList("1,1=11", "1,2=13"), stored(id));
    }

    @Test
    public void storedGridSavesEachMixOfAddedAndRemovedRowsAndColumns() {
        int id = storeGrid("Grid", new String[]{"a", "b"}, new String[]{"c", "d"});
        startApp();
        Activity screen = openGrid();
        cell(screen, 1, 2).requestFocus();
        // With cell 1,2 focused, the new column is inserted as column 3.
        option(screen, false, "Add column here");
        cell(screen, 1, 3).setText("e");
        // Stop saves the added column as well, and row 2 gets an empty cell in it.
        close(grid);
        assertEquals(asList("1,1=a", "1,2=b", "1,3=e", "2,1=c", "2,2=d", "2,3="), stored(id));

        screen = openGrid();
        cell(screen, 2, 1).requestFocus();
        option(screen, true, "Delete this row");
        back(grid);
        // Deleting row 2 leaves only row 1 stored.
        assertEquals(asList("1,1=a", "1,2=b", "1,3=e"), stored(id));

        screen = openGrid();
        cell(screen, 1, 2).requestFocus();
        option(screen, false, "Delete this column");
        option(screen, true, "Add row here");
        // The added row is row 2 and gets f in its first cell and an empty second one.
        cell(screen, 2, 1).setText("f");
        back(grid);
        assertEquals(asList("1,1=a", "1,2=e", "2,1=f", "2,2="), stored(id));

        screen = openGrid();
        cell(screen, 2, 1).requestFocus();
        option(screen, true, "Delete this row");
        option(screen, false, "Add column here");
        back(grid);
        // The row delete is saved, and the empty column is expected at column 2, between a and e.
        assertEquals(asList("1,1=a", "1,2=", "1,3=e"), stored(id));

        screen = openGrid();
        cell(screen, 1, 1).setText("z");
        back(grid);
        // A text-only edit, with no change to rows or columns, is still saved.
        assertEquals(asList("1,1=z", "1,2=", "1,3=e"), stored(id));
    }

    @Test
    public void emptyNewGridIsDroppedOnBackButKeptOnStop() {
        startApp();
        // Back from an untouched new grid stores nothing.
        back(newGrid());
        assertEquals(0, count("note_table_info"));

        // Stopping keeps it, listed as "Title", with its one row of two empty cells stored.
        close(newGrid());
        assertEquals(asList("Title"), listed());
        assertEquals(2, count("grid_table"));
    }

    @Test
    public void exportWritesCsvToDownloadsOnceStorageIsGranted() throws Exception {
        startApp();
        ActivityController<GridDisplayActivity> grid = newGrid();
        GridDisplayActivity screen = grid.get();
        ((EditText) screen.findViewById(R.id.title)).setText("Sheet");
        cell(screen, 1, 1).setText("a");
        cell(screen, 1, 2).setText("b,c");

        menu(screen, R.id.action_export);
        // The first export asks for write-storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // A denial, answered with request code 120, shows a toast asking for the permission.
        screen.onRequestPermissionsResult(120, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please grant permission to download file", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, export runs twice. The second file must not overwrite the
        // first, so it is named "Sheet(1).csv".
        menu(screen, R.id.action_export);
        menu(screen, R.id.action_export);

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The file is named after the title, every cell is quoted so the comma in b,c stays inside
        // one field, and the row ends in \n.
        assertEquals("\"a\",\"b,c\"\n", new String(Files.readAllBytes(new File(downloads, "Sheet.csv").toPath())));
        assertTrue(new File(downloads, "Sheet(1).csv").exists());
        assertEquals("Saved to Downloads", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourAndDeleteWorkOnTheGrid() {
        startApp();
        ActivityController<? extends GridDisplayActivity> grid = newGrid();
        GridDisplayActivity screen = grid.get();
        cell(screen, 1, 1).setText("1");
        PlainNoteTest.pickColour(screen, R.id.green);
        back(grid);
        // Green is expected to be stored as "#c3ffa7".
        assertEquals("#c3ffa7", one("SELECT note_color FROM note_table_info"));

        grid = openFirstCard(UpdateGridActivity.class);
        menu(grid.get(), R.id.action_delete);
        close(grid);
        // Deleting from the opened grid removes both the list entry and every stored cell.
        assertEquals(0, count("note_table_info") + count("grid_table"));
    }

    @Test
    public void storedGridOpensWithItsCellsAndSavesEditsToTheSameNote() {
        int id = storeGrid("Stock", new String[]{"a", "b", "c"}, new String[]{"d", "e", "f"});
        startApp();
        ActivityController<UpdateGridActivity> grid = openFirstCard(UpdateGridActivity.class);
        UpdateGridActivity screen = grid.get();
        assertEquals("Stock", ((EditText) screen.findViewById(R.id.title)).getText().toString());
        String shown = "";
        for (int row = 1; row <= 2; row++) {
            for (int col = 1; col <= 3; col++) shown += cell(screen, row, col).getText();
        }
        assertEquals("abcdef", shown);
        // Two stored rows give three children: the header bar and two rows.
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.innerLinearLayout)).getChildCount());

        cell(screen, 2, 2).setText("E");
        cell(screen, 2, 2).requestFocus();
        // Cell 2,2 is focused, so the new row becomes row 3. It is stored as empty cells except
        // for the i typed into its third cell.
        option(screen, true, "Add row here");
        cell(screen, 3, 3).setText("i");
        back(grid);

        assertEquals(1, count("note_table_info"));
        // E replaces e in place under the same id, and no second note is made.
        assertEquals(asList("1,1=a", "1,2=b", "1,3=c", "2,1=d", "2,2=E", "2,3=f", "3,1=", "3,2=", "3,3=i"), stored(id));
    }
}
