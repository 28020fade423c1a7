/*
 * Turns point, line and rectangle drawing objects plus display settings into one byte array, and
 * parses such an array back into an IR_User_SaveData. The layout is a 4-byte little-endian length,
 * then the IR_UserBasic_Struct block, then one IR_User_Struct header for each non-empty object
 * list, then the packed records in point, line, rectangle order. Each header carries the absolute
 * offset of its records. UserObjToBytes writes this layout. BytesToUserObj walks it using the same
 * header order and offsets, and both go through the little-endian int helpers.
 */
package com.norribex.ir.tools;

import android.util.Log;

import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IRLineObj;
import com.norribex.ir.edit.view.IRPointObj;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.struct.IR_UserBasic_Struct;
import com.norribex.ir.struct.IR_User_Struct;
import com.ir.file.image.irdata.IR_User_SaveData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IR_UserData_tools
{
	
	/**
	 * Written into the basic block's VersionCode field, and only when save data is supplied.
	 */
	private static int uservaluecode = 1;
	
	/**
	 * Returns null when every list is null or empty and userdata is null. Otherwise the array
	 * length is the final value of pointer, which adds up header and record sizes. Offsets are
	 * worked out as each block is built, and all bytes are copied into bt afterwards.
	 */
	public static byte[] UserObjToBytes(List<IRPointObj> Points,List<IRLineObj> Lines,List<IRRectObj> rects,IR_User_SaveData userdata)
	{
		byte[] bt = null;
		if(Points != null && Points.size() > 0
				|| Lines != null && Lines.size() > 0
				|| rects != null && rects.size() > 0
				|| userdata != null)
		{
			//组装字节流
			IR_UserBasic_Struct ib = new IR_UserBasic_Struct();
			// Starts as the basic block's size, which is the value the 4-byte prefix records;
			// after that it is reused as the running offset.
			int pointer = ib.size();
			IR_User_Struct st = new IR_User_Struct();
			int BasicCount = 0;
			if(Points != null && Points.size() > 0)
			{
				BasicCount ++;
			}
			if(Lines != null && Lines.size() > 0)
			{
				BasicCount ++;
			}
			if(rects != null && rects.size() > 0)
			{
				BasicCount ++;
			}
			//需要写入的结构数量
			ib.Count.set(BasicCount);
			ib.pointer.set(pointer);
			// Without userdata the basic block keeps its default field values, VersionCode
			// included, but object headers are still written.
			if(userdata != null)
			{
				ib.UserColor.set(userdata.getUserColor());
				ib.UserImageType.set(userdata.getUserImageType());
				ib.UserLevel.set(userdata.getUserLevel());
				ib.UserSpan.set(userdata.getUserSpan());
				ib.MaxTemp.set(userdata.getMaxTemp());
				ib.MinTemp.set(userdata.getMinTemp());
				ib.VersionCode.set(uservaluecode);
				ib.ShowMax.set(userdata.getShowMax());
				ib.ShowMin.set(userdata.getShowMin());
				ib.IrUserOfficeX.set(userdata.getIrUserOfficeX());
				ib.IrUserOfficeY.set(userdata.getIrUserOfficeY());
				ib.ShowDataType.set(userdata.getShowDataType());
			}
			byte[] buffer = intToByteArray(pointer);
			byte[] bfibs = bufftoByte(ib.ANStruct());
			// Offset of the first record. For example, with a basic block of B bytes, headers of H
			// bytes and both points and rectangles present, records start at 4 + B + 2H.
			pointer = buffer.length+bfibs.length + st.size()*BasicCount;
			byte[] bufPoints = null;
			byte[] PointValue = null;
			if(Points != null && Points.size() > 0)
			{
				IR_User_Struct buffSt = new IR_User_Struct();
				buffSt.Type.set((short)0);
				// Count is stored as a short, and Size comes from the first element, so every
				// element is expected to serialize to the same length.
				buffSt.Count.set((short)Points.size());
				buffSt.Size.set(Points.get(0).getByteSize());
				buffSt.pointer.set(pointer);
				bufPoints = bufftoByte(buffSt.ANStruct());
				//为了从头开始获取
				PointValue = getPointBytes(Points);
				// Moves past the point records so the next header points just after them; 3 points
				// of 10 bytes move the offset forward by 30.
				pointer = pointer + PointValue.length;
			}
			byte[] bufLines = null;
			byte[] LineValue = null;
			if(Lines != null && Lines.size() > 0)
			{
				IR_User_Struct buffSt = new IR_User_Struct();
				buffSt.Type.set((short)1);
				buffSt.Count.set((short)Lines.size());
				buffSt.Size.set(Lines.get(0).getByteSize());
				buffSt.pointer.set(pointer);
				bufLines = bufftoByte(buffSt.ANStruct());
				LineValue = getLineBytes(Lines);
				pointer = pointer + LineValue.length;
			}
			byte[] bufrects = null;
			byte[] rectsValue = null;
			if(rects != null && rects.size() > 0)
			{
				IR_User_Struct buffSt = new IR_User_Struct();
				buffSt.Type.set((short)2);
				buffSt.Count.set((short)rects.size());
				buffSt.Size.set(rects.get(0).getByteSize());
				buffSt.pointer.set(pointer);
				bufrects = bufftoByte(buffSt.ANStruct());
				rectsValue = getRectBytes(rects);
				pointer = pointer + rectsValue.length;
			}
			// Headers are copied before any records, in the same point, line, rectangle order used
			// to compute offsets, so each stored pointer matches a position in bt.
			bt = new byte[pointer];
			//从头开始赋值
			int ptr = 0;
			System.arraycopy(buffer, 0, bt, ptr, buffer.length);
			ptr = ptr + buffer.length;
			System.arraycopy(bfibs, 0, bt, ptr, bfibs.length);
			ptr = ptr + bfibs.length;
			if(bufPoints != null)
			{
				System.arraycopy(bufPoints, 0, bt, ptr, bufPoints.length);
				ptr = ptr + bufPoints.length;
			}
			if(bufLines != null)
			{
				System.arraycopy(bufLines, 0, bt, ptr, bufLines.length);
				ptr = ptr + bufLines.length;
			}
			if(bufrects != null)
			{
				System.arraycopy(bufrects, 0, bt, ptr, bufrects.length);
				ptr = ptr + bufrects.length;
			}
			if(PointValue != null)
			{
				System.arraycopy(PointValue, 0, bt, ptr, PointValue.length);
				ptr = ptr + PointValue.length;
			}
			if(LineValue != null)
			{
				System.arraycopy(LineValue, 0, bt, ptr, LineValue.length);
				ptr = ptr + LineValue.length;
			}
			if(rectsValue != null)
			{
				System.arraycopy(rectsValue, 0, bt, ptr, rectsValue.length);
				ptr = ptr + rectsValue.length;
			}
		}
		return bt;
	}
	
	/**
	 * 将ByteBuffer转化为byte
	 * @param bf
	 * @return
	 */
	public static byte[] bufftoByte(ByteBuffer bf)
	{
		// Reads limit() bytes with relative gets from the current position and leaves the position
		// at the end; if the position is not zero, get runs past the limit and throws
		// BufferUnderflowException.
		byte[] bt = new byte[bf.limit()];
		for(int i = 0;i<bt.length;i++)
		{
			bt[i] = bf.get();
		}
		return bt;
	}
	
	/**
	 * Any exception is logged and whatever was built so far is returned. A short array makes
	 * bytestouserbyte return null, byteArrayToInt then throws NullPointerException, and the result
	 * is null; a failure while reading records returns an object with some records missing.
	 */
	public static IR_User_SaveData BytesToUserObj(byte[] bs)
	{
		IR_User_SaveData userobj = null;
		try 
		{
			//解析字节码
			List<IRDrawBaseObj> bt = new ArrayList<>();
			//开始第一个结构体
			int start = 0;
			// The prefix is the basic block's length, so headers begin at 4 + size.
			int size = byteArrayToInt(bytestouserbyte(bs, start,4));
			start = start + 4;
			IR_UserBasic_Struct Ib = new IR_UserBasic_Struct();
			Ib.UnStruct(bytestouserbyte(bs, start, size));
			start = start + size;
			//解析完毕
			userobj = new IR_User_SaveData();
			userobj.setUserColor(Ib.UserColor.get());
			userobj.setUserImageType(Ib.UserImageType.get());
			userobj.setUserLevel(Ib.UserLevel.get());
			userobj.setUserSpan(Ib.UserSpan.get());
			userobj.setMaxTemp(Ib.MaxTemp.get());
			userobj.setMinTemp(Ib.MinTemp.get());
			userobj.setVersionCode(Ib.VersionCode.get());
			userobj.setShowMax((byte)Ib.ShowMax.get());
			userobj.setShowMin((byte)Ib.ShowMin.get());
			userobj.setIrUserOfficeX(Ib.IrUserOfficeX.get());
			userobj.setIrUserOfficeY(Ib.IrUserOfficeY.get());
			userobj.setShowDataType(Ib.ShowDataType.get());
			userobj.setUerObj(bt);
			// Headers sit back to back, so header i starts at start + i * header size; a header
			// that would run past the end comes back null and is skipped.
			for(int i = 0;i<Ib.Count.get();i++)
			{
				IR_User_Struct stuser = new IR_User_Struct();
				//开始解析
				byte[] bfib = bytestouserbyte(bs, start+ i*stuser.size(), stuser.size());
				if(bfib != null)
				{
					//解析
					stuser.UnStruct(bfib);
					// Types 0, 1 and 2 select point, line and rectangle records; any other type is
					// ignored. Each record is read at the header's absolute pointer plus index
					// times Size, so pointer 100 with Size 12 puts record 2 at 124.
					switch(stuser.Type.get())
					{
					case 0://点
					{
						for(int p = 0;p < stuser.Count.get();p++)
						{
							byte[] record = bytestouserbyte(bs, (int)(stuser.pointer.get()+ p*stuser.Size.get()), (int)stuser.Size.get());
							IRPointObj obj = new IRPointObj();
							obj.setBytes(record);
							bt.add(obj);
						}
					}
						break;
					case 1://线
					{
						for(int l = 0;l < stuser.Count.get();l++)
						{
							byte[] record = bytestouserbyte(bs, (int)(stuser.pointer.get() + l*stuser.Size.get()), (int)stuser.Size.get());
							IRLineObj obj = new IRLineObj();
							obj.setBytes(record);
							bt.add(obj);
						}
					}
						break;
					case 2://矩形
					{
						for(int p = 0;p < stuser.Count.get();p++)
						{
							byte[] record = bytestouserbyte(bs, (int)(stuser.pointer.get() + p*stuser.Size.get()), (int)stuser.Size.get());
							IRRectObj obj = new IRRectObj();
							obj.setBytes(record);
							bt.add(obj);
						}
					}
						break;
					}
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e("====>", "读取用户数据错误"+e);
		}
		return userobj;
	}
	
	/**
	 * Returns a copy of size bytes starting at start. It returns null when size is 512000 or more,
	 * when fewer than size bytes remain, or when the copy throws on a negative size, a negative
	 * start or a null array. For example, a 100-byte array with start 96 and size 8 has only 4
	 * bytes left, giving null.
	 */
	private static byte[] bytestouserbyte(byte[] bt,int start,int size)
	{
		byte[] result = null;
		if(size < 500*1024)
		{
			try 
			{
				byte[] buff = new byte[size];
				if((bt.length-start) >= size)
				{
					System.arraycopy(bt, start, buff, 0, size);
					result =  buff;
				}
			} 
			catch (Exception e) 
			{
				result = null;
			}
		}
		
		return result;
	}
	
	/**
	 * Allocates count times the first element's length and places element i at i times its own
	 * length, so all elements must have equal length. A null or empty list gives null.
	 */
	private static byte[] getPointBytes(List<IRPointObj> objs)
	{
		byte[] value = null;
		int start = 0;
		if(objs != null && objs.size() > 0 )
		{
			for(IRDrawBaseObj pt:objs)
			{
				byte[] bts = pt.getBytes();
				if(value == null)
				{
					value = new byte[objs.size() * bts.length];
				}
				System.arraycopy(bts, 0, value, start*bts.length,  bts.length);
				start ++;
			}
		}
		return value;
	}
	
	/**
	 * Same packing as getPointBytes, for line objects.
	 */
	private static byte[] getLineBytes(List<IRLineObj> objs)
	{
		byte[] value = null;
		int start = 0;
		if(objs != null && objs.size() > 0 )
		{
			for(IRDrawBaseObj pt:objs)
			{
				byte[] bts = pt.getBytes();
				if(value == null)
				{
					value = new byte[objs.size() * bts.length];
				}
				System.arraycopy(bts, 0, value, start*bts.length,  bts.length);
				start ++;
			}
		}
		return value;
	}
	/**
	 * Same packing as getPointBytes, for rectangle objects.
	 */
	private static byte[] getRectBytes(List<IRRectObj> objs)
	{
		byte[] value = null;
		int start = 0;
		if(objs != null && objs.size() > 0 )
		{
			for(IRDrawBaseObj pt:objs)
			{
				byte[] bts = pt.getBytes();
				if(value == null)
				{
					value = new byte[objs.size() * bts.length];
				}
				System.arraycopy(bts, 0, value, start*bts.length,  bts.length);
				start ++;
			}
		}
		return value;
	}
	
	
	// byte数组与int的相互转换（低位在前）
		private static int byteArrayToInt(byte[] b) {
		// Little-endian, with b[0] as the lowest byte: {0x2C,0x01,0,0} gives 300. Needs at least
		// four bytes.
		return b[0] & 0xFF | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16
		| (b[3] & 0xFF) << 24;
		}
		/**
		 * Inverse of byteArrayToInt: 300 becomes {0x2C,0x01,0x00,0x00}.
		 */
		private static byte[] intToByteArray(int a) {
		return new byte[] {
		(byte) (a & 0xFF),
		(byte) ((a >> 8) & 0xFF),
		(byte) ((a >> 16) & 0xFF),
		(byte) ((a >> 24) & 0xFF)
		};
		}
	
}
