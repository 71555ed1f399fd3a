/*
 * An empty Activity that the register-again dialog's submit button starts.
 */
package com.pelverio.generalknowledge.activity;

import android.app.Activity;

public class SignUpActivity extends Activity {
}
