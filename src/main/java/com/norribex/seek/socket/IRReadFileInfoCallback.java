/*
 * Callbacks for one file's details and for a file list.
 */
package com.norribex.seek.socket;

import java.util.List;

public interface IRReadFileInfoCallback {

    /**
     * 实时文件回调
     */
    void IRTakePhoto(IRFileInfo info);

    void onWifiFileList(List<DownLoadModel> fileList);


}
