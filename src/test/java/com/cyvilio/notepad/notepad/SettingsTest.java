package com.cyvilio.notepad.notepad;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends UserSteps {
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private ActivityController<SettingsActivity> settings;

    @Before
    public void deviceWithDownloadsAndStorageGranted() {
        downloads.mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openSettings() {
        if (main == null) startApp();
        menu(main.get(), R.id.settings_action);
        settings = open(SettingsActivity.class);
    }

    /** Taps the preference's row in the settings list. */
    private void tapPreference(String key) {
        ListView list = settings.get().myfragment.getView().findViewById(android.R.id.list);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (key.equals(((Preference) list.getAdapter().getItem(position)).getKey())) {
                list.performItemClick(null, position, position);
            }
        }
        idle();
    }

    /** Restore, confirmed, and the Downloads picker handing back this file. */
    private void restoreFrom(File picked) {
        tapPreference("restoreNotes");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(settings.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/raw:" + picked.getAbsolutePath());
        shadowOf(settings.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static String titlesIn(File database) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor cursor = db.rawQuery("SELECT group_concat(note_table_title) FROM note_table_info", null);
        cursor.moveToFirst();
        String titles = cursor.getString(0);
        db.close();
        return titles;
    }

    @Test
    public void widthPickedInSettingsIsTheGridCellWidth() {
        openSettings();
        tapPreference("widthOfEachGrid1");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        assertEquals(100, picker.getMinValue());
        assertEquals(400, picker.getMaxValue());
        assertEquals(130, picker.getValue());
        picker.setValue(250);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        back(settings);

        tap(R.id.action_newGrid);
        GridDisplayActivity grid = open(GridDisplayActivity.class).get();
        EditText cell = (EditText) ((android.view.ViewGroup) ((android.view.ViewGroup)
                grid.findViewById(R.id.innerLinearLayout)).getChildAt(1)).getChildAt(1);
        assertEquals(grid.PXConverter(250), cell.getLayoutParams().width);
    }

    @Test
    public void backupCopiesTheNotesToDownloadsWithoutOverwritingAnEarlierBackup() {
        storeNote("Kept", "text");
        openSettings();
        tapPreference("backupNotes");
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals("Kept", titlesIn(new File(downloads, "NotesApp_backup.db")));

        tapPreference("backupNotes");
        assertEquals("Kept", titlesIn(new File(downloads, "NotesApp_backup(1).db")));
    }

    @Test
    public void backupAsksForStorageFirstAndRunsOnceItIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storeNote("Kept", "text");
        openSettings();
        tapPreference("backupNotes");
        String[] asked = shadowOf(settings.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        settings.get().onRequestPermissionsResult(120, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please grant permission to download files", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(downloads, "NotesApp_backup.db").exists());

        settings.get().onRequestPermissionsResult(120, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Kept", titlesIn(new File(downloads, "NotesApp_backup.db")));
    }

    @Test
    public void restoreReplacesTheNotesWithThePickedBackup() {
        int old = storeNote("Old", "from the backup");
        openSettings();
        tapPreference("backupNotes");
        NotesDbHelper helper = new NotesDbHelper(context);
        helper.deleteInfoFromMainTable(helper.getWritableDatabase(), "" + old);
        helper.close();
        storeNote("New", "since the backup");

        restoreFrom(new File(downloads, "NotesApp_backup.db"));
        assertEquals("Restored", ShadowToast.getTextOfLatestToast());
        back(settings);
        assertEquals(asList("Old"), listed());
    }

    @Test
    public void restoreOfAMissingFileKeepsTheCurrentNotes() {
        storeNote("Current", "text");
        openSettings();

        restoreFrom(new File(downloads, "gone.db"));
        assertEquals("Please make sure that the file is a backed up .db file ", ShadowToast.getTextOfLatestToast());
        back(settings);
        assertEquals(asList("Current"), listed());
    }
}
