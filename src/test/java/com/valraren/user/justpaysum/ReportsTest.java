/*
 * Robolectric tests that drive the app's screens for reports, banks, users, commission and stock
 * transfers by clicks and typing, using helpers from AppTestBase, and check the toasts, popups and
 * list cells that come back. Most tests start from a fresh sign-in. rechargeThroughTheApp makes
 * one recharge first, so the report screens have a row to show. pickDate fills a from or to date
 * through the real DatePickerDialog. volleyThreads lets a test compare Volley's dispatcher threads
 * before and after a screen's requests.
 */
package com.valraren.user.justpaysum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import java.time.LocalDate;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportsTest extends AppTestBase {

    /** Picks that day in the date picker the label of that id opens. */
    static void pickDate(Activity screen, int label, LocalDate day) {
        click(screen, label);
        // The click just opened this dialog, so it is the latest one; the cast is needed because
        // getLatestDialog returns a plain Dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from 0 while LocalDate counts from 1, so March (3) is set as 2.
        picker.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the caller reads the label or
        // clicks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many of Volley's network dispatcher threads are running. */
    static long volleyThreads() {
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so a count that
        // grows means a queue was started and is still running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Recharges 199 on Airtel for 9812345678 through the app and goes back to the dashboard. */
    MainActivity rechargeThroughTheApp() throws Exception {
        Do_Recharge recharge = operator(signIn(), R.id.btn_prepaid_recharge, 0);
        type(recharge, R.id.edt_mobile, "9812345678");
        type(recharge, R.id.edt_amount, "199");
        // Only the prefix is compared, so the rest of the success message is not pinned down.
        assertTrue(recharge(recharge, "1234").startsWith("Recharge Success: "));
        return open(recharge, R.id.btn_finish, MainActivity.class);
    }

    @Test
    public void anAddedBankShowsInTheBankList() throws Exception {
        MainActivity main = signIn();
        open(main, R.id.btn_banklist, MyBanksList.class);
        // With no bank added yet, opening the list gives the not-found popup instead of rows.
        assertEquals("Message: Bank List Not Found Here...", popup());
        AddBanks add = open(main, R.id.btn_add_banks, AddBanks.class);
        // Each submit with a field still empty names the first missing one, in the order bank
        // name, account number, IFSC; the holder name gets no such check here.
        click(add, R.id.btn_add_banks);
        assertEquals("Enter Bank Name", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_bankname, "Punjab National Bank");
        click(add, R.id.btn_add_banks);
        assertEquals("Enter Acc. No.", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_accno, "0123456789012");
        click(add, R.id.btn_add_banks);
        assertEquals("Enter IFSC", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_ifsc, "PUNB0012300");
        type(add, R.id.edt_holdername, "Ravi Kumar");
        click(add, R.id.btn_add_banks);
        assertEquals("Success: Bank Added", popup());
        // The list is opened again after the add, so row 0 must be the new bank.
        RecyclerView list = list(open(main, R.id.btn_banklist, MyBanksList.class), R.id.mybanks_rec);
        assertEquals("Punjab National Bank", cell(list, 0, R.id.txt_bankname));
        assertEquals("0123456789012", cell(list, 0, R.id.txt_accno));
        assertEquals("PUNB0012300", cell(list, 0, R.id.txt_ifsc));
    }

    @Test
    public void addUserWithTheChosenTypesShowsInTheUserList() throws Exception {
        MainActivity main = signIn();
        long dispatchers = volleyThreads();
        AddUser add = open(main, R.id.btn_adduser, AddUser.class);
        Spinner types = add.findViewById(R.id.spinner_user_type);
        Spinner packages = add.findViewById(R.id.spinner_package);
        // The three spinners are filled from network replies, so selecting before their adapters
        // exist would do nothing.
        waitFor(() -> types.getAdapter() != null && packages.getAdapter() != null
                && ((Spinner) add.findViewById(R.id.spinner_login_type)).getAdapter() != null);
        types.setSelection(1);
        packages.setSelection(2);
        waitFor(() -> add.ID.equals("3") && add.PID.equals("3"));
        click(add, R.id.btn_adduser);
        assertEquals("Enter Name !", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_name, "Meena Joshi");
        // Eight digits, to trip the 10-digit check before the request goes out.
        type(add, R.id.edt_mobile, "90000111");
        click(add, R.id.btn_adduser);
        assertEquals("Enter 10 digits Mobile !", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_mobile, "9000011111");
        click(add, R.id.btn_adduser);
        // The user ID varies, so it is matched with \d+; the password is "welcome" plus the
        // mobile's last four digits, here 1111.
        assertTrue(popup().matches("Success: User U\\d+ Added\\. Password: welcome1111, PIN: 0000"));
        // Submitting the same mobile again must be refused as a duplicate.
        click(add, R.id.btn_adduser);
        assertEquals("Error: Mobile Already Registered", popup());
        assertEquals(dispatchers, volleyThreads());
        RecyclerView users = list(open(main, R.id.btn_userlist, Userlist.class), R.id.userlist_rec);
        // Three rows, with the new user last at index 2.
        assertEquals(3, users.getAdapter().getItemCount());
        assertEquals("Meena Joshi", cell(users, 2, R.id.txt_name));
        assertEquals("Retailer", cell(users, 2, R.id.txt_type));
    }

    @Test
    public void aRechargeShowsInTheReportsSearchLedgerAndDailyIncome() throws Exception {
        MainActivity main = rechargeThroughTheApp();
        RecyclerView sales = list(open(main, R.id.btn_recharge_reports, RechargeReports.class), R.id.rechargereports_rec);
        assertEquals("Number : 9812345678", cell(sales, 0, R.id.txt_number));
        assertEquals("₹ 199.00", cell(sales, 0, R.id.txt_amount));
        assertEquals("Success", cell(sales, 0, R.id.txt_status));
        assertEquals("₹ 5000.00", cell(sales, 0, R.id.txt_opening_bal));
        // Opening 5000 less the 199 recharge gives 4801.
        assertEquals("₹ 4801.00", cell(sales, 0, R.id.txt_closing_bal));
        SearchRecharge search = open(main, R.id.btn_search_recharge, SearchRecharge.class);
        type(search, R.id.edt_number, "9812345678");
        click(search, R.id.btn_search);
        RecyclerView found = list(search, R.id.searchreport_rec);
        // A search by number must find the same transaction as the sales report.
        assertEquals(cell(sales, 0, R.id.txt_trans_id), cell(found, 0, R.id.txt_trans_id));
        LedgerReport ledger = open(main, R.id.btn_ledger_report, LedgerReport.class);
        click(ledger, R.id.btn_ledgerreport);
        RecyclerView moves = list(ledger, R.id.ledger_rec);
        // The ledger type joins the operator name and the number.
        assertEquals("Recharge Airtel 9812345678", cell(moves, 0, R.id.txt_type));
        assertEquals("₹ 199.00", cell(moves, 0, R.id.txt_out));
        assertEquals("₹ 5000.00", cell(moves, 0, R.id.txt_opening));
        assertEquals("₹ 4801.00", cell(moves, 0, R.id.txt_closing_bal));
        RecyclerView income = list(open(main, R.id.btn_daily_income, DailyIncome.class), R.id.dailyincome_rec);
        assertEquals("Airtel", cell(income, 0, R.id.txt_opr_name));
        assertEquals("₹ 199.00", cell(income, 0, R.id.txt_amt));
        // 5.97 is 3 % of 199; nothing goes out because the recharge is the signed-in user's own,
        // so the profit equals the commission in.
        assertEquals("5.97", cell(income, 0, R.id.txt_commin));
        assertEquals("0.00", cell(income, 0, R.id.txt_commout));
        assertEquals("5.97", cell(income, 0, R.id.txt_profit));
    }

    @Test
    public void rechargeReportsSearchARangeComplainAndShare() throws Exception {
        MainActivity main = rechargeThroughTheApp();
        click(main, R.id.btn_today_reports);
        // Only checks which screen the today button starts; that screen is not run.
        assertEquals(RechargeReports.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RechargeReports reports = open(main, R.id.btn_recharge_reports, RechargeReports.class);
        // The list is fetched and its result dropped, so the first load has finished before the
        // dates change.
        list(reports, R.id.rechargereports_rec);
        LocalDate today = LocalDate.now();
        // Ten to three days ago leaves out today's recharge, so the search must find nothing.
        pickDate(reports, R.id.txt_from_date, today.minusDays(10));
        pickDate(reports, R.id.txt_to_date, today.minusDays(3));
        click(reports, R.id.btn_rechargereports);
        assertEquals("Message: No Records Found Here...", popup());
        // Moving the end to tomorrow brings today back into the range.
        pickDate(reports, R.id.txt_to_date, today.plusDays(1));
        click(reports, R.id.btn_rechargereports);
        RecyclerView sales = list(reports, R.id.rechargereports_rec);
        // Strips the "TXNID -" label to get the bare ID for the share and complaint checks.
        String txnid = cell(sales, 0, R.id.txt_trans_id).substring("TXNID -".length());
        sales.getChildAt(0).findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(reports).getNextStartedActivity();
        // The share goes out as a chooser, so the real share intent sits in its EXTRA_INTENT.
        String sent = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.startsWith("TXNID : " + txnid + "\nNumber : 9812345678\n"));
        sales.getChildAt(0).findViewById(R.id.btn_compalin).performClick();
        // The complaint screen must carry the row's transaction ID.
        Complain complain = next(reports, Complain.class);
        assertEquals("TXNID - " + txnid, text(complain, R.id.txt_trans_id));
        type(complain, R.id.edt_query, "Talktime not received");
        click(complain, R.id.btn_complain);
        assertEquals("Success: Complaint registered for TXNID " + txnid, popup());
    }

    @Test
    public void reportsWithTheDaysAsOpenedWorkInAnyDeviceLanguage() throws Exception {
        MainActivity main = signIn();
        // Saved so the finally block can restore it; a formatter that follows the default locale
        // would write French month names.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            RechargeReports reports = open(main, R.id.btn_recharge_reports, RechargeReports.class);
            assertEquals("Message: No Records Found Here...", popup());
            // Every screen here keeps the dates it opened with, so a range sent in a
            // French-formatted way would show up as a different popup.
            click(reports, R.id.btn_rechargereports);
            assertEquals("Message: No Records Found Here...", popup());
            click(open(main, R.id.btn_ledger_report, LedgerReport.class), R.id.btn_ledgerreport);
            assertEquals("Message: No Records Found Here...", popup());
            DailyIncome income = open(main, R.id.btn_daily_income, DailyIncome.class);
            assertEquals("Message: No Records Found Here...", popup());
            pickDate(income, R.id.txt_from_date, LocalDate.now().minusDays(1));
            click(income, R.id.btn_rechargereports);
            assertEquals("Message: No Records Found Here...", popup());
        } finally {
            // Restored even on failure, so later tests in the same JVM don't run in French.
            Locale.setDefault(device);
        }
    }

    /**
     * No recharge or ledger entry is made here, so every report must show the not-found popup.
     */
    @Test
    public void rangesWithNoRecordsShowThePopup() throws Exception {
        MainActivity main = signIn();
        open(main, R.id.btn_recharge_reports, RechargeReports.class);
        assertEquals("Message: No Records Found Here...", popup());
        open(main, R.id.btn_daily_income, DailyIncome.class);
        assertEquals("Message: No Records Found Here...", popup());
        click(open(main, R.id.btn_ledger_report, LedgerReport.class), R.id.btn_ledgerreport);
        assertEquals("Message: No Records Found Here...", popup());
        SearchRecharge search = open(main, R.id.btn_search_recharge, SearchRecharge.class);
        type(search, R.id.edt_number, "9812345678");
        click(search, R.id.btn_search);
        assertEquals("Message: No Records Found Here...", popup());
    }

    @Test
    public void myCommissionListsEachCategorysOperators() throws Exception {
        MyCommissionList commission = open(signIn(), R.id.btn_mycommission, MyCommissionList.class);
        int[] buttons = {R.id.btn_prepaid_recharge_comm, R.id.btn_postpaid_comm, R.id.btn_dth_comm, R.id.btn_electricity_comm};
        // Rows expected per category, in the same order as buttons and first.
        int[] counts = {4, 2, 3, 2};
        String[] first = {"Airtel", "Airtel Postpaid", "Tata Play", "BSES Rajdhani"};
        for (int i = 0; i < buttons.length; i++) {
            click(commission, buttons[i]);
            int count = counts[i];
            RecyclerView list = commission.findViewById(R.id.mycommission_rec);
            // Each click refills the list from a reply, so the test waits until both the item
            // count and the laid-out rows match; otherwise the previous category's rows could be
            // read.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
            assertEquals(first[i], cell(list, 0, R.id.txt_opr_name));
        }
        // The loop ends on electricity, so this reads the first electricity operator's commission.
        assertEquals("0.50 %", cell(commission.findViewById(R.id.mycommission_rec), 0, R.id.txt_comm));
    }

    @Test
    public void stockTransferReportListsTheTransfers() throws Exception {
        MainActivity main = signIn();
        UserlistID users = open(open(main, R.id.btn_stock_transfer, Stocktransfer.class), R.id.btn_choose_user, UserlistID.class);
        // Picks the first user in the chooser, which returns to a Stocktransfer screen.
        list(users, R.id.userlist_rec).getChildAt(0).performClick();
        Stocktransfer transfer = next(users, Stocktransfer.class);
        type(transfer, R.id.edt_amount, "300");
        type(transfer, R.id.edt_pin, "0000");
        click(transfer, R.id.btn_stock_transfer);
        // A wrong PIN must refuse the transfer before any balance moves.
        assertEquals("Error: Wrong PIN", popup());
        type(transfer, R.id.edt_pin, "1234");
        click(transfer, R.id.btn_stock_transfer);
        assertEquals("Success: ₹ 300.00 Transferred to Sunita Sharma", popup());
        RecyclerView report = list(open(main, R.id.btn_stock_report, StockTransferReport.class), R.id.ledger_rec);
        assertEquals(1, report.getAdapter().getItemCount());
        assertEquals("Sunita Sharma", cell(report, 0, R.id.txt_member));
        assertEquals("₹ 300.00", cell(report, 0, R.id.txt_out));
        // 5000 less the 300 transferred gives 4700.
        assertEquals("₹ 4700.00", cell(report, 0, R.id.txt_closing_bal));
    }
}
