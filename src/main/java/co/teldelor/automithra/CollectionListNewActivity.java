/*
 * Lets a collector pick a collection point in their district and record deposits for that point's
 * members. Tapping the district field fetches point names into locationTypeArray and opens a
 * searchable dialog over them. Picking a point fetches its members into memberList and shows them
 * in the RecyclerView. The button then posts every selected member, with the amount entered for
 * it, as one JSON array. The member id and district id come from default shared preferences, and
 * all three requests go through the one Volley queue created in onCreate.
 */
package co.teldelor.automithra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

public class CollectionListNewActivity extends AppCompatActivity {

    /**
     * An EditText used as a picker: clicking it opens the point dialog, and choosing a point
     * writes that point's name into it.
     */
    private EditText spinnerLocation;

    private RecyclerView mRecyclerView;

    /**
     * Holds the members of the currently chosen point; it is cleared before each member fetch so a
     * new point's members replace the old ones.
     */
    private List<CollectionListBean> memberList;
    private RequestQueue mRequestQueue;
    ProgressDialog mProgressDialog;
    TextView noDataFound;
    /**
     * Reused as scratch during parsing; each parsed point gets a fresh instance that is stored in
     * locationTypeArray.
     */
    DistrictBean districtBean;
    private Toolbar toolbar;
    String idString,district_id;
    private Button btnSelection;

