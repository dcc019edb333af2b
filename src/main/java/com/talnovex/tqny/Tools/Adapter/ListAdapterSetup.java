/*
 * Reuses the title-and-detail rows with a detail list the same length as the titles and filled
 * with ">", so every row shows that arrow.
 */
package com.talnovex.tqny.Tools.Adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 设置界面列表: 每行一个标题, 右侧为 ">"
 */
public class ListAdapterSetup extends ListAdapterMyRight {

    //构造器
    public ListAdapterSetup(Activity activity, ArrayList<String> titleArray) {
        super(activity, titleArray, new ArrayList<>(Collections.nCopies(titleArray.size(), ">")));
    }
}
