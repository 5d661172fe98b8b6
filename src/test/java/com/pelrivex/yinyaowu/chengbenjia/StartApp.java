/*
 * Runs the app's start under Robolectric. It stores the preference that marks a later run, lets
 * the splash choose the next activity, and starts that activity as MainActivity. It then runs the
 * looper for about 4 s so replies can land, prints the visible texts and saves a screenshot.
 * Native graphics mode and a 360x640 dp screen let root.draw render real pixels.
 */
package com.pelrivex.yinyaowu.chengbenjia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.login.YindaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (README "Start"): starts the backend stand-in, launches the launcher YindaoActivity as a later
 * run, lets the splash reach MainActivity and its home tab, prints the texts on screen and writes
 * target/start.png. Left out of the plain test run; run with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        // This unstarted instance serves only as a Context, so the preference is written before
        // the real splash runs.
        YindaoActivity splash = Robolectric.buildActivity(YindaoActivity.class).get();
        splash.getSharedPreferences("firstlogin", Context.MODE_PRIVATE).edit().putString("first", "2").commit();
        Robolectric.buildActivity(YindaoActivity.class).setup();
        final Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found. The wait ends when the splash starts
        // any activity, or after about 10 s.
        idleUntil(() -> (next[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        System.out.println("splash -> " + next[0].getComponent().getClassName());
        // MainActivity gets the splash's own intent, so it sees the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        final View root = main.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 4000;
        // The condition becomes true only after 4 s, so this just runs the looper, with its
        // callbacks, for that long.
        idleUntil(() -> System.currentTimeMillis() > end);
        System.out.println("on screen: " + texts(root, new StringBuilder()));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static StringBuilder texts(View v, StringBuilder sb) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return sb;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
        return sb;
    }
}
