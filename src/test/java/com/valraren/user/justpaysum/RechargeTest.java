/*
 * Walks through recharges and bill payments for each category: the operator grid, the recharge
 * form with its circle, plan and offer lookups, the DTH and electricity info pages, contact
 * picking, and the balance after a recharge. operator() is given a dashboard button and a grid
 * position and yields a Do_Recharge screen. recharge() is given a PIN and yields the resulting
 * message, so most tests fill fields, call it and compare the text. For pages shown in a WebView,
 * the URL the view was given is read from its shadow and fetched directly to check the content.
 */
package com.valraren.user.justpaysum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

public class RechargeTest extends AppTestBase {

    @Test
    public void operatorGridShowsTheCategorysOperatorsAndOpensTheRecharge() throws Exception {
        OperatorList operators = open(signIn(), R.id.btn_prepaid_recharge, OperatorList.class);
        RecyclerView grid = list(operators, R.id.operatorlist_rec);
        // The grid holds four prepaid operators, with Airtel at position 0 and BSNL at 3; position
        // 1, Jio, is opened below.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Airtel", cell(grid, 0, R.id.txt_operatorname));
        assertEquals("BSNL", cell(grid, 3, R.id.txt_operatorname));
        // Row 0's status badge has a GradientDrawable background and row 3's a BitmapDrawable;
        // BSNL at row 3 is also the operator whose recharge fails in a later test.
        assertTrue(grid.getChildAt(0).findViewById(R.id.txt_status).getBackground() instanceof GradientDrawable);
        assertTrue(grid.getChildAt(3).findViewById(R.id.txt_status).getBackground() instanceof BitmapDrawable);
        // One holder bound to row 3 and then to row 0 must end with row 0's GradientDrawable, so
        // each bind has to set the badge rather than keep a reused holder's old background.
        RecyclerView.ViewHolder reused = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(reused, 3);
        grid.getAdapter().bindViewHolder(reused, 0);
        assertTrue(reused.itemView.findViewById(R.id.txt_status).getBackground() instanceof GradientDrawable);
        // A PNG file begins with one non-ASCII byte followed by the letters PNG, so checking from
        // offset 1 shows that the operator image is served as PNG.
        assertTrue(fetch(operators.getString(R.string.IMGURL) + "op/1.png", null).startsWith("PNG", 1));
        grid.getChildAt(1).performClick();
        Do_Recharge recharge = next(operators, Do_Recharge.class);
        assertEquals("Jio", text(recharge, R.id.txt_opr_name));
        assertEquals("Prepaid Recharge", text(recharge, R.id.txt_heading));
    }

    @Test
    public void prepaidRechargeTakesTheAmountOffTheBalance() throws Exception {
        Do_Recharge recharge = operator(signIn(), R.id.btn_prepaid_recharge, 0);
        assertEquals("₹  5000.00", text(recharge, R.id.txt_rechbal));
        type(recharge, R.id.edt_mobile, "9812345678");
        type(recharge, R.id.edt_amount, "199");
        // The seeded PIN 1234 is accepted, and the message carries a transaction ID.
        assertTrue(recharge(recharge, "1234").startsWith("Recharge Success: Recharge Success, TXNID "));
        MainActivity main = open(recharge, R.id.btn_finish, MainActivity.class);
        // 5000 minus the 199 recharged leaves 4801.
        waitFor(() -> text(main, R.id.txt_rechbal).equals("₹  4801.00"));
    }

    @Test
    public void aWrongPinOrAnInactiveOperatorLeavesTheBalance() throws Exception {
        MainActivity main = signIn();
        Do_Recharge recharge = operator(main, R.id.btn_prepaid_recharge, 0);
        type(recharge, R.id.edt_mobile, "9812345678");
        type(recharge, R.id.edt_amount, "199");
        // The wrong PIN is refused with its own message.
        assertEquals("Error: Wrong PIN", recharge(recharge, "0000"));
        Do_Recharge bsnl = operator(main, R.id.btn_prepaid_recharge, 3);
        type(bsnl, R.id.edt_mobile, "9812345678");
        type(bsnl, R.id.edt_amount, "99999");
        // 99999 is more than the 5000 balance.
        assertEquals("Error: Insufficient Balance", recharge(bsnl, "1234"));
        type(bsnl, R.id.edt_amount, "199");
        // A 199 recharge that fits the balance still fails for BSNL, and the dashboard below shows
        // 5000 untouched by all three attempts.
        assertEquals("Recharge Failed: Recharge Failure", recharge(bsnl, "1234"));
        MainActivity again = open(bsnl, R.id.btn_finish, MainActivity.class);
        waitFor(() -> text(again, R.id.txt_rechbal).equals("₹  5000.00"));
    }

