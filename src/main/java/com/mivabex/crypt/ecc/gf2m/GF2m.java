package com.mivabex.crypt.ecc.gf2m;

import com.mivabex.math.BigInteger;

// A polynomial over GF(2) for the field GF(2^m): bit i of the value is the coefficient of x^i

public class GF2m {

	private final int m;

	private final BigInteger value;

	/**
	 * The value is kept as passed; nothing checks its degree against m.
	 */
	public GF2m(int m, BigInteger val) {
		this.m = m;
		this.value = val;
	}

	public int getM() {
		return m;
	}

	public BigInteger getValue() {
		return value;
	}
}
