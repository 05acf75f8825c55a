package com.mivabex.crypt.ecc.gf2m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class GF2mUtilTest {

	@After
	public void restore1363() {
		GF2mUtil.set1363();
	}

	@Test
	public void irredArrayInBothSets() {
		assertArrayEquals(new short[] { 3, 6, 7 }, GF2mUtil.getIrredArray(163));
		assertArrayEquals(new short[] { 74 }, GF2mUtil.getIrredArray(233));
		GF2mUtil.setX9F1();
		assertArrayEquals(new short[] { 1, 2, 8 }, GF2mUtil.getIrredArray(163));
		assertArrayEquals(new short[] { 74 }, GF2mUtil.getIrredArray(233));
	}

	@Test
	public void irredPolyInBothSets() {
		// x^163 + x^7 + x^6 + x^3 + 1, x^233 + x^74 + 1
		assertEquals("800000000000000000000000000000000000000c9", GF2mUtil.getIrredPoly(163).getValue().toString(16));
		assertEquals("20000000000000000000000000000000000000004000000000000000001", GF2mUtil.getIrredPoly(233).getValue().toString(16));
		GF2mUtil.setX9F1();
		// x^163 + x^8 + x^2 + x + 1
		GF2m poly = GF2mUtil.getIrredPoly(163);
		assertEquals(163, poly.getM());
		assertEquals("80000000000000000000000000000000000000107", poly.getValue().toString(16));
	}

	@Test
	public void traceTableInBothSets() {
		assertArrayEquals(new short[] { 0, 157 }, GF2mUtil.getTraceTable(163));
		GF2mUtil.setX9F1();
		assertArrayEquals(new short[] { 0, 155, 161 }, GF2mUtil.getTraceTable(163));
	}

	@Test
	public void traceTableOutOfRangeIsNull() {
		assertNull(GF2mUtil.getTraceTable(0));
		assertNull(GF2mUtil.getTraceTable(1001));
		GF2mUtil.setX9F1();
		assertNull(GF2mUtil.getTraceTable(-1));
		assertNull(GF2mUtil.getTraceTable(159));
		assertNull(GF2mUtil.getTraceTable(1001));
	}
}
