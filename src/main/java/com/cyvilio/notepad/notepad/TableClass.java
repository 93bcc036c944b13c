/*
 * Holds the note table's name and column names as string constants in a nested class, so database
 * code refers to each by constant instead of repeating the literal. Apart from note_table_name,
 * each value repeats its field name, and the class holds no logic.
 */
package com.cyvilio.notepad.notepad;

public class TableClass{
    public TableClass() {
    }

    public static abstract class NewTable {
        public static final String note_table_name="note_table_info";
        public static final String note_table_id="note_table_id"; //id
        
        public static final String note_table_title="note_table_title"; //title 
        public static final String note_table_text="note_table_text"; //text
        
        public static final String note_last_edited="note_last_edited";
        public static final String note_color="note_color"; //color
        public static final String note_color_default="note_color_default";
        
        public static final String note_favorite="note_favorite";
        public static final String note_favorite_default="note_favorite_default";
        
        public static final String note_type="note_type";
    }
}
