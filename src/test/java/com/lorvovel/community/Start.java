package com.lorvovel.community;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric is the host, as a phone would be. With the backend
 * stand-in as the HTTP proxy, it starts the launcher activity the manifest declares (Robolectric
 * creates the Application first), lets the main looper run and starts each activity the app asks
 * for, until the main screen is up; then it prints the texts on screen and writes a PNG of it.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static File out = new File("target/start");

    public static void main(String[] args) {
        if (args.length > 0) {
            out = new File(args[0]);
        }
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("Stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in on port " + TestBackend.get().port());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity current;
        try {
            current = Host.startApp();
        } catch (ClassNotFoundException e) {
            System.out.println("Stopped: " + e.getMessage() + " is not built yet");
            return;
        }
        Host.idle(2000);
        View screen = current.getWindow().getDecorView();
        System.out.println("On screen: " + current.getClass().getName());
        for (String text : Host.texts(screen)) {
            System.out.println("  " + text);
        }
        out.mkdirs();
        File png = new File(out, "screen.png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
