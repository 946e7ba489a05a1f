package com.valraren.user.justpaysum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import rechargeserver.StandInServer;

/**
 * Runs the app under Robolectric against the server stand-in, started in this JVM with its seed
 * data laid anew for each test, and moves through the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    private final Set<Dialog> seen = new HashSet<>();

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    /** The manifest's launcher activity, started as the device's launcher would. */
    Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /** Signs in from the launcher and returns the dashboard once it shows the user. */
    MainActivity signIn(String user, String password) throws Exception {
        Activity login = launch();
        type(login, R.id.edt_username, user);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        waitFor(() -> text(main, R.id.txt_username).length() > 0);
        return main;
    }

    MainActivity signIn() throws Exception {
        return signIn(StandInServer.SEED_USER, StandInServer.SEED_PASSWORD);
    }

    /** Starts the screen that from opened last, which must be of class cls. */
    <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks the button of that id on from and starts the screen it opens. */
    <T extends Activity> T open(Activity from, int button, Class<T> cls) {
        click(from, button);
        return next(from, cls);
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets Volley's threads and the main looper run until the condition holds, at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The next message dialog shown (not a wait or date dialog), as "title: message"; it is closed. */
    String popup() throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && !(d instanceof DatePickerDialog) && seen.add(d)) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        found[0].dismiss();
        return shadowOf(found[0]).getTitle() + ": " + shadowOf(found[0]).getMessage();
    }

    /** The list of that id once the server's rows are in it. */
    static RecyclerView list(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** The text of the view of that id in the list's row at position. */
    static String cell(RecyclerView list, int position, int id) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What the server stand-in answers at that address; a form given is POSTed. */
    static String fetch(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the category's operator grid from the dashboard and taps the operator at row. */
    Do_Recharge operator(MainActivity main, int category, int row) throws Exception {
        OperatorList operators = open(main, category, OperatorList.class);
        RecyclerView grid = list(operators, R.id.operatorlist_rec);
        grid.getChildAt(row).performClick();
        Do_Recharge recharge = next(operators, Do_Recharge.class);
        waitFor(() -> text(recharge, R.id.txt_rechbal).length() > 0);
        return recharge;
    }

    /** Confirms the recharge on the form and returns the result popup. */
    String recharge(Do_Recharge screen, String pin) throws Exception {
        type(screen, R.id.edt_pin, pin);
        click(screen, R.id.recharge_button);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.txt_continue).performClick();
        return popup();
    }
}
