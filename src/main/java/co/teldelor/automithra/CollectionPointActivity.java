/*
 * Shows the collection points for the district stored in the default preferences and lets the user
 * add one by name. onCreate sets up the views and search box, then calls callPointList, which GETs
 * the points and replaces the list adapter with a new one built from the reply. The add button
 * checks the name field and calls callAddPoint, which POSTs the name with the same district id; on
 * a "yes" status it clears the field and calls callPointList again, so the list shows the new
 * point. The search box filters whichever adapter is current.
 */
package co.teldelor.automithra;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
 * The collection points of the user's district in a searchable list; a name field adds one.
 */
public class CollectionPointActivity extends AppCompatActivity {
    private ListView listView;
    private SearchView searchView;
    private EditText collectionpoint;
    /**
     * Null until the first list reply arrives; each reload puts a new instance here.
     */
    private CollectionPoint adapter;
    private RequestQueue mRequestQueue;
    /**
     * Read once in onCreate; if the preference is missing it is "", so the list URL ends in
     * "dist_id=" and an added point is sent with an empty dist_id.
     */
    private String district_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_point);
        Toolbar toolbar = findViewById(R.id.activity_meal_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Collection Point");
        listView = findViewById(R.id.listView);
        searchView = findViewById(R.id.searchView);
        collectionpoint = findViewById(R.id.collectionpoint);
        mRequestQueue = Volley.newRequestQueue(this);
        district_id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("district_id", "");

        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search here...");
        // Filters as the text changes; a filter applies only to the adapter present at that
        // moment, so a later reload shows its new adapter unfiltered until the text changes again.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit key to the SearchView's own handling, since
                // filtering already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing before the first reply arrives does nothing, because there is no adapter
                // yet.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                return true;
            }
        });
        findViewById(R.id.btnShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name of only spaces counts as empty; the trimmed name is what gets sent.
                if (collectionpoint.getText().toString().trim().isEmpty()) {
                    collectionpoint.setError("You need to enter Collection point name");
                } else {
                    collectionpoint.setError(null);
                    callAddPoint(collectionpoint.getText().toString().trim());
                }
            }
        });
        // Loads the list once when the screen opens; after that only a successful add reloads it.
        callPointList();
    }

    private void callPointList() {
        // The district id is appended as it is, without URL encoding.
        String url = "http://collections.example/JMT/json_code_collection_spinner.php?dist_id=" + district_id;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("stringResponse", response);
                try {
                    // Points come in the array under the key "district", each with its name under
                    // "cp_name"; a missing key throws JSONException and the list keeps its earlier
                    // contents.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("district");
                    List<CollectionBean> points = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CollectionBean bean = new CollectionBean();
                        bean.setName(jsonArray.getJSONObject(i).getString("cp_name"));
                        points.add(bean);
                    }
                    // A new adapter over a new list each time, so the old list is dropped rather
                    // than changed in place.
                    adapter = new CollectionPoint(CollectionPointActivity.this, points);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error==>", error.toString());
                Toast.makeText(CollectionPointActivity.this, "Unable to connect Server", Toast.LENGTH_LONG).show();
            }
        });
        // 50-second timeout with zero retries, the same policy as the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off so the reload after an add fetches fresh data instead of a stored reply.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    private void callAddPoint(final String name) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://collections.example/JMT/json_code_collection_point_add.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Success: ", response);
                try {
                    if (new JSONObject(response).getString("status").equals("yes")) {
                        Toast.makeText(CollectionPointActivity.this, "Collection point added", Toast.LENGTH_SHORT).show();
                        // The field is cleared only on success, so after a failure the typed name
                        // stays for another try.
                        collectionpoint.getText().clear();
                        // Reloads so the list includes the point just added.
                        callPointList();
                    } else {
                        Toast.makeText(CollectionPointActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error==>", error.toString());
                Toast.makeText(CollectionPointActivity.this, "Unable to connect Server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley asks for the body: the name from the click and the district id
                // read in onCreate.
                Map<String, String> params = new HashMap<String, String>();
                params.put("cp_name", name);
                params.put("dist_id", district_id);
                return params;
            }
        };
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
