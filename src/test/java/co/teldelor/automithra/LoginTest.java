package co.teldelor.automithra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    @Test
    public void logsInWithPasswordAndOtp() {
        Dashboard dashboard = login("amc1", "amc123");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getBoolean("LoginAppUser", false));
        assertEquals("amc", prefs.getString("role", ""));
        assertEquals("A/AM/PGT/001", prefs.getString("memberid", ""));
        assertEquals("PGT", prefs.getString("district_id", ""));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.agentLayout).getVisibility());
        assertFalse(backend.plainPaths.contains("json_code_login_app.php"));
        assertFalse(backend.plainPaths.contains("json_code_user_validation.php"));
    }

    @Test
    public void refusesEmptyFieldsWrongPasswordAndInactiveUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText username = main.findViewById(R.id.username);
        EditText password = main.findViewById(R.id.password);
        main.findViewById(R.id.loginButton).performClick();
        assertEquals("You need to enter an Username", username.getError().toString());
        type(username, "amc1");
        main.findViewById(R.id.loginButton).performClick();
        assertNull(username.getError());
        assertEquals("You need to enter password", password.getError().toString());

        type(password, "wrong");
        main.findViewById(R.id.loginButton).performClick();
        waitForToast("Enter Correct Username and password");
        type(username, "amc2");
        type(password, "amc234");
        main.findViewById(R.id.loginButton).performClick();
        waitForToast("Enter Correct Username and password");
        assertTrue(backend.outbox.isEmpty());
    }

    @Test
    public void refusesWrongOtp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main.findViewById(R.id.username), "mc1");
        type(main.findViewById(R.id.password), "mc123");
        main.findViewById(R.id.loginButton).performClick();
        AlertDialog dialog = otpDialog();
        String otp = backend.outbox.get("9400000003");
        String wrong = otp.equals("0000") ? "1111" : "0000";
        int[] boxes = {R.id.otp_edit_box1, R.id.otp_edit_box2, R.id.otp_edit_box3, R.id.otp_edit_box4};
        for (int i = 0; i < 4; i++) type(dialog.findViewById(boxes[i]), wrong.substring(i, i + 1));
        dialog.findViewById(R.id.verify_otp_btn).performClick();
        waitForToast("OTP Not Matched Please try again");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("LoginAppUser", false));
    }

    @Test
    public void errorPageForLoginDismissesTheProgress() {
        for (HttpServer server : new HttpServer[]{backend.http, backend.https}) {
            server.removeContext("/");
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write("<b>Warning</b>: mysqli_connect(): Too many connections".getBytes());
                exchange.close();
            });
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main.findViewById(R.id.username), "mc1");
        type(main.findViewById(R.id.password), "mc123");
        main.findViewById(R.id.loginButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reopensStraightToDashboardWhenLoggedIn() {
        login("admin", "admin123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(main.findViewById(R.id.loginButton));
        assertTrue(main.isFinishing());
        Dashboard dashboard = next(main, Dashboard.class);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.adminLayout).getVisibility());
    }

    @Test
    public void dashboardShowsTheRoleSectionAndItsCounts() {
        Dashboard admin = login("admin", "admin123");
        waitUntil(() -> ((TextView) admin.findViewById(R.id.amcCount)).getText().toString().equals("3"));
        assertEquals("1", ((TextView) admin.findViewById(R.id.agentCount)).getText().toString());
        assertEquals("1", ((TextView) admin.findViewById(R.id.mcCount)).getText().toString());
        assertEquals("4", ((TextView) admin.findViewById(R.id.memberCount)).getText().toString());
        assertEquals(View.GONE, admin.findViewById(R.id.agentLayout).getVisibility());

        Dashboard amc = login("amc1", "amc123");
        waitUntil(() -> ((TextView) amc.findViewById(R.id.memberCount1)).getText().toString().equals("4"));
        assertEquals("1", ((TextView) amc.findViewById(R.id.mcCountAmc)).getText().toString());
        assertEquals(View.GONE, amc.findViewById(R.id.adminLayout).getVisibility());

        Dashboard mc = login("mc1", "mc123");
        waitUntil(() -> ((TextView) mc.findViewById(R.id.memberCount2)).getText().toString().equals("3"));
        assertEquals(View.VISIBLE, mc.findViewById(R.id.staffLayout).getVisibility());

        Dashboard agent = login("agent1", "agent123");
        assertEquals(View.VISIBLE, agent.findViewById(R.id.agentLayoutNew).getVisibility());
        assertEquals(View.GONE, agent.findViewById(R.id.staffLayout).getVisibility());
    }

    @Test
    public void logsOutFromTheMenu() {
        Dashboard dashboard = login("mc1", "mc123");
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.action_logout));
        AppCompatDialog dialog = (AppCompatDialog) ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !PreferenceManager.getDefaultSharedPreferences(dashboard).getBoolean("LoginAppUser", true));
        MainActivity main = next(dashboard, MainActivity.class);
        assertTrue(main.findViewById(R.id.loginButton).isShown());
    }
}
