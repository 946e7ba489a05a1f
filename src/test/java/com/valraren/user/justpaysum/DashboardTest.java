/*
 * Exercises the signed-in dashboard and the account screens it opens, end to end through
 * Robolectric against StandInServer's seeded account. Each test starts from signIn() and then
 * drives views with the click, type and open helpers, reading results back from view text, toasts
 * and popup(). Values that come from a server answer arrive asynchronously, so the test polls with
 * waitFor rather than asserting at once. Several tests change server-side state, such as the PIN,
 * the password or a query, and then check the change through a later screen or a fresh sign-in.
 */
package com.valraren.user.justpaysum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rechargeserver.StandInServer;

public class DashboardTest extends AppTestBase {

    @Test
    public void refreshAndProfileShowTheServersProfile() throws Exception {
        MainActivity main = signIn();
        waitFor(() -> text(main, R.id.txt_rechbal).length() > 0);
        ((TextView) main.findViewById(R.id.txt_rechbal)).setText("");
        click(main, R.id.btn_refresh);
        // The dashboard shows the balance as the rupee sign, two spaces and the figure, while the
        // profile screen below shows only the bare figure, e.g. "5000.00".
        waitFor(() -> text(main, R.id.txt_rechbal).equals("₹  5000.00"));
        Profile profile = open(main, R.id.btn_profile, Profile.class);
        // Waits on the designation field, and the remaining profile fields are then read without
        // further waiting.
        waitFor(() -> text(profile, R.id.txt_dsgntype).length() > 0);
        assertEquals("Ravi Kumar", text(profile, R.id.txt_name));
        assertEquals("U1001", text(profile, R.id.txt_userid));
        assertEquals("5000.00", text(profile, R.id.txt_rechbal));
        assertEquals("1500.00", text(profile, R.id.txt_dmrbal));
        assertEquals(StandInServer.SEED_USER, text(profile, R.id.txt_mobile));
        assertEquals("Distributor", text(profile, R.id.txt_dsgntype));
    }

