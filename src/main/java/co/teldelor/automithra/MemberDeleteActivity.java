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
TextView areaid,subareaid,amc_code_id;
DistrictBean plantBean;
private LinearLayout deleteLayout;
    private RequestQueue mRequestQueue;
private RecyclerView mRecyclerView;
    private List<CollectionListBean> studentList;
private Button btnSelection;
ProgressDialog mProgressDialog;
private Toolbar toolbar;
TextView noDataFound;
    List<DistrictBean> areaTypeArray = new ArrayList<DistrictBean>();
    List<DistrictBean> subAreaTypeArray = new ArrayList<DistrictBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_delete);
        spinnerArea = (EditText)findViewById(R.id.selectArea);
        spinnerSubArea = (EditText)findViewById(R.id.selectSubArea);
        areaid = (TextView)findViewById(R.id.areaid);
        subareaid = (TextView)findViewById(R.id.subareaid);
        amc_code_id = (TextView)findViewById(R.id.amc_code_id);
        deleteLayout = (LinearLayout)findViewById(R.id.deleteLayout);
        mRequestQueue = Volley.newRequestQueue(this);
        toolbar = (Toolbar)findViewById(R.id.activity_meal_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Member Deletion");
        mProgressDialog = new ProgressDialog(MemberDeleteActivity.this);
        noDataFound = (TextView)findViewById(R.id.noDataFound);
        mRecyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        btnSelection = (Button)findViewById(R.id.btnShow);
        studentList = new ArrayList<CollectionListBean>();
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
        areaTypeArray.clear();
        spinnerSubArea.getText().clear();
        StringRequest postRequest = new StringRequest(Request.Method.GET, areaURL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("stringResponse",response);
                            JSONObject jsonObject =new JSONObject(response);
                            JSONArray arrayStudent = jsonObject.getJSONArray("areaName");
                            if (arrayStudent != null && arrayStudent.length() > 0) {
                                for(int i=0;i<arrayStudent.length();i++){
                                    JSONObject jsonStudentOb = arrayStudent.getJSONObject(i);
                                    String name = jsonStudentOb.getString("area");
                                    String id = jsonStudentOb.getString("area_code");
                                    String amc_code = jsonStudentOb.getString("amc_code");
                                    plantBean =  new DistrictBean();
                                    plantBean.setName(name);
                                    plantBean.setId(id);
                                    plantBean.setCode(amc_code);
                                    Log.d("name",name);
                                    areaTypeArray.add(plantBean);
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
                VolleyLog.d("Error==>", error.toString());
            }
        });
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
        dialog.getWindow().setLayout((displayMetrics.widthPixels/100)*90, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ListView listView = (ListView) dialog.findViewById(R.id.dialog_box_vehicle_type_listView);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_box_vehicle_type_textView_title);
        final SearchView searchView = (SearchView) dialog.findViewById(R.id.dialog_box_vehicle_type_searchView);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search here...");
        textView.setText("Area Of AMC");
        final LocationAdapter driverAdapter = new LocationAdapter(MemberDeleteActivity.this, areaTypeArray);
        listView.setAdapter(driverAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                int index = (int) driverAdapter.getItemId(position);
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
                if (!areaTypeArray.isEmpty()) {
                    driverAdapter.getFilter().filter(query);
                }
                return true;
            }
        });
    }
    //=============== Sub Area Api Call ===================//
    private void callSubAreaTypeList(String subareaURL) {
        subAreaTypeArray.clear();
        StringRequest postRequest = new StringRequest(Request.Method.GET, subareaURL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("stringResponse",response);
                            JSONObject jsonObject =new JSONObject(response);
                            JSONArray arrayStudent = jsonObject.getJSONArray("subAreaName");
                            if (arrayStudent != null && arrayStudent.length() > 0) {
                                for(int i=0;i<arrayStudent.length();i++){
                                    JSONObject jsonStudentOb = arrayStudent.getJSONObject(i);
                                    String name = jsonStudentOb.getString("subarea");
                                    String id = jsonStudentOb.getString("subarea_code");
                                    plantBean =  new DistrictBean();
                                    plantBean.setName(name);
                                    plantBean.setId(id);
                                    Log.d("name",name);
                                    subAreaTypeArray.add(plantBean);
                                }
                                showSubAreaTypeSpinner();
                            } else {
                                subAreaTypeArray.clear();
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
        ListView listView = (ListView) dialog.findViewById(R.id.dialog_box_vehicle_type_listView);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_box_vehicle_type_textView_title);
        final SearchView searchView = (SearchView) dialog.findViewById(R.id.dialog_box_vehicle_type_searchView);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search here...");
        textView.setText("Sub Area ");
        final LocationAdapter driverAdapter = new LocationAdapter(MemberDeleteActivity.this, subAreaTypeArray);
        listView.setAdapter(driverAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                int index = (int) driverAdapter.getItemId(position);
                spinnerSubArea.setText(subAreaTypeArray.get(index).getName());
                subareaid.setText(subAreaTypeArray.get(index).getId());
                studentList.clear();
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
                    driverAdapter.getFilter().filter(query);
                }
                return true;
            }
        });
    }
    //================= Call Member List ==================//
    private void callMemberList(String memberdeletejsonURL) {
        StringRequest postRequest = new StringRequest(Request.Method.GET, memberdeletejsonURL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Success: ", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray arrayStudent = jsonObject.getJSONArray("memberList");
                            if(arrayStudent == null || arrayStudent.length() == 0){
                                mRecyclerView.setVisibility(View.GONE);
                                deleteLayout.setVisibility(View.VISIBLE);
                                noDataFound.setVisibility(View.VISIBLE);
                                btnSelection.setVisibility(View.GONE);
                            } else{
                                mRecyclerView.setVisibility(View.VISIBLE);
                                deleteLayout.setVisibility(View.VISIBLE);
                                noDataFound.setVisibility(View.GONE);
                                btnSelection.setVisibility(View.VISIBLE);
                                for (int i = 0; i < arrayStudent.length(); i++) {
                                    JSONObject jsonStudentObk = arrayStudent.getJSONObject(i);
                                    CollectionListBean FO = new CollectionListBean();
                                    FO.setAmount(jsonStudentObk.getString("id"));
                                    FO.setName(jsonStudentObk.getString("memberName"));
                                    FO.setMemberId(jsonStudentObk.getString("memberid"));
                                    FO.setDistrinctId(jsonStudentObk.getString("location"));
                                    studentList.add(FO);
                                }
                                final MemberDeleteAdapter searchAdapterAsset = new MemberDeleteAdapter(studentList);
                                mRecyclerView.setAdapter(searchAdapterAsset);
                                btnSelection.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<CollectionListBean> stList = ((MemberDeleteAdapter) searchAdapterAsset).getStudentist();
                                        JSONArray jsonArray = new JSONArray();
                                        String responseText = "";
                                        for(int i=0;i<stList.size();i++){
                                            CollectionListBean singleStudent = stList.get(i);
                                            if(singleStudent.isSelected()==true){
                                                responseText += "\n" +singleStudent.getName().toString()+"Entered Amount "+singleStudent.getAmount().toString();
                                                JSONObject jsonObject1 = new JSONObject();
                                                try{
                                                    jsonObject1.put("id",singleStudent.getAmount());
                                                    jsonArray.put(jsonObject1);
                                                }catch (JSONException e){
                                                    e.printStackTrace();
                                                }
                                            }
                                            Log.d("jsom",jsonArray.toString());
                                        }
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
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }
    public void callIsDelete(JSONArray jsonArray) {
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        String mRegistrationRequestURL = "https://server.example/JMT/json_member_delete.php";
        JsonArrayRequest mRegistrationRequest = new JsonArrayRequest(Request.Method.POST, mRegistrationRequestURL, jsonArray,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        mProgressDialog.dismiss();
                        Log.d(" sucess: ", response.toString());
                        Toast.makeText(MemberDeleteActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                        studentList.clear();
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
        mRequestQueue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
