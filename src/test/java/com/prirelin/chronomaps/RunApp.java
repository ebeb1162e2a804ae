package com.prirelin.chronomaps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start for a person, not a test (mvn test skips it): it plays the phone. It tells the
 * media player that the app's raw audio exists, starts the launcher intent, follows every activity
 * the app starts, saves each screen (and a dialog over it) under target/screens/, and clicks the
 * views named in -Dclicks ("back" cancels the dialog shown, or presses back). -Dqualifiers sets the device, e.g. de-rDE for a German locale.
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
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers("+" + qualifiers);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String[] clicks = System.getProperty("clicks", "").split(",");
        int click = 0, shot = 0;
        while (intent != null && shot < 40) {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Dialog before = ShadowDialog.getLatestDialog();
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = settle(app);
            shot = save(activity, before, ++shot, cls.getSimpleName());
            while (intent == null && click < clicks.length && !clicks[click].isEmpty()) {
                String name = clicks[click++];
                int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                boolean inDialog = dialog != before && dialog.isShowing();
                View view = inDialog ? dialog.findViewById(id) : null;
                if (view == null && id != 0) view = activity.findViewById(id);
                System.out.println("click " + name + (view == null && !name.equals("back") ? ": no such view" : ""));
                if (name.equals("back") && inDialog) dialog.cancel();
                else if (name.equals("back")) activity.onBackPressed();
                else if (view != null) view.performClick();
                else continue;
                intent = settle(app);
                shot = save(activity, before, ++shot, cls.getSimpleName() + "-" + name);
            }
        }
    }

    /**
     * Runs the main looper, waiting out real-time threads (the splash delay, the map loading), up
     * to 5 s or until a new dialog shows.
     */
    private static Intent settle(Application app) throws InterruptedException {
        Intent next = null;
        Dialog shown = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && next == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != shown && dialog.isShowing()) break;
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) Thread.sleep(100);
        }
        return next;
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
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }
}
