/*
 * Robolectric tests for the share popup that ShareView opens, run against five fake ACTION_SEND
 * apps registered with the shadow package manager. Each test checks the row labels, the intent
 * that a click starts, and the order of rows when the popup is next built. setUp clears the static
 * UiShare.myshare and sets ShareUIConfig.MaxShowItem to 4 before every test. The helpers open a
 * popup, read its rows as one string, and click a row, returning whatever activity that click
 * started.
 */
package com.velvonex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ht.ir.file.imagepro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The share popup lists the ACTION_SEND targets, sends the file and keeps the chosen app first. */
@RunWith(RobolectricTestRunner.class)
public class ToolsShareViewTest {

    private Activity activity;
    private File image;
    private Intent query;

    @Before
    public void setUp() throws Exception {
        // The field is static, so it outlives a test; the tests null it again before reopening to
        // make ShareView build its list anew.
        UiShare.myshare = null;
        // A limit of 4 gives three app rows plus "Show all" out of five apps, so D and E are cut
        // off until the list is expanded.
        ShareUIConfig.MaxShowItem = 4;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same Intent object registers the apps here and removes three of them in
        // twoAppsShowTwoRowsAndShowAll, so both act on the same entry.
        query = new Intent(Intent.ACTION_SEND, null);
        query.addCategory(Intent.CATEGORY_DEFAULT);
        query.setType("*/*");
        for (String n : new String[]{"A", "B", "C", "D", "E"}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = "app." + n;
            ri.activityInfo.name = "app." + n + ".Send";
            // rows() reads these labels back, which is why the expected strings are "App " plus
            // the letter.
            ri.nonLocalizedLabel = "App " + n;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, ri);
        }
        image = new File(activity.getFilesDir(), "ir1.jpg");
        // The file is created so that it exists when shared; only its path is checked, against the
        // tail of the content URI.
        image.createNewFile();
    }

    private ListView open(String path) {
        new ShareView(activity).initSharePopupWindow(activity.getWindow().getDecorView(), 0, path);
        // initSharePopupWindow returns nothing, so the popup is taken as the latest one recorded
        // by the shadow application.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.share_list);
    }

    private String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // Each row is built fresh with no recycled view and cast to TextView; every label is
        // followed by '|', so two rows read as "App A|App B|".
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(((TextView) lv.getAdapter().getView(i, null, lv)).getText()).append('|');
        }
        return sb.toString();
    }

    private Intent click(ListView lv, int position) {
        View row = lv.getAdapter().getView(position, null, lv);
        lv.performItemClick(row, position, 0);
        // This is null when the click started no activity, as for the "Show all" row.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void choosingAnAppSendsTheFileAndKeepsItFirst() {
        ListView lv = open(image.getPath());
        assertEquals("App A|App B|App C|Show all|", rows(lv));

        // Position 2 is the third row, App C.
        Intent sent = click(lv, 2);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("app.C.Send", sent.getComponent().getClassName());
        assertEquals("image/*", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.ht.ir.file.imagepro.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(image.getAbsolutePath()));
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Choosing an app also closes the popup.
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());

        // Next start of the app: the list is built again from the saved order.
        UiShare.myshare = null;
        // C moves to the front, and A and B keep their order after it.
        assertEquals("App C|App A|App B|Show all|", rows(open(image.getPath())));
    }

    @Test
    public void showAllExpandsAndPdfIsSentWithWildcardType() {
        ShareView view = new ShareView(activity);
        view.initSharePopupWindow(activity.getWindow().getDecorView(), 0, image.getPath());
        ListView lv = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_list);
        // In collapsed mode, position 3 is "Show all": it starts nothing and expands the same
        // ListView in place to all five apps, with no "Show all" row.
        assertNull(click(lv, 3));
        assertEquals("App A|App B|App C|App D|App E|", rows(lv));

        // The same popup is shown again collapsed, with the new file; in expanded mode the last row is an app.
        view.initSharePopupWindow(activity.getWindow().getDecorView(), 0, image.getPath().replace(".jpg", ".pdf"));
        // Reopening on the reused view collapses the list back to 4 rows.
        assertEquals(4, lv.getAdapter().getCount());
        assertNull(click(lv, 3));
        // After the second expansion, position 4 is App E.
        Intent sent = click(lv, 4);
        assertEquals("app.E.Send", sent.getComponent().getClassName());
        assertEquals("*/*", sent.getType());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("ir1.pdf"));
        assertEquals("App E|App A|App B|Show all|", rows(open(image.getPath())));
    }

    @Test
    public void twoAppsShowTwoRowsAndShowAll() {
        for (String n : new String[]{"C", "D", "E"}) {
            shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(query, "app." + n);
        }
        assertEquals("App A|App B|Show all|", rows(open(image.getPath())));
    }
}
