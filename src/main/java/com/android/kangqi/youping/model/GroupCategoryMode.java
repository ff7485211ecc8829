package com.android.kangqi.youping.model;

/**
 * 团购分类
 */
public class GroupCategoryMode {
}
