package co.teldelor.automithra;

import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Registers an MC under the AMC who is logged in: the AMC form, sent with the AMC's id.
 */
public class MCRegistrationActivity extends AMCRegistration {

    public MCRegistrationActivity() {
        title = "MC Registration";
        url = "http://server.example/JMT/json_code_mc_registration.php";
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("amc_id", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("id", ""));
    }
}
