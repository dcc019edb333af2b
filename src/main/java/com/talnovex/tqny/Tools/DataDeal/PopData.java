/*
 * Reads back what SaveData writes, with one SharedPreferences file per flag: a single value sits
 * under a key equal to the flag, and a list sits under a count key "NUM" plus the keys "0", "1",
 * and so on. Each method builds a fresh result and also overwrites the matching field with it. A
 * flag must be read with the method for the type it was saved as, because SharedPreferences throws
 * ClassCastException when a stored value has another type.
 */
package com.talnovex.tqny.Tools.DataDeal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * 读取保存的数据
 */
public class PopData {

    private int popIntValue;
    private String popStringValue;
    private boolean popBoolValue;
    private ArrayList<boolean[]> popBoolArray;
    private ArrayList<Integer> popIntegerList;
    private ArrayList<Long> popLongList;
    private ArrayList<String> popStringList;
    private ArrayList<Boolean> popBoolList;

    public int popIntValue(Activity activity, String flag){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        // Returns 0 when nothing was saved under flag.
        popIntValue=sharedPreferences.getInt(flag,0);
        return popIntValue;
    }
    /**
     *返回array组的int数据
     * @param activity
     * @param flag
     */
    public ArrayList<Integer> popIntegerList(Activity activity,String flag){
        popIntegerList=new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        // NUM bounds the loop, so a file that was never written gives an empty list. Element keys
        // left beyond NUM by an earlier, longer list are ignored; for example, NUM=2 reads only
        // the keys "0" and "1".
        for(int i=0;i<sharedPreferences.getInt("NUM",0);i++){
            popIntegerList.add(sharedPreferences.getInt(i+"",0));
        }
        return popIntegerList;
    }

    /**
     *返回array组的long数据
     * @param activity
     * @param flag
     */
    public ArrayList<Long> popLongList(Activity activity,String flag){
        popLongList=new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        for(int i=0;i<sharedPreferences.getInt("NUM",0);i++){
            // Reads elements written by saveLongList; a key missing inside the range reads as 0.
            popLongList.add(sharedPreferences.getLong(i+"",0));
        }
        return popLongList;
    }

    public String popStringValue(Activity activity, String flag){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        // Returns an empty string when flag holds no value.
        popStringValue=sharedPreferences.getString(flag,"");
        return popStringValue;
    }


    /**
     *返回array组的String数据
     * @param activity
     * @param flag
     */
    public ArrayList<String> popStringList(Activity activity, String flag){
        popStringList=new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        for(int i=0;i<sharedPreferences.getInt("NUM",0);i++){
            // Missing element keys read as empty strings.
            popStringList.add(sharedPreferences.getString(i+"",""));
        }
        return popStringList;
    }

    public boolean popBoolValue(Activity activity, String flag){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        // Gives false when no value was saved.
        popBoolValue=sharedPreferences.getBoolean(flag,false);
        return popBoolValue;
    }

    /**
     *返回array组的boolean数据
     * @param activity
     * @param flag
     */
    public ArrayList<Boolean> popBoolList(Activity activity, String flag){
        popBoolList=new ArrayList<>();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        for(int i=0;i<sharedPreferences.getInt("NUM",0);i++){
            popBoolList.add(sharedPreferences.getBoolean(i+"",false));
        }
        return popBoolList;
    }
}
