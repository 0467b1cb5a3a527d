package co.teldelor.automithra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CollectionTest extends AppTestBase {

    /** Taps a picker field and waits for its dialog's list to hold the given count. */
    static ListView picker(View field, int count) {
        Dialog before = ShadowDialog.getLatestDialog();
        field.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_box_vehicle_type_listView);
        waitUntil(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void collectsTickedMembersAmounts() {
        Dashboard dashboard = login("amc1", "amc123");
        CollectionListNewActivity screen = (CollectionListNewActivity) open(dashboard, "Collection", CollectionListNewActivity.class);
        ListView points = picker(screen.findViewById(R.id.selectdistrict), 2);
        points.performItemClick(null, 0, 0);
        assertEquals("Fort Maiden", ((EditText) screen.findViewById(R.id.selectdistrict)).getText().toString());
        List<View> rows = rows(screen.findViewById(R.id.my_recycler_view), 2);
        assertEquals("Gopal Krishnan", text(rows.get(1), R.id.tvName));
        type(rows.get(1).findViewById(R.id.enteredAmount), "75");
        rows.get(1).findViewById(R.id.chkSelected).performClick();
        screen.findViewById(R.id.btnShow).performClick();
        waitForToast("Added");
        List<Map<String, String>> stored = backend.table("collections");
        assertEquals(1, stored.size());
        assertEquals("M/PGT/002", stored.get(0).get("member_register_id"));
        assertEquals("1", stored.get(0).get("cp_master_id"));
        assertEquals("75", stored.get(0).get("deposit_amount"));
        assertEquals("A/AM/PGT/001", stored.get(0).get("user_id"));
        assertFalse(backend.plainPaths.contains("json_code_member_collection.php"));
    }

    @Test
    public void recycledRowsKeepTheirOwnAmountsAndAFailedSubmitKeepsTheList() throws Exception {
        CollectionListNewActivity screen = (CollectionListNewActivity) open(login("amc1", "amc123"), "Collection", CollectionListNewActivity.class);
        picker(screen.findViewById(R.id.selectdistrict), 2).performItemClick(null, 0, 0);
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        View row = rows(list, 2).get(0);
        type(row.findViewById(R.id.enteredAmount), "100");
        recycle(list, row, 1);
        assertEquals("", text(row, R.id.enteredAmount));
        type(row.findViewById(R.id.enteredAmount), "50");
        List<CollectionListBean> beans = ((CardViewDataAdapter) list.getAdapter()).getMemberList();
        assertEquals("100", beans.get(0).getEnteredAmount());
        assertEquals("50", beans.get(1).getEnteredAmount());

        row.findViewById(R.id.chkSelected).performClick();
        backend.stop();
        screen.findViewById(R.id.btnShow).performClick();
        waitForToast("Not added, please try again");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnShow).getVisibility());
    }

    @Test
    public void olderListShowsThePickedPointsTickedIdsOnNext() {
        login("amc1", "amc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionListActivity.class);
        CollectionListActivity screen = Robolectric.buildActivity(CollectionListActivity.class, intent).setup().get();
        picker(screen.findViewById(R.id.selectdistrict), 2).performItemClick(null, 0, 0);
        RecyclerView list = screen.findViewById(R.id.activity_recyclerView);
        List<View> rows = rows(list, 2);
        assertEquals("Name :Lakshmi Devi", text(rows.get(0), R.id.name));
        rows.get(0).findViewById(R.id.checkBox).performClick();
        rows.get(0).findViewById(R.id.checkBox).performClick();
        rows.get(1).findViewById(R.id.checkBox).performClick();
        click(screen.getWindow().getDecorView(), "Next");
        waitForToast("M/PGT/002");
        assertFalse(((CheckBox) recycle(list, rows.get(1), 0).findViewById(R.id.checkBox)).isChecked());

        picker(screen.findViewById(R.id.selectdistrict), 2).performItemClick(null, 0, 0);
        rows(list, 2);
        picker(screen.findViewById(R.id.selectdistrict), 2).performItemClick(null, 1, 1);
        waitUntil(() -> screen.findViewById(R.id.noDataFound).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deletesTickedMembersOfTheSearchedArea() {
        Dashboard dashboard = login("admin", "admin123");
        MemberDeleteActivity screen = (MemberDeleteActivity) open(dashboard, "Member Deletion", MemberDeleteActivity.class);
        screen.findViewById(R.id.selectSubArea).performClick();
        waitForToast("Please Select Area");

        ListView areas = picker(screen.findViewById(R.id.selectArea), 2);
        ((SearchView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_box_vehicle_type_searchView)).setQuery("olav", false);
        waitUntil(() -> areas.getAdapter().getCount() == 1);
        areas.performItemClick(null, 0, 0);
        assertEquals("Olavakkode", ((EditText) screen.findViewById(R.id.selectArea)).getText().toString());
        picker(screen.findViewById(R.id.selectSubArea), 1).performItemClick(null, 0, 0);
        List<View> rows = rows(screen.findViewById(R.id.my_recycler_view), 1);
        assertEquals("M/PGT/004", text(rows.get(0), R.id.tvEmailId));
        rows.get(0).findViewById(R.id.chkSelected).performClick();
        screen.findViewById(R.id.btnShow).performClick();
        waitForToast("Deleted");
        waitUntil(() -> screen.findViewById(R.id.noDataFound).getVisibility() == View.VISIBLE);
        assertTrue(backend.table("members").stream().noneMatch(m -> m.get("memberid").equals("M/PGT/004")));
        assertEquals(3, backend.table("members").size());
        assertFalse(backend.plainPaths.contains("json_member_delete.php"));
    }
}
