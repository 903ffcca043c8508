/*
 * Wraps DeviceType as a section list entry: the boolean/String constructor builds a header row,
 * the other builds a content row.
 */
package com.vallavel.apsp.entity.other;

import com.chad.library.adapter.base.entity.SectionEntity;

public class DeviceTypeSection extends SectionEntity<DeviceType> {


    public DeviceTypeSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DeviceTypeSection(DeviceType homeAppsModel) {
        super(homeAppsModel);
    }

}
