/*
 * Holds an RSA private key in fixed-size byte buffers sized for a modulus of up to 2048 bits, and
 * converts it to and from a flat little-endian byte layout. The field constructor copies each
 * caller array into the start of its buffer. serialToBuffer writes the bit length and then every
 * buffer in declaration order, and serialFromBuffer reads them back in that same order, so the two
 * must keep one field sequence. With the default sizes the layout is 2 + 3×256 + 5×128 = 1410
 * bytes.
 */
package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class R_RSA_PRIVATE_KEY {
	/**
     * 位长度
     */
	public short uiBitLen;
    /**
     * 模数
     */
    public byte[] aucModulus;
    /**
     * 公钥指数
     */
    public byte[] aucPublicExponent;
    /**
     * 私钥 
     */
    public byte[] aucExponent;
    /**
     * prime numbers
     */
    public byte[][] aucPrime;
    /**
     * 素数指数
     */
    public byte[][] aucPrimeExponent;
    /**
     * 系数 
     */
    public byte[] aucCoefficient;
    private static final int MAX_RSA_MODULUS_BITS = 2048;
    /**
     * Rounds bits up to whole bytes: (2048 + 7) / 8 = 256.
     */
    private static final int MAX_RSA_MODULUS_LEN = ((MAX_RSA_MODULUS_BITS+7)/8); /* 256 */
    /** MAX_RSA_PRIME_BITS = (MAX_RSA_MODULUS_BITS/2) */
    private static final int MAX_RSA_PRIME_BITS = (MAX_RSA_MODULUS_BITS/2);
    /**
     * Each prime is half the modulus width: 1024 bits gives (1024 + 7) / 8 = 128 bytes.
     */
    private static final int MAX_RSA_PRIME_LEN = ((MAX_RSA_PRIME_BITS+7)/8); /* 128 */
    
    public R_RSA_PRIVATE_KEY() {
    	this.aucModulus = new byte[MAX_RSA_MODULUS_LEN];
        this.aucPublicExponent = new byte[MAX_RSA_MODULUS_LEN];
        this.aucExponent = new byte[MAX_RSA_MODULUS_LEN];
        this.aucPrime = new byte[2][MAX_RSA_PRIME_LEN];
        this.aucPrimeExponent = new byte[2][MAX_RSA_PRIME_LEN];
        this.aucCoefficient = new byte[MAX_RSA_PRIME_LEN];
    }
    
    /**
     * R_RSA_PRIVATE_KEY是一个rsa私钥数据结构
     * @param uiBitLen		私钥长度
     * @param Modulus		模数
     * @param PublicExponent	公钥指数
     * @param Exponent		私钥数
     * @param Prime			素数
     * @param PrimeExponent	素数指数
     * @param Coefficient	系数
     */
    public R_RSA_PRIVATE_KEY(int uiBitLen, byte[] Modulus, byte[] PublicExponent,
			byte[] Exponent, byte[][] Prime, byte[][] PrimeExponent,
			byte[] Coefficient) {
		// The int is narrowed to short, so values above 32767 wrap to negative numbers.
		this.uiBitLen = (short)uiBitLen;
		
		this.aucModulus = new byte[MAX_RSA_MODULUS_LEN];
        this.aucPublicExponent = new byte[MAX_RSA_MODULUS_LEN];
        this.aucExponent = new byte[MAX_RSA_MODULUS_LEN];
        this.aucPrime = new byte[2][MAX_RSA_PRIME_LEN];
        this.aucPrimeExponent = new byte[2][MAX_RSA_PRIME_LEN];
        this.aucCoefficient = new byte[MAX_RSA_PRIME_LEN];
        
        Arrays.fill(this.aucModulus, (byte)0);
        Arrays.fill(this.aucPublicExponent, (byte)0);
        Arrays.fill(this.aucExponent, (byte)0);
        Arrays.fill(this.aucPrime[0], (byte)0);
        Arrays.fill(this.aucPrime[1], (byte)0);
        Arrays.fill(this.aucPrimeExponent[0], (byte)0);
        Arrays.fill(this.aucPrimeExponent[1], (byte)0);
        Arrays.fill(this.aucCoefficient, (byte)0);
        
        // Each input lands at offset 0 of its zeroed buffer, so a shorter input leaves trailing
        // zeros. An input longer than its buffer (over 256 or 128 bytes) throws
        // IndexOutOfBoundsException, and a null input throws NullPointerException.
        System.arraycopy(Modulus, 0, this.aucModulus, 0, Modulus.length);
        System.arraycopy(PublicExponent, 0, this.aucPublicExponent, 0, PublicExponent.length);
        System.arraycopy(Exponent, 0, this.aucExponent, 0, Exponent.length);
        System.arraycopy(Prime[0], 0, this.aucPrime[0], 0, Prime[0].length);
        System.arraycopy(Prime[1], 0, this.aucPrime[1], 0, Prime[1].length);
        System.arraycopy(PrimeExponent[0], 0, this.aucPrimeExponent[0], 0, PrimeExponent[0].length);
        System.arraycopy(PrimeExponent[1], 0, this.aucPrimeExponent[1], 0, PrimeExponent[1].length);
        System.arraycopy(Coefficient, 0, this.aucCoefficient, 0, Coefficient.length);
	}
    
	/**
	 * R_RSA_PRIVATE_KEY的数据内容序列化到字节数组（小端序）
	 * @return 序列化后的字节数组
	 */
	public byte[] serialToBuffer() {
        // 2048 bytes holds the 1410-byte layout with room to spare; a layout over 2048 bytes would
        // throw BufferOverflowException.
        ByteBuffer bb = ByteBuffer.allocate(2048);
        bb.clear();
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(this.uiBitLen);
        bb.put(this.aucModulus);
        bb.put(this.aucPublicExponent);
        bb.put(this.aucExponent);
        bb.put(this.aucPrime[0]);
        bb.put(this.aucPrime[1]);
        bb.put(this.aucPrimeExponent[0]);
        bb.put(this.aucPrimeExponent[1]);
        bb.put(this.aucCoefficient);
        // flip sets the limit to the bytes actually written, so ret has exactly the layout length,
        // not 2048.
        bb.flip();
        byte[] ret = new byte[bb.limit()];
        bb.get(ret);
        return ret;
    }
    
	/**
	 * 从字节数组（小端序）加载数据到R_RSA_PRIVATE_KEY数据
	 * @param bb 序列化后的字节数组
	 */
    public void serialFromBuffer(byte[] bb) {
        // Reads fill the existing field arrays in place, each taking as many bytes as that array
        // holds; input shorter than the layout throws BufferUnderflowException.
        ByteBuffer buf = ByteBuffer.wrap(bb);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        
        this.uiBitLen = buf.getShort();
        buf.get(this.aucModulus);
        buf.get(this.aucPublicExponent);
        buf.get(this.aucExponent);
        buf.get(this.aucPrime[0]);
        buf.get(this.aucPrime[1]);
        buf.get(this.aucPrimeExponent[0]);
        buf.get(this.aucPrimeExponent[1]);
        buf.get(this.aucCoefficient);
    }
}
