/*
 * Runs the app under Robolectric as an interactive session driven by text commands. The commands
 * come from the semicolon-separated reader.run.commands system property, or else from lines on
 * standard input. run starts the stub server and pushes the launch activity. After each command,
 * settle idles the main looper, runs the queued service starts and follows started and finished
 * activities, repeating until a pass changes nothing. exec reads the top screen and its dialog
 * anew for each command, so views are looked up in whatever is on top after the last settle.
 */
package com.velrotor.reader.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

/**
 * The Robolectric side of {@link RunApp}: one "test" that is the whole app session. It does the
 * host's part: a stack of screens (results go back to the one below), the services the app starts,
 * and the dialog on show over the top screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    /**
     * Printed at startup and by help. n is read only for click and text, as exec parses it.
     */
    private static final String HELP = "tree | shot [name] | click <id> [n] | text <id> [n] | type <id> <text> | wait <ms> | back | quit"
            + "\n  (n: the n-th view with that id, counted from 0 in tree order, the dialog's first; default 0)";

    /** A screen on the stack, with the intent and request code it was started with. */
    private record Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
        Activity activity() {
            return controller.get();
        }
    }

    /** A running service, with the id of its last start. */
    private record Running(ServiceController<? extends Service> controller, int lastStart) {}

    /**
     * Bottom to top; commands act on the last entry, and an empty list ends the session.
     */
    private final List<Screen> screens = new ArrayList<>();
    /**
     * Keyed by service class name, so repeated starts of one class reach the same instance.
     */
    private final Map<String, Running> services = new HashMap<>();
    /**
     * Counts the shots saved under default names: shot-01, shot-02 and on.
     */
    private int shots;
    /**
     * Start ids shared by all services, rising from 1, so each start is newer than every start
     * before it.
     */
    private int startIds;

    @Test
    public void run() throws Exception {
        stubserver.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Starting an activity that the package manager cannot resolve then throws, as it would on
        // a device.
        shadowOf(app).checkActivities(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -1 marks a screen not started for a result, so finishing it sends nothing to the screen
        // below.
        push(launch, -1);
        // Settles before the first command, so the screens and services that the launch leads to
        // are already in place.
        settle();
        String scripted = System.getProperty("reader.run.commands");
        if (scripted != null) {
            for (String cmd : scripted.split(";")) {
                // A quit command, or an app with no screens left, stops the script early.
                if (!exec(cmd.trim())) break;
            }
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.println("commands: " + HELP);
            System.out.print("> ");
            System.out.flush();
            // Also ends at end of input.
            for (String line; (line = in.readLine()) != null; ) {
                if (!exec(line.trim())) break;
                System.out.print("> ");
                System.out.flush();
            }
        }
    }

    /** Puts a screen on top of the stack; the one below pauses. */
    private void push(Intent intent, int requestCode) throws Exception {
        // An explicit component is used as it is; otherwise the package manager resolves the
        // intent, and an intent nothing handles is reported and skipped.
        ComponentName c = intent.getComponent() != null
                ? intent.getComponent() : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        if (c == null) {
            System.out.println("not followed: " + intent);
            return;
        }
        // Only the current top is paused; screens below it were paused when it came on.
        if (!screens.isEmpty()) top().controller().pause();
        Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the new screen is resumed
        // on top.
        screens.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
        System.out.println("started " + cls.getName());
    }

    private Screen top() {
        return screens.get(screens.size() - 1);
    }

    private boolean exec(String line) throws Exception {
        if (line.isEmpty()) return true;
        // At most three parts, so type keeps the rest of the line, spaces included, as its text.
        String[] w = line.split("\\s+", 3);
        Activity a = top().activity();
        Dialog d = dialog();
        try {
            // A non-numeric index throws NumberFormatException, a RuntimeException, so the catch
            // below prints it as an error.
            int n = w.length > 2 && (w[0].equals("click") || w[0].equals("text")) ? Integer.parseInt(w[2]) : 0;
            switch (w[0]) {
                case "quit": case "exit": return false;
                case "help": System.out.println(HELP); break;
                case "tree":
                    dump(a.getWindow().getDecorView(), "");
                    if (d != null) {
                        System.out.println("dialog:");
                        dump(d.getWindow().getDecorView(), "  ");
                    }
                    break;
                case "shot": {
                    View root = a.getWindow().getDecorView();
                    // Drawn at the decor view's laid-out size; the class qualifiers set 360x640 dp
                    // at xhdpi, which is 2 pixels per dp.
                    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(b);
                    root.draw(canvas);
                    if (d != null) {
                        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
                        if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                            // Recreates the dim behind the dialog: a dimAmount of 0.6 gives black
                            // at alpha round(153) over the screen.
                            canvas.drawColor(Color.argb(Math.round(255 * lp.dimAmount), 0, 0, 0));
                        }
                        View window = d.getWindow().getDecorView();
                        // Centres the dialog window on the screen: a 600-pixel-wide dialog on a
                        // 720-pixel screen moves right by 60.
                        canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                        window.draw(canvas);
                    }
                    File dir = new File("target/run");
                    dir.mkdirs();
                    // A given name is used as it is. Files go to target/run, relative to the
                    // working directory.
                    File file = new File(dir, (w.length > 1 ? w[1] : String.format("shot-%02d", ++shots)) + ".png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("screen -> " + file.getPath());
                    break;
                }
                case "click": view(a, d, w[1], n).performClick(); System.out.println("clicked " + w[1] + (n > 0 ? " " + n : "")); break;
                case "text": System.out.println(((TextView) view(a, d, w[1], n)).getText()); break;
                // type takes the first view with the id, since its third word is the text, not an
                // index.
                case "type": ((EditText) view(a, d, w[1], 0)).setText(w.length > 2 ? w[2] : ""); break;
                // Advances the main looper clock so that posted work due within that time runs;
                // the settle after the switch handles the rest.
                case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1]))); break;
                // A dialog on show takes the back press instead of the screen.
                case "back": if (d != null) d.onBackPressed(); else a.onBackPressed(); break;
                default: System.out.println("unknown command: " + w[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        }
        settle();
        if (screens.isEmpty()) System.out.println("no screen left: the app has closed");
        // false ends run's command loop.
        return !screens.isEmpty();
    }

    /**
     * Lets background work finish, runs what it posted, runs the services the app started, and
     * follows the screens it starts and finishes, until nothing more happens.
     */
    private void settle() throws Exception {
        do {
            // Ten rounds of idle and a 30 ms sleep, about 300 ms in all, give work on other
            // threads time to post back to the main looper.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Services run after the looper is idle, and followScreens picks up the screens they
            // start in the same pass.
            runServices();
        } while (followScreens());
    }

    /** One instance per service class: onStartCommand for each start, destroyed once it stopped itself. */
    private void runServices() throws Exception {
        // Takes every queued start; a start without a component is dropped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() == null) continue;
            String name = i.getComponent().getClassName();
            Running r = services.get(name);
            ServiceController<? extends Service> s = r != null ? r.controller()
                    : Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
            if (r == null) System.out.println("service started " + name);
            // The record is replaced to keep this start's id, which the stop check below compares
            // against.
            services.put(name, new Running(s.withIntent(i).startCommand(0, ++startIds), startIds));
        }
        services.values().removeIf(r -> {
            ShadowService s = shadowOf(r.controller().get());
            // Starts 3 and 4 followed by stopSelf(3) leave the service running, because start 4 is
            // newer than 3. An id of 0 counts as a plain stopSelf.
            int id = Math.max(s.getStopSelfId(), s.getStopSelfResultId());
            boolean stopped = s.isStoppedBySelf() && (id == 0 || id >= r.lastStart());
            if (stopped) {
                // Destroyed before removal, so onDestroy runs, and a later start of that class
                // builds a new instance.
                r.controller().destroy();
                System.out.println("service stopped " + r.controller().get().getClass().getName());
            }
            return stopped;
        });
    }

    /**
     * Puts the screens the app started on the stack, in the order started (a new task clears it),
     * and takes finished ones off; the screen that comes on top again gets the result and resumes.
     */
    private boolean followScreens() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Only the current top's starts are read, and each is put at the front, reversing the
        // order they are read in.
        for (ShadowActivity.IntentForResult s; !screens.isEmpty()
                && (s = shadowOf(top().activity()).getNextStartedActivityForResult()) != null; ) {
            started.add(0, s);
        }
        for (ShadowActivity.IntentForResult s : started) {
            // The stack is copied before the push, so a clear-task start closes every screen that
            // was there and keeps the new one.
            List<Screen> cleared = (s.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? List.copyOf(screens) : List.of();
            push(s.intent, s.requestCode);
            for (Screen old : cleared) {
                old.controller().close();
                screens.remove(old);
            }
        }
        boolean changed = !started.isEmpty();
        // Walks from the top down, so removing by index keeps the indices still to visit valid.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen s = screens.get(i);
            if (!s.activity().isFinishing()) continue;
            changed = true;
            screens.remove(i);
            s.controller().close();
            // Acts only when the removed screen was the top, its index now equal to the size, and
            // a screen is below it. That screen becomes the top, receives the result if the
            // removed one was started for a result, and resumes. A finished screen in the middle
            // is simply dropped.
            if (i == screens.size() && i > 0) {
                Activity below = screens.get(i - 1).activity();
                if (s.requestCode() >= 0) {
                    shadowOf(below).receiveResult(s.intent(), shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
                }
                screens.get(i - 1).controller().resume();
                System.out.println("back to " + below.getClass().getName());
            }
        }
        // true makes settle run another round, since screens that were added or removed may start
        // more work.
        return changed;
    }

    /** The dialog on show over the top screen, or null. */
    private Dialog dialog() {
        // Searched from the end, so the most recently shown dialog is chosen first.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && c == top().activity()) return shown.get(i);
        }
        return null;
    }

    /** The n-th view (from 0) with that id (of the app or android), the dialog's first. */
    private static View view(Activity a, Dialog d, String idName, int n) {
        List<View> found = new ArrayList<>();
        // The dialog's views come first, so index 0 prefers a view in the dialog over one with the
        // same id behind it.
        if (d != null) collect(d.getWindow().getDecorView(), idName, found);
        collect(a.getWindow().getDecorView(), idName, found);
        // The message gives how many views were found, for example 0 when no view has the id.
        if (n >= found.size()) throw new IllegalArgumentException(found.size() + " views with id " + idName);
        return found.get(n);
    }

    private static void collect(View v, String idName, List<View> found) {
        // Depth first, parent before children: the tree order that n counts in.
        if (idName.equals(idName(v))) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), idName, found);
        }
    }

    private static String idName(View v) {
        try {
            // getResourceEntryName gives the bare name for app and android ids alike, without
            // package or type.
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null; // generated id
        }
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are left out together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (idName(v) != null) sb.append(" #").append(idName(v));
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        int[] loc = new int[2];
        // Position within the window, printed as [x,y widthxheight].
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
