package co.teldelor.automithra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends AppTestBase {

    /** Fills the form in order, submits it and answers the record the stand-in added. */
    private Map<String, String> register(Activity form, String table, int[] fields, String... values) {
        int before = backend.table(table).size();
        for (int i = 0; i < fields.length; i++) type(form.findViewById(fields[i]), values[i]);
        form.findViewById(R.id.submit).performClick();
        waitForToast("Registered Successfully");
        assertTrue(form.isFinishing());
        List<Map<String, String>> rows = backend.table(table);
        assertEquals(before + 1, rows.size());
        return rows.get(before);
    }

    @Test
    public void registersAnAmcAndRefusesAnEmptyField() {
        Activity form = open(login("admin", "admin123"), "AMC Registration", AMCRegistration.class);
        type(form.findViewById(R.id.name), "Anil Joseph");
        form.findViewById(R.id.submit).performClick();
        assertEquals("You need to enter Mobile No", ((EditText) form.findViewById(R.id.mobileno)).getError().toString());
        assertNull(((EditText) form.findViewById(R.id.name)).getError());

        Map<String, String> amc = register(form, "users", new int[]{R.id.mobileno, R.id.area, R.id.subarea}, "9400000010", "Fort", "Fort West");
        assertEquals("Anil Joseph", amc.get("name"));
        assertEquals("amc", amc.get("role"));
        AgentCountActivity list = (AgentCountActivity) open(login("admin", "admin123"), "AMC List", AgentCountActivity.class);
        assertEquals("4:  Name :Anil Joseph", text(rows(list.findViewById(R.id.activity_recyclerView), 4).get(3), R.id.name));
    }

    @Test
    public void registersAnMcUnderTheAmc() {
        Activity form = open(login("amc1", "amc123"), "MC Registration", MCRegistrationActivity.class);
        Map<String, String> mc = register(form, "users", new int[]{R.id.name, R.id.mobileno, R.id.area, R.id.subarea},
                "Bindu Das", "9400000011", "Fort", "Fort East");
        assertEquals("mc", mc.get("role"));
        assertEquals("2", mc.get("amc_id"));
    }

    @Test
    public void registersAnAgent() {
        Activity form = open(login("admin", "admin123"), "Agent Registration", AgentRegistration.class);
        Map<String, String> agent = register(form, "users", new int[]{R.id.name, R.id.mobileno, R.id.area, R.id.taluk, R.id.district, R.id.corporation},
                "Vinod K", "9400000012", "Olavakkode", "Palakkad", "Palakkad", "Palakkad");
        assertEquals("agent", agent.get("role"));
        assertEquals("Olavakkode", agent.get("area"));
    }

    @Test
    public void registersAMemberWaitingForApproval() {
        Activity form = open(login("mc1", "mc123"), "Member Registration", MemberRegistration.class);
        Map<String, String> member = register(form, "members", new int[]{R.id.name, R.id.mobileno, R.id.area, R.id.subarea,
                R.id.collectionpoint, R.id.amount, R.id.deposit}, "Rema P", "9500000020", "Fort", "Fort West", "Fort Maiden", "600", "100");
        assertEquals("0", member.get("type"));
        assertEquals("2", member.get("amc_id"));
        assertEquals("A/MC/PGT/001", member.get("staffid"));
    }

    @Test
    public void approvesAndRejectsMembers() {
        MemberApproval screen = (MemberApproval) open(login("amc1", "amc123"), "Member Approval", MemberApproval.class);
        List<View> rows = rows(screen.findViewById(R.id.activity_recyclerView), 4);
        View pending = rows.get(2);
        assertEquals("Added by Manoj Kumar", text(pending, R.id.StaffId));
        pending.findViewById(R.id.viewImage).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) details.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Added by : Manoj Kumar") && message.contains("Collection Point : Stadium Stand"));

        pending.findViewById(R.id.approveBtn).performClick();
        waitForToast("Approved");
        waitUntil(() -> backend.table("members").get(2).get("type").equals("1"));
        waitUntil(() -> text(rows(screen.findViewById(R.id.activity_recyclerView), 4).get(2), R.id.approveBtn).equals("APPROVED"));

        rows(screen.findViewById(R.id.activity_recyclerView), 4).get(0).findViewById(R.id.rejectBtn).performClick();
        waitForToast("Rejected");
        assertEquals("2", backend.table("members").get(0).get("type"));
    }

    @Test
    public void recycledApprovalRowsShowOnlyTheirOwnState() {
        MemberApproval screen = (MemberApproval) open(login("amc1", "amc123"), "Member Approval", MemberApproval.class);
        RecyclerView list = screen.findViewById(R.id.activity_recyclerView);
        View row = recycle(list, rows(list, 4).get(3), 2);
        assertEquals("Reject", text(row, R.id.rejectBtn));
        recycle(list, row, 0);
        assertFalse(row.findViewById(R.id.approveBtn).performClick());
        recycle(list, row, 3);
        assertEquals("Approve", text(row, R.id.approveBtn));
        assertFalse(row.findViewById(R.id.rejectBtn).performClick());
    }

    @Test
    public void permissionDeactivatesAUser() {
        PermissionActivity screen = (PermissionActivity) open(login("admin", "admin123"), "Permission", PermissionActivity.class);
        List<View> rows = rows(screen.findViewById(R.id.my_recycler_view), 5);
        assertEquals("mc", text(rows.get(1), R.id.tvLocation));
        rows.get(1).findViewById(R.id.chkSelected).performClick();
        rows.get(3).findViewById(R.id.chkSelected).performClick();
        screen.findViewById(R.id.btnShow).performClick();
        waitForToast("Updated");
        assertEquals("1", user("mc1").get("is_active"));
        assertEquals("0", user("amc2").get("is_active"));
        assertEquals("0", user("amc1").get("is_active"));
    }

    @Test
    public void collectionPointsSearchAndAdd() {
        CollectionPointActivity screen = (CollectionPointActivity) open(login("agent1", "agent123"), "Collection Point", CollectionPointActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("stadium", false);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Stadium Stand", ((CollectionBean) list.getAdapter().getItem(0)).getName());

        EditText name = screen.findViewById(R.id.collectionpoint);
        screen.findViewById(R.id.btnShow).performClick();
        assertEquals("You need to enter Collection point name", name.getError().toString());
        type(name, "Bus Stand");
        screen.findViewById(R.id.btnShow).performClick();
        waitForToast("Collection point added");
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Bus Stand", ((CollectionBean) list.getAdapter().getItem(2)).getName());
        assertEquals("PGT", backend.table("points").get(3).get("dist_id"));
    }
}
