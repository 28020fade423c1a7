package com.norribex.seek.socket;

import java.nio.ByteBuffer;

/**
 *  所有回调
 */

public interface IRCallBackInterface {
    /**
     * 参数回调
     */
    void IRParms(byte[] data);

    /**
     * 调色板回调
     */
    void IRPalette(int data);

    /**
     * 测温单位回调
     *
     * @param data 测温单位
     */
    void IRUnit(int data);


    /**
     * 测温实时数据回调
     *
     * @param irdata 实时温度数据
     */
    void IRRealTime(IrRealtimeData irdata);

    /**
     * Byte-level counterpart of IRRealTime. The buffer's position and limit decide which bytes a
     * reader sees.
     */
    void IRRealTimeByte(ByteBuffer irdata);


    /**
     * 修正温度回调
     *
     * @param temp 修正温度
     */
    void ReviseTemp(float temp);

    /**
     * 发射率回调
     *
     * @param data 发射率
     */
    void IREmiss(int data);

    /**
     * 高温报警回调
     *
     * @param temp 高温报警温度
     */
    void IRAlarmTemp(float temp);

    /**
     * 画中画融合度回调
     *
     * @param data 融合度
     */
    void IRFusionAlpha(int data);

    /**
     * 画中画宽度回调
     *
     * @param data 画中画宽度
     */
    void IRWidth(int data);

    /**
     * 画中画高度回调
     *
     * @param data 画中画高度
     */
    void IRHeight(int data);

    /**
     * 拍照回调
     */
    void IRTakePhoto(String data);

    /**
     * 成像模式回调
     */
    void IRImageMode(int data);

    void NetWorkState(int netState);

    /**
     * Delivers one file description at a time. IRFileFinish carries no data at all.
     */
    void IRFileInfo(IRFileInfo irFileInfo);

    void IRFileFinish();

}
