/*
 * Drives the plain-text note editors through their screens as a user would, then checks the main
 * list and the notes tables. Each test starts the main screen, taps a button or a card, and builds
 * the editor from the intent the main screen started. It edits fields and picks colours, then
 * leaves. Leaving is either back, which calls onBackPressed and then closes, or close alone:
 * pause, stop and destroy, as when the system drops a screen in the background.
 * NoteDisplayActivity is the editor for a new note and UpdateNotesActivity the editor for a stored
 * note; results are read back through listed(), one() and count().
 */
package com.cyvilio.notepad.notepad;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlainNoteTest extends UserSteps {

    /**
     * setText replaces the field's contents in one step, with no key events, and still notifies
     * any TextWatcher the screen has attached.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static int toolbarColour(android.app.Activity screen) {
        // The cast only holds while the toolbar background is a ColorDrawable, so the colour
        // checks rely on the picker setting a plain colour.
        return ((ColorDrawable) ((Toolbar) screen.findViewById(R.id.toolbar_notes)).getBackground()).getColor();
    }

    /** Opens the colour dialog from the menu and taps one of its buttons. */
    static void pickColour(android.app.Activity screen, int button) {
        // clickMenuItem runs the menu handler at once, so the dialog it shows is the latest one
        // ShadowDialog recorded, and the button must be looked up before any other dialog opens.
        shadowOf(screen).clickMenuItem(R.id.action_color);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(button).performClick();
    }

    @Test
    public void newNoteIsSavedOnBackAndListed() {
        startApp();
        tap(R.id.action_newNote);
        ActivityController<NoteDisplayActivity> note = open(NoteDisplayActivity.class);
        type(note.get(), R.id.title, "Hello");
        type(note.get(), R.id.texts, "World");
        // After back, the editor is destroyed and the main screen is resumed, so the list read
        // next shows whatever the editor saved on its way out.
        back(note);

        assertEquals(asList("Hello"), listed());
        // The list title comes from note_table_info while the body is read from notes_table, so
        // together these show the note reached both tables.
        assertEquals("World", one("SELECT note_text FROM notes_table WHERE note_title='Hello'"));
    }

    @Test
    public void newNoteMenuSavesColourCopiesSharesAndDeletes() {
        startApp();
        tap(R.id.action_newNote);
        ActivityController<NoteDisplayActivity> note = open(NoteDisplayActivity.class);
        type(note.get(), R.id.texts, "Body");
        pickColour(note.get(), R.id.mint);
        // Both sides are int ARGB values, so the hex string is parsed before comparing.
        assertEquals(Color.parseColor("#ABEFE5"), toolbarColour(note.get()));

        menu(note.get(), R.id.action_copy);
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals("Body", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(note.get(), R.id.action_share);
        // getNextStartedActivity removes the intent it returns, so each share is read exactly
        // once.
        Intent share = shadowOf(note.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Body", share.getStringExtra(Intent.EXTRA_TEXT));

        menu(note.get(), R.id.action_save);
        // Save from the menu finishes the editor itself; close then runs the rest of its lifecycle
        // and brings the list back.
        assertTrue(note.get().isFinishing());
        close(note);
        // There is no WHERE clause because this note is the only row at this point.
        assertEquals("#ABEFE5", one("SELECT note_color FROM note_table_info"));

        ActivityController<UpdateNotesActivity> opened = openFirstCard(UpdateNotesActivity.class);
        menu(opened.get(), R.id.action_delete);
        close(opened);
        // Adding the two counts checks that the delete emptied both tables at once.
        assertEquals(0, count("note_table_info") + count("notes_table"));
    }

    @Test
    public void emptyNewNoteIsDroppedOnBackButKeptOnStop() {
        startApp();
        tap(R.id.action_newNote);
        // An untouched new note left with back stores nothing.
        back(open(NoteDisplayActivity.class));
        assertEquals(0, count("note_table_info"));

        tap(R.id.action_newNote);
        // Stopping the same empty note without back keeps it, listed under the title "Title".
        close(open(NoteDisplayActivity.class));
        assertEquals(asList("Title"), listed());
    }

    @Test
    public void openedNoteShowsTheStoredNoteAndSavesEditsToTheSameNote() {
        int id = storeNote("Plan", "first draft");
        // storeNote stores the note with type "normal"; colour then rewrites that main row with
        // the colour the toolbar is expected to show.
        colour(id, "Plan", "first draft", "normal", "#FFFA94");
        startApp();
        ActivityController<UpdateNotesActivity> note = openFirstCard(UpdateNotesActivity.class);
        assertEquals("Plan", ((EditText) note.get().findViewById(R.id.title)).getText().toString());
        assertEquals("first draft", ((EditText) note.get().findViewById(R.id.updateTexts)).getText().toString());
        // The date is only required to be non-empty, because storeMain stamps the current time.
        assertTrue(((TextView) note.get().findViewById(R.id.date_on_toolbar)).getText().length() > 0);
        assertEquals(Color.parseColor("#FFFA94"), toolbarColour(note.get()));

        type(note.get(), R.id.title, "Plan B");
        type(note.get(), R.id.updateTexts, "second draft");
        back(note);

        assertEquals(asList("Plan B"), listed());
        // A count of one shows the edit updated the stored row in place rather than adding a
        // second note.
        assertEquals(1, count("note_table_info"));
        assertEquals("second draft", one("SELECT note_text FROM notes_table WHERE note_id=?", "" + id));
    }

    @Test
    public void openedNoteCopiesSharesKeepsEditsAndColourOnStopAndIsDeletedWhenEmptiedOnBack() {
        int id = storeNote("Plan", "draft");
        startApp();
        ActivityController<UpdateNotesActivity> note = openFirstCard(UpdateNotesActivity.class);
        type(note.get(), R.id.updateTexts, "");
        type(note.get(), R.id.title, "");
        pickColour(note.get(), R.id.blue);
        type(note.get(), R.id.updateTexts, "shared");
        menu(note.get(), R.id.action_copy);
        assertEquals("shared", context.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        menu(note.get(), R.id.action_share);
        assertEquals("shared", shadowOf(note.get()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        type(note.get(), R.id.updateTexts, "");
        // Closing without back keeps the emptied body and the picked colour on the same row.
        close(note);
        assertEquals("#a7e3ff", one("SELECT note_color FROM note_table_info WHERE note_table_id=?", "" + id));
        assertEquals("", one("SELECT note_text FROM notes_table WHERE note_id=?", "" + id));

        // Back on the reopened note, which now has an empty title and body, deletes it from both
        // tables.
        back(openFirstCard(UpdateNotesActivity.class));
        assertEquals(0, count("note_table_info") + count("notes_table"));
    }
}
