/*
 * Shows a popup list of apps that can receive a file and sends the file to the one tapped. The app
 * list comes from the UiShare singleton and is the same list object that the adapter draws and the
 * click handler reorders, so a chosen app moves to the front and that order is saved through
 * ShareUIConfig. The list starts collapsed, showing only the leading apps plus a show-all row, and
 * tapping that row expands it. The popup is built on the first initSharePopupWindow call; later
 * calls only reset the collapsed flag and the file path, then show it again.
 */
package com.velvonex.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ht.ir.file.imagepro.R;

import java.io.File;
import java.util.List;

public class ShareView {
    private int viewHight;
    private Context context;
    private PopupWindow sharePopupWindow;
    /**
     * True while only the leading apps and the show-all row are listed; getCount and getView both
     * read it, and the click handler clears it.
     */
    private boolean collapsed = false;

    private UiShare mysharelist = UiShare.getInstance();

    /**
     * Square bounds of ir_left_menu_imageSize pixels, applied to every row's icon so all icons
     * draw at one size.
     */
    private Rect mActivityIconBounds;
    private String shareFilePath;

    public ShareView(Context context) {
        // initClass has to run before getShareAppList, which needs the context and the saved order
        // loaded here.
        mysharelist.initClass(context);
        this.context = context;

        mActivityIconBounds = new Rect();
        final int iconS = context.getResources().getDimensionPixelSize(R.dimen.ir_left_menu_imageSize);
        mActivityIconBounds.right = iconS;
        mActivityIconBounds.bottom = iconS;
    }


    public void initSharePopupWindow(View parent, int xOffset, String sharepath) {
        // Each showing starts collapsed again, even when the popup is reused.
        collapsed = true;

        shareFilePath = sharepath;

        // Popup, adapter and click listener are created only once; the y position computed here is
        // kept for every later showing.
        if (sharePopupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);

            ListView lsv = contentView.findViewById(R.id.share_list);

            final List<AppInfo> shareAppInfos = mysharelist.getShareAppList();

            ShareCustomAdapter adapter = new ShareCustomAdapter(shareAppInfos);

            lsv.setAdapter(adapter);

            /**
             * 分享一个文件
             */
            lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // While collapsed, the last row is the show-all row, not an app: it only
                    // expands the list, and getCount then returns every app.
                    if (collapsed && position == adapter.getCount() - 1) {

                        collapsed = false;
                        adapter.notifyDataSetChanged();

                    } else {
                        Intent share_intent = new Intent(Intent.ACTION_SEND);

                        AppInfo app = shareAppInfos.get(position);

                        // Moving the picked app to index 0 changes the shared list in place, so
                        // later showings list it first, and SaveConfig stores the new positions.
                        shareAppInfos.remove(position);

                        shareAppInfos.add(0, app);

                        ShareUIConfig.SaveConfig(context, shareAppInfos);

                        ComponentName componentName = new ComponentName(app.getAppPkgName(), app.getAppLauncherClassName());

                        share_intent.setComponent(componentName);

                        if (shareFilePath.endsWith(".pdf") || shareFilePath.endsWith(".mp4")) {
                            share_intent.setType("*/*");
                        } else {
                            share_intent.setType("image/*");
                        }

                        Uri uri;
                        // From API 24 a content URI from the app's FileProvider, with authority
                        // package name plus .fileprovider, is sent with read permission; older
                        // versions send a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(shareFilePath));
                        } else {
                            share_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            uri = Uri.fromFile(new File(shareFilePath));
                        }

                        share_intent.putExtra(Intent.EXTRA_STREAM, uri);

                        context.startActivity(share_intent);

                        sharePopupWindow.dismiss();
                    }
                }
            });

            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);

            int widthPixels = metric.widthPixels;

            int[] location = new int[2];
            parent.getLocationOnScreen(location);

            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup's y is the parent's top on screen minus four times this measured height,
            // minus 5 pixels; e.g. a parent at y 1500 with a height of 100 gives 1095.
            int popup_share_item_H = contentView.getMeasuredHeight();

            //减5 微调
            viewHight = location[1] - 4 * popup_share_item_H - 5;

            // Popup is half the screen width wide and as tall as its content.
            sharePopupWindow = new PopupWindow(contentView, widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        sharePopupWindow.setFocusable(true);
        sharePopupWindow.setOutsideTouchable(true);
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // With no gravity, xOffset and the stored y are measured from the top-left corner.
        sharePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xOffset, viewHight);

    }

    class ShareCustomAdapter extends BaseAdapter {

        private List<AppInfo> shareAppInfos;

        public ShareCustomAdapter(List<AppInfo> shareAppInfos) {
            super();
            this.shareAppInfos = shareAppInfos;
        }

        @Override
        public int getCount() {
            // In collapsed mode the count is MaxShowItem, which includes the "show all" row, or
            // one more than the apps when there are fewer.
            if (shareAppInfos != null) {
                if (collapsed) {
                    // With MaxShowItem 4 and 10 apps this gives 4 rows, three apps plus the
                    // show-all row; with 2 apps it gives 3.
                    return Math.min(ShareUIConfig.MaxShowItem, shareAppInfos.size() + 1);
                } else {
                    return shareAppInfos.size();
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView holder;

            AppInfo info;
            // When collapsed, the last row gets a fresh AppInfo carrying only the show-all label
            // instead of an entry from the list.
            if (collapsed && (position == getCount() - 1)) {
                info = new AppInfo();
                info.setAppName(context.getString(R.string.showAll_share));
            } else {
                info = shareAppInfos.get(position);
            }


            // Rows are recycled: a new view keeps its holder as a tag, and a reused view gets that
            // holder back without another findViewById.
            if (convertView == null) {
                holder = new ListItemView();
                convertView = ViewGroup.inflate(parent.getContext(), R.layout.popup_share_item, null);
                holder.name = convertView.findViewById(R.id.share_app_name);
                convertView.setTag(holder);
            } else {
                holder = (ListItemView) convertView.getTag();
            }

            holder.name.setText(info.getAppName());

            Drawable icon = info.getAppIcon();


            // Rows without an icon get the ico_emty drawable at the same bounds, so every row has
            // an icon of the same size.
            if (icon != null) {
                icon.setBounds(mActivityIconBounds);
                holder.name.setCompoundDrawables(icon, null, null, null);
            } else {

                Drawable emtyicon = context.getResources().getDrawable(R.drawable.ico_emty);
                emtyicon.setBounds(mActivityIconBounds);

                holder.name.setCompoundDrawables(emtyicon, null, null, null);

            }
            return convertView;

        }

        class ListItemView {
            private TextView name;
        }
    }

}
