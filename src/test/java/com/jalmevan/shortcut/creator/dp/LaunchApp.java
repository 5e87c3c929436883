package com.jalmevan.shortcut.creator.dp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric is the app's host. It launches the manifest's launcher activity, runs the
 * main looper past the splash delays, starts each activity the app asks for, as Android would, and
 * writes a PNG of the screen it settles on. Not a test (surefire's includes skip it); run with
 *   mvn -q test -Dtest=LaunchApp [-Dscreen=HomeActivity] [-Dscreenshot=path.png]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity activity = AppFlow.launch();

        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            activity.startActivity(new Intent(activity, Class.forName(activity.getPackageName() + "." + screen)));
            activity = AppFlow.settle(activity);
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screenshots/" + activity.getClass().getSimpleName() + ".png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + out.getAbsolutePath());
    }
}
