/*
 * Checks that IR_UserData_tools.UserObjToBytes and BytesToUserObj round-trip point, line and
 * rectangle measurements together with display settings. describe turns each measurement into one
 * line holding its kind, index, coordinates, lock and temperature data, and the arrays of these
 * lines are compared in order, so the restored list must keep points first, then lines, then
 * rectangles.
 */
package com.norribex.ir.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ir.file.image.irdata.IR_User_SaveData;
import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IRLineObj;
import com.norribex.ir.edit.view.IRPointObj;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.edit.view.Ir_Temp_obj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Measurements and display settings packed by UserObjToBytes come back from BytesToUserObj. */
@RunWith(RobolectricTestRunner.class)
public class EditUserDataTest {

	/**
	 * Builds a point with the given index, position and average temperature, and sets Eess to 95
	 * so that value travels through the round trip too.
	 */
	private static IRPointObj point(int index, float x, float y, float t) {
		IRPointObj p = new IRPointObj();
		p.setName(index);
		p.setPoint(x, y);
		p.setAvgTemp(t);
		p.getTempobj().setEess(95);
		return p;
	}

	/** Everything a record holds, as text, so two objects compare in one assert. */
	private static String describe(IRDrawBaseObj o) {
		Ir_Temp_obj t = o.getTempobj();
		// The shape text depends on the concrete class; anything that is neither a point nor a
		// line is cast to IRRectObj.
		String shape = o instanceof IRPointObj ? ((IRPointObj) o).getPointX() + "," + ((IRPointObj) o).getPointY()
				: o instanceof IRLineObj ? ((IRLineObj) o).getStartX() + "," + ((IRLineObj) o).getStartY() + ","
						+ ((IRLineObj) o).getEndX() + "," + ((IRLineObj) o).getEndY()
						: ((IRRectObj) o).getRect().toString();
		return o.getType() + "" + o.getIndex() + " " + shape + " lock=" + o.isLock() + " " + t.getMaxTemp() + "/"
				+ t.getMinTemp() + "/" + t.getAvgTemp() + " e=" + t.getEess() + " d=" + t.getDist() + " o="
				+ t.getOffset() + " show=" + t.isShowMaxTemp() + t.isShowMinTemp() + t.isShowAvgTemp() + t.isShowMark();
	}

	private static String[] describe(List<? extends IRDrawBaseObj> objs) {
		return objs.stream().map(EditUserDataTest::describe).toArray(String[]::new);
	}

	@Test
	public void j11RoundTripGivesEqualObjectsAndSettings() {
		// Values include fractions and negatives, such as -4.25 and an offset of -3, and one point
		// and the rectangle are locked, so signs, fractions and the lock flag all have to survive
		// packing.
		IRPointObj p1 = point(1, 12.5f, 30, 36.6f), p2 = point(2, 100, 7, -4.25f);
		p2.setLock(true);
		IRLineObj l = new IRLineObj();
		l.setName(1);
		l.setLine(3, 4, 150, 90);
		l.setMaxTemp(80.5f);
		l.setMinTemp(10);
		l.setAvgTemp(33);
		l.getTempobj().setShowMinTemp(false);
		l.getTempobj().setDist(2.5f);
		l.getTempobj().setOffset(-3);
		IRRectObj r = new IRRectObj();
		r.setName(1);
		r.setRect(10, 20, 60, 70);
		r.setMaxTemp(99);
		r.setLock(true);
		r.getTempobj().setShowMark(false);
		IR_User_SaveData settings = new IR_User_SaveData();
		settings.setUserColor((short) 5);
		settings.setUserImageType((short) 2);
		settings.setUserLevel(300);
		settings.setUserSpan(-40);
		settings.setMaxTemp(120.5f);
		settings.setMinTemp(-20);
		settings.setShowMax((byte) 1);
		settings.setShowDataType((short) 3);
		settings.setIrUserOfficeX(1.5f);
		settings.setIrUserOfficeY(2.5f);

		// Two points, one line and one rectangle are packed with the settings into one byte block.
		byte[] bytes = IR_UserData_tools.UserObjToBytes(Arrays.asList(p1, p2), Collections.singletonList(l),
				Collections.singletonList(r), settings);
		IR_User_SaveData back = IR_UserData_tools.BytesToUserObj(bytes);

		assertEquals(5, back.getUserColor());
		assertEquals(2, back.getUserImageType());
		assertEquals(300, back.getUserLevel());
		assertEquals(-40, back.getUserSpan());
		assertEquals(120.5f, back.getMaxTemp(), 0);
		assertEquals(-20, back.getMinTemp(), 0);
		assertEquals(1, back.getShowMax());
		// ShowMin was never set, so it comes back as 0.
		assertEquals(0, back.getShowMin());
		assertEquals(3, back.getShowDataType());
		assertEquals(1.5f, back.getIrUserOfficeX(), 0);
		assertEquals(2.5f, back.getIrUserOfficeY(), 0);
		// A block packed with settings reads back with version code 1.
		assertEquals(1, back.getVersionCode());
		assertArrayEquals(describe(Arrays.asList(p1, p2, l, r)), describe(back.getUerObj()));
	}

	/** Nothing to save gives null, a too-short block gives null, and a cut-off record list keeps what precedes it. */
	@Test
	public void emptyShortAndTruncatedBlocks() {
		// Null and empty lists with no settings give null instead of an empty block; three bytes
		// are too few for BytesToUserObj, which also gives null.
		assertNull(IR_UserData_tools.UserObjToBytes(null, Collections.emptyList(), null, null));
		assertNull(IR_UserData_tools.BytesToUserObj(new byte[3]));

		IRPointObj p1 = point(1, 1, 2, 3), p2 = point(2, 4, 5, 6);
		// Only the two points are packed here, with no lines, rectangles or settings.
		byte[] bytes = IR_UserData_tools.UserObjToBytes(Arrays.asList(p1, p2), null, null, null);
		assertArrayEquals(describe(Arrays.asList(p1, p2)), describe(IR_UserData_tools.BytesToUserObj(bytes).getUerObj()));
		// Dropping the last byte cuts the second point's record, so only the first point comes
		// back.
		IR_User_SaveData cut = IR_UserData_tools.BytesToUserObj(Arrays.copyOf(bytes, bytes.length - 1));
		assertArrayEquals(describe(Collections.singletonList(p1)), describe(cut.getUerObj()));
		assertEquals(0, cut.getVersionCode()); // no settings were given
	}
}
