/*
 * Builds the home screen app grid as a flat list. Each group label becomes a header item, followed
 * by one item per title, with icon and title taken from parallel arrays at the same indexes. The
 * Context given to the constructor resolves the title strings.
 */
package com.vallavel.apsp.entity.other;

import android.content.Context;

import com.vallavel.apsp.R;

import java.util.ArrayList;
import java.util.List;

public class HomeAppsData {


    private Context context;
    private List<HomeAppsItem> dataList;

    public HomeAppsData(Context context) {
        this.context = context;
    }


    /**
     * Row i of srcList lines up with row i of titleList and with labelList[i], and each pair of
     * rows must have equal length.
     */
    private int[] srcList1 = {R.drawable.apps_note, R.drawable.apps_knowledge,
            R.drawable.apps_consultation, R.drawable.apps_report};

    private int[] srcList2 = {R.drawable.apps_scans, R.drawable.apps_configure,
            R.drawable.apps_alarm, R.drawable.icon_apps_camera};

    private int[] srcList3 = {R.drawable.apps_handheld, R.drawable.apps_analyzer,
            R.drawable.apps_zhengduanonline, R.drawable.apps_shuizhizhijian};


    private List<int[]> srcList;

    private int[] titleList1 = {R.string.apps_archives, R.string.apps_knowledge,
            R.string.apps_consultation, R.string.apps_report};

    private int[] titleList2 = {R.string.apps_scans, R.string.apps_configure,
            R.string.apps_alarm, R.string.apps_camera};

    private int[] titleList3 = {R.string.apps_handheld, R.string.apps_analyzer,
            R.string.apps_diagnosis, R.string.apps_quality};


    private List<int[]> titleList;


    private String[] labelList = {"我的助手", "物联设备", "水产工具"};


    /**
     * Rebuilds every list on each call, so each result is a fresh list. Example: 3 labels with 4
     * titles each give 3 headers plus 12 items, 15 entries in all, in the order header, 4 items,
     * header and so on. labelList may not be longer than titleList or srcList, and a src row
     * shorter than its title row throws ArrayIndexOutOfBoundsException.
     */
    public List<HomeAppsItem> getDataList() {
        dataList = new ArrayList<>();
        srcList = new ArrayList<>();
        srcList.add(srcList1);
        srcList.add(srcList2);
        srcList.add(srcList3);

        titleList = new ArrayList<>();
        titleList.add(titleList1);
        titleList.add(titleList2);
        titleList.add(titleList3);
        for (int i = 0; i < labelList.length; i++) {
            HomeAppsItem homeAppsItem = new HomeAppsItem(true, labelList[i]);
            dataList.add(homeAppsItem);
            // The loop bound comes from the title row, and the image is read from srcList at the
            // same j.
            for (int j = 0; j < titleList.get(i).length; j++) {
                HomeAppsModel homeAppsModel = new HomeAppsModel();
                homeAppsModel.setChildName(context.getString(titleList.get(i)[j]));
                homeAppsModel.setImageRes(srcList.get(i)[j]);
                // Id 2 marks the alarm entry, the one Home_AppsAdapter badges.
                homeAppsModel.setId(titleList.get(i)[j] == R.string.apps_alarm ? 2 : 0);
                dataList.add(new HomeAppsItem(homeAppsModel));
            }
        }
        return dataList;
    }
}
