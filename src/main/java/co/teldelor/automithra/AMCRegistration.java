/*
 * Collects the form's text fields, checks them in order, and POSTs the trimmed values as form
 * parameters to the address in url through a Volley queue that the activity owns. The framework
 * calls onCreate only after construction, so values a subclass assigns in its constructor replace
 * these defaults before onCreate reads layout, title and url, and before submit reads fieldIds and
 * paramNames. submit passes the map to addParams after the form values are in, then shows a
 * blocking progress dialog that either callback dismisses; a reply whose status is "yes" closes
 * the screen.
 */
package co.teldelor.automithra;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an AMC: every field of the form is required and the submit button POSTs them.
 * The other registration screens extend it with their own layout, fields, title and path.
 */
public class AMCRegistration extends AppCompatActivity {
    /**
     * Read once, by setContentView in onCreate, so it must be set before the activity is created.
     */
    protected int layout = R.layout.activity_amc_registration;
    protected String title = "AMC Registration";
    /**
     * Target of the POST; each subclass assigns its own address in its constructor.
     */
    protected String url = "http://server.example/JMT/json_code_amc_registration.php";
    /**
     * Parallel to paramNames: the text of the view fieldIds[i] is sent under the name
     * paramNames[i]. paramNames needs at least as many entries as fieldIds, or submit throws
     * ArrayIndexOutOfBoundsException.
     */
    protected int[] fieldIds = {R.id.name, R.id.mobileno, R.id.area, R.id.subarea};
    protected String[] paramNames = {"name", "mobileno", "area", "subarea"};
    /**
     * Created in onCreate and stopped in onDestroy, so it lives exactly as long as the activity.
     */
    private RequestQueue mRequestQueue;
    /**
     * Created once and reused on every submit; it is dismissed only by the response or error
     * callback.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the layout value, which a subclass constructor may already have replaced.
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id.activity_meal_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Shows the up arrow; onOptionsItemSelected turns a tap on it into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        mRequestQueue = Volley.newRequestQueue(this);
        mProgressDialog = new ProgressDialog(this);
        // Each click rebuilds the parameter map from the current field text, so an earlier failed
        // attempt leaves nothing behind.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Declared final because the anonymous request below returns this same map from getParams.
        final Map<String, String> params = new HashMap<String, String>();
        // Checks the fields in array order and stops at the first empty one, so fields after it
        // keep whatever error they already showed and nothing is sent.
        for (int i = 0; i < fieldIds.length; i++) {
            EditText field = findViewById(fieldIds[i]);
            // Trimming means a field holding only spaces counts as empty.
            if (field.getText().toString().trim().isEmpty()) {
                // The message ends with the field's own hint, so it follows the layout's wording.
                field.setError("You need to enter " + field.getHint());
                return;
            }
            // Clears an error left by an earlier attempt once the field is filled.
            field.setError(null);
            params.put(paramNames[i], field.getText().toString().trim());
        }
        // Called after the form values are stored, so a key added here that matches a paramNames
        // entry replaces the form value.
        addParams(params);
        mProgressDialog.setMessage("Loading...");
        // Keeps the user from dismissing the dialog and submitting again while the request is in
        // flight.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                Log.d("Success: ", response);
                try {
                    // Only a status of "yes" counts as success; any other value shows the failure
                    // toast and leaves the form open so it can be sent again.
                    if (new JSONObject(response).getString("status").equals("yes")) {
                        Toast.makeText(AMCRegistration.this, "Registered Successfully", Toast.LENGTH_SHORT).show();
                        // Closes the form only after the server confirms.
                        finish();
                    } else {
                        Toast.makeText(AMCRegistration.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no status key lands here: the dialog is
                    // already gone and no toast is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so the screen is usable again whatever went wrong.
                mProgressDialog.dismiss();
                VolleyLog.d("Error==>", error.toString());
                Toast.makeText(AMCRegistration.this, "Unable to connect Server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads the body from here when it sends, so the request carries the map
                // exactly as submit and addParams left it.
                return params;
            }
        };
        // 50-second timeout with zero retries, so a POST that times out is reported once and never
        // resent by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    /**
     * Adds what the form does not hold, such as the ids of the user who registers.
     */
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers that onCreate started with this activity.
        mRequestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow in the toolbar: closes the screen instead of passing the item on.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
