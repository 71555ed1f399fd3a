/*
 * Checks a Mobitel subscriber's status through OkHTTPClient.MobitelCheckSubcriberid, reading the
 * subscriberId field that SubStatus fills from the constructor argument.
 */
package com.pelverio.generalknowledge;

public abstract class MobitelSubStatus extends SubStatus {

    public MobitelSubStatus(String subscriberId) {
        super(subscriberId);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return new OkHTTPClient().MobitelCheckSubcriberid(subscriberId);
        } catch (Exception e) {
            // Any exception is printed and becomes a null result instead of a throw.
            System.out.println("error Mobitel Sub Status Class" + e.getMessage());
            return null;
        }
    }
}
