/*
 * String constants naming a checked table and its id, title, position, text and checked columns,
 * grouped in a nested abstract class.
 */
package com.cyvilio.notepad.notepad;

public class CheckedClass {
    public CheckedClass (){}

    public static abstract class NewChecked {
        public static final String checked_table_name="checked_table";
        public static final String checked_id="checked_id";
        public static final String checked_title="checked_title";
        public static final String checked_position="checked_position";
        public static final String checked_text="checked_text";
        public static final String checked_checked="checked_checked";
    }

}
