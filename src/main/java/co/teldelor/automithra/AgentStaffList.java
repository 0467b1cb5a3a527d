/*
 * Lists the agent staff for one role passed in the launching intent, under a title taken from the
 * intent's "name" value. onCreate reads both extras, sets up the views, then queues one Volley GET
 * and parses its raw string reply into an "agentStaffList" array. Each element becomes an
 * AgentStaffBean added to agentStaffArrayList. An AgentStaffAdapter over that list is attached
 * only once the whole array has parsed. Back opens Dashboard, while the toolbar up arrow just
 * finishes the screen.
 */
package co.teldelor.automithra;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentStaffList extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    /**
     * Filled by the response callback and handed by reference to the adapter.
     */
    private List<AgentStaffBean> agentStaffArrayList;
    String roleString;
    String nameString;
    String listUrl;
    ProgressBar mProgressBar;
    private RequestQueue mRequestQueue;
    private TextView noDataFound;
    private LinearLayout type_name;
    private LinearLayout linear_layout;
    LinearLayoutManager mLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_staff_list);
        // Extras are read before initializeViews because the toolbar title is set from nameString
        // there. The intent must carry extras, or getExtras returns null and this line throws.
        Bundle bundle = getIntent().getExtras();
        roleString = bundle.getString("role");
        nameString = bundle.getString("name");
        initializeViews();
        // The role is appended without escaping, so a role containing spaces or & reaches the
        // server unchanged.
        listUrl = "http://api.example/JMT/json_agent_staff_list.php?role=" + roleString;
        callMemberList(listUrl);
    }

    /**
     * Creates agentStaffArrayList and mRequestQueue, which callMemberList needs, so it must run
     * before the first request.
     */
    public void initializeViews() {
        toolbar = findViewById(R.id.activity_employee_profile_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(nameString);
        noDataFound = findViewById(R.id.noDataFound);
        mProgressBar = findViewById(R.id.activity_progressBar_loading);
        mRecyclerView = findViewById(R.id.activity_recyclerView);
        linear_layout = findViewById(R.id.linear_layout);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        agentStaffArrayList = new ArrayList<>();
        mRequestQueue = Volley.newRequestQueue(this);

    }


    private void callMemberList(String url) {
        // A StringRequest is used, so the JSON is parsed by hand below. A reply that is not a JSON
        // object throws and ends up showing the no-data view.
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Success: ", response.toString());

                        try {

                            JSONObject jObj = new JSONObject(response);
                            JSONArray json = jObj.getJSONArray("agentStaffList");
                            // An empty array shows the no-data view and leaves the RecyclerView
                            // without an adapter.
                            if (json.length() == 0) {
                                noDataFound.setVisibility(View.VISIBLE);
                            } else {

                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject jsonObject1 = json.getJSONObject(i);

                                    // All eight keys are read with getString, so a row missing any
                                    // of them throws and ends the loop. The no-data view is then
                                    // shown and no adapter is attached, even though earlier rows
                                    // were already added to the list.
                                    AgentStaffBean listBean = new AgentStaffBean();
                                    listBean.setName(jsonObject1.getString("name"));
                                    listBean.setArea(jsonObject1.getString("area"));
                                    listBean.setTaluk(jsonObject1.getString("taluk"));
                                    listBean.setDistrict(jsonObject1.getString("district"));
                                    listBean.setCorporation(jsonObject1.getString("corporation"));
                                    listBean.setMobileno(jsonObject1.getString("mobileno"));
                                    listBean.setPhoto(jsonObject1.getString("photo"));
                                    listBean.setMemberid(jsonObject1.getString("memberid"));
                                    agentStaffArrayList.add(listBean);


                                }
                                AgentStaffAdapter dataAdapter = new AgentStaffAdapter(AgentStaffList.this, agentStaffArrayList, AgentStaffList.this);
                                mRecyclerView.setAdapter(dataAdapter);
                            }
                        } catch (
                                JSONException e) {

                            e.printStackTrace();
                            noDataFound.setVisibility(View.VISIBLE);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Errors are only logged, so the screen shows neither a message nor the
                        // no-data view.
                        VolleyLog.d("Error==>", error.toString());


                    }
                });


        int socketTimeout = 50000;
        // Each attempt waits up to 50 000 ms, and Volley's default retry count applies. With the
        // default backoff multiplier of 1, the timeout for the retry grows to 100 000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        mRequestQueue.add(postRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping this activity's queue halts its dispatchers, so no pending request runs after
        // the screen is destroyed.
        mRequestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AgentStaffList.this, Dashboard.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow only finishes this screen, unlike Back.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