    /**
     * Shared by the fetch callback that fills it, the dialog adapter that shows it and the item
     * click that reads a name from it by index.
     */
    List<DistrictBean> locationTypeArray = new ArrayList<DistrictBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list_new);

        btnSelection = findViewById(R.id.btnShow);

        memberList = new ArrayList<>();
        mRequestQueue = Volley.newRequestQueue(this);

        toolbar = findViewById(R.id.activity_meal_toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Collection List");
        mProgressDialog = new ProgressDialog(this);
        noDataFound = findViewById(R.id.noDataFound);

        spinnerLocation = findViewById(R.id.selectdistrict);


        // Both values fall back to an empty string when the preference is missing, and that empty
        // value is then placed into the request URLs unchanged.
        idString = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("memberid", "");
        district_id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("district_id", "");


        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Each tap starts a fresh fetch, so the dialog always shows the server's current list of
        // points for the stored district.
        spinnerLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                locationTypeArray.clear();
                String url = "http://collections.example/JMT/json_code_collection_spinner.php?dist_id="+ district_id;
                callLocationTypeList(url);
            }
        });

    }

    /**
     * Parses the "district" array, turning each entry's "cp_name" into a DistrictBean, and opens
     * the picker only when at least one point came back. A malformed body or a network error is
     * only logged, so the user sees no dialog and no message.
     */
    private void callLocationTypeList(final String url) {
        locationTypeArray.clear();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String stringResponse) {
                try {
                    Log.d("stringResponse",stringResponse);

                    JSONObject json_obj = new JSONObject(stringResponse);
                    JSONArray jsonArray = json_obj.getJSONArray("district");

                    if(jsonArray != null && jsonArray.length() >0){
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String name = obj.getString("cp_name");


                            districtBean = new DistrictBean();
                            districtBean.setName(name);


                            Log.d("name",name);
                            locationTypeArray.add(districtBean);
                        }
                        showLocationTypeSpinner();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error==>", error.toString());
            }
        });

        // Uses a 50000 ms timeout per attempt with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }
    private void showLocationTypeSpinner() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        final Dialog dialog = new Dialog(CollectionListNewActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_spinner);

        // Integer division runs first, so a 1080-pixel-wide screen gives 10 * 90 = 972 pixels, and
        // 1085 pixels also gives 972.
        dialog.getWindow().setLayout((displayMetrics.widthPixels / 100) * 90, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        final ListView locationTypeListview = dialog.findViewById(R.id.dialog_box_vehicle_type_listView);
        TextView textViewTitle = dialog.findViewById(R.id.dialog_box_vehicle_type_textView_title);
        final SearchView inputSearch = dialog.findViewById(R.id.dialog_box_vehicle_type_searchView);


        inputSearch.setIconifiedByDefault(false);
        inputSearch.setQueryHint("Search here...");

        textViewTitle.setText("Collection ");

        final LocationAdapter locationAdapter = new LocationAdapter(this, locationTypeArray);
        locationTypeListview.setAdapter(locationAdapter);

        locationTypeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's id is used as an index into the full locationTypeArray, so for the
                // right name to be picked after a search the id must be the item's index in that
                // full list, not its row in the filtered view.
                int itemposition = (int) locationAdapter.getItemId(position);
                spinnerLocation.setText(locationTypeArray.get(itemposition).getName());

                // The chosen name is percent-encoded with Uri.encode before it is added to the
                // query string, so spaces become %20 at that step.
                String url = "http://collections.example/JMT/json_code_collection_member.php?id="+ idString+"&name="+Uri.encode(spinnerLocation.getText().toString());
                String cleanUrl = url.replaceAll(" ","%20");
                Log.d("url",cleanUrl);
                // Cleared before the request, so rows from a previously chosen point never mix
                // with the new response.
                memberList.clear();
                callMemberList(cleanUrl);
                dialog.dismiss();

            }
        });
        dialog.show();


        inputSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String cs) {
                // Filtering is skipped when there are no points, and true marks the change as
                // handled.
                if (!locationTypeArray.isEmpty()) {
                    locationAdapter.getFilter().filter(cs);
                }
                return true;
            }
        });
    }
    /**
     * Reads the "CollectionMember" array into CollectionListBean objects. An empty array or a
     * parse error hides the list and the button and shows the no-data text; otherwise a new
     * adapter is bound and the button is rewired.
     */
    private void callMemberList(final String url) {

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                Log.d("Success: ", response.toString());

                try {
                    JSONObject json_obj = new JSONObject(response);

                    JSONArray jsonArray = json_obj.getJSONArray("CollectionMember");

                    // An empty array hides the submit button as well, so there is nothing to post.
                    if(jsonArray.length() == 0){
                        mRecyclerView.setVisibility(View.GONE);
                        noDataFound.setVisibility(View.VISIBLE);
                        btnSelection.setVisibility(View.GONE);

                    }else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        noDataFound.setVisibility(View.GONE);
                        btnSelection.setVisibility(View.VISIBLE);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_obj_1 = jsonArray.getJSONObject(i);

                            CollectionListBean data = new CollectionListBean();

                            data.setName(json_obj_1.getString("memberName"));
                            data.setMemberId(json_obj_1.getString("memberid"));
                            data.setAmount(json_obj_1.getString("deposit"));
                            data.setDistrictId(json_obj_1.getString("district_id"));

                            memberList.add(data);
                        }

                        // A new adapter is created on each successful fetch, and the button
                        // listener below is re-registered with it, so a click reads the selections
                        // from the list currently shown.
                        final CardViewDataAdapter memberAdapter = new CardViewDataAdapter(memberList);
                        mRecyclerView.setAdapter(memberAdapter);
                        btnSelection.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<CollectionListBean> members = memberAdapter.getMemberList();
                                String msg = "";
                                JSONArray resultJsonArray = new JSONArray();

                                // Only members flagged as selected are added. If none are
                                // selected, an empty array is still posted.
                                for (int i = 0; i < members.size(); i++) {
                                    CollectionListBean member = members.get(i);
                                    if (member.isSelected() == true) {
                                        msg += "\n"+member.getName().toString()  + "Entered Amount "+ member.getEnteredAmount().toString();


                                        JSONObject resultJsonObject = new JSONObject();
                                        try {
                                            // cp_master_id is taken from the member's district_id
                                            // field as returned by the member fetch, and user_id
                                            // is the logged-in member id from preferences.
                                            resultJsonObject.put("member_register_id", member.getMemberId());
                                            resultJsonObject.put("cp_master_id", member.getDistrictId());
                                            resultJsonObject.put("memberName", member.getName());
                                            resultJsonObject.put("deposit_amount", member.getEnteredAmount());
                                            resultJsonObject.put("user_id", idString);
                                            resultJsonArray.put(resultJsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    Log.d("jsom",resultJsonArray.toString());

                                }


                               callAuditInsertUpdate(resultJsonArray);


                            }
                        });
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    // Beans parsed before the failing entry stay in memberList, but the list is
                    // hidden.
                    mRecyclerView.setVisibility(View.GONE);
                    noDataFound.setVisibility(View.VISIBLE);
                    btnSelection.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error==>", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("active","0");

                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still queued are not processed after the
        // activity is gone.
        mRequestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the selected members as a JSON array. The progress dialog cannot be dismissed by the
     * user, so the screen stays blocked until the request succeeds or fails.
     */
    public void callAuditInsertUpdate(JSONArray array) {
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        JsonArrayRequest strRequest = new JsonArrayRequest(Request.Method.POST, "https://collections.example/JMT/json_code_member_collection.php", array,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        mProgressDialog.dismiss();
                        Log.d(" sucess: ", response.toString());
                        Toast.makeText(CollectionListNewActivity.this, "Added", Toast.LENGTH_SHORT).show();
                        // On success the list and button are hidden, so the same selection cannot
                        // be submitted twice from this view.
                        mRecyclerView.setVisibility(View.GONE);
                        btnSelection.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Log.d(" fail: ", error.toString());
                Toast.makeText(CollectionListNewActivity.this, "Not added, please try again", Toast.LENGTH_SHORT).show();
                // On failure the list and button are shown again, keeping the entered amounts so
                // the user can resend them.
                mRecyclerView.setVisibility(View.VISIBLE);
                btnSelection.setVisibility(View.VISIBLE);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // With zero retries, a post that times out after 50000 ms is not sent again automatically.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Disables the response cache for this request.
        strRequest.setShouldCache(false);
        mRequestQueue.add(strRequest);
    }

}
