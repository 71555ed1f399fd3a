/*
 * Drives sign-up through the dialogs against a QuizPortalStub server on a free local port, found
 * through the API_URRL and SUB_URL system properties. Results are read from MainActivity's static
 * fields, toasts, dialogs and the user table. AsyncTasks are queued on a PausedExecutorService, so
 * nothing reaches the server until settle runs the queue.
 */
package com.pelverio.generalknowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelverio.generalknowledge.activity.LoginActivity;
import com.pelverio.generalknowledge.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

// The sign-up flow against the server stand-in, from the launcher on: PIN request and check, subscription status, save, email check.
@RunWith(RobolectricTestRunner.class)
public class SignUpFlowTest {

    /**
     * The app turns 0771234567 and 0711234567 into these two values; in these tests the second
     * takes the Mobitel calls.
     */
    private static final String OTHER = "tel:94771234567";
    private static final String MOBITEL = "tel:94711234567";

    private final PausedExecutorService executor = new PausedExecutorService();
    private QuizPortalStub server;
    private LoginActivity activity;

    @Before
    public void startServerAndApp() throws Exception {
        server = new QuizPortalStub();
        System.setProperty("API_URRL", server.baseAddress());
        System.setProperty("SUB_URL", server.baseAddress() + "api-v2.php");
        // Static fields outlive a test within one JVM, so they are cleared before the activity
        // starts.
        MainActivity.uEmail = MainActivity.uTel = MainActivity.uRef = MainActivity.uSub = null;
        // Sends every AsyncTask to executor, where it waits until settle runs it.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // runs the calls the app has started, and what their answers start, until none is left
    private void settle() {
        // runAll returns how many tasks ran; a result handler on the main looper can start the
        // next call (PIN check, then status, then save), so the loop repeats until a pass runs
        // none.
        int ran;
        do {
            ran = executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (ran > 0);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // types into the showing phone-number or PIN dialog and presses its submit button
    private void submit(String text) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText(text);
        dialog.findViewById(R.id.tvSubmit).performClick();
        settle();
    }

    private String savedId(String email) {
        // Reads the id saved for email straight from myDb's table; null when no row matches, the
        // first row when several do.
        try (Cursor row = LoginActivity.myDb.getReadableDatabase().rawQuery("SELECT id FROM user WHERE email = ?", new String[] {email})) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    private String latestMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void otherCarrierUnpaidSignsUpAndSavesTheUser() {
        // A number the server holds as unpaid: the PIN is requested, the PIN the server sent is
        // typed back, status answers unpaid so uSub stays null, and the user is still saved with
        // the tel as id.
        submit("0771234567");
        assertEquals(OTHER, MainActivity.uTel);
        assertNotNull(MainActivity.uRef);
        assertEquals("Please Wait..!!", ShadowToast.getTextOfLatestToast());

        submit(server.lastPinSentTo(OTHER));
        assertNull(MainActivity.uSub);
        assertTrue(ShadowToast.showedToast("Not subscribed: no payment"));
        assertTrue(ShadowToast.showedToast("Register success..!!"));
        assertEquals("Successfull resgister", ShadowToast.getTextOfLatestToast());
        assertEquals(OTHER, savedId(OTHER));
    }

    @Test
    public void mobitelWrongPinIsAskedForAgainThenTheUserIsSaved() {
        submit("0711234567");
        String pin = server.lastPinSentTo(MOBITEL);
        // Picks a PIN sure to be wrong: if the one sent happens to be 000000, 111111 is typed
        // instead.
        submit(pin.equals("000000") ? "111111" : "000000");
        assertEquals("Invalid PIN", ShadowToast.getTextOfLatestToast());
        assertTrue(latestDialog().isShowing());
        assertNotNull(latestDialog().findViewById(R.id.btnreTry));

        // The PIN dialog, still open after the failure, takes the right PIN and the flow
        // completes.
        submit(pin);
        assertTrue(ShadowToast.showedToast("Not subscribed: no payment"));
        // the Mobitel status answer saves the reference number
        assertEquals(MainActivity.uRef, savedId(MOBITEL));
    }

    @Test
    public void paidSubscriberIsMarkedAndCannotSubscribeAgain() {
        // register makes the status answer REGISTERED, so the check sets uSub to SUB and saves
        // OTHER as its own id.
        server.register(OTHER);
        MainActivity.uTel = OTHER;
        PinSubHelp.VerifySubID(OTHER, activity);
        settle();
        assertEquals("SUB", MainActivity.uSub);
        assertEquals(OTHER, savedId(OTHER));

        // The server now refuses a new PIN for this number, and the refusal's detail appears as a
        // dialog message.
        PinSubHelp.RequestPin(OTHER, activity);
        settle();
        assertEquals("You are already registered", latestMessage());

        server.register(MOBITEL);
        // The Mobitel refusal shows a different message, one that mentions DEREG.
        PinSubHelp.MobitelRequestPin(MOBITEL, activity);
        settle();
        assertTrue(latestDialog().isShowing());
        assertTrue(latestMessage().contains("DEREG"));
    }

    @Test
    public void pinOfSubscriberRegisteredMeanwhileIsHandled() {
        // Registering between the PIN request and the PIN check makes verify answer E1351 with the
        // subscriberId; the app reports it and still saves the user.
        submit("0771234567");
        server.register(OTHER);
        submit(server.lastPinSentTo(OTHER));
        assertTrue(ShadowToast.showedToast("User Already Registered"));
        assertEquals(OTHER, savedId(OTHER));

        // Reopens the phone-number dialog for the Mobitel half, where the same case ends in a
        // dialog message rather than a toast.
        PinSubHelp.PaymentPopUp(activity);
        submit("0711234567");
        server.register(MOBITEL);
        submit(server.lastPinSentTo(MOBITEL));
        assertTrue(latestMessage().startsWith("User Already Registered or Initial charging pending"));
    }

    @Test
    public void pinDialogRefusesAnythingButSixDigitsAndCanGoBack() {
        submit("0771234567");
        Dialog pinDialog = latestDialog();
        EditText pin = pinDialog.findViewById(R.id.edtEmail);
        // An empty PIN and the five-digit 12345 both set pin_alert_1; the error is cleared in
        // between so the second check cannot pass on the first error.
        submit("");
        assertEquals(activity.getString(R.string.pin_alert_1), pin.getError().toString());
        pin.setError(null);
        submit("12345");
        assertEquals(activity.getString(R.string.pin_alert_1), pin.getError().toString());
        assertTrue(pinDialog.isShowing());

        // btnreTry goes back to a phone-number dialog, which has no btnreTry of its own.
        pinDialog.findViewById(R.id.btnreTry).performClick();
        assertNotNull(latestDialog().findViewById(R.id.edtEmail));
        assertNull(latestDialog().findViewById(R.id.btnreTry));
    }

    @Test
    public void serverDownShowsTheErrorToast() {
        // With the server stopped the PIN request fails, the app shows its error toast and uRef
        // stays null.
        server.stop();
        submit("0771234567");
        assertEquals("Error..!! Please try again..", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.uRef);
    }

    @Test
    public void emailCheckTellsWhetherTheEmailIsSaved() throws Exception {
        // Calls OkHTTPClient directly, without the activity: Guest reads Not Exist until
        // SavePayment has stored a record with that email, then Exist.
        OkHTTPClient client = new OkHTTPClient();
        assertEquals("Not Exist", new JSONObject(client.checkEmailAlredyExist("Guest")).getString("status"));
        client.SavePayment(OTHER, "Guest", OTHER);
        assertEquals("Exist", new JSONObject(client.checkEmailAlredyExist("Guest")).getString("status"));
    }
}
