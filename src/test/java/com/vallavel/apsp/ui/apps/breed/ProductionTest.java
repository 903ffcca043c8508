/*
 * Tests the production-record screens reached from a plot's 种养记录 entry or from the 生产档案 app. The
 * records cover fish and crop stocking, animal harvests, the input catalogue and journals, which
 * are added, listed, read and deleted. Each test drives the screens as a user would through the
 * AppTest helpers, then checks the rows the server stored with last. The plot's category decides
 * which main screen opens (fish, crop or animal). A plot lacking the records right, or of an
 * unsupported category, opens nothing. Buttons that ignore quick repeat clicks are pressed through
 * submit, which spaces clicks with one static timestamp shared by all tests.
 */
package com.vallavel.apsp.ui.apps.breed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.ui.apps.breed.animal.AnimalAddHarvestActivity;
import com.vallavel.apsp.ui.apps.breed.animal.AnimalHearvestListActivity;
import com.vallavel.apsp.ui.apps.breed.animal.AnimalMainActivity;
import com.vallavel.apsp.ui.apps.breed.crop.CropAddCropsActivity;
import com.vallavel.apsp.ui.apps.breed.crop.CropAddInputActivity;
import com.vallavel.apsp.ui.apps.breed.crop.CropInputListActivity;
import com.vallavel.apsp.ui.apps.breed.crop.CropJournalListActivity;
import com.vallavel.apsp.ui.apps.breed.crop.CropMainActivity;
import com.vallavel.apsp.ui.apps.breed.fish.FishAddFishsActivity;
import com.vallavel.apsp.ui.apps.breed.fish.FishMainActivity;
import com.vallavel.apsp.ui.apps.breed.fish.FishsListActivity;
import com.vallavel.apsp.ui.apps.breed.journal.AddAnimalJouranalActivity;
import com.vallavel.apsp.ui.apps.breed.journal.AddCropJouranalActivity;
import com.vallavel.apsp.ui.apps.breed.journal.AddSeaJouranalActivity;
import com.vallavel.apsp.ui.apps.breed.journal.WatchAnimalJournalActivity;
import com.vallavel.apsp.ui.apps.breed.journal.WatchCropJournalActivity;
import com.vallavel.apsp.ui.block.BlockActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Jobs 50-56: a plot's production records (fish, crop, animal): stocking, harvests, inputs, journals. */
public class ProductionTest extends AppTest {
    /**
     * Wall-clock time of the last submit, kept across the class's tests; it starts at 0, so the
     * first submit does not wait.
     */
    private static long lastSubmit;

    /** Clicks a button guarded by NoDoubleClickListener (wall clock, 1 s apart). */
    static void submit(Activity activity, int id) throws InterruptedException {
        // Sleeps until 1050 ms after the previous submit, 50 ms past the 1 s guard. E.g. last at
        // 1000 and now 1400 sleeps 650 ms. max(0, …) keeps the sleep non-negative once enough time
        // has passed.
        Thread.sleep(Math.max(0, lastSubmit + 1050 - System.currentTimeMillis()));
        // The stamp is taken before the click, so the next submit counts from here.
        lastSubmit = System.currentTimeMillis();
        click(activity, id);
    }

    /** 物联 → the plot → 种养记录: the records screen it opens. */
    static <T extends Activity> T records(String plot, Class<T> type) {
        // plot logs in and opens the plot from the 物联 tab; next then fails unless 种养记录 started
        // exactly type.
        BlockActivity block = plot(plot);
        tap(block, "种养记录");
        return next(block, type);
    }

    /**
     * Spinner adapters fill after an HTTP load, so waiting for the exact count keeps a later
     * setSelection from picking a position that does not exist yet.
     */
    static void waitForItems(Spinner spinner, int count) {
        waitFor("spinner items", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count);
    }

