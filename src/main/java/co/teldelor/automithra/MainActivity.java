/*
 * Runs the login screen: on start it reads a saved flag from the default shared preferences and
 * either forwards the stored user fields to Dashboard or shows the username/password form. A login
 * click posts the credentials with Volley; a JSON reply whose status is "yes" starts, for each
 * entry in login_details, a second POST whose reply string is compared with four digits typed into
 * a dialog. A match commits that entry's fields to the preferences and opens Dashboard in a
 * cleared task, while a mismatch reloads the login layout. The request queue, the progress dialog
 * and the `ad` dialog field are shared by these callbacks and released in onPause and onDestroy.
 */
package co.teldelor.automithra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick must tell views apart by id.
 */
public class MainActivity extends Activity implements  View.OnClickListener{
    private EditText mEditTextUsername,mEditTextPassword;
    private Button mButtonLogin;
    private ProgressDialog mProgressDialog;
    private SharedPreferences mSharedPreferences;
    private RequestQueue mRequestQueue;
    /**
     * Holds the login request only; the validation request inside the response handler is a local
     * of the same name that shadows this field.
     */
    StringRequest stringRequest;
    /**
     * Set to the most recently created OTP dialog; each verify button dismisses through this
     * field, so it closes whichever dialog was assigned last.
     */
    AlertDialog ad;
    /**
     * Assigned in onCreate and read only when the login button is clicked.
     */
    private String mainUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before any content view is chosen, so both the login layout and
        // the direct Dashboard path apply them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mainUrl="https://app-server.example/JMT/json_code_login_app.php";
        // The flag is written true only after a matching OTP; the default false makes a fresh
        // install show the login form.
        boolean loggedIn = mSharedPreferences.getBoolean("LoginAppUser", false);
        if (loggedIn == false) {
            openLoginPage();
        } else {
            Intent intent = new Intent(MainActivity.this, Dashboard.class);
            // Each default is the key's own name, so a missing entry passes that text on, e.g. the
            // "role" extra becomes the literal string "role".
            intent.putExtra("role", mSharedPreferences.getString("role", "role"));
            intent.putExtra("id", mSharedPreferences.getString("id", "id"));
            intent.putExtra("memberid", mSharedPreferences.getString("memberid", "memberid"));
            intent.putExtra("name", mSharedPreferences.getString("name", "name"));
            intent.putExtra("userType", mSharedPreferences.getString("userType", "userType"));
            intent.putExtra("amc_code", mSharedPreferences.getString("amc_code", "amc_code"));
            startActivity(intent);
            // Finishing removes this activity from the back stack, so back from Dashboard does not
            // return to an empty screen.
            finish();
        }
    }

    /**
     * Also called after an OTP mismatch; setContentView then inflates fresh, empty fields and
     * initializeViews rebinds the fields to them.
     */
    private void openLoginPage() {
        setContentView(R.layout.activity_main);
        initializeViews();
        mButtonLogin.setOnClickListener(this);
    }

    private void initializeViews() {
        mButtonLogin = findViewById(R.id.loginButton);
        mEditTextUsername = findViewById(R.id.username);
        mEditTextPassword =findViewById(R.id.password);
        // The null check keeps a single queue for the activity's life even when the layout is
        // reloaded, while a new progress dialog is made on every load.
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(this);
        mProgressDialog = new ProgressDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginButton:
                // Username is checked first, so the password error only appears once a username is
                // present; trim is used only for this test and the untrimmed text is what gets
                // sent.
                if (mEditTextUsername.getText().toString().trim().isEmpty()) {
                    mEditTextUsername.setError("You need to enter an Username");
                } else {
                    mEditTextUsername.setError(null);
                    if (mEditTextPassword.getText().toString().trim().isEmpty()) {
                        mEditTextPassword.setError("You need to enter password");
                    } else {
                        mEditTextPassword.setError(null);
                        callLoginApi(mainUrl);
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog window from outliving the visible activity.
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
        if(mRequestQueue!=null){
            // Stopping the queue halts its dispatcher threads once the activity is destroyed.
            mRequestQueue.stop();
        }

    }




    /**
     * Shows a blocking progress dialog, posts the credentials, and on success drives the per-entry
     * OTP flow; the progress dialog is dismissed on parse success, parse failure or network error.
     */
    private void callLoginApi(String Url) {

            mProgressDialog.setMessage("Verifying login details...");
            mProgressDialog.show();
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Both cancel flags are off, so the user cannot close the dialog while the request
            // runs; only the callbacks or lifecycle methods dismiss it.
            mProgressDialog.setCancelable(false);

            stringRequest= new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        // A body that is not a JSON object throws here, before the dismiss below,
                        // and lands in the catch that dismisses the progress dialog.
                        JSONObject loginresponse = new JSONObject(response);
                        Log.d("response", response);
                        mProgressDialog.dismiss();

                        // getString throws if "status" is missing; any value other than exactly
                        // "yes" shows the wrong-credentials toast.
                        String status = loginresponse.getString("status");
                        if(status.equals("yes"))
                        {
                            JSONArray login_details = loginresponse.getJSONArray("login_details");
                            // getJSONArray throws rather than returning null when the key is
                            // missing; an empty array ends the flow with no dialog and no message.
                            if(login_details!=null && login_details.length()>0)
                            {
                                // Each entry gets its own validation request and its own OTP
                                // dialog, so two entries would show two stacked dialogs.
                                for (int i = 0; i < login_details.length(); i++) {
                                    final JSONObject emp_deatails = login_details.getJSONObject(i);
                                    // The validation call answers with the OTP that was sent to the user's mobile
                                    final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/JMT/json_code_user_validation.php", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(final String generatedOtp) {

                                            // Shown for any successful reply, whatever its
                                            // content.
                                            Toast.makeText(MainActivity.this, "OTP has sent to your registered  mobile no", Toast.LENGTH_LONG).show();

                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                            View v = getLayoutInflater().inflate(R.layout.otp_dialog, null);
                                            final EditText otp_edit_box1 = v.findViewById(R.id.otp_edit_box1);
                                            final EditText otp_edit_box2 = v.findViewById(R.id.otp_edit_box2);
                                            final EditText otp_edit_box3 = v.findViewById(R.id.otp_edit_box3);
                                            final EditText otp_edit_box4 = v.findViewById(R.id.otp_edit_box4);
                                            final Button verify_otp_btn = v.findViewById(R.id.verify_otp_btn);
                                            final TextView resend = v.findViewById(R.id.resend);
                                            // The resend link is hidden, leaving verify as the
                                            // only control in the dialog.
                                            resend.setVisibility(View.GONE);
                                            otp_edit_box1.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable editable) {
                                                    // Focus moves only when a box holds exactly one
                                                    // character, so deleting or pasting several
                                                    // characters leaves focus where it is.
                                                    if (editable.length() == 1) {
                                                        otp_edit_box2.requestFocus();
                                                    }
                                                }
                                            });
                                            otp_edit_box2.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable editable) {
                                                    if (editable.length() == 1) {
                                                        otp_edit_box3.requestFocus();
                                                    }
                                                }
                                            });
                                            otp_edit_box3.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable editable) {
                                                    if (editable.length() == 1) {
                                                        otp_edit_box4.requestFocus();
                                                    }
                                                }
                                            });
                                            otp_edit_box4.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable editable) {
                                                    if (editable.length() == 1) {
                                                        // The last box sends focus back to the first, making
                                                        // the four boxes a loop.
                                                        otp_edit_box1.requestFocus();
                                                    }
                                                }
                                            });
                                            verify_otp_btn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Boxes holding 4, 7, 1 and 9 give "4719", which
                                                    // must equal the reply string exactly; any extra
                                                    // whitespace or characters in the reply prevent a
                                                    // match.
                                                    String EnteredOTP = otp_edit_box1.getText().toString() + otp_edit_box2.getText().toString() + otp_edit_box3.getText().toString() + otp_edit_box4.getText().toString();
                                                    if (generatedOtp.equals(EnteredOTP)) {
                                                        Toast.makeText(MainActivity.this, "Otp Matched Successfully", Toast.LENGTH_SHORT).show();

                                                        try {
                                                            // Every getString is evaluated before commit, so one
                                                            // missing key throws, nothing is saved and no
                                                            // navigation happens; commit writes synchronously,
                                                            // so the flag is stored before Dashboard starts.
                                                            mSharedPreferences.edit()
                                                                    .putBoolean("LoginAppUser", true)
                                                                    .putString("mobileno", emp_deatails.getString("mobileno"))
                                                                    .putString("id", emp_deatails.getString("id"))
                                                                    .putString("role", emp_deatails.getString("role"))
                                                                    .putString("memberid", emp_deatails.getString("memberid"))
                                                                    .putString("name", emp_deatails.getString("name"))
                                                                    .putString("userType", emp_deatails.getString("userType"))
                                                                    .putString("amc_code", emp_deatails.getString("amc_code"))
                                                                    .putString("subarea", emp_deatails.getString("subarea"))
                                                                    .putString("amc_id", emp_deatails.getString("amc_id"))
                                                                    .putString("district_id", emp_deatails.getString("district_id"))
                                                                    .commit();
                                                            Intent intent = new Intent(MainActivity.this, Dashboard.class);
                                                            // No extras are attached on this path; the values
                                                            // reach later launches only through the preferences
                                                            // read in onCreate.
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(intent);

                                                            finish();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        ad.dismiss();
                                                    } else {
                                                        Toast.makeText(MainActivity.this, "OTP Not Matched Please try again", Toast.LENGTH_SHORT).show();
                                                        // The user is returned to an empty login form and
                                                        // must sign in again to get a new validation
                                                        // request.
                                                        openLoginPage();
                                                        ad.dismiss();
                                                    }
                                                }
                                            });
                                            builder.setView(v);
                                            // Not cancelable, so back or an outside touch cannot
                                            // close the dialog without a verify attempt.
                                            builder.setCancelable(false);
                                            ad = builder.create();
                                            ad.show();
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();


                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            // If a JSONException occurs, the params sent are
                                            // whatever was added before it.
                                            Map<String, String> params = new Hashtable<>();
                                            try {
                                                params.put("mobileno", emp_deatails.getString("mobileno"));
                                                params.put("user_id", emp_deatails.getString("id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                            return params;
                                        }

                                    };
                                    // Initial timeout of 0 ms with one retry and the default
                                    // backoff multiplier.
                                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                                            1,
                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                    mRequestQueue.add(stringRequest);
                                    sendOtpToRegisterednum(emp_deatails.getString("mobileno"), emp_deatails.getString("id"));
                                }

                            }

                        }
                        else
                        {
                            // Reached for any status other than "yes".
                            Toast.makeText(MainActivity.this, "Enter Correct Username and password", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        mProgressDialog.dismiss();
                        e.printStackTrace();
                    }
                    
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressDialog.dismiss();
                    // Network errors are only logged, so the user sees the progress dialog close
                    // without a message.
                    VolleyLog.d("Error==>", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // These values are read when Volley builds the request body, not when the
                    // button is clicked.
                    params.put("username", mEditTextUsername.getText().toString());
                    params.put("password", mEditTextPassword.getText().toString());
                    return params;


                }
            };

        // A 50-second timeout with one retry, so a slow server can receive the login POST twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
          mRequestQueue.add(stringRequest);


    }
    private void sendOtpToRegisterednum(final String mobileno, final String memberid) {
       
    }


}
