package co.teldelor.automithra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ListsTest extends AppTestBase {

    @Test
    public void agentListShowsActiveStateAndPhoto() {
        Dashboard dashboard = login("admin", "admin123");
        AgentCountActivity list = (AgentCountActivity) open(dashboard, "Agent List", AgentCountActivity.class);
        List<View> rows = rows(list.findViewById(R.id.activity_recyclerView), 1);
        assertEquals("1:  Name :Arun Das", text(rows.get(0), R.id.name));
        assertEquals("Active User", text(rows.get(0), R.id.isactive));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.district).getVisibility());
        ImageView photo = rows.get(0).findViewById(R.id.profile_image);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return photo.getDrawable() != null;
        });
    }

    @Test
    public void amcListsShowInactiveUsersAndMembersWithoutState() {
        Dashboard admin = login("admin", "admin123");
        AgentCountActivity amcs = (AgentCountActivity) open(admin, "AMC List", AgentCountActivity.class);
        List<View> rows = rows(amcs.findViewById(R.id.activity_recyclerView), 3);
        assertEquals("InActive User", text(rows.get(1), R.id.isactive));
        assertEquals("Sub Area :Junction", text(rows.get(1), R.id.subarea));

        Dashboard mc = login("mc1", "mc123");
        AgentCountActivity members = (AgentCountActivity) open(mc, "Member List", AgentCountActivity.class);
        rows = rows(members.findViewById(R.id.activity_recyclerView), 3);
        assertEquals("Id :M/PGT/003", text(rows.get(1), R.id.memberid));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.isactive).getVisibility());
    }

    @Test
    public void emptyListShowsNoData() {
        Dashboard dashboard = login("amc3", "amc345");
        AgentCountActivity list = (AgentCountActivity) open(dashboard, "MC List", AgentCountActivity.class);
        waitUntil(() -> list.findViewById(R.id.noDataFound).getVisibility() == View.VISIBLE);
        assertEquals(null, ((RecyclerView) list.findViewById(R.id.activity_recyclerView)).getAdapter());
    }

    @Test
    public void agentStaffListShowsTheRole() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentStaffList.class)
                .putExtra("role", "mc").putExtra("name", "MC Staff");
        AgentStaffList list = Robolectric.buildActivity(AgentStaffList.class, intent).setup().get();
        assertEquals("MC Staff", list.getSupportActionBar().getTitle());
        List<View> rows = rows(list.findViewById(R.id.activity_recyclerView), 1);
        assertEquals("Name :Manoj Kumar", text(rows.get(0), R.id.name));
        assertEquals("Distict :Palakkad", text(rows.get(0), R.id.district));
    }
}
