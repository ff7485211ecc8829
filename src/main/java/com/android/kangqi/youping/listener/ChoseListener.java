/*
 * Single callback that receives the current choices as two string maps, one of ids and one of
 * names.
 */
package com.android.kangqi.youping.listener;

import java.util.HashMap;

public interface ChoseListener {
    //在activity中实现
    void chose(HashMap<String, String> choseIdMap, HashMap<String, String> choseNameMap);
}
