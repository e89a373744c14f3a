/*
 * Robolectric tests of the news list and its detail. The news helper clicks a tile on a starting
 * screen, takes the activity it starts, and waits for the fixture's two items. Public news is
 * opened from PublicInfoActivity, and the student's from HomeActivity. A detail's More menu starts
 * MelralorWebView only for an item that has a link. One test builds NewsActivity through an
 * ActivityController, so it can recreate the activity while a detail is shown.
 */
package com.melralor.in.upes.campuslife.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melralor.appcore.utils.MelralorWebView;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.in.upes.campuslife.publicinfo.PublicInfoActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.CampusServer;

public class NewsTest extends AppTest {

    private static Activity news(Activity from, int tile) throws Exception {
        from.findViewById(tile).performClick();
        Activity news = next(from);
        ListView list = (ListView) news.findViewById(R.id.news_list_view);
        // Both fixture lists hold two items, so rows 0 and 1 can be read once the count reaches 2.
        await(() -> list.getAdapter().getCount() == 2);
        return news;
    }

    @Test
    public void publicNewsListShowsTitleDateAndPlainSummary() throws Exception {
        Activity news = news(start(PublicInfoActivity.class, new Intent(app, PublicInfoActivity.class)), R.id.minidash_news_img);
        // The public screen requests news with roleId public.
        assertEquals("public", CampusServer.lastParams("newsGetListClientV1").getString("roleId"));
        // The row shows the summary as plain text.
        assertEquals(Arrays.asList("UPES ranked among top private universities", "20 Nov 2018",
                "UPES is ranked among the top private universities of India."), row(news, R.id.news_list_view, 0));
        assertEquals("Annual alumni meet", row(news, R.id.news_list_view, 1).get(0));
    }

    @Test
    public void studentNewsDetailOpensItsWebPageFromTheMoreMenuWhenItHasALink() throws Exception {
        login("student");
        Activity news = news(start(HomeActivity.class, new Intent(app, HomeActivity.class)), R.id.dash_news_image);
        assertEquals("Placement drive for final-year students", row(news, R.id.news_list_view, 0).get(0));

        click(news, R.id.news_list_view, 0); // no link
        assertEquals(Arrays.asList("Placement drive for final-year students", "03 Dec 2018"),
                Arrays.asList(texts(news.findViewById(R.id.news_detail_title_list_text_view)).get(0),
                        texts(news.findViewById(R.id.news_detail_date_list_text_view)).get(0)));
        shadowOf(news).clickMenuItem(R.id.menu_news_more);
        // Item 0 has no link, so More starts no activity.
        assertNull(shadowOf(news).getNextStartedActivity());

        ((NewsActivity) news).getSupportFragmentManager().popBackStack();
        ((NewsActivity) news).getSupportFragmentManager().executePendingTransactions();
        click(news, R.id.news_list_view, 1);
        shadowOf(news).clickMenuItem(R.id.menu_news_more);
        Intent web = shadowOf(news).getNextStartedActivity();
        assertEquals(MelralorWebView.class.getName(), web.getComponent().getClassName());
        // The web page is opened with the item's link and a fixed screen name.
        assertEquals("https://www.upes.ac.in/news/ranking", web.getStringExtra("melralor.KEY_URL"));
        assertEquals("NEWS WEB", web.getStringExtra("melralor.KEY_SCREEN_NAME"));
    }

    @Test
    public void aNewsDetailStaysOnScreenWhenTheActivityIsRecreatedAndBackReturnsToTheList() throws Exception {
        Activity publicInfo = start(PublicInfoActivity.class, new Intent(app, PublicInfoActivity.class));
        publicInfo.findViewById(R.id.minidash_news_img).performClick();
        // Built through a controller instead of start, so that recreate can be called on it later.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, shadowOf(publicInfo).getNextStartedActivity()).setup();
        await(() -> ((ListView) controller.get().findViewById(R.id.news_list_view)).getAdapter().getCount() == 2);
        click(controller.get(), R.id.news_list_view, 1);

        // After recreation the detail is still shown, and popping the back stack returns to the
        // list with its rows intact.
        NewsActivity news = controller.recreate().get();
        assertEquals("Annual alumni meet", texts(news.findViewById(R.id.news_detail_title_list_text_view)).get(0));
        assertTrue(news.getFragmentManager().popBackStackImmediate());
        assertEquals("Annual alumni meet", row(news, R.id.news_list_view, 1).get(0));
    }
}
