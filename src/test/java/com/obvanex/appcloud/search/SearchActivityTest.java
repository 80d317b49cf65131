/*
 * Robolectric tests for SearchActivity, which builds one radio tab and one web page per searchData
 * entry from the searchDate extra. The tests expect a search to reload the pages with the keyword
 * appended, post the keyword to postUrl, and switch to the tab the answer names. A local
 * HttpServer answers the posts. Helpers open the screen, run the main looper, read a page's last
 * loaded URL and poll for a tab switch.
 */
package com.obvanex.appcloud.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;

import com.obvanex.appcloud.app_imusicapp3739.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private HttpServer server;
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;
    /**
     * Raw query of the latest post; it is written on the server thread and read by the test, hence
     * volatile.
     */
    private volatile String postQuery;

    // postUrl answers {"status":2}, but non-JSON for keyword "bad" and HTTP 500 for "fail"
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which open reads back into postUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/post", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            postQuery = exchange.getRequestURI().getRawQuery();
            // getQuery is already decoded, so endsWith sees the keyword as typed, while postQuery
            // keeps the encoded form.
            byte[] body = (query.endsWith("=bad") ? "oops" : "{\"status\":2}").getBytes();
            exchange.sendResponseHeaders(query.endsWith("=fail") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private SearchActivity open() {
        return open(6);
    }

    private SearchActivity open(int sites) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < sites; i++) {
            data.append(i > 0 ? "," : "").append("{\"name\":\"T" + i + "\",\"url\":\"http://search.test/" + i + "?q=1\"}");
        }
        String json = "{\"sum\":\"" + sites + "\",\"style\":\"1\",\"searchData\":[" + data + "],\"postUrl\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/post?a=1\"}";
        // setup takes the activity through create, start and resume until it is visible.
        controller = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("searchDate", json)).setup();
        activity = controller.get();
        // Runs tasks the activity posted while starting.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pageUrl(int i) {
        // Selects the page and runs the looper so its view exists before it is read.
        activity.viewPager.setCurrentItem(i);
        idle();
        // The fragment's view is a container whose first child is the WebView; the shadow records
        // the last URL that WebView loaded.
        View wrapper = activity.pagerAdapter.getItem(i).getView();
        return shadowOf((WebView) ((ViewGroup) wrapper).getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * Searches either through the search button or through the keyboard's search action, then runs
     * the looper.
     */
    private void search(String text, boolean byButton) {
        activity.searchEdit.setText(text);
        if (byButton) {
            activity.findViewById(R.id.right_search).performClick();
        } else {
            activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        idle();
    }

    private void awaitTab(int tab) throws InterruptedException {
        // Polls for about five seconds, because the tab changes only after the background post is
        // answered; radio button ids equal tab positions here.
        for (int i = 0; i < 500 && activity.navGroup.getCheckedRadioButtonId() != tab; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(tab, activity.navGroup.getCheckedRadioButtonId());
        assertEquals(tab, activity.viewPager.getCurrentItem());
    }

    @Test
    public void opensOneTabAndPagePerEntry() {
        open();
        assertEquals(6, activity.navGroup.getChildCount());
        assertEquals("T4", ((RadioButton) activity.navGroup.getChildAt(4)).getText().toString());
        assertEquals(0, activity.navGroup.getCheckedRadioButtonId());
        // With no keyword yet, each page loads its URL with an empty keyword parameter appended.
        assertEquals("http://search.test/0?q=1&keyword=", pageUrl(0));
        assertEquals("http://search.test/3?q=1&keyword=", pageUrl(3));

        // Recreating acts like a configuration change; a search afterwards must still reach the
        // rebuilt pages.
        controller.recreate();
        activity = controller.get();
        idle();
        search("pop", true);
        assertEquals("http://search.test/3?q=1&keyword=pop", pageUrl(3));
    }

    @Test
    public void imeSearchReloadsPagesAndSelectsPostedTab() throws Exception {
        open();
        // The keyword holds a space and an ampersand, to check URL encoding.
        search("rock & roll", false);
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals(View.GONE, activity.historyLayout.getVisibility());
        // A search hides the history, shows the results and records the keyword once.
        assertEquals("[rock & roll]", activity.historyList.toString());
        // The server's status 2 is expected to select tab 2.
        awaitTab(2);
        // The post keeps postUrl's own query and appends the form-encoded keyword, with the space
        // as + and & as %26.
        assertEquals("a=1&keyword=rock+%26+roll", postQuery);
        assertEquals("http://search.test/2?q=1&keyword=rock+%26+roll", pageUrl(2));
    }

    @Test
    public void buttonSearchesAndBlankInputDoesNot() throws Exception {
        open();
        // A blank keyword from the keyboard is ignored: the history stays shown and nothing is
        // recorded.
        search(" ", false);
        assertEquals(View.VISIBLE, activity.historyLayout.getVisibility());
        assertTrue(activity.historyList.isEmpty());
        search(" ", true);
        // From the button, a blank keyword shows the empty-input toast instead.
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
        search("jazz", true);
        awaitTab(2);
        // Page 1 is reloaded too, not only the selected tab.
        assertEquals("http://search.test/1?q=1&keyword=jazz", pageUrl(1));
    }

    @Test
    public void badOrFailedPostAnswerDoesNotBreakTheScreen() throws Exception {
        open();
        // Tab 3 is selected first, so any switch the answer causes is visible.
        activity.navGroup.check(3);
        search("bad", false);
        // A non-JSON answer is expected to move the screen to tab 0.
        awaitTab(0);
        activity.navGroup.check(3);
        // An HTTP 500 makes openStream throw, so HttpTask logs the failure and the tab stays at 3.
        search("fail", false);
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("HttpTask").isEmpty(); i++) {
            Thread.sleep(10);
        }
        idle();
        assertFalse(ShadowLog.getLogsForTag("HttpTask").isEmpty());
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tabsPagesAndArrowsFollowEachOther() {
        open();
        // Checking a tab moves the pager, and moving the pager checks the matching tab.
        activity.navGroup.check(4);
        assertEquals(4, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(1);
        idle();
        assertEquals(1, activity.navGroup.getCheckedRadioButtonId());
        View left = activity.findViewById(R.id.iv_nav_left);
        View right = activity.findViewById(R.id.iv_nav_right);
        // At the start only the right arrow shows; scrolled past the end, which clamps to the last
        // position, only the left arrow shows.
        activity.navScroll.scrollTo(0, 0);
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        activity.navScroll.scrollTo(10000, 0);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());

        // With only two tabs, ids 0 and 1 still map to their pages.
        open(2);
        activity.navGroup.check(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    @Test
    public void historyLoadsSearchesSavesAndClears() {
        SharedPreferences sp = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("search_histroty", Context.MODE_PRIVATE);
        // Prefills four history entries under keys 0 to 3.
        sp.edit().putString("0", "a").putString("1", "b").putString("2", "c").putString("3", "d").commit();
        open();
        assertEquals(4, activity.historyAdapter.getCount());
        search("e", false);
        controller.pause().stop().destroy();
        assertEquals("b", sp.getString("0", ""));
        // A fifth search drops the oldest entry, so once the activity is destroyed the stored keys
        // hold b, c, d, e.
        assertEquals("e", sp.getString("3", ""));

        open();
        ((GridView) activity.findViewById(R.id.search_histroty)).performItemClick(null, 3, 3);
        assertEquals("e", activity.keyword);
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        // Clearing empties the adapter and blanks the stored keys.
        activity.findViewById(R.id.clear_h).performClick();
        assertEquals(0, activity.historyAdapter.getCount());
        assertEquals("", sp.getString("3", "x"));
    }

    @Test
    public void clearButtonAndBack() {
        open();
        search("rock", false);
        // Keys other than back are not consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        activity.clearButton.performClick();
        assertEquals("", activity.searchEdit.getText().toString());
        // The first back from the results returns to the history; the second back finishes the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.historyLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
