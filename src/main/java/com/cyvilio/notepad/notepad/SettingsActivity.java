/*
 * Hosts the settings screen: the activity shows a toolbar with an up arrow and places one
 * preference fragment in its frame. The fragment offers two actions: backing up the notes database
 * to the public Downloads folder, and restoring it from a document the user picks. Each action
 * first checks the storage permission. If the permission is missing, the activity requests it with
 * a code, and onRequestPermissionsResult maps that code back to backupNotes or performFileSearch
 * on the instance held in myfragment. A restore goes through the system picker: onActivityResult
 * sets the live database aside, copies the chosen document over it, and then either drops the
 * set-aside copy or puts it back.
 */
package com.cyvilio.notepad.notepad;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class SettingsActivity extends AppCompatActivity{
    /**
     * Request code for the document picker; onActivityResult acts only on a result that carries
     * this code together with RESULT_OK.
     */
    private static final int READ_REQUEST_CODE = 42;
    /**
     * Permission request codes: 120 leads to a backup and 121 leads to the file picker, once
     * onRequestPermissionsResult sees the grant.
     */
    private static final int req_code=120;
    private static final int req_code1=121;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animation resources turns off the closing transition.
        overridePendingTransition(0,0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key;
        // any other item is also reported as handled by the final return true.
        if (item.getItemId() == android.R.id.home) {

            Log.e("home", "clicked");
            onBackPressed();
            return true;
        }
        return true;
    }

    /**
     * Preference screen built from R.xml.preference. Its backup and restore entries start the
     * permission-gated flows, and it is registered for preference changes only between onResume
     * and onPause.
     */
    public static class mainSettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference);
            // Both keys must exist in the XML, because findPreference returns null for an unknown
            // key and the listener calls below dereference the result.
            final Preference backup=findPreference("backupNotes");
            final Preference restore=findPreference("restoreNotes");

            backup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Log.e("Backup ","clicked");
                    requestPermission();
                    // Returning false leaves the click open to the preference's default handling;
                    // the backup itself has already been started above.
                    return false;
                }
            });
            restore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Log.e("Restore ","clicked");
                    // Restore asks for confirmation first because it replaces the current
                    // database; only Yes goes on to the permission check and the picker.
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure you want to restore notes using a .db file? All current notes will be lost.")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestReadPermission();
                                    Log.e("Restoration ","confirmed");
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog=builder.create();
                    dialog.show();

                    return false;
                }
            });
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            final ListView lv = (ListView) view.findViewById(android.R.id.list);
            if (lv != null) {
                // Hides the list's scrollbar and its overscroll effect.
                lv.setVerticalScrollBarEnabled(false);
                lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Stop listening for preference changes
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        @Override
        public void onResume() {
            super.onResume();
            // Set up a listener whenever a key changes
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        }

        /**
         * Backs up right away when WRITE_EXTERNAL_STORAGE is already held. Otherwise it asks for
         * the permission through the activity with req_code, so the backup runs later from the
         * activity's onRequestPermissionsResult.
         */
        public void requestPermission(){
            if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},req_code);
            }else{
                backupNotes();
            }
        }

        /**
         * Gates the file picker on the WRITE_EXTERNAL_STORAGE permission, requested under
         * req_code1 so that the activity's callback opens the picker after a grant.
         */
        public void requestReadPermission(){
            if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},req_code1);
            }else{
                performFileSearch();
            }
        }

        /**
         * Copies the database file byte for byte into Downloads under a name not already taken.
         * Nothing is copied and no message is shown when Downloads can't be written or the
         * database file does not exist; any exception ends in the error toast.
         */
        public void backupNotes(){
            try {
            // A helper is created only to learn the database's file name and is closed straight
            // away.
            NotesDbHelper notesDbHelper = new NotesDbHelper(getActivity().getApplicationContext());
            String database_name = notesDbHelper.getDatabaseName();
            notesDbHelper.close();
            File backupDB =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); //getting path to download directory

                if (backupDB.canWrite()){ //making sure that the download directory can be written to
                    Log.e("in download","can write");
                    // The helper keeps its file where getDatabasePath of the app's context puts it.
                    File currentDB = getActivity().getApplicationContext().getDatabasePath(database_name); //getting path to database
                    File newbk =new File(backupDB,"NotesApp_backup.db"); //name of the backupfile

                    // Picks the first free name. For example, if NotesApp_backup.db and
                    // NotesApp_backup(1).db both exist, the loop tries (1), then (2), and stops at
                    // NotesApp_backup(2).db with count at 3.
                    int count=1;
                    while (newbk.exists()){ //to make sure that same file doesn't exist
                            newbk =new File(backupDB,"NotesApp_backup("+count+").db");
                            count=count+1;
                        }

                    if (currentDB.exists()) {
                        FileChannel src = new FileInputStream(currentDB).getChannel(); //copying the database into the backup file
                        FileChannel dst = new FileOutputStream(newbk).getChannel();
                        // Copies all src.size() bytes into the new, empty file starting at
                        // position 0.
                        dst.transferFrom(src, 0, src.size());
                        src.close(); //closing stream
                        dst.close();
                        Toast.makeText(getActivity().getBaseContext(),"Downloaded",Toast.LENGTH_LONG).show();
                    }
                }
            }catch (Exception e){
                Toast.makeText(getActivity().getBaseContext(),"Error backing up",Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Overwrites the app's database file with the picked document, read through the app that
         * provides it. Returns false and copies nothing when that app gives no file. A document
         * that can't be opened, or that is not a database, throws to the caller, which reverts to
         * the temp copy.
         */
        public boolean importDatabase(Uri uri) throws IOException {

            boolean databaseImported = false;

            NotesDbHelper notesDbHelper = new NotesDbHelper(getActivity().getApplicationContext());
            String database_name = notesDbHelper.getDatabaseName();
            notesDbHelper.close();

            NotesDbHelper helper = new NotesDbHelper(getActivity().getApplicationContext());
            helper.getWritableDatabase();
            helper.close();
            Log.e("closing","notesdb");

            NotesDbHelper notesDbHelper1 = new NotesDbHelper(getActivity().getApplicationContext());

            // The "r" mode asks only for read access. The descriptor is wrapped below in an
            // AutoCloseInputStream, which closes it when that stream is closed.
            ParcelFileDescriptor backupDB = getActivity().getContentResolver().openFileDescriptor(uri, "r");
            // the helper's own file in internal app storage, private to this app
            File currentDB = getActivity().getApplicationContext().getDatabasePath(database_name);

            if (backupDB != null) {
                FileUtils.copyFile(new ParcelFileDescriptor.AutoCloseInputStream(backupDB), new FileOutputStream(currentDB));
                // Opened once with a handler that keeps the file, so a copy that is not a database
                // throws here instead of being wiped and recreated empty by the helper below.
                SQLiteDatabase.openDatabase(currentDB.getPath(), null, SQLiteDatabase.OPEN_READWRITE, new DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(SQLiteDatabase dbObj) {
                    }
                }).close();
                // Only after the raw open has succeeded does the helper open the file with its
                // usual open steps; the restore counts as done only if that open also succeeds.
                notesDbHelper1.getWritableDatabase().close();

                // set return value to true, so we can be sure that the database was actually imported
                databaseImported = true;
            }

            return databaseImported;
        }

        /**
         * Opens the system picker for any openable document, and the choice comes back to
         * onActivityResult under READ_REQUEST_CODE. Because any type can be picked, a wrong file
         * is caught only by the open check in importDatabase.
         */
        public void performFileSearch() {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            // Only show files that can be opened as a stream
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Show files of any type
            intent.setType("*/*");

            startActivityForResult(intent, READ_REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent resultData) {


            // Cancelled picks and other request codes fall through without touching the database.
            if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                Uri uri = null;
                if (resultData != null) {
                    uri = resultData.getData();

                    // The extension is only logged; the restore does not depend on it.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
                    Log.i("returned", "Uri: " + uri);
                    Log.e("extention ", " = " + extension);

                    // Before anything is overwritten, the live database is set aside with
                    // renameDatabaseToTemp. Each branch below then either deletes the temp copy
                    // with deleteDatabaseTemp or calls deleteDatabase and renameTempToDatabase.
                    NotesDbHelper helper=new NotesDbHelper(getActivity().getApplicationContext());
                    helper.renameDatabaseToTemp(getActivity().getApplicationContext());
                    helper.close();

                    try {
                        boolean importResult=importDatabase(uri);
                        // A true result drops the temp copy. A false result, meaning the picker's
                        // app gave no descriptor, runs the same revert steps as the catch branch.
                        if (importResult) {
                            Toast.makeText(getActivity().getBaseContext(), "Restored", Toast.LENGTH_LONG).show();
                            NotesDbHelper helper1 = new NotesDbHelper(getActivity().getApplicationContext());
                            helper1.deleteDatabaseTemp(getActivity().getApplicationContext());
                            helper1.close();
                        }
                        else{
                            Toast.makeText(getActivity().getBaseContext(), "Please make sure that the file is a backed up .db file ", Toast.LENGTH_LONG).show();
                            NotesDbHelper helper1 = new NotesDbHelper(getActivity().getApplicationContext());
                            helper1.deleteDatabase(getActivity().getApplicationContext());
                            helper1.renameTempToDatabase(getActivity().getApplicationContext());
                            helper1.close();
                        }
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity().getBaseContext(), "Error. Reverted to previous database", Toast.LENGTH_LONG).show();
                        NotesDbHelper helper1=new NotesDbHelper(getActivity().getApplicationContext());
                        helper1.deleteDatabase(getActivity().getApplicationContext());
                        helper1.renameTempToDatabase(getActivity().getApplicationContext());
                        helper1.close();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each request asks for one permission, so only the first grant result is checked; an
        // empty array, which the platform delivers when a request is interrupted, is treated as a
        // denial.
        switch (requestCode) {
            case req_code:{
            if (grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // myfragment is the instance that onPostCreate put into pref_frame, so the
                // callback reaches the fragment that started the request.
                myfragment.backupNotes();
            } else {
                Toast.makeText(getBaseContext(), "Please grant permission to download files", Toast.LENGTH_LONG).show();
            }
            return;
        }
        case req_code1:{
                if (grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    myfragment.performFileSearch();
                } else {
                    Toast.makeText(getBaseContext(), "Please grant permission to read files", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Created along with the activity; onPostCreate places it in the frame, and the permission
     * callbacks call into it.
     */
    mainSettingFragment myfragment=new mainSettingFragment();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Layout, toolbar and fragment are all set up after onCreate has finished; replace removes
        // any fragment already in pref_frame instead of stacking a second one.
        super.onPostCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar_pref);
        setSupportActionBar(toolbar);

        // Shows the up arrow, whose click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getFragmentManager().beginTransaction().replace(R.id.pref_frame,myfragment).commit();
    }
}