    @Test
    public void circleDialogShowsNamesAndThePlansGetTheChosenCircle() throws Exception {
        Do_Recharge recharge = operator(signIn(), R.id.btn_prepaid_recharge, 0);
        click(recharge, R.id.txt_opr_circle);
        // The circle list arrives asynchronously, so the test waits until the alert exists and has
        // built its list view.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog circles = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delhi NCR", circles.getListView().getAdapter().getItem(0));
        shadowOf(circles).clickOnItem(1);
        assertEquals("Mumbai", text(recharge, R.id.txt_opr_circle));
        click(recharge, R.id.view_plan);
        // Plans need a number first, and the error is written into txt_enternumber rather than
        // shown as a toast.
        assertEquals("Enter 10 digit Mobile !!", text(recharge, R.id.txt_enternumber));
        type(recharge, R.id.edt_mobile, "9812345678");
        BrowsePlan plans = open(recharge, R.id.view_plan, BrowsePlan.class);
        RecyclerView list = list(plans, R.id.rechargeoffer_rec);
        // The plan text names the operator and Mumbai, so the chosen circle reached the plan
        // request; row 1 is the plan picked next.
        assertEquals("Airtel Mumbai: 1.5 GB/day, unlimited calls, 100 SMS/day", cell(list, 1, R.id.offerexp));
        assertEquals("Validity : 28 Days", cell(list, 1, R.id.txt_validity));
        list.getChildAt(1).performClick();
        Do_Recharge picked = next(plans, Do_Recharge.class);
        // Picking a plan returns to the recharge form with the plan's price as the amount and the
        // typed mobile kept.
        assertEquals("299", text(picked, R.id.edt_amount));
        assertEquals("9812345678", text(picked, R.id.edt_mobile));
    }

    @Test
    public void rOfferListsTheNumbersOffers() throws Exception {
        Do_Recharge recharge = operator(signIn(), R.id.btn_prepaid_recharge, 0);
        // For prepaid this view reads R-Offer, while for electricity the same view reads Check
        // Bill.
        assertEquals("R-Offer", text(recharge, R.id.view_offer));
        type(recharge, R.id.edt_mobile, "9812345678");
        RechargeOffer offers = open(recharge, R.id.view_offer, RechargeOffer.class);
        RecyclerView list = list(offers, R.id.rechargeoffer_rec);
        assertEquals("₹ 179", cell(list, 0, R.id.offerprice));
        assertEquals("Offer for 9812345678: 2 GB/day, unlimited calls, 28 days", cell(list, 0, R.id.offerexp));
        list.getChildAt(0).performClick();
        // The offer shown as "₹ 179" fills the amount as plain "179".
        assertEquals("179", text(next(offers, Do_Recharge.class), R.id.edt_amount));
    }

    @Test
    public void postpaidPlansAndBill() throws Exception {
        Do_Recharge recharge = operator(signIn(), R.id.btn_postpaid, 0);
        type(recharge, R.id.edt_mobile, "9812345678");
        BrowsePlan plans = open(recharge, R.id.view_plan, BrowsePlan.class);
        RecyclerView list = list(plans, R.id.rechargeoffer_rec);
        assertEquals("Airtel Postpaid All Circles: 40 GB, unlimited calls", cell(list, 0, R.id.offerexp));
        list.getChildAt(0).performClick();
        Do_Recharge picked = next(plans, Do_Recharge.class);
        // The picked form reloads the balance, which is awaited before recharging.
        waitFor(() -> text(picked, R.id.txt_rechbal).length() > 0);
        assertTrue(recharge(picked, "1234").startsWith("Recharge Success: "));
    }

