/*
 * Lists the command strings sent to the device, some as format templates with a %d slot for a
 * value or count. It also maps a received string back to its constant, with None as the fallback.
 */
package com.norribex.seek.realtime;

public enum Enum_sendCMD {


    None(""),

    /**
     * 设置使用的调色板
     */
    setPalette("CMD_ARGANALYSE_setPalette:%d"),

    /**
     * 获取使用的调色板
     */
    getPalette("CMD_ARGANALYSE_getPalette"),


    /**
     * 设置成像类型
     */
    setImageMode("CMD_ARGANALYSE_setImageMode:%d"),

    /**
     * 获取成像类型
     */
    getImageMode("CMD_ARGANALYSE_getImageMode"),

    /**
     * 设置手电筒开关
     */
    setFlashlight("CMD_ARGANALYSE_setFlashlight:%d"),
    /**
     * 开始返回实时数据
     */
    setstartAnalyse("CMD_ARGANALYSE_startAnalyse:0"),


    /**
     * 关闭实时数据
     */
    stopAnalyse("CMD_ARGANALYSE_stopAnalyse:0"),


    /**
     * 参数1: 温度点的个数
     */
    pointAnalyse("CMD_ARGANALYSE_point%dAnalyse"),


    /**
     * 参数1: 区域个数
     */
    areaAnalyse("CMD_ARGANALYSE_area%dAnalyse"),


    /**
     * 参数1: 线条个数
     */
    lineAnalyse("CMD_ARGANALYSE_line%dAnalyse");

    private String valueStr = "";

    Enum_sendCMD(String value) {
        this.valueStr = value;
    }


    /**
     * Compares the input exactly against each stored string in declaration order. A formatted
     * command such as setPalette with its number filled in never equals its template, so it yields
     * None. Null or empty input also yields None.
     */
    public static Enum_sendCMD valueOfStr(String en) {
        for (Enum_sendCMD _enum : Enum_sendCMD.values()) {
            if (_enum.ValueStr().equals(en)) {
                return _enum;
            }
        }

        return Enum_sendCMD.None;
    }

    public String ValueStr() {
        return valueStr;
    }
}
