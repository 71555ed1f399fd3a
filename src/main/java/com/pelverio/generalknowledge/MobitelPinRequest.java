/*
 * Asks for a Mobitel PIN for tel through OkHTTPClient.requestMobitelPin, in the background step
 * inherited from PinRequest.
 */
package com.pelverio.generalknowledge;

public abstract class MobitelPinRequest extends PinRequest {

    private String tel ;

    public MobitelPinRequest(String tel) {
        super(tel);
        this.tel = tel ;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return new OkHTTPClient().requestMobitelPin(tel);
        } catch (Exception e) {
            // Any exception from the call is printed and turned into a null result, so whatever
            // handles the result must cope with null.
            System.out.println("error Mobitel Pin Request Class" + e.getMessage());
            return null;
        }
    }
}
