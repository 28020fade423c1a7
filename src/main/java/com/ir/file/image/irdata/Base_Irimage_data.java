/*
 * Loads an infrared image file into one reusable Ir_data_obj held by Base_Irimage_data. loadImage
 * reads the whole file into imagebytes, takes the final four bytes as the offset of a File_Para_t
 * parameter block, unpacks that block and copies its fields into the object. It leaves nowdatanum
 * just past that block and keeps filePath, so later reads of imagebytes can carry on from there.
 * Level and span are plain user settings kept beside the data and cleared together by
 * DefaulLevelSpan.
 */
package com.ir.file.image.irdata;

import android.graphics.Bitmap;
import android.util.Log;

import com.norribex.ir.struct.File_Para_t;
import com.norribex.ir.struct.IR_Header_t;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class Base_Irimage_data {
	/**
	 * Inner, non-static holder for one file's header values and images; the outer class writes its
	 * private fields in loadImage.
	 */
	public class Ir_data_obj {
		//可见光图片
		protected Bitmap visibleImage;
		//红外图片
		protected Bitmap iRimage;
		//最大温度
		protected int maxRange;
		//最小温度
		protected int minRange;
		//红外文件句柄
		protected int fileHandle;
		//Version + Flag + Length + Producer + Product_Date + Serial_Num
		//文件头
		private String filename,flag;
		
		private String version;
		private long length;
		private String producer;
		private String product_Date,serial_Num;
		//SaveTime/Image_Width/Image_Height/IR_Width/IR_Height/FlieType
		//时间
		protected String save_Time;
		//图片宽
		protected int image_Width;
		//图片高
		protected int image_Height;
		//红外宽
		protected int IR_Width;
		//红外高
		protected int IR_Height;
		//文件类型
		protected int FlieType;
		//类型
		protected int typeNum;

		protected int SaveAs_JPEG_Width;
		//JPEG 图片的高
		protected int SaveAs_JPEG_Height;

		protected float Mix_IR_Zoom;
		protected float Mix_Visible_Zoom;

		protected short Mix_IR_Hor_Offset;
		protected short Mix_IR_Ver_Offset;
		protected short Mix_Visible_Hor_Offset;
		protected short Mix_Visible_Ver_Offset;
		private String reserved;

		//保留区域
		protected byte[] userByres;
		protected String userstr;
		//广告
		protected List<Integer> adList;
		//介绍录音
		protected byte[] audioFile;
			protected IR_Header_t irHeader;

		public String getFlag() {
			return flag;
		}

		public String getVersion() {
			return version;
		}


		/**
		 * 获取该红外文件对应可见光图像文件
		 * @return
		 */
		public Bitmap getVisibleImage() {
			return visibleImage;
		}

		/**
		 * 获取该红外文件的Bitmap图片
		 * @return
		 */
		public Bitmap getiRimage() {
			return iRimage;
		}

		public String getFileName() {
			return filename;
		}

		/**
		 * 获取广告数据
		 * @return
		 */
		public List<Integer> getAdList() {
			return adList;
		}

		/**
		 * 获取红外宽
		 * @return
		 */
		public int getIR_Width() {
			return IR_Width;
		}

		/**
		 * 获取红外高
		 * @return
		 */
		public int getIR_Height() {
			return IR_Height;
		}

		public int getFileHandle(){
			return fileHandle;
		}

		/**
		 * 获取混合图像，红外缩放比例
		 * @return
		 */
		public float getMix_IR_Zoom() {
			return Mix_IR_Zoom;
		}

		/**
		 * 获取混合图像，可见光缩放比例
		 * @return
		 */
		public float getMix_Visible_Zoom() {
			return Mix_Visible_Zoom;
		}

		/**
		 * 获取混合图像，红外水平偏移量
		 * @return
		 */
		public short getMix_IR_Hor_Offset() {
			return Mix_IR_Hor_Offset;
		}

		/**
		 * 获取混合图像，红外垂直偏移量
		 * @return
		 */
		public short getMix_IR_Ver_Offset() {
			return Mix_IR_Ver_Offset;
		}

		/**
		 * 获取混合图像，可见光水平偏移量
		 * @return
		 */
		public short getMix_Visible_Hor_Offset() {
			return Mix_Visible_Hor_Offset;
		}

		/**
		 * 获取混合图像，可见光垂直偏移量
		 * @return
		 */
		public short getMix_Visible_Ver_Offset() {
			return Mix_Visible_Ver_Offset;
		}

		/**
		 * 获取预留区域数据
		 * @return
		 */
		public byte[] getUserByres() {
			return userByres;
		}

		/**
		 * 获取文件类型
		 * @return
		 */
		public int getFlieType() {
			return FlieType;
		}

		/**
		 * Falls back to palette index 0 while no header object is attached.
		 */
		public int getColorIndex(){
			if(irHeader!=null){
				return irHeader.Color.get();
			}
			return 0;
		}

		/***
		 * 获取红外图文件头
		 * @return
		 */
		public IR_Header_t getIrHeader(){
			return irHeader;
		}

		/**
		 * 获取保存时间
		 * @return
		 */
		public String getSave_Time() {
			return save_Time;
		}

		/**
		 * 判断该文件是否是混合模式
		 * @return
		 */
		public boolean isMerge(){
			// Zooms are stored divided by 100, so a raw value of 65535 arrives here as 655.35;
			// either zoom at that value, or at zero, reports the image as not merged.
			if(Mix_IR_Zoom!=0 && Mix_Visible_Zoom!=0){
				if(Mix_IR_Zoom==655.35F || Mix_Visible_Zoom==655.35F){
					return false;
				}
				return true;
			}
			return false;
		}

		public String getProducer() {
			return producer;
		}

	}

	/**
	 * Created once in the constructor and returned by every successful load, so a reference
	 * obtained earlier shows the values of the latest file.
	 */
	protected Ir_data_obj irdata;

	//Level/Span
	protected int userLevel ;
	protected int userSpan;
	//读取的实际文件文件
	protected   byte[] imagebytes;
	protected String filePath;
	//当前读取的字节数量
	protected int nowdatanum = 0;

	public Base_Irimage_data() {
		irdata = new Ir_data_obj();
		irdata.adList = new ArrayList<Integer>();
	}

	/**
	 * 加载文件
	 *
	 * @param filePath
	 * @return
	 */
	public Ir_data_obj loadImage(String filePath) {
		File file = new File(filePath);
		// A missing path returns null before filePath or any field changes.
		if (!file.exists()) {

			return null;
		}
		this.filePath = filePath;
		// Any exception inside, including a read that yields null bytes or a file shorter than
		// four bytes, ends in the catch and a null return.
		try {

			irdata.adList.clear();
			if (imagebytes!= null) {
				imagebytes = null;
			}

			imagebytes = ReadFileBytes(file);
			int last =imagebytes.length-1;
			// The last four bytes are taken in reverse and packed high byte first, so the trailer
			// is little-endian: a file ending 0x10 0x00 0x00 0x00 gives headLen 16.
			byte[] bodyByte = { imagebytes[last], imagebytes[last - 1], imagebytes[last - 2], imagebytes[last - 3] };
			int headLen = toInt(bodyByte);
			nowdatanum = headLen;
			File_Para_t file_Para_t = new File_Para_t();
			// The parameter block is unpacked starting at offset headLen within the full file
			// bytes.
			file_Para_t.UnStruct(imagebytes,headLen);

			/**
			 * 文件头
			 */
			irdata.filename  =file.getName();
			irdata.flag = file_Para_t.Flag.get();
			irdata.length = file_Para_t.Length.get();
			irdata.producer = file_Para_t.Producer.get();
			irdata.product_Date = file_Para_t.Product_Date.get();
			irdata.serial_Num = file_Para_t.Serial_Num.get();
			irdata.version = file_Para_t.Version.get();
			irdata.save_Time = file_Para_t.Save_Time.get();
			irdata.image_Width = file_Para_t.Image_Width.get();
			irdata.image_Height = file_Para_t.Image_Height.get();
			irdata.IR_Width = file_Para_t.IR_Width.get();
			irdata.IR_Height = file_Para_t.IR_Height.get();
			irdata.FlieType = file_Para_t.File_Type.get();
			irdata.typeNum = file_Para_t.TypeNum.get();
			irdata.SaveAs_JPEG_Width=file_Para_t.SaveAs_JPEG_Width.get();
			irdata.SaveAs_JPEG_Height=file_Para_t.SaveAs_JPEG_Height.get();
			// Zoom is stored as hundredths; a raw 150 becomes 1.5.
			irdata.Mix_IR_Zoom=(float)(file_Para_t.Mix_IR_Zoom.get()/100.0);
			irdata.Mix_Visible_Zoom=(float)(file_Para_t.Mix_Visible_Zoom.get()/100.0);
			irdata.Mix_IR_Hor_Offset=file_Para_t.Mix_IR_Hor_Offset.get();
			irdata.Mix_IR_Ver_Offset=file_Para_t.Mix_IR_Ver_Offset.get();
			irdata.Mix_Visible_Hor_Offset=file_Para_t.Mix_Visible_Hor_Offset.get();
			irdata.Mix_Visible_Ver_Offset=file_Para_t.Mix_Visible_Ver_Offset.get();
			irdata.reserved=file_Para_t.reserved.get();
			// Advances the read position past the block, leaving nowdatanum at headLen plus the
			// block size.
			nowdatanum += file_Para_t.size();
			return irdata;
		} catch (Exception e) {

		}
		return null;
	}

	public Ir_data_obj getIRBaseData() {
		return irdata;
	}

	/**
	 * 水平
	 *
	 * @return
	 */
	public int getUserLevel() {

		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	/**
	 * 跨越
	 *
	 * @return
	 */
	public int getUserSpan() {

		return userSpan;
	}

	public void setUserSpan(int userSpan) {
		this.userSpan = userSpan;
	}

	public void DefaulLevelSpan() {
		userLevel = 0;
		userSpan = 0;
	}

	/**
	 * 字节转换成整型
	 *
	 * @param data
	 *
	 * @return
	 */
	private int toInt(byte[] data) {
		int num = 0;
		int h = 0, m = 0, l = 0;
		h = ((int) data[0] << 24) & 0xFF000000;
		m = (((int) data[1]) << 16) & 0xFF0000;
		l = (((int) data[2]) << 8) & 0xFF00;
		num = h | m | l | (((int) data[3]) & 0xFF);
		return num;
	}

	/**
	 * 读取文件字节数据
	 *
	 * @param file
	 *
	 * @return
	 */
	private byte[] ReadFileBytes(File file) {
		// Copies the stream in 1024-byte chunks; the stream is closed by try-with-resources, and
		// any failure is logged and yields null.
		try (FileInputStream fis = new FileInputStream(file)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			bos.close();
			return bos.toByteArray();
		} catch (Exception e) {

			Log.e("====>Irimage_data", "读取文件错误：" + e.getMessage());
		}
		return null;
	}

	public String getIRFilePath() {
		return filePath;
	}

}
