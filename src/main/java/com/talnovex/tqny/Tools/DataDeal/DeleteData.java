/*
 * Wipes a whole SharedPreferences file named by the argument and commits the change synchronously.
 */
package com.talnovex.tqny.Tools.DataDeal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 删除数据
 */
public class DeleteData {

    /**
     *清空flag对应的全部数据
     * @param activity
     * @param flag
     */
    public void deleteList(Activity activity, String flag){
        //清空SharedPreferences
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Clears every key in the file named valueName, which removes a value saved by
     * SaveData.saveIntegerValue under that name, since it uses the name as both file and key.
     */
    public void deleteIntValue(Activity activity, String valueName){
        SharedPreferences loginInfo = activity.getSharedPreferences(valueName,activity.MODE_PRIVATE);
        SharedPreferences.Editor editor=loginInfo.edit();
        editor.clear();
        editor.commit();
    }
}
