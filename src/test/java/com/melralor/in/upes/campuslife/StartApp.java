package com.melralor.in.upes.campuslife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melralor.in.upes.campuslife.app.SplashScreen;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as Android does (its launcher activity), follows where it routes,
 * prints the screen's texts and saves a picture of it in target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void startApp() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreen.class);
        Activity activity = start(SplashScreen.class, launch);
        // Each finishing screen is expected to have started the next one, which is then followed.
        while (activity.isFinishing()) {
            activity = next(activity);
        }
        // A fixed 2 s wait, spent idling the main looper through await.
        final long until = System.currentTimeMillis() + 2000; // lets the server's answers arrive
        await(() -> System.currentTimeMillis() > until);

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // Drawing gives real pixels only under NATIVE graphics mode. PNG ignores the quality of
        // 100.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
