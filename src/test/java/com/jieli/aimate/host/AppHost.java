/*
 * Stands in for the Android system under Robolectric. It keeps an activity stack of controllers
 * and drives their lifecycle, and it builds every manifest service up front so that bindService
 * returns a real binder. After each action, settle idles the main looper, and step then handles
 * one pending request: started activities, a started service, a finishing activity or an
 * unanswered permission request. This repeats until nothing is left. Tests reach views through
 * windows, sorted as Android layers them, and find, which searches from the top window down by id,
 * exact text, then contained text.
 */
package com.jieli.aimate.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.jieli.aimate.launcher.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of running the app under Robolectric, as Android would: it starts the manifest's
 * launcher activity and every activity and service the app starts, binds the app's services,
 * answers permission requests (allow, unless told otherwise), hands results back, plays media with a
 * fixed length, and lets a test or the start command tap, type, go back, wait and look.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activity controllers in start order; the last one is the top, shown activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Controllers of the manifest's services by class name, created in the constructor and used to
     * run startService intents.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Request codes of activities opened for a result, keyed by activity, so finish knows to hand
     * a result to the activity below.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Robolectric keeps returning the same last request object, so this reference stops one
     * request from being answered twice.
     */
    private ShadowActivity.PermissionsRequest answered;
    /** Whether the user allows the permissions the app asks for. */
    public boolean allowPermissions = true;
    /** What the app started outside itself (other apps), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    public AppHost() {
        PhoneData.install(app);
        // Every media source reports a length of 60 000 ms and no preparation delay, so playback
        // time is the same in every run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        try {
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SERVICES).services) {
                bindable(info.name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes a bindService for this service deliver the binder of a real instance. */
    @SuppressWarnings("unchecked")
    private void bindable(String className) {
        try {
            Class<? extends Service> clazz = (Class<? extends Service>) Class.forName(className);
            // create runs the service's onCreate now, so each service exists before the app binds
            // to it.
            ServiceController<? extends Service> controller = Robolectric.buildService(clazz).create();
            services.put(className, controller);
            Intent intent = new Intent(app, clazz);
            // Ties an intent naming this class to the instance's onBind result, which the app's
            // bindService then receives.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, clazz), controller.get().onBind(intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity and whatever it starts. */
    public AppHost launch() {
        return start(new Intent(app, WelcomeActivity.class));
    }

    public AppHost start(Intent intent) {
        // No caller and -1 mean no result is expected.
        open(intent, null, -1);
        settle();
        return this;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity caller, int requestCode) {
        ComponentName component = intent.getComponent();
        // An intent with no component, or one for another package, is only logged and recorded in
        // outside; nothing is started.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("host: outside the app: " + intent);
            outside.add(intent);
            return;
        }
        Class<? extends Activity> clazz;
        try {
            clazz = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (reused(intent, clazz)) return;
        ActivityController<? extends Activity> previous = top();
        // The old top is paused before the new activity is set up and stopped after it; if the old
        // top has started finishing, it is not stopped here and is left for step to destroy.
        if (previous != null) previous.pause();
        // setup takes the activity through create, start, resume and becoming visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent).setup();
        stack.add(controller);
        // A request code of -1 means the activity was started without wanting a result, so it is
        // not recorded.
        if (caller != null && requestCode >= 0) requestCodes.put(controller.get(), requestCode);
        if (previous != null && !previous.get().isFinishing()) previous.stop();
    }

    /**
     * Launch mode singleTask: a live instance of the class takes the intent and comes back, and the
     * activities above it end.
     */
    private boolean reused(Intent intent, Class<? extends Activity> clazz) {
        try {
            // Only singleTask activities are reused; any other launch mode always gets a new
            // instance.
            if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    != ActivityInfo.LAUNCH_SINGLE_TASK) return false;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Searched from the top, so the most recent live instance takes the intent.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> live = stack.get(i);
            if (live.get().getClass() != clazz || live.get().isFinishing()) continue;
            boolean onTop = i == stack.size() - 1;
            while (stack.size() > i + 1) {
                ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                requestCodes.remove(above.get());
                above.get().finish();
                above.pause().stop().destroy();
            }
            (onTop ? live.pause() : live.restart()).newIntent(intent).resume();
            return true;
        }
        return false;
    }

    /** The number of live (not finishing) activities of this class. */
    public int live(Class<? extends Activity> clazz) {
        int count = 0;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == clazz && !c.get().isFinishing()) count++;
        }
        return count;
    }

    /** Runs the main looper for a while and handles what the app asked the system for. */
    public AppHost idle(long ms) {
        // idleFor advances the clock, so delayed work posted up to ms ahead runs as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // The display draws the windows, which moves draw-driven animations (drawers, scrolls) on.
        for (View root : windows()) root.draw(new Canvas());
        settle();
        return this;
    }

    public AppHost settle() {
        // Capped at 100 rounds, so an app that keeps asking for something cannot hang the test.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // step returns false when nothing was pending; the app is then settled.
            if (!step()) return this;
        }
        return this;
    }

    private boolean step() {
        Activity top = topActivity();
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        if (started != null) {
            // Robolectric hands out the latest first; Android opens them in the order started.
            List<ShadowActivity.IntentForResult> all = new ArrayList<>();
            for (; started != null; started = shadowOf(app).getNextStartedActivityForResult()) all.add(0, started);
            // Each one is opened with the activity that was on top before this round as its
            // caller.
            for (ShadowActivity.IntentForResult s : all) open(s.intent, top, s.requestCode);
            return true;
        }
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null && service.getComponent() != null) {
            ServiceController<? extends Service> controller = services.get(service.getComponent().getClassName());
            // startCommand gets flags 0 and start id 1. An intent for a service that is not in the
            // manifest is dropped, but still counts as handled.
            if (controller != null) controller.withIntent(service).startCommand(0, 1);
            return true;
        }
        // Finishing activities are torn down one per round, from the top down.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                finish(i);
                return true;
            }
        }
        if (top != null) {
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                // The grant is also recorded in the app, so later checkSelfPermission calls see
                // it.
                if (allowPermissions) shadowOf(app).grantPermissions(request.requestedPermissions);
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return true;
            }
        }
        return false;
    }

    private void finish(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        // After the removal, an index equal to the new size means the removed activity was the
        // last one, the top.
        boolean wasTop = index == stack.size();
        Activity finished = c.get();
        c.pause().stop().destroy();
        Integer requestCode = requestCodes.remove(finished);
        ActivityController<? extends Activity> next = top();
        // An activity finishing below the top is only destroyed; nothing else is resumed and no
        // result is delivered.
        if (next == null || !wasTop) return;
        if (requestCode != null) {
            // Only activities opened for a result send one back: the caller gets the finished
            // activity's result code and result intent.
            shadowOf(next.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        // The uncovered activity comes back through restart and resume.
        next.restart().resume();
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Activity topActivity() {
        ActivityController<? extends Activity> c = top();
        return c == null ? null : c.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T activity(Class<T> clazz) {
        Activity top = topActivity();
        if (!clazz.isInstance(top)) {
            // The failure message carries the dump, so the log shows what was on screen instead.
            throw new AssertionError("on " + (top == null ? "no screen" : top.getClass().getSimpleName())
                    + ", not " + clazz.getSimpleName() + "\n" + dump());
        }
        return (T) top;
    }

    /**
     * Runs a user action that should end the app, and returns the status that it passes to
     * System.exit (-1 when it does not exit); the exit is stopped so that the JVM goes on.
     */
    @SuppressWarnings("removal")
    public int exitStatus(Runnable action) {
        // An array, so the anonymous security manager can write the code into it.
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only the exit is stopped.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit, and the exception unwinds out of the action to the
                // catch below.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException exited) {
            // System.exit was called
        } finally {
            // Restored in finally, so later tests run under the previous manager even when the
            // action throws.
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    // ---- windows and views

    /** The shown windows' root views, the top-most last. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        // WindowManagerGlobal's private mViews list holds the root of every added window and is
        // read by reflection.
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : all) {
            // A width of 0 means the window has not been laid out, so it is left out.
            if (root.getVisibility() == View.VISIBLE && root.getWidth() > 0) roots.add(root);
        }
        // As Android stacks them: each activity's dialogs and popups over it, later activities over
        // earlier ones, windows of no activity (overlays) on top.
        roots.sort(Comparator.comparingInt(this::layer));
        return roots;
    }

    private int layer(View root) {
        boolean decor = root.getClass().getSimpleName().equals("DecorView");
        Context context = decor ? ReflectionHelpers.<Window>getField(root, "mWindow").getContext() : root.getContext();
        // Unwraps context wrappers until an Activity is reached or there is nothing left to
        // unwrap.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        for (int i = 0; i < stack.size(); i++) {
            Activity activity = stack.get(i).get();
            // Example: with two activities, the first one's decor gets layer 0 and its dialogs 1,
            // the second one's decor 2 and its popups 3, and windows of no activity get 4.
            if (activity == context) return 2 * i + (root == activity.getWindow().getDecorView() ? 0 : 1);
        }
        return 2 * stack.size();
    }

    /**
     * The shown view with this id name or this text, searched from the top window down: views on
     * the screen before those laid out off it (a pager's other pages).
     */
    public View find(String idOrText) {
        // An id of 0 means the string names no id resource, so only text can match.
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        List<View> roots = windows();
        // On-screen views are searched through all passes first; only then is the whole search
        // repeated with off-screen views allowed.
        for (boolean onScreen : new boolean[]{true, false}) {
            // Pass 0 matches the id, pass 1 the exact text and pass 2 contained text. Each pass
            // covers all windows before the next pass starts, so an id match in a lower window
            // wins over a text match in the top one.
            for (int pass = 0; pass < 3; pass++) {
                for (int i = roots.size() - 1; i >= 0; i--) {
                    View found = find(roots.get(i), idOrText, id, pass, onScreen);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    private View find(View view, String text, int id, int pass, boolean onScreen) {
        if (!view.isShown()) return null;
        if (pass == 0 && id != 0 && view.getId() == id && placed(view, onScreen)) return view;
        if (pass > 0 && view instanceof TextView) {
            String shown = String.valueOf(((TextView) view).getText());
            if ((pass == 1 ? shown.equals(text) : shown.contains(text)) && placed(view, onScreen)) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so the ones drawn on top are found first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text, id, pass, onScreen);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the view is on the screen (its visible rect is not empty), when that is asked. */
    private static boolean placed(View view, boolean onScreen) {
        return !onScreen || view.getGlobalVisibleRect(new Rect());
    }

    public View view(String idOrText) {
        View view = find(idOrText);
        if (view == null) throw new AssertionError("no shown view '" + idOrText + "'\n" + dump());
        return view;
    }

    public String text(String id) {
        return String.valueOf(((TextView) view(id)).getText());
    }

    public boolean shows(String idOrText) {
        return find(idOrText) != null;
    }

    /** Taps the view, or the nearest parent that takes clicks. */
    public AppHost tap(String idOrText) {
        View view = view(idOrText);
        View target = view;
        // Climbs to the nearest ancestor with a click listener; when there is none, the view
        // itself is clicked.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.hasOnClickListeners() ? target : view).performClick();
        return settle();
    }

    public AppHost type(String id, String text) {
        ((EditText) view(id)).setText(text);
        return settle();
    }

    /** The back key, to the top window. */
    public AppHost back() {
        List<View> roots = windows();
        View root = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        Activity top = topActivity();
        // With no window, or when the top window is the activity's own, onBackPressed is called
        // directly; a dialog or popup on top gets a back key down and up instead.
        if (root == null || (top != null && root == top.getWindow().getDecorView())) {
            if (top != null) top.onBackPressed();
        } else {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        return settle();
    }

    /** The shown views, a line each: class, id name, text and states. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        Activity top = topActivity();
        out.append("screen: ").append(top == null ? "none" : top.getClass().getName()).append('\n');
        for (View root : windows()) dump(root, 0, out);
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (!view.isShown()) return;
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(view.getClass().getSimpleName());
        // Views without an id are shown with their class name only.
        if (view.getId() > 0) {
            try {
                out.append(" #").append(app.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        if (!view.isEnabled()) out.append(" disabled");
        if (view.isSelected()) out.append(" selected");
        if (view instanceof Checkable && ((Checkable) view).isChecked()) out.append(" checked");
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1, out);
        }
    }

    /** Draws the shown windows as the screen shows them into a PNG file. */
    public void screenshot(File png) throws IOException {
        // The top activity's decor gives the screen size; with no activity the first window is
        // used.
        View screen = topActivity() != null ? topActivity().getWindow().getDecorView() : windows().get(0);
        // At least 1 pixel each way, because createBitmap rejects zero sizes.
        int width = Math.max(1, screen.getWidth()), height = Math.max(1, screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            // Windows without window-manager layout params are centred.
            int gravity = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) root.getLayoutParams()).gravity : Gravity.CENTER;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int x = (width - root.getWidth()) / 2;
            // Example: on a 1080 x 1920 screen, a 1080 x 600 window with bottom gravity lands at x
            // = 0 and y = 1920 - 600 = 1320.
            int y = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? height - root.getHeight()
                    : (height - root.getHeight()) / 2;
            // Windows that fill the screen are drawn at the origin, whatever their gravity.
            if (root.getWidth() >= width && root.getHeight() >= height) x = y = 0;
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Writes name.png and name.txt, the picture and the view dump, side by side in the folder.
     */
    public void save(File folder, String name) throws IOException {
        screenshot(new File(folder, name + ".png"));
        try (PrintWriter out = new PrintWriter(new File(folder, name + ".txt"), "UTF-8")) {
            out.print(dump());
        }
    }
}
