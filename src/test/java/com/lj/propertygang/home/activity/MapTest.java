/*
 * Tests MapActivity's drill-down through three marker levels and on to a RentalActivity list, and
 * how the first level is centred and redrawn on zoom. Each marker carries its level under "vel" in
 * its extra info. level waits until the first marker reports the wanted level and then collects
 * the text of every marker's icon TextView. open chooses a city before launching and sets the map
 * field that level and tap use.
 */
package com.lj.propertygang.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.lj.propertygang.AppTest;
import com.lj.propertygang.R;
import com.lj.propertygang.home.rental.activity.RentalActivity;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MapTest extends AppTest {

	private MapActivity map;

	private BaiduMap open() {
		chooseCity();
		map = launch(MapActivity.class, new Intent(app, MapActivity.class));
		return map.mBaiduMap;
	}

	/** Waits until the map shows markers of this level; their labels. */
	private List<String> level(final String vel) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				List<Marker> m = map.mBaiduMap.getMarkers();
				// Only the first marker's vel is checked, so all markers are taken to be of one
				// level.
				return !m.isEmpty() && vel.equals(m.get(0).getExtraInfo().getString("vel"));
			}
		});
		List<String> labels = new ArrayList<String>();
		for (Marker m : map.mBaiduMap.getMarkers()) {
			// Each marker's icon is built from a view, and its TextView text is the label, such as
			// 朝阳区, a newline and 2套.
			labels.add(((TextView) m.getIcon().view).getText().toString());
		}
		return labels;
	}

	private void tap(int i) {
		map.mBaiduMap.performMarkerClick(map.mBaiduMap.getMarkers().get(i));
	}

	@Test
	public void tabThenMarkersDrillDownToACommunitysList() throws Exception {
		BaiduMap m = open();
		final List<String> ershou = level("1");
		assertEquals("[朝阳区\n2套, 海淀区\n2套]", ershou.toString());
		((ViewGroup) map.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		// The tab's markers replace the old ones when its answer comes.
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// level is called inside the poll; the loop goes on until the level 1 labels
				// differ from those of the first tab.
				return !level("1").equals(ershou);
			}
		});
		assertEquals("[朝阳区\n1套, 海淀区\n2套]", level("1").toString());
		// A level 1 tap opens level 2 at zoom 13, a level 2 tap opens level 3 at zoom 15, and a
		// level 3 tap starts the rental list with the community's full name although its label is
		// shortened.
		tap(1);
		assertEquals("[中关村\n1套, 五道口\n1套]", level("2").toString());
		assertEquals(13f, m.getMapStatus().zoom, 0);
		tap(1);
		assertEquals("[五道口公..|1套]", level("3").toString());
		assertEquals(15f, m.getMapStatus().zoom, 0);
		tap(0);
		Intent list = shadowOf(map).getNextStartedActivity();
		assertEquals(RentalActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("五道口公寓", list.getStringExtra("keyword"));
	}

	/** Level 1 centres on the stored position; zooming out redraws the city's markers it already has. */
	@Test
	public void centresOnStoredPlaceAndZoomRedrawsCachedLevel() throws Exception {
		// Stored before open, so the first level centres on latitude 39.95.
		PreferencesUtils.setPfValue(app, PreferenceKeys.lat, 39.95f, "java.lang.Float");
		PreferencesUtils.setPfValue(app, PreferenceKeys.lon, 116.4f, "java.lang.Float");
		BaiduMap m = open();
		level("1");
		assertEquals(39.95, m.getMapStatus().target.latitude, 1e-4);
		tap(0);
		level("2");
		// Setting zoom 11 on the same target must bring back the two level 1 markers.
		m.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(m.getMapStatus().target, 11));
		assertEquals(2, level("1").size());
	}
}
