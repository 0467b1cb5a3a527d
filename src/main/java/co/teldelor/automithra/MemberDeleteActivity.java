/*
 * Lets a user pick an area, then a sub-area, from server lists, shows the members of that pair in
 * a checkbox list, and posts the checked member ids for deletion. Tapping the area field fetches
 * areas into areaTypeArray and opens a searchable dialog. Choosing an area stores its name in the
 * field and its code and AMC code in holder views. The sub-area field works only once an area code
 * is set; it fetches sub-areas the same way, and choosing one triggers the member list request.
 * The codes held in the areaid and subareaid text views are the shared state every later URL
 * reads, and a successful delete clears memberList and reloads it from those same codes.
 */
package co.teldelor.automithra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class MemberDeleteActivity extends AppCompatActivity {
private EditText spinnerArea,spinnerSubArea;
/**
 * These views hold the codes of the current choice as text. The sub-area click and both member
 * list URLs read them back, and an empty areaid blocks the sub-area picker.
 */
TextView areaid,subareaid,amc_code_id;
/**
 * Scratch reference reassigned for each parsed area or sub-area entry. Each list keeps its own
 * objects, so this field only points at the last one built.
 */
DistrictBean districtBean;
private LinearLayout deleteLayout;
    private RequestQueue mRequestQueue;
private RecyclerView mRecyclerView;
    /**
     * Backing list for the member RecyclerView, handed by reference to MemberDeleteAdapter.
     * Callers clear it before each callMemberList because the response handler only appends.
     */
    private List<CollectionListBean> memberList;
private Button btnSelection;
ProgressDialog mProgressDialog;
private Toolbar toolbar;
TextView noDataFound;
    /**
     * Filled by the area response and shown in the area dialog, whose item clicks index into this
     * list. subAreaTypeArray plays the same role for the sub-area dialog.
     */
    List<DistrictBean> areaTypeArray = new ArrayList<DistrictBean>();
    List<DistrictBean> subAreaTypeArray = new ArrayList<DistrictBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_delete);
        spinnerArea = findViewById(R.id.selectArea);
        spinnerSubArea = findViewById(R.id.selectSubArea);
        areaid = findViewById(R.id.areaid);
        subareaid = findViewById(R.id.subareaid);
        amc_code_id = findViewById(R.id.amc_code_id);
        deleteLayout = findViewById(R.id.deleteLayout);
        // One queue for the activity, used by every request here and stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(this);
        toolbar = findViewById(R.id.activity_meal_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Member Deletion");
        // Created once and reused by callIsDelete, which shows it over each delete request.
        mProgressDialog = new ProgressDialog(MemberDeleteActivity.this);
        noDataFound = findViewById(R.id.noDataFound);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        btnSelection = findViewById(R.id.btnShow);
        memberList = new ArrayList<CollectionListBean>();
        // Each tap re-fetches the area list from the server, and the dialog opens only after the
        // response has been parsed.
        spinnerArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String areaURL = "http://server.example/JMT/json_code_area_name.php?";
                callAreaTypeList(areaURL);
            }
        });
        spinnerSubArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty areaid means no area has been chosen yet, so the sub-area request,
                // which needs area_id in its query, is not sent.
                if(areaid.getText().toString().equals("")){
                    Toast.makeText(MemberDeleteActivity.this, "Please Select Area", Toast.LENGTH_SHORT).show();
                }else{
                    String subareaURL = "http://server.example/JMT/json_code_sub_area_name.php?area_id="+areaid.getText().toString();
                    callSubAreaTypeList(subareaURL);
                }
            }
        });
    }
    //=============== Area Api Call ===================//

    private void callAreaTypeList(String areaURL) {
        // Clearing first keeps entries from an earlier fetch out of the list, since the response
        // only appends. The sub-area text is cleared because it belonged to the previous area
        // choice.
        areaTypeArray.clear();
        spinnerSubArea.getText().clear();
        StringRequest postRequest = new StringRequest(Request.Method.GET, areaURL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("stringResponse",response);
                            // A body that isn't JSON or lacks the areaName array throws
                            // JSONException, which is only logged, so no dialog opens.
                            JSONObject jsonObject =new JSONObject(response);
                            JSONArray areaArray = jsonObject.getJSONArray("areaName");
                            // An empty array takes the else branch: the area text is cleared and a
                            // toast shown instead of an empty dialog.
                            if (areaArray != null && areaArray.length() > 0) {
                                for(int i=0;i<areaArray.length();i++){
                                    JSONObject areaObject = areaArray.getJSONObject(i);
                                    String name = areaObject.getString("area");
                                    String id = areaObject.getString("area_code");
                                    // amc_code is kept in the bean's code field and copied to
                                    // amc_code_id when this area is chosen.
                                    String amc_code = areaObject.getString("amc_code");
                                    districtBean =  new DistrictBean();
                                    districtBean.setName(name);
                                    districtBean.setId(id);
                                    districtBean.setCode(amc_code);
                                    Log.d("name",name);
                                    areaTypeArray.add(districtBean);
                                }
                                showAreaTypeSpinner();
                            } else {
                                areaTypeArray.clear();
                                spinnerArea.getText().clear();
                                Toast.makeText(MemberDeleteActivity.this, "No Area ", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the user sees no message and no dialog.
                VolleyLog.d("Error==>", error.toString());
            }
        });
        // Each attempt may wait 50000 ms, with Volley's default retry count and backoff
        // multiplier, so a slow GET can be sent again.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }

    private void showAreaTypeSpinner() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final Dialog dialog = new Dialog(MemberDeleteActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_spinner);
        // Width is 90% of the screen, computed in integer steps. On a 1080 px display, 1080/100 is
        // 10 and 10*90 is 900 px, slightly under the exact 972.
        dialog.getWindow().setLayout((displayMetrics.widthPixels/100)*90, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ListView listView = dialog.findViewById(R.id.dialog_box_vehicle_type_listView);
        TextView textView = dialog.findViewById(R.id.dialog_box_vehicle_type_textView_title);
        final SearchView searchView = dialog.findViewById(R.id.dialog_box_vehicle_type_searchView);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search here...");
        textView.setText("Area Of AMC");
        // The adapter is given areaTypeArray directly, so the dialog lists the entries just
        // parsed.
        final LocationAdapter locationAdapter = new LocationAdapter(MemberDeleteActivity.this, areaTypeArray);
        listView.setAdapter(locationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The adapter's item id, not the clicked row position, is the index into
                // areaTypeArray. The name goes to the visible field, and the id and AMC code go to
                // their holder views.
                int index = (int) locationAdapter.getItemId(position);
                spinnerArea.setText(areaTypeArray.get(index).getName());
                areaid.setText(areaTypeArray.get(index).getId());
                amc_code_id.setText(areaTypeArray.get(index).getCode());
                dialog.dismiss();
            }
        });
        dialog.show();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering is skipped on an empty list. Returning true marks the text change as
                // handled, while the submit handler's false leaves the search key to SearchView's
                // default handling.
                if (!areaTypeArray.isEmpty()) {
                    locationAdapter.getFilter().filter(query);
                }
                return true;
            }
        });
    }
    //=============== Sub Area Api Call ===================//
    private void callSubAreaTypeList(String subareaURL) {
        // Cleared before each fetch because the response handler only appends to it.
        subAreaTypeArray.clear();
        StringRequest postRequest = new StringRequest(Request.Method.GET, subareaURL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("stringResponse",response);
                            JSONObject jsonObject =new JSONObject(response);
                            // Same parsing rules as the area response, except the array is
                            // subAreaName and entries carry no AMC code. A missing key or bad JSON
                            // is only logged.
                            JSONArray subAreaArray = jsonObject.getJSONArray("subAreaName");
                            if (subAreaArray != null && subAreaArray.length() > 0) {
                                for(int i=0;i<subAreaArray.length();i++){
                                    JSONObject subAreaObject = subAreaArray.getJSONObject(i);
                                    String name = subAreaObject.getString("subarea");
                                    String id = subAreaObject.getString("subarea_code");
                                    districtBean =  new DistrictBean();
                                    districtBean.setName(name);
                                    districtBean.setId(id);
                                    Log.d("name",name);
                                    subAreaTypeArray.add(districtBean);
                                }
                                showSubAreaTypeSpinner();
                            } else {
                                subAreaTypeArray.clear();
                                // With no sub-areas, the sub-area field is emptied and a toast
                                // shown; the chosen area stays set.
                                spinnerSubArea.getText().clear();
                                Toast.makeText(MemberDeleteActivity.this, "No Sub Area ", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error==>", error.toString());
            }
        });
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }
    private void showSubAreaTypeSpinner() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final Dialog dialog = new Dialog(MemberDeleteActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_spinner);
        dialog.getWindow().setLayout((displayMetrics.widthPixels/100)*90, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ListView listView = dialog.findViewById(R.id.dialog_box_vehicle_type_listView);
        TextView textView = dialog.findViewById(R.id.dialog_box_vehicle_type_textView_title);
        final SearchView searchView = dialog.findViewById(R.id.dialog_box_vehicle_type_searchView);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search here...");
        textView.setText("Sub Area ");
        final LocationAdapter locationAdapter = new LocationAdapter(MemberDeleteActivity.this, subAreaTypeArray);
        listView.setAdapter(locationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // As in the area dialog, the adapter's item id indexes subAreaTypeArray.
                int index = (int) locationAdapter.getItemId(position);
                spinnerSubArea.setText(subAreaTypeArray.get(index).getName());
                subareaid.setText(subAreaTypeArray.get(index).getId());
                // memberList is cleared because callMemberList appends to it rather than replacing
                // it.
                memberList.clear();
                // Both codes are read back from the holder views. For example, area code 12 and
                // sub-area code 3 give a query ending in area=12&subarea=3.
                String memberdeletejsonURL = "http://server.example/JMT/json_code_member_delete_list.php?area="+areaid.getText().toString()+"&subarea="+subareaid.getText().toString();
                callMemberList(memberdeletejsonURL);
                dialog.dismiss();
            }
        });
        dialog.show();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (!subAreaTypeArray.isEmpty()) {
                    locationAdapter.getFilter().filter(query);
                }
                return true;
            }
        });
    }
    //================= Call Member List ==================//
    private void callMemberList(String memberdeletejsonURL) {
        // Fetches the members for the chosen area and sub-area, shows them in a checkbox list, and
        // arms the delete button with the adapter built for this result. An empty memberList array
        // hides the list and button and shows the no-data text. A JSON error or network failure is
        // only logged, leaving the views as they were.
        StringRequest postRequest = new StringRequest(Request.Method.GET, memberdeletejsonURL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Success: ", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray memberArray = jsonObject.getJSONArray("memberList");
                            if(memberArray == null || memberArray.length() == 0){
                                // deleteLayout stays visible in both branches, so the no-data text
                                // inside it can be seen.
                                mRecyclerView.setVisibility(View.GONE);
                                deleteLayout.setVisibility(View.VISIBLE);
                                noDataFound.setVisibility(View.VISIBLE);
                                btnSelection.setVisibility(View.GONE);
                            } else{
                                mRecyclerView.setVisibility(View.VISIBLE);
                                deleteLayout.setVisibility(View.VISIBLE);
                                noDataFound.setVisibility(View.GONE);
                                btnSelection.setVisibility(View.VISIBLE);
                                for (int i = 0; i < memberArray.length(); i++) {
                                    JSONObject memberObject = memberArray.getJSONObject(i);
                                    CollectionListBean member = new CollectionListBean();
                                    // The record's id is stored in the bean's amount field. The
                                    // delete button reads it back from there as the id to send.
                                    member.setAmount(memberObject.getString("id"));
                                    member.setName(memberObject.getString("memberName"));
                                    member.setMemberId(memberObject.getString("memberid"));
                                    member.setDistrictId(memberObject.getString("location"));
                                    memberList.add(member);
                                }
                                // A new adapter is built on every successful load, and the button
                                // listener below is rebound to it, so a click reads the selection
                                // from the list now on screen.
                                final MemberDeleteAdapter memberAdapter = new MemberDeleteAdapter(memberList);
                                mRecyclerView.setAdapter(memberAdapter);
                                btnSelection.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Builds one object with key id per checked member, in
                                        // list order. For example, if the first of two members is
                                        // checked and its id is 7, the array is [{"id":"7"}]; the
                                        // value is a string because it was read with getString.
                                        List<CollectionListBean> members = memberAdapter.getMemberList();
                                        JSONArray jsonArray = new JSONArray();
                                        String responseText = "";
                                        for(int i=0;i<members.size();i++){
                                            CollectionListBean member = members.get(i);
                                            if(member.isSelected()==true){
                                                responseText += "\n" +member.getName().toString()+"Entered Amount "+member.getAmount().toString();
                                                JSONObject jsonObject1 = new JSONObject();
                                                try{
                                                    jsonObject1.put("id",member.getAmount());
                                                    jsonArray.put(jsonObject1);
                                                }catch (JSONException e){
                                                    e.printStackTrace();
                                                }
                                            }
                                            Log.d("jsom",jsonArray.toString());
                                        }
                                        // Nothing is posted when no member is checked; a toast
                                        // asks for a selection instead.
                                        if (jsonArray.length() > 0) {
                                            callIsDelete(jsonArray);
                                        } else {
                                            Toast.makeText(MemberDeleteActivity.this, "Please Select Member", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error==>", error.toString());
            }
        }

        )

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("active", "0");
                return headers;
            }
        };
        // Same 50000 ms timeout and default retry settings as the area and sub-area requests.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }
    /**
     * Posts the selected ids as a JSON array body and blocks input with a non-cancelable progress
     * dialog until a reply arrives. On success it clears memberList and re-requests the same area
     * and sub-area, so the list shows the members that remain. On failure it hides the list and
     * button and clears both picker fields, so the user must pick again.
     */
    public void callIsDelete(JSONArray jsonArray) {
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        String mRegistrationRequestURL = "https://server.example/JMT/json_member_delete.php";
        // The reply must parse as a JSON array; any other body is delivered to the error listener
        // as a parse error, which shows the failure toast.
        JsonArrayRequest mRegistrationRequest = new JsonArrayRequest(Request.Method.POST, mRegistrationRequestURL, jsonArray,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        mProgressDialog.dismiss();
                        Log.d(" sucess: ", response.toString());
                        Toast.makeText(MemberDeleteActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                        // Cleared before the reload because callMemberList appends to memberList.
                        memberList.clear();
                        String memberdeletejsonURL = "http://server.example/JMT/json_code_member_delete_list.php?area="+areaid.getText().toString()+"&subarea="+subareaid.getText().toString();
                        callMemberList(memberdeletejsonURL);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        deleteLayout.setVisibility(View.VISIBLE);
                        btnSelection.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Log.d(" fail: ", error.toString());
                Toast.makeText(MemberDeleteActivity.this, "Failed delete again", Toast.LENGTH_SHORT).show();
                mRecyclerView.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                btnSelection.setVisibility(View.GONE);
                // Only the visible picker texts are cleared; areaid and subareaid still hold the
                // last codes.
                spinnerArea.getText().clear();
                spinnerSubArea.getText().clear();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Zero retries means a timed-out delete is not sent a second time, and caching is turned
        // off for this POST.
        mRegistrationRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRegistrationRequest.setShouldCache(false);
        mRequestQueue.add(mRegistrationRequest);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the activity is destroyed.
        mRequestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
