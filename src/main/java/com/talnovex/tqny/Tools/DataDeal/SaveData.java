/*
 * Persists single values and lists to SharedPreferences, using the flag as the file name and, for
 * single values, also as the key, so PopData reads them back with the same flag. A list writes its
 * size under "NUM" and each element under its index as a string key, all in one editor that is
 * committed synchronously. Writing a shorter list over a longer one leaves the old higher-index
 * keys in the file, but readers stop at the new NUM.
 */
package com.talnovex.tqny.Tools.DataDeal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * save list
 */
public class SaveData {


    /**
     *保存int值
     * @param activity
     * @param flag
     */
    public void saveIntegerValue(Activity activity, String flag,int value){
        //存入SharedPreferences
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // The key equals the file name, so popIntValue(activity, flag) reads the value and
        // clearing file flag removes it.
        editor.putInt(flag,value);
        editor.commit();
    }


    /**
     *保存array组的int数据
     * @param activity
     * @param flag
     * @param IntegerList
     */
    public void saveIntegerList(Activity activity,String flag,ArrayList<Integer> IntegerList){
        //存入SharedPreferences
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Example: saving [5, 7] under flag F writes NUM=2, "0"=5 and "1"=7 to file F.
        editor.putInt("NUM",IntegerList.size());
        for(int i=0;i<IntegerList.size();i++){
            editor.putInt(i+"",IntegerList.get(i));
        }
        editor.commit();
    }


    /**
     *保存array组的long数据
     * @param activity
     * @param flag
     * @param LongList
     */
    public void saveLongList(Activity activity,String flag,ArrayList<Long> LongList){
        //存入SharedPreferences
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Elements are written with putLong, so they must be read with popLongList.
        editor.putInt("NUM",LongList.size());
        for(int i=0;i<LongList.size();i++){
            editor.putLong(i+"", LongList.get(i));
        }
        editor.commit();
    }

    public void saveStringValue(Activity activity, String flag,String value){
        //存入SharedPreferences
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(flag,value);
        editor.commit();
    }

    /**
     *保存array组的String数据
     * @param activity
     * @param flag
     * @param StringList
     */
    public void saveStringList(Activity activity, String flag,ArrayList<String> StringList){
        //存入SharedPreferences
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt("NUM",StringList.size());
        for(int i=0;i<StringList.size();i++){
            editor.putString(i+"", StringList.get(i));
        }
        editor.commit();
    }

    /**
     *保存boolean值
     * @param activity
     * @param flag
     * @param value
     */
    public void saveBoolValue(Activity activity, String flag,boolean value){
        //存入SharedPreferences
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Read back with popBoolValue, which returns false when the value is absent.
        editor.putBoolean(flag,value);
        editor.commit();
    }


    /**
     *保存array组的boolean数据
     * @param activity
     * @param flag
     * @param BoolList
     */
    public void saveBoolList(Activity activity, String flag,ArrayList<Boolean> BoolList){
        //存入SharedPreferences
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt("NUM",BoolList.size());
        for(int i=0;i<BoolList.size();i++){
            editor.putBoolean(i+"",BoolList.get(i));
        }
        editor.commit();
    }


    /**
     * 保存array组的boolean数据
     * @param activity
     * @param flag
     * @param value
     * @param column
     */
    public void saveBoolArray(Activity activity, String flag,ArrayList<boolean[]> value, int column){
        //存入SharedPreferences
        SharedPreferences sharedPreferences = activity.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // NUM counts rows; the column count itself is not stored, so the reader must already know
        // it.
        editor.putInt("NUM",value.size());
        for(int i=0;i<value.size();i++){
            for(int j=0;j<column;j++){
                // Each cell gets the key row+"BOOL"+column, so row 2, column 3 is "2BOOL3". Every
                // boolean[] needs at least column entries, or ArrayIndexOutOfBoundsException is
                // thrown.
                editor.putBoolean(i+"BOOL"+j,value.get(i)[j]);
            }
        }
        editor.commit();
    }
}
