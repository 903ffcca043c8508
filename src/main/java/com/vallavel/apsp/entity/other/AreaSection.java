/*
 * Wraps AreaModel as a section list entry: the boolean/String constructor makes a header row with
 * a title, the other makes a content row.
 */
package com.vallavel.apsp.entity.other;

import com.chad.library.adapter.base.entity.SectionEntity;

public class AreaSection extends SectionEntity<AreaModel> {

    public AreaSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public AreaSection(AreaModel homeAppsModel) {
        super(homeAppsModel);
    }
}
