/*
 * Shows a dashboard for the stored user role, with counters filled from a backend and buttons that
 * open the app's other screens. onCreate reads the "role" preference, shows one role layout, and
 * for roles a, amc and mc starts callCount. callCount posts the role type and the stored id
 * through the Volley queue created in onCreate, then writes the returned counts into the TextView
 * fields. onResume, onPause, onStop and onDestroy repeat the role-to-type mapping to request
 * counts again, and onDestroy stops the queue last. Logout from the options menu clears the login
 * flag and returns to MainActivity.
 */
package co.teldelor.automithra;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {

    SharedPreferences prefs;

    /**
     * agentStaffRegLayout is only looked up; onCreate toggles the other four so that exactly one
     * is visible for roles a, amc, mc and agent.
     */
    LinearLayout agentStaffRegLayout, adminLayout, agentLayout,staffLayout,agentLayoutNew;
    /**
     * memberCount, memberCount1 and memberCount2 all receive the same "memberCount" value from
     * each reply.
     */
    TextView agentCount,amcCount,mcCount,memberCount,memberCount1,memberCount2,mcCountAmc;

    private RequestQueue mRequestQueue;
    /**
     * role is the stored role code and drives every branch below. id is read at request time by
     * getParams; role amc takes it from the "id" preference and the other three roles from
     * "memberid". It stays null when the role matches none of the four branches in onCreate.
     */
    String role,id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An absent "role" yields "", which matches no branch, so no layout is toggled and no
        // request is sent from onCreate.
        role = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("role", "");
        agentStaffRegLayout = findViewById(R.id.grid_item_dashboard_main_layout);
        adminLayout = findViewById(R.id.adminLayout);
        agentLayout = findViewById(R.id.agentLayout);
        staffLayout = findViewById(R.id.staffLayout);
        agentLayoutNew = findViewById(R.id.agentLayoutNew);

        amcCount = findViewById(R.id.amcCount);
        mcCount = findViewById(R.id.mcCount);
        agentCount = findViewById(R.id.agentCount);
        memberCount = findViewById(R.id.memberCount);
        memberCount1 = findViewById(R.id.memberCount1);
        memberCount2 = findViewById(R.id.memberCount2);
        mcCountAmc = findViewById(R.id.mcCountAmc);

        Toolbar toolbar = findViewById(R.id.activity_modules_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The queue must exist before callCount runs below, since callCount adds to it.
        mRequestQueue = Volley.newRequestQueue(this);

        // The agent branch shows its layout but sends no request here; onResume, which follows
        // onCreate, sends one with type "agent".
        if (role.equals("a")){
            adminLayout.setVisibility(View.VISIBLE);
            agentLayout.setVisibility(View.GONE);
            agentLayoutNew.setVisibility(View.GONE);
            staffLayout.setVisibility(View.GONE);
            // id is assigned after this call; it is read only in getParams, which Volley calls
            // when it builds the request body, not here when the request is queued.
            callCount("admin");
            id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("memberid", "");

        }else if (role.equals("amc")){
            adminLayout.setVisibility(View.GONE);
            agentLayoutNew.setVisibility(View.GONE);
            agentLayout.setVisibility(View.VISIBLE);
            staffLayout.setVisibility(View.GONE);
            callCount("amc");
            id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("id", "");
        }else if (role.equals("mc")){
            adminLayout.setVisibility(View.GONE);
            agentLayout.setVisibility(View.GONE);
            agentLayoutNew.setVisibility(View.GONE);
            staffLayout.setVisibility(View.VISIBLE);
            callCount("mc");
            id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("memberid", "");
        }else if (role.equals("agent")){
            adminLayout.setVisibility(View.GONE);
            agentLayout.setVisibility(View.GONE);
            agentLayoutNew.setVisibility(View.VISIBLE);
            staffLayout.setVisibility(View.GONE);
            id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("memberid", "");
        }
    }

    /**
     * Posts type and id to the count endpoint and fills the counter views from the reply. The
     * reply must be a JSON object with a "Counts" array whose elements hold agentCount, amcCount,
     * mcCount, memberCount and mcCountAmc.
     */
    private void callCount(final String type) {

        String url = "http://backend.example/JMT/json_agent_staff_count.php";

        Log.d("url" , url);

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Success: " , response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws if "Counts" is missing or not an array, so no view is
                    // updated.
                    JSONArray array = jsonObject.getJSONArray("Counts");

                    if (array.length() != 0) {
                        // Every element writes the same seven views, so the last element wins:
                        // with two elements, the second one's counts stay on screen. An empty
                        // array leaves the views showing their previous text.
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.getJSONObject(i);

                            // A missing key throws JSONException at that point, so the views set
                            // before it show new values and the rest keep old ones.
                            agentCount.setText(object.getString("agentCount"));
                            amcCount.setText(object.getString("amcCount"));
                            mcCount.setText(object.getString("mcCount"));
                            memberCount.setText(object.getString("memberCount"));
                            memberCount1.setText(object.getString("memberCount"));
                            memberCount2.setText(object.getString("memberCount"));
                            mcCountAmc.setText(object.getString("mcCountAmc"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the counters keep whatever they showed before.
                VolleyLog.d("Error==>", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // type is the value passed to callCount; id is put into the map as it is, null
                // included.
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("id", id);
                return params;
            }
        };

        // 50000 ms timeout with one retry, using Volley's default backoff multiplier for the
        // retry's timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonObjReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash_board_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id is the menu item id and shadows the id field sent in requests.
        int id = item.getItemId();

        if (id == R.id.action_logout) {

            // Only the logout item is handled here; any other item goes to the superclass.
            buildDialog(R.style.DialogTheme, "Are you sure you want to logout");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * animationSource is a style resource set as the dialog window's animations. It is set after
     * create(), which provides the window, and before show().
     */
    private void buildDialog(int animationSource, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<font color='#096389'>Logout</font>"));
        builder.setMessage(message);
        builder.setPositiveButton(Html.fromHtml("<font color='#619115'>Yes</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        prefs = PreferenceManager.getDefaultSharedPreferences(Dashboard.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        // commit() writes synchronously, so the cleared flag is saved before
                        // MainActivity is started.
                        editor.putBoolean("LoginAppUser", false);
                        editor.commit();

                        Intent intent = new Intent(Dashboard.this,MainActivity.class);
                        // CLEAR_TOP removes activities above an existing MainActivity in the task,
                        // and NEW_TASK allows starting it in a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                });
        builder.setNegativeButton(Html.fromHtml("<font color='#af4658'>No</font>"),
                new DialogInterface.OnClickListener() {
                    // Choosing No only closes the dialog, because dialog buttons dismiss it after
                    // their listener runs.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = animationSource;
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // Back opens the home screen instead of a previous screen. It then finishes this activity
        // and ends the process with System.exit(0).
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same mapping appears in onStop and onResume: "a" is sent as "admin" and the other
        // codes go unchanged, including "agent" and "staff", which onCreate never requests.
        if (role.equals("a")){
            callCount("admin");
        }else if (role.equals("amc")){
            callCount("amc");
        }else if (role.equals("mc")){
            callCount("mc");
        }else if (role.equals("agent")){
            callCount("agent");
        }else if (role.equals("staff")){
            callCount("staff");
        }


    }

    @Override
    protected void onStop() {
        super.onStop();

        if (role.equals("a")){
            callCount("admin");
        }else if (role.equals("amc")){
            callCount("amc");
        }else if (role.equals("mc")){
            callCount("mc");
        }else if (role.equals("agent")){
            callCount("agent");
        }else if (role.equals("staff")){
            callCount("staff");
        }
    }

    /**
     * onResume also runs right after onCreate, so roles a, amc and mc send two count requests when
     * the screen first opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (role.equals("a")){
            callCount("admin");
        }else if (role.equals("amc")){
            callCount("amc");
        }else if (role.equals("mc")){
            callCount("mc");
        }else if (role.equals("agent")){
            callCount("agent");
        }else if (role.equals("staff")){
            callCount("staff");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the other lifecycle methods, roles amc and mc send no request here.
        if (role.equals("a")){
            callCount("admin");
        }else if (role.equals("agent")){
            callCount("agent");
        }else if (role.equals("staff")){
            callCount("staff");
        }
        // Stops the queue's dispatchers; the queue is created only in onCreate.
        mRequestQueue.stop();
    }

    /**
     * Public methods taking one View have the signature Android requires for android:onClick
     * handlers declared in a layout; each opens another screen.
     */
    public void Agent(View view) {
        startActivity(new Intent(Dashboard.this,AgentRegistration.class));
    }

    public void member(View view) {

        // For amc, member registration gets the user's own "id" as amc_id; for mc it gets the
        // stored "amc_id". Other roles do nothing.
        if (role.equals("amc")){
            Intent intent = new Intent(Dashboard.this,MemberRegistration.class);
            intent.putExtra("amc_id", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("id", ""));
            startActivity(intent);
        }else if (role.equals("mc")){
            Intent intent = new Intent(Dashboard.this,MemberRegistration.class);
            intent.putExtra("amc_id", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("amc_id", ""));
            startActivity(intent);
        }

    }

    public void memberApproval(View view) {
        startActivity(new Intent(Dashboard.this,MemberApproval.class));
    }

    /**
     * The counter screens all open AgentCountActivity and differ only in the "type" extra:
     * "agent", "amc", "mc", "member" or "mcCount".
     */
    public void agentCount(View view) {
        Intent intent = new Intent(Dashboard.this,AgentCountActivity.class);
        intent.putExtra("type","agent");
        startActivity(intent);
    }

    public void collectionpoint(View view) {
        startActivity(new Intent(Dashboard.this,CollectionPointActivity.class));
    }

    public void collectionList(View view) {
        startActivity(new Intent(Dashboard.this,CollectionListNewActivity.class));
    }

    public void AMCRegistration(View view) {
        startActivity(new Intent(Dashboard.this,AMCRegistration.class));
    }

    public void MCRegistration(View view) {
        startActivity(new Intent(Dashboard.this,MCRegistrationActivity.class));
    }

    public void amcCount(View view) {
        Intent intent = new Intent(Dashboard.this,AgentCountActivity.class);
        intent.putExtra("type","amc");
        startActivity(intent);
    }

    public void mcCount(View view) {
        Intent intent = new Intent(Dashboard.this,AgentCountActivity.class);
        intent.putExtra("type","mc");
        startActivity(intent);
    }

    /**
     * Both amc and mc send type "member"; other roles do nothing on this click.
     */
    public void memberCount(View view) {

        if (role.equals("amc")){
            Intent intent = new Intent(Dashboard.this,AgentCountActivity.class);
            intent.putExtra("type","member");
            startActivity(intent);
        }else if (role.equals("mc")){
            Intent intent = new Intent(Dashboard.this,AgentCountActivity.class);
            intent.putExtra("type","member");
            startActivity(intent);
        }
    }

    public void permission(View view) {
        startActivity(new Intent(Dashboard.this,PermissionActivity.class));
    }

    public void MemberDelete(View view) {
        startActivity(new Intent(Dashboard.this,MemberDeleteActivity.class));
    }

    /**
     * Only role amc opens this list. Its type is "mcCount", which differs from the reply key
     * "mcCountAmc".
     */
    public void mcCountAmc(View view) {
        if (role.equals("amc")){
            Intent intent = new Intent(Dashboard.this,AgentCountActivity.class);
            intent.putExtra("type","mcCount");
            startActivity(intent);
        }
    }
}
