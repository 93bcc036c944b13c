/*
 * String constants naming the notes table and its id, title and text columns, inside a nested
 * abstract class.
 */
package com.cyvilio.notepad.notepad;

public class NotesClass {

    public NotesClass(){}
    public static abstract class NewNotes{
        public static final String table_name="notes_table";
        public static final String note_id="note_id";
        public static final String note_title="note_title";
        public static final String note_text="note_text";
    }

}
