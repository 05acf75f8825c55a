package com.mivabex.crypt.ecc.gf2m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.mivabex.math.BigInteger;

public class GF2mUtilTest {

	/**
	 * Tests switch GF2mUtil to the X9F1 set; resetting after each keeps results independent of
	 * test order.
	 */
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
	public void irredPolysAreIrreducible() {
		checkIrreducible(2, 1000);
		GF2mUtil.setX9F1();
		checkIrreducible(160, 2000);
	}

	// Rabin's test: f of degree m is irreducible if x^(2^m) = x mod f and gcd(f, x^(2^k) + x) = 1 for each k < m dividing m.
	// A polynomial is an array of longs, bit i the coefficient of x^i
	private static void checkIrreducible(int from, int to) {
		for (int m = from; m <= to; m++) {
			BigInteger value = GF2mUtil.getIrredPoly(m).getValue();
			assertEquals(m + 1, value.bitLength());
			// Room for the square, degree up to 2m-2, plus a spare word that bits and xor may
			// touch; m = 163 gives 7 longs.
			int size = m / 32 + 2;
			long[] f = new long[size];
			// x^m is left out of terms; the constant term, exponent 0, stays in.
			int[] terms = new int[value.bitCount() - 1];
			for (int i = 0, n = 0; i <= m; i++) {
				if (value.testBit(i)) {
					xor(f, i, 1);
					if (i < m) {
						terms[n++] = i;
					}
				}
			}
			// A chunk no wider than m minus the top term folds wholly below itself, so one
			// top-down pass reduces it; terms ascend, so the last is the top.
			int width = Math.min(64, m - terms[terms.length - 1]);
			long[] r = new long[size];
			// r starts as x; after k squarings it is x^(2^k) mod f.
			r[0] = 2;
			for (int k = 1; k <= m; k++) {
				r = squareMod(r, m, terms, width);
				if (k == m) {
					// Adding x is an XOR; degree -1 means zero.
					r[0] ^= 2;
					assertEquals("x^(2^m) + x mod the polynomial of degree " + m, -1, degree(r));
				} else if (m % k == 0) {
					// Copies, as coprime overwrites both arguments.
					long[] g = r.clone();
					g[0] ^= 2;
					assertTrue("the polynomial of degree " + m + " has a factor of degree dividing " + k, coprime(f.clone(), g));
				}
			}
		}
	}

	// r = a^2 mod f, f = x^m + the terms below m; the bits from m up are reduced in chunks of width, whose images fall below them
	private static long[] squareMod(long[] a, int m, int[] terms, int width) {
		long[] r = new long[a.length];
		for (int i = 0; i <= (m - 1) / 64; i++) {
			r[2 * i] = spread(a[i]);
			r[2 * i + 1] = spread(a[i] >>> 32);
		}
		// Bits m to 2m-2 of the square, taken from the top chunk down.
		for (int hi = 2 * m - 1; hi > m; ) {
			int lo = Math.max(m, hi - width);
			long bits = bits(r, lo, hi - lo);
			xor(r, lo, bits);
			for (int t : terms) {
				xor(r, lo - m + t, bits);
			}
			hi = lo;
		}
		return r;
	}

	// the low 32 bits of x, each moved to twice its place: squaring over GF(2)
	private static long spread(long x) {
		x &= 0xFFFFFFFFL;
		x = (x | x << 16) & 0x0000FFFF0000FFFFL;
		x = (x | x << 8) & 0x00FF00FF00FF00FFL;
		x = (x | x << 4) & 0x0F0F0F0F0F0F0F0FL;
		x = (x | x << 2) & 0x3333333333333333L;
		return (x | x << 1) & 0x5555555555555555L;
	}

	private static long bits(long[] a, int pos, int width) {
		int off = pos & 63;
		long v = a[pos >>> 6] >>> off;
		// A Java long shift by 64 acts as a shift by 0, hence this guard and the one on the mask.
		if (off != 0) {
			v |= a[(pos >>> 6) + 1] << (64 - off);
		}
		return (width == 64) ? v : v & ((1L << width) - 1);
	}

	private static void xor(long[] a, int pos, long bits) {
		int off = pos & 63;
		a[pos >>> 6] ^= bits << off;
		if (off != 0) {
			a[(pos >>> 6) + 1] ^= bits >>> (64 - off);
		}
	}

	private static int degree(long[] a) {
		for (int i = a.length - 1; i >= 0; i--) {
			if (a[i] != 0) {
				return 64 * i + 63 - Long.numberOfLeadingZeros(a[i]);
			}
		}
		return -1;
	}

	// Euclid's algorithm on a and b, which it overwrites: true if their gcd is 1
	private static boolean coprime(long[] a, long[] b) {
		int da = degree(a);
		int db = degree(b);
		while (db >= 0) {
			while (da >= db) {
				for (int i = 0; i <= db / 64; i++) {
					xor(a, 64 * i + da - db, b[i]);
				}
				da = degree(a);
			}
			long[] t = a;
			a = b;
			b = t;
			int dt = da;
			da = db;
			db = dt;
		}
		// da now holds the last nonzero remainder; degree 0 means the gcd is 1.
		return da == 0;
	}

	@Test
	public void traceTablesMatchPolynomials() {
		int checked = checkTraceTables();
		GF2mUtil.setX9F1();
		checked += checkTraceTables();
		// Degrees 2 to 1000 after set1363 and 160 to 1000 after setX9F1.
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
				// m = 163 with middle exponents 3, 6, 7 gives j = 160, 157, 156; only p_0 and
				// p_157 come out 1.
				terms[i] = m - deg[i];
			}
			int[] p = new int[m];
			p[0] = m & 1;
			int count = p[0];
			for (int k = 1; k < m; k++) {
				for (int j : terms) {
					if (j == k) {
						// k*e_k reduced mod 2.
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
