/*
 * Checks that Base_Irimage_data.loadImage finds the File_Para_t block through the offset in a
 * file's last four bytes and reads its fields back, with the zooms scaled from hundredths. It also
 * checks that a missing file or an offset past the end of the data gives null. writeFile builds
 * each test file from a File_Para_t serialized the same way as in the assertions.
 */
package com.ir.file.image.irdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norribex.ir.struct.File_Para_t;
import com.norribex.ir.tools.IR_UserData_tools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** An IR file whose last four bytes give the offset of its File_Para_t block. */
@RunWith(RobolectricTestRunner.class)
public class IrDataTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes 16 bytes of image data, the block, then the block's offset (16) little-endian. */
	private String writeFile(File_Para_t para) throws Exception {
		// Serialized the same way as in the test, so the offset written after the block points at
		// its first byte.
		byte[] block = IR_UserData_tools.bufftoByte(para.ANStruct());
		File f = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[16]);
			out.write(block);
			// 16 as a little-endian int, so the block starts right after the 16 zero bytes.
			out.write(new byte[] { 16, 0, 0, 0 });
		}
		return f.getPath();
	}

	@Test
	public void loadImageReadsParameterBlock() throws Exception {
		File_Para_t para = new File_Para_t();
		para.Version.set("V1.2");
		para.Producer.set("Maker");
		para.Serial_Num.set("SN42");
		para.Save_Time.set("2024-05-06 07:08:09");
		para.Image_Width.set(640);
		para.Image_Height.set(480);
		para.IR_Width.set(160);
		para.IR_Height.set(120);
		para.File_Type.set(3);
		para.Mix_IR_Zoom.set(150);
		para.Mix_Visible_Zoom.set(100);
		para.Mix_IR_Hor_Offset.set((short) -12);
		para.Mix_Visible_Ver_Offset.set((short) 7);

		byte[] block = IR_UserData_tools.bufftoByte(para.ANStruct());
		// 640 is 0x0280, so little-endian order puts 0x80 at byte 120 and 0x02 at byte 121.
		assertEquals((byte) 0x80, block[120]); // Image_Width 640, little-endian after 120 bytes
		assertEquals(2, block[121]);

		Base_Irimage_data reader = new Base_Irimage_data();
		Base_Irimage_data.Ir_data_obj data = reader.loadImage(writeFile(para));

		assertEquals("V1.2", data.getVersion());
		assertEquals("Maker", data.getProducer());
		assertEquals("2024-05-06 07:08:09", data.getSave_Time());
		assertEquals(160, data.getIR_Width());
		assertEquals(120, data.getIR_Height());
		assertEquals(3, data.getFlieType());
		// A stored 150 reads back as 1.5, and 100 reads back as 1.0 on the next line.
		assertEquals(1.5f, data.getMix_IR_Zoom(), 1e-6);
		assertEquals(1.0f, data.getMix_Visible_Zoom(), 1e-6);
		assertEquals(-12, data.getMix_IR_Hor_Offset());
		assertEquals(7, data.getMix_Visible_Ver_Offset());
		// Both zooms are nonzero and neither is 65535, so the image counts as merged.
		assertTrue(data.isMerge());

		// A path with no file behind it gives null rather than throwing.
		assertNull(reader.loadImage(new File(tmp.getRoot(), "missing.ir").getPath()));
	}

	/** 65535 (655.35 after the hundredths) and 0 both mean "not merged"; a bad offset gives null. */
	@Test
	public void notMergedAndBadOffset() throws Exception {
		File_Para_t para = new File_Para_t();
		// One File_Para_t is reused: each writeFile call writes a new temp file from its current
		// values.
		para.Mix_IR_Zoom.set(65535);
		para.Mix_Visible_Zoom.set(100);
		Base_Irimage_data reader = new Base_Irimage_data();
		assertFalse(reader.loadImage(writeFile(para)).isMerge());

		para.Mix_IR_Zoom.set(100);
		para.Mix_Visible_Zoom.set(0);
		assertFalse(reader.loadImage(writeFile(para)).isMerge());

		File f = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Ten bytes whose last four give offset 200, well past the end, so loadImage returns
			// null.
			out.write(new byte[] { 1, 2, 3, 4, 5, 6, (byte) 200, 0, 0, 0 });
		}
		assertNull(reader.loadImage(f.getPath()));
	}
}
