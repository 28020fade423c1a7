/*
 * Exercises image sharing and small helpers under Robolectric: tests write images into an img
 * folder that setUp makes under the app's files directory, then check JPEG export, hex conversion,
 * file writes, the device id and address, sound playback, async image loading, ping and the
 * command enum. Tests that wait on background work poll the main looper or block on a future with
 * a time limit, so a hang fails instead of stalling the run.
 */
package com.norribex.ir.file.image.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.norribex.seek.realtime.Enum_sendCMD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** Share as JPEG and the small tools. */
@RunWith(RobolectricTestRunner.class)
public class ToolsImageToolsTest {

    private Application app;
    private File dir;

    /**
     * Runs before every test, so the img folder exists before png or a share writes into it.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "img");
        dir.mkdirs();
    }

    /**
     * Writes an 8 by 6 PNG filled with one colour and returns its file.
     */
    private File png(String name, int color) throws Exception {
        Bitmap bm = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void shareBitmapWritesJpgBesideTheImage() throws Exception {
        File src = png("ir2.png", Color.RED);
        // The JPEG takes the PNG's name with a .jpg ending in the same folder; JPEG is lossy, so
        // the centre pixel is checked against bounds rather than for exact red.
        String jpg = IrImageShare.ShareBitmap(src.getPath(), null);
        assertEquals(new File(dir, "ir2.jpg").getPath(), jpg);
        Bitmap back = BitmapFactory.decodeFile(jpg);
        assertEquals(8, back.getWidth());
        assertTrue(Color.red(back.getPixel(4, 3)) > 240 && Color.green(back.getPixel(4, 3)) < 16);
    }

    @Test
    public void shareBitmapKeepsAnExistingJpgAndFailsOnBadImage() throws Exception {
        // A .jpg already beside the image is returned as it is and not rewritten, shown by its
        // length staying at two bytes.
        File old = new File(dir, "ir3.jpg");
        Files.write(old.toPath(), new byte[]{1, 2});
        png("ir3.png", Color.BLUE);
        assertEquals(old.getPath(), IrImageShare.ShareBitmap(new File(dir, "ir3.png").getPath(), null));
        assertEquals(2, old.length());

        File bad = new File(dir, "bad.png");
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        // Three bytes are no decodable image, so the share returns null; a missing source file
        // gives null from SaveBitmapJpg as well.
        assertNull(IrImageShare.ShareBitmap(bad.getPath(), null));
        assertFalse(new File(dir, "bad.jpg").exists()); // so sharing it again fails again
        assertNull(IrImageShare.SaveBitmapJpg(new File(dir, "none.png").getPath()));
    }

    @Test
    public void meterToolsHexAndFileWrite() throws Exception {
        // byte2hex writes two upper-case digits per byte with no separator; hex2byte accepts
        // spaces between bytes and lower-case digits.
        assertEquals("0AFF00", IrMeterTools.byte2hex(new byte[]{0x0A, (byte) 0xFF, 0}));
        assertArrayEquals(new byte[]{0x0A, 0x1F, (byte) 0xFF}, IrMeterTools.hex2byte("0A 1f FF"));

        File f = new File(dir, "out.bin");
        assertTrue(IrMeterTools.BetyToFile(f.getPath(), new byte[]{5, 6, 7}));
        assertArrayEquals(new byte[]{5, 6, 7}, Files.readAllBytes(f.toPath()));
        // A write that fails when opening, or when the data is flushed at close, reports false.
        assertFalse(IrMeterTools.BetyToFile(new File(dir, "no/such/x.bin").getPath(), new byte[]{1}));
        assertFalse(IrMeterTools.BetyToFile("/dev/full", new byte[]{1}));
    }

    @Test
    public void deviceIdAndIp() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        ReflectionHelpers.callInstanceMethod(info, "setInetAddress",
                ClassParameter.from(InetAddress.class, InetAddress.getByName("127.0.0.1")));
        shadowOf(wifi).setConnectionInfo(info);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSimSerialNumber("8991101200003204510");

        // The expected id is the MD5 of the MAC address, device id and SIM serial joined in that
        // order with nothing between them, written as hex by byte2hex.
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest("aa:bb:cc:dd:ee:ff3569380356438098991101200003204510".getBytes());
        assertEquals(IrMeterTools.byte2hex(md5), IrMeterTools.getDeviceId(app));

        // getIp gives the Wi-Fi address while Wi-Fi is on and an empty string once it is off.
        wifi.setWifiEnabled(true);
        assertEquals("127.0.0.1", IrMeterTools.getIp(app));
        wifi.setWifiEnabled(false);
        assertEquals("", IrMeterTools.getIp(app));
    }

    @Test
    public void soundPlaysTheBytes() throws Exception {
        // Every data source reports a length of 1000 ms, so idling the looper for 1000 ms lets
        // playback reach its end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener keeps the shadow of the player that playMp3 makes, which is the
        // test's only handle on it.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        byte[] mp3 = {(byte) 0xFF, (byte) 0xFB, 0x10, 0x44};
        IrSound.playMp3(mp3, app);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState()); // released once played
        // Exactly one cache file starting with irsound is expected, holding the passed bytes
        // unchanged.
        File[] temp = app.getCacheDir().listFiles((d, n) -> n.startsWith("irsound"));
        assertEquals(1, temp.length);
        assertArrayEquals(mp3, Files.readAllBytes(temp[0].toPath()));
    }

    @Test
    public void loadLocalImageShowsTheFile() throws Exception {
        File src = png("show.png", Color.GREEN);
        ImageView iv = new ImageView(app);
        LoadLocalImageUtil.getInstance().displayImage(ImageType.SDFile, src.getPath(), iv);
        // Polls up to 250 times at 20 ms, about five seconds, running posted work each round until
        // the drawable appears.
        for (int i = 0; i < 250 && iv.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(2, 2));
        // LoadImage reads the same file synchronously; pixel (7, 5) is the bottom-right corner of
        // the 8 by 6 image.
        Bitmap sync = LoadLocalImageUtil.getInstance().LoadImage(src.getPath());
        assertEquals(6, sync.getHeight());
        assertEquals(Color.GREEN, sync.getPixel(7, 5));
    }

    @Test
    public void pingOtherToolsAndCommands() throws Exception {
        // The ping task's result is read with a 60-second limit.
        assertTrue(new Ping().execute("127.0.0.1").get(60, TimeUnit.SECONDS));
        assertTrue(OtherTools.AndroidFileSaveVersion());

        // setPalette's text is a format template that takes the palette number.
        assertEquals("CMD_ARGANALYSE_setPalette:3", String.format(Enum_sendCMD.setPalette.ValueStr(), 3));
        // valueOfStr matches a template text exactly, so a filled-in command or null gives None.
        assertEquals(Enum_sendCMD.getPalette, Enum_sendCMD.valueOfStr("CMD_ARGANALYSE_getPalette"));
        assertEquals(Enum_sendCMD.pointAnalyse, Enum_sendCMD.valueOfStr("CMD_ARGANALYSE_point%dAnalyse"));
        assertEquals(Enum_sendCMD.None, Enum_sendCMD.valueOfStr("CMD_ARGANALYSE_setPalette:3"));
        assertEquals(Enum_sendCMD.None, Enum_sendCMD.valueOfStr(null));
    }
}
