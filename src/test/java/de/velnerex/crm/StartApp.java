/*
 * A Robolectric test that drives the app like a user against the CrmServer and saves PNG
 * screenshots of the login screen and the main screen under target/. Native graphics mode makes
 * drawing produce real pixels. It points the settings at the server, captures the login screen,
 * logs in through TestSupport, and waits until the board WebView has loaded a URL before the
 * second capture.
 */
package de.velnerex.crm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import de.velnerex.crm.core.level.CursorMainActivity;
import de.velnerex.crm.module.session.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's run command: logs in as anna against the server stand-in, writes PNGs of the screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static void screenshot(Activity activity, String file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view, which setup() has already laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    @Test
    public void run() throws Exception {
        TestSupport.pointAtServer();
        screenshot(Robolectric.buildActivity(LoginActivity.class).setup().get(), "target/screen-login.png");
        CursorMainActivity main = TestSupport.loginToMainScreen();
        // Waiting for a loaded URL makes the second screenshot show the board rather than an empty
        // WebView.
        TestSupport.waitFor(() -> shadowOf((android.webkit.WebView) main.findViewById(R.id.webview_board)).getLastLoadedUrl() != null);
        screenshot(main, "target/screen-main.png");
    }
}
