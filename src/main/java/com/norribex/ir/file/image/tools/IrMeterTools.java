/*
 * Static helpers with no shared state: conversion between byte arrays and hex text, overwriting a
 * file with a byte array, a device identifier built by MD5-hashing the Wi-Fi MAC, IMEI and SIM
 * serial, and the current Wi-Fi IPv4 address as dotted text. Each method stands alone and can be
 * called in any order.
 */
package com.norribex.ir.file.image.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.velvonex.Tools.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class IrMeterTools {


    public static final String byte2hex(byte[] b) {
        //一个字节的数，
        // 转成16进制字符串

        if (b == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns a negative byte into 0..255, so toHexString gives at most
            // two digits instead of a sign-extended "ffffff.." string; a single digit is padded,
            // e.g. {0x0A, (byte) 0xFF} gives "0AFF".
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase();
    }

    public static final byte[] hex2byte(String hex)
            throws IllegalArgumentException {


        // Spaces are stripped first, so "0A FF" and "0AFF" parse the same; a null argument fails
        // here with a NullPointerException.
        String hexDigits = hex.replace(" ", "");
        if (hexDigits.length() % 2 != 0) {
            throw new IllegalArgumentException();
        }
        char[] arr = hexDigits.toCharArray();
        byte[] b = new byte[hexDigits.length() / 2];
        // i moves twice per pass (once inside the swap line, once in the update) while j moves
        // once, so each two characters fill one byte: "0aff" gives {10, -1}; a non-hex character
        // makes parseInt throw a NumberFormatException.
        for (int i = 0, j = 0, l = hexDigits.length(); i < l; i++, j++) {
            String swap = "" + arr[i++] + arr[i];
            int byteint = Integer.parseInt(swap, 16) & 0xFF;
            b[j] = (byte) byteint;
        }
        return b;
    }

    /**
     * Overwrites filePath with buf. Errors are printed, and the result is false when the file could
     * not be opened, written or closed.
     */
    public static boolean BetyToFile(String filePath, byte[] buf) {

        FileOutputStream fs = null;
        BufferedOutputStream outputStream = null;

        File records = new File(filePath);
        try {
            // The stream is opened without the append flag, so any existing content of the file is
            // replaced.
            fs = new FileOutputStream(records);
            outputStream = new BufferedOutputStream(fs);
            outputStream.write(buf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // A close failure returns false from finally, which overrides the true that would
            // follow a successful write.
            try {

                if (outputStream != null)
                    outputStream.close();
                if (fs != null)
                    fs.close();

            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            }
        }
        return true;
    }


    public static String getDeviceId(Context context) {

        // Each part is appended only when non-null and non-empty, so a missing value shortens the
        // input but still yields a hash, not an empty result.
        StringBuilder deviceId = new StringBuilder();
        try {

            //wifi mac地址
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String wifiMac = info.getMacAddress();
            if (wifiMac != null && !wifiMac.equals("")) {
                deviceId.append(wifiMac);
            }

            //IMEI（imei）
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String imei = tm.getDeviceId();
            if (imei != null && !imei.equals("")) {
                deviceId.append(imei);
            }




            //序列号（sn）
            String sn = tm.getSimSerialNumber();
            if (sn != null && !sn.equals("")) {
                deviceId.append(sn);
            }

            //生成序列号
            String mechine = deviceId.toString();
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(mechine.getBytes(), 0, mechine.length());
            byte[] bs = digester.digest();
            StringBuilder md5 = new StringBuilder();
            for (int i = 0; i < bs.length; i++) {
                // Values 0..15 get a leading zero so every byte gives two digits, making the
                // 16-byte MD5 a 32-character string.
                if ((bs[i] & 0xff) <= 0xF) {
                    md5.append("0");
                }
                md5.append(Integer.toHexString(0xFF & bs[i]));
            }

            return md5.toString().toUpperCase();
        } catch (Exception e) {
            // Any failure, such as a missing permission or absent service, is logged and the
            // method falls through to an empty string.
            log.e("获取设备ID失败："+e.getMessage());
        }

        return "";
    }

    /**
     * 得到当前手机的IP地址
     *
     * @param context
     * @return
     */
    public static String getIp(Context context) {

        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The int holds the first address octet in its lowest byte, which intToIp expects.
            int ipAddress = wifiInfo.getIpAddress();
            return intToIp(ipAddress);
        } else {
            // With Wi-Fi disabled no address is read and the result is an empty string.
            return "";
        }


    }

    private static String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
}
