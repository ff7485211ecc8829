/*
 * Wraps a list of GroupCategoryMode as data on top of the BaseEntity fields.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

public class GroupCategoryEntity extends BaseEntity {
    /**
     * This field has package access, unlike the private data fields of the other entities. Read it
     * through the accessors.
     */
    ArrayList<GroupCategoryMode> data;

    public ArrayList<GroupCategoryMode> getData() {
        return data;
    }

    public void setData(ArrayList<GroupCategoryMode> data) {
        this.data = data;
    }
}
