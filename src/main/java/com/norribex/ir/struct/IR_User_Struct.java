package com.norribex.ir.struct;

/**
 * One directory entry of the user-data block: the kind of record (0 point, 1 line, 2 area), how
 * many records, the size of each, and the offset of the first from the start of the block.
 */
public class IR_User_Struct extends BaseStruct {
	public final Signed16 Type = new Signed16();
	public final Signed16 Count = new Signed16();
	public final Unsigned32 Size = new Unsigned32();
	public final Unsigned32 pointer = new Unsigned32();
}
