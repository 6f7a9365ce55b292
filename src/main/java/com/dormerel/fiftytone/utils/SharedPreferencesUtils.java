/*
 * Saves and reads four single values: a user id, a mobile number, a cookie string and a speed
 * float. Each value lives in its own private preferences file named after it. Every setter clears
 * that whole file, writes one key and saves with apply(). apply() writes to disk in the background
 * but updates the in-memory copy at once, so a read right after a set in the same process sees the
 * new value.
 */
package com.dormerel.fiftytone.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {


    public static String getUid(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("Uid", Context.MODE_PRIVATE);
        // Returns "0" when nothing has been stored, so callers cannot tell a missing id from an id
        // that really is "0".
        return sp.getString("Uid", "0");
    }

    public static void setUid(Context ctx, String uid) {
        SharedPreferences sp = ctx.getSharedPreferences("Uid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit(); //获取编辑器
        // clear() removes any other keys in the "Uid" file. Within one commit Android applies
        // clear() before the puts, so the new value is kept whatever order the calls are made in.
        editor.clear();
        editor.putString("Uid", uid);
        editor.apply();
    }

    public static String getMobile(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("Mobile", Context.MODE_PRIVATE);
        // The default here is an empty string, unlike the "0" default used for Uid and Cookies.
        return sp.getString("Mobile", "");
    }

    public static void setMobile(Context ctx, String mobile) {
        SharedPreferences sp = ctx.getSharedPreferences("Mobile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit(); //获取编辑器
        editor.clear();
        editor.putString("Mobile", mobile);
        editor.apply();
    }

    public static String getCookies(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("Cookies", Context.MODE_PRIVATE);
        // The default is "0" when no cookies have been saved, not an empty string.
        return sp.getString("Cookies", "0");
    }

    public static void setUCookies(Context ctx, String Cookies) {
        SharedPreferences sp = ctx.getSharedPreferences("Cookies", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit(); //获取编辑器
        editor.clear();
        editor.putString("Cookies", Cookies);
        editor.apply();
    }

    public static void SaveSpeed(Context ctx, float speed){
        SharedPreferences sp = ctx.getSharedPreferences("Speed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit(); //获取编辑器
        editor.clear();
        // The file is named "Speed" but the key is lowercase "speed", and getSpeed must read the
        // same spelling.
        editor.putFloat("speed", speed);
        editor.apply();
    }

    public static float getSpeed(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences("Speed", Context.MODE_PRIVATE);
        // Returns 1.0f until SaveSpeed has stored a value.
        return sp.getFloat("speed", 1.0f);
    }




}