    @Test
    public void dthInfoPlansROfferAndRecharge() throws Exception {
        Do_Recharge recharge = operator(signIn(), R.id.btn_dth, 0);
        // DTH hides hide_lay, and the customer ID goes into edt_cusmobile.
        assertEquals(View.GONE, recharge.findViewById(R.id.hide_lay).getVisibility());
        click(recharge, R.id.view_offer);
        assertEquals("Enter Customer ID !!", text(recharge, R.id.txt_enternumber));
        type(recharge, R.id.edt_cusmobile, "1122334455");
        DTHOffer info = open(recharge, R.id.view_offer, DTHOffer.class);
        String key = Tools.getLocalData(info, KeyStore.login_id);
        String url = shadowOf((WebView) info.findViewById(R.id.dth_webview)).getLastLoadedUrl();
        // The info URL carries the stored key, the customer ID and the operator code.
        assertEquals(info.getString(R.string.IMGURL) + "dth-info?key=" + key + "&num=1122334455&opr=21", url);
        assertTrue(fetch(url, null).contains("Tata Play Customer 1122334455</h3><p>No recharge made here yet."));
        RechargeOffer offers = open(recharge, R.id.dth_r__offer, RechargeOffer.class);
        // The DTH R-Offer is looked up by the customer ID rather than a mobile number.
        assertEquals("Offer for 1122334455: 6 months of your pack, 1 month free", cell(list(offers, R.id.rechargeoffer_rec), 0, R.id.offerexp));
        DTHViewPlan plans = open(recharge, R.id.dthview_plan, DTHViewPlan.class);
        RecyclerView list = list(plans, R.id.rechargeoffer_rec);
        assertEquals("Tata Play Basic: 100 free-to-air channels, 1 month", cell(list, 0, R.id.txt_desr));
        list.getChildAt(0).performClick();
        Do_Recharge picked = next(plans, Do_Recharge.class);
        assertEquals("153", text(picked, R.id.edt_amount));
        assertEquals("1122334455", text(picked, R.id.edt_cusmobile));
        waitFor(() -> text(picked, R.id.txt_rechbal).length() > 0);
        assertTrue(recharge(picked, "1234").startsWith("Recharge Success: "));
        // After the 153 recharge the same info page reports it as the last recharge, so the server
        // recorded it against that customer.
        assertTrue(fetch(url, null).contains("Last recharge: ₹ 153.00"));
    }

    @Test
    public void electricityBillPageAndPayment() throws Exception {
        Do_Recharge bill = operator(signIn(), R.id.btn_electricity, 0);
        assertEquals("Check Bill", text(bill, R.id.view_offer));
        // A five-digit mobile fails the ten-digit check first; once the mobile is valid, the
        // missing consumer ID is reported.
        type(bill, R.id.edt_mobile, "98123");
        click(bill, R.id.view_offer);
        assertEquals("Enter 10 digit Mobile !!", text(bill, R.id.txt_enternumber));
        type(bill, R.id.edt_mobile, "9812345678");
        click(bill, R.id.view_offer);
        assertEquals("Enter Customer ID!", text(bill, R.id.txt_enternumber));
        type(bill, R.id.edt_cusmobile, "CA100200");
        ElectricityOffer page = open(bill, R.id.view_offer, ElectricityOffer.class);
        String url = shadowOf((WebView) page.findViewById(R.id.dth_webview)).getLastLoadedUrl();
        String html = fetch(url, null);
        // The bill page echoes the consumer ID and the mobile; the amount due itself is not
        // asserted.
        assertTrue(html, html.contains("BSES Rajdhani Bill</h3><p>Consumer ID: CA100200</p><p>Mobile: 9812345678</p><p>Amount Due: ₹ "));
        type(bill, R.id.edt_amount, "450");
        assertTrue(recharge(bill, "1234").startsWith("Recharge Success: "));
    }

    @Test
    public void aPickedContactFillsTheMobile() throws Exception {
        // Registers a provider under the contacts authority that answers every query with a single
        // row holding a formatted number and a name, whatever URI or projection is asked for; the
        // other methods do nothing.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
                cursor.addRow(new Object[]{"+91 98765-43210", "Asha"});
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        Do_Recharge recharge = operator(signIn(), R.id.btn_prepaid_recharge, 0);
        click(recharge, R.id.btn_contact_take);
        // The contact button starts a pick for result, so the intent is taken from the
        // started-for-result queue.
        Intent pick = shadowOf(recharge).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI points at phone row 7, but the provider ignores the id and answers with
        // its single row.
        shadowOf(recharge).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        // "+91 98765-43210" must arrive as the ten digits 9876543210, without the country code,
        // the space or the dash.
        assertEquals("9876543210", text(recharge, R.id.edt_mobile));
    }
}
