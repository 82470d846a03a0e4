/*
 * Keeps recent search strings, newest first, as one comma-joined string with a trailing comma in a
 * private SharedPreferences entry. saveSearchHistory moves a repeated search to the front and
 * keeps five, getSearchHistory splits the string back into a list, and delSearchHistory removes
 * one entry by index or clears all of them with -1. Each method re-reads the stored string and
 * writes with commit.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melreza.minicad.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工具类： 保存搜索历史记录
 */

public class SearchHistroy {
    private static final String PREFERENCE_NAME = "superservice_ly";
    private static final String SEARCH_HISTORY = "linya_history";

    /**
     * 保存搜索内容到历史记录
     *
     * @param s 搜索的内容
     */
    public static void saveSearchHistory(String s) {
        SharedPreferences preferences = MyApp.getContext().
                getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(s)) {
            //如果保存的内容为空，就结束方法
            return;
        }
        // Commas in a search become full-width commas so they cannot split the entry later; "a,b"
        // is stored as "a，b".
        s = s.replace(",", "，");

        String string = preferences.getString(SEARCH_HISTORY, "");
        // split drops trailing empty strings, so "a,b," gives [a, b], while an empty stored string
        // gives [""]. In that empty case saving "q" builds [q, ""] and stores "q,,", which reads
        // back as [q].
        String[] lables = string.split(",");
        List<String> list = new ArrayList<String>(Arrays.asList(lables));
        SharedPreferences.Editor edit = preferences.edit();
        if (list.size() > 0) {
            // Removes only the first match, so a repeated search moves to the front instead of
            // appearing twice.
            for (int h = 0; h < list.size(); h++){
                if (s.equals(list.get(h))) {
                    list.remove(h);
                    break;
                }
            }
            list.add(0, s);
            // Adding one entry can exceed five by at most one, so dropping the last (oldest) entry
            // restores the limit.
            if (list.size() > 5){
                list.remove(list.size() - 1);
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i) + ",");
            }
            edit.putString(SEARCH_HISTORY, builder.toString());
            edit.commit();
        } else {
            edit.putString(SEARCH_HISTORY, s + ",");
            edit.commit();
        }
    }

    public static List<String> getSearchHistory() {
        SharedPreferences preferences = MyApp.getContext().
                getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String string = preferences.getString(SEARCH_HISTORY, "");
        String[] lables = string.split(",");
        List<String> arrayList = new ArrayList<String>(Arrays.asList(lables));
        //如果数据的长度为1，同时元素为空，就需要清空这个数据,兼容数组切割产生的bug
        if (arrayList.size() == 1 && arrayList.get(0).equals("")) {
            arrayList.clear();
        }
        return arrayList;
    }

    /**
     * nums indexes the list as getSearchHistory returns it; -1 clears everything. Returns the
     * remaining entries. An index outside the list makes remove throw IndexOutOfBoundsException
     * before anything is written.
     */
    public static List<String> delSearchHistory(int nums) {
        SharedPreferences preferences = MyApp.getContext().
                getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String string = preferences.getString(SEARCH_HISTORY, "");
        String[] lables = string.split(",");
        List<String> list = new ArrayList<String>(Arrays.asList(lables));
        if (nums == -1){
            list.clear();
            SharedPreferences.Editor editor1 = preferences.edit();
            editor1.putString(SEARCH_HISTORY, "");
            editor1.commit();
            return list;
        }
        list.remove(nums);
        List<String> lablesList = new ArrayList<String>();
        lablesList.addAll(list);
        SharedPreferences.Editor editor = preferences.edit();
        if (lablesList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < lablesList.size(); i++) {
                builder.append(lablesList.get(i) + ",");
            }
            editor.putString(SEARCH_HISTORY, builder.toString());
            editor.commit();
        } else {
            // After the last entry is removed, an empty string is stored, which getSearchHistory
            // reads as an empty list.
            editor.putString(SEARCH_HISTORY, "");
            editor.commit();
            lablesList.clear();
        }
        return lablesList;
    }
}
