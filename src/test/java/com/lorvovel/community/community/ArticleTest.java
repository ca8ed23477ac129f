/*
 * Exercises the community article screens: the topic pager reached from the square with its paged
 * per-topic lists, the article detail with its web body and paged comments, collecting into
 * favourites, and writing, replying to, liking, copying and deleting comments. Each step taps
 * views, calls Community.settle so the work finishes, and then checks both what the screens show
 * and what the test backend recorded, through its last requests and its api() store. The static
 * helpers at the end find rows, read comment texts, send from the comment dialog and pick from
 * list dialogs; most of them are package-visible rather than private.
 */
package com.lorvovel.community.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.fragment.community.ArticleActivity;
import com.lorvovel.community.fragment.community.ArticleBean;
import com.lorvovel.community.fragment.community.ArticleFragment;
import com.lorvovel.community.fragment.community.ArticleInfoCopyActivity;
import com.lorvovel.community.fragment.community.ChoiceArticleFragment;
import com.lorvovel.community.fragment.community.SquareFragment;
import com.lorvovel.community.server.Accounts;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.user.FavArticlesActivity;
import com.lorvovel.community.ui.user.LoginedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.lorvovel.community.community.Community.api;
import static com.lorvovel.community.community.Community.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topic pager, article detail with comments, collecting, writing and managing comments. */
@RunWith(AppRunner.class)
public class ArticleTest {
    @Before
    public void freshProcess() throws Exception {
        Community.freshEventBus();
    }

