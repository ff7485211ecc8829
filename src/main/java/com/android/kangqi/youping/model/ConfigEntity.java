/*
 * Wraps the configuration response. data is a ConfigWap whose config field holds the ConfigMode
 * list, so reaching the entries takes getData().getConfig().
 */
package com.android.kangqi.youping.model;

import java.util.ArrayList;

/**
 * 获取配置
 */
public class ConfigEntity extends BaseEntity {

    private ConfigWap data;

    public ConfigWap getData() {
        return data;
    }

    public void setData(ConfigWap data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ConfigEntity. Creating one
     * elsewhere needs an outer instance.
     */
    public class ConfigWap{
        private ArrayList<ConfigMode> config;

        public ArrayList<ConfigMode> getConfig() {
            return config;
        }

        public void setConfig(ArrayList<ConfigMode> config) {
            this.config = config;
        }
    }
}
