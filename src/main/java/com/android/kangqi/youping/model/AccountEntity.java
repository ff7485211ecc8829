/*
 * Response wrapper that adds a list of AccountModel as data to the BaseEntity fields. getData
 * returns null until the list is set.
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 余额账户列表
 */
public class AccountEntity extends BaseEntity {
    private ArrayList<AccountModel> data;

    public ArrayList<AccountModel> getData() {
        return data;
    }

    public void setData(ArrayList<AccountModel> data) {
        this.data = data;
    }
}
