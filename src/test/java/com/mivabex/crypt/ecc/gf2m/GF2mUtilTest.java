package com.mivabex.crypt.ecc.gf2m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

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

	@Test
	public void traceTablesMatchPolynomials() {
		int checked = checkTraceTables();
		GF2mUtil.setX9F1();
		checked += checkTraceTables();
		assertEquals(999 + 841, checked);
	}

	// Tr(x^k) is the k-th power sum p_k of the roots of the polynomial; by Newton's identities over GF(2),
	// with e_j = 1 where x^(m-j) is a term: p_0 = m mod 2, p_k = k*e_k + sum of e_j*p_(k-j) for the terms j < k
	private static int checkTraceTables() {
		int checked = 0;
		for (int m = 1; m <= 2000; m++) {
			short[] table = GF2mUtil.getTraceTable(m);
			if (table == null) {
				continue;
			}
			short[] deg = GF2mUtil.getIrredArray(m);
			int[] terms = new int[deg.length];
			for (int i = 0; i < deg.length; i++) {
				terms[i] = m - deg[i];
			}
			int[] p = new int[m];
			p[0] = m & 1;
			int count = p[0];
			for (int k = 1; k < m; k++) {
				for (int j : terms) {
					if (j == k) {
						p[k] ^= k & 1;
					} else if (j < k) {
						p[k] ^= p[k - j];
					}
				}
				count += p[k];
			}
			short[] expected = new short[count];
			for (int k = 0, n = 0; k < m; k++) {
				if (p[k] == 1) {
					expected[n++] = (short) k;
				}
			}
			assertEquals("trace table of degree " + m, Arrays.toString(expected), Arrays.toString(table));
			checked++;
		}
		return checked;
	}
}
