/*
 * Drives the app's launch under Robolectric and dumps the screen it ends on. A polling loop
 * watches the current activity's shadow. It allows each new permission request and follows each
 * explicit activity start until 4 s of wall time pass without a switch. The final decor view, with
 * any showing dialog centred over it, is then drawn to a PNG and walked by printTexts.
 */
package in.zallezo.installx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: brings up the server replacement, starts the app as Android does
 * (its Application, then the manifest's launcher activity), allows every permission it asks for, runs until the
 * screen settles, writes target/screen.png and prints the screen's texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        // Requests are compared by identity, so each one is allowed once even though
        // getLastRequestedPermission keeps returning it on later passes.
        ShadowActivity.PermissionsRequest answered = null;
        // The 4000 ms window restarts at each followed activity, so a switch at 3 s ends the loop
        // near 7 s.
        long settledAt = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < settledAt) {
            waitUntil(() -> true);
            ShadowActivity shadow = shadowOf(screen);
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                allow(screen);
            }
            Intent started = shadow.getNextStartedActivity();
            // Only intents that name a component are followed; implicit ones, such as a view of a
            // URI, are consumed and dropped.
            if (started != null && started.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
                settledAt = System.currentTimeMillis() + 4000;
            }
        }

        View root = screen.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view, because createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is painted first so that areas no view draws come out white instead of
        // transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog: a 480x800 root and a 400x300 dialog give an offset of (40, 250),
            // and save and restore keep the shift off the canvas afterwards.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
            System.out.println("Dialog:");
            printTexts(dialogRoot);
        }
        // The path is relative to the working directory, and the target directory has to exist for
        // the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    private static void printTexts(View view) {
        // isShown also needs every ancestor to be visible, so hidden subtrees are pruned here.
        if (!view.isShown()) {
            return;
        }
        // TextView is checked before ViewGroup, so buttons and edit fields print their text, or
        // their hint in brackets when the text is empty.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
