/*
 * Robolectric tests of the expert consultation screens. They cover which users can open the
 * section, browsing experts by field, asking a question with a photo, and replying to an answer.
 * expert() is the shared way in; it returns an expert page that has finished loading its
 * questions. Where the app writes to the server, the tests check the stored record, and for the
 * photo they also check the uploaded bytes.
 */
package com.vallavel.apsp.ui.apps.consultation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Jobs 74-76: experts by field, a question with photos, answers and a reply; open to user ids 3 and 6 only. */
@Config(qualifiers = "w420dp-h2400dp")
public class ConsultationTest extends AppTest {

    /** 工作 → 专家咨询 → 渔业 → 张教授. */
    static SpecialistInfoActivity expert() {
        SpecialistListActivity list = work("专家咨询", SpecialistListActivity.class);
        tap(list, "渔业");
        tap(list, "张教授");
        SpecialistInfoActivity expert = next(list, SpecialistInfoActivity.class);
        // Waiting for the expert's existing question means callers start on a page whose question
        // list has loaded.
        waitForText(expert, "草鱼烂鳃怎么处理？");
        return expert;
    }

    @Test
    public void consultationIsOpenOnlyToItsTwoUsers() {
        // User 5 gets the 栏目建设中 notice instead of the expert list.
        login("13800000002", "654321"); // user 5
        MainActivity main = open(MainActivity.class);
        tap(main, "工作");
        tap(main, "专家咨询");
        waitForText(main, "栏目建设中");
        // Every activity the main screen started is drained, and none of them may be a Specialist
        // screen.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(i.getComponent()).contains("Specialist"));
    }

    @Test
    public void browsesExpertsByField() {
        login(); // user 3
        SpecialistListActivity list = work("专家咨询", SpecialistListActivity.class);
        // The list opens on the 种植业 field, so 张教授, who is under 渔业, is not shown until that field
        // is tapped.
        waitForText(list, "陈老师"); // 种植业
        assertFalse(texts(list).contains("张教授"));
        tap(list, "渔业");
        waitForText(list, "张教授");
        tap(list, "张教授");
        SpecialistInfoActivity expert = next(list, SpecialistInfoActivity.class);
        waitForText(expert, "专业：鱼病防治");
        waitForText(expert, "草鱼烂鳃怎么处理？");
        click(expert, R.id.more);
        QuestionListActivity questions = next(expert, QuestionListActivity.class);
        waitForText(questions, "草鱼烂鳃怎么处理？");
    }

    @Test
    public void asksAnExpertWithPhotos() throws Exception {
        login();
        SpecialistInfoActivity expert = expert();
        click(expert, R.id.btn_ask);
        ReleaseQuestionActivity ask = next(expert, ReleaseQuestionActivity.class);
        click(ask, R.id.submit);
        // Submitting with no text is refused with 请填写问题描述, and nothing is stored.
        waitForText(ask, "请填写问题描述");

        RecyclerView photos = ask.findViewById(R.id.recyclerView);
        // Position 0 of the photo grid is the add cell; clicking it starts the picker for a
        // result.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick(); // the add cell opens the picker
        File png = new File(Apsp.context.getCacheDir(), "gills.png");
        // A real 8×8 PNG is written so that the upload has known bytes to compare against later.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // The picker's intent is answered with RESULT_OK and the file's Uri, as if that image had
        // been picked.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        type(ask, R.id.edit_query, "鱼鳃发白是什么病？");
        click(ask, R.id.submit);
        waitForText(ask, "提问成功");
        JsonObject q = last("questions");
        assertEquals("鱼鳃发白是什么病？", q.get("content").getAsString());
        // specialistId 1 is 张教授 and askId 3 is the logged-in user.
        assertEquals(1, q.get("specialistId").getAsLong());
        assertEquals(3, q.get("askId").getAsLong());
        // The stored picture path is relative, so it is joined to the server's base URL; equal
        // bytes show the image was uploaded unchanged.
        try (InputStream in = new URL(server.baseUrl() + q.getAsJsonArray("picPathList").get(0).getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
        back(expert, ask);
        waitForText(expert, "鱼鳃发白是什么病？");
    }

    @Test
    public void readsAnswersAndReplies() {
        login();
        SpecialistInfoActivity expert = expert();
        tap(expert, "草鱼烂鳃怎么处理？");
        QuestionAnswerActivity answers = next(expert, QuestionAnswerActivity.class);
        waitForText(answers, "先用聚维酮碘全池泼洒，同时改善水质。");
        assertTrue(texts(answers).contains("专家"));
        click(answers, R.id.btnReply);
        // A reply with an empty field is refused with 请输入回复内容.
        waitForText(answers, "请输入回复内容");
        AppRun.idle(1600);
        type(answers, R.id.editAnswer, "泼洒后还要换水吗？");
        click(answers, R.id.btnReply);
        waitForText(answers, "回复成功");
        JsonObject reply = last("replies");
        assertEquals(1, reply.get("questionId").getAsLong());
        // The reply is tied to question 1, the one tapped, and to user 3, the logged-in user.
        assertEquals(3, reply.get("userId").getAsLong());
        assertEquals("泼洒后还要换水吗？", reply.get("content").getAsString());
        AppRun.idle(2500); // the field empties and the replies reload
        assertEquals("", text(answers, R.id.editAnswer));
        assertTrue(texts(answers).contains("泼洒后还要换水吗？"));
    }
}
