/*
 * String constants naming an alarm table and its hour, minute and id columns, grouped in a nested
 * abstract class.
 */
package com.cyvilio.notepad.notepad;

public class AlarmClass {
    public AlarmClass(){
    }
    public static abstract class NewAlarm{
        public static final String alarm_table_name="alarm_table_name";
        public static final String note_alarm_hour="note_alarm_hour";
        public static final String note_alarm_min="note_alarm_min";
        public static final String note_alarm_id="note_alarm_id";
    }
}
