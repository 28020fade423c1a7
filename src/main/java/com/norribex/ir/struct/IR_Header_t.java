package com.norribex.ir.struct;

/**
 * Header of the IR picture data; Color is the palette index the picture was taken with.
 */
public class IR_Header_t extends BaseStruct {
	public final Unsigned16 Color = new Unsigned16();
}