    @Test
    public void resetPinChecksThePasswordAndGivesANewPin() throws Exception {
        MainActivity main = signIn();
        click(main, R.id.btn_reset_pin);
        // The reset dialog takes the password in its edt_email field and submits through
        // btn_forget; a wrong password yields a toast and no new PIN.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_email)).setText("wrong");
        dialog.findViewById(R.id.btn_forget).performClick();
        waitFor(() -> "Wrong Password".equals(ShadowToast.getTextOfLatestToast()));
        click(main, R.id.btn_reset_pin);
        // The dialog is opened again and the newest one is taken, so the second attempt does not
        // reuse the first dialog's views.
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.edt_email)).setText(StandInServer.SEED_PASSWORD);
        again.findViewById(R.id.btn_forget).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Your new PIN is "));
        // The PIN is whatever follows the fixed prefix in the toast; using it below as the old PIN
        // shows that the reset was stored on the server.
        String pin = ShadowToast.getTextOfLatestToast().substring("Your new PIN is ".length());
        ChangePin change = open(main, R.id.btn_change_pin, ChangePin.class);
        type(change, R.id.edt_old, pin);
        type(change, R.id.edt_new, "2468");
        click(change, R.id.btn_change_pin);
        assertEquals("Success: PIN Changed", popup());
    }

    @Test
    public void popupsAndStaticScreens() throws Exception {
        MainActivity main = signIn();
        click(main, R.id.btn_check_status);
        assertEquals("Error: Please Contact to Admin", popup());
        click(main, R.id.btn_gas);
        assertEquals("Error: Currently Service Not Available", popup());
        click(main, R.id.btn_insurance);
        assertEquals("Error: Currently Service Not Available", popup());
        // The about, contact and DTH toll-free screens all show their text in txt_about, and each
        // is compared with its own string resource.
        assertEquals(main.getString(R.string.about_text), text(open(main, R.id.btn_aboutus, AboutUs.class), R.id.txt_about));
        assertEquals(main.getString(R.string.contact_text), text(open(main, R.id.btn_contact_us, ContactHelpline.class), R.id.txt_about));
        assertEquals(main.getString(R.string.dth_tollfree_text), text(open(main, R.id.btn_dth_tollfree, DTHTollfree.class), R.id.txt_about));
    }

    @Test
    public void latestNewsListsTheServersNews() throws Exception {
        LatestNews news = open(signIn(), R.id.btn_latestnews, LatestNews.class);
        RecyclerView list = list(news, R.id.latestnews_rec);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Recharge commission on Vi raised to 3.5 % this month.", cell(list, 0, R.id.txt_news));
    }

    @Test
    public void sideMenuOpensTheAccountScreensAndLogsOut() throws Exception {
        SideMenu menu = open(signIn(), R.id.btn_side_menu_bar, SideMenu.class);
        // Parallel arrays: the button at index i must start the screen at index i, so both hold
        // seven entries in the same order.
        int[] buttons = {R.id.btn_profile, R.id.btn_latestnews, R.id.btn_change_password, R.id.btn_change_pin,
                R.id.btn_sendquery, R.id.btn_contact_us, R.id.btn_aboutus};
        Class<?>[] screens = {Profile.class, LatestNews.class, ChangePassword.class, ChangePin.class,
                SendQuery.class, ContactHelpline.class, AboutUs.class};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        open(menu, R.id.btn_logout, Login.class);
        // Logging out must leave the stored key empty, which is what makes the next launch ask for
        // sign-in.
        assertEquals("", Tools.getLocalData(menu, KeyStore.login_id));
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneSignsIn() throws Exception {
        MainActivity main = signIn();
        ChangePassword change = open(main, R.id.btn_change_password, ChangePassword.class);
        type(change, R.id.edt_old, "wrong");
        type(change, R.id.edt_new, "ravi@456");
        type(change, R.id.edt_confirm, "ravi@457");
        click(change, R.id.btn_change_password);
        // The mismatch between new and confirm is reported by toast rather than by a server popup,
        // even though the old password is wrong as well.
        assertEquals("New Password and Confirm Password differ", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edt_confirm, "ravi@456");
        click(change, R.id.btn_change_password);
        assertEquals("Error: Wrong Old Password", popup());
        type(change, R.id.edt_old, StandInServer.SEED_PASSWORD);
        click(change, R.id.btn_change_password);
        assertEquals("Success: Password Changed", popup());
        open(change, R.id.btn_finish, MainActivity.class);
        // Clearing the stored key makes launch() stop at the sign-in screen instead of forwarding
        // to the dashboard.
        Tools.setLocalData(main, KeyStore.login_id, "");
        Activity login = launch();
        type(login, R.id.edt_username, StandInServer.SEED_USER);
        type(login, R.id.edt_password, StandInServer.SEED_PASSWORD);
        click(login, R.id.btn_login);
        // The old seeded password is now refused, while the signIn below with "ravi@456" reaches
        // the dashboard.
        assertEquals("Error: Invalid User Name or Password", popup());
        assertEquals("Ravi Kumar", text(signIn(StandInServer.SEED_USER, "ravi@456"), R.id.txt_username));
    }

    @Test
    public void changePinChecksTheOldPin() throws Exception {
        ChangePin change = open(signIn(), R.id.btn_change_pin, ChangePin.class);
        type(change, R.id.edt_old, "0000");
        type(change, R.id.edt_new, "2468");
        click(change, R.id.btn_change_pin);
        assertEquals("Error: Wrong Old PIN", popup());
        type(change, R.id.edt_old, StandInServer.SEED_PIN);
        type(change, R.id.edt_new, "24");
        click(change, R.id.btn_change_pin);
        // A two-digit new PIN is refused, whereas "2468" earlier passes the four-digit rule.
        assertEquals("Error: PIN must be 4 digits", popup());
    }

    @Test
    public void sendQueryIsKept() throws Exception {
        SendQuery query = open(signIn(), R.id.btn_sendquery, SendQuery.class);
        click(query, R.id.btn_sendquery);
        assertEquals("Enter Your Query", ShadowToast.getTextOfLatestToast());
        type(query, R.id.edt_query, "When is my fund request approved?");
        click(query, R.id.btn_sendquery);
        assertEquals("Success: Query received, ticket Q1", popup());
        // View.performClick returns true only when a click listener ran, so this checks that the
        // finish button is wired.
        assertTrue(query.findViewById(R.id.btn_finish).performClick());
    }
}
