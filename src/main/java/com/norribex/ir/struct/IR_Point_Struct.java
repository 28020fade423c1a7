package com.norribex.ir.struct;

/**
 * Stored form of one measurement point (IRPointObj): index, lock flag, position, whether its
 * temperature is shown, that temperature and its emissivity, distance and offset.
 */
public class IR_Point_Struct extends BaseStruct {
	public final Signed32 ID = new Signed32();
	public final Unsigned8 Lock = new Unsigned8();
	public final Unsigned8 ShowPoint = new Unsigned8();
	public final Float32 PointX = new Float32();
	public final Float32 PointY = new Float32();
	public final Float32 Temp = new Float32();
	public final Float32 Eess = new Float32();
	public final Float32 Dist = new Float32();
	public final Float32 Offset = new Float32();
}
