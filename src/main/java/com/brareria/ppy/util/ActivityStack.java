/*
 * Keeps one process-wide stack of AppCompatActivity instances, so code anywhere can find or finish
 * open screens without holding its own references. Activities enter through addActivity and leave
 * through removeActivity or the finish methods, which also call finish(); the top of the stack is
 * the most recently added one. The stack is created only by the first addActivity call, so the
 * other instance methods expect at least one add before they run.
 */
package com.brareria.ppy.util;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.util.Stack;

/**
 * activity管理类
 */

public class ActivityStack
{
    private Stack<AppCompatActivity> activities;
    
    /**
     * Holder idiom: the JVM builds the instance when this nested class is first loaded, on the
     * first getInstance call, and class initialization makes that single creation thread-safe.
     */
    private static class InstanceHolder
    {
        static final ActivityStack instance = new ActivityStack();
    }
    
    private ActivityStack()
    {
    }
    
    public static ActivityStack getInstance()
    {
        return InstanceHolder.instance;
    }
    
    // 添加Activity到堆栈
    public void addActivity(AppCompatActivity activity)
    {
        if (activities == null)
        {
            activities = new Stack<>();
        }
        activities.add(activity);
    }
    
    // 从堆栈中移除Activity
    public void removeActivity(AppCompatActivity activity)
    {
        // The contains check makes a null or unregistered activity a no-op; remove(Object) drops
        // the first equal entry.
        if (activity != null && activities.contains(activity))
        {
            activities.remove(activity);
        }
    }
    
    //移除并finish活动
    private void removeAndFinish(AppCompatActivity activity)
    {
        if (activity != null && activities.contains(activity))
        {
            activities.remove(activity);
            activity.finish();
        }
    }
    
    // 结束指定的Activity
    public void finishActivity(Class<? extends AppCompatActivity> clazz)
    {
        AppCompatActivity targetActivity = null;
        // There is no break, so with several stacked instances of one class the newest is
        // finished. Matching is on the exact class, so subclasses are skipped; with no match
        // targetActivity stays null and removeAndFinish ignores it.
        for (AppCompatActivity activity : activities)
        {
            if (activity.getClass().equals(clazz))
            {
                targetActivity = activity;
            }
        }
        removeAndFinish(targetActivity);
    }
    
    // 结束所有Activity
    public void finishAll()
    {
        for (int i = 0, size = activities.size(); i < size; i++)
        {
            if (activities.get(i) != null)
                activities.get(i).finish();
        }
        activities.clear();
    }
    
    //结束所有Activity,除了指定Activity
    public void finishAllExcept(Class<? extends AppCompatActivity> clazz)
    {
        // Matches are collected here and removed after the loop, because removing from activities
        // during the for-each would throw ConcurrentModificationException.
        Stack<AppCompatActivity> exceptStack = new Stack<>();
        for (AppCompatActivity activity : activities)
        {
            if (!activity.getClass().equals(clazz))
            {
                exceptStack.add(activity);
                activity.finish();
            }
        }
        activities.removeAll(exceptStack);
    }
    
    // 退出App
    public void exitApp()
    {
        try
        {
            finishAll();
            System.exit(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    //返回当前Activity
    public AppCompatActivity currentActivity()
    {
        // Returns the most recently added activity; peek throws EmptyStackException on an empty
        // stack.
        return activities.peek();
    }
    
    //通过类返回指定activity
    public <T extends AppCompatActivity> T getActivity(Class<T> clazz)
    {
        T result = null;
        // Walks from the oldest entry and stops at the first exact class match, so with duplicates
        // this returns the oldest, unlike finishActivity; null when nothing matches.
        for (AppCompatActivity activity : activities)
        {
            if (activity.getClass().equals(clazz))
            {
                result = (T) activity;
                break;
            }
        }
        return result;
    }
    
    //判断指定Activity是否是最顶层的
    public static boolean isTopActivity(Context context, Class targetActivity)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.
                ACTIVITY_SERVICE);
        // Uses the top activity of the first running task and compares its class name with
        // Class.getName.
        ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
        return info.topActivity.getClassName().equals(targetActivity.getName());
    }
}
