/*
 * Robolectric tests of LoginActivity's start and of PinSubHelp's dialogs, needing no server. Each
 * test gets a fresh activity from the field initializer, and its onCreate has already shown the
 * phone-number dialog. Dialogs are found through ShadowDialog.getLatestDialog, so every check
 * reads whichever dialog opened last. Activities started by a button are taken from the activity's
 * shadow queue of started intents.
 */
package com.pelverio.generalknowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelverio.generalknowledge.activity.LoginActivity;
import com.pelverio.generalknowledge.activity.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// The start, the phone-number checks that need no server, and the message dialogs.
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from its own activity with
     * one phone-number dialog showing.
     */
    private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // AlertDialog hands a button's click on through the main looper
    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent off the queue, so successive calls see activities in the order they
     * were started; with none started it throws NullPointerException.
     */
    private String startedActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOpensDatabaseAndShowsPhoneNumberDialog() {
        assertNotNull(LoginActivity.myDb);
        assertTrue(latestDialog().isShowing());
        assertNotNull(latestDialog().findViewById(R.id.edtEmail));
    }

    @Test
    public void phoneNumberEmptyOrMalformedIsRefused() {
        AlertDialog dialog = latestDialog();
        EditText number = dialog.findViewById(R.id.edtEmail);
        // Submitting with the field empty sets phone_alert_1 as the error, and the five-digit
        // 12345 then sets phone_alert_2; the dialog stays open both times.
        dialog.findViewById(R.id.tvSubmit).performClick();
        assertEquals(activity.getString(R.string.phone_alert_1), number.getError().toString());
        number.setText("12345");
        dialog.findViewById(R.id.tvSubmit).performClick();
        assertEquals(activity.getString(R.string.phone_alert_2), number.getError().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void messageDialogButtonsOpenTheirActivities() {
        PinSubHelp.subMessage(activity);
        latestDialog().findViewById(R.id.tvSubmit).performClick();
        assertEquals(LoginActivity.class.getName(), startedActivity());

        PinSubHelp.backRegisterPopUp(activity);
        latestDialog().findViewById(R.id.tvSubmit).performClick();
        assertEquals(SignUpActivity.class.getName(), startedActivity());

        // Unlike the two dialogs above, this one answers through its AlertDialog positive button
        // rather than tvSubmit.
        PinSubHelp.alertDialogFormTryagain("Try again", activity);
        pressOk(latestDialog());
        assertEquals(LoginActivity.class.getName(), startedActivity());
    }

    @Test
    public void errorDialogsShowTheirMessage() {
        PinSubHelp.alertDialogForm("Bad number", activity);
        AlertDialog error = latestDialog();
        assertEquals("Bad number", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // OK on the plain error dialog only closes it.
        pressOk(error);
        assertFalse(error.isShowing());

        PinSubHelp.alertDialogFormUnsub("Unsubscribed", activity);
        AlertDialog unsub = latestDialog();
        // OK on the unsubscribe dialog opens a new dialog, one holding the phone-number field.
        pressOk(unsub);
        assertNotSame(unsub, latestDialog());
        assertNotNull(latestDialog().findViewById(R.id.edtEmail));

        // its OK calls System.exit, so it is only shown
        PinSubHelp.alertDialogFormCls("Registered before", activity);
        assertTrue(latestDialog().isShowing());
        assertEquals("Registered before", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
