package com.pelverio.generalknowledge;

// Checks the PIN sent for referenceNo; PinRequest hands the answer on to displayResult.
public abstract class VerifyPin extends PinRequest {

    String otp ;
    String referenceNo ;

    public VerifyPin(String otp, String referenceNo) {
        super(null);
        this.otp = otp ;
        this.referenceNo = referenceNo ;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return new OkHTTPClient().verifyPin(otp, referenceNo);
        } catch (Exception e) {
            System.out.println("error Verify Pin Class" + e.getMessage());
            return null;
        }
    }
}
