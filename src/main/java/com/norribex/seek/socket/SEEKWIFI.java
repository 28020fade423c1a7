/*
 * Wraps the native "seekwifi" library as a single shared object for a Wi‑Fi infrared camera.
 * Public methods forward commands to static native calls. InitSDK registers this same object as
 * the native callback target, so results come back through the IR*, NetWorkState and file
 * callbacks. A connect report (state 1) starts a chain: width request, then height, then palette
 * and image mode. Each raw realtime buffer is parsed into an IrRealtimeData stamped with the
 * cached palette and mode, then handed to the WifiSerialCallback. File entries build up in a list
 * that is delivered when the device reports the file listing finished.
 */
package com.norribex.seek.socket;

import android.content.Context;
import android.util.Log;

import com.velvonex.Tools.log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The same instance both issues native commands and receives their replies, so cached fields such
 * as colorIndex and imageMode are written from both directions.
 */
public class SEEKWIFI implements IRCallBackInterface {

    /**
     * Created lazily by getInstance and set to null by ReleaseRes, so the next getInstance after a
     * release yields a fresh object that needs InitSDK again.
     */
    private static SEEKWIFI _ins;

    private Context context;
    /**
     * Created in InitSDK; IRRealTime only stamps the cached image mode and palette onto it.
     */
    private IrRealtimeData lastIrRealtimeData;
    /**
     * Created in InitSDK, so getFCameFileType and the IRFileInfo callback need InitSDK to have run
     * first; filled entry by entry and handed over whole in IRFileFinish.
     */
    private List<DownLoadModel> mDownLoadInfoList;
    private WifiSerialCallback wifiSerialCallback;
    /**
     * Both listeners receive the same state in the same order, first networkCallback and then
     * networkCallback2; either may be null.
     */
    private NetWorkState networkCallback, networkCallback2;
    private IRReadFileInfoCallback fileInfoCallback;
    /**
     * Palette and image mode are cached here from the setters and from the device reports
     * IRPalette and IRImageMode, and copied onto every parsed frame.
     */
    private int colorIndex = 0;
    private int imageMode = 0;
    /**
     * Set from the ConnectDevice result, then overwritten by NetWorkState reports 1 and -1, and
     * cleared by DisConnectWifiDevice and ReleaseRes.
     */
    private boolean connected;
    /**
     * Stays null until ConnectWifiDevice runs; IRTakePhoto builds the photo URL from it.
     */
    private String connectIP;


    private SEEKWIFI() {

    }

    public static SEEKWIFI getInstance() {
        if (_ins == null) {
            _ins = new SEEKWIFI();
        }
        return _ins;
    }


    /**
     * 初始化
     *
     * @param context     上下文
     * @return
     */
    public boolean InitSDK(Context context) {
        this.context = context;
        mDownLoadInfoList = new ArrayList<>();
        lastIrRealtimeData = new IrRealtimeData();
        boolean init = initDevice(context);
        log.e("初始化：" + init);
        // Registered whatever initDevice returned, so callbacks can arrive even when init reported
        // false.
        setRealTimeCallback(this);
        return init;
    }

    /**
     * 连接Wifi红外设备
     *
     * @param ip     目标设备ip
     * @return
     */
    public boolean ConnectWifiDevice(String ip) {
        connectIP = ip;
        // Only -1 counts as failure; any other return value, such as 0 or 1, marks the device
        // connected.
        int conflag = ConnectDevice(ip);
        log.e(ip + "连接状态：" + conflag);
        connected = conflag != -1;
        return connected;
    }

    /**
     * 连接Wifi红外设备
     *
     * @return true 连接成功
     */
    public boolean ConnectWifiDevice() {
        return ConnectWifiDevice("192.168.100.1");
    }

    /**
     * 获取连接状态
     *
     * @return
     */
    public boolean isConnect() {
        return connected;
    }

    /**
     * 断开连接
     */
    public void DisConnectWifiDevice() {
        // The flag is cleared before CloseDevice, so isConnect reads false even while the native
        // close is still running.
        connected = false;
        CloseDevice();
    }

    /**
     * 获取设备文件类型(照片或视频)
     */
    public void getFCameFileType() {
        // Clearing first keeps entries from an earlier listing out of the new one. A listener
        // still holding the list from a previous IRFileFinish sees it emptied, because it is the
        // same list object.
        mDownLoadInfoList.clear();
        getFcamFileType();
    }

