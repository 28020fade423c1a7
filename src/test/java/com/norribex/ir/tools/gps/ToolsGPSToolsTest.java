/*
 * Writes a latitude and longitude into the EXIF of a small JPEG made in the app's files directory,
 * reads them back, and checks the results for bad input. SaveGPSInfo returns the tagged bytes, and
 * after the call the source file no longer exists. The round trip therefore writes those bytes to
 * a new file before ReadGpsInfo reads it.
 */
package com.norribex.ir.tools.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** GPS position written into a JPEG's EXIF and read back. */
@RunWith(RobolectricTestRunner.class)
public class ToolsGPSToolsTest {

    /**
     * Compresses a blank 4x4 bitmap to JPEG at quality 90, so each test starts from a real JPEG
     * that has no GPS tags.
     */
    private File jpeg(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void exifLatitudeLongitudeRoundTrip() throws Exception {
        File f = jpeg("gps.jpg");
        Location loc = new Location("gps");
        loc.setLatitude(-22.51);
        loc.setLongitude(-113.25);
        byte[] tagged = GPSTools.SaveGPSInfo(f.getPath(), loc);
        assertFalse(f.exists());

        File back = new File(f.getParent(), "back.jpg");
        Files.write(back.toPath(), tagged);
        // The reference (S, W) stored apart from the magnitude reads back as the sign.
        assertEquals("-22.51,-113.25", GPSTools.ReadGpsInfo(back.getPath()));
    }

    @Test
    public void untaggedMissingAndNoLocation() throws Exception {
        // A readable JPEG without GPS tags yields "--", while a path that does not exist yields
        // null.
        assertEquals("--", GPSTools.ReadGpsInfo(jpeg("plain.jpg").getPath()));
        assertNull(GPSTools.ReadGpsInfo("/no/such.jpg"));
        // A null location gives null even for an existing JPEG, and a missing file gives null even
        // when a location is given.
        assertNull(GPSTools.SaveGPSInfo(jpeg("keep.jpg").getPath(), null));
        assertNull(GPSTools.SaveGPSInfo("/no/such.jpg", new Location("gps")));
    }
}
