package com.cyvilio.notepad.notepad;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Map;

/**
 * Opens a stored grid note, named by the extras the list sends (id, title, color), on the grid
 * screen. Everything else, saving into the same note included, is GridDisplayActivity's.
 */
public class UpdateGridActivity extends GridDisplayActivity {

    /**
     * Called by onCreate on a fresh start in place of creating a new note: loads the stored note
     * and builds its rows and columns on the one-row, two-column grid onCreate made.
     */
    @Override
    public void addGridNote() {
        Bundle extras = getIntent().getExtras();
        note_id_grid = Integer.parseInt(extras.getString("id"));
        prev_grid_title = extras.getString("title");
        prev_color = extras.getString("color");
        color_picked = prev_color;
        toolbar.setBackgroundColor(Color.parseColor(prev_color));
        gridTitle.setText(prev_grid_title);
        // Fills row_col_text and the stored view counts (header bar and row headers included).
        collectDatabaseData();
        // Columns first, so each added row gets the full width. Each is added after the last one.
        for (int col = 3; col < prev_col_count; col++) {
            prev_col = col - 1;
            addColumnToGrid();
        }
        for (int row = 2; row < prev_row_count; row++) {
            prev_row = row - 1;
            addRowToGrid();
        }
        for (Map.Entry<Integer, Map<Integer, String>> entry : row_col_text.entrySet()) {
            ViewGroup rowview = (ViewGroup) innerLinearLayout.getChildAt(entry.getKey());
            for (Map.Entry<Integer, String> cell : entry.getValue().entrySet()) {
                ((EditText) rowview.getChildAt(cell.getKey())).setText(cell.getValue());
            }
        }
        // The "+" markers onCreate set stay on row 1 and column 1.
        prev_row = 1;
        prev_col = 1;
        Log.e("grid loaded", note_id_grid + " rows " + prev_row_count + " cols " + prev_col_count);
    }
}