    @Test
    public void opensCropRecordsAndReadsAndDeletesAJournalWrittenThere() {
        CropMainActivity crop = records("蔬菜大棚", CropMainActivity.class);
        // The seeded journal's author line shows once the crop screen has loaded its data.
        waitForText(crop, "写日志人：养殖户老王");
        click(crop, R.id.addJournal);
        AddCropJouranalActivity add = next(crop, AddCropJouranalActivity.class);
        type(add, R.id.content, "大棚通风两小时");
        click(add, R.id.submit);
        waitForText(add, "提交成功");
        // Hands the add screen's result back to crop before the journal list is opened from it.
        back(crop, add);

        click(crop, R.id.toJournal);
        CropJournalListActivity list = next(crop, CropJournalListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Plot 2 has two journals here: the seeded one and the one just written. The pull below
        // makes three, so the final wait for two proves the delete removed one.
        waitFor("the plot's journals", () -> rows.getAdapter().getItemCount() == 2);
        // Written straight to the server for plot 2 by creator 5; the list only shows it after it
        // reloads.
        addRecord("journals", "{\"blockId\": 2, \"creatorId\": 5, \"remark\": \"补苗\"}");
        // A positive dy drags down from the list's top, the refresh gesture, which reloads from
        // the server.
        pull(rows, 300);
        waitForText(list, "写日志人：农技员小李");

        tap(list, "写日志人：养殖户老王"); // the newest of his: the one just written
        WatchCropJournalActivity watch = next(list, WatchCropJournalActivity.class);
        waitForText(watch, "大棚通风两小时");
        // tv_del asks in a dialog first; confirm then presses its submit button.
        click(watch, R.id.tv_del);
        waitForText(watch, "确定要删除这条日志吗？");
        confirm();
        waitForText(watch, "删除完成");
        back(list, watch);
        // After the result comes back the list reloads, three rows dropping back to two.
        waitFor("the list without it", () -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void recordsOpenByCategoryOnlyWithTheRight() {
        // This category has no records screen, so only an upgrade toast shows and nothing starts.
        BlockActivity orchard = plot("果园");
        tap(orchard, "种养记录");
        waitFor("upgrade toast", () -> "此版本暂不支持，请升级APP。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(orchard).getNextStartedActivity());

        // plot 5 is shared with user 3 without the records right (YN)
        BlockActivity shared = plot("李家鱼塘");
        // Without the records right, the refusal shows on the plot screen itself and nothing
        // starts.
        tap(shared, "种养记录");
        waitForText(shared, "您没有该地块生产记录的权限");
        assertEquals(null, shadowOf(shared).getNextStartedActivity());
    }

    @Test
    public void recordsStockingAndListsIt() throws Exception {
        FishMainActivity fish = records("一号鱼塘", FishMainActivity.class);
        click(fish, R.id.addYumiao);
        FishAddFishsActivity add = next(fish, FishAddFishsActivity.class);
        type(add, R.id.ed_type, "鲢鱼苗");
        type(add, R.id.ed_hei, "50.5");
        type(add, R.id.ed_ts, "1000");
        type(add, R.id.ed_from, "本地鱼苗场");
        // btn_submit ignores quick repeats, so it goes through submit rather than click.
        submit(add, R.id.btn_submit);
        waitForText(add, "创建成功");
        // After a successful create the add screen closes itself.
        waitFor("close", add::isFinishing);
        JsonObject row = last("productions");
        // The weight text "50.5" is stored as the number 50.5 on plot 1.
        assertEquals(50.5, row.get("putWeight").getAsDouble(), 0);
        assertEquals(1, row.get("blockId").getAsInt());

        tap(fish, "鱼苗投入记录");
        FishsListActivity list = next(fish, FishsListActivity.class);
        waitForText(list, "鲢鱼苗");
        // The list shows the count with the "/条" suffix, so 1000 reads "1000/条".
        assertTrue(texts(list).contains("1000/条"));
    }

    @Test
    public void recordsAnimalHarvestOnItsOwnPath() throws Exception {
        AnimalMainActivity pigs = records("养猪场", AnimalMainActivity.class);
        click(pigs, R.id.addQibu);
        AnimalAddHarvestActivity add = next(pigs, AnimalAddHarvestActivity.class);
        type(add, R.id.ed_0, "育肥猪");
        type(add, R.id.ed_1, "3600");
        type(add, R.id.ed_2, "30");
        submit(add, R.id.btn_submit);
        waitForText(add, "保存成功");
        // Animal harvests go to the shared harvests table, told apart by kind "Animal".
        assertEquals("Animal", last("harvests").get("kind").getAsString());

        tap(pigs, "收获历史记录");
        AnimalHearvestListActivity list = next(pigs, AnimalHearvestListActivity.class);
        waitForText(list, "育肥猪");
        assertTrue(texts(list).contains("30/条"));
    }

    @Test
    public void refusesRecordsWithoutTheirRequiredFields() throws Exception {
        // The counts are taken before any attempt; the checks below compare against them to prove
        // no refused form reached the server.
        int stock = server.records("productions").size(), harvests = server.records("harvests").size();
        FishMainActivity pond = records("一号鱼塘", FishMainActivity.class);
        click(pond, R.id.addYumiao);
        FishAddFishsActivity fish = next(pond, FishAddFishsActivity.class);
        String[][] fishFields = {{"请填写放养类别", "草鱼苗"}, {"请填写放养重量", "10"}, {"请填写放养尾数", "100"}, {"请填写苗种来源", ""}};
        int[] fishIds = {R.id.ed_type, R.id.ed_hei, R.id.ed_ts, R.id.ed_from};
        // Each pass submits with field i still empty, expects that field's message, then fills it,
        // so each submit stops at the first empty field in order. The last pass types "" into
        // ed_from, which leaves it empty.
        for (int i = 0; i < fishIds.length; i++) {
            submit(fish, R.id.btn_submit);
            waitForText(fish, fishFields[i][0]);
            type(fish, fishIds[i], fishFields[i][1]);
        }
        type(fish, R.id.ed_from, "本地育苗");
        type(fish, R.id.ed_hei, "十斤"); // a weight that is no number
        submit(fish, R.id.btn_submit);
        // A weight that is not a number is refused with the same message as an empty weight.
        waitForText(fish, "请填写放养重量");

        AnimalMainActivity pigs = records("养猪场", AnimalMainActivity.class);
        click(pigs, R.id.addQibu);
        AnimalAddHarvestActivity harvest = next(pigs, AnimalAddHarvestActivity.class);
        String[] harvestChecks = {"请填写收获类别", "请填写收获重量", "请填写收获数量"};
        int[] harvestIds = {R.id.ed_0, R.id.ed_1, R.id.ed_2};
        // Same pattern for the harvest. After the third field is filled the loop ends without a
        // submit, so no harvest row is created.
        for (int i = 0; i < harvestIds.length; i++) {
            submit(harvest, R.id.btn_submit);
            waitForText(harvest, harvestChecks[i]);
            type(harvest, harvestIds[i], "1");
        }
        // Both tables still have their starting row counts.
        assertEquals(stock, server.records("productions").size());
        assertEquals(harvests, server.records("harvests").size());

        // crop stocking takes a weight or a count
        CropMainActivity greenhouse = records("蔬菜大棚", CropMainActivity.class);
        click(greenhouse, R.id.addYumiao);
        CropAddCropsActivity crop = next(greenhouse, CropAddCropsActivity.class);
        type(crop, R.id.ed_type, "黄瓜苗");
        type(crop, R.id.ed_from, "本地育苗");
        // Neither a weight (ed_hei) nor a count (ed_ts) is given, so the form is refused.
        submit(crop, R.id.btn_submit);
        waitForText(crop, "苗种重量或尾数选填一种");
        type(crop, R.id.ed_ts, "500");
        submit(crop, R.id.btn_submit);
        waitForText(crop, "创建成功");
        JsonObject row = last("productions");
        // With only a count given, the weight is stored as 0 and putNumber as 500.
        assertEquals(0, row.get("putWeight").getAsDouble(), 0);
        assertEquals(500, row.get("putNumber").getAsInt());
    }

    @Test
    public void keepsTheInputCatalogue() throws Exception {
        CropMainActivity crop = records("蔬菜大棚", CropMainActivity.class);
        tap(crop, "作物肥料目录");
        CropInputListActivity list = next(crop, CropInputListActivity.class);
        click(list, R.id.fab);
        CropAddInputActivity add = next(list, CropAddInputActivity.class);
        submit(add, R.id.btn_submit);
        // An empty form is refused on the name first.
        waitForText(add, "名称不能为空");
        type(add, R.id.ed_name, "复合肥");
        type(add, R.id.ed_from, "化肥厂");
        type(add, R.id.ed_where, "南京");
        ((RadioButton) add.findViewById(R.id.radio_yes)).setChecked(true);
        submit(add, R.id.btn_submit);
        waitForText(add, "保存成功");
        JsonObject row = last("investments");
        assertEquals("复合肥", row.get("name").getAsString());
        // The crop catalogue stores inputType 2 and the greenhouse's blockId 2.
        assertEquals(2, row.get("inputType").getAsInt());
        assertEquals(1, row.get("certificate").getAsInt());
        assertEquals(2, row.get("blockId").getAsInt());
        // Passing the add screen's result back makes the catalogue list show the new entry.
        back(list, add);
        waitForText(list, "复合肥");
        assertTrue(texts(list).contains("化肥厂"));
    }

    @Test
    public void writesJournalWithInputsAndPhoto() throws Exception {
        FishMainActivity fish = records("一号鱼塘", FishMainActivity.class);
        click(fish, R.id.addJournal);
        AddSeaJouranalActivity add = next(fish, AddSeaJouranalActivity.class);
        Spinner medicine = add.findViewById(R.id.sp_medicineId), fertilizer = add.findViewById(R.id.sp_fertilizerId),
                fodder = add.findViewById(R.id.sp_fodderId);
        // Waits for the feed spinner's two items before position 1 is picked in each spinner
        // below.
        waitForItems(fodder, 2);
        medicine.setSelection(1);
        fertilizer.setSelection(1);
        fodder.setSelection(1);
        AppRun.idle(200);
        type(add, R.id.ed_medicineAmount, "0.5");
        type(add, R.id.ed_fodderAmount, "20");
        type(add, R.id.content, "下午泼洒聚维酮碘");

        RecyclerView images = add.findViewById(R.id.image_recycler);
        // The last cell of image_recycler is the one that starts an ACTION_GET_CONTENT picker for
        // a result.
        images.getChildAt(images.getChildCount() - 1).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File png = new File(add.getCacheDir(), "pond.png");
        // An 8x8 blank PNG written to the cache dir is handed back as the picked file's Uri.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppRun.idle(200);

        click(add, R.id.submit);
        waitForText(add, "提交成功");
        JsonObject row = last("journals");
        assertEquals(1, row.get("blockId").getAsInt());
        assertEquals("下午泼洒聚维酮碘", row.get("remark").getAsString());
        // the chosen inputs' ids (seed: drug 1, bio-agent 2, feed 3), not spinner positions
        assertEquals(1, row.get("medicineId").getAsInt());
        assertEquals(0.5, row.get("medicineAmount").getAsDouble(), 0);
        assertEquals(2, row.get("fertilizerId").getAsInt());
        // The fertilizer amount was left empty and is stored as 0.
        assertEquals(0, row.get("fertilizerAmount").getAsInt());
        assertEquals(3, row.get("fodderId").getAsInt());
        assertEquals(20, row.get("fodderAmount").getAsInt());
        // One picked image gives one stored picture path.
        assertEquals(1, row.getAsJsonArray("picPaths").size());
    }

    @Test
    public void browsesAllJournalsAndStartsOneByPickingAPlotThenReadsIt() throws Exception {
        login();
        // work opens Main's 工作 tab and the 生产档案 app, whose list shows each journal's plot and
        // category.
        ArchivesActivity archives = work("生产档案", ArchivesActivity.class);
        waitForText(archives, "一号鱼塘");
        assertTrue(texts(archives).contains("水产养殖"));

        click(archives, R.id.fab);
        // fab opens the area picker; pickPlot picks 养猪场 and hands the result back, after which
        // archives starts the animal journal screen.
        pickPlot(archives, "养猪场");
        AddAnimalJouranalActivity add = next(archives, AddAnimalJouranalActivity.class);
        Spinner fodder = add.findViewById(R.id.sp_fodderId);
        waitForItems(fodder, 2);
        fodder.setSelection(1);
        AppRun.idle(200);
        type(add, R.id.ed_fodderAmount, "50");
        type(add, R.id.content, "喂料两次");
        click(add, R.id.submit);
        waitForText(add, "提交成功");
        JsonObject row = last("journals");
        // blockId 3 is the plot picked above.
        assertEquals(3, row.get("blockId").getAsInt());
        assertEquals(5, row.get("fodderId").getAsInt()); // the plot's feed, not its position
        assertEquals(50, row.get("fodderAmount").getAsInt());
        back(archives, add);
        // The row showing the plot name opens the journal viewer on the journal just written.
        tap(archives, "养猪场");
        WatchAnimalJournalActivity watch = next(archives, WatchAnimalJournalActivity.class);
        waitForText(watch, "喂料两次");
    }
}
