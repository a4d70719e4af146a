package com.torbeno.zhaowj.activity.teacher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.CourseTableModel;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The free-time table: add and delete free slots; a booked slot lists its classes. */
public class TeacherScheduleTest extends TeacherTestBase {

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
		return table.getAdapter().getView(i, null, table);
	}

	@Test
	public void tappingAFreeSlotAddsItAndTappingItAgainDeletesIt() throws Exception {
		CourseTableActivity activity = openTable();
		ListView table = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> table.getAdapter() != null && table.getAdapter().getCount() == 7);
		activity.findViewById(R.id.btn_arrow_right).performClick();
		String slot = day(table, 0).getCourseDateMorning();
		waitFor(() -> !day(table, 0).getCourseDateMorning().equals(slot));
		String next = day(table, 0).getCourseDateMorning();
		assertEquals("未预约", day(table, 0).getCourseMorning());

		row(table, 0).findViewById(R.id.rl_morning).performClick();
		waitFor(() -> day(table, 0).getCourseMorning().equals("请选择该时段"));
		assertEquals("Avail", ((TextView) row(table, 0).findViewById(R.id.tv_morning)).getText().toString());
		List<?> free = (List<?>) get("/Service/User/TeacherArrangeList?token=" + token()).get("datas");
		assertEquals(1, free.size());
		assertEquals(next, ((Map<?, ?>) free.get(0)).get("TypeInfo"));

		row(table, 0).findViewById(R.id.rl_morning).performClick();
		waitFor(() -> day(table, 0).getCourseMorning().equals("未预约"));
		assertEquals(0, ((List<?>) get("/Service/User/TeacherArrangeList?token=" + token()).get("datas")).size());
	}
}
