package com.velrotor.reader.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Robolectric side of {@link RunApp}: one "test" that is the whole app session. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    private static final String HELP = "tree | shot [name] | click <id> | text <id> | type <id> <text> | wait <ms> | back | quit";
    private ActivityController<? extends Activity> controller;
    private int shots;

    @Test
    public void run() throws Exception {
        stubserver.StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        String scripted = System.getProperty("reader.run.commands");
        if (scripted != null) {
            for (String cmd : scripted.split(";")) {
                if (!exec(cmd.trim())) break;
            }
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.println("commands: " + HELP);
            System.out.print("> ");
            System.out.flush();
            for (String line; (line = in.readLine()) != null; ) {
                if (!exec(line.trim())) break;
                System.out.print("> ");
                System.out.flush();
            }
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(cls, intent).setup();
        System.out.println("started " + cls.getName());
        settle();
    }

    private boolean exec(String line) throws Exception {
        if (line.isEmpty()) return true;
        String[] w = line.split("\\s+", 3);
        Activity a = controller.get();
        try {
            switch (w[0]) {
                case "quit": case "exit": return false;
                case "help": System.out.println(HELP); break;
                case "tree": dump(a.getWindow().getDecorView(), ""); break;
                case "shot": {
                    View root = a.getWindow().getDecorView();
                    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(b));
                    File dir = new File("target/run");
                    dir.mkdirs();
                    File file = new File(dir, (w.length > 1 ? w[1] : String.format("shot-%02d", ++shots)) + ".png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("screen -> " + file.getPath());
                    break;
                }
                case "click": view(a, w[1]).performClick(); System.out.println("clicked " + w[1]); break;
                case "text": System.out.println(((TextView) view(a, w[1])).getText()); break;
                case "type": ((EditText) view(a, w[1])).setText(w.length > 2 ? w[2] : ""); break;
                case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1]))); break;
                case "back": a.onBackPressed(); break;
                default: System.out.println("unknown command: " + w[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        }
        settle();
        return true;
    }

    /** Lets background work finish, runs what it posted, and follows the activities it starts. */
    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
        }
    }

    private static View view(Activity a, String idName) {
        Resources r = a.getResources();
        int id = r.getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) id = r.getIdentifier(idName, "id", "android");
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // generated id
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        sb.append(" [").append(loc[0]).append(',').append(loc[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