    /**
     * 释放SDK
     */
    public void ReleaseRes() {
        // Connected state and the shared instance are dropped at once, while native Release runs
        // later on its own thread.
        connected = false;
        _ins = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Release();
            }
        }).start();
    }

    /**
     * 升级设备
     */
    public void UpgradeDeviceRom() {
        // Returns at once; the upgrade runs on a new background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpgradeDevice();
            }
        }).start();
    }

    /**
     * 设置实时数据回调监听
     *
     * @param irCallback 实时数据回调
     */
    public void setRealTimeDataCallback(WifiSerialCallback irCallback) {
        wifiSerialCallback = irCallback;
    }

    /**
     * 设置网络连接状态监听
     *
     * @param networkCallback 连接状态回调
     */
    public void setOnNetWorkCallback(NetWorkState networkCallback) {
        this.networkCallback = networkCallback;
    }

    /**
     * 设置网络连接状态监听
     *
     * @param networkCallback 连接状态回调
     */
    public void setOnNetWorkCallback2(NetWorkState networkCallback) {
        this.networkCallback2 = networkCallback;
    }


    /**
     * 获取调色板号
     */
    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * 设置调色板号
     */
    public void setColorIndex(int ColorId) {
        this.colorIndex = ColorId;
        // The value is cached before the device acknowledges it; a later IRPalette report
        // overwrites it.
        setPalette(ColorId);
    }


    /**
     * 传当前人脸内内存块的数组进行测温
     *
     * @param faces 人脸测温数据
     */
    public void setFaces(IRFaceIn[] faces) {
        areaAnalyseAI(faces);
    }

    /**
     * 设置点
     */
    public void setPoint(int id, int x, int y, boolean edge) {
        pointAnalyse(id, x, y, edge);
    }

    /**
     * 设置范围-线
     */
    public void setArae(int id, int x, int y, int x2, int y2, boolean edge) {
        // setArae, setFace and setRect all pass identical arguments to areaAnalyse, so only id and
        // the coordinates reach the native side.
        areaAnalyse(id, x, y, x2, y2, edge);
    }

    /**
     * 设置人脸区域
     */
    public void setFace(int id, int x, int y, int x2, int y2, boolean edge) {
        areaAnalyse(id, x, y, x2, y2, edge);
    }


    /**
     * 设置矩形
     */
    public void setRect(int id, int x, int y, int x2, int y2, boolean edge) {
        areaAnalyse(id, x, y, x2, y2, edge);
    }

    /**
     * 获取红外图像宽度
     */
    public int getIRWidth() {
        // Zero until the IRWidth callback arrives; IRHeight may raise it to 320.
        return irwidth;
    }

    /**
     * 获取报警温度
     */
    public void getAlarmTempInfo() {
        getAlarmTemp();
    }

    /**
     * 获取修正温度
     */
    public void getReviseTempInfo() {
        getReviseTemp();
    }

    public int getIRHight() {
        return irhight;
    }

    /**
     * 设置图像模式
     */
    public void setVideoMode(int mode) {
        this.imageMode = mode;
        setImageMode(mode);
    }

    /**
     * 设置报警温度
     *
     * @param alarm 报警温度
     */
    public void setAlarmTempValue(float alarm) {
        setAlarmTemp(alarm);
    }

    /**
     * 设置修正温度
     *
     * @param revise 修正温度
     */
    public void setReviseTTempValue(float revise) {
        setReviseTemp(revise);
    }

    /**
     * 开始视频
     */
    public void StartVideo() {
        startVideo();
    }

    /**
     * 停止视频
     */
    public void StopVideo() {
        stopVideo();
    }

    /**
     * 抓拍保存至设备
     */
    public void TakeDevPhoto() {
        // Runs on a background thread; the saved image name comes back through IRTakePhoto.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TakePhoto();
            }
        }).start();
    }

    @Override
    public void IRRealTime(IrRealtimeData realtimeData) {
        // The incoming realtimeData is not read; only the cached mode and palette are copied.
        lastIrRealtimeData.ImageMode = imageMode;
        lastIrRealtimeData.ColorIndex = colorIndex;
    }

    @Override
    public void IRRealTimeByte(ByteBuffer data) {
        // order() changes the passed buffer itself, and reading starts at its current position.
        // Layout: 4 count bytes, 2 shorts of min/offset, 9 shorts of centre/max/min, then 3 shorts
        // per point, 11 per line, 11 per rect and 10 per face. For example, 2 points and 1 line
        // take 26+12+22 = 60 bytes.
        ByteBuffer buff = data.order(ByteOrder.LITTLE_ENDIAN);
        // The counts are signed bytes, so a count above 127 reads as negative and its loop runs
        // zero times.
        byte pointlenght = buff.get();
        byte linelenght = buff.get();
        byte rectlenght = buff.get();
        byte facelenght = buff.get();//人脸
        short min = buff.getShort();// 最小值的Ad值
        short max = buff.getShort();//最大值相对最小值的Ad偏移

        IrRealtimeData irdata = new IrRealtimeData();
        // Max is sent as an offset from min. With min 3200 and offset 640, the sum 3840 gives 20.0
        // and min gives 10.0. A sum past 32767 wraps in the short cast, but AdToTemp's unsigned
        // mask restores it: 30000+5000 becomes 35000.
        irdata.Max = AdToTemp((short) (max + min));
        irdata.Min = AdToTemp(min);
        // Coordinates are kept as signed shorts; only temperatures and the face ID are read as
        // unsigned.
        irdata.CenterTemp.X = buff.getShort();
        irdata.CenterTemp.Y = buff.getShort();
        irdata.CenterTemp.Temp = AdToTemp(buff.getShort());

        irdata.MaxTemp.X = buff.getShort();
        irdata.MaxTemp.Y = buff.getShort();
        irdata.MaxTemp.Temp = AdToTemp(buff.getShort());

        irdata.MinTemp.X = buff.getShort();
        irdata.MinTemp.Y = buff.getShort();
        irdata.MinTemp.Temp = AdToTemp(buff.getShort());
        int i = 0;
        for (i = 0; i < pointlenght; i++) {
            IrRealtimeData.IRPoint mPoint = null;
            // irdata is new for each frame, so the reuse branch only matters if IrRealtimeData
            // starts with filled lists.
            if (irdata.IrPoint.size() <= i) {
                mPoint = irdata.new IRPoint();

                irdata.IrPoint.add(mPoint);
            } else {
                mPoint = irdata.IrPoint.get(i);
            }
            // The point ID is the loop index, not a value read from the buffer.
            mPoint.ID = i;
            mPoint.X = buff.getShort();
            mPoint.Y = buff.getShort();
            mPoint.Temp = AdToTemp(buff.getShort());
        }

        // Each line record is 11 shorts: start and end, max position and value, min position and
        // value, then average.
        for (i = 0; i < linelenght; i++) {
            IrRealtimeData.IRLine mLine = null;
            if (irdata.IrLine.size() <= i) {
                mLine = irdata.new IRLine();
                irdata.IrLine.add(mLine);
            } else {
                mLine = irdata.IrLine.get(i);
            }
            mLine.ID = i;
            mLine.StartX = buff.getShort();
            mLine.StartY = buff.getShort();
            mLine.EndX = buff.getShort();
            mLine.EndY = buff.getShort();
            mLine.MaxTempX = buff.getShort();
            mLine.MaxTempY = buff.getShort();
            mLine.MaxTemp = AdToTemp(buff.getShort());
            mLine.MinTempX = buff.getShort();
            mLine.MinTempY = buff.getShort();
            mLine.MinTemp = AdToTemp(buff.getShort());
            mLine.AvgTemp = AdToTemp(buff.getShort());
        }

        for (i = 0; i < rectlenght; i++) {
            IrRealtimeData.IRRect mRect = null;
            if (irdata.IrRect.size() <= i) {
                mRect = irdata.new IRRect();
                irdata.IrRect.add(mRect);
            } else {
                mRect = irdata.IrRect.get(i);
            }
            mRect.ID = i;
            mRect.StartX = buff.getShort();
            mRect.StartY = buff.getShort();
            mRect.EndX = buff.getShort();
            mRect.EndY = buff.getShort();
            mRect.MaxTempX = buff.getShort();
            mRect.MaxTempY = buff.getShort();
            mRect.MaxTemp = AdToTemp(buff.getShort());
            mRect.MinTempX = buff.getShort();
            mRect.MinTempY = buff.getShort();
            mRect.MinTemp = AdToTemp(buff.getShort());
            mRect.AvgTemp = AdToTemp(buff.getShort());
        }

        // Each face record is 10 shorts: two corner pairs, max temperature, then its own ID.
        for (i = 0; i < facelenght; i++) {
            IrRealtimeData.IRFace mFace = null;

            if (irdata.IrFace.size() <= i) {
                mFace = irdata.new IRFace();
                irdata.IrFace.add(mFace);
            } else {
                mFace = irdata.IrFace.get(i);
            }

            mFace.StartX1 = buff.getShort();
            mFace.StartY1 = buff.getShort();
            mFace.EndX1 = buff.getShort();
            mFace.EndY1 = buff.getShort();
            mFace.StartX2 = buff.getShort();
            mFace.StartY2 = buff.getShort();
            mFace.EndX2 = buff.getShort();
            mFace.EndY2 = buff.getShort();
            mFace.MaxTemp = AdToTemp(buff.getShort());

            // Masked to unsigned, so the ID ranges from 0 to 65535.
            mFace.ID = buff.getShort() & 0xffff;

        }

        irdata.ImageMode = imageMode;
        irdata.ColorIndex = colorIndex;
        // With no listener the frame is discarded, but the buffer has already been consumed.
        if (wifiSerialCallback != null) {
            wifiSerialCallback.onRealTime(irdata);// 通知UI
        }
    }

    @Override
    public void IREmiss(int ref) {

    }

    @Override
    public void IRFusionAlpha(int FusionAlpha) {

    }

    @Override
    public void IRPalette(int Palette) {
        colorIndex = Palette;
    }

    @Override
    public void IRUnit(int Unit) {

    }

    @Override
    public void IRImageMode(int ImageMode) {
        this.imageMode = ImageMode;
    }

    @Override
    public void IRParms(byte[] data) {

    }

    private int irwidth;


    /**
     * Receiving the width triggers the height request, so IRHeight always sees the width it may
     * adjust.
     */
    @Override
    public void IRWidth(int Width) {
        irwidth = Width;
        log.e("IRW:" + Width);
        getIrHeight();
    }

    private int irhight;


    @Override
    public void IRHeight(int Height) {
        log.e("IRH:" + Height);
        irhight = Height;
        //高度为240时宽度至少按320处理
        if (irhight == 240 && irwidth < 320) {
            irwidth = 320;
        }
        // Last step of the chain that a connect report starts; the replies land in IRPalette and
        // IRImageMode.
        getPalette();//获取当前调色板号（颜色号）索引
        getImageMode();

    }

    @Override
    public void NetWorkState(int State) {
        log.e("Net work state:" + State);
        // Only 0, 1 and -1 are handled; any other state is just logged. State 0 notifies the
        // listeners but leaves the connected flag unchanged.
        switch (State) {
            case 0:
                if (networkCallback != null) {
                    networkCallback.NetState(NetState.None);
                }
                if (networkCallback2 != null) {
                    networkCallback2.NetState(NetState.None);
                }
                break;
            case 1:
                connected = true;
                if (networkCallback != null) {
                    networkCallback.NetState(NetState.Connect);
                }
                if (networkCallback2 != null) {
                    networkCallback2.NetState(NetState.Connect);
                }
                // Starts the chain width → height → palette and image mode.
                getIrWidth();
                break;
            case -1:
                connected = false;
                if (networkCallback != null) {
                    networkCallback.NetState(NetState.DisConnect);
                }
                if (networkCallback2 != null) {
                    networkCallback2.NetState(NetState.DisConnect);
                }
                break;
        }
    }

    @Override
    public void IRFileInfo(IRFileInfo info) {
        log.e("下载文件：" + info);
        // The index is the list size before adding, so entries are numbered 0, 1, 2… in arrival
        // order.
        DownLoadModel model = new DownLoadModel(0, mDownLoadInfoList.size(), info.FileUrl, info.ThumbnailUrl, 0, info.FileName, info.FileSize, info.Day, info.Time, info.Type, "0");
        mDownLoadInfoList.add(model);

    }

    @Override
    public void IRFileFinish() {
        if (fileInfoCallback != null) {
            fileInfoCallback.onWifiFileList(mDownLoadInfoList);
        }
    }

    @Override
    public void IRTakePhoto(String imageName) {
        log.e("拍照文件：" + imageName);
        // "hir" is appended directly to the name. The file name is the part after the last '/', or
        // the whole string if there is none: "a/img" becomes "imghir". If connectIP is null, the
        // text "null" ends up in the URL.
        String fileUrl = "http://" + connectIP + "/" + imageName + "hir";
        String FileName = imageName.substring(imageName.lastIndexOf("/") + 1);
        IRFileInfo info = new IRFileInfo();
        info.FileName = FileName + "hir";
        info.FileUrl = fileUrl;
        if (fileInfoCallback != null) {
            fileInfoCallback.IRTakePhoto(info);
        }
    }

    private float alarmtemp;
    private float revisetemp;

    /**
     * Zero until the device reports it through IRAlarmTemp, for example after getAlarmTempInfo;
     * getRevisetemp behaves the same way through ReviseTemp.
     */
    public float getAlarmtemp() {
        return alarmtemp;
    }

    public float getRevisetemp() {
        return revisetemp;
    }


    @Override
    public void IRAlarmTemp(float alarmTemp) {
        alarmtemp = alarmTemp;
        Log.e("====>", "收到报警温度:" + alarmTemp);
    }

    @Override
    public void ReviseTemp(float ReviseTemp) {
        revisetemp = ReviseTemp;
        Log.e("====>", "收到修正温度:" + ReviseTemp);

    }

    // 无符号Ad值转温度
    float AdToTemp(short d) {
        // The raw value is read as unsigned (0 to 65535) and mapped linearly: 0 gives -40.0, 3840
        // gives 20.0, and 65535 gives about 984.0.
        return (d & 0xffff) / 64.0F - 40.0F;
    }


    /**
     * 设置文件获取回调
     *
     * @param callback 文件获取回调
     */
    public void setOnFileInfoCallback(IRReadFileInfoCallback callback) {
        fileInfoCallback = callback;
    }


    static {
        // Runs the first time the class is initialised; if the library cannot be loaded, the class
        // is unusable.
        System.loadLibrary("seekwifi");
    }

    ///释放
    private static native void Release();

    ///开始视频
    private static native void startVideo();

    ///停止视频
    private static native void stopVideo();

    ///断开连接
    private static native void CloseDevice();

    ///抓拍
    private static native void TakePhoto();

    ///固件升级
    private static native void UpgradeDevice();

    ///初始化
    private static native boolean initDevice(Context c);

    ///连接ip
    private static native int ConnectDevice(String ipaddress);

    ///获取图像模式
    private static native void getImageMode();

    ///获取融合透明度
    private static native void getFusionAlpha();

    ///调色板
    private static native void getPalette();

    ///红外单位
    private static native void getIrUnit();

    ///获取发射率
    private static native void getIrEmiss();

    ///设置为图像模式
    private static native void setImageMode(int imagemode);

    ///设置图像融合效果
    private static native void setFusionAlpha(int FusionAlpha);

    ///设置调色板
    private static native void setPalette(int palettel);

    ///设置发射率
    private static native void setIrEmiss(int EmissPorm);

    ///修正温度
    private static native void setReviseTemp(float temp);

    ///报警温度
    private static native void setAlarmTemp(float temp);

    ///获取幅宽
    private static native void getIrWidth();

    ///获取红外高度
    private static native void getIrHeight();

    ///点分析
    private static native void pointAnalyse(int id, int x, int y, boolean flag);

    ///设置范围
    private static native void areaAnalyse(int id, int x1, int y1, int x2, int y2, boolean flag);

    ///人臉
    private static native void areaAnalyseAI(IRFaceIn[] faces);

    ///设置单位
    private static native void setIrUnit(int u);

    ///设置融合
    private static native void setFusion(int u, int l);

    ///设置实时回调
    private static native void setRealTimeCallback(IRCallBackInterface obj);

    ///获取文件类型
    private static native void getFcamFileType();

    ///获取报警温度
    private static native void getAlarmTemp();

    ///获取修正温度
    public static native void getReviseTemp();

    ///获取调色板区域
    public static native void getPalRect();

    ///设置图像缓冲
    public static native void setBuffer(byte[] m);

    /**
     * These map natives are public and called directly on the class; no wrapper in this class
     * calls them.
     */
    public static native void CloseIrMap(int num);

    public static native boolean setImageMap(int maptyle, byte[] rgba);

    public static native boolean enableIrMap(int num);

    public static native float getIrMapTemp(int num, float temp);

}
