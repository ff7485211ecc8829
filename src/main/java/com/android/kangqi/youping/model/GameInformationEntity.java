/*
 * Wraps a list of GameInformationModel as data on top of the BaseEntity fields. It is null until
 * set.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 热更新游戏列表
 */
public class GameInformationEntity extends BaseEntity {
    private ArrayList<GameInformationModel> data;

    public ArrayList<GameInformationModel> getData() {
        return data;
    }

    public void setData(ArrayList<GameInformationModel> data) {
        this.data = data;
    }
}
