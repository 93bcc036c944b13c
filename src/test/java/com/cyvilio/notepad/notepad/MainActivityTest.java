/*
 * Exercises the note list screen through Robolectric: ordering, the layout toggle, search,
 * selection with star and delete, what each kind of card shows, and opening each kind of note.
 * Notes are written straight to the database by helpers before startApp. Results are read back
 * through listed() and cards(), or by querying the tables. Selection mode is judged from the
 * toolbar counter text and from the star item's visibility and icon.
 */
package com.cyvilio.notepad.notepad;

import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends UserSteps {

    private RecyclerView list() {
        // The RecyclerView holding the note cards.
        return main.get().findViewById(R.id.notesList);
    }

    private MenuItem star() {
        // Item 1 of the toolbar menu is expected to be the star action.
        return ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().getItem(1);
    }

    private String counter() {
        TextView counter = main.get().findViewById(R.id.toolbar_text_selected);
        // Returns an empty string while the counter is hidden, so "" means no selection. When
        // shown, it is a count and a trailing space, such as "1 ".
        return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : "";
    }

    @Test
    public void startListsFavouritesByRankThenTheRestNewestFirst() {
        int alpha = storeNote("Alpha", "a");
        storeNote("Beta", "b");
        int gamma = storeNote("Gamma", "g");
        storeNote("Delta", "d");
        favourite(gamma, 2);
        favourite(alpha, 1);

        startApp();

        // Favourites come first in rank order (Alpha 1, Gamma 2). The rest follow with the newest
        // stored first: Delta, then Beta.
        assertEquals(asList("Alpha", "Gamma", "Delta", "Beta"), listed());
        // The notification channel App.CHANNEL_ID is expected to exist once the app has started.
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(App.CHANNEL_ID));
    }

    @Test
    public void layoutToggleIsStoredAndKeptAcrossRestarts() {
        storeNote("One", "1");
        startApp();
        assertTrue(list().getLayoutManager() instanceof LinearLayoutManager);

        tap(R.id.action_layout);
        assertTrue(list().getLayoutManager() instanceof StaggeredGridLayoutManager);
        // Destroying and starting again shows that the layout choice is read back from storage.
        main.pause().stop().destroy();
        startApp();
        assertTrue(list().getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertEquals(asList("One"), listed());

        // Toggling again returns to the linear list, and that choice also survives a restart.
        tap(R.id.action_layout);
        main.pause().stop().destroy();
        startApp();
        assertTrue(list().getLayoutManager() instanceof LinearLayoutManager);
    }

    @Test
    public void searchMatchesTitlesAndTextsOfAllThreeKindsFavouritesFirst() {
        storeNote("Shopping", "buy milk");
        storeChecklist("Groceries", "no:bread", "yes:milk");
        int budget = storeGrid("Budget", new String[]{"milk", "2"});
        storeNote("Milk run", "tomorrow");
        storeNote("Other", "nothing");
        favourite(budget, 1);
        startApp();

        SearchView search = main.get().searchView;
        search.setIconified(false);
        search.setQuery("milk", false);
        idle();
        // Budget is a favourite, so it leads, and the rest follow newest first. Matches come from
        // a grid cell, a title, a checklist item and a note text, and Other has no milk anywhere.
        assertEquals(asList("Budget", "Milk run", "Groceries", "Shopping"), listed());
        // A long press while search results are shown is expected not to start selection.
        cards().get(1).performLongClick();
        assertEquals("", counter());

        // Two back presses leave search and bring back all five notes.
        main.get().onBackPressed();
        main.get().onBackPressed();
        idle();
        assertEquals(5, listed().size());
    }

    @Test
    public void longPressSelectsTapsAddOrRemoveAndDeleteRemovesNotesWithTheirBodies() {
        int note = storeNote("Note", "text");
        int checklist = storeChecklist("Checklist", "no:item");
        int grid = storeGrid("Grid", new String[]{"1", "2"});
        storeNote("Kept", "kept");
        startApp();
        List<View> cards = cards();

        // Cards are newest first: Kept, Grid, Checklist, Note. A long press selects one card, and
        // later taps toggle cards in and out instead of opening them.
        cards.get(1).performLongClick();
        assertEquals("1 ", counter());
        cards.get(2).performClick();
        // With two cards selected the star action is hidden, and it shows again once only one is
        // selected.
        assertFalse(star().isVisible());
        cards.get(3).performClick();
        assertEquals("3 ", counter());
        cards.get(3).performClick();
        cards.get(2).performClick();
        assertEquals("1 ", counter());
        assertTrue(star().isVisible());
        cards.get(2).performClick();
        cards.get(3).performClick();
        // Grid, Checklist and Note are selected by this point.
        menu(main.get(), R.id.delete_action);

        assertEquals(asList("Kept"), listed());
        assertEquals("", counter());
        for (int id : new int[]{note, checklist, grid}) {
            assertNull(one("SELECT note_table_id FROM note_table_info WHERE note_table_id=?", "" + id));
        }
        // notes_table keeps exactly one row, Kept's body.
        assertEquals(0, count("notes_table") - 1);
        // No checklist items or grid cells remain for the deleted notes.
        assertEquals(0, count("checked_table") + count("grid_table"));
    }

    @Test
    public void backLeavesSelectionAndTheNextTapOpensTheNote() {
        int id = storeNote("Note", "text");
        // Gives the note a stored colour so the card background can be checked.
        colour(id, "Note", "text", "normal", "#ABEFE5");
        startApp();
        View card = cards().get(0);

        card.performLongClick();
        // Back leaves selection mode without opening anything, and the card keeps its stored
        // colour.
        main.get().onBackPressed();
        assertEquals("", counter());
        assertEquals(Color.parseColor("#ABEFE5"),
                ((CardView) card.findViewById(R.id.backgroundView)).getCardBackgroundColor().getDefaultColor());
        // After that, a tap opens the note instead of selecting it.
        openFirstCard(UpdateNotesActivity.class);
    }

    @Test
    public void starMovesTheNoteToTheTopAndAgainPutsItBackAmongTheOthers() {
        int first = storeNote("First", "1");
        storeNote("Second", "2");
        storeNote("Third", "3");
        startApp();

        // Newest first, card 2 is First. Starring it moves it to the top with note_favorite "1".
        cards().get(2).performLongClick();
        menu(main.get(), R.id.favorite_action);
        assertEquals(asList("First", "Third", "Second"), listed());
        assertEquals("1", one("SELECT note_favorite FROM note_table_info WHERE note_table_id=?", "" + first));

        cards().get(0).performLongClick();
        // A selected favourite shows the unstar icon.
        assertEquals(R.drawable.ic_action_unstar, shadowOf(star().getIcon()).getCreatedFromResId());
        menu(main.get(), R.id.favorite_action);
        // Unstarring puts First back in newest-first order, with note_favorite "0".
        assertEquals(asList("Third", "Second", "First"), listed());
        assertEquals("0", one("SELECT note_favorite FROM note_table_info WHERE note_table_id=?", "" + first));
    }

    @Test
    public void staggeredListKeepsItsLayoutThroughStarDeleteAndSearch() {
        storeNote("First", "1");
        storeNote("Second", "2");
        storeNote("Third", "3");
        startApp();
        // Switches to the staggered layout before any star, delete or search.
        tap(R.id.action_layout);

        cards().get(2).performLongClick();
        menu(main.get(), R.id.favorite_action);
        assertEquals(asList("First", "Third", "Second"), listed());
        // Card 1 is Third, the one deleted.
        cards().get(1).performLongClick();
        menu(main.get(), R.id.delete_action);
        assertEquals(asList("First", "Second"), listed());
        main.get().searchView.setIconified(false);
        main.get().searchView.setQuery("Sec", false);
        idle();
        assertEquals(asList("Second"), listed());
        // Search results still use the staggered layout manager.
        assertTrue(list().getLayoutManager() instanceof StaggeredGridLayoutManager);
    }

    @Test
    public void cardsShowChecklistItemsGridCellsColourAndStar() {
        // Four rows of three cells. The card is expected to show only the first two cells of each
        // of the first three rows, read across as a to f, so no x appears.
        int grid = storeGrid("Sheet", new String[]{"a", "b", "x"}, new String[]{"c", "d", "x"},
                new String[]{"e", "f", "x"}, new String[]{"x", "x", "x"});
        storeChecklist("List", "yes:done", "no:todo");
        favourite(grid, 1);
        colour(grid, "Sheet", "Grid", "grid", "#FFBDEF");
        NotesDbHelper helper = new NotesDbHelper(context);
        // Stores the staggered layout directly, before the app starts.
        helper.setLayoutInSettingsTable(helper.getWritableDatabase(), "staggered");
        helper.close();
        startApp();
        // The grid is a favourite, so its card comes first.
        View gridCard = cards().get(0), checkCard = cards().get(1);

        TextView done = checkCard.findViewById(R.id.checkboxText1), todo = checkCard.findViewById(R.id.checkboxText2);
        assertEquals("done", done.getText().toString());
        assertTrue((done.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(((CheckBox) checkCard.findViewById(R.id.checkboxSelect1)).isChecked());
        assertEquals("todo", todo.getText().toString());
        assertEquals(0, todo.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // A checklist with two items hides its third item line.
        assertEquals(View.GONE, checkCard.findViewById(R.id.checkboxText3).getVisibility());
        // favorite_row is fully transparent on an unstarred card and fully opaque on a starred
        // one.
        assertEquals(0f, checkCard.findViewById(R.id.favorite_row).getAlpha(), 0f);

        int[] cells = {R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4, R.id.cell5, R.id.cell6};
        for (int i = 0; i < cells.length; i++) {
            assertEquals("abcdef".substring(i, i + 1), ((TextView) gridCard.findViewById(cells[i])).getText().toString());
        }
        assertEquals(1f, gridCard.findViewById(R.id.favorite_row).getAlpha(), 0f);
        assertEquals(Color.parseColor("#FFBDEF"),
                ((CardView) gridCard.findViewById(R.id.backgroundView)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void scrolledChecklistCardsStrikeThroughOnlyTickedItems() {
        // Newest first: the first screen's cards are ticked, the ones scrolled into view are not,
        // so every card reused on the way down was ticked before, and on the way up it was not.
        for (int i = 1; i <= 20; i++) {
            // One item per card, named "item N" after its list number.
            storeChecklist("L" + i, (i > 10 ? "yes:" : "no:") + "item " + i);
        }
        startApp();
        RecyclerView list = list();
        // The list must be long enough to scroll, otherwise no card views would be reused.
        assertTrue(list.canScrollVertically(1));
        // Scrolls fully down and then fully up, checking the cards visible at each end.
        for (int direction : new int[]{1, -1}) {
            while (list.canScrollVertically(direction)) {
                list.scrollBy(0, 100 * direction);
            }
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView item = list.getChildAt(c).findViewById(R.id.checkboxText1);
                // "item " is five characters, so substring(5) gives N, and N above 10 means
                // ticked.
                boolean ticked = Integer.parseInt(item.getText().toString().substring(5)) > 10;
                assertEquals(item.getText().toString(), ticked, (item.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
                // Ticked text is also drawn in #968c8c8c, and unticked text in #FF333333.
                assertEquals(Color.parseColor(ticked ? "#968c8c8c" : "#FF333333"), item.getCurrentTextColor());
            }
        }
    }

    @Test
    public void notesTitledTitleOpenWithTheirBodiesAndKeepThemOnBack() {
        // Each kind of note is titled "Title", the same title untouched new notes get in the other
        // tests. Here each must open with its body and keep it after back.
        int note = storeNote("Title", "first draft");
        int checklist = storeChecklist("Title", "no:alpha", "yes:beta", "no:gamma");
        int grid = storeGrid("Title", new String[]{"1", "2"}, new String[]{"3", "4"});
        startApp();
        // Each card layout has its own title view id, so finding titleText, titleTextc or
        // titleTextg picks out the card of that kind.
        for (int kind : new int[]{R.id.titleText, R.id.titleTextc, R.id.titleTextg}) {
            for (View card : cards()) {
                if (card.findViewById(kind) != null) card.performClick();
            }
            ActivityController<?> opened;
            if (kind == R.id.titleText) {
                opened = open(UpdateNotesActivity.class);
                assertEquals("first draft", ((EditText) opened.get().findViewById(R.id.updateTexts)).getText().toString());
            } else if (kind == R.id.titleTextc) {
                opened = open(UpdateCheckboxActivity.class);
                ViewGroup rows = opened.get().findViewById(R.id.updateMainLinearLayout);
                assertEquals("alpha", ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getText().toString());
            } else {
                opened = open(UpdateGridActivity.class);
                ViewGroup rows = opened.get().findViewById(R.id.innerLinearLayout);
                // Row 1, column 1 is the first data cell, after the header bar and the row header.
                assertEquals("1", ((EditText) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).getText().toString());
            }
            back(opened);
        }
        assertEquals(asList("Title", "Title", "Title"), listed());
        assertEquals("first draft", one("SELECT note_text FROM notes_table WHERE note_id=? AND note_title='Title'", "" + note));
        // All three checklist items are still stored under the title "Title".
        assertEquals("3", one("SELECT COUNT(*) FROM checked_table WHERE checked_id=? AND checked_title='Title'", "" + checklist));
        // All four grid cells are still stored under the title "Title".
        assertEquals("4", one("SELECT COUNT(*) FROM grid_table WHERE grid_id=? AND grid_title='Title'", "" + grid));
    }

    @Test
    public void timePickerHandsTheChosenTimeToTheHostActivity() {
        startApp();
        // Shown on MainActivity, which is expected to receive the chosen time and log it under the
        // tag "time set".
        TimePickerFragment picker = new TimePickerFragment();
        picker.show(main.get().getSupportFragmentManager(), "time");
        idle();

        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        // Sets 7:45 and confirms with the positive button.
        dialog.updateTime(7, 45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The first message logged under that tag is expected to read exactly " hour 7 min 45",
        // leading space included.
        assertEquals(" hour 7 min 45", ShadowLog.getLogsForTag("time set").get(0).msg);
    }
}
