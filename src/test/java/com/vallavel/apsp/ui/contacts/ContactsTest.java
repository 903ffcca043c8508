package com.vallavel.apsp.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;

import org.junit.Test;

/** Job 19: contact requests in AddHistoryActivity, reached by opening a push of type 5 or 6. */
public class ContactsTest extends AppTest {

    /** Taps a button of the request row whose text is the given content. */
    static void answer(Activity a, String content, int button) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor("request " + content, () -> row(list, content) != null);
        row(list, content).findViewById(button).performClick();
        AppRun.idle(100);
    }

    static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppRun.texts(list.getChildAt(i)).contains(content)) return list.getChildAt(i);
        return null;
    }

    /** What the app started since the last call (one activity at most here). */
    static Intent started() {
        Intent last = null;
        for (Intent i; (i = shadowOf((Application) Apsp.context).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    static AddHistoryActivity openedByPush(String type) {
        started();
        notification(type, "", true);
        Intent intent = started();
        assertEquals(AddHistoryActivity.class.getName(), intent.getComponent().getClassName());
        return open(AddHistoryActivity.class, intent);
    }

    @Test
    public void acceptsRequestOpenedFromPush() {
        login();
        AddHistoryActivity history = openedByPush("5");
        answer(history, "我是农技员小李", R.id.tvYes);
        waitFor("the list to show the answer", () -> AppRun.texts(row(history.findViewById(R.id.recyclerView), "我是农技员小李")).contains("已同意"));
    }

    /** A request arriving while the screen is open reloads it; a refusal is sent as one; opening a push there starts nothing. */
    @Test
    public void reloadsOnNewRequestAndRejects() {
        login();
        AddHistoryActivity history = openedByPush("6");
        RecyclerView list = history.findViewById(R.id.recyclerView);
        waitFor("the requests", () -> list.getChildCount() > 0);
        addRecord("contactRecords", "{id:9,fromId:7,toId:3,content:'我是张教授',state:0,createTime:'2020-01-01 08:00:00'}");
        notification("5", "", false);
        answer(history, "我是张教授", R.id.tvNo);
        waitFor("the list to show the refusal", () -> AppRun.texts(row(list, "我是张教授")).contains("已拒绝"));

        started();
        notification("6", "", true);
        assertNull(started());
    }
}
