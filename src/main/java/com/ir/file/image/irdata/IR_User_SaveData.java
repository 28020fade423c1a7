/*
 * Mutable holder of per-image user settings: versionCode, colour, image type, level, span, max and
 * min temperatures with show flags, an X/Y offset, a display data type and a list of IRDrawBaseObj
 * edit objects. Each value has a plain get/set pair that stores or returns the field with no
 * checks or conversion.
 */
package com.ir.file.image.irdata;

import com.norribex.ir.edit.view.IRDrawBaseObj;

import java.util.List;

public class IR_User_SaveData {
    /****
     * 版本号
     */
    private int versionCode;

    /***
     * 颜色轮盘
     */
    private short userColor;
    /****
     * 图片类型
     */
    private short userImageType;
    /***
     * 水平
     */
    private int userLevel;
    /***
     * 跨度
     */
    private int userSpan;
    /***
     * 最大值
     */
    private float maxTemp;
    /***
     * 最小值
     */
    private float minTemp;

    /**最大值是否显示*/
    private byte showMax;
    /**最小值是否显示*/
    private byte showMin;

    /**坐标X*/

    private float irUserOfficeX;
    /**坐标Y*/
    private float irUserOfficeY;
    /**显示数据类型*/
    private short showDataType;
    /**用户编辑对象*/
    private List<IRDrawBaseObj> uerObj;
    private short reserved;

    public short getUserColor() {
        return userColor;
    }

    public void setUserColor(short userColor) {
        this.userColor = userColor;
    }

    public short getUserImageType() {
        return userImageType;
    }

    public void setUserImageType(short userImageType) {
        this.userImageType = userImageType;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getUserSpan() {
        return userSpan;
    }

    public void setUserSpan(int userSpan) {
        this.userSpan = userSpan;
    }

    public float getMaxTemp() {
        return maxTemp;
    }

    /**
     * No check ties maxTemp to minTemp, so a value below minTemp is stored as given.
     */
    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public float getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(float minTemp) {
        this.minTemp = minTemp;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public byte getShowMax() {
        return showMax;
    }

    /**
     * The whole byte is stored; nothing limits it to 0 or 1.
     */
    public void setShowMax(byte showMax) {
        this.showMax = showMax;
    }

    public byte getShowMin() {
        return showMin;
    }

    public void setShowMin(byte showMin) {
        this.showMin = showMin;
    }

    public float getIrUserOfficeX() {
        return irUserOfficeX;
    }

    /**
     * The offset is a float kept as given, with no bounds against the image size.
     */
    public void setIrUserOfficeX(float irUserOfficeX) {
        this.irUserOfficeX = irUserOfficeX;
    }

    public float getIrUserOfficeY() {
        return irUserOfficeY;
    }

    public void setIrUserOfficeY(float irUserOfficeY) {
        this.irUserOfficeY = irUserOfficeY;
    }

    public short getShowDataType() {
        return showDataType;
    }

    public void setShowDataType(short showDataType) {
        this.showDataType = showDataType;
    }

    public List<IRDrawBaseObj> getUerObj() {
        return uerObj;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getUerObj; a null list is stored as null.
     */
    public void setUerObj(List<IRDrawBaseObj> uerObj) {
        this.uerObj = uerObj;
    }

}
