/*
 * Lists the users from the permission list call, one CollectionListBean each, ticked when its
 * is_active is "0". callUserList replaces the contents of userList and sets a new
 * MemberDeleteAdapter over it. The save button turns every entry of userList, ticked or not, into
 * an id and is_active pair and hands the array to callUpdate, which POSTs it as a JSON array and
 * reloads the list when a reply comes back. Save reads the same list object the adapter was given.
 */
package co.teldelor.automithra;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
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
 * Lists the AMC, MC and agent users; a ticked row is an active user (is_active "0").
 * Save sends every user's state.
 */
public class PermissionActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private TextView noDataFound;
    /**
     * Hidden when the list is empty, so nothing can be saved with no users loaded.
     */
    private Button btnSelection;
    private RequestQueue mRequestQueue;
    /**
     * One list object, cleared and refilled on each reload and shared with the adapter.
     */
    private List<CollectionListBean> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        Toolbar toolbar = findViewById(R.id.activity_meal_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Permission");
        noDataFound = findViewById(R.id.noDataFound);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        btnSelection = findViewById(R.id.btnShow);
        mRequestQueue = Volley.newRequestQueue(this);
        btnSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh on each click from the whole list, so users the screen did not
                // change are sent too.
                JSONArray jsonArray = new JSONArray();
                try {
                    for (CollectionListBean user : userList) {
                        // For example, a ticked entry becomes {"id": <value>, "is_active": "0"}
                        // and an unticked one gets "1"; the value sent as id is what getAmount
                        // returns for the bean.
                        jsonArray.put(new JSONObject().put("id", user.getAmount()).put("is_active", user.isSelected() ? "0" : "1"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even if the loop stopped on an exception, in which case only the entries
                // built so far are sent.
                callUpdate(jsonArray);
            }
        });
        callUserList();
    }

    private void callUserList() {
        StringRequest request = new StringRequest(Request.Method.GET, "http://server.example/JMT/json_code_user_permission_list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Success: ", response);
                try {
                    JSONArray json = new JSONObject(response).getJSONArray("userList");
                    // Cleared before refilling so a reload does not duplicate rows.
                    userList.clear();
                    noDataFound.setVisibility(json.length() == 0 ? View.VISIBLE : View.GONE);
                    // Save is shown exactly when the empty-state text is hidden.
                    btnSelection.setVisibility(json.length() == 0 ? View.GONE : View.VISIBLE);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject object = json.getJSONObject(i);
                        // The tick state is derived from this value: "0" gives a ticked entry, any
                        // other value an unticked one.
                        String isActive = object.getString("is_active");
                        userList.add(new CollectionListBean(object.getString("name"), object.getString("memberid"),
                                object.getString("id"), object.getString("role"), isActive, isActive.equals("0")));
                    }
                    // A new adapter each load, over the same list object that Save reads.
                    mRecyclerView.setAdapter(new MemberDeleteAdapter(userList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error==>", error.toString());
                Toast.makeText(PermissionActivity.this, "Unable to connect Server", Toast.LENGTH_LONG).show();
            }
        });
        // 50-second timeout with zero retries, the same as the update call.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    private void callUpdate(JSONArray jsonArray) {
        // JsonArrayRequest sends the array as the body and expects a JSON array back; a reply that
        // cannot be parsed as one goes to the error listener.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, "http://server.example/JMT/json_code_user_permission_update.php", jsonArray,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(" sucess: ", response.toString());
                        // Any array reply counts as success; its contents are only logged.
                        Toast.makeText(PermissionActivity.this, "Updated", Toast.LENGTH_SHORT).show();
                        // Reloads so the ticks show the state the server now holds.
                        callUserList();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(" fail: ", error.toString());
                // No reload on failure, so the ticks stay as the user left them for another try.
                Toast.makeText(PermissionActivity.this, "Failed update again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Labels the body as JSON for the server.
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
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
