/*
 * Boots the app the way a launch would and reports what the main screen shows. If the notes.db
 * property names a file, that file is copied over allMyNotes.db before any activity exists, so the
 * app opens it as its own data. The launcher class is looked up from the package manager's launch
 * intent instead of being named, and it is built with that same intent. The main looper is drained
 * before the list is read.
 */
package com.cyvilio.notepad.notepad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, with Robolectric as the host: Robolectric creates App, and
 * the manifest's launcher activity comes to the screen. Prints what the main screen lists and
 * draws the screen into target/main-screen.png. Not part of the test run (README: the start
 * command). -Dnotes.db=FILE starts on that notes database, e.g. a backup the settings wrote.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String notesDb = System.getProperty("notes.db");
        if (notesDb != null && !notesDb.isEmpty()) {
            File database = context.getDatabasePath("allMyNotes.db");
            // The database folder may not exist before the app first opens a database;
            // REPLACE_EXISTING lets the copy overwrite a file already there.
            database.getParentFile().mkdirs();
            Files.copy(new File(notesDb).toPath(), database.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during setup so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.notesList);
        System.out.println(launcher.getSimpleName() + " lists " + list.getAdapter().getItemCount() + " notes");
        // getChildCount only counts cards laid out on screen, while the adapter counts every note,
        // so a long list prints fewer cards than it reports.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder card = new StringBuilder();
            texts(list.getChildAt(i), card);
            System.out.println("  " + (i + 1) + "." + card);
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the Config qualifiers fix through
        // the screen size and density.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to " + png.getAbsolutePath());
    }

    private static void texts(View view, StringBuilder card) {
        // Returning here also skips every child, so nothing inside a hidden part of a card is
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            card.append(" [").append(((TextView) view).getText()).append(']');
        }
        // Children are visited depth-first in layout order, so a card prints its texts as "
        // [first] [second]" in the order they sit in the tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), card);
            }
        }
    }
}
