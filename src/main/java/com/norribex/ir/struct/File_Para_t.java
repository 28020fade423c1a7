package com.norribex.ir.struct;

/**
 * Parameter block of an IR image file, in the order Base_Irimage_data lists it: Version, Flag,
 * Length, Producer, Product_Date, Serial_Num, then Save_Time, the image and IR sizes, File_Type,
 * TypeNum, the JPEG size and the mix settings. Mix zooms are stored in hundredths (150 is 1.5);
 * 65535 means the image is not merged.
 */
public class File_Para_t extends BaseStruct {
	public final UTF8String Version = new UTF8String(8);
	public final UTF8String Flag = new UTF8String(8);
	public final Unsigned32 Length = new Unsigned32();
	public final UTF8String Producer = new UTF8String(32);
	public final UTF8String Product_Date = new UTF8String(16);
	public final UTF8String Serial_Num = new UTF8String(32);
	public final UTF8String Save_Time = new UTF8String(20);
	public final Unsigned16 Image_Width = new Unsigned16();
	public final Unsigned16 Image_Height = new Unsigned16();
	public final Unsigned16 IR_Width = new Unsigned16();
	public final Unsigned16 IR_Height = new Unsigned16();
	public final Unsigned16 File_Type = new Unsigned16();
	public final Unsigned16 TypeNum = new Unsigned16();
	public final Unsigned16 SaveAs_JPEG_Width = new Unsigned16();
	public final Unsigned16 SaveAs_JPEG_Height = new Unsigned16();
	public final Unsigned16 Mix_IR_Zoom = new Unsigned16();
	public final Unsigned16 Mix_Visible_Zoom = new Unsigned16();
	public final Signed16 Mix_IR_Hor_Offset = new Signed16();
	public final Signed16 Mix_IR_Ver_Offset = new Signed16();
	public final Signed16 Mix_Visible_Hor_Offset = new Signed16();
	public final Signed16 Mix_Visible_Ver_Offset = new Signed16();
	public final UTF8String reserved = new UTF8String(32);
}
