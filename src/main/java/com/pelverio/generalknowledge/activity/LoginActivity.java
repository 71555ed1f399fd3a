/*
 * Opens the user database into the static myDb when created, then shows PinSubHelp's phone-number
 * payment dialog.
 */
package com.pelverio.generalknowledge.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelverio.generalknowledge.PinSubHelp;
import com.pelverio.generalknowledge.helper.DatabaseHelper;

public class LoginActivity extends Activity {

    /**
     * Replaced on each onCreate, so it holds the helper of the latest LoginActivity.
     */
    public static DatabaseHelper myDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myDb = new DatabaseHelper(this);
        PinSubHelp.PaymentPopUp(this);
    }
}
