package com.norribex.ir.struct;

/**
 * Stored form of one measurement area (IRRectObj): index, lock flag, edges, which marks are shown,
 * the max/min/average temperatures and their emissivity, distance and offset.
 */
public class IR_Rect_Struct extends BaseStruct {
	public final Signed32 ID = new Signed32();
	public final Unsigned16 Lock = new Unsigned16();
	public final Unsigned8 ShowMax = new Unsigned8();
	public final Unsigned8 ShowMin = new Unsigned8();
	public final Unsigned8 ShowAvg = new Unsigned8();
	public final Unsigned8 ShowMark = new Unsigned8();
	public final Float32 Left = new Float32();
	public final Float32 Top = new Float32();
	public final Float32 Right = new Float32();
	public final Float32 Bottom = new Float32();
	public final Float32 MaxTemp = new Float32();
	public final Float32 MinTemp = new Float32();
	public final Float32 AvgTemp = new Float32();
	public final Float32 Eess = new Float32();
	public final Float32 Dist = new Float32();
	public final Float32 Offset = new Float32();
}
