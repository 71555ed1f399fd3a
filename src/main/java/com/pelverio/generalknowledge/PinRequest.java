/*
 * Requests a PIN for a phone number through OkHTTPClient.requestPin off the UI thread and reports
 * back through two abstract callbacks. A thrown request leaves the result null, which leads to
 * displayError, as does reply text that is not a JSON object. Otherwise the parsed object goes to
 * displayResult, and an exception thrown from that handler is caught and also routed to
 * displayError.
 */
package com.pelverio.generalknowledge;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class PinRequest extends AsyncTask<Void, Void, String> {

    private String tel ;
    /**
     * Stays null when requestPin throws, which doInBackground then returns as the failure signal.
     */
    private String respond;

    public PinRequest(String tel) {
        this.tel = tel ;
    }

    @Override
    protected String doInBackground(Void... voids) {
        OkHTTPClient okHTTPClient = new OkHTTPClient();
        try {
            respond = okHTTPClient.requestPin(tel);
            System.out.println("respond Pin Request Class"+ respond);
        } catch (Exception e) {
            System.out.println("error Pin Request Class" + e.getMessage());
        }
        return respond;
    }

    @Override
    protected void onPostExecute(String s) {
        JSONObject jsonResult = null;
        if (s == null) {
            displayError();
        } else {
            try {
                jsonResult = new JSONObject(s);
                respond = jsonResult.toString();
                System.out.println("jsonResult Pin Request Class"+ jsonResult);
                // Called inside the try, so a runtime exception from the subclass's handler
                // becomes a displayError call as well.
                displayResult(jsonResult);
            } catch (Exception e) {
                System.out.println("Listen for jobs Pin Request Class"+ e.getMessage());
                displayError();
            } finally {
                System.out.println("Listen for jobs Pin Request Class ");
            }
        }
        super.onPostExecute(s);
    }

    public abstract void displayError();

    public abstract void displayResult(JSONObject jsonResult);
}
