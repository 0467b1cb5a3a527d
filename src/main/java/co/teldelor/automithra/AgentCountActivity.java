/*
 * Shows a vertical list of people fetched from a count-list endpoint. What it asks for depends on
 * the "type" extra in the launching intent and on the role and codes stored in default shared
 * preferences. onCreate sets up the views first, then builds one GET URL from role, type and code
 * and passes it to callMemberList, which queues a Volley JSON request on the activity's own queue.
 * The response callback turns each row of the "list" array into a MemberList bean, and the fields
 * it fills depend on the type. It collects the beans in memberArrayList and only then attaches a
 * MemberListAdapter. The queue is stopped in onDestroy, and Back opens Dashboard.
 */
package co.teldelor.automithra;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentCountActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    String typeString;
    /**
     * Filled only by the response callback. There is one fetch per onCreate, so it holds a single
     * result set.
     */
    private List<MemberList> memberArrayList;
    String listUrl, id;
    String amc_code, role;
    ProgressBar mProgressBar;
    private RequestQueue mRequestQueue;
    private TextView noDataFound;
    LinearLayoutManager mLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_count);

        initializeViews();
        // The launching intent must carry extras. With none, getExtras returns null and the next
        // line throws. A missing "type" leaves typeString null, which fails as soon as
        // typeString.equals is reached.
        Bundle bundle = getIntent().getExtras();
        typeString = bundle.getString("type");
        // All three preference reads default to an empty string, so a missing "role" sends control
        // to the last branch below.
        id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("memberid", "");
        amc_code = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("id", "");
        role = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("role", "");
        // With role "amc", both type branches build the same URL and use the stored "id" value as
        // code. Role "mc" uses the stored "memberid" instead, and any other role sends an empty
        // role and code.
        if (role.equals("amc")) {
            if (typeString.equals("member")) {
                listUrl = "http://api.example/JMT/json_code_count_list.php?type=" + typeString + "&role=" + role + "&code=" + amc_code;
                // Only spaces are escaped. A type of "new member" becomes "new%20member", while
                // characters such as & or # in the values pass through unchanged.
                listUrl = listUrl.replaceAll(" ", "%20");
                callMemberList(listUrl);
            } else {
                listUrl = "http://api.example/JMT/json_code_count_list.php?type=" + typeString + "&role=" + role + "&code=" + amc_code;
                listUrl = listUrl.replaceAll(" ", "%20");
                callMemberList(listUrl);
            }
        } else if (role.equals("mc")) {
            listUrl = "http://api.example/JMT/json_code_count_list.php?type=" + typeString + "&role=" + role + "&code=" + id;
            listUrl = listUrl.replaceAll(" ", "%20");
            callMemberList(listUrl);

        } else {
            listUrl = "http://api.example/JMT/json_code_count_list.php?type=" + typeString + "&role=" + "" + "&code=" + "";
            listUrl = listUrl.replaceAll(" ", "%20");
            callMemberList(listUrl);
        }


    }

    /**
     * Must run before any request is queued, since it creates memberArrayList and mRequestQueue,
     * which callMemberList and its callback use. The toolbar's up arrow is handled in
     * onOptionsItemSelected.
     */
    public void initializeViews() {
        toolbar = findViewById(R.id.activity_employee_profile_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List");
        noDataFound = findViewById(R.id.noDataFound);
        mProgressBar = findViewById(R.id.activity_progressBar_loading);
        mRecyclerView = findViewById(R.id.activity_recyclerView);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        memberArrayList = new ArrayList<>();
        mRequestQueue = Volley.newRequestQueue(this);

    }


    /**
     * Sends one GET to url and fills the list from the JSON reply in the main-thread callback.
     * There is no retry, so a single slow or failed attempt ends in the error toast.
     */
    private void callMemberList(final String url) {
        final JSONObject jsonObject = new JSONObject();
        Log.d("url", url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, jsonObject,

                new Response.Listener<JSONObject>() {
                    @Override

                    public void onResponse(JSONObject response) {
                        Log.d("Success: ", response.toString());
                        try {
                            // A reply without a "list" array throws here and lands in the catch,
                            // which shows the no-data view just as an empty array does.
                            JSONArray json = response.getJSONArray("list");
                            if (json.length() == 0) {
                                noDataFound.setVisibility(View.VISIBLE);
                            } else {

                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject jsonObject1 = json.getJSONObject(i);

                                    // Rows are mapped by type. "agent" rows leave area and subarea
                                    // blank and read is_active, "member" rows read area and
                                    // subarea but not is_active, and any other type reads all of
                                    // them. Every read uses getString, so a row missing one of its
                                    // keys throws and stops the loop.
                                    if (typeString.equals("agent")) {

                                        MemberList listBean = new MemberList();
                                        listBean.setMemberName(jsonObject1.getString("name"));
                                        listBean.setMobileno(jsonObject1.getString("mobileno"));
                                        listBean.setPhoto(jsonObject1.getString("photo"));
                                        listBean.setMemberid(jsonObject1.getString("memberid"));
                                        listBean.setArea("");
                                        listBean.setSubArea("");
                                        listBean.setIs_active(jsonObject1.getString("is_active"));
                                        memberArrayList.add(listBean);

                                    } else if (typeString.equals("member")) {

                                        MemberList listBean = new MemberList();
                                        listBean.setMemberName(jsonObject1.getString("name"));
                                        listBean.setMobileno(jsonObject1.getString("mobileno"));
                                        listBean.setPhoto(jsonObject1.getString("photo"));
                                        listBean.setMemberid(jsonObject1.getString("memberid"));
                                        listBean.setArea(jsonObject1.getString("area"));
                                        listBean.setSubArea(jsonObject1.getString("subarea"));
                                        memberArrayList.add(listBean);
                                    } else {
                                        MemberList listBean = new MemberList();
                                        listBean.setMemberName(jsonObject1.getString("name"));
                                        listBean.setMobileno(jsonObject1.getString("mobileno"));
                                        listBean.setPhoto(jsonObject1.getString("photo"));
                                        listBean.setMemberid(jsonObject1.getString("memberid"));
                                        listBean.setArea(jsonObject1.getString("area"));
                                        listBean.setIs_active(jsonObject1.getString("is_active"));
                                        listBean.setSubArea(jsonObject1.getString("subarea"));

                                        memberArrayList.add(listBean);
                                    }
                                }
                                // The adapter is attached only after every row has parsed. If a
                                // row throws, the beans already added stay in memberArrayList, but
                                // the list is never shown.
                                MemberListAdapter dataAdapter = new MemberListAdapter(AgentCountActivity.this, memberArrayList, typeString, AgentCountActivity.this);
                                mRecyclerView.setAdapter(dataAdapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            noDataFound.setVisibility(View.VISIBLE);
                        }


                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only a toast appears, and the no-data view
                        // stays hidden.
                        VolleyLog.d("List Error: " + error.getMessage());
                        Toast.makeText(AgentCountActivity.this, "Unable to connect VPN Server", Toast.LENGTH_LONG).show();


                    }
                });


        // Each attempt gets 50 000 ms, and with a retry count of 0 Volley makes exactly one
        // attempt.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        // Caching is off, so each opening of the screen fetches fresh counts instead of reusing a
        // stored reply.
        jsonObjReq.setShouldCache(false);
        mRequestQueue.add(jsonObjReq);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so no queued request runs after the activity
        // is gone.
        mRequestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AgentCountActivity.this, Dashboard.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow only finishes this activity, which returns to the previous entry in the
        // back stack.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
