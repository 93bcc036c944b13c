package com.cyvilio.notepad.notepad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as a user and as the host: start the app, open the screen the app starts,
 * press back, read the list; and store notes the way the editors store them.
 */
abstract class UserSteps {
    final Context context = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> main;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity startApp() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        return main.get();
    }

    void tap(int id) {
        main.get().findViewById(id).performClick();
    }

    /** Brings up the screen the last tap on the list started, with the intent the app built. */
    <T extends Activity> ActivityController<T> open(Class<T> screen) {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        main.pause().stop();
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return opened;
    }

    /** Taps the list's first card and brings up the editor it opens. */
    <T extends Activity> ActivityController<T> openFirstCard(Class<T> screen) {
        cards().get(0).performClick();
        return open(screen);
    }

    void back(ActivityController<?> screen) {
        screen.get().onBackPressed();
        close(screen);
    }

    /** The screen goes away (finished, or sent home and killed); the list comes back. */
    void close(ActivityController<?> screen) {
        screen.pause().stop().destroy();
        main.restart().resume();
        idle();
    }

    void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** The list's cards in their order on screen. */
    List<View> cards() {
        RecyclerView list = main.get().findViewById(R.id.notesList);
        idle();
        List<View> cards = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            cards.add(list.findViewHolderForAdapterPosition(position).itemView);
        }
        return cards;
    }

    List<String> listed() {
        List<String> titles = new ArrayList<>();
        for (View card : cards()) {
            for (int id : new int[]{R.id.titleText, R.id.titleTextc, R.id.titleTextg}) {
                TextView title = card.findViewById(id);
                if (title != null) titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    String one(String sql, String... args) {
        NotesDbHelper helper = new NotesDbHelper(context);
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        helper.close();
        return value;
    }

    int count(String table) {
        return Integer.parseInt(one("SELECT COUNT(*) FROM " + table));
    }

    int storeMain(String title, String text, String type) {
        NotesDbHelper helper = new NotesDbHelper(context);
        String date = DateFormat.getDateTimeInstance().format(new Date());
        helper.addInfoMainTable(title, text, type, date, helper.getWritableDatabase());
        helper.close();
        return Integer.parseInt(one("SELECT MAX(note_table_id) FROM note_table_info"));
    }

    int storeNote(String title, String text) {
        int id = storeMain(title, text, "normal");
        NotesDbHelper helper = new NotesDbHelper(context);
        helper.addInfoNormalTable(id, title, text, helper.getWritableDatabase());
        helper.close();
        return id;
    }

    /** Items as "yes:text" or "no:text", stored at positions 1, 2, ... */
    int storeChecklist(String title, String... items) {
        int id = storeMain(title, "Check list", "checkbox");
        NotesDbHelper helper = new NotesDbHelper(context);
        for (int i = 0; i < items.length; i++) {
            String[] item = items[i].split(":", 2);
            helper.addInfoCheckedTable(id, title, item[0], item[1], i + 1, helper.getWritableDatabase());
        }
        helper.close();
        return id;
    }

    /** Rows of cells, stored at rows and columns 1, 2, ... */
    int storeGrid(String title, String[]... rows) {
        int id = storeMain(title, "Grid", "grid");
        NotesDbHelper helper = new NotesDbHelper(context);
        for (int row = 0; row < rows.length; row++) {
            for (int col = 0; col < rows[row].length; col++) {
                helper.addInfoGridTable(id, title, row + 1, col + 1, rows[row][col], helper.getWritableDatabase());
            }
        }
        helper.close();
        return id;
    }

    void favourite(int id, int rank) {
        NotesDbHelper helper = new NotesDbHelper(context);
        helper.updateFavInMainTable(helper.getWritableDatabase(), Integer.toString(id), Integer.toString(rank));
        helper.close();
    }

    /** Gives a stored note a colour, as the editors' colour picker does. */
    void colour(int id, String title, String text, String type, String color) {
        NotesDbHelper helper = new NotesDbHelper(context);
        helper.updateInfoInMainTable(helper.getWritableDatabase(), "" + id, title, text, type,
                DateFormat.getDateTimeInstance().format(new Date()), color);
        helper.close();
    }
}
