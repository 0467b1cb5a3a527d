package co.teldelor.automithra;

import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Registers a member under the AMC given in the extra "amc_id"; the member waits for approval.
 * The user who adds the member is sent as the staff id.
 */
public class MemberRegistration extends AMCRegistration {

    public MemberRegistration() {
        layout = R.layout.activity_member_registration;
        title = "Member Registration";
        url = "http://server.example/JMT/json_code_member_registration.php";
        fieldIds = new int[]{R.id.name, R.id.mobileno, R.id.area, R.id.subarea, R.id.collectionpoint, R.id.amount, R.id.deposit};
        paramNames = new String[]{"name", "mobileno", "area", "subarea", "collectionpoint", "amount", "deposit"};
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("amc_id", getIntent().getStringExtra("amc_id"));
        params.put("staffid", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("memberid", ""));
    }
}
