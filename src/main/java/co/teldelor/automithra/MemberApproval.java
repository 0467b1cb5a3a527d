/*
 * Shows the members listed for the AMC id stored under "id" in the default preferences.
 * callMemberList GETs them, refills memberArrayList and sets a new MemberAdapter, to which it
 * passes the activity itself. approvebTn and rejectedbTn both go through callDecision, which POSTs
 * the member's id with a decision code and reloads the list once the server answers, so the list
 * reflects the new state. openAlert shows one member's details in a dialog. None of these three
 * public methods is called inside this class.
 */
package co.teldelor.automithra;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the AMC's members with their approval state; pending ones can be approved or rejected.
 */
public class MemberApproval extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private TextView noDataFound;
    private RequestQueue mRequestQueue;
    /**
     * One list object is reused: each reload clears and refills it, then hands it to the new
     * adapter.
     */
    private List<MemberList> memberArrayList = new ArrayList<>();
    /**
     * Read once in onCreate; "" if the preference is missing, which makes the query end in
     * "amc_id=".
     */
    private String amc_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the agent-count layout, so the toolbar, empty-state text and RecyclerView ids
        // come from that layout.
        setContentView(R.layout.activity_agent_count);
        Toolbar toolbar = findViewById(R.id.activity_employee_profile_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Member Approval");
        noDataFound = findViewById(R.id.noDataFound);
        mRecyclerView = findViewById(R.id.activity_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRequestQueue = Volley.newRequestQueue(this);
        amc_id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("id", "");
        callMemberList();
    }

    private void callMemberList() {
        String url = "http://server.example/JMT/json_code_member_approval_list.php?amc_id=" + amc_id;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Success: ", response);
                try {
                    JSONArray json = new JSONObject(response).getJSONArray("memberApproval");
                    // Cleared before the loop so a reload never keeps rows from the previous
                    // reply.
                    memberArrayList.clear();
                    // The empty-state text shows only when the reply has no members and is hidden
                    // again when a later reply has some.
                    noDataFound.setVisibility(json.length() == 0 ? View.VISIBLE : View.GONE);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject object = json.getJSONObject(i);
                        MemberList listBean = new MemberList();
                        listBean.setId(object.getString("id"));
                        listBean.setMemberName(object.getString("memberName"));
                        listBean.setMemberid(object.getString("memberid"));
                        listBean.setArea(object.getString("area"));
                        // The response's "staffname" value goes into the bean's district slot.
                        listBean.setDistrict(object.getString("staffname"));
                        listBean.setMobileno(object.getString("mobileno"));
                        listBean.setPhoto(object.getString("photo"));
                        listBean.setStaffid(object.getString("staffid"));
                        listBean.setAmount(object.getString("amount"));
                        listBean.setDeposit(object.getString("deposit"));
                        listBean.setCollectionname(object.getString("collectionname"));
                        listBean.setType(object.getString("type"));
                        memberArrayList.add(listBean);
                    }
                    // The activity is passed as the adapter's third argument along with the
                    // refilled list.
                    mRecyclerView.setAdapter(new MemberAdapter(MemberApproval.this, memberArrayList, MemberApproval.this));
                } catch (JSONException e) {
                    // A missing key stops the loop partway, leaves the list partly refilled and
                    // sets no new adapter.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error==>", error.toString());
                Toast.makeText(MemberApproval.this, "Unable to connect Server", Toast.LENGTH_LONG).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    /**
     * Builds a single message with one line per detail; the title is the member's name and OK only
     * closes the dialog.
     */
    public void openAlert(String name, String memberid, String area, String addedBy, String mobileno, String photo,
                          String staffid, String amount, String deposit, String collectionname) {
        new AlertDialog.Builder(this)
                .setTitle(name)
                .setMessage("Member Id : " + memberid + "\nArea : " + area + "\nAdded by : " + addedBy
                        + "\nMobile No : " + mobileno + "\nPhoto : " + photo + "\nStaff Id : " + staffid
                        + "\nAmount : " + amount + "\nDeposit : " + deposit + "\nCollection Point : " + collectionname)
                .setPositiveButton("OK", null)
                .show();
    }

    public void approvebTn(String id) {
        // Decision code "1" for approval; the text "Approved" is shown only if the server replies
        // "yes".
        callDecision(id, "1", "Approved");
    }

    public void rejectedbTn(String id) {
        // Decision code "2" for rejection; "Rejected" is shown only on a "yes" reply.
        callDecision(id, "2", "Rejected");
    }

    /**
     * type is the decision code sent to the server, done is the toast text for success.
     */
    private void callDecision(final String id, final String type, final String done) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://server.example/JMT/json_code_member_approval.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Success: ", response);
                try {
                    boolean yes = new JSONObject(response).getString("status").equals("yes");
                    // For example, approvebTn with a "yes" reply shows "Approved"; any other
                    // status shows "Failed".
                    Toast.makeText(MemberApproval.this, yes ? done : "Failed", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the list reloads after any reply, even one that is not valid
                // JSON; a network error does not reload.
                callMemberList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error==>", error.toString());
                Toast.makeText(MemberApproval.this, "Unable to connect Server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body holds only the row id and the decision code.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("type", type);
                return params;
            }
        };
        // Zero retries, so a decision POST is never sent twice by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers that onCreate started with this activity.
        mRequestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow in the toolbar: closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
