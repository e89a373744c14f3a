/*
 * Checks the campus contact list on three paths: from the public mini dashboard, from the
 * logged-in student dashboard, and started directly with no active network. The campuses helper
 * clicks a dashboard tile, takes the activity that click started, and waits for the six list rows
 * before any assertion reads them. The map check reads private fields of the map view by
 * reflection through field, because the test has no public way to reach the marker list. In the
 * network case the shadowed connectivity state is cleared before the activity starts, so the
 * activity sees no network from its first moment.
 */
package com.melralor.in.upes.campuslife.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.publicinfo.PublicInfoActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CampusTest extends AppTest {

    /**
     * The tile id decides which dashboard button is clicked. next(from) is called right after the
     * click, so it picks up the activity that click started.
     */
    private static Activity campuses(Activity from, int tile) throws Exception {
        from.findViewById(tile).performClick();
        Activity campuses = next(from);
        ListView list = (ListView) campuses.findViewById(R.id.campus_list_view);
        // The count is awaited rather than read at once, so the assertions begin only after all
        // six rows are present.
        await(() -> list.getAdapter().getCount() == 6);
        return campuses;
    }

    @Test
    public void publicMiniDashboardShowsTheCampusesWithTheirPhones() throws Exception {
        Activity campuses = campuses(start(PublicInfoActivity.class, new Intent(app, PublicInfoActivity.class)), R.id.minidash_contact_img);
        // Campus entries and phone rows are mixed in one list. Row 0 holds name, address and
        // e-mail, rows 1 and 2 hold one phone each, row 3 starts the next campus, row 4 is a
        // phone, and row 5 is the last entry.
        assertEquals(Arrays.asList("Bidholi Campus", "Energy Acres, P.O. Bidholi via Prem Nagar, Dehradun 248007",
                "enrollments@upes.ac.in"), row(campuses, R.id.campus_list_view, 0));
        assertEquals(Arrays.asList("+91-135-2770137"), row(campuses, R.id.campus_list_view, 1));
        assertEquals(Arrays.asList("+91-135-2776053"), row(campuses, R.id.campus_list_view, 2));
        assertEquals("Kandoli Campus", row(campuses, R.id.campus_list_view, 3).get(0));
        assertEquals("Corporate Office", row(campuses, R.id.campus_list_view, 5).get(0));
    }

    @Test
    public void studentDashboardShowsTheCampusesAndTheAddressOpensTheMap() throws Exception {
        login("student");
        Activity campuses = campuses(start(HomeActivity.class, new Intent(app, HomeActivity.class)), R.id.dash_contact_us_image);
        assertEquals("+91-135-2102690", row(campuses, R.id.campus_list_view, 4).get(0));

        ListView list = (ListView) campuses.findViewById(R.id.campus_list_view);
        // getView(3, null, list) inflates a fresh view for the row-3 campus. The click goes to its
        // address text, which is what puts that campus on the map.
        list.getAdapter().getView(3, null, list).findViewById(R.id.type_address).performClick();
        // mMap and mMarkers are private, so field makes them accessible. mMarkers is looked up on
        // the runtime class of the inner map object, because getDeclaredField only searches the
        // class it is called on.
        Object map = field(MapView.class, "mMap").get(campuses.findViewById(R.id.map_view));
        List<?> markers = (List<?>) field(map.getClass(), "mMarkers").get(map);
        Marker marker = (Marker) markers.get(0);
        assertEquals("Kandoli Campus", marker.getTitle());
        // The coordinates are doubles, so they are compared with a tolerance of 1e-9 degrees
        // rather than for exact equality.
        assertEquals(30.329453, marker.getPosition().latitude, 1e-9);
        assertEquals(77.967202, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void withoutNetworkTheListStaysEmptyWithAToast() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info means no connection. It is set before start so the activity
        // never sees a network.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity campuses = start(CampusActivity.class, new Intent(app, CampusActivity.class));
        assertEquals(app.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) campuses.findViewById(R.id.campus_list_view)).getAdapter().getCount());
        // The refresh indicator is read through the fragment's static field, and it must be off
        // after the failed load.
        assertFalse(CampusListFragment.mSwipeRefreshLayout.isRefreshing());
    }

    /**
     * getDeclaredField finds only fields declared by that exact class, not inherited ones. This is
     * why each caller passes the class that declares the field.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
