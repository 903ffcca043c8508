/*
 * Exercises the IoT tab's plot list and the screens it leads to, on a 420 by 2400 dp screen so
 * every row is laid out. Each test taps rows by their text, fills EditBlockDialog by view id, and
 * checks both what the screen shows and the blocks records on the server. Shared plots are told
 * apart from own ones by the missing people-management and edit entries on BlockActivity and by no
 * delete prompt appearing for them in the list.
 */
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
import android.view.View;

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
        // The list must hold own and shared plots, with the shared one labelled by where it came
        // from; opening the shared pond must hide the people-management and edit entries.
        assertTrue(t.toString(), t.containsAll(List.of("蔬菜大棚", "李家鱼塘", "来自：农技员小李")));
        tap(main, "李家鱼塘");
        BlockActivity block = next(main, BlockActivity.class);
        waitForText(block, "种养记录");
        t = texts(block);
        assertFalse(t.toString(), t.contains("人员管理") || t.contains("编辑"));
    }

    /** Rows show the plot's category label and no 关联 tag (only the plot list marks shared plots); a shared plot opens as shared. */
    @Test
    public void searchFindsPlotsAndOpensSharedOnesAsShared() {
        MainActivity main = iotTab();
        click(main, R.id.search_bar);
        IotSearchActivity search = next(main, IotSearchActivity.class);
        // Each search row joins name, category label, area and unit; a second keyword replaces the
        // results, which list the own pond before the shared one.
        type(search, R.id.edit_search, "大棚");
        waitForText(search, "蔬菜大棚");
        String rows = String.join(" ", texts(search));
        assertTrue(rows, rows.contains("蔬菜大棚 作物种植 5 亩"));
        type(search, R.id.edit_search, "鱼塘");
        waitForText(search, "李家鱼塘");
        rows = String.join(" ", texts(search));
        assertTrue(rows, rows.contains("一号鱼塘 水产养殖 12 亩 李家鱼塘 水产养殖 6 亩"));
        tap(search, "李家鱼塘");
        BlockActivity block = next(search, BlockActivity.class);
        waitForText(block, "种养记录");
        List<String> t = texts(block);
        assertFalse(t.toString(), t.contains("人员管理") || t.contains("编辑"));
    }

    /** The type shown selected when the editor opens (水产类) is the one sent. */
    @Test
    public void addsPlotWithPhoto() throws Exception {
        MainActivity main = iotTab();
        tap(main, "新建");
        EditBlockDialog add = next(main, EditBlockDialog.class);
        // Submitting with no fields filled must stop at the incomplete-form message.
        click(add, R.id.btn_complete);
        waitForText(add, "请填写完整");
        type(add, R.id.name, "二号鱼塘");
        type(add, R.id.mus, "7");
        type(add, R.id.address, "南京市六合区");
        // The label's grandparent is its tile; its background resource marks the tile as selected,
        // and the record's categoryId of 1 later shows that this preselected type is the one sent.
        View aquatic = (View) find(add, "水产类").getParent().getParent(); // its tile
        assertEquals(R.drawable.bg_gcs_blue_white_1_12, shadowOf(aquatic.getBackground()).getCreatedFromResId());
        RecyclerView photos = add.findViewById(R.id.image_recycler);
        // The last grid cell is the add tile; tapping it must start an ACTION_GET_CONTENT picker,
        // which is answered with an 8 by 8 PNG written to the cache dir.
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
        // Joined into one string for a single assertion: area 7 with its unit, the address,
        // categoryId 1 and one uploaded picture path.
        assertEquals("7 亩 南京市六合区 1 1", b.get("area").getAsString() + b.get("unit").getAsString() + " "
                + b.get("address").getAsString() + " " + b.get("categoryId").getAsInt() + " " + b.getAsJsonArray("picPaths").size());
        // Returning to the main screen must show the new plot in the list.
        back(main, add);
        waitForText(main, "二号鱼塘");
    }

    /** A plot without photos: its empty photo list reaches the editor through the intent. */
    @Test
    public void editsPlot() {
        // The editor must open with the plot's name, area and address filled in; the new name must
        // reach block record 3 and show on the plot screen after going back.
        BlockActivity block = plot("养猪场");
        tap(block, "编辑");
        EditBlockDialog edit = next(block, EditBlockDialog.class);
        assertEquals("养猪场 3 南京市溧水区", text(edit, R.id.name) + " " + text(edit, R.id.mus) + " " + text(edit, R.id.address));
        type(edit, R.id.name, "二号猪场");
        click(edit, R.id.btn_complete);
        waitForText(edit, "修改成功");
        assertEquals("二号猪场", record("blocks", "id", 3).get("blockName").getAsString());
        back(block, edit);
        waitForText(block, "二号猪场");
    }

    @Test
    public void deletesOwnPlotsOnly() {
        MainActivity main = iotTab();
        // With the extra flag set, the shared pond must bring no delete prompt while the own
        // orchard does; after confirming, the orchard leaves the list and block id 4 leaves the
        // server's records.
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
