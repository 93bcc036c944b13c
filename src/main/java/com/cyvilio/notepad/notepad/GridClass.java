/*
 * String constants naming a grid table and its id, title, text, row and column columns, grouped in
 * a nested abstract class.
 */
package com.cyvilio.notepad.notepad;

public class GridClass {
    public GridClass (){}

    public static abstract class NewGrid {
        public static final String grid_table_name="grid_table";
        public static final String grid_id="grid_id";
        public static final String grid_title="grid_title";
        public static final String grid_text="grid_text";
        public static final String grid_row="grid_row";
        public static final String grid_col="grid_col";
    }

}
