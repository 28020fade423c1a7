/*
 * Stores a Location as EXIF GPS tags in an image file, and reads those tags back as a decimal
 * "latitude,longitude" string. Writing turns each coordinate into an unsigned
 * degrees/minutes/seconds rational and puts the sign into the N/S and E/W reference tags. Reading
 * parses the rationals back to degrees and applies the sign again.
 */
package com.norribex.ir.tools.gps;

import android.location.Location;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GPSTools 
{
	//保存GPS信息
	public static byte[] SaveGPSInfo(String path,Location loc)
	{
		// Runs only when the file exists and loc is non-null; otherwise, or on IOException,
		// returns null.
		File fl = new File(path);
		byte[] bt = null;
		if(fl.exists() && loc != null)
		{
			try 
			{
				double latitude = loc.getLatitude();
				double longitue = loc.getLongitude();
				ExifInterface exif = new ExifInterface(path);
				exif.setAttribute("GPSLatitude", gpsInfoConvert(latitude));
				// A value of exactly 0 is tagged S or W, because only values above 0 count as N or
				// E.
				exif.setAttribute("GPSLatitudeRef", latitude>0?"N":"S");
				exif.setAttribute("GPSLongitude", gpsInfoConvert(longitue));
				exif.setAttribute("GPSLongitudeRef", longitue>0?"E":"W");
				exif.saveAttributes();
				//获取这个文件的值
				bt = ReadFileBytes(fl);
				// The file is deleted once read, even when ReadFileBytes returned null.
				fl.delete();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return bt;
	}
	//读取文件的全部字节，失败时返回null
	public static byte[] ReadFileBytes(File file)
	{
		byte[] bt = null;
		try 
		{
		    FileInputStream in = new FileInputStream(file);  
		    ByteArrayOutputStream bytestream = new ByteArrayOutputStream();  
		    byte[] buff=new byte[1024];  
		    int count=0;  
		    // Reads in 1024-byte chunks until read returns -1; any exception is swallowed and null
		    // is returned.
		    while((count = in.read(buff)) != -1)
		    {  
		        bytestream.write(buff, 0, count);  
		    }  
		    in.close();  
		    bytestream.close();  
		    bt = bytestream.toByteArray();
		} 
		catch (Exception e)
		{

		}  
		return bt;
	}
	
	//如果检测到经纬度都为0 ，则代表并未获取经纬度
	public static String ReadGpsInfo(String path)
	{
		String value = null;
		File fl = new File(path);
		if(fl.exists())
		{
			try 
			{
				ExifInterface exifinterfac = new ExifInterface(path);
				String latitude = exifinterfac.getAttribute("GPSLatitude");
				float maiglat = convertToDegree(latitude);
				String longitue = exifinterfac.getAttribute("GPSLongitude");
				float maiglon = convertToDegree(longitue);
				if("S".equals(exifinterfac.getAttribute("GPSLatitudeRef"))) maiglat = -maiglat;
				if("W".equals(exifinterfac.getAttribute("GPSLongitudeRef"))) maiglon = -maiglon;
				// Missing tags parse as 0, so a file without GPS tags also gives "--". Otherwise
				// the result looks like "-33.5,151.25", with signs taken from the reference tags.
				if(maiglat == 0 && maiglon == 0)
				{
					//长宽都采集不到也就是不存在
					value = "--";
				}
				else
				{
					value = maiglat+","+maiglon;
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Parses "D/d,M/m,S/s" rationals: "12/1,30/1,36/1" gives 12 + 0.5 + 0.01 = 12.51. Malformed
	 * text throws NumberFormatException or ArrayIndexOutOfBoundsException, which ReadGpsInfo does
	 * not catch.
	 */
	private static Float convertToDegree(String stringDMS){
		Float result = 0f;
		if(stringDMS==null || stringDMS.equals("")){
			return 0f;
		}
		String[] DMS = stringDMS.split(",", 3);

		String[] stringD = DMS[0].split("/", 2);
		Double D0 = new Double(stringD[0]);
		Double D1 = new Double(stringD[1]);
		Double FloatD = D0/D1;

		String[] stringM = DMS[1].split("/", 2);
		Double M0 = new Double(stringM[0]);
		Double M1 = new Double(stringM[1]);
		Double FloatM = M0/M1;

		String[] stringS = DMS[2].split("/", 2);
		Double S0 = new Double(stringS[0]);
		Double S1 = new Double(stringS[1]);
		Double FloatS = S0/S1;

		result =new Float( FloatD + (FloatM/60)+(FloatS/3600));
		return result;
	}

	private static String gpsInfoConvert(double gpsInfo) {
		gpsInfo = Math.abs(gpsInfo);
		// FORMAT_SECONDS gives degrees:minutes:seconds with decimal seconds. The fraction is
		// dropped, so 12.5 becomes "12/1,30/1,0/1" and up to a second of precision is lost.
		String dms = Location.convert(gpsInfo, Location.FORMAT_SECONDS);

		String[] splits = dms.split(":");
		String[] secnds = (splits[2]).split("\\.");
		String seconds;

		if (secnds.length == 0)
		{
			seconds = splits[2];
		} 
		else 
		{
			seconds = secnds[0];
		}

		return splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";
	}
	
}
