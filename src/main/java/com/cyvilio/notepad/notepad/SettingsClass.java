/*
 * Holds the name and column names of a settings table as string constants in a nested class, so
 * database code can refer to them.
 */
package com.cyvilio.notepad.notepad;

public class SettingsClass {

    public SettingsClass() {
    }

    public static abstract class NewSetting {
        public static final String setting_table_name="setting_table";
        public static final String setting_id="setting_id";
        public static final String setting_name="setting_name";
        public static final String setting_setting="setting_setting";
    }

}
