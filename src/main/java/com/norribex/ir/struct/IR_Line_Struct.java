package com.norribex.ir.struct;

/**
 * Stored form of one measurement line (IRLineObj): index, lock flag, end points, which marks are
 * shown, the max/min/average temperatures and their emissivity, distance and offset.
 */
public class IR_Line_Struct extends BaseStruct {
	public final Signed32 ID = new Signed32();
	public final Unsigned16 Lock = new Unsigned16();
	public final Unsigned8 ShowMax = new Unsigned8();
	public final Unsigned8 ShowMin = new Unsigned8();
	public final Unsigned8 ShowAvg = new Unsigned8();
	public final Unsigned8 ShowMark = new Unsigned8();
	public final Float32 StartPointX = new Float32();
	public final Float32 StartPointY = new Float32();
	public final Float32 EndPointX = new Float32();
	public final Float32 EndPointY = new Float32();
	public final Float32 MaxTemp = new Float32();
	public final Float32 MinTemp = new Float32();
	public final Float32 AvgTemp = new Float32();
	public final Float32 Eess = new Float32();
	public final Float32 Dist = new Float32();
	public final Float32 Offset = new Float32();
}
