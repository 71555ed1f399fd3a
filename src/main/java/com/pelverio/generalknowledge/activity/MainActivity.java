package com.pelverio.generalknowledge.activity;

import android.app.Activity;

// Holds what the sign-up flow learns of the user.
public class MainActivity extends Activity {

    public static String uEmail;
    public static String uTel;
    public static String uRef;
    public static String uSub;
}
