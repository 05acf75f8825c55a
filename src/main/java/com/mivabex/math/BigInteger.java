package com.mivabex.math;

// The BigInteger that GF2mUtil builds its polynomials with; the work is done by java.math.BigInteger.

public class BigInteger extends java.math.BigInteger {

	/**
	 * java.math.BigInteger has no copying constructor, so the value passes through its
	 * two's-complement bytes.
	 */
	private BigInteger(java.math.BigInteger val) {
		super(val.toByteArray());
	}

	public static BigInteger valueOf(long val) {
		return new BigInteger(java.math.BigInteger.valueOf(val));
	}

	@Override
	public BigInteger setBit(int n) {
		return new BigInteger(super.setBit(n));
	}
}
