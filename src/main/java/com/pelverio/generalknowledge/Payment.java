/*
 * Posts a subscriber's phone, email and id through OkHTTPClient.SavePayment on a background thread
 * and hands the outcome to a subclass on the UI thread. doInBackground returns the raw reply or
 * null when the call threw. onPostExecute turns a null or non-JSON reply into displayError, and
 * otherwise passes the parsed object to displayResult. Any exception thrown inside displayResult
 * also ends in displayError.
 */
package com.pelverio.generalknowledge;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class Payment extends AsyncTask<Void, Void, String> {

    private String tel ;
    private String email;
    private String id ;
    /**
     * Holds the last reply; it stays null if SavePayment threw, and that null tells onPostExecute
     * to report an error.
     */
    private String respond;

    public Payment( String tel, String email, String id) {
        this.tel = tel ;
        this.email = email ;
        this.id = id ;
    }

    @Override
    protected String doInBackground(Void... voids) {
        OkHTTPClient okHTTPClient = new OkHTTPClient();
        try {
            respond = okHTTPClient.SavePayment(tel, email,id);
            System.out.println("respond save Payment "+ respond);
        } catch (Exception e) {
            System.out.println("error save Payment" + e.getMessage());
        }
        return respond;
    }

    @Override
    protected void onPostExecute(String s) {
        JSONObject jsonResult = null;
        // A null result means the request failed before any reply text arrived.
        if (s == null) {
            displayError();
        } else {
            try {
                jsonResult = new JSONObject(s);
                respond = jsonResult.toString();
                System.out.println("jsonResult save Payment "+ jsonResult);
                // This call sits inside the try, so a runtime exception thrown by the subclass's
                // handler is caught below and also triggers displayError.
                displayResult(jsonResult);
            } catch (Exception e) {
                System.out.println("Listen for jobs save Payment "+ e.getMessage());
                displayError();
            } finally {
                System.out.println("Listen for jobs save Payment ");
            }
        }
        super.onPostExecute(s);
    }

    public abstract void displayError();

    public abstract void displayResult(JSONObject jsonResult);
}
