package com.vallavel.apsp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.ui.MainActivity;
import com.vallavel.apsp.ui.apps.iot.EditBlockDialog;
import com.vallavel.apsp.ui.apps.iot.IotSearchActivity;
import com.vallavel.apsp.ui.block.BlockActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Jobs 34-38: the IoT tab's plot list, search, add, edit and delete. */
@Config(qualifiers = "w420dp-h2400dp")
public class IotTest extends AppTest {

    @Test
    public void listsOwnAndSharedPlots() {
        MainActivity main = iotTab();
        List<String> t = texts(main);
        assertTrue(t.toString(), t.containsAll(List.of("养猪场", "李家鱼塘", "来自：农技员小李")));
        tap(main, "李家鱼塘");
        BlockActivity block = next(main, BlockActivity.class);
        waitForText(block, "种养记录");
        t = texts(block);
        assertFalse(t.toString(), t.contains("人员管理") || t.contains("编辑"));
    }

    @Test
    public void searchFindsPlotsAndOpensSharedOnesAsShared() {
        MainActivity main = iotTab();
        click(main, R.id.search_bar);
        IotSearchActivity search = next(main, IotSearchActivity.class);
        type(search, R.id.edit_search, "鱼塘");
        waitForText(search, "李家鱼塘");
        List<String> t = texts(search);
        assertTrue(t.toString(), t.contains("一号鱼塘") && !t.contains("蔬菜大棚"));
        tap(search, "李家鱼塘");
        BlockActivity block = next(search, BlockActivity.class);
        waitForText(block, "种养记录");
        t = texts(block);
        assertFalse(t.toString(), t.contains("人员管理") || t.contains("编辑"));
    }

    @Test
    public void addsPlotWithPhoto() throws Exception {
        MainActivity main = iotTab();
        tap(main, "新建");
        EditBlockDialog add = next(main, EditBlockDialog.class);
        click(add, R.id.btn_complete);
        waitForText(add, "请填写完整");
        type(add, R.id.name, "二号鱼塘");
        type(add, R.id.mus, "7");
        type(add, R.id.address, "南京市六合区");
        tap(add, "作物类");
        RecyclerView photos = add.findViewById(R.id.image_recycler);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File png = new File(add.getCacheDir(), "pond.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        click(add, R.id.btn_complete);
        waitForText(add, "添加成功");
        JsonObject b = record("blocks", "blockName", "二号鱼塘");
        assertEquals("7 亩 南京市六合区 2 1", b.get("area").getAsString() + b.get("unit").getAsString() + " "
                + b.get("address").getAsString() + " " + b.get("categoryId").getAsInt() + " " + b.getAsJsonArray("picPaths").size());
        waitFor("editor to close", add::isFinishing);
        shadowOf(main).receiveResult(add.getIntent(), 0, new Intent());
        waitForText(main, "二号鱼塘");
    }

    @Test
    public void editsPlot() {
        BlockActivity block = plot("蔬菜大棚");
        tap(block, "编辑");
        EditBlockDialog edit = next(block, EditBlockDialog.class);
        assertEquals("蔬菜大棚 5 南京市江宁区", text(edit, R.id.name) + " " + text(edit, R.id.mus) + " " + text(edit, R.id.address));
        type(edit, R.id.name, "番茄大棚");
        RecyclerView photos = edit.findViewById(R.id.image_recycler);
        photos.getChildAt(0).findViewById(R.id.imageT).performClick();
        click(edit, R.id.btn_complete);
        waitForText(edit, "修改成功");
        JsonObject b = record("blocks", "id", 2);
        assertEquals("番茄大棚", b.get("blockName").getAsString());
        assertEquals(0, b.getAsJsonArray("picPaths").size());
        waitFor("editor to close", edit::isFinishing);
        shadowOf(block).receiveResult(edit.getIntent(), 0, new Intent());
        waitForText(block, "番茄大棚");
    }

    @Test
    public void deletesOwnPlotsOnly() {
        MainActivity main = iotTab();
        tap(main, "李家鱼塘", true);
        assertFalse(texts(main).toString(), texts(main).contains("删除分区"));
        tap(main, "果园", true);
        waitForText(main, "删除分区");
        confirm();
        waitForText(main, "删除完成");
        waitFor("list without the plot", () -> find(main, "果园") == null);
        assertTrue(server.records("blocks").stream().noneMatch(o -> o.get("id").getAsLong() == 4));
    }
}
