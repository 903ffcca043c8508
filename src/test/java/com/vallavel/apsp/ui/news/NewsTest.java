/*
 * Checks the news tab, the article screen, the knowledge library and the web tools on a 360 by 780
 * dp screen. Helpers reach into the app's views: titles reads news models straight from the
 * BaseQuickAdapter behind the SwipeMenuRecyclerView, icon reads which drawable resource the
 * bookmark image was made from, and find and ancestor walk the view tree down or up by class.
 * Tests that change server data restore it in finally: the news list is trimmed back to ids 1 to
 * 3, and a stopped server is restarted on its old port so later tests keep the same base URL.
 */
package com.vallavel.apsp.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.NewsModel;
import com.vallavel.apsp.ui.MainActivity;
import com.vallavel.apsp.ui.apps.diagnosisAndQuality.DiagnosisAndQuality;
import com.vallavel.apsp.ui.apps.knowledge.KnowledgeClassActivity;
import com.vallavel.apsp.ui.apps.knowledge.KnowledgeListActivity;
import com.vallavel.apsp.ui.login.LoginMainActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import server.ApsServer;

/** Jobs 7-10 and 77: news, bookmarks, sharing, the knowledge library, the web tools. */
@Config(qualifiers = "w360dp-h780dp") // a phone screen: the whole 工作 grid shows
public class NewsTest extends AppTest {

