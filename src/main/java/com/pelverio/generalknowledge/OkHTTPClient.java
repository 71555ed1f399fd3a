/*
 * Sends blocking HTTP POST calls to two servers and returns each reply body as raw text. JSON
 * bodies go to paths under API_URRL to request a PIN, verify it and check subscription status,
 * with a general set of paths and a "mobi" set for Mobitel. Multipart form posts go to the single
 * SUB_URL endpoint, and the form field names tell the save call apart from the email check. Each
 * method builds its own request and waits on execute(), and the only shared state is the client,
 * the media type and the two base URLs.
 */
package com.pelverio.generalknowledge;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHTTPClient {
    //OkHttpClient object
    OkHttpClient client = new OkHttpClient();
    /**
     * One JSON media type is reused by all six JSON-body methods; the two form methods get their
     * content type from MultipartBody instead.
     */
    MediaType mediaType = MediaType.parse("application/json");


    String API_URRL = System.getProperty("API_URRL", "https://api.quizportal.example/");
    String SUB_URL = System.getProperty("SUB_URL", "https://app.quizportal.example/api-v2.php");

    public String requestPin(String subscriberId) throws IOException {

        // JSONObject.quote escapes the value and wraps it in quotes, so an id such as
        // tel:94771234567 becomes {"subscriberId":"tel:94771234567"} as valid JSON; the leading
        // \r\n is only whitespace to a JSON parser.
        RequestBody body = RequestBody.create(mediaType, "{\r\n\"subscriberId\":"+JSONObject.quote(subscriberId)+"}");
        Request request = new Request.Builder()
                .url(API_URRL+"subscribe")
                .post(body)
                .build();

        // execute() blocks until the server replies, and a non-2xx status is not an error here:
        // its body is returned the same way, so callers must read the JSON status fields
        // themselves. Network failures surface as IOException.
        return client.newCall(request).execute().body().string();
    }

    public String verifyPin(String otp, String referenceNo) throws IOException {

        // The reference number is the one returned by the earlier subscribe reply, paired with the
        // code the user typed.
        RequestBody body = RequestBody.create(mediaType, "{\r\n\"otp\":"+JSONObject.quote(otp)+",\"referenceNo\":"+JSONObject.quote(referenceNo)+"}");
        Request request = new Request.Builder()
                .url(API_URRL+"verify")
                .post(body)
                .build();

        return client.newCall(request).execute().body().string();
    }
    public String CheckSubcriberid(String subscriberId) throws IOException {

        // The status endpoints read the id under the key subscribId, while subscribe and mobi read
        // subscriberId.
        RequestBody body = RequestBody.create(mediaType, "{\r\n\"subscribId\":"+JSONObject.quote(subscriberId)+"}");
        Request request = new Request.Builder()
                .url(API_URRL+"status")
                .post(body)
                .build();

        return client.newCall(request).execute().body().string();
    }

    ///// Mobitel
    public String requestMobitelPin(String subscriberId) throws IOException { //Mobi

        RequestBody body = RequestBody.create(mediaType , "{\r\n\"subscriberId\":"+JSONObject.quote(subscriberId)+"}");
        Request request = new Request.Builder()
                .url(API_URRL+"mobi")
                .post(body)
                .build();

        return client.newCall(request).execute().body().string();
    }
    public String mobitelverifyPin(String otp, String referenceNo) throws IOException { //Mobi

        RequestBody body = RequestBody.create(mediaType, "{\r\n\"otp\":"+JSONObject.quote(otp)+",\"referenceNo\":"+JSONObject.quote(referenceNo)+"}");
        Request request = new Request.Builder()
                .url(API_URRL+"mobiverify")
                .post(body)
                .build();

        return client.newCall(request).execute().body().string();
    }
    public String MobitelCheckSubcriberid(String subscriberId) throws IOException { //Mobi

        RequestBody body = RequestBody.create(mediaType, "{\r\n\"subscribId\":"+JSONObject.quote(subscriberId)+"}");
        Request request = new Request.Builder()
                .url(API_URRL+"mobistatus")
                .post(body)
                .build();

        return client.newCall(request).execute().body().string();
    }
    //Save user data after success account activation
    public String SavePayment(String tel, String email,String subId) throws IOException {

        // The server tells this save call apart from checkEmailAlredyExist only by the form fields
        // it receives, here email, tel and subID.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("email",email)
                .addFormDataPart("tel",tel)
                .addFormDataPart("subID",subId)
                .build();
        Request request = new Request.Builder()
                .url(SUB_URL)
                .post(body)
                .build();

        return client.newCall(request).execute().body().string();
    }

    public String checkEmailAlredyExist(String email) throws IOException {

        // A form carrying only get_email asks the same endpoint about an address rather than
        // storing anything.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("get_email",email)
                .build();
        Request request = new Request.Builder()
                .url(SUB_URL)
                .post(body)
                .build();

        return client.newCall(request).execute().body().string();
    }
}
