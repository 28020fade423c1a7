/*
 * Models a measurement line between two image-space endpoints: hit-testing for dragging, turning
 * the segment into per-pixel points, and copying to and from the binary IR_Line_Struct record.
 * isContainsPoint snapshots the endpoints and sets _pointRect to say whether the start handle, the
 * end handle or the body was hit, for the caller to read when moving the line. getAllPoint refills
 * the inherited allpoint list, reusing PointF objects kept in listpoint. getBytes and setBytes
 * copy index, lock flag, coordinates and temperature settings between this object and lineobj,
 * then defer to the base class.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PointF;

import com.norribex.ir.struct.IR_Line_Struct;
import com.norribex.ir.tools.IR_UserData_tools;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IRLineObj extends IRDrawBaseObj {

    private float startX;
    private float startY;

    private float endX;
    private float endY;

    private IR_Line_Struct lineobj;
    private List<PointF> listpoint;


    /**
     * Each instance owns its own struct and point cache, so lines never share encoded data or
     * PointF objects.
     */
    public IRLineObj() {
        type = IRObjType.Line;
        lineobj = new IR_Line_Struct();
        listpoint = new ArrayList<>();
    }


    /**
     * 设置IRline参数
     *
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public void setLine(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        // Besides storing both endpoints, this marks the end point as the active handle.
        this._pointRect = PointRect.Point2;

    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    /**
     * Endpoints as they were at the last hit test; only isContainsPoint writes them, and the
     * getters expose them to callers.
     */
    private float mouthDownStartX;
    private float mouthDownStartY;
    private float mouthDownEndX;
    private float mouthDownEndY;

    public float getMouthDownStartX() {
        return mouthDownStartX;
    }

    public float getMouthDownStartY() {
        return mouthDownStartY;
    }

    public float getMouthDownEndX() {
        return mouthDownEndX;
    }

    public float getMouthDownEndY() {
        return mouthDownEndY;
    }

    @Override
    public boolean isContainsPoint(int x, int y) {
        // The start handle is tested first, then the end, then the body, so on a line shorter than
        // recsize the start handle wins.
        boolean isContainsPoint = false;
        mouthDownStartX = startX;
        mouthDownStartY = startY;
        mouthDownEndX = endX;
        mouthDownEndY = endY;
        Path p = new Path();
        p.addCircle(startX, startY, recsize, Path.Direction.CW);
        if (isContainsPoint(p, x, y)) {
            isContainsPoint = true;
            this._pointRect = PointRect.Point1;
        } else {
            p = new Path();
            p.addCircle(endX, endY, recsize, Path.Direction.CW);
            if (isContainsPoint(p, x, y)) {
                isContainsPoint = true;
                this._pointRect = PointRect.Point2;
            } else {
                p = new Path();
                // The body is the band around the segment built by lineToRect from the snapshot
                // coordinates.
                p.addPath(lineToRect(mouthDownStartX, mouthDownStartY, mouthDownEndX, mouthDownEndY));
                if (isContainsPoint(p, x, y)) {
                    isContainsPoint = true;
                    this._pointRect = PointRect.Move;
                } else {
                    isContainsPoint = false;
                    this._pointRect = PointRect.None;
                }

            }

        }
        // The base class is called whatever the result; its return value is not used.
        super.isContainsPoint(x,y);
        return isContainsPoint;
    }

    @Override
    public List<PointF> getAllPoint() {
        if (allpoint == null) {
            allpoint = new ArrayList<>();
        }
        allpoint.clear();

        float lx = startX;
        float ly = startY;
        float rx = endX;
        float ry = endY;
        int index = 0;
        // Steps one unit along the longer axis so neighbouring points differ by at most one on
        // either axis. Example: (0,0) to (4,2) steps x from 0 to 4 with k 0.5, giving y 0, 0.5, 1,
        // 1.5, 2, five points.
        if (Math.abs(rx - lx) > Math.abs(ry - ly)) {
            // When both deltas are zero the else branch runs with k 0 and yields one point at the
            // start.
            double k = rx - lx != 0 ? ((double) (ry - ly) / (rx - lx)) : 0;
            float mixn = Math.min(lx, rx);
            float max = Math.max(lx, rx);
            while (mixn <= max) {
                float y = (float) (ly + (mixn - lx) * k);
                PointF p = null;
                // Cached PointF objects are reused and also placed in allpoint, so a later call
                // overwrites points a caller still holds; extra cached points from a longer line
                // stay unused.
                if (listpoint.size() > index) {
                    p = listpoint.get(index);
                } else {
                    p = new PointF();
                    listpoint.add(p);
                }

                p.x = mixn;
                p.y = y;
                allpoint.add(p);
                index++;
                mixn += 1;
            }
        } else {
            double k = ry - ly != 0 ? ((double) (rx - lx) / (ry - ly)) : 0;
            float mixn = Math.min(ly, ry);
            float max = Math.max(ly, ry);
            while (mixn <= max) {
                float x = (float) (lx + (mixn - ly) * k);
                PointF p = null;
                if (listpoint.size() > index) {
                    p = listpoint.get(index);
                } else {
                    p = new PointF();
                    listpoint.add(p);
                }

                p.x = x;
                p.y = mixn;
                allpoint.add(p);
                index++;
                mixn += 1;
            }
        }

        return super.getAllPoint();
    }


    private Path lineToRect(float leftX, float leftY, float rightX, float rightY) {
        Path p = new Path();
        double d = Math.atan2(rightY - leftY, rightX - leftX);
        // Each endpoint is shifted both ways by the vector (h1, -h2) of length recsize, giving a
        // four-sided band at most recsize from the segment; corners are truncated to int.
        double h1 = recsize * Math.cos(1 - d);
        double h2 = recsize * Math.sin(1 - d);

        p.moveTo((int) (leftX - h1), (int) (leftY + h2));
        p.lineTo((int) (leftX + h1), (int) (leftY - h2));
        p.lineTo((int) (rightX + h1), (int) (rightY - h2));
        p.lineTo((int) (rightX - h1), (int) (rightY + h2));
        p.close();
        return p;
    }

    @Override
    public byte[] getBytes() {
        if (objbyte == null) {
            objbyte = new byte[10];
        }
        lineobj.ID.set(index);
        lineobj.Lock.set(isLock() ? 1 : 0);
        // Coordinates are written with officeX and officeY added.
        lineobj.StartPointX.set(startX + officeX);
        lineobj.StartPointY.set(startY + officeY);
        lineobj.EndPointX.set(endX + officeX);
        lineobj.EndPointY.set(endY + officeY);

        Ir_Temp_obj tempObj = getTempobj();
        // Flags are stored as short 1 or 0, and setBytes treats only exactly 1 as true.
        lineobj.ShowMax.set((short) (tempObj.isShowMaxTemp() ? 1 : 0));
        lineobj.ShowMin.set((short) (tempObj.isShowMinTemp() ? 1 : 0));
        lineobj.ShowAvg.set((short) (tempObj.isShowAvgTemp() ? 1 : 0));
        lineobj.ShowMark.set((short) (tempObj.isShowMark() ? 1 : 0));

        lineobj.MaxTemp.set(tempObj.getMaxTemp());
        lineobj.MinTemp.set(tempObj.getMinTemp());
        lineobj.AvgTemp.set(tempObj.getAvgTemp());
        lineobj.Eess.set(tempObj.getEess());
        lineobj.Dist.set(tempObj.getDist());
        lineobj.Offset.set(tempObj.getOffset());
        ByteBuffer buff = lineobj.ANStruct();
        buff.position(0);
        objbyte = IR_UserData_tools.bufftoByte(buff);
        // The base class runs after objbyte holds the fresh encoding.
        return super.getBytes();
    }


    public int getByteSize() {
        return lineobj.size();
    }

    @Override
    public void setBytes(byte[] data) {
        // Decodes data into the struct first, then copies each field out; Eess and Offset are
        // truncated to int.
        lineobj.UnStruct(data);
        index = lineobj.ID.get();
        setLock(lineobj.Lock.get() == 1);
        startX = lineobj.StartPointX.get();
        startY = lineobj.StartPointY.get();
        endX = lineobj.EndPointX.get();
        endY = lineobj.EndPointY.get();
        Ir_Temp_obj tempobj = getTempobj();

        tempobj.setShowMaxTemp(lineobj.ShowMax.get() == 1);
        tempobj.setShowMinTemp(lineobj.ShowMin.get() == 1);
        tempobj.setShowAvg(lineobj.ShowAvg.get() == 1);
        tempobj.setShowMark(lineobj.ShowMark.get() == 1);

        tempobj.setMaxTemp(lineobj.MaxTemp.get());
        tempobj.setMinTemp(lineobj.MinTemp.get());
        tempobj.setAvgTemp(lineobj.AvgTemp.get());
        tempobj.setEess((int) lineobj.Eess.get());
        tempobj.setDist(lineobj.Dist.get());
        tempobj.setOffset((int) lineobj.Offset.get());


        // The base class gets the same raw data after this object's fields are set.
        super.setBytes(data);
    }

}