    @Test
    public void topicOpensItsPagerWithTheNewestAndEachTopicListPaged() throws Exception {
        ArticleActivity pager = openPager();
        View tabs = pager.findViewById(R.id.art_tablayout);
        assertEquals(Arrays.asList("Newest", "Headsets", "Panoramas", "Tips"), Host.texts(tabs));
        // The second topic was tapped; with "Newest" at index 0, current item 2 is the "Panoramas"
        // tab, whose list holds articles 107 and 108.
        assertEquals(2, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.art_viewpager)).getCurrentItem());
        assertEquals(Arrays.asList("107", "108"), ids(list(topicPage(pager, "Panoramas"))));

        Community.withText(tabs, "Headsets").performClick();
        Community.settle();
        ListView headsets = list(topicPage(pager, "Headsets"));
        // A topic list loads five articles per page; scrolling to its end adds the second page,
        // which holds only 106 here.
        assertEquals(Arrays.asList("101", "102", "103", "104", "105"), ids(headsets));
        Community.scrollToEnd(headsets);
        Community.settle();
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106"), ids(headsets));

        // Back on "Newest": its page is built again (the pager had dropped it) and loads cat 0.
        Community.withText(tabs, "Newest").performClick();
        Community.settle();
        ListView newest = list(topicPage(pager, "Newest"));
        assertEquals(Arrays.asList("101", "102", "103", "104", "105"), ids(newest));
        Community.scrollToEnd(newest);
        Community.settle();
        // "Newest" asks for cat_id 0 and spans all topics, so its second page brings the list to
        // ten.
        assertEquals("0", TestBackend.get().lastRequest("community/articlelist").param("cat_id"));
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106", "107", "108", "109", "110"), ids(newest));
        Community.scrollToEnd(newest);
        Community.settle();
        // The third page is requested but adds nothing, so the list stays at ten.
        assertEquals("3", TestBackend.get().lastRequest("community/articlelist").param("page"));
        assertEquals(10, ids(newest).size());
    }

    @Test
    public void aTopicPageThatFailedOfflineLoadsThatPageOnTheNextScroll() throws Exception {
        ListView headsets = list(topicPage(openTopic("Headsets"), "Headsets"));
        // The scroll made offline fails; after reconnecting, the next scroll must ask for page 2
        // again rather than skip to page 3.
        Community.network(false);
        Community.scrollToEnd(headsets);
        Community.settle();
        Community.network(true);
        Community.scrollToEnd(headsets);
        Community.settle();
        assertEquals("2", TestBackend.get().lastRequest("community/articlelist").param("page"));
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106"), ids(headsets));
    }

    @Test
    public void aLoginWhileOfflineShowsTheCachedTopicPageOnce() throws Exception {
        ListView headsets = list(topicPage(openTopic("Headsets"), "Headsets"));
        Community.network(false);
        // A login event posted offline makes the page show its cached list; the five ids must
        // appear once each, not doubled.
        EventBus.getDefault().post(new LoginedEvent());
        Community.settle();
        assertEquals(Arrays.asList("101", "102", "103", "104", "105"), ids(headsets));
    }

    @Test
    public void articleDetailShowsHeaderBodyAndPagedComments() throws Exception {
        Activity main = Community.openTab();
        ListView square = list(Community.page(Community.host(main), SquareFragment.class));
        // The read count is taken before the detail opens; opening it must raise the count for 101
        // by exactly one.
        int reads = api().reads("101");
        // Row position 2 of the square list is article 101, as the read count and the collect
        // request show.
        ArticleInfoCopyActivity detail = openArticle(square, 2);
        ListView comments = detail.findViewById(R.id.comment_lv);
        assertTrue(Host.texts(comments.getChildAt(0)).containsAll(Arrays.asList(
                "Setting up your first headset", "Mira Holt", "2024-05-12 09:30", "Headsets")));
        assertEquals(reads + 1, api().reads("101"));
        WebView body = comments.findViewById(R.id.webview);
        // The body is handed to the WebView with loadDataWithBaseURL; the shadow keeps that call's
        // data, so the HTML can be searched for the body text and its image URL.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Start by cleaning the lenses") && html.contains("http://img.example/community/body-101.jpg"));

        List<String> all = api().commentTexts(1, "101");
        // The first page shows five comments; contents strips the reply prefix so the texts
        // compare with the backend's stored ones.
        assertEquals(all.subList(0, 5), contents(comments));
        assertTrue(commentTexts(comments).contains("@ Lena Sato：Once a week is plenty."));
        Community.scrollToEnd(comments);
        Community.settle();
        // The expected list is clipped to ten only when the backend holds more, so an article with
        // ten or fewer comments is already complete after one scroll.
        assertEquals(all.size() > 10 ? all.subList(0, 10) : all, contents(comments));
        Community.scrollToEnd(comments);
        Community.settle();
        Community.scrollToEnd(comments);
        Community.settle();
        assertEquals(all, contents(comments));

        // An article nobody has commented on says so.
        ListView other = detailOf(openArticle(square, 3));
        // With no comments, the row before the last holds the notice.
        assertEquals("No comments yet", text(Community.row(other, other.getCount() - 2), 0));
    }

    @Test
    public void collectAndUncollectWhichTheFavouritesFollow() throws Exception {
        Accounts.Account me = Host.signIn();
        Activity main = Community.openTab();
        FavArticlesActivity favourites = FavouritesTest.openFavourites(main);
        ListView favList = favourites.findViewById(R.id.favorite_lv);
        // Favourites start empty, so the single row later can only come from collecting.
        assertEquals(0, favList.getCount());

        Community.tapCommunityTab(main);
        ArticleInfoCopyActivity detail = openArticle(list(Community.page(Community.host(main), SquareFragment.class)), 2);
        ImageView collect = detail.findViewById(R.id.like_img);
        // getCreatedFromResId tells which drawable the button shows: article_like before
        // collecting, article_liked after.
        assertEquals(R.drawable.article_like, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        Community.settle();
        Request add = TestBackend.get().lastRequest("community/articlecollect");
        // The collect request carries the article id, op "add" and the signed-in account's token.
        assertEquals(Arrays.asList("101", "add", me.token), Arrays.asList(add.param("id"), add.param("op"), add.param("access_token")));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.article_liked, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertEquals(Collections.singletonList("101"), api().favourites(me.uid));
        // The favourites list, opened earlier and still alive, follows the collect without being
        // reopened.
        assertEquals(1, favList.getCount());
        assertEquals("Setting up your first headset", text(Community.row(favList, 0), R.id.title));

        Thread.sleep(600); // the collect button ignores a second tap within 500 ms
        collect.performClick();
        Community.settle();
        // The second tap sends op "del" and every trace of the favourite goes away again.
        assertEquals("del", TestBackend.get().lastRequest("community/articlecollect").param("op"));
        assertEquals(R.drawable.article_like, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertEquals(Collections.emptyList(), api().favourites(me.uid));
        assertEquals(0, favList.getCount());
    }

    @Test
    public void commentReplyLikeCopyAndDeleteOnlyOwnComments() throws Exception {
        Accounts.Account me = Host.signIn();
        Activity main = Community.openTab();
        ArticleInfoCopyActivity detail = openArticle(list(Community.page(Community.host(main), SquareFragment.class)), 2);
        ListView comments = detailOf(detail);

        detail.findViewById(R.id.edit_text).performClick();
        send(detail, "Write a comment…", "Clear and helpful.");
        Request add = TestBackend.get().lastRequest("community/comment");
        // A comment on the article itself has comment_type 1, the writer's own uid as reply_uid
        // and an empty to_reply_uid.
        assertEquals(Arrays.asList("add", "1", "101", me.uid, ""), Arrays.asList(add.param("op"),
                add.param("comment_type"), add.param("id"), add.param("reply_uid"), add.param("to_reply_uid")));
        // Row 0 is the article header, so row 1 holds the newest comment, the one just sent, under
        // the signed-in user's name.
        assertEquals("Tester", text(Community.row(comments, 1), R.id.name));
        assertEquals("Clear and helpful.", commentTexts(comments).get(0));

        commentRow(comments, "Bookmarked for later.").findViewById(R.id.comment_reply).performClick();
        // Replying through a comment's reply button opens the box with a hint naming that
        // comment's author.
        send(detail, "Reply @Lena Sato", "Thanks, Lena!");
        // The reply carries to_reply_uid 503 and is shown with the "@ name：" prefix that contents
        // strips.
        assertEquals("503", TestBackend.get().lastRequest("community/comment").param("to_reply_uid"));
        assertEquals("@ Lena Sato：Thanks, Lena!", commentTexts(comments).get(0));

        View liked = commentRow(comments, "More on lenses soon.");
        int likes = Integer.parseInt(text(liked, R.id.zan_tv));
        liked.findViewById(R.id.zan_img).performClick();
        Community.settle();
        // A comment like is sent with upvote_type "3".
        assertEquals("3", TestBackend.get().lastRequest("community/upvote").param("upvote_type"));
        // The row is looked up again after each settle rather than reusing the earlier view, since
        // the rows may be rebound when the list refreshes; a second tap takes the like back.
        assertEquals(String.valueOf(likes + 1), text(commentRow(comments, "More on lenses soon."), R.id.zan_tv));
        commentRow(comments, "More on lenses soon.").findViewById(R.id.zan_img).performClick();
        Community.settle();
        assertEquals(String.valueOf(likes), text(commentRow(comments, "More on lenses soon."), R.id.zan_tv));

        // Someone else's comment offers Copy alone; one's own offers Copy and Delete.
        commentRow(comments, "More on lenses soon.").findViewById(R.id.comment).performLongClick();
        // choose(-1) reads the offered choices without tapping one; another user's comment offers
        // Copy alone.
        assertEquals(Collections.singletonList("Copy"), choose(-1));
        choose(0);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the comment text, without its row decoration, on the clipboard.
        assertEquals("More on lenses soon.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        commentRow(comments, "Clear and helpful.").findViewById(R.id.comment).performLongClick();
        assertEquals(Arrays.asList("Copy", "Delete"), choose(-1));
        // Choice 1 is Delete on one's own comment; it is removed from the list and the backend
        // while the reply sent earlier stays.
        choose(1);
        Community.settle();
        assertEquals("del", TestBackend.get().lastRequest("community/comment").param("op"));
        assertEquals("Comment deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(commentTexts(comments).contains("Clear and helpful."));
        assertFalse(api().commentTexts(1, "101").contains("Clear and helpful."));
        assertTrue(api().commentTexts(1, "101").contains("Thanks, Lena!"));
    }

    /** Taps the article row at list position and lets the detail load its body and comments. */
    static ArticleInfoCopyActivity openArticle(ListView articles, int position) throws Exception {
        // Taps the row's article_layout, takes the activity that tap started, and waits for the
        // WebView body to load so callers can read it at once.
        Community.row(articles, position).findViewById(R.id.article_layout).performClick();
        ArticleInfoCopyActivity detail = Community.next(ArticleInfoCopyActivity.class);
        Community.settle();
        Community.pageLoaded(detail.findViewById(R.id.webview));
        return detail;
    }

    static ListView detailOf(Activity detail) {
        return detail.findViewById(R.id.comment_lv);
    }

    /** Types text into the comment box that has just opened (its hint checked) and sends it. */
    static void send(Activity detail, String hint, String text) {
        // Waiting lets the comment dialog fragment show before it is found by its
        // "CommentDialogFragment" tag.
        Host.idle(500);
        Dialog dialog = ((android.app.DialogFragment) detail.getFragmentManager()
                .findFragmentByTag("CommentDialogFragment")).getDialog();
        EditText box = dialog.findViewById(R.id.edit_text);
        // The hint tells which box opened: the plain comment box or a reply to a named author.
        assertEquals(hint, String.valueOf(box.getHint()));
        box.setText(text);
        dialog.findViewById(R.id.send_img).performClick();
        Community.settle();
        // The dialog closing shows the send went through.
        assertFalse(dialog.isShowing());
    }

    /** The comment texts shown, in order. */
    static List<String> commentTexts(ListView comments) {
        List<String> texts = new ArrayList<>();
        // Row 0 is the article header and footer rows are left out, so the loop covers only
        // comment rows.
        for (int i = 1; i < comments.getCount() - comments.getFooterViewsCount(); i++) {
            texts.add(text(Community.row(comments, i), R.id.comment));
        }
        return texts;
    }

    /** The comment texts without the "@ name：" of replies. */
    static List<String> contents(ListView comments) {
        List<String> texts = new ArrayList<>();
        for (String text : commentTexts(comments)) {
            // Removes a leading "@ ", the name up to the full-width colon, and the colon; for
            // example "@ A：Once a week" becomes "Once a week".
            texts.add(text.replaceFirst("^@ [^：]*：", ""));
        }
        return texts;
    }

    /** The comment row whose text ends with that text. */
    static View commentRow(ListView comments, String content) {
        for (int i = 1; i < comments.getCount() - comments.getFooterViewsCount(); i++) {
            View row = Community.row(comments, i);
            // endsWith lets reply rows, which carry the "@ name：" prefix, match by their content
            // alone.
            if (text(row, R.id.comment).endsWith(content)) {
                return row;
            }
        }
        // The failure lists the comment texts shown, so a missing row is easy to spot.
        throw new AssertionError("no comment " + content + " in " + commentTexts(comments));
    }

    /** which -1: the choices the latest list dialog offers; else taps that choice. */
    static List<String> choose(int which) {
        // Waiting lets the long-press dialog appear before it is taken as the latest dialog.
        Host.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.dialog_action_alert);
        if (which >= 0) {
            // The tapped child view, its position and its id are all given as which; when a choice
            // is tapped the method returns null.
            choices.performItemClick(choices.getChildAt(which), which, which);
            Host.idle(300);
            return null;
        }
        return Host.texts(choices);
    }

    /** From the square, taps the second topic and returns the topic pager it opens. */
    private static ArticleActivity openPager() throws Exception {
        Activity main = Community.openTab();
        SquareFragment square = Community.page(Community.host(main), SquareFragment.class);
        RecyclerView topics = square.getView().findViewById(R.id.recycle_view);
        // Adapter position 1 is the second topic; its view holder exists only once the
        // RecyclerView has laid that item out.
        topics.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.topic_layout).performClick();
        ArticleActivity pager = Community.next(ArticleActivity.class);
        Community.settle();
        return pager;
    }

    /** From the square, opens the topic pager on the topic tab of that title. */
    private static ArticleActivity openTopic(String title) throws Exception {
        ArticleActivity pager = openPager();
        Community.withText(pager.findViewById(R.id.art_tablayout), title).performClick();
        Community.settle();
        return pager;
    }

    private static Fragment topicPage(Activity pager, String title) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) pager).getSupportFragmentManager().getFragments()) {
            // Only pages whose view exists match, so a page the pager has dropped is not picked up
            // by its title.
            if ((f instanceof ArticleFragment || f instanceof ChoiceArticleFragment) && f.getView() != null
                    && title.equals(f.getArguments().getString("title"))) {
                return f;
            }
        }
        throw new AssertionError("no page " + title);
    }

    static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.square_lv);
    }

    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Counting starts after the header views, so each position read is an ArticleBean row.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            ids.add(((ArticleBean) list.getItemAtPosition(i)).getId());
        }
        return ids;
    }
}
