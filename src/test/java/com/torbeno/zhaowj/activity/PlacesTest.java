/*
 * Exercises the address and map screens under Robolectric: saving, editing and deleting common
 * addresses, returning a saved address or a tapped map point to the form that asked, showing a
 * class place on the detail map, and picking a planned bus route. Each screen is built with the
 * extras its callers send, taps on the map go through onMapClick, and results reach the caller
 * through save or receiveResult. The detail map's camera target is read back through
 * AMap.lastCameraTarget().
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PlacesTest extends AppTestBase {
	/**
	 * The full text of the saved address. The list shows only its street part, and a pick returns
	 * it whole as "value".
	 */
	private static final String SAVED = "山东省青岛市市南区香港中路10号";

	/**
	 * Logs in as STUDENT so that the address loads below are made for that account.
	 */
	private void logIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(context(), LoginActivity.class).putExtra("number", "0")).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Looks the view up in the window's decor view, so any view in the window can be found by
		// id.
		return text(a.getWindow().getDecorView(), id);
	}

	private static int rows(ListView lv) {
		// A missing adapter counts as −1, so a condition such as rows(lv) == 1 stays false until
		// the list is bound.
		return lv.getAdapter() == null ? -1
				: lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int i) {
		// Builds a new row view for the position, offset past the header views.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** Saves the address screen's current pick and hands its result back to the list. */
	private static void save(Activity list, Intent started, Activity edit) {
		// btn_add saves the current pick; the screen then finishes asynchronously, and RESULT_OK
		// must be set before the result is passed on.
		edit.findViewById(R.id.btn_add).performClick();
		waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
	}

	@Test
	public void addressSavedFromAMapTapListsAndCanBeEditedAndDeleted() {
		logIn();
		// SetUpActivity opens the list with no extras
		CommonAddressActivity list = open(CommonAddressActivity.class, new Intent(context(), CommonAddressActivity.class));
		XListView lv = (XListView) list.findViewById(R.id.lv_address);
		// The account starts with one saved address.
		waitFor(() -> rows(lv) == 1);
		assertEquals("香港中路10号", text(row(lv, 0), R.id.tv_address));

		list.findViewById(R.id.btn_add).performClick();
		Intent started = nextStarted();
		AddAddressActivity add = open(AddAddressActivity.class, started);
		// Before any tap, the address field shows the starting point as "lat,lon" with six
		// decimals.
		waitFor(() -> "36.067100,120.382600".equals(text(add, R.id.tv_address)));
		// A tap at (36.0702, 120.3901) is shown as "36.070200,120.390100", and that text is what
		// gets saved.
		add.onMapClick(new LatLng(36.0702, 120.3901));
		waitFor(() -> "36.070200,120.390100".equals(text(add, R.id.tv_address)));
		save(list, started, add);
		waitFor(() -> rows(lv) == 2);
		// The new address is appended as row 1.
		assertEquals("36.070200,120.390100", text(row(lv, 1), R.id.tv_address));

		row(lv, 1).findViewById(R.id.iv_edit).performClick();
		started = nextStarted();
		// The edit intent carries the saved point as separate lon and lat strings in their short
		// form.
		assertEquals("120.3901", started.getStringExtra("lon"));
		assertEquals("36.0702", started.getStringExtra("lat"));
		AddAddressActivity edit = open(AddAddressActivity.class, started);
		assertEquals("地址编辑", text(edit, R.id.tv_center));
		edit.onMapClick(new LatLng(36.08, 120.4));
		waitFor(() -> "36.080000,120.400000".equals(text(edit, R.id.tv_address)));
		save(list, started, edit);
		// Still two rows, but row 1 now shows the edited point, so the edit replaced the address
		// instead of adding one.
		waitFor(() -> rows(lv) == 2 && "36.080000,120.400000".equals(text(row(lv, 1), R.id.tv_address)));

		row(lv, 0).findViewById(R.id.iv_delete).performClick();
		// Deleting first asks for confirmation in a dialog.
		assertEquals("删除该地址!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tishi));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		waitForToast("删除成功");
		waitFor(() -> rows(lv) == 1);
		// Deleting row 0 leaves the edited address as the only row.
		assertEquals("36.080000,120.400000", text(row(lv, 0), R.id.tv_address));
	}

	@Test
	public void savedAddressPickedForADemandFormReturnsWithItsPoint() {
		logIn();
		// as DemandAddActivity (and PinAddActivity) open it from the 地图 row
		Bundle bundle = new Bundle();
		bundle.putString("title", "上课地点");
		bundle.putString("serviceUrl", "");
		// The index is echoed back so the form knows which of its rows to fill.
		bundle.putInt("index", 3);
		bundle.putString("addressid", "");
		bundle.putString("location", "");
		bundle.putString("lon", "120.3826");
		bundle.putString("lat", "36.0671");
		ExpectedPlaceActivity pick = open(ExpectedPlaceActivity.class,
				new Intent(context(), ExpectedPlaceActivity.class).putExtras(bundle));
		XListView lv = (XListView) pick.findViewById(R.id.lv_address);
		waitFor(() -> rows(lv) == 1);

		// Tapping rl_select returns that address at once, with no confirm step.
		row(lv, 0).findViewById(R.id.rl_select).performClick();

		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		assertEquals(3, result.getIntExtra("index", -1));
		assertEquals(SAVED, result.getStringExtra("value"));
		// The point comes back as "lon,lat", unlike the "lat,lon" that the map screens display.
		assertEquals("120.3845,36.0625", result.getStringExtra("point"));
		assertEquals("1", result.getStringExtra("addressid"));
	}

	@Test
	public void mapPickForAReservationReturnsTheTappedPlace() {
		logIn();
		// as ReservationteacherActivity opens it with no place picked yet
		Bundle bundle = new Bundle();
		bundle.putString("title", "上课地点");
		bundle.putString("serviceUrl", "");
		bundle.putInt("index", 2);
		bundle.putString("location", "");
		// Empty lon and lat mean no place has been picked yet, so the map starts at its default
		// point.
		bundle.putString("lon", "");
		bundle.putString("lat", "");
		GaodeMapActivity map = open(GaodeMapActivity.class, new Intent(context(), GaodeMapActivity.class).putExtras(bundle));
		waitFor(() -> "36.067100,120.382600".equals(text(map, R.id.tv_address)));
		map.onMapClick(new LatLng(36.05, 120.35));
		waitFor(() -> "36.050000,120.350000".equals(text(map, R.id.tv_address)));

		map.findViewById(R.id.btn_add).performClick();

		Intent result = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals(2, result.getIntExtra("index", -1));
		// This result carries the key CLASS_LOCATION, which the demand-form pick does not.
		assertEquals("CLASS_LOCATION", result.getStringExtra("key"));
		assertEquals("36.050000,120.350000", result.getStringExtra("value"));
		// The tap at (36.05, 120.35) is returned as the text "36.050000,120.350000" and as the
		// point "120.35,36.05".
		assertEquals("120.35,36.05", result.getStringExtra("point"));
	}

	@Test
	public void classPlaceOfADetailScreenShowsOnTheMap() {
		// as the demand and pin detail screens open it from an address point "lon,lat"
		Bundle bundle = new Bundle();
		bundle.putString("lon", "120.3845");
		bundle.putString("lat", "36.0625");
		bundle.putString("address", SAVED);
		GaodeDetailMapActivity map = open(GaodeDetailMapActivity.class,
				new Intent(context(), GaodeDetailMapActivity.class).putExtras(bundle));
		assertEquals(SAVED, text(map, R.id.tv_address));
		// The camera centres on the given lat and lon, compared with a 1e-9 tolerance.
		assertEquals(36.0625, AMap.lastCameraTarget().latitude, 1e-9);
		assertEquals(120.3845, AMap.lastCameraTarget().longitude, 1e-9);
	}

	@Test
	public void busRouteToAPinsClassPlaceIsPlannedAndOneRouteIsPicked() {
		logIn();
		// as PinDetailActivity opens it for a pin someone else created
		Bundle bundle = new Bundle();
		bundle.putString("lon", "120.3845");
		bundle.putString("lat", "36.0625");
		bundle.putString("address", SAVED);
		// ownlon and ownlat give the route's starting point, and the place in lon and lat is its
		// destination.
		bundle.putString("ownlon", "120.3826");
		bundle.putString("ownlat", "36.0671");
		bundle.putString("fixedclassroom", "0");
		GaodeMapActivity map = open(GaodeMapActivity.class, new Intent(context(), GaodeMapActivity.class).putExtras(bundle));
		// Route planning is asynchronous; secondline is empty until a plan arrives.
		waitFor(() -> text(map, R.id.secondline).length() > 0);
		assertEquals(SAVED, text(map, R.id.tv_address));
		assertEquals("公交方案 1/1", text(map, R.id.secondline));
		assertEquals(View.VISIBLE, map.findViewById(R.id.bottom_layout).getVisibility());
		// When a route is shown, the route bar is visible and the save button is hidden.
		assertEquals(View.GONE, map.findViewById(R.id.btn_add).getVisibility());

		map.findViewById(R.id.detail).performClick();
		Intent started = nextStarted();
		assertEquals(BuslineActivity.class.getName(), started.getComponent().getClassName());
		BuslineActivity routes = open(BuslineActivity.class, started);
		ListView lv = (ListView) routes.findViewById(R.id.bus_result_list);
		assertEquals(1, lv.getAdapter().getCount());
		// The map's first line is the route's title followed by its description in parentheses.
		assertEquals(text(map, R.id.firstline), text(lv.getAdapter().getView(0, null, lv), R.id.bus_path_title) + "("
				+ text(lv.getAdapter().getView(0, null, lv), R.id.bus_path_des) + ")");

		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

		assertTrue(routes.isFinishing());
		Intent result = shadowOf(routes).getResultIntent();
		// The picked route comes back as its list position.
		assertEquals(0, result.getIntExtra("position", -1));
		shadowOf(map).receiveResult(started, shadowOf(routes).getResultCode(), result);
		// With a single plan, picking it keeps the counter at 1/1.
		assertEquals("公交方案 1/1", text(map, R.id.secondline));
	}
}
