/*
 * Covers sign-in, its input checks and the server's wrong-password reply, and what the key stored
 * under KeyStore.login_id decides. While a key is stored a launch forwards to MainActivity, an
 * empty key leaves the user on sign-in, and a key the server refuses sends each data screen back
 * to Login. The first test also prints the dashboard's figures and saves a rendering of the
 * screen.
 */
package com.valraren.user.justpaysum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rechargeserver.StandInServer;

public class LoginTest extends AppTestBase {

    /** Also the README's start: prints the dashboard and saves it as target/dashboard.png. */
    @Test
    public void signInShowsTheDashboard() throws Exception {
        MainActivity main = signIn();
        // The marquee news and the balance are filled separately, so both are awaited before
        // anything is read or printed.
        waitFor(() -> text(main, R.id.MarqueeText).length() > 0 && text(main, R.id.txt_rechbal).length() > 0);
        assertEquals("Ravi Kumar", text(main, R.id.txt_username));
        assertEquals("U1001", text(main, R.id.txt_userid));
        assertEquals("₹  5000.00", text(main, R.id.txt_rechbal));
        assertEquals("₹  1500.00", text(main, R.id.txt_dmr_bal));
        System.out.println("Dashboard: " + text(main, R.id.txt_username) + " (user ID " + text(main, R.id.txt_userid) + ")"
                + "\n  recharge balance " + text(main, R.id.txt_rechbal) + "\n  DMR balance " + text(main, R.id.txt_dmr_bal)
                + "\n  news: " + text(main, R.id.MarqueeText));
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha when the view is drawn into it.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws if the target directory does not exist; try-with-resources
        // closes the file whether compress succeeds or throws.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            // PNG is lossless, so the quality value 100 is ignored by the encoder.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen saved as target/dashboard.png");
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = launch();
        type(login, R.id.edt_username, StandInServer.SEED_USER);
        type(login, R.id.edt_password, "wrong");
        click(login, R.id.btn_login);
        assertEquals("Error: Invalid User Name or Password", popup());
        // A refused sign-in starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldShowsItsToastAndSendsNothing() throws Exception {
        Activity login = launch();
        click(login, R.id.btn_login);
        // The username is checked before the password, so with both fields empty only the username
        // toast appears.
        assertEquals("Enter User Name", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_username, StandInServer.SEED_USER);
        click(login, R.id.btn_login);
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        // No dialog appears at all, so neither attempt produced a server popup.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logOutClearsTheKeyAndTheNextStartAsksAgain() throws Exception {
        MainActivity main = signIn();
        // While signed in, a fresh launch forwards to the dashboard.
        assertEquals(MainActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
        open(main, R.id.btn_logout, Login.class);
        assertEquals("", Tools.getLocalData(main, KeyStore.login_id));
        // After logout the launch starts nothing and stays on the sign-in screen.
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void aKeyTheServerNoLongerTakesSendsEachScreenBackToSignIn() throws Exception {
        MainActivity main = signIn();
        Stocktransfer transfer = open(main, R.id.btn_stock_transfer, Stocktransfer.class);
        // Stocktransfer was opened before the key was replaced, so it is still available to open
        // UserlistID with the refused key.
        Tools.setLocalData(main, KeyStore.login_id, "expired");
        Activity[] screens = {open(main, R.id.btn_recharge_reports, RechargeReports.class),
                open(main, R.id.btn_fund_request, FundRequestList.class), open(main, R.id.btn_userlist, Userlist.class),
                open(transfer, R.id.btn_choose_user, UserlistID.class), open(main, R.id.btn_daily_income, DailyIncome.class)};
        for (Activity screen : screens) {
            // Each redirect follows that screen's own refused request, so each one is awaited
            // separately before Login is expected and the screen must be finishing.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
        assertEquals("Login expired, please sign in again !", ShadowToast.getTextOfLatestToast());
        // The refused key is also wiped from storage.
        assertEquals("", Tools.getLocalData(main, KeyStore.login_id));
    }
}
