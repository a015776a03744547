/*
 * Starts the menu and content screens under Robolectric over the synced sample data, and checks
 * two things: which activity each click starts, and which pages each screen shows. Tests that
 * alter the sample data edit entries or documents first, then call serveChangedData, and only then
 * sync with syncedAsJane, so that the sync carries the edits. The screens share static state in
 * Utils, such as the menu items, the selected video, the special tag and the blog URL list. Tests
 * clear those fields before starting a screen again so that an earlier value does not carry over.
 */
package com.app.princesshouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import utils.LiteViews;
import utils.Utils;

/** The menu and the content screens it and the Dashboard open, over the synced sample data. */
public class MenuAndContentTest extends AppTestCase {

    /** Clicks the child and returns the intent the menu starts. */
    Intent clickChild(Hamburger_menu menu, ExpandableListView list, int group, int child) throws Exception {
        // Expands the group first, because a child has a flat list position only while its group
        // is expanded.
        list.expandGroup(group);
        // The child's packed position is mapped to a flat position for the click, and the child
        // index is passed as the item id.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        return next(menu);
    }

    @Test
    public void menuShowsTheLanguagesGroupsAndEachKindOfChildOpensItsScreen() throws Exception {
        syncedAsJane("en");
        // Builds the menu items from the synced data in the selected language before the menu
        // starts, so that the list below shows them.
        Utils.ExpListItems = new LiteViews().get_Hamburgermenu();
        Hamburger_menu menu = start(Hamburger_menu.class);
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.ExpList);
        List<String> groups = new ArrayList<String>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            groups.add(((ExpandListGroup) list.getExpandableListAdapter().getGroup(i)).gettitle());
        }
        // In English the synced menu has three groups, in this order.
        assertEquals("[Dashboard, News & Blog, Videos]", groups.toString());
        // Group 1 has four children, one for each kind of target checked next: the news list, a
        // tag's article list, a specials page and an outside site.
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(1));

        assertEquals(More_Hot_News.class.getName(), clickChild(menu, list, 1, 0).getComponent().getClassName());
        Intent article = clickChild(menu, list, 1, 1);
        assertEquals(Article.class.getName(), article.getComponent().getClassName());
        // An article child passes its tag to Article as the "tag" extra.
        assertEquals("Recipes", article.getStringExtra("tag"));
        Intent pages = clickChild(menu, list, 1, 2);
        assertEquals(Specials_fullpage.class.getName(), pages.getComponent().getClassName());
        // A specials child passes the page URL as the "link" extra.
        assertEquals("/specials/p1-a.html", pages.getStringExtra("link"));
        Intent site = clickChild(menu, list, 1, 3);
        // A site child opens its URL with ACTION_VIEW instead of starting an activity of the app.
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.portal.example", site.getDataString());
        Intent videos = clickChild(menu, list, 2, 0);
        assertEquals(PH_Videos.class.getName(), videos.getComponent().getClassName());
        // A videos child passes its group's tag as the "item" extra.
        assertEquals("Videos", videos.getStringExtra("item"));
        Intent about = clickChild(menu, list, 2, 1);
        assertEquals(Article_fullPage.class.getName(), about.getComponent().getClassName());
        assertEquals("/pages/about.html", about.getStringExtra("link"));
        // Removes the second Videos child from the shared list after the menu was built; clicking
        // child 0 still opens PH_Videos, and group 2 stays expanded.
        Utils.ExpListItems.get(2).getItems().remove(1);
        assertEquals(PH_Videos.class.getName(), clickChild(menu, list, 2, 0).getComponent().getClassName());
        assertTrue(list.isGroupExpanded(2));

        // Clicking the Dashboard group header itself, not a child, starts Dashboard.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        assertEquals(Dashboard.class.getName(), next(menu).getComponent().getClassName());

        Utils.selected_language = "es";
        // get_Hamburgermenu reads Utils.selected_language, so with "es" the first group is
        // labelled "Tablero".
        assertEquals("Tablero", new LiteViews().get_Hamburgermenu().get(0).gettitle());
    }

    @Test
    public void articleListShowsTheTagsPagesAndOpensAPage() throws Exception {
        syncedAsJane("en");
        Intent intent = new Intent(context, Article.class);
        intent.putExtra("link", "/blog/template.html");
        intent.putExtra("tag", "Recipes");
        intent.putExtra("cat", "Blog");
        // The article list is opened with a template link, the Recipes tag and the Blog category.
        Article article = start(Article.class, intent);
        // Lets the loading finish before the page list is read.
        settle();
        List<String> posts = pages(article.ll_article_box);
        // The Recipes tag gives two posts, Berry tart first.
        assertEquals(2, posts.size());
        assertTrue(posts.get(0).contains("Berry tart"));
        assertTrue(posts.get(1).contains("Pasta bake"));
        // The tag spinner starts with "All", followed by each tag from the data.
        assertEquals("[All, Recipes, Tips]", article.blog_spinner_Array.toString());
        assertEquals(View.VISIBLE, article.scrol_dynamic_article.getVisibility());

        // Clicking the box's second child opens Article_fullPage with the full-page link of
        // recipe-1.
        article.ll_article_box.getChildAt(1).performClick();
        Intent page = next(article);
        assertEquals(Article_fullPage.class.getName(), page.getComponent().getClassName());
        assertEquals("/blog/recipe-1-full.html", page.getStringExtra("link"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void articleListWithoutALogicalTagShowsTheUntaggedPostsAndAnUnreadableEntryIsReported() throws Exception {
        // Takes the second blog entry of the first language section, gives it an empty Tag, and
        // then keeps only that entry.
        Map<String, Object> post = entries("blogs", 0).get(1);
        post.put("Tag", "");
        entries("blogs", 0).retainAll(Collections.singleton(post));
        // BorderColor is set to the string "null" on recipe-1, and the post must still be listed.
        document("recipe-1").put("BorderColor", "null");
        // Copies the blogs document under a new id whose English Value is a string instead of a
        // list, so no entries can be read from it.
        Map<String, Object> unreadable = new HashMap<String, Object>(document("blogs"));
        unreadable.put("_id", "blogs-2");
        Map<String, Object> english = new HashMap<String, Object>();
        english.put("Language", "en");
        english.put("Value", "not a list");
        unreadable.put("Value", Collections.singletonList(english));
        ((List<Object>) data.get("documents")).add(unreadable);
        // Serves the edited data before the sync below fetches it.
        serveChangedData();
        syncedAsJane("en");
        Intent intent = new Intent(context, Article.class);
        intent.putExtra("link", "/blog/template.html");
        intent.putExtra("tag", "");
        intent.putExtra("cat", "Blog");
        // AsyncTasks run on the real thread pool instead of the paused looper, so the test polls
        // with waitUntil instead of settling.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Article article = start(Article.class, intent);
        // The page and the "No data available." dialog both come from background work, so the wait
        // holds until each of them is present.
        waitUntil(() -> !pages(article.ll_article_box).isEmpty() && ShadowAlertDialog.getLatestAlertDialog() != null
                && "No data available.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("No data available.", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(pages(article.ll_article_box).get(0).contains("Berry tart"));
    }

    @Test
    public void articlePageStepsThroughTheListWithPrevAndNext() throws Exception {
        syncedAsJane("en");
        // The list that Prev and Next step through; index 0 is recipe-1 and index 1 is recipe-2.
        Utils.blog_url_Array.add("/blog/recipe-1.html");
        Utils.blog_url_Array.add("/blog/recipe-2.html");
        Intent intent = new Intent(context, Article_fullPage.class);
        intent.putExtra("link", "/blog/recipe-1-full.html");
        intent.putExtra("from_class", "Article");
        intent.putExtra("index", 0);
        Article_fullPage page = start(Article_fullPage.class, intent);
        settle();
        // The first page shows the content of the link extra, the full article.
        assertTrue(pages(page.rl_article_fullpage).get(0).contains("The full article."));
        assertEquals(View.VISIBLE, page.scroll_article_fullpage.getVisibility());
        page.btn_next.performClick();
        settle();
        assertTrue(pages(page.rl_article_fullpage).get(0).contains("Pasta bake"));
        // At index 1, the last entry of the two, the Next button is hidden.
        assertEquals(android.view.View.GONE, page.btn_next.getVisibility());
        page.btn_prev.performClick();
        settle();
        // Prev goes back to index 0 and shows the entry from the list, Berry tart.
        assertTrue(pages(page.rl_article_fullpage).get(0).contains("Berry tart"));
    }

    @Test
    public void moreHotNewsShowsVisiblePagesByPriorityAndTheTagSpinnerFilters() throws Exception {
        syncedAsJane("en");
        // Builds the news data from the sync before the screen opens.
        new LiteViews().get_News();
        More_Hot_News news = start(More_Hot_News.class);
        settle();
        List<String> shown = pages(news.rl_scroll_box);
        // Three pages are visible to this user, ordered by priority.
        assertEquals(3, shown.size());
        assertTrue(shown.get(0).contains("New catalog"));
        assertTrue(shown.get(1).contains("Open house"));
        assertTrue(shown.get(2).contains("Team call"));
        // With no tag chosen, the filter is "All News".
        assertEquals("All News", Utils.sel_hotnews_item);
        assertEquals(View.VISIBLE, news.findViewById(R.id.scrol_dynamic_scrol).getVisibility());

        // Selecting "Company" stores the tag in Utils.sel_hotnews_item and starts the screen
        // again. The test then opens that intent, and the screen shows two pages.
        news.mySpinner.setSelection(news.spinner_Array.indexOf("Company"));
        Intent restart = next(news);
        assertEquals("Company", Utils.sel_hotnews_item);
        news = start(More_Hot_News.class, restart);
        settle();
        assertEquals(2, pages(news.rl_scroll_box).size());
    }

    @Test
    public void moreHotNewsWithoutTagsInTheLanguageShowsNoData() throws Exception {
        // Clears the hot-news entries of the second language section, so there are none for "es"
        // after the sync.
        entries("hot-news", 1).clear();
        serveChangedData();
        syncedAsJane("es");
        new LiteViews().get_News();
        start(More_Hot_News.class);
        settle();
        // The no-data message appears in Spanish.
        assertEquals("No hay datos disponibles.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void specialsPagerShowsThePagesOfTheChosenTagFromTheLinkedOne() throws Exception {
        // a hidden page before the shown ones, and a link with a query string
        List<Map<String, Object>> references = (List<Map<String, Object>>) entries("specials", 0).get(0).get("ReferenceUrl");
        // A copy of the first reference that points at /news/n4.html is inserted at index 0.
        Map<String, Object> hidden = new HashMap<String, Object>(references.get(0));
        hidden.put("Value", "/news/n4.html");
        references.add(0, hidden);
        // A second copy links to p1-c with a query string and goes to the end of the list.
        Map<String, Object> linked = new HashMap<String, Object>(references.get(1));
        linked.put("Value", "/specials/p1-c.html?v=2");
        references.add(linked);
        // The page document that answers the query-string URL.
        Map<String, Object> page = new HashMap<String, Object>(document("sp-p1b"));
        page.put("_id", "sp-p1c");
        page.put("Url", "/specials/p1-c.html?v=2");
        page.put("Value", "<p>Period 1: tray</p>");
        ((List<Object>) data.get("documents")).add(page);
        serveChangedData();
        syncedAsJane("en");
        Intent intent = new Intent(context, Specials_fullpage.class);
        intent.putExtra("link", "/specials/p1-b.html");
        Specials_fullpage specials = start(Specials_fullpage.class, intent);
        settle();
        // Opening the p1-b link picks its tag, "Period 1".
        assertEquals("Period 1", Utils.sel_special_value);
        // Three pages are listed, p1-a, p1-b and p1-c. The page at index 0 is not among them, so
        // p1-b sits at sequence 1.
        assertEquals(3, specials.url_Array.size());
        assertTrue(specials.url_Array.get(1).contains("Period 1: serving set"));
        assertEquals(1, specials.sequence);
        Spinner tags = (Spinner) specials.findViewById(R.id.spinner_specials);
        // The tag spinner offers three entries.
        assertEquals(3, tags.getAdapter().getCount());

        // Cleared so the second start takes the tag from the link again.
        Utils.sel_special_value = "";
        intent.putExtra("link", "/specials/p1-c.html?v=2");
        specials = start(Specials_fullpage.class, intent);
        settle();
        assertEquals("Period 1", Utils.sel_special_value);
        // The link with its query string is matched exactly, at index 2.
        assertEquals(2, specials.sequence);
        assertTrue(specials.url_Array.get(2).contains("Period 1: tray"));
    }

    @Test
    public void videosFromTheMenuShowTheGroupsVideos() throws Exception {
        syncedAsJane("en");
        Intent intent = new Intent(context, PH_Videos.class);
        intent.putExtra("item", "Videos");
        // from_class "Hmenu" marks a start from the menu.
        intent.putExtra("from_class", "Hmenu");
        PH_Videos videos = start(PH_Videos.class, intent);
        settle();
        String shown = pages(videos.rl_video_box).toString();
        assertTrue(shown.contains("Getting started"));
        assertTrue(shown.contains("Hosting a party"));
        // The loading dialog closes once the videos have loaded.
        assertTrue(!videos.p_Dialog.isShowing());
        // Each child of the box is a group whose first child is the video's WebView.
        WebView video = (WebView) ((ViewGroup) videos.rl_video_box.getChildAt(0)).getChildAt(0);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // After a touch, a request for a player script returns null from shouldInterceptRequest,
        // so the WebView loads it itself.
        assertNull(shadowOf(video).getWebViewClient().shouldInterceptRequest(video, "https://video.example/player.js"));
    }

    /** Starts PH_Videos as the menu does; null for no tag. */
    ActivityController<PH_Videos> videos(String tag) throws Exception {
        Intent intent = new Intent(context, PH_Videos.class);
        if (tag != null) {
            intent.putExtra("item", tag);
        }
        // Keeps the controller, not only the activity, so that a test can pause the screen later.
        ActivityController<PH_Videos> videos = Robolectric.buildActivity(PH_Videos.class, intent).setup();
        settle();
        return videos;
    }

    @Test
    public void videosOfNoTagOrOfAnEmptyLogicalTagAreEveryTagsVideosAndAllPause() throws Exception {
        // Adds, at the front, a copy of the first video entry with the tag "All" and an empty
        // reference list.
        Map<String, Object> all = new HashMap<String, Object>(entries("videos", 0).get(0));
        all.put("Tag", "All");
        all.put("ReferenceUrl", new ArrayList<Object>());
        entries("videos", 0).add(0, all);
        serveChangedData();
        syncedAsJane("en");
        // Without a tag, the screen shows the videos of every tag, two pages.
        ActivityController<PH_Videos> videos = videos(null);
        LinearLayout box = videos.get().rl_video_box;
        assertEquals(2, pages(box).size());
        List<WebView> views = new ArrayList<WebView>();
        for (int i = 0; i < box.getChildCount(); i++) {
            views.add((WebView) ((ViewGroup) box.getChildAt(i)).getChildAt(0));
        }
        // Pausing the screen must call onPause on every WebView it created.
        videos.pause();
        for (WebView view : views) {
            assertTrue(shadowOf(view).wasOnPauseCalled());
        }

        // Cleared so no earlier value carries into the next start.
        Utils.sel_video = "";
        // The "All" tag has no references of its own and still shows every tag's two videos.
        assertEquals(2, pages(videos("All").get().rl_video_box).size());
    }

    @Test
    public void opportunityVideosShowTheMostRecentVideos() throws Exception {
        syncedAsJane("en");
        Intent intent = new Intent(context, Opertunity_Videos.class);
        intent.putExtra("item", "Most Recent");
        ActivityController<Opertunity_Videos> controller = Robolectric.buildActivity(Opertunity_Videos.class, intent).setup();
        Opertunity_Videos videos = controller.get();
        settle();
        String shown = pages(videos.findViewById(R.id.main_content)).toString();
        assertTrue(shown.contains("Getting started"));
        assertTrue(shown.contains("Hosting a party"));
        controller.pause();
        // The screen keeps its WebViews in video_views, one for each video shown, and pausing
        // pauses each of them.
        assertEquals(2, videos.video_views.size());
        for (WebView view : videos.video_views) {
            assertTrue(shadowOf(view).wasOnPauseCalled());
        }
        WebView video = videos.video_views.get(0);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A touch followed by a player script request again returns null, so the WebView loads the
        // script itself.
        assertNull(shadowOf(video).getWebViewClient().shouldInterceptRequest(video, "https://video.example/player.js"));

        // Cleared before the screen is started again with the Cooking tag.
        Utils.sel_video = "";
        intent.putExtra("item", "Cooking");
        videos = start(Opertunity_Videos.class, intent);
        settle();
        // The loading dialog is closed once that tag has loaded.
        assertTrue(!videos.p_Dialog.isShowing());
    }

    @Test
    public void pageViewShowsTheSpecialsOfTheFirstTag() throws Exception {
        syncedAsJane("en");
        Intent intent = new Intent(context, PageViewActivity.class);
        intent.putExtra("link", "/specials/p1-a.html");
        Utils.index = 0; // the first page shows the loading dialog
        ActivityController<PageViewActivity> controller = Robolectric.buildActivity(PageViewActivity.class, intent).setup();
        PageViewActivity pager = controller.get();
        settle();
        // The linked page belongs to "Period 1", and the pager shows that tag's two pages.
        assertEquals("Period 1", Utils.sel_special_value);
        assertEquals(2, pager.url_Array.size());
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.pager.getAdapter();
        // getItem builds each fragment, whose WebView holds that page's content.
        MyFragment first = (MyFragment) adapter.getItem(0);
        assertTrue(DashboardTest.loaded(first.video_view).contains("Period 1: glass bowls"));
        assertTrue(DashboardTest.loaded(((MyFragment) adapter.getItem(1)).video_view).contains("Period 1: serving set"));
        // The first fragment's loading dialog is closed after the load.
        assertTrue(!first.p_Dialog.isShowing());

        // a resource still asked for after the screen closed
        controller.pause().stop().destroy();
        WebResourceResponse css = shadowOf(first.video_view).getWebViewClient().shouldInterceptRequest(first.video_view, "http://localhost/css/style.css");
        assertEquals("text/css", css.getMimeType());
    }
}
