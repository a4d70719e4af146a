/*
 * Tests the teacher's course table against the test server: each test logs the teacher in, reaches
 * the table from the settings screen, pages one week forward and acts on the first day's morning
 * or night cell. Results are checked in the adapter's models, in freshly bound rows and, for free
 * time, in what the server itself stores. The booking test first sets up a scheduled class with
 * raw requests made as the student and as the teacher.
 */
package com.torbeno.zhaowj.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.CourseTableModel;
import com.torbeno.zhaowj.entity.DemandModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The free-time table: add and delete free slots; a booked slot lists its classes. */
public class TeacherScheduleTest extends TeacherTestBase {

	/**
	 * logInTeacher must run first, since freeSlots and the booking requests read the token it
	 * stores. Clicking rl_bindemail is the settings screen's route into the table, which is then
	 * built from the intent that click started.
	 */
	private CourseTableActivity openTable() {
		logInTeacher();
		MySettingActivity setting = open(MySettingActivity.class, new Intent(context(), MySettingActivity.class));
		setting.findViewById(R.id.rl_bindemail).performClick();
		return open(CourseTableActivity.class, nextStarted());
	}

	private static CourseTableModel day(ListView table, int i) {
		return (CourseTableModel) table.getAdapter().getItem(i);
	}

	/** The row of day i as the adapter binds it. */
	private static View row(ListView table, int i) {
		// Passing null as the convertView makes the adapter inflate and bind a new row from its
		// current model, so each call shows the latest state.
		return table.getAdapter().getView(i, null, table);
	}

	private static List<Object> freeSlots() throws Exception {
		List<Object> out = new ArrayList<Object>();
		for (Object f : (List<?>) get("/Service/User/TeacherArrangeList?token=" + token()).get("datas")) {
			out.add(((Map<?, ?>) f).get("TypeInfo"));
		}
		return out;
	}

	@Test
	public void tappingAFreeSlotAddsItAndTappingItAgainDeletesIt() throws Exception {
		CourseTableActivity activity = openTable();
		ListView table = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> table.getAdapter() != null && table.getAdapter().getCount() == 7);
		activity.findViewById(R.id.btn_arrow_right).performClick();
		// slot is read right after the click, so the wait below can tell when the page has been
		// refilled with the following week instead of acting on the old one.
		String slot = day(table, 0).getCourseDateMorning();
		waitFor(() -> !day(table, 0).getCourseDateMorning().equals(slot));
		String next = day(table, 0).getCourseDateMorning();
		assertEquals("未预约", day(table, 0).getCourseMorning());

		row(table, 0).findViewById(R.id.rl_morning).performClick();
		waitFor(() -> day(table, 0).getCourseMorning().equals("请选择该时段"));
		assertEquals("Avail", ((TextView) row(table, 0).findViewById(R.id.tv_morning)).getText().toString());
		// The server is asked only after the wait, so the add has already been answered.
		assertTrue(freeSlots().contains(next));

		row(table, 0).findViewById(R.id.rl_morning).performClick();
		waitFor(() -> day(table, 0).getCourseMorning().equals("未预约"));
		assertFalse(freeSlots().contains(next));
	}

	@Test
	public void aBookedSlotListsItsClassesWhichOpenTheirDemand() throws Exception {
		String student = studentToken();
		String id = postDemand(student, nextWeek("19:00"));
		// The table is opened before the booking exists, so its first page was loaded without it;
		// the statuses below come from the page the arrow click loads.
		CourseTableActivity activity = openTable();
		// The teacher answers with the stored token, then the student appoints teacher 2, the id
		// the teacher login stores as Login_Id, with no red packet.
		assertEquals(Boolean.TRUE, post("/Service/Demand/AddDemandDetail", "token=" + token() + "&DemandId=" + id).get("ok"));
		assertEquals(Boolean.TRUE, post("/Service/Demand/AppointmentDemand",
				"token=" + student + "&teacherId=2&demandId=" + id + "&voucherid=").get("ok"));
		ListView table = (ListView) activity.findViewById(R.id.listview);
		activity.findViewById(R.id.btn_arrow_right).performClick();
		// Waiting on the night slot's date tells when the next week is bound; its first day is the
		// one seven days from today.
		waitFor(() -> table.getAdapter() != null && day(table, 0).getCourseDateNight().equals(nextWeek("19:00")));
		assertEquals("已排课", day(table, 0).getCourseNight());
		assertEquals("Reserved", ((TextView) row(table, 0).findViewById(R.id.tv_night)).getText().toString());

		// Tapping a booked cell opens a class list instead of toggling free time.
		row(table, 0).findViewById(R.id.rl_night).performClick();
		ListView classes = (ListView) activity.findViewById(R.id.classListView);
		waitFor(() -> classes.getAdapter() != null);
		assertEquals(1, classes.getAdapter().getCount());
		View line = classes.getAdapter().getView(0, null, classes);
		assertEquals("李明", ((TextView) line.findViewById(R.id.tv_name)).getText().toString());
		line.findViewById(R.id.iv_jump).performClick();
		Intent detail = nextStarted();
		assertEquals(DemandDetailNoOperateActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, ((DemandModel) detail.getSerializableExtra("item")).getId());
		open(DemandDetailNoOperateActivity.class, detail);
	}
}
