/*
 * Keeps a process-wide static list of activities so they can be tracked and finished together.
 * Callers register with addActivity, unregister with removeActivity, and finish one or all through
 * the destroy methods.
 */
package com.talnovex.tqny.Tools.ActivityManager;

import android.app.Activity;

import java.util.ArrayList;

/**
 * ActivityManager
 */

public class ActivityManager {
    public static ArrayList<Activity> ActivityList=new ArrayList<>();

    /**
     * 添加Activity到List中
     * @param activity
     */
    public static void addActivity(Activity activity){
        // Duplicates are skipped, so each activity appears at most once.
        if (!ActivityList.contains(activity)){//List ActivityList中不包含Activity
            ActivityList.add(activity);
        }
    }

    /**
     * 删除List中的Activity
     * @param activity
     */
    public static void removeActivity(Activity activity){
        ActivityList.remove(activity);
    }

    /**
     * 删除List中Activity,并销毁activity
     * @param activity
     */
    public static void destroyActivity(Activity activity){
        ActivityList.remove(activity);
        if (!activity.isFinishing()){//如果当前窗口没有销毁
            activity.finish();
        }
    }


    /**
     * 销毁所有Activity
     */
    public static void destroyAllActivity(){
        // Entries are finished but stay in the list; only removeActivity and destroyActivity take
        // them out.
        for (Activity activity:ActivityList){
            if (!activity.isFinishing()){//如果当前窗口没有销毁
                activity.finish();
            }
        }
    }
}
