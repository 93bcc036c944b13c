/*
 * Tests the settings screen, reached from the main menu: the grid-width preference, backup to the
 * public Downloads folder, and restore from a picked file. Rows are tapped by preference key
 * through the fragment's list, and dialogs are found through ShadowDialog. The document picker is
 * answered with a content URI. The in-test Documents provider, registered under that URI's
 * authority, serves the chosen file for it. Backups are checked by opening the written file with
 * SQLiteDatabase and reading its titles. Restores are checked through the main list after leaving
 * settings.
 */
package com.cyvilio.notepad.notepad;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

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
        // Storage is granted up front so a backup runs at once; the permission test denies it
        // again before doing anything.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openSettings() {
        // A test that already started the app keeps its main screen instead of starting a second
        // one.
        if (main == null) startApp();
        menu(main.get(), R.id.settings_action);
        settings = open(SettingsActivity.class);
    }

    /** Taps the preference's row in the settings list. */
    private void tapPreference(String key) {
        // myfragment is the activity's preference fragment; its view holds the ListView with the
        // platform id android.R.id.list.
        ListView list = settings.get().myfragment.getView().findViewById(android.R.id.list);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (key.equals(((Preference) list.getAdapter().getItem(position)).getKey())) {
                // Every row whose key matches is clicked; an unknown key clicks nothing, so the
                // test only fails later, at its assertions.
                list.performItemClick(null, position, position);
            }
        }
        // Runs posted work, such as showing a dialog, so callers can read it right away.
        idle();
    }

    /** The app a picked document comes from: it serves each file under its document id. */
    public static class Documents extends ContentProvider {
        /**
         * Maps a document id to the file served for it; the map is static, so restoreFrom can fill
         * it before the provider instance exists.
         */
        static final Map<String, File> files = new HashMap<>();

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // getLastPathSegment decodes the segment, so the id
            // "primary:Download/NotesApp_backup.db", encoded whole by Uri.encode in restoreFrom,
            // comes back as the same map key, slash included.
            return ParcelFileDescriptor.open(files.get(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Restore only opens the file; the other operations answer with null, zero or true.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Restore, confirmed, and the picker handing back this file as a document of that app. */
    private void restoreFrom(String authority, String documentId, File picked) {
        // Registers the provider under the authority, so the ContentResolver sends content URIs
        // with that authority to it.
        Robolectric.setupContentProvider(Documents.class, authority);
        Documents.files.put(documentId, picked);
        tapPreference("restoreNotes");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(settings.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri uri = Uri.parse("content://" + authority + "/document/" + Uri.encode(documentId));
        // receiveResult delivers RESULT_OK and the URI to the activity's result callback, as a
        // real picker would.
        shadowOf(settings.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static String titlesIn(File database) {
        // The backup is opened read-only so checking it cannot change it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // group_concat joins all titles with commas, so one note reads "Kept" and any extra row
        // would show up as "Kept,...".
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
        // The picker must offer 100 to 400 and start at 130 before any value is chosen.
        assertEquals(130, picker.getValue());
        picker.setValue(250);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        back(settings);

        // The grid is built after leaving settings, so its cells are sized from the stored width.
        tap(R.id.action_newGrid);
        GridDisplayActivity grid = open(GridDisplayActivity.class).get();
        EditText cell = (EditText) ((android.view.ViewGroup) ((android.view.ViewGroup)
                grid.findViewById(R.id.innerLinearLayout)).getChildAt(1)).getChildAt(1);
        // The expected width goes through the activity's own PXConverter, so the check does not
        // depend on the screen density.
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
        // A second backup finds NotesApp_backup.db already present and writes
        // NotesApp_backup(1).db, leaving the first file in place.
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
        // No system dialog answers under Robolectric, so the test calls the result callback
        // itself, first with a denial.
        settings.get().onRequestPermissionsResult(120, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please grant permission to download files", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(downloads, "NotesApp_backup.db").exists());

        // Granting afterwards makes the callback run the backup that was asked for.
        settings.get().onRequestPermissionsResult(120, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Kept", titlesIn(new File(downloads, "NotesApp_backup.db")));
    }

    @Test
    public void restoreReplacesTheNotesWithThePickedBackup() {
        int old = storeNote("Old", "from the backup");
        openSettings();
        tapPreference("backupNotes");
        NotesDbHelper helper = new NotesDbHelper(context);
        // Deleting "Old" after the backup, then adding "New", means only a restore can bring back
        // exactly ["Old"].
        helper.deleteInfoFromMainTable(helper.getWritableDatabase(), "" + old);
        helper.close();
        storeNote("New", "since the backup");

        restoreFrom("com.android.externalstorage.documents", "primary:Download/NotesApp_backup.db", new File(downloads, "NotesApp_backup.db"));
        assertEquals("Restored", ShadowToast.getTextOfLatestToast());
        back(settings);
        assertEquals(asList("Old"), listed());
    }

    @Test
    public void restoreOfAFileThatIsNotABackupPutsTheCurrentNotesBack() throws Exception {
        storeNote("Current", "text");
        openSettings();
        File text = new File(downloads, "shopping.txt");
        // Plain text rather than a database, so the restore has to fail after it has already
        // touched the current notes.
        Files.write(text.toPath(), "milk, eggs and bread for the weekend".getBytes());

        // "42" only serves as the key under which the provider hands back the text file.
        restoreFrom("com.android.providers.downloads.documents", "42", text);
        assertEquals("Error. Reverted to previous database", ShadowToast.getTextOfLatestToast());
        back(settings);
        // The list still shows "Current", so the notes in place before the restore came back.
        assertEquals(asList("Current"), listed());
    }
}
