/*
 * Verifies a Mobitel PIN with OkHTTPClient.mobitelverifyPin, sending the otp and referenceNo that
 * VerifyPin stored; no tel travels with it, since VerifyPin passes null to super.
 */
package com.pelverio.generalknowledge;

public abstract class MobitelVerifyPin extends VerifyPin {

    public MobitelVerifyPin(String otp, String referenceNo) {
        super(otp, referenceNo);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return new OkHTTPClient().mobitelverifyPin(otp, referenceNo);
        } catch (Exception e) {
            // Any exception is printed and becomes a null result.
            System.out.println("error Mobitel Verify Pin Class" + e.getMessage());
            return null;
        }
    }
}
