/*
 * Gives each Robolectric test a fresh Backend and points the JVM's HTTP and HTTPS proxy settings
 * at the port it returns, so the app's requests to its fixed hosts are answered locally. Volley
 * delivers its callbacks on the main looper, so every wait goes through waitUntil, which idles
 * that looper before each check. login walks MainActivity and the OTP dialog to the Dashboard;
 * open, click and next then move from screen to screen through the intents each activity starts.
 * rows lays a RecyclerView out at a fixed size so its rows exist as child views, and recycle
 * rebinds a row to another position.
 */
package co.teldelor.automithra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Starts the backend stand-in for each test and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced for every test by startBackend and stopped by stopBackend, so no state carries over
     * between tests.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend(Path.of("stubs"));
        // The number returned by start is used as the proxy port for both schemes.
        String port = String.valueOf(backend.start(0));
        for (String scheme : new String[]{"http", "https"}) {
            // The JVM's URL connections go through this proxy, so requests to the app's remote
            // hosts reach the local Backend instead.
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        // Points the JVM's trust store at the store file in the stubs directory, so HTTPS calls
        // answered through the Backend pass certificate checks.
        System.setProperty("javax.net.ssl.trustStore", "stubs/backend.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper before each check so queued
     * callbacks have run; fails with "timed out" if the condition stays false.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the most recent toast counts, so a matching toast that a later one replaced does
        // not end the wait.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through MainActivity with the OTP from the stand-in's outbox; answers the dashboard. */
    protected Dashboard login(String username, String password) {
        // Clears the LoginAppUser flag; commit writes at once, so the value is in place before
        // MainActivity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("LoginAppUser", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main.findViewById(R.id.username), username);
        type(main.findViewById(R.id.password), password);
        main.findViewById(R.id.loginButton).performClick();
        AlertDialog dialog = otpDialog();
        // The OTP is found in the Backend's outbox under the mobile number that the users table
        // holds for this username.
        String otp = backend.outbox.get(user(username).get("mobileno"));
        int[] boxes = {R.id.otp_edit_box1, R.id.otp_edit_box2, R.id.otp_edit_box3, R.id.otp_edit_box4};
        // Types one character per box, so the OTP must have at least four characters or substring
        // throws.
        for (int i = 0; i < 4; i++) type(dialog.findViewById(boxes[i]), otp.substring(i, i + 1));
        dialog.findViewById(R.id.verify_otp_btn).performClick();
        return next(main, Dashboard.class);
    }

    /** The OTP dialog, once the validation call has answered. */
    protected static AlertDialog otpDialog() {
        // Also requires the first OTP box, so a different dialog shown earlier is not taken for
        // the OTP dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.otp_edit_box1) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected Map<String, String> user(String username) {
        // The first users row with this username; if there is none, Optional.get throws
        // NoSuchElementException.
        return backend.table("users").stream().filter(r -> r.get("username").equals(username)).findFirst().get();
    }

    /** Starts the activity that the given one started, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent the activity started; the assert fails if it targets a different
        // class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with that same intent, so extras the caller set reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the shown view whose text is the given one, such as a dashboard button. */
    protected static void click(View root, String text) {
        List<TextView> found = new ArrayList<>();
        find(root, text, found);
        // Exactly one shown view must carry the text, so a label repeated on screen fails the test
        // instead of clicking an arbitrary match.
        assertEquals("views shown with text " + text, 1, found.size());
        assertTrue(found.get(0).performClick());
    }

    private static void find(View view, String text, List<TextView> found) {
        // isShown is false for a view inside a hidden parent, so hidden buttons are skipped.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            // Walks the whole view tree depth first and collects every match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    protected static Activity open(Dashboard dashboard, String button, Class<? extends Activity> type) {
        // Clicks on the dashboard's decor view so any shown view in its window can match.
        click(dashboard.getWindow().getDecorView(), button);
        return next(dashboard, type);
    }

    protected static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** The rows that a RecyclerView shows once its adapter holds the given count. */
    protected static List<View> rows(RecyclerView list, int count) {
        // Waits until the adapter reports exactly count items, since replies arrive
        // asynchronously.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // A RecyclerView creates row views only during layout; 1080 by 4000 pixels must fit all
        // rows, or the count check below fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        // Fails if fewer rows were laid out than the adapter holds.
        assertEquals(count, rows.size());
        return rows;
    }

    /** Binds a shown row to another position, as the list does when scrolling recycles the row. */
    @SuppressWarnings("unchecked")
    protected static View recycle(RecyclerView list, View row, int position) {
        // Binds the row's view holder to the item at position, leaving the same view object on
        // screen.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), position);
        return row;
    }

    protected static String text(View row, int id) {
        // Reads the text of the TextView with the given id inside the row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
