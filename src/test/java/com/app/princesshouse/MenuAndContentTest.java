package com.app.princesshouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import utils.LiteViews;
import utils.Utils;

/** The menu and the content screens it and the Dashboard open, over the synced sample data. */
public class MenuAndContentTest extends AppTestCase {

    /** Clicks the child and returns the intent the menu starts. */
    Intent clickChild(Hamburger_menu menu, ExpandableListView list, int group, int child) throws Exception {
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        return next(menu);
    }

    @Test
    public void menuShowsTheLanguagesGroupsAndEachKindOfChildOpensItsScreen() throws Exception {
        syncedAsJane("en");
        Utils.ExpListItems = new LiteViews().get_Hamburgermenu();
        Hamburger_menu menu = start(Hamburger_menu.class);
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.ExpList);
        List<String> groups = new ArrayList<String>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            groups.add(((ExpandListGroup) list.getExpandableListAdapter().getGroup(i)).gettitle());
        }
        assertEquals("[Dashboard, News & Blog, Videos]", groups.toString());
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(1));

        assertEquals(More_Hot_News.class.getName(), clickChild(menu, list, 1, 0).getComponent().getClassName());
        Intent article = clickChild(menu, list, 1, 1);
        assertEquals(Article.class.getName(), article.getComponent().getClassName());
        assertEquals("Recipes", article.getStringExtra("tag"));
        Intent pages = clickChild(menu, list, 1, 2);
        assertEquals(Specials_fullpage.class.getName(), pages.getComponent().getClassName());
        assertEquals("/specials/p1-a.html", pages.getStringExtra("link"));
        Intent site = clickChild(menu, list, 1, 3);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.portal.example", site.getDataString());
        Intent videos = clickChild(menu, list, 2, 0);
        assertEquals(PH_Videos.class.getName(), videos.getComponent().getClassName());
        assertEquals("Videos", videos.getStringExtra("item"));
        Intent about = clickChild(menu, list, 2, 1);
        assertEquals(Article_fullPage.class.getName(), about.getComponent().getClassName());
        assertEquals("/pages/about.html", about.getStringExtra("link"));

        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        assertEquals(Dashboard.class.getName(), next(menu).getComponent().getClassName());

        Utils.selected_language = "es";
        assertEquals("Tablero", new LiteViews().get_Hamburgermenu().get(0).gettitle());
    }

    @Test
    public void articleListShowsTheTagsPagesAndOpensAPage() throws Exception {
        syncedAsJane("en");
        Intent intent = new Intent(context, Article.class);
        intent.putExtra("link", "/blog/template.html");
        intent.putExtra("tag", "Recipes");
        intent.putExtra("cat", "Blog");
        Article article = start(Article.class, intent);
        settle();
        List<String> posts = pages(article.ll_article_box);
        assertEquals(2, posts.size());
        assertTrue(posts.get(0).contains("Berry tart"));
        assertTrue(posts.get(1).contains("Pasta bake"));
        assertEquals("[All, Recipes, Tips]", article.blog_spinner_Array.toString());

        article.ll_article_box.getChildAt(1).performClick();
        Intent page = next(article);
        assertEquals(Article_fullPage.class.getName(), page.getComponent().getClassName());
        assertEquals("/blog/recipe-1-full.html", page.getStringExtra("link"));
    }

    @Test
    public void articlePageStepsThroughTheListWithPrevAndNext() throws Exception {
        syncedAsJane("en");
        Utils.blog_url_Array.add("/blog/recipe-1.html");
        Utils.blog_url_Array.add("/blog/recipe-2.html");
        Intent intent = new Intent(context, Article_fullPage.class);
        intent.putExtra("link", "/blog/recipe-1-full.html");
        intent.putExtra("from_class", "Article");
        intent.putExtra("index", 0);
        Article_fullPage page = start(Article_fullPage.class, intent);
        settle();
        assertTrue(pages(page.rl_article_fullpage).get(0).contains("The full article."));
        page.btn_next.performClick();
        settle();
        assertTrue(pages(page.rl_article_fullpage).get(0).contains("Pasta bake"));
        assertEquals(android.view.View.GONE, page.btn_next.getVisibility());
        page.btn_prev.performClick();
        settle();
        assertTrue(pages(page.rl_article_fullpage).get(0).contains("Berry tart"));
    }

    @Test
    public void moreHotNewsShowsVisiblePagesByPriorityAndTheTagSpinnerFilters() throws Exception {
        syncedAsJane("en");
        new LiteViews().get_News();
        More_Hot_News news = start(More_Hot_News.class);
        settle();
        List<String> shown = pages(news.rl_scroll_box);
        assertEquals(3, shown.size());
        assertTrue(shown.get(0).contains("New catalog"));
        assertTrue(shown.get(1).contains("Open house"));
        assertTrue(shown.get(2).contains("Team call"));
        assertEquals("All News", Utils.sel_hotnews_item);

        news.mySpinner.setSelection(news.spinner_Array.indexOf("Company"));
        Intent restart = next(news);
        assertEquals("Company", Utils.sel_hotnews_item);
        news = start(More_Hot_News.class, restart);
        settle();
        assertEquals(2, pages(news.rl_scroll_box).size());
    }

    @Test
    public void specialsPagerShowsThePagesOfTheChosenTag() throws Exception {
        syncedAsJane("en");
        Intent intent = new Intent(context, Specials_fullpage.class);
        intent.putExtra("link", "/specials/p1-b.html");
        Specials_fullpage specials = start(Specials_fullpage.class, intent);
        settle();
        assertEquals("Period 1", Utils.sel_special_value);
        assertEquals(2, specials.url_Array.size());
        assertTrue(specials.url_Array.get(1).contains("Period 1: serving set"));
        assertEquals(1, specials.sequence);
        Spinner tags = (Spinner) specials.findViewById(R.id.spinner_specials);
        assertEquals(3, tags.getAdapter().getCount());
    }

    @Test
    public void videosFromTheMenuShowTheGroupsVideos() throws Exception {
        syncedAsJane("en");
        Intent intent = new Intent(context, PH_Videos.class);
        intent.putExtra("item", "Videos");
        intent.putExtra("from_class", "Hmenu");
        PH_Videos videos = start(PH_Videos.class, intent);
        settle();
        String shown = pages(videos.rl_video_box).toString();
        assertTrue(shown.contains("Getting started"));
        assertTrue(shown.contains("Hosting a party"));
    }

    @Test
    public void opportunityVideosShowTheMostRecentVideos() throws Exception {
        syncedAsJane("en");
        Intent intent = new Intent(context, Opertunity_Videos.class);
        intent.putExtra("item", "Most Recent");
        Opertunity_Videos videos = start(Opertunity_Videos.class, intent);
        settle();
        String shown = pages(videos.findViewById(R.id.main_content)).toString();
        assertTrue(shown.contains("Getting started"));
        assertTrue(shown.contains("Hosting a party"));
    }

    @Test
    public void pageViewShowsTheSpecialsOfTheFirstTag() throws Exception {
        syncedAsJane("en");
        Intent intent = new Intent(context, PageViewActivity.class);
        intent.putExtra("link", "/specials/p1-a.html");
        PageViewActivity pager = start(PageViewActivity.class, intent);
        settle();
        assertEquals("Period 1", Utils.sel_special_value);
        assertEquals(2, pager.url_Array.size());
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.pager.getAdapter();
        assertTrue(DashboardTest.loaded(((MyFragment) adapter.getItem(0)).video_view).contains("Period 1: glass bowls"));
        assertTrue(DashboardTest.loaded(((MyFragment) adapter.getItem(1)).video_view).contains("Period 1: serving set"));
    }
}
