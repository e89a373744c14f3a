/*
 * Opens the social screen from the public information dashboard, then checks its list rows, icons
 * and what tapping a row starts. For an entry whose app is absent, the row opens WebviewActivity
 * with the page URL and title. Once com.twitter.android is registered with the shadow package
 * manager, the Twitter row fires an ACTION_VIEW intent with a twitter: deep link instead. The
 * second test edits the CampusServer data, so it must change the icon before the screen is
 * started.
 */
package com.melralor.in.upes.campuslife.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;
import com.melralor.in.upes.campuslife.publicinfo.PublicInfoActivity;
import com.melralor.in.upes.campuslife.utils.WebviewActivity;

import java.util.Arrays;

import org.junit.Test;

import server.CampusServer;

public class SocialTest extends AppTest {

    @Test
    public void socialLinksOpenTheInstalledAppOrTheWebPage() throws Exception {
        Activity publicInfo = start(PublicInfoActivity.class, new Intent(app, PublicInfoActivity.class));
        publicInfo.findViewById(R.id.minidash_social_img).performClick();
        Activity social = next(publicInfo);
        ListView list = (ListView) social.findViewById(R.id.social_list);
        // The rows arrive after the screen opens, so nothing is read until the adapter holds all
        // three entries.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Facebook"), row(social, R.id.social_list, 0));
        assertEquals(Arrays.asList("YouTube"), row(social, R.id.social_list, 2));
        // getView with a null convertView inflates a fresh row for position 1, so its icon can be
        // checked without that row being on screen.
        ImageView icon = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.social_icon);
        assertEquals(R.drawable.twitter, shadowOf(icon.getDrawable()).getCreatedFromResId());

        click(social, R.id.social_list, 0); // app not installed
        Intent web = shadowOf(social).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The page reaches WebviewActivity as the urlWebview and TITLE extras, the same keys
        // WebviewTest passes when it opens a PDF page directly.
        assertEquals("https://www.facebook.com/UPESddn", web.getStringExtra("urlWebview"));
        assertEquals("Facebook", web.getStringExtra("TITLE"));

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // This registration comes before the click on row 1, so the app link is expected because
        // the package now counts as installed.
        shadowOf(app.getPackageManager()).installPackage(twitter);
        click(social, R.id.social_list, 1);
        Intent appLink = shadowOf(social).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, appLink.getAction());
        assertEquals("twitter://user?screen_name=UPESDehradun", appLink.getDataString());
    }

    @Test
    public void anIconNamedWithoutAnExtensionShowsItsImage() throws Exception {
        // The second social entry gets the bare icon name twitter, with no extension, yet the same
        // twitter drawable is still expected.
        CampusServer.data().getJSONArray("social").getJSONObject(1).put("icon", "twitter");
        Activity publicInfo = start(PublicInfoActivity.class, new Intent(app, PublicInfoActivity.class));
        publicInfo.findViewById(R.id.minidash_social_img).performClick();
        ListView list = (ListView) next(publicInfo).findViewById(R.id.social_list);
        await(() -> list.getAdapter().getCount() == 3);
        ImageView icon = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.social_icon);
        assertEquals(R.drawable.twitter, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
