/*
 * Stores the order of share targets in a private SharedPreferences file, mapping each target's
 * launcher class name to its list position, and reads that mapping back. SaveConfig also fixes how
 * many rows the collapsed share list shows, counting the show-all row.
 */
package com.velvonex.share;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public class ShareUIConfig {

    private static String filename = "SHARE_CONFIG";
    public static int MaxShowItem = 4;//有一个是显示全部的

    public static void SaveConfig(Context context, List<AppInfo> appInfoList) {
        SharedPreferences.Editor editor = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

        // With fewer apps than rows, the limit shrinks to the app count plus one, and that lowered
        // value stays for later calls; e.g. 2 apps make MaxShowItem 3, so positions 0 and 1 are
        // stored.
        if (appInfoList.size() < MaxShowItem) {
            MaxShowItem = appInfoList.size() + 1;
        }

        for (int i = 0; i < MaxShowItem - 1; i++) {//因为最后一个是全部显示,所以-1
            editor.putInt(appInfoList.get(i).getAppLauncherClassName(), i);
        }

        editor.commit();
    }


    public static Map<String, Integer> ReadConfig(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return (Map<String, Integer>) mSharedPreferences.getAll();
    }
}
