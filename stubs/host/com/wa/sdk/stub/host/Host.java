package com.wa.sdk.stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.wingv4.MainActivity;
import com.google.android.gms.auth.api.signin.SignInHub;
import com.google.android.gms.games.Games;
import com.wa.sdk.stub.PlayBillingService;
import com.wa.sdk.stub.PlayStore;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device and its user (test scope; Android runs here under Robolectric).
 * <p>
 * It starts the SDK server stand-in on loopback, registers the Play Store's service stand-ins,
 * launches the demo's launcher activity, then reads typed commands from standard input and prints,
 * after each, what the screen shows. Type {@code help} for the commands.
 * Start it with {@code bash build/host.sh} (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    /** The activities on screen, the top one last. */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final SdkCommands sdk = new SdkCommands(this);
    private int toastsShown;
    private int logsShown;
    private static final List<String> DEMO_LOG_TAGS = java.util.Arrays.asList("zii-", "WASDK");

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Host.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Devices.start();
        // Plays the Play Console: the game's achievements that the games commands work on.
        Games.defineAchievement(RuntimeEnvironment.getApplication(), "first_win", "First win", "Win a match", 0, 500, false);
        Games.defineAchievement(RuntimeEnvironment.getApplication(), "ten_wins", "Ten wins", "Win ten matches", 10, 1000, false);
        Games.defineAchievement(RuntimeEnvironment.getApplication(), "secret", "Secret", "Find the secret room", 0, 100, true);
        try {
            stack.add(Robolectric.buildActivity(MainActivity.class).setup());
            settle();
            show();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            System.out.print("> ");
            System.out.flush();
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.equals("quit") || line.equals("exit")) {
                    break;
                }
                if (!line.isEmpty()) {
                    try {
                        execute(line);
                    } catch (Exception | AssertionError e) {
                        System.out.println("! " + e);
                    }
                    settle();
                    followStarted();
                    show();
                }
                System.out.print("> ");
                System.out.flush();
            }
        } finally {
            Devices.stop();
        }
    }

    private void execute(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "help":
                System.out.println("tap ID|TEXT | type ID TEXT | pick ID INDEX | back | screen | server | answer NAME|cancel"
                        + " | pay | sdk help | quit");
                break;
            case "tap":
                tap(find(words[1]), words[1]);
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "pick":
                pick(find(words[1]), Integer.parseInt(words[2]));
                break;
            case "back":
                back();
                break;
            case "screen":
                break;
            case "server":
                System.out.println("server: tracked events " + Devices.server.trackedEventCount()
                        + ", crash reports " + Devices.server.crashReportCount()
                        + ", campaign reports " + Devices.server.campaignReportCount()
                        + ", orders " + Devices.server.orderCount()
                        + ", purchase reports " + Devices.server.purchaseReportCount()
                        + ", purchase logs " + Devices.server.purchaseLogCount());
                break;
            case "answer":
                answerSignIn(words[1]);
                break;
            case "pay":
                // The user at the store's purchase screen does not pay.
                if (!Devices.billing.answerBuyFlow(top())) {
                    System.out.println("! no purchase screen is open");
                }
                break;
            case "sdk":
                sdk.execute(line.substring(3).trim());
                break;
            default:
                System.out.println("! unknown command; type help");
        }
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper while the app's background work comes back, until it goes quiet; the
     * device's clock moves on with the real one, so delayed work and screen layout happen too.
     */
    static void settle() throws InterruptedException {
        // Stops after 24 idle checks in a row (about 1.2 s) or after 400 rounds (about 20 s). Work
        // delayed past that runs only after a later command.
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 24; i++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(50);
        }
    }

    /** Starts, in place of the system, each activity that the top one asked for. */
    private void followStarted() throws InterruptedException {
        // At most five activities started one after another are followed per command; any further
        // ones wait for the next command.
        for (int i = 0; i < 5; i++) {
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
            if (next == null) {
                return;
            }
            Intent intent = next.intent;
            if (intent.getComponent() == null || !isOwnActivity(intent.getComponent().getClassName())) {
                // Screens of other apps (sign-in, store) are answered with the "answer" and "pay" commands.
                return;
            }
            shadow.getNextStartedActivityForResult();
            startActivity(intent, next.requestCode);
            settle();
        }
    }

    private static boolean isOwnActivity(String className) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private final List<Integer> requestCodes = new ArrayList<>(java.util.Collections.singletonList(-1));

    private void back() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
            return;
        }
        ShadowActivity.IntentForResult screen = shadowOf(top()).peekNextStartedActivityForResult();
        if (screen != null && !SignInHub.isSignInIntent(screen.intent) && !PlayBillingService.PURCHASE_SCREEN.equals(screen.intent.getAction())) {
            // Another app's screen that neither "answer" nor "pay" answers (Play Games achievements) closes.
            shadowOf(top()).getNextStartedActivityForResult();
            shadowOf(top()).callOnActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        top().onBackPressed();
        settle();
        popFinished();
    }

    /** Takes finished activities off the screen and hands their result to the one below. */
    private void popFinished() {
        while (stack.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            ShadowActivity shadow = shadowOf(finished.get());
            finished.pause().stop().destroy();
            if (requestCode >= 0) {
                shadowOf(top()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
        }
    }

    /**
     * Taps the view as a touch would: a view inside a tab header selects that tab (under
     * Robolectric the headers sit directly under the TabHost, without the tab's click listener);
     * otherwise the view or its nearest clickable ancestor takes the click (a check box toggles).
     */
    private void tap(View view, String name) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof TabHost) {
                TabHost tabHost = (TabHost) v.getParent();
                List<TabHost.TabSpec> specs = ReflectionHelpers.getField(Shadow.extract(tabHost), "tabSpecs");
                for (int i = 0; i < specs.size(); i++) {
                    if (((ShadowTabHost.ShadowTabSpec) Shadow.extract(specs.get(i))).getIndicatorAsView() == v) {
                        tabHost.setCurrentTab(i);
                        return;
                    }
                }
            }
            if (v.isClickable()) {
                // performClick runs the listener even on a disabled view, unlike a touch on a
                // device. A check box with no listener toggles and returns false, so it is not
                // reported.
                if (!v.performClick() && !(v instanceof CompoundButton)) {
                    System.out.println("! nothing handles a tap on " + name);
                }
                return;
            }
        }
        System.out.println("! nothing handles a tap on " + name);
    }

    private void answerSignIn(String answer) {
        if (!PlayStore.answerSignIn(top(), "cancel".equals(answer) ? null : answer)) {
            System.out.println("! no sign-in screen is open");
        }
    }

    private void pick(View view, int index) throws InterruptedException {
        if (view instanceof RecyclerView) {
            // As the user scrolls the row onto the screen and taps it.
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(index);
            settle();
            list.findViewHolderForAdapterPosition(index).itemView.performClick();
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            list.performItemClick(list.getChildAt(index - list.getFirstVisiblePosition()), index,
                    list.getItemIdAtPosition(index));
        } else if (view instanceof ViewGroup) {
            ((ViewGroup) view).getChildAt(index).performClick();
        }
    }

    /** The view with that id name (the app's or the framework's) on the open dialog, else on the top activity. */
    View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                "com.example.wingv4");
        if (id == 0) {
            // The framework's own ids, such as a dialog's button1.
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
        }
        View found = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (id != 0 && dialog != null && dialog.isShowing()) {
            found = dialog.findViewById(id);
        }
        if (found == null && id != 0) {
            found = top().findViewById(id);
        }
        for (View window : otherWindows()) {
            if (found == null && id != 0) {
                found = window.findViewById(id);
            }
        }
        List<View> roots = new ArrayList<>(otherWindows());
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            if (found == null) {
                found = withText(root, idName);
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return found;
    }

    /** A view without an id is found by its text. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the top activity's visible texts with their view ids, an open dialog, the latest toast. */
    void show() {
        popFinished();
        Activity activity = top();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        dump(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("-- dialog --");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
        for (View window : otherWindows()) {
            System.out.println("-- window --");
            dump(window, "  ");
        }
        showWaiting(activity);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsShown; i < logs.size(); i++) {
            // What the demo screens log of their SDK callbacks.
            if (DEMO_LOG_TAGS.contains(logs.get(i).tag)) {
                System.out.println("-- log: " + logs.get(i).msg);
            }
        }
        logsShown = logs.size();
        if (ShadowToast.shownToastCount() > toastsShown) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        toastsShown = ShadowToast.shownToastCount();
    }

    /** Says so when the app waits for a screen of another app that it started, and what answers it. */
    private void showWaiting(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
        if (next != null) {
            System.out.println("-- waiting: " + (SignInHub.isSignInIntent(next.intent)
                    ? "the Google sign-in screen (answer NAME | answer cancel)"
                    : PlayBillingService.PURCHASE_SCREEN.equals(next.intent.getAction()) ? "the store's purchase screen (pay)"
                    : "the screen " + next.intent.getAction() + " of " + next.intent.getPackage() + " (back)"));
        }
    }

    /** Views the app added to the window manager itself, such as the floating log button. */
    private List<View> otherWindows() {
        List<View> windows = new ArrayList<>();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View root : roots) {
            boolean own = dialog != null && dialog.getWindow() != null && root == dialog.getWindow().getDecorView();
            for (ActivityController<? extends Activity> controller : stack) {
                own |= root == controller.get().getWindow().getDecorView();
            }
            if (!own && root.isShown()) {
                windows.add(root);
            }
        }
        return windows;
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? idName(view) : null;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || id != null) {
                System.out.println(indent + (id == null ? "" : "[" + id + "] ")
                        + (view instanceof CompoundButton ? ((CompoundButton) view).isChecked() ? "(checked) " : "(unchecked) " : "")
                        + (text.length() > 0 ? text : hint == null ? "" : "(" + hint + ")"));
            }
        } else if (view instanceof ImageView && id != null) {
            System.out.println(indent + "[" + id + "] (image)");
        } else if (view instanceof AdapterView && id != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + "[" + id + "] list of " + list.getCount());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
