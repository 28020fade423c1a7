/*
 * Holds one frame of real-time temperature data: the overall max and min, the centre, max and min
 * spots, the palette index and image mode, and lists of point, line, rectangle and face
 * measurements. The measurement types are non-static inner classes, so each instance belongs to
 * one IrRealtimeData. Each clone copies fields one by one into a new object bound to that same
 * outer instance.
 */
package com.norribex.seek.socket;

import java.util.ArrayList;

/**
 * 实时温度数据
 */
public class IrRealtimeData {
    public float Max;
    public float Min;

    public IRPoint CenterTemp;
    public IRPoint MaxTemp;
    public IRPoint MinTemp;
    public int ColorIndex = 0;// 设备返回的调色板索引
    public int ImageMode = 0;


    public ArrayList<IRPoint> IrPoint;
    public ArrayList<IRLine> IrLine;
    public ArrayList<IRRect> IrRect;
    public ArrayList<IRFace> IrFace;

    /**
     * Creates the three spot objects and the four empty lists up front, so a consumer can read or
     * fill them without null checks. A new frame therefore reports zero temperatures and empty
     * lists.
     */
    public IrRealtimeData() {
        this.CenterTemp = new IRPoint();
        this.MaxTemp = new IRPoint();
        this.MinTemp = new IRPoint();

        this.IrPoint = new ArrayList<IRPoint>();
        this.IrLine = new ArrayList<IRLine>();
        this.IrRect = new ArrayList<IRRect>();
        this.IrFace = new ArrayList<IRFace>();
    }


    /**
     * Being an inner class, it can only be created through an outer instance, as in data.new
     * IRPoint(). Its short coordinates limit X and Y to -32768..32767.
     */
    public class IRPoint {
        public int ID;
        public float Temp;
        public short X;
        public short Y;

        @Override
        public IRPoint clone() {
            IRPoint irPoint = new IRPoint();
            irPoint.ID = this.ID;
            irPoint.Temp = this.Temp;
            irPoint.X = this.X;
            irPoint.Y = this.Y;
            return irPoint;
        }


    }

    /**
     * Rectangle from StartX/StartY to EndX/EndY, with the max and min temperatures and their
     * positions plus the average.
     */
    public class IRRect {
        public int ID;
        public float MaxTemp;
        public short MaxTempX;
        public short MaxTempY;
        public float MinTemp;
        public short MinTempX;
        public short MinTempY;
        public float AvgTemp;

        public short StartX;
        public short StartY;
        public short EndX;
        public short EndY;

        @Override
        public IRRect clone() {

            IRRect irRect = new IRRect();
            irRect.ID = this.ID;
            irRect.StartX = this.StartX;
            irRect.StartY = this.StartY;
            irRect.EndX = this.EndX;
            irRect.EndY = this.EndY;

            irRect.MaxTemp = this.MaxTemp;
            irRect.MaxTempX = this.MaxTempX;
            irRect.MaxTempY = this.MaxTempY;

            irRect.MinTemp = this.MinTemp;
            irRect.MinTempX = this.MinTempX;
            irRect.MinTempY = this.MinTempY;
            irRect.AvgTemp = this.AvgTemp;

            return irRect;
        }


    }

    /**
     * Two coordinate sets suffixed 1 and 2 with one max temperature. The fields are not declared
     * in pair order.
     */
    public class IRFace {

        public int ID;
        public float MaxTemp; // 方格内的最大
        public short StartX1;
        public short StartY1;
        public short EndX1;
        public short StartX2;
        public short StartY2;
        public short EndY1;
        public short EndX2;
        public short EndY2;

        @Override
        public IRFace clone() {

            IRFace irFace = new IRFace();
            irFace.ID = this.ID;
            irFace.StartX1 = this.StartX1;
            irFace.StartY1 = this.StartY1;
            irFace.EndX1 = this.EndX1;
            irFace.MaxTemp = this.MaxTemp;
            irFace.EndY1 = this.EndY1;
            irFace.StartX2 = this.StartX2;
            irFace.StartY2 = this.StartY2;
            irFace.EndX2 = this.EndX2;
            irFace.EndY2 = this.EndY2;
            return irFace;
        }


    }

    /**
     * Same layout as IRRect, and its clone copies the same eleven fields.
     */
    public class IRLine {
        public int ID;
        public float MaxTemp;
        public short MaxTempX;
        public short MaxTempY;
        public float MinTemp;
        public short MinTempX;
        public short MinTempY;
        public float AvgTemp;

        public short StartX;
        public short StartY;
        public short EndX;
        public short EndY;

        @Override
        public IRLine clone() {

            IRLine irLine = new IRLine();
            irLine.ID = this.ID;
            irLine.StartX = this.StartX;
            irLine.StartY = this.StartY;
            irLine.EndX = this.EndX;
            irLine.EndY = this.EndY;

            irLine.MaxTemp = this.MaxTemp;
            irLine.MaxTempX = this.MaxTempX;
            irLine.MaxTempY = this.MaxTempY;

            irLine.MinTemp = this.MinTemp;
            irLine.MinTempX = this.MinTempX;
            irLine.MinTempY = this.MinTempY;
            irLine.AvgTemp = this.AvgTemp;

            return irLine;
        }

    }

}
