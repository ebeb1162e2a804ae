/*
 * Runs the app for a person to look at: an outer loop starts each activity the app asks for, waits
 * through Host.settle and saves a PNG of its window, plus one of any new dialog. While no activity
 * has been started, an inner loop plays the ids given in -Dclicks in order, saving a screen after
 * each one. The shot counter numbers the files and caps the run at 40.
 */
package com.prirelin.chronomaps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start for a person, not a test (mvn test skips it): through Host it plays the phone,
 * starts the launcher intent, follows every activity the app starts, saves each screen (and a
 * dialog over it) under target/screens/, and clicks the views named in -Dclicks ("back" cancels
 * the dialog shown, or presses back). -Dqualifiers sets the device, e.g. de-rDE for a German
 * locale.
 *
 * mvn -q test -Dtest=RunApp [-Dclicks=id1,id2] [-Dqualifiers=de-rDE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        String qualifiers = System.getProperty("qualifiers", "");
        // The "+" prefix adds these qualifiers to the ones in @Config rather than replacing them.
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers("+" + qualifiers);
        Host.registerMedia();
        Intent intent = Host.launcherIntent();
        // With no -Dclicks the split gives one empty string, and the inner loop stops at an empty
        // entry.
        String[] clicks = System.getProperty("clicks", "").split(",");
        int click = 0, shot = 0;
        // The cap of 40 shots ends the run even if activities keep starting one another.
        while (intent != null && shot < 40) {
            Dialog before = ShadowDialog.getLatestDialog();
            Activity activity = Host.start(intent);
            intent = Host.settle(5000, before);
            // save may use two numbers (screen and dialog) and returns the last one used, so the
            // next save continues after it.
            shot = save(activity, before, ++shot, activity.getClass().getSimpleName());
            // Clicks run only while no activity has been started; once one is, the outer loop
            // starts it.
            while (intent == null && click < clicks.length && !clicks[click].isEmpty()) {
                String name = clicks[click++];
                // getIdentifier returns 0 for a name with no such id, including "back".
                int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                boolean inDialog = dialog != before && dialog.isShowing();
                View view = inDialog ? dialog.findViewById(id) : null;
                // A view that is not in the dialog is looked up in the activity.
                if (view == null && id != 0) view = activity.findViewById(id);
                System.out.println("click " + name + (view == null && !name.equals("back") ? ": no such view" : ""));
                if (name.equals("back") && inDialog) dialog.cancel();
                else if (name.equals("back")) activity.onBackPressed();
                else if (view != null) view.performClick();
                else continue;
                // Passing the dialog seen before the click means only a dialog shown after it ends
                // the wait.
                intent = Host.settle(5000, dialog);
                shot = save(activity, before, ++shot, activity.getClass().getSimpleName() + "-" + name);
            }
        }
    }

    private static int save(Activity activity, Dialog before, int shot, String name) throws Exception {
        write(activity.getWindow().getDecorView(), String.format("%02d-%s", shot, name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != before && dialog.isShowing()) {
            write(dialog.getWindow().getDecorView(), String.format("%02d-%s-dialog", ++shot, name));
        }
        return shot;
    }

    private static void write(View root, String name) throws Exception {
        // A view that has not been laid out has zero size, and Bitmap.createBitmap rejects a zero
        // width or height.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first write.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }
}
