/*
 * Drives the phone subscription flow as a chain of dialogs and background tasks. PaymentPopUp
 * checks a 10-digit number, rewrites it as "tel:94…", and picks the Mobitel or general path by its
 * prefix; each path requests a PIN, shows a PIN dialog, verifies the code, checks subscription
 * status, posts the user through SaveVerifyUser, and records it locally with SaveLocal. Steps pass
 * data through static MainActivity fields: uTel and uEmail are set from the phone dialog, and uRef
 * is set from the PIN reply and read by the PIN dialog. Server replies are routed by statusCode
 * values such as S1000, E1351 and E1850.
 */
package com.pelverio.generalknowledge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelverio.generalknowledge.activity.LoginActivity;
import com.pelverio.generalknowledge.activity.MainActivity;
import com.pelverio.generalknowledge.activity.SignUpActivity;
import com.pelverio.generalknowledge.helper.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class PinSubHelp {

    //Dialog
    public static void subMessage(final Activity activity){
        // Shows a non-cancelable message dialog whose only button opens LoginActivity on top of
        // the current screen.
        AlertDialog.Builder alertaDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lyt_sum_message, null);
        alertaDialog.setView(view);
        TextView submit =  view.findViewById(R.id.tvSubmit);
        final AlertDialog alertDialog = alertaDialog.create();
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame behind it.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches are ignored, so the button is the only way on.
        alertDialog.setCancelable(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);

            }
        });
        alertDialog.show();
    }

    //Dialog
    public static void backRegisterPopUp(final Activity activity){
        // Same pattern as subMessage with a different layout; the button opens SignUpActivity.
        AlertDialog.Builder alertaDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lyt_backregister_popup, null);
        alertaDialog.setView(view);
        TextView submit =  view.findViewById(R.id.tvSubmit);
        final AlertDialog alertDialog = alertaDialog.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, SignUpActivity.class);
                activity.startActivity(intent);

            }
        });
        alertDialog.show();
    }

    public static void PaymentPopUp(final Activity activity){
        // Builds the phone-number dialog that starts the flow; nothing reaches the server until a
        // number passes every check in the click handler.
        AlertDialog.Builder alertaDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lyt_payment_popup, null);
        alertaDialog.setView(view);
        TextView tvSubmit =  view.findViewById(R.id.tvSubmit);
        // The phone field is looked up by the id edtEmail in this layout.
        final EditText edtPhone = view.findViewById(R.id.edtEmail);
        final AlertDialog alertDialog = alertaDialog.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);

        System.out.println("userName :- "+ MainActivity.uEmail);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: empty gives phone_alert_1; a non phone-like string, or a
                // trimmed length other than exactly 10, gives phone_alert_2. For example,
                // 0771234567 passes and 771234567 fails on length.
                String phoneNumber =  edtPhone.getText().toString().trim();

                if(phoneNumber.isEmpty()){
                    edtPhone.setError(activity.getResources().getString(R.string.phone_alert_1));
                }else if(!Patterns.PHONE.matcher(phoneNumber).matches()){
                    edtPhone.setError(activity.getResources().getString(R.string.phone_alert_2) );
                } else if(phoneNumber.length() < 10){
                    edtPhone.setError(activity.getResources().getString(R.string.phone_alert_2));
                } else if(phoneNumber.length() > 10){
                    edtPhone.setError(activity.getResources().getString(R.string.phone_alert_2));
                }
                else {
                    // Drops the first character without checking what it is, then prefixes the
                    // rest with 94. For example, 0711234567 gives localNumber 711234567 and tel
                    // tel:94711234567.
                    String localNumber = phoneNumber.substring(1);
                    String tel = "tel:94" + localNumber;
                    // uTel is kept statically because the verify and status callbacks later save
                    // the user with it.
                    MainActivity.uEmail = Session.getUserData("email",activity);
                    MainActivity.uTel = tel;
                    System.out.println(tel);
                    // The phone dialog closes before the request starts, so a failed request needs
                    // "try again" or a new PaymentPopUp to retry.
                    alertDialog.dismiss();

                    // 70 and 71 prefixes are Mobitel numbers
                    String prenum = localNumber.substring(0,2);
                    if(prenum.equals("70") || prenum.equals("71")){
                        // The PIN request starts and the PIN dialog opens at once; uRef is filled
                        // only when the request's reply arrives, so a PIN submitted before then is
                        // sent with whatever uRef held.
                        MobitelRequestPin(tel,activity);
                        MobitelOTPveritycation(activity);
                    }else {
                        RequestPin(tel,activity);
                        OTPveritycation(activity);
                    }
                }

            }
        });
        alertDialog.show();

    }

    //////////////////////////////////////////////////// OTP Dialogs //////////////////////

    public static void OTPveritycation(final Activity activity){

        // Asks for the PIN on the general path; the entry must be non-empty, phone-like and
        // exactly 6 characters, for example 123456, and every failure shows the same pin_alert_1
        // message.
        AlertDialog.Builder alertaDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lyt_pig_popup, null);
        alertaDialog.setView(view);
        TextView tvSubmit =  view.findViewById(R.id.tvSubmit);
        TextView tvTryAgain =  view.findViewById(R.id.btnreTry);
        final AlertDialog alertDialog = alertaDialog.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        final EditText edtPin = view.findViewById(R.id.edtEmail);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String pinNumber = edtPin.getText().toString().trim();

                if (pinNumber.isEmpty()) {
                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (!Patterns.PHONE.matcher(pinNumber).matches()) {
                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (pinNumber.length() < 6) {
                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (pinNumber.length() > 6) {
                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else {
                    // The reference comes from the static uRef, set by RequestPin's S1000 reply,
                    // rather than from a parameter.
                    VerifyPin(pinNumber,MainActivity.uRef,activity);
                    alertDialog.dismiss();
                }
            }
        });
        // "Try again" reopens the phone dialog so the whole request step can be repeated with a
        // new number.
        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { PaymentPopUp(activity); }
        });

        alertDialog.show();
    }

    /**
     * Runs the general PIN request and reacts on the UI thread; S1000 stores the reference needed
     * for verification, and any other code shows its statusDetail in an error dialog.
     */
    public static void RequestPin(String tel, final Activity activity){
        new PinRequest (tel){
            // An instance initializer in the anonymous subclass runs at construction, so the
            // spinner appears before execute() and each callback must dismiss it.
            ProgressDialog toDialog =  ProgressDialog.show(activity, "",
                    "Loading. Please wait...", true);
            @Override
            public void displayResult(JSONObject jsonResult) {

                try{
                    // Dismissing first closes the spinner even if a later getString throws; that
                    // JSONException is caught here and only logged, so the user sees no message.
                    toDialog.dismiss();
                    String status = jsonResult.getString("statusCode");
                    if(status.equals("S1000")){
                        MainActivity.uRef = jsonResult.getString("referenceNo");
                        Toast.makeText(activity,"Please Wait..!!",
                                Toast.LENGTH_LONG).show();
                    }else {
                        String msg = jsonResult.getString("statusDetail");
                        alertDialogForm(msg,activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }

            @Override
            public void displayError() {
                toDialog.dismiss();
                Toast.makeText(activity,"Error..!! Please try again..",
                        Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    /**
     * Mobitel version of RequestPin; it also handles E1351 with a non-cancelable message whose OK
     * ends the app.
     */
    public static void MobitelRequestPin(String tel, final Activity activity){
        new MobitelPinRequest (tel){
            ProgressDialog toDialog =  ProgressDialog.show(activity, "",
                    "Loading. Please wait...", true);
            @Override
            public void displayResult(JSONObject jsonResult) {

                try{
                    toDialog.dismiss();
                    String status = jsonResult.getString("statusCode");
                    if(status.equals("S1000")){
                        MainActivity.uRef = jsonResult.getString("referenceNo");
                        Toast.makeText(activity,"Please Wait..!!", Toast.LENGTH_LONG).show();
                    }else if(status.equals("E1351")){
                        alertDialogFormCls("මින් පෙර ඔබ Register වි ඇති බැවින් DEREG quizportal ලෙස type කර 77011 ට SEND කර නැවත උත්සහ කරන්න.. ",activity);
                    }else {
                        String msg = jsonResult.getString("statusDetail");
                        alertDialogForm(msg,activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }

            @Override
            public void displayError() {
                toDialog.dismiss();
                Toast.makeText(activity,"Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    public static void MobitelOTPveritycation(final Activity activity){

        AlertDialog.Builder alertaDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lyt_pig_popup, null);
        alertaDialog.setView(view);
        TextView tvSubmit =  view.findViewById(R.id.tvSubmit);
        TextView tvTryAgain =  view.findViewById(R.id.btnreTry);
        final AlertDialog alertDialog = alertaDialog.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        final EditText edtPin = view.findViewById(R.id.edtEmail);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String pinNumber = edtPin.getText().toString().trim();

                if (pinNumber.isEmpty()) {
                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (!Patterns.PHONE.matcher(pinNumber).matches()) {
                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (pinNumber.length() < 6) {
                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else if (pinNumber.length() > 6) {
                    edtPin.setError(activity.getResources().getString(R.string.pin_alert_1));
                } else {
                    MobitelVerifyPin(pinNumber,MainActivity.uRef,activity);
                    alertDialog.dismiss();
                }
            }
        });
        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { PaymentPopUp(activity); }
        });

        alertDialog.show();
    }

    /**
     * Verifies the PIN on the general path and branches on statusCode: S1000 continues to the
     * status check with the returned subscriberId, E1351 saves the user straight away, E1850
     * reopens the PIN dialog for another attempt, and any other code shows statusDetail.
     */
    public static void VerifyPin(String pinNumber, String ref, final Activity activity){
        new VerifyPin (pinNumber,ref){
            ProgressDialog mDialog =  ProgressDialog.show(activity, "",
                    "Loading. Please wait...", true);
            @Override

            public void displayResult(JSONObject jsonResult) {

                try{
                    mDialog.dismiss();
                    String status = jsonResult.getString("statusCode");
                    if(status.equals("S1000")){
                        String msg = jsonResult.getString("statusDetail");
                        String subscId = jsonResult.getString("subscriberId");
                        Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();
                        VerifySubID(subscId,activity);
                    }else if(status.equals("E1351")){
                        String msg = jsonResult.getString("statusDetail");
                        String subscId = jsonResult.getString("subscriberId");
                        // This branch skips VerifySubID and passes the literal "Gust" where the
                        // other saves pass "Guest"; the tel comes from uTel set in PaymentPopUp.
                        SaveVerifyUser(MainActivity.uTel,"Gust",subscId,activity);
                        Toast.makeText(activity,"User Already Registered",
                                Toast.LENGTH_LONG).show();

                    } else if(status.equals("E1850")){
                        String msg = jsonResult.getString("statusDetail");
                        Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();
                        // A fresh PIN dialog is opened and uRef is unchanged, so the retry reuses
                        // the same reference.
                        OTPveritycation(activity);
                    }else {
                        String msg = jsonResult.getString("statusDetail");
                        Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();
                        alertDialogForm(msg,activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }

            @Override
            public void displayError() {
                mDialog.dismiss();
                Toast.makeText(activity,"Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }


    /**
     * Mobitel version of VerifyPin; unlike the general path, E1351 saves nothing and instead shows
     * a dialog whose OK opens LoginActivity.
     */
    public static void MobitelVerifyPin(String pinNumber, String ref, final Activity activity){
        new MobitelVerifyPin (pinNumber,ref){
            ProgressDialog mDialog =  ProgressDialog.show(activity, "",
                    "Loading. Please wait...", true);
            @Override
            public void displayResult(JSONObject jsonResult) {

                try{
                    mDialog.dismiss();
                    String status = jsonResult.getString("statusCode");
                    if(status.equals("S1000")){
                        String msg = jsonResult.getString("statusDetail");
                        String subscId = jsonResult.getString("subscriberId");
                        Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();
                        // Success hands the returned subscriberId to the Mobitel status check,
                        // which leads to the save.
                        MobitelVerifySubID(subscId,activity);
                    }else if(status.equals("E1351")){
                        String msg = jsonResult.getString("statusDetail");
                        alertDialogFormTryagain("User Already Registered or Initial charging pending.. \n please try again later...!!!",activity);
                    }
                        else if(status.equals("E1850")){
                            String msg = jsonResult.getString("statusDetail");
                            Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();
                        // E1850 reopens the Mobitel PIN dialog with uRef unchanged, so the next
                        // attempt reuses the same reference.
                        MobitelOTPveritycation(activity);
                    }
                        else {
                        String msg = jsonResult.getString("statusDetail");
                        Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();
                        alertDialogForm(msg,activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }

            @Override
            public void displayError() {
                mDialog.dismiss();
                Toast.makeText(activity,"Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    /**
     * Checks subscription status for the general path; both outcomes save the user with the same
     * subId, and only S1000 also marks uSub as "SUB".
     */
    public static void VerifySubID(String subId, final Activity activity){
        new SubStatus (subId){
            ProgressDialog toDialog =  ProgressDialog.show(activity, "",
                    "Loading. Please wait...", true);
            @Override
            public void displayResult(JSONObject jsonResult) {

                try{
                    toDialog.dismiss();
                    String status = jsonResult.getString("statusCode");
                    if(status.equals("S1000")){
                        String subStatus = jsonResult.getString("subscriptionStatus");
                        String msg = jsonResult.getString("statusDetail");
                        MainActivity.uSub = "SUB";

                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        // subscriptionStatus is read but does not affect the branch; a missing key
                        // there would throw before the save and be swallowed by the catch below.
                        SaveVerifyUser(MainActivity.uTel, "Guest", subId, activity);
                    }else {
                        String msg = jsonResult.getString("statusDetail");
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        SaveVerifyUser(MainActivity.uTel, "Guest", subId, activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }
            @Override
            public void displayError() {
                toDialog.dismiss();
                Toast.makeText(activity,"Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    /**
     * Mobitel status check; S1000 saves with the returned subId, while any other code saves with
     * MainActivity.uRef in the id position.
     */
    public static void MobitelVerifySubID(String subId, final Activity activity){
        new MobitelSubStatus (subId){
            ProgressDialog toDialog =  ProgressDialog.show(activity, "",
                    "Loading. Please wait...", true);
            @Override
            public void displayResult(JSONObject jsonResult) {

                try{
                    toDialog.dismiss();
                    String status = jsonResult.getString("statusCode");
                    if(status.equals("S1000")){
                        MainActivity.uSub = "SUB";
                        String subStatus = jsonResult.getString("subscriptionStatus");
                        String msg = jsonResult.getString("statusDetail");
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        SaveVerifyUser(MainActivity.uTel, "Guest", subId, activity);
                    }else {
                        String msg = jsonResult.getString("statusDetail");
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        SaveVerifyUser(MainActivity.uTel, "Guest", MainActivity.uRef, activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }
            @Override
            public void displayError() {
                toDialog.dismiss();
                Toast.makeText(activity,"Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    /**
     * Posts the user through Payment and, when the reply's status field equals "Success", stores
     * tel and id locally; any other status only shows an error toast.
     */
    public static void SaveVerifyUser(String tel, String email, String id, final Activity activity){
        new Payment (tel,email,id){
            ProgressDialog toDialog =  ProgressDialog.show(activity, "",
                    "Loading. Please wait...", true);
            @Override
            public void displayResult(JSONObject jsonResult) {

                try{
                    toDialog.dismiss();
                    String status = jsonResult.getString("status");
                    if(status.equals("Success")){
                        Toast.makeText(activity,"Register success..!!", Toast.LENGTH_LONG).show();
                        // Passes tel into SaveLocal's email parameter, so the phone string is what
                        // gets stored; the email argument of this method is used only for the
                        // server post.
                        SaveLocal(activity,tel,id);
                    }else {
                      Toast.makeText(activity,"Error..!!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }

            @Override
            public void displayError() {
                toDialog.dismiss();
                Toast.makeText(activity,"Error..!! Please try again..", Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    public static void SaveLocal( final Activity activity,String email, String id){
        // Uses the static LoginActivity.myDb, so that field must be set before this runs or the
        // call throws; the returned boolean picks the toast.
        boolean inserted = LoginActivity.myDb.insertData(email, id);
        if (inserted) {
            Toast.makeText(activity, "Successfull resgister", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(activity, "Faiil resgister", Toast.LENGTH_LONG).show();
        }
    }

    public static void alertDialogForm(String msg,final Activity activity){
        // Plain error dialog: OK only dismisses it, and the user stays on the current screen.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(msg);
        alertDialog.setTitle("Error");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public static void alertDialogFormTryagain(String msg,final Activity activity){
        // OK opens LoginActivity; the dialog itself stays cancelable by back press.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(msg);
        alertDialog.setTitle("Error");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public static void alertDialogFormUnsub(String msg, final Activity activity){
        // OK restarts the flow from the phone-number dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(msg);
        alertDialog.setTitle("Error");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                PinSubHelp.PaymentPopUp(activity);
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
    public static void alertDialogFormCls(String msg,final Activity activity){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(msg);
        // Non-cancelable, so OK is the only way out, and OK ends the whole process through
        // System.exit.
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Please Await...");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                System.exit(0);
                activity.finish();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

}
