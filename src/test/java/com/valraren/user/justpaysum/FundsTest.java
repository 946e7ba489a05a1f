/*
 * Covers the ways money moves: the web add-fund gateway, UPI top-ups, payment requests to the
 * parent account, approving or cancelling fund requests, and stock transfer to a listed user. The
 * installed UPI app is faked through Robolectric's package manager, and its answer is delivered
 * straight to the activity as a result intent. Most money-moving tests end with balanceIs, whose
 * expected figure is the seeded 5000.00 adjusted by whatever the test moved. The UPI helpers build
 * on one another: upiPay submits the dialog, upiResult answers the launched payment intent, and
 * upiAnswers also opens the status screen that follows, so they run in that order.
 */
package com.valraren.user.justpaysum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rechargeserver.StandInServer;

public class FundsTest extends AppTestBase {

    /** Shows that the dashboard's balance, after a refresh, is the one given. */
    static void balanceIs(MainActivity main, String balance) throws Exception {
        click(main, R.id.btn_refresh);
        // The wait matches the dashboard format, the rupee sign followed by two spaces and then
        // the figure.
        waitFor(() -> text(main, R.id.txt_rechbal).equals("₹  " + balance));
    }

    /** Fills the UPI dialog and pays, a UPI app being installed where upiApp says so. */
    static void upiPay(MainActivity main, String amount, boolean upiApp) throws Exception {
        if (upiApp) {
            // Registers an activity with a VIEW filter for the upi scheme, so the app's upi:
            // intent resolves; with upiApp false nothing resolves and the app reports that no UPI
            // app is present.
            ComponentName app = new ComponentName("com.example.upi", "com.example.upi.Pay");
            shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("upi");
            shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, filter);
        }
        // The dialog's range line is asserted right after opening, so the test first waits until
        // the activity's MSG_AMT_RANGE has been filled.
        waitFor(() -> main.MSG_AMT_RANGE.length() > 0);
        click(main, R.id.btn_add_money);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This 10 to 10000 range belongs to the UPI dialog; the AddFund page shows its own 100 to
        // 50000 range.
        assertEquals("Amount range: ₹ 10.00 to ₹ 10000.00", text(dialog.findViewById(R.id.txt_amt_range)));
        ((EditText) dialog.findViewById(R.id.edt_amt)).setText(amount);
        ((EditText) dialog.findViewById(R.id.edt_upi)).setText("ravi@bank");
        dialog.findViewById(R.id.btn_pay).performClick();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Answers the UPI app's screen with that status; a failed payment has no approval number. */
    static void upiResult(MainActivity main, String status) throws Exception {
        // The payment intent is started only after the pay request is answered, hence the wait
        // before taking it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals("upi", pay.getData().getScheme());
        // The amount typed as "500" reaches the UPI URI as "500.00" in the am parameter.
        assertEquals("500.00", pay.getData().getQueryParameter("am"));
        // The extra mimics a UPI app's key=value reply: ApprovalRefNo is AR77 only for SUCCESS and
        // empty otherwise, and txnRef echoes the tr parameter from the launched URI. For "FAILURE"
        // it reads txnId=UPI77&responseCode=00&ApprovalRefNo=&Status=FAILURE&txnRef= followed by
        // that tr value.
        shadowOf(main).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=UPI77&responseCode=00&ApprovalRefNo="
                + (status.equals("SUCCESS") ? "AR77" : "") + "&Status=" + status + "&txnRef=" + pay.getData().getQueryParameter("tr")));
    }

    /** Answers the UPI app's screen with that status and opens the payment status it leads to. */
    PaymentSuccess upiAnswers(MainActivity main, String status) throws Exception {
        upiResult(main, status);
        // The status screen is started only after the reported result is processed, so it is
        // awaited before being opened.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, PaymentSuccess.class);
    }

    @Test
    public void addFundPageShowsTheRangeAndTheGatewayTakesNoPayment() throws Exception {
        MainActivity main = signIn();
        AddFund add = open(main, R.id.btn_addfund, AddFund.class);
        waitFor(() -> text(add, R.id.txt_amt_range).equals("Amount range: ₹ 100.00 to ₹ 50000.00"));
        type(add, R.id.edt_amount, "500");
        PaymentNew payment = open(add, R.id.btn_addfund, PaymentNew.class);
        // The gateway page is fetched directly with the stored key and the amount; it names the
        // account and says "Not paid", and the final balance check shows that nothing was
        // credited.
        String page = fetch(payment.getString(R.string.add_fun1), "key=" + Tools.getLocalData(main, KeyStore.login_id) + "&amt=500");
        assertTrue(page, page.contains("Add ₹ 500 to Ravi Kumar (U1001).</p><p>Not paid"));
        open(payment, R.id.btn_finish, MainActivity.class);
        balanceIs(main, "5000.00");
    }

    @Test
    public void upiTopUpThatTheUpiAppPaysIsCredited() throws Exception {
        MainActivity main = signIn();
        upiPay(main, "500", true);
        PaymentSuccess status = upiAnswers(main, "SUCCESS");
        assertEquals(View.VISIBLE, status.findViewById(R.id.success_img).getVisibility());
        assertEquals("₹ 500.00 Added to Your Balance", text(status, R.id.tv_status));
        // 5000 plus the 500 paid gives 5500.
        balanceIs(main, "5500.00");
    }

    @Test
    public void upiFailureShowsTheFailedStateAndLeavesTheBalance() throws Exception {
        MainActivity main = signIn();
        upiPay(main, "500", false);
        waitFor(() -> "No UPI app found on this device".equals(ShadowToast.getTextOfLatestToast()));
        // Without a UPI app the dashboard finishes itself, so a new launch is used; with the key
        // still stored it forwards straight to MainActivity.
        assertTrue(main.isFinishing());
        MainActivity again = next(launch(), MainActivity.class);
        upiPay(again, "50000", true);
        // 50000 is above the 10000 maximum, so the request is refused with this popup.
        assertEquals("Error: Amount must be from ₹ 10.00 to ₹ 10000.00", popup());
        upiPay(again, "500", true);
        PaymentSuccess status = upiAnswers(again, "FAILURE");
        assertEquals(View.VISIBLE, status.findViewById(R.id.fail_img).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.success_img).getVisibility());
        assertEquals("Payment Failed, Nothing Added", text(status, R.id.tv_status));
        // A failed UPI payment credits nothing, so the balance stays at 5000.
        balanceIs(again, "5000.00");
        upiPay(again, "500", true);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        // Stopping the server after the UPI app has been launched makes reporting the successful
        // payment fail, and that must surface as the connection toast.
        StandInServer.stop();
        upiResult(again, "SUCCESS");
        waitFor(() -> "Internet Connection Problem !".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paymentRequestReachesTheParent() throws Exception {
        MainActivity main = signIn();
        PaymentRequest request = open(main, R.id.btn_payment_request, PaymentRequest.class);
        // The bank spinner is counted only after bank_id has been set from the server answer.
        waitFor(() -> request.bank_id != null);
        assertEquals(2, ((Spinner) request.findViewById(R.id.spinner_banklist)).getAdapter().getCount());
        click(request, R.id.btn_payment_request);
        // Each missing input stops the request with its own toast, checked in the order amount,
        // remark, mode.
        assertEquals("ENTER AMOUNT", ShadowToast.getTextOfLatestToast());
        type(request, R.id.edt_amount, "1000");
        click(request, R.id.btn_payment_request);
        assertEquals("Enter Remark...", ShadowToast.getTextOfLatestToast());
        type(request, R.id.edt_remark, "Cash deposit 17 Dec");
        click(request, R.id.btn_payment_request);
        assertEquals("Please Select Mode Type", ShadowToast.getTextOfLatestToast());
        ((Spinner) request.findViewById(R.id.spinner_pay_type)).setSelection(2);
        click(request, R.id.btn_payment_request);
        assertEquals("Success: Request of ₹ 1000.00 Sent to JustPaySum Admin", popup());
        // Clearing the key lets signIn log in as account U1000, whose fund-request list must then
        // show the request just sent.
        Tools.setLocalData(main, KeyStore.login_id, "");
        FundRequestList admin = open(signIn("U1000", "admin@123"), R.id.btn_fund_request, FundRequestList.class);
        RecyclerView list = list(admin, R.id.fundrequest_rec);
        assertEquals("Ravi Kumar", cell(list, 0, R.id.txt_member));
        assertEquals("Cash deposit 17 Dec", cell(list, 0, R.id.txt_refno));
    }

    /** Opens the first fund request waiting for the signed-in user. */
    FundRequestAction firstRequest(MainActivity main) throws Exception {
        FundRequestList requests = open(main, R.id.btn_fund_request, FundRequestList.class);
        RecyclerView list = list(requests, R.id.fundrequest_rec);
        assertEquals("Sunita Sharma", cell(list, 0, R.id.txt_member));
        assertEquals("₹ 2000.00", cell(list, 0, R.id.txt_amt));
        // Clicks the row's action button rather than the row itself to open the request.
        list.getChildAt(0).findViewById(R.id.btn_action).performClick();
        return next(requests, FundRequestAction.class);
    }

    static void approve(FundRequestAction action, String pin) {
        click(action, R.id.btn_approve);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_pin)).setText(pin);
        // btn_forget is the submit button of the PIN dialog.
        dialog.findViewById(R.id.btn_forget).performClick();
    }

    @Test
    public void approvingAFundRequestMovesTheAmountToTheMember() throws Exception {
        MainActivity main = signIn();
        FundRequestAction action = firstRequest(main);
        assertEquals("₹ 2000.00", text(action, R.id.txt_amt));
        approve(action, "1234");
        waitFor(() -> shadowOf(action).peekNextStartedActivity() != null);
        assertEquals("₹ 2000.00 Sent to Sunita Sharma", ShadowToast.getTextOfLatestToast());
        next(action, FundRequestList.class);
        // Once the only request is handled, the list reports that it is empty by popup.
        assertEquals("Message: No Records Found Here...", popup());
        // Approving takes the 2000 from this account, so 5000 minus 2000 leaves 3000.
        balanceIs(main, "3000.00");
        RecyclerView users = list(open(main, R.id.btn_userlist, Userlist.class), R.id.userlist_rec);
        assertEquals("₹ 2800.00", cell(users, 0, R.id.txt_rechbal));
    }

    @Test
    public void anApproveWithAWrongPinMovesNothingAndCancelMovesNothing() throws Exception {
        MainActivity main = signIn();
        FundRequestAction action = firstRequest(main);
        // A wrong PIN leaves the request open, so cancel can still be pressed; the final 5000
        // balance shows that neither step moved money.
        approve(action, "0000");
        assertEquals("Error: Wrong PIN", popup());
        click(action, R.id.btn_cancel);
        waitFor(() -> shadowOf(action).peekNextStartedActivity() != null);
        assertEquals("Request Cancelled", ShadowToast.getTextOfLatestToast());
        next(action, FundRequestList.class);
        assertEquals("Message: No Records Found Here...", popup());
        balanceIs(main, "5000.00");
    }

    @Test
    public void stockTransferToAUserChosenFromTheList() throws Exception {
        MainActivity main = signIn();
        Stocktransfer transfer = open(main, R.id.btn_stock_transfer, Stocktransfer.class);
        assertEquals("Choose the user", text(transfer, R.id.txt_id));
        UserlistID users = open(transfer, R.id.btn_choose_user, UserlistID.class);
        RecyclerView list = list(users, R.id.userlist_rec);
        assertEquals(2, list.getAdapter().getItemCount());
        type(users, R.id.edt_username, "ARJ");
        // Filtering runs asynchronously; waiting on both the adapter count and the laid-out child
        // count ensures row 0 is the filtered row. "ARJ" matching "Arjun Mehta" shows that the
        // filter ignores case.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Arjun Mehta", cell(list, 0, R.id.txt_name));
        list.getChildAt(0).performClick();
        Stocktransfer chosen = next(users, Stocktransfer.class);
        assertEquals("User ID : U1003", text(chosen, R.id.txt_id));
        type(chosen, R.id.edt_amount, "300");
        type(chosen, R.id.edt_pin, "1234");
        click(chosen, R.id.btn_stock_transfer);
        assertEquals("Success: ₹ 300.00 Transferred to Arjun Mehta", popup());
        // 5000 minus the 300 transferred leaves 4700.
        balanceIs(main, "4700.00");
        RecyclerView after = list(open(main, R.id.btn_userlist, Userlist.class), R.id.userlist_rec);
        // The second row of the user list is checked for its balance after the transfer.
        assertEquals("₹ 550.00", cell(after, 1, R.id.txt_rechbal));
    }
}
