/*
 * Launches LoginActivity under Robolectric while the base class's local portal answers. It lays
 * the window out at a fixed 720 by 1280 pixels, draws it into a bitmap and writes a PNG under
 * target/screens. The test passes when compression succeeds, and it then prints the portal port
 * and the image path.
 */
package com.belvalin.stucare.gcfl;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvalin.stucare.gcfl.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): the launcher under Robolectric, with the portal stand-in answering, drawn to a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends PortalTestBase {

    @Test
    public void start() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // The decor view has no real screen here, so it is measured and laid out by hand before
        // drawing. Without this step it would have zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/login.png");
        // This creates target/screens on the first run, because FileOutputStream fails when the
        // parent directory is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("App started (portal stand-in on port " + portal.port() + "); screen: " + out.getAbsolutePath());
    }
}
