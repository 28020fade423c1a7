/*
 * Builds the list of activities that accept ACTION_SEND with any type, ordered by positions saved
 * with ShareUIConfig. getInstance hands out one shared instance, and initClass must be called
 * first to set the context and load the saved positions. getShareAppList then builds and caches
 * the list and returns that same list object, so callers that reorder it change what later calls
 * return.
 */
package com.velvonex.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UiShare {

    public static UiShare myshare;
    private Context context;

    private List<AppInfo> shareAppInfos;
    private Map<String, Integer> configlist;

    public static synchronized UiShare getInstance() {
        if (myshare == null) {
            myshare = new UiShare();
        }
        return myshare;
    }

    public void initClass(Context context) {
        this.context = context;
        configlist = ShareUIConfig.ReadConfig(context);
    }


    public List<AppInfo> getShareAppList() {
        // Built only on the first call; later calls return the cached list even if initClass has
        // since loaded a newer saved order.
        if (shareAppInfos == null) {
            shareAppInfos = new ArrayList<AppInfo>();
            final PackageManager pkgMag = context.getPackageManager();

            List<ResolveInfo> list = getShareApps(context);
            if (list == null) {
                return null;
            }

            for (ResolveInfo app : list) {
                AppInfo appInfo = new AppInfo();

                appInfo.setAppPkgName(app.activityInfo.packageName);
                appInfo.setAppLauncherClassName(app.activityInfo.name);
                appInfo.setAppName(app.loadLabel(pkgMag).toString());
                appInfo.setAppIcon(app.loadIcon(pkgMag));


                //处理下重排序问题
                if (configlist != null && configlist.containsKey(appInfo.getAppLauncherClassName())) {
                    int index = configlist.get(appInfo.getAppLauncherClassName());

                    Log.e("====>" + index, appInfo.getAppName());

                    if (index < 0 || shareAppInfos.size() <= index) {//索引越界,直接加到结尾并继续跑流程
                        shareAppInfos.add(appInfo);
                    } else {
                        shareAppInfos.add(index, appInfo);
                    }
                } else {
                    shareAppInfos.add(appInfo);
                }
            }
        }

        return shareAppInfos;
    }


    /**
     * 查找分享类型的apk
     */
    public List<ResolveInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("*/*");

        PackageManager pManager = context.getPackageManager();
        return pManager.queryIntentActivities(intent, 0);
    }

}