    @Test
    public void readsNewsFromTheListAndTheBanner() throws Exception {
        // Without login the home tab lists the news; tapping an item opens NewsWebActivity on that
        // item's server page.
        MainActivity main = open(MainActivity.class);
        waitForText(main, "生猪防疫提醒");
        assertTrue(texts(main).containsAll(List.of("春季池塘增氧要点", "大棚蔬菜温湿度管理")));
        tap(main, "生猪防疫提醒");
        NewsWebActivity web = next(main, NewsWebActivity.class);
        assertTrue(texts(web).contains("阅读资讯"));
        WebView page = webView(web);
        assertEquals(server.baseUrl() + "/pages/news3.html", shadowOf(page).getLastLoadedUrl());

        // a failed load falls back to the page shipped in the app's assets
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "", "");
        assertEquals("没有连接到网络！", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset proves the fallback page ships with the app, since open throws when
        // the asset is absent.
        Apsp.context.getAssets().open("index.html").close();

        // The banner's first child is its pager; tapping the pager's first page must open news 1's
        // page.
        ViewGroup pager = (ViewGroup) ((ViewGroup) view(main, R.id.id_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals(server.baseUrl() + "/pages/news1.html",
                shadowOf(webView(next(main, NewsWebActivity.class))).getLastLoadedUrl());
    }

    @Test
    public void loadMoreAppendsOlderNewsAndRefreshPrependsNewer() {
        // This is the server's live list, so adding ids 4 to 13 changes what it serves: the first
        // page shows ten, one load-more reaches 13 with the oldest item last, and a second marks
        // no more data.
        List<JsonObject> news = server.records("news");
        try {
            for (int i = 4; i <= 13; i++) news.add(news(i));
            MainActivity main = open(MainActivity.class);
            waitForText(main, "资讯13");
            RecyclerView list = (RecyclerView) ancestor(waitForView(main, "资讯13"), RecyclerView.class);
            SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
            assertEquals(10, titles(list).size());

            pull(list, -300);
            waitFor("older news", () -> titles(list).size() == 13);
            assertEquals("春季池塘增氧要点", titles(list).get(12));
            pull(list, -300);
            waitFor("the end of the list", refresh::isNoMoreData);

            // After news 14 is added, pulling down must put it first and leave 14 items, none
            // repeated.
            news.add(news(14));
            pull(list, 300);
            waitFor("the newest item on top", () -> titles(list).get(0).equals("资讯14"));
            assertEquals(14, titles(list).size());
        } finally {
            news.removeIf(n -> n.get("id").getAsLong() > 3);
        }
    }

    @Test
    public void bookmarksAndUnbookmarksAnArticle() {
        login();
        NewsWebActivity web = article("春季池塘增氧要点");
        // The icon starts unmarked and flips only after the server confirms; exactly one
        // collections record must match, and it must be gone after the second click. Leaving the
        // screen sets result code 1.
        assertEquals(R.drawable.icon_collection_false, icon(web));
        click(web, R.id.btnCollection);
        waitForText(web, "收藏成功");
        assertEquals(R.drawable.icon_collection_true, icon(web));
        assertEquals(1, bookmarks());
        AppRun.idle(1600);
        click(web, R.id.btnCollection);
        waitForText(web, "取消收藏成功");
        assertEquals(R.drawable.icon_collection_false, icon(web));
        assertEquals(0, bookmarks());
        web.onBackPressed();
        assertEquals(1, shadowOf(web).getResultCode());
    }

    @Test
    public void bookmarkStateComesFromTheServerAndFailuresRevert() {
        // Logged out, the bookmark button sends the user to login; logged in, the icon is set from
        // the bookmark the server already holds.
        NewsWebActivity out = article("大棚蔬菜温湿度管理");
        click(out, R.id.btnCollection);
        next(out, LoginMainActivity.class);

        login();
        NewsWebActivity web = article("大棚蔬菜温湿度管理");
        waitFor("the saved bookmark", () -> icon(web) == R.drawable.icon_collection_true);
        int port = server.port();
        server.stop();
        try {
            // With the server stopped the click must fail with a connection error and the icon
            // must keep its marked state.
            click(web, R.id.btnCollection);
            waitForText(web, "连接异常");
            assertEquals(R.drawable.icon_collection_true, icon(web));
        } finally {
            // Restarting on the same port keeps server.baseUrl() valid for the app and the tests
            // that follow.
            server = ApsServer.start(port);
        }
    }

    @Test
    public void sharesTheArticleThroughTheChooser() {
        // The share goes through a chooser wrapping a plain-text send whose text holds the article
        // URL followed, on the next line, by the download note.
        NewsWebActivity web = article("春季池塘增氧要点");
        click(web, R.id.btnShare);
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(server.baseUrl() + "/pages/news1.html\n更多资讯请使用手机下载APP阅读"));
    }

    @Test
    public void browsesTheKnowledgeLibraryToAnEntry() {
        login();
        // The category tab filters the classes: the crop tab hides the aquatic entry. An entry
        // opens a list of only its articles, and an article opens in the web screen with the
        // reading title.
        KnowledgeClassActivity classes = work("农业知识", KnowledgeClassActivity.class);
        waitForText(classes, "虾蟹养殖");
        tap(classes, "作物类");
        waitForText(classes, "水稻种植");
        assertFalse(texts(classes).contains("虾蟹养殖"));
        tap(classes, "水产类");
        tap(classes, "虾蟹养殖");
        KnowledgeListActivity list = next(classes, KnowledgeListActivity.class);
        waitForText(list, "南美白对虾养殖要点");
        assertFalse(texts(list).contains("草鱼常见病防治"));
        tap(list, "南美白对虾养殖要点");
        NewsWebActivity web = next(list, NewsWebActivity.class);
        assertTrue(texts(web).contains("阅读文章"));
        assertEquals(server.baseUrl() + "/pages/k2.html", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void webToolsOpenWithoutLoginAndTheLibraryAsksForIt() throws Exception {
        // The diagnosis and water-check tools open without login, loading URLs built from the
        // server base; a timeout falls back to the asset page. The report tile only shows a
        // not-available message, and the knowledge tile sends the user to login.
        MainActivity main = open(MainActivity.class);
        tap(main, "工作");
        tool(main, "在线诊断");
        DiagnosisAndQuality diagnosis = next(main, DiagnosisAndQuality.class);
        assertTrue(texts(diagnosis).contains("在线诊断"));
        assertEquals(server.baseUrl() + "/web/WeixinSelfDiagnoseLoadAction.do?logFlag=0&app=1&tokenid=YOUR_TOKEN_ID",
                shadowOf(webView(diagnosis)).getLastLoadedUrl());
        tool(main, "水质质检");
        DiagnosisAndQuality quality = next(main, DiagnosisAndQuality.class);
        assertTrue(texts(quality).contains("水质质检"));
        assertTrue(shadowOf(webView(quality)).getLastLoadedUrl().startsWith(server.baseUrl() + "/web/WeixinWaterCheckLoadAction.do?"));
        WebView page = webView(quality);
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_TIMEOUT, "", "");
        assertEquals("连接超时！", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());

        tool(main, "数据报表");
        waitForText(main, "本地尚未开通");
        tool(main, "农业知识");
        next(main, LoginMainActivity.class);
    }

    // ---- helpers

    private static JsonObject news(long id) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("classifyId", 1);
        n.addProperty("title", "资讯" + id);
        n.addProperty("source", "农业资讯");
        n.addProperty("url", "/pages/news1.html");
        n.addProperty("picPath", "");
        n.addProperty("readNum", 0);
        n.addProperty("createTime", "2024-01-01 08:00:00");
        return n;
    }

    /** 资讯 → the article's row (the banner heading the list shows titles too). */
    private static NewsWebActivity article(String title) {
        MainActivity main = open(MainActivity.class);
        RecyclerView list = (RecyclerView) ancestor(waitForView(main, "生猪防疫提醒"), RecyclerView.class);
        // Adapter position is the title's index plus one, because the banner holds position 0
        // ahead of the news rows.
        list.findViewHolderForAdapterPosition(titles(list).indexOf(title) + 1).itemView.performClick();
        return next(main, NewsWebActivity.class);
    }

    /** User 3's bookmarks of news 1. */
    private static long bookmarks() {
        // Counts collections with userId 3, collectionId 1 and collectionClass 0, so a doubled
        // bookmark would count 2.
        return server.records("collections").stream().filter(c -> c.get("userId").getAsLong() == 3
                && c.get("collectionId").getAsLong() == 1 && c.get("collectionClass").getAsLong() == 0).count();
    }

    private static int icon(Activity activity) {
        Drawable d = ((ImageView) view(activity, R.id.imgCollection)).getDrawable();
        // Robolectric's drawable shadow records the resource id it was created from, which tells
        // the marked and unmarked icons apart.
        return shadowOf(d).getCreatedFromResId();
    }

    private static List<String> titles(RecyclerView list) {
        // Reads titles from the adapter's data rather than from views, so rows scrolled off screen
        // count too; the casts require a SwipeMenuRecyclerView whose adapter holds news list
        // beans.
        return ((BaseQuickAdapter<?, ?>) ((SwipeMenuRecyclerView) list).getOriginAdapter()).getData().stream()
                .map(n -> ((NewsModel.ResultDataBean.ListsBean) n).getTitle()).collect(Collectors.toList());
    }

    private static WebView webView(Activity activity) {
        // The WebView may appear after the activity starts, so the decor tree is searched until
        // one shows.
        waitFor("the web view", () -> find(activity.getWindow().getDecorView(), WebView.class) != null);
        return (WebView) find(activity.getWindow().getDecorView(), WebView.class);
    }

    private static View find(View v, Class<?> type) {
        // Depth first: returns the first view in child order that is an instance of the type, or
        // null when none is.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    private static View ancestor(View v, Class<?> type) {
        while (!type.isInstance(v)) v = (View) v.getParent();
        return v;
    }

    /** Taps a 工作 tile a second after the last tap: the grid ignores quicker ones. */
    private static void tool(Activity main, String text) throws InterruptedException {
        // Thread.sleep instead of idling, because the grid's guard counts real elapsed time.
        Thread.sleep(1000);
        tap(main, text);
    }
}
