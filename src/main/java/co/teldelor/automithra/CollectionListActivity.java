/*
 * Lets a user pick a collection point from a searchable dialog, then loads that point's members
 * into a list where each member can be ticked. Tapping the location field fetches collection-point
 * names for the district id stored in default shared preferences, fills locationTypeArray with
 * DistrictBean items and opens a dialog over them. Choosing an entry requests the member list for
 * the stored member id and the chosen name. The response refills memberArrayList, which the inner
 * adapter renders, and ticked member ids go into myCheckBox, which both the adapter and next()
 * read. Both requests go through one Volley queue that onCreate creates and onDestroy stops.
 */
package co.teldelor.automithra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class CollectionListActivity extends AppCompatActivity {
    /**
     * Collection-point names from the latest spinner response. It is cleared before each fetch and
     * read by the dialog's adapter and its click handler.
     */
    List<DistrictBean> locationTypeArray = new ArrayList<>();
    /**
     * Member ids that are currently ticked. It lives on the activity rather than the adapter, so
     * ticks survive the adapter being rebuilt for each member response.
     */
    ArrayList<String> myCheckBox=new ArrayList<String>();
    String urlnew;
    DistrictBean districtBean;
    private EditText spinnerLocation;
    private Toolbar toolbar;
    private TextView noDataFound;
    /**
     * Single request queue for both the collection-point and member requests.
     */
    private RequestQueue mRequestQueue;
    ProgressBar mProgressBar;
    RecyclerView mRecyclerView;
    LinearLayout linear_layout;
    /**
     * Backing list handed to every CollectionMemberAdapter. The instance is created once in
     * onCreate, and callMemberList only clears it and refills it in place.
     */
    private List<MemberList> memberArrayList;
    LinearLayoutManager mLayoutManager;
    private EditText collectionpoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);

        spinnerLocation=findViewById(R.id.selectdistrict) ;
        collectionpoint=findViewById(R.id.collectionpoint) ;
        // The queue must exist before the click listener below can send a request through it.
        mRequestQueue = Volley.newRequestQueue(CollectionListActivity.this);

        spinnerLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                locationTypeArray.clear();

                // If no district id is stored in preferences, the request is sent with an empty
                // dist_id.
                callLocationTypeList("http://api.example/JMT/json_code_collection_spinner.php?dist_id=" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("district_id", ""));

            }
        });
        toolbar = findViewById(R.id.activity_meal_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Collection List");

        noDataFound = findViewById(R.id.noDataFound);
        mProgressBar = findViewById(R.id.activity_progressBar_loading);
        mRecyclerView = findViewById(R.id.activity_recyclerView);
        linear_layout = findViewById(R.id.linear_layout);

        // Vertical list, not reversed, so the first member is drawn at the top.
        mLayoutManager = new LinearLayoutManager(CollectionListActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Created before any request can finish, so callMemberList can clear it and add to it
        // safely.
        memberArrayList = new ArrayList<>();

    }


    /**
     * Sends a GET and expects a JSON object whose "district" array holds entries with a "cp_name"
     * field; each entry becomes a DistrictBean. The dialog opens only if that array has at least
     * one entry. A parse or network error is only logged, so in that case no dialog appears.
     */
    private void callLocationTypeList(String URLLocationList) {
        // Clearing here as well as in the click handler keeps names from piling up when the field
        // is tapped again.
        locationTypeArray.clear();
        StringRequest postRequest = new StringRequest(Request.Method.GET, URLLocationList,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("stringResponse", response);
                            // If the "district" key is missing, getJSONArray throws, and the catch
                            // below logs the exception.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("district");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String name = jsonObject.getString("cp_name");

                                    districtBean = new DistrictBean();
                                    districtBean.setName(name);
                                    Log.d("name", name);
                                    locationTypeArray.add(districtBean);
                                }
                                // The dialog is opened only after the loop, so its adapter sees
                                // the full list of names.
                                showLocationTypeSpinner();

                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error==>", error.toString());
            }
        });
        // Allows each attempt 50000 ms before it times out, with Volley's default retry count and
        // backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);

    }
    /**
     * Builds a new untitled dialog with a searchable list over locationTypeArray each time it is
     * called. Picking a row fills the location field, starts the member request and closes the
     * dialog.
     */
    private void showLocationTypeSpinner() {

        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_box_spinner);

        // The division is done in integers before the multiplication. On a screen 1080 pixels
        // wide, 1080/100 is 10, and 10*90 gives a width of 900 pixels, not 972.
        dialog.getWindow().setLayout(metrics.widthPixels/100*90, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setGravity(Gravity.CENTER);

        ListView listView =  dialog.findViewById(R.id.dialog_box_vehicle_type_listView);

        TextView textViewTitle =  dialog.findViewById(R.id.dialog_box_vehicle_type_textView_title);

        SearchView searchView = dialog.findViewById(R.id.dialog_box_vehicle_type_searchView);

        searchView.setIconifiedByDefault(false);

        searchView.setQueryHint("Search here...");

        textViewTitle.setText("Collection ");

        final LocationAdapter locationAdapter = new LocationAdapter(this, locationTypeArray);

        listView.setAdapter(locationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The index into locationTypeArray comes from the adapter's getItemId for the
                // clicked row, not from the clicked position itself.
                int selectedPosition = (int) locationAdapter.getItemId(position);

                spinnerLocation.setText(locationTypeArray.get(selectedPosition).getName());
                Toast.makeText(CollectionListActivity.this, "hi",Toast.LENGTH_SHORT).show();
                // Uri.encode percent-encodes the name, so "Main Road" is sent as "Main%20Road". If
                // no member id is stored in preferences, id is sent empty.
                urlnew= "http://api.example/JMT/json_code_collection_member.php?id=" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("memberid", "")
                        + "&name=" + Uri.encode(locationTypeArray.get(selectedPosition).getName());
                callMemberList(urlnew);
                dialog.dismiss();
            }

        });

        dialog.show();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Returning false leaves the submit action to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering is skipped while the list has no names.
                if(!locationTypeArray.isEmpty()) {
                    locationAdapter.getFilter().filter(s);
                }
                return true;
            }
        });

    }
    /**
     * Sends a GET and expects a "CollectionMember" array; each entry's memberName, memberid,
     * deposit and district_id fields become a MemberList. An empty array shows the no-data text
     * and leaves the current rows and adapter untouched. A non-empty array replaces the rows.
     * Parse and network errors are only logged.
     */
    private void callMemberList(String membersList) {

        StringRequest postRequest = new StringRequest(Request.Method.GET, membersList,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Success: " , response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("CollectionMember");

                            // A missing "CollectionMember" key throws before this check and ends
                            // in the catch, so the no-data text is not shown in that case.
                            if (jsonArray.length()==0){
                                noDataFound.setVisibility(View.VISIBLE);
                            }else{

                                memberArrayList.clear();
                                for(int i =0 ; i < jsonArray.length();i++){

                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    MemberList beanTemp = new MemberList();
                                    beanTemp.setMemberName(jsonObject1.getString("memberName"));
                                    beanTemp.setMemberid(jsonObject1.getString("memberid"));
                                    beanTemp.setDeposit(jsonObject1.getString("deposit"));
                                    beanTemp.setDistrict(jsonObject1.getString("district_id"));

                                    // memberArrayList was cleared above, so only this
                                    // response's rows are shown.
                                    memberArrayList.add(beanTemp);

                                }

                                // A fresh adapter is built for each response, but it holds the
                                // same memberArrayList.
                                CollectionMemberAdapter membersAdapter = new CollectionMemberAdapter(CollectionListActivity.this, memberArrayList,CollectionListActivity.this);
                                mRecyclerView.setAdapter(membersAdapter);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error==>", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();
                // Adds active=0 as the parameter map for this request.
                params.put("active", "0");

                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers once the activity is gone. The queue was created for this
        // activity in onCreate.
        mRequestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, turned on in onCreate, closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins the ticked member ids with ", " and shows the result in a long toast. For example, ids
     * "12" and "7" give "12, 7". If nothing is ticked, nothing happens. The text is also put in a
     * Bundle under the key "StudentID".
     */
    public void next(View view) {
        if(myCheckBox!=null && !myCheckBox.isEmpty()){
            Bundle bundle = new Bundle();
            StringBuilder builder=new StringBuilder();
            for(String value : myCheckBox){
                builder.append(value).append(", ");
            }
            // Removes the ", " that was appended after the last id.
            String text = builder.substring(0, builder.length() - 2);
            bundle.putString("StudentID", text);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Shows each member's name and deposit, with a checkbox labelled with the member id. The tick
     * state is kept in the activity's myCheckBox, not in the rows or the beans. itemsFiltered and
     * mOrgBeanList both refer to the list passed in, so both see the activity's later changes to
     * memberArrayList.
     */
    class CollectionMemberAdapter extends RecyclerView.Adapter<CollectionMemberAdapter.MyViewHolder> {
        private Context mContext;
        private List<MemberList> itemsFiltered;
        private List<MemberList> mOrgBeanList;
        private CollectionListActivity mActivity;
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private static final String TAG = "CHECKING";
        String check;
        int tst=0;

        public CollectionMemberAdapter(Context mContext, List<MemberList> mOrgBeanList, CollectionListActivity mActivity) {
            this.mContext = mContext;
            this.mOrgBeanList = mOrgBeanList;
            this.itemsFiltered = mOrgBeanList;
            this.mActivity = mActivity;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
           TextView theName,theDepositName;
            EditText theenteredAmountName;
            CheckBox checkBox;

            private MyViewHolder(View v) {
                super(v);
                theName = v.findViewById(R.id.name);
                theDepositName = v.findViewById(R.id.deposit);
                checkBox = v.findViewById(R.id.checkBox);
                theenteredAmountName = v.findViewById(R.id.enteredAmount);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.collectionmember, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The index is read from the holder at bind time rather than from the position
            // argument.
            final MemberList itemsFiltered = this.itemsFiltered.get(holder.getAdapterPosition());
            holder.theName.setText("Name :"+itemsFiltered.getMemberName());
            holder.theDepositName.setText("Deposit :"+itemsFiltered.getDeposit());
            // The checkbox label is the member id, and the myCheckBox lookup below compares
            // against it.
            holder.checkBox.setText(itemsFiltered.getMemberid());
            final String tvShow = itemsFiltered.getMemberid();
            // Rows are recycled, so the ticked state is restored from myCheckBox, with the previous
            // row's listener detached first.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (myCheckBox.contains(holder.checkBox.getText().toString())) {
                holder.checkBox.setChecked(true);
                Log.d("Checkbox", holder.checkBox.getText().toString());
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton triggerView, boolean isChecked) {
                    Log.d("CHECKING", "onCheckedChanged: " + holder.checkBox.getText() +" "+(isChecked?"selected":"deselected"));

                    // Detaching the listener stops setChecked(false) below from calling back into
                    // it. It is attached again at the end.
                    holder.checkBox.setOnCheckedChangeListener(null);

                    // In the checked branch, an id that is already in myCheckBox is removed
                    // instead of added, so repeated checks of the same id toggle its membership.
                    if (isChecked) {
                        check=tvShow;
                        if (!myCheckBox.contains(check)) {
                            Toast.makeText(mContext, "check", Toast.LENGTH_SHORT).show();
                            myCheckBox.add(check);

                        }else{
                            Toast.makeText(mContext, "uncheck", Toast.LENGTH_SHORT).show();
                            myCheckBox.remove(check);
                        } }
                    else {
                        Toast.makeText(mContext, "uncheckElse", Toast.LENGTH_SHORT).show();
                        // The unchecked state is reapplied while no listener is attached, and then
                        // the id is removed from myCheckBox.
                        holder.checkBox.setChecked(false);
                        myCheckBox.remove(tvShow);
                    }
                    // "this" is the anonymous listener itself, so the same instance is attached
                    // again for the next change.
                    holder.checkBox.setOnCheckedChangeListener(this);

                }
            });

            holder.theenteredAmountName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, not an exception.
            return itemsFiltered == null ? 0 : itemsFiltered.size();
        }

        // The last row of a list with at least ten entries is the loading row
        @Override
        public int getItemViewType(int position) {
            return mOrgBeanList.size() >= 10 ?
                    position == mOrgBeanList.size() - 1 ?
                            VIEW_TYPE_LOADING :
                            VIEW_TYPE_ITEM
                    : VIEW_TYPE_ITEM;
        }
    }
}
