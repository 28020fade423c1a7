package com.norribex.ir.struct;

/**
 * Header of the user-data block (IR_UserData_tools): how many directory entries follow, the
 * header's own length, and the user's display settings.
 */
public class IR_UserBasic_Struct extends BaseStruct {
	public final Signed32 Count = new Signed32();
	public final Signed32 pointer = new Signed32();
	public final Signed32 VersionCode = new Signed32();
	public final Signed16 UserColor = new Signed16();
	public final Signed16 UserImageType = new Signed16();
	public final Signed32 UserLevel = new Signed32();
	public final Signed32 UserSpan = new Signed32();
	public final Float32 MaxTemp = new Float32();
	public final Float32 MinTemp = new Float32();
	public final Unsigned8 ShowMax = new Unsigned8();
	public final Unsigned8 ShowMin = new Unsigned8();
	public final Signed16 ShowDataType = new Signed16();
	public final Float32 IrUserOfficeX = new Float32();
	public final Float32 IrUserOfficeY = new Float32();
}
