package com.pelverio.generalknowledge;

// Asks for the subscription status of subscriberId; PinRequest hands the answer on to displayResult.
public abstract class SubStatus extends PinRequest {

    String subscriberId ;

    public SubStatus(String subscriberId) {
        super(subscriberId);
        this.subscriberId = subscriberId ;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return new OkHTTPClient().CheckSubcriberid(subscriberId);
        } catch (Exception e) {
            System.out.println("error Sub Status Class" + e.getMessage());
            return null;
        }
    }
}
