/*
 * Runs the community tab end to end against the test server: browsing and paging posts, publishing
 * with a photo, comments and replies, viewing and saving pictures, profiles, following and user
 * search. Helpers find a post's row by climbing from a text view up to the child of the
 * RecyclerView, then tap buttons inside that row by id and call AppRun.idle. Tests that add server
 * records remove them in finally so later tests meet the same data; pause sleeps real time because
 * the double-click guard counts wall time.
 */
package com.vallavel.apsp.ui.moments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.ui.base.ImageWatchActivity;
import com.vallavel.apsp.ui.contacts.AddContactsActivity;
import com.vallavel.apsp.ui.user.PersonalActivity;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 11-18: community posts, photos, comments, replies, pictures, profiles, follows, user search. */
public class CommunityTest extends AppTest {
    /**
     * Texts of the two posts the server starts with; community() waits for POST2 as the sign that
     * the first page has loaded.
     */
    static final String POST1 = "今天去老王的鱼塘测了水质，溶解氧偏低，建议夜里多开增氧机。";
    static final String POST2 = "新买的增氧机装好了，大家看看效果。";

    /** The list row showing the text. */
    static View row(Activity a, String text) {
        // Climbs until the view whose parent is a RecyclerView, the row's item view, so ids inside
        // that row can be found.
        View v = waitForView(a, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static void tap(View row, int id) {
        // findViewById searches only within the given row, so the same id in other rows is never
        // hit.
        row.findViewById(id).performClick();
        AppRun.idle(300);
    }

    /** NoDoubleClickListener drops a second tap within a second of wall time. */
    static void pause() throws InterruptedException {
        // 1100 ms leaves 100 ms of margin over the one-second window.
        Thread.sleep(1100);
    }

    static boolean shows(Activity a, String text) {
        return texts(a).contains(text);
    }

    static Activity community() {
        // Starts the app through AppRun, keeping whatever login the test made before, and switches
        // to the community tab.
        Activity main = new AppRun().start();
        tap(main, "圈子");
        waitForText(main, POST2);
        return main;
    }

    @Test
    public void browsesPostsWithRefreshAndLoadMore() {
        // The nine new posts together with POST2 fill a page of ten, so POST1 only shows after a
        // load-more.
        for (int i = 1; i <= 9; i++) addRecord("posts", "{userId:7,content:'第" + i + "帖',picPaths:[],createTime:'2020-01-01 08:00:00'}");
        try {
            Activity main = new AppRun().start();
            tap(main, "圈子");
            waitForText(main, "第9帖");
            assertNull(find(main, POST1)); // 10 a page
            // A pull of -300 on a row drags up to load more; +300 on POST1's row pulls down to
            // refresh, which must place the new post above the others.
            pull(row(main, "第9帖"), -300);
            waitForView(main, POST1);

            addRecord("posts", "{userId:5,content:'刚发的新帖',picPaths:[],createTime:'2020-01-02 08:00:00'}");
            pull(row(main, POST1), 300);
            waitForText(main, "刚发的新帖");
            List<String> shown = texts(main);
            assertTrue(shown.indexOf("刚发的新帖") < shown.indexOf("第9帖"));

            tap(main, "刚发的新帖");
            waitForText(next(main, AnswerActivity.class), "农技员小李");
        } finally {
            // Removes the posts added here, those with id above 2 not written by user 3, so the
            // starting posts and the logged-in user's posts stay.
            server.records("posts").removeIf(p -> p.get("id").getAsLong() > 2 && p.get("userId").getAsLong() != 3);
        }
    }

    @Test
    public void publishesPostWithPhoto() throws Exception {
        login();
        Activity main = community();
        tap(main, "发布");
        // The request intent is peeked so it stays queued for next(), and is kept to hand
        // ReleaseActivity's result back to the community screen at the end.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        ReleaseActivity release = next(main, ReleaseActivity.class);
        // The clear button toggles: the first click stashes the draft and turns into undo, typing
        // again turns it back into clear, and the third click restores the text cleared last, not
        // the first draft.
        type(release, R.id.edit_query, "旧的草稿");
        click(release, R.id.clear); // 清空 keeps the draft for 撤回
        type(release, R.id.edit_query, "池塘新装了增氧机");
        click(release, R.id.clear); // 清空 again clears the new text instead of bringing the draft back
        assertEquals("", text(release, R.id.edit_query));
        click(release, R.id.clear); // 撤回
        assertEquals("池塘新装了增氧机", text(release, R.id.edit_query));

        RecyclerView grid = release.findViewById(R.id.recyclerView);
        // With no photos the grid's only child is the add tile; the picker is answered with a 40
        // by 30 PNG, after which the grid holds the photo and the add tile.
        grid.getChildAt(0).performClick();
        Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(Apsp.context.getCacheDir(), "pond.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppRun.idle(300);
        assertEquals(2, grid.getChildCount()); // the photo and the add tile

        click(release, R.id.submit);
        waitForText(release, "发布成功");
        // The server stores the post under user 3 with a relative picture path; the upload is
        // fetched from baseUrl plus that path and compared byte for byte with the file sent.
        JsonObject post = last("posts");
        assertEquals("池塘新装了增氧机", post.get("content").getAsString());
        assertEquals(3, post.get("userId").getAsLong());
        try (InputStream in = new URL(server.baseUrl() + post.getAsJsonArray("picPaths").get(0).getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
        waitFor("release to close", release::isFinishing);
        // Robolectric does not deliver an activity result by itself, so the test feeds
        // ReleaseActivity's result code back to the main screen, which must then show the new
        // post.
        shadowOf(main).receiveResult(request, shadowOf(release).getResultCode(), null);
        waitForText(main, "池塘新装了增氧机");
    }

    @Test
    public void commentsOnPostAndRepliesToComment() {
        login();
        Activity main = community();
        tap(main, POST2);
        AnswerActivity answer = next(main, AnswerActivity.class);
        waitForView(answer, "效果不错！");

        // A comment is stored in groups with the post's id as communityId; the reply button inside
        // a comment row switches the input to replying, and the reply lands in childs with that
        // comment's groupId and the commenter's id as userId2.
        type(answer, R.id.editAnswer, "谢谢捧场");
        click(answer, R.id.btnReply);
        waitForText(answer, "回复成功");
        waitForText(answer, "谢谢捧场");
        JsonObject group = last("groups");
        assertEquals(2, group.get("communityId").getAsLong());
        assertEquals(3, group.get("userId").getAsLong());

        tap(row(answer, "效果不错！"), R.id.reply);
        assertEquals("回复：农技员小李", text(answer, R.id.replyTo));
        type(answer, R.id.editAnswer, "欢迎来参观");
        click(answer, R.id.btnReply);
        waitFor("reply", () -> last("childs").get("content").getAsString().equals("欢迎来参观"));
        assertEquals(2, last("childs").get("groupId").getAsLong());
        assertEquals(5, last("childs").get("userId2").getAsLong());

        // Cancel leaves reply mode, so the next send is stored as a new comment on the post.
        click(answer, R.id.cancel); // back to commenting on the post
        type(answer, R.id.editAnswer, "再补充一句");
        click(answer, R.id.btnReply);
        waitFor("comment", () -> last("groups").get("content").getAsString().equals("再补充一句"));
    }

    @Test
    public void readsAndRepliesInThread() {
        login();
        Activity main = community();
        tap(main, POST1);
        AnswerActivity answer = next(main, AnswerActivity.class);
        waitForView(answer, "谢谢提醒，今晚就开。");
        // In the thread the input starts disabled because the thread's comment is the user's own;
        // sending empty gives the empty-reply message, and choosing a reply row sets the target so
        // the reply can be sent.
        tap(row(answer, "谢谢提醒，今晚就开。"), R.id.look);
        AnswerSecondActivity thread = next(answer, AnswerSecondActivity.class);
        waitForView(thread, "开到早上六点就行。");
        assertFalse(view(thread, R.id.editAnswer).isEnabled()); // own comment: pick someone to reply to
        click(thread, R.id.btnReply);
        waitForText(thread, "请输入回复内容");

        tap(row(thread, "开到早上六点就行。"), R.id.reply);
        assertEquals("回复：农技员小李", text(thread, R.id.replyTo));
        type(thread, R.id.editAnswer, "好的，谢谢");
        click(thread, R.id.btnReply);
        waitForText(thread, "回复成功");
        waitForText(thread, "我  回复  农技员小李");
        // The stored reply must belong to group 1 and target user 5, the author of the reply row
        // chosen.
        JsonObject child = last("childs");
        assertEquals("好的，谢谢", child.get("content").getAsString());
        assertEquals(1, child.get("groupId").getAsLong());
        assertEquals(5, child.get("userId2").getAsLong());
    }

    @Test
    public void viewsPictureFullScreenAndSavesIt() {
        Activity main = community();
        // Tapping the second cell of POST2's picture grid opens the viewer at 2 of 2; the save
        // waits until the pager's first page has a drawable, and both storage permissions are
        // granted first so the save can succeed.
        ViewGroup grid = row(main, POST2).findViewById(R.id.nineGrid);
        grid.getChildAt(1).performClick();
        ImageWatchActivity watch = next(main, ImageWatchActivity.class);
        waitForText(watch, "2/2");
        ViewGroup pager = (ViewGroup) view(watch, R.id.viewPager);
        waitFor("picture", () -> ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);

        shadowOf(watch.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(watch, R.id.btnSave);
        waitForText(watch, "已保存到相册");
    }

    @Test
    public void opensProfilesWithTheirPosts() {
        login();
        Activity main = community();
        // Another user's profile shows the default signature, their one post, the third-person
        // heading and no bookmarks entry; the user's own profile shows bookmarks and hides the
        // follow button.
        tap(row(main, POST1), R.id.headImage);
        PersonalActivity other = next(main, PersonalActivity.class);
        waitForText(other, "这个人很懒，什么也没留下...");
        waitForText(other, POST1);
        List<String> shown = texts(other);
        assertTrue(shown.toString(), shown.containsAll(List.of("农技员小李", "他的最新动态", "动态 1")));
        assertFalse(shown.contains("收藏"));

        tap(row(main, POST2), R.id.headImage);
        PersonalActivity own = next(main, PersonalActivity.class);
        waitForText(own, "十年水产养殖经验");
        assertTrue(texts(own).containsAll(List.of("养殖户老王", "动态", "收藏")));
        assertEquals(View.GONE, view(own, R.id.tvAdd).getVisibility()); // no following oneself
    }

    @Test
    public void followsAndUnfollowsUser() throws Exception {
        login();
        Activity main = community();
        tap(row(main, POST1), R.id.headImage);
        PersonalActivity other = next(main, PersonalActivity.class);
        // The logged-in user already follows user 5, so the button starts as followed; unfollowing
        // asks for confirmation and deletes the follows record, and after the pause a second click
        // adds it back with userId 3 and followId 5.
        waitForText(other, "已关注");

        click(other, R.id.tvAdd);
        waitForText(other, "确定要取消关注吗？");
        confirm();
        waitForText(other, "+ 关注");
        assertTrue(server.records("follows").stream().noneMatch(f -> f.get("followId").getAsLong() == 5));

        pause();
        click(other, R.id.tvAdd);
        waitForText(other, "已关注");
        JsonObject follow = last("follows");
        assertEquals(3, follow.get("userId").getAsLong());
        assertEquals(5, follow.get("followId").getAsLong());
    }

    @Test
    public void findsUsersByKeyword() throws Exception {
        login();
        Activity main = community();
        // A keyword search lists matching users, and tapping a result opens that user's profile.
        tap(main, "找人");
        AddContactsActivity find = next(main, AddContactsActivity.class);
        type(find, R.id.ed_search, "小李");
        click(find, R.id.btn_search);
        waitForText(find, "农技员小李");
        tap(find, "农技员小李");
        waitForText(next(find, PersonalActivity.class), "他的最新动态");
    }

    /** Empty post or comment text, a blank search. */
    @Test
    public void refusesEmptyInput() throws Exception {
        login();
        Activity main = community();
        // Each screen refuses empty input with its own message. A blank search must not reach the
        // no-results text even after a second of idling, and the pause lets the next search click
        // through the double-click guard.
        tap(main, "发布");
        ReleaseActivity release = next(main, ReleaseActivity.class);
        click(release, R.id.submit);
        waitForText(release, "请随便写点啥");

        tap(main, POST2);
        AnswerActivity answer = next(main, AnswerActivity.class);
        waitForView(answer, "效果不错！");
        click(answer, R.id.btnReply);
        waitForText(answer, "请输入回复内容");

        tap(main, "找人");
        AddContactsActivity find = next(main, AddContactsActivity.class);
        type(find, R.id.ed_search, "  ");
        click(find, R.id.btn_search);
        AppRun.idle(1000);
        assertFalse(shows(find, "还没有内容哦"));
        pause();
        type(find, R.id.ed_search, "无此人");
        click(find, R.id.btn_search);
        waitForText(find, "还没有内容哦");
    }

    /** A second page (load-more) adds each comment and each found user once. */
    @Test
    public void loadsMoreCommentsAndUsersOnce() {
        login();
        // Eleven comments on a new post and eleven users with phones starting 139 push both lists
        // past one page.
        JsonObject post = addRecord("posts", "{userId:7,content:'热帖',picPaths:[],createTime:'2020-01-01 08:00:00'}");
        long id = post.get("id").getAsLong();
        for (int i = 1; i <= 11; i++) {
            addRecord("groups", "{communityId:" + id + ",userId:5,content:'评论" + i + "'}");
            addRecord("users", "{phone:'1390000000" + i + "',nickName:'养殖户" + i + "号',picPath:''}");
        }
        try {
            Activity main = new AppRun().start();
            tap(main, "圈子");
            tap(main, "热帖");
            AnswerActivity answer = next(main, AnswerActivity.class);
            pull(row(answer, "评论11"), -300);
            waitForView(answer, "评论1");
            // After one load-more the adapter holds the post plus 11 comments, and the user list
            // 12 users, the 11 added and one existing match, so no row came in twice.
            assertEquals(12, ((RecyclerView) view(answer, R.id.recyclerView)).getAdapter().getItemCount()); // post + 11

            tap(main, "找人");
            AddContactsActivity find = next(main, AddContactsActivity.class);
            type(find, R.id.ed_search, "养殖户");
            click(find, R.id.btn_search);
            pull(row(find, "养殖户11号"), -300);
            waitForView(find, "养殖户老王");
            assertEquals(12, ((RecyclerView) view(find, R.id.recyclerView)).getAdapter().getItemCount());
        } finally {
            // Cleanup removes the added post, its comments and every user whose phone starts with
            // 139.
            server.records("posts").remove(post);
            server.records("groups").removeIf(g -> g.get("communityId").getAsLong() == id);
            server.records("users").removeIf(u -> u.get("phone").getAsString().startsWith("139"));
        }
    }
}
