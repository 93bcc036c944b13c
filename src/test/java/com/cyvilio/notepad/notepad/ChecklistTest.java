/*
 * Drives the checklist screens through Robolectric the way a user would, starting from the note
 * list, and then checks both the views on screen and the rows saved in checked_table. The static
 * helpers read the screen's row container. Its last child is the add-item row, and every other
 * child holds a CheckBox at index 0 and an item EditText at index 1. A new checklist runs as
 * CheckboxDisplayActivity and a stored one as UpdateCheckboxActivity, so the container id is
 * chosen by the activity's class. Each test builds its notes, runs its steps in order, and checks
 * what is stored after the screen is left by back or by stop.
 */
package com.cyvilio.notepad.notepad;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest extends UserSteps {

    /**
     * Opened checklists put their rows in a different container from new ones. Any screen that is
     * not an UpdateCheckboxActivity gets mainLinearLayout.
     */
    private static LinearLayout rows(Activity screen) {
        return screen.findViewById(screen instanceof UpdateCheckboxActivity ? R.id.updateMainLinearLayout : R.id.mainLinearLayout);
    }

    /**
     * Row counts from the top of the container, and index 1 inside a row is the text field.
     */
    private static EditText item(Activity screen, int row) {
        return (EditText) ((ViewGroup) rows(screen).getChildAt(row)).getChildAt(1);
    }

    /**
     * Index 0 inside a row is the tick box.
     */
    private static CheckBox tick(Activity screen, int row) {
        return (CheckBox) ((ViewGroup) rows(screen).getChildAt(row)).getChildAt(0);
    }

    /**
     * Clicking the container's last child adds an item, so this works only while that child is the
     * add-item row.
     */
    private static void addItem(Activity screen) {
        LinearLayout rows = rows(screen);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
    }

    /**
     * Focus comes first so the key reaches this field. On an emptied field, the tests expect the
     * delete key to remove the whole row.
     */
    private static void backspace(EditText item) {
        item.requestFocus();
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Turns each item row into "yes:" or "no:" plus its text, so a ticked Milk becomes "yes:Milk".
     * The loop stops one short of the child count so that the add-item row is left out.
     */
    private static List<String> shown(Activity screen) {
        List<String> items = new ArrayList<>();
        for (int row = 0; row < rows(screen).getChildCount() - 1; row++) {
            items.add((tick(screen, row).isChecked() ? "yes:" : "no:") + item(screen, row).getText());
        }
        return items;
    }

    /**
     * Reads the note's saved items in checked_position order, in the same "yes:"/"no:" form as
     * shown(), so the screen and the store can be compared as lists.
     */
    private List<String> stored(int id) {
        List<String> items = new ArrayList<>();
        NotesDbHelper helper = new NotesDbHelper(context);
        android.database.Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT checked_checked, checked_text FROM checked_table WHERE checked_id=? ORDER BY checked_position", new String[]{"" + id});
        while (cursor.moveToNext()) items.add(cursor.getString(0) + ":" + cursor.getString(1));
        helper.close();
        return items;
    }

    /**
     * Taps the list's new-checklist action and takes the activity it starts.
     */
    private ActivityController<CheckboxDisplayActivity> newChecklist() {
        tap(R.id.action_newCheck);
        return open(CheckboxDisplayActivity.class);
    }

    @Test
    public void newChecklistGrowsByAddItemAndNextTicksStrikeAndIsSavedOnBack() {
        startApp();
        ActivityController<CheckboxDisplayActivity> list = newChecklist();
        Activity screen = list.get();
        ((EditText) screen.findViewById(R.id.title)).setText("Shop");
        item(screen, 0).setText("Milk");
        addItem(screen);
        item(screen, 1).setText("Eggs");
        // IME next on the last item adds a third, empty row, which shown() reports as "no:".
        item(screen, 1).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(asList("no:Milk", "no:Eggs", "no:"), shown(screen));
        // The delete key on that empty row removes it again, so only Milk and Eggs are left to
        // save.
        backspace(item(screen, 2));
        tick(screen, 0).performClick();
        // Ticking an item strikes its text through.
        assertTrue((item(screen, 0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        back(list);

        assertEquals(asList("Shop"), listed());
        // Only one note exists, so the single note_table_id belongs to this checklist. Milk keeps
        // its tick and the removed third row is not stored.
        assertEquals(asList("yes:Milk", "no:Eggs"), stored(Integer.parseInt(one("SELECT note_table_id FROM note_table_info"))));
    }

    @Test
    public void checklistCopiesAndSharesItsLinesAndTheRowsXRemovesARow() {
        startApp();
        ActivityController<CheckboxDisplayActivity> list = newChecklist();
        Activity screen = list.get();
        item(screen, 0).setText("Milk");
        addItem(screen);
        item(screen, 1).setText("Eggs");
        addItem(screen);
        item(screen, 2).setText("Jam");
        tick(screen, 0).performClick();
        ((ViewGroup) rows(screen).getChildAt(2)).getChildAt(2).performClick();
        // Each line is "[x] " or "[ ] " plus the item text and the platform line separator, and
        // the last line ends with one too.
        String lines = "[x] Milk" + System.lineSeparator() + "[ ] Eggs" + System.lineSeparator();

        menu(screen, R.id.action_copy);
        assertEquals(lines, context.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        menu(screen, R.id.action_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(lines, share.getStringExtra(Intent.EXTRA_TEXT));

        // Peach is expected to be stored as "#FFC7AE".
        PlainNoteTest.pickColour(screen, R.id.peach);
        back(list);
        assertEquals("#FFC7AE", one("SELECT note_color FROM note_table_info"));
        ActivityController<UpdateCheckboxActivity> opened = openFirstCard(UpdateCheckboxActivity.class);
        assertEquals(asList("yes:Milk", "no:Eggs"), shown(opened.get()));
        // Deleting from the opened screen is expected to remove the list entry and every item row.
        menu(opened.get(), R.id.action_delete);
        close(opened);
        assertEquals(0, count("note_table_info") + count("checked_table"));
    }

    @Test
    public void emptyNewChecklistIsDroppedOnBackButKeptOnStop() {
        startApp();
        // Back from an untouched new checklist stores nothing.
        back(newChecklist());
        assertEquals(0, count("note_table_info"));

        // Stopping instead keeps it, listed as "Title", with one empty item row.
        close(newChecklist());
        assertEquals(asList("Title"), listed());
        assertEquals(1, count("checked_table"));
    }

    @Test
    public void openedChecklistLoadsRowsAndTicksAndSavesEditsToTheSameNote() {
        // storeChecklist takes a title, then one "yes:" or "no:" entry per item, and returns the
        // note id.
        int id = storeChecklist("Shop", "yes:Milk", "no:Eggs");
        startApp();
        ActivityController<UpdateCheckboxActivity> list = openFirstCard(UpdateCheckboxActivity.class);
        Activity screen = list.get();
        assertEquals(asList("yes:Milk", "no:Eggs"), shown(screen));
        // A stored tick is struck through as soon as the screen opens.
        assertTrue((item(screen, 0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        item(screen, 1).setText("Eggs x12");
        tick(screen, 1).performClick();
        addItem(screen);
        item(screen, 2).setText("Jam");
        back(list);

        assertEquals(1, count("note_table_info"));
        // The text edit, the new tick and the added Jam row all land under the same id, and no
        // second note is made.
        assertEquals(asList("yes:Milk", "yes:Eggs x12", "no:Jam"), stored(id));
    }

    @Test
    public void openedChecklistWithoutItemsGetsARowFromTheTitlesNextAndSavesIt() {
        // Stores only the note's list entry, with no checked_table rows, so the screen opens with
        // no item rows.
        int id = storeMain("Shop", "Check list", "checkbox");
        startApp();
        ActivityController<UpdateCheckboxActivity> list = openFirstCard(UpdateCheckboxActivity.class);
        ((EditText) list.get().findViewById(R.id.title)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(item(list.get(), 0).isFocused());
        item(list.get(), 0).setText("Milk");
        back(list);
        assertEquals(asList("no:Milk"), stored(id));
    }

    @Test
    public void openedChecklistSavesRemovedRowsTicksAloneAndTextAloneAndIsDeletedWhenEmptiedOnBack() {
        int id = storeChecklist("Shop", "no:Milk", "no:Eggs", "no:Jam");
        startApp();
        ActivityController<UpdateCheckboxActivity> list = openFirstCard(UpdateCheckboxActivity.class);
        // Clearing the text first makes the delete key remove Eggs' row instead of deleting one
        // character.
        item(list.get(), 1).setText("");
        backspace(item(list.get(), 1));
        back(list);
        assertEquals(asList("no:Milk", "no:Jam"), stored(id));

        list = openFirstCard(UpdateCheckboxActivity.class);
        // Only the tick changes here, and the copied text shows it at once.
        tick(list.get(), 1).performClick();
        menu(list.get(), R.id.action_copy);
        assertEquals("[ ] Milk" + System.lineSeparator() + "[x] Jam" + System.lineSeparator(),
                context.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        close(list);
        // The tick alone is saved by stop.
        assertEquals(asList("no:Milk", "yes:Jam"), stored(id));

        list = openFirstCard(UpdateCheckboxActivity.class);
        item(list.get(), 0).setText("Oat milk");
        back(list);
        // The text alone is saved by back, and Jam keeps its tick.
        assertEquals(asList("no:Oat milk", "yes:Jam"), stored(id));

        list = openFirstCard(UpdateCheckboxActivity.class);
        item(list.get(), 1).setText("");
        backspace(item(list.get(), 1));
        // With the title and every item cleared, back removes the note and its items altogether.
        item(list.get(), 0).setText("");
        ((EditText) list.get().findViewById(R.id.title)).setText("");
        back(list);
        assertEquals(0, count("note_table_info") + count("checked_table"));
    }
}
