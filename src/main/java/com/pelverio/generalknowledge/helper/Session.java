/*
 * Reads a string from the private "Session" preferences, or null if the key was never stored.
 */
package com.pelverio.generalknowledge.helper;

import android.content.Context;

public class Session {

    public static String getUserData(String key, Context context) {
        return context.getSharedPreferences("Session", Context.MODE_PRIVATE).getString(key, null);
    }
}
