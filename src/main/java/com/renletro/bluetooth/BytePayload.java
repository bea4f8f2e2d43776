/*
 * Holds a frame body as a plain byte array. It fills the body by copying from caller arrays and
 * hands the same array back as both body and wire bytes. Parsing and every setter go through
 * setRange.
 */
package com.renletro.bluetooth;

import com.renletro.az.Frame;

import java.io.IOException;

public class BytePayload extends Frame {
    private byte[] body = new byte[0];

    /**
     * Copies length bytes starting at offset into a new array, so later writes to data don't reach
     * the body. A negative length leaves the body unchanged, and a range past the end of data
     * makes arraycopy throw.
     */
    public BytePayload setRange(int offset, int length, byte... data) {
        if (length < 0) {
            return this;
        }
        this.body = new byte[length];
        System.arraycopy(data, offset, this.body, 0, length);
        return this;
    }

    public BytePayload setData(byte... data) {
        return this.setRange(0, data.length, data);
    }

    @Override
    public void parseAt(byte[] data, int offset) throws IOException {
        if (null != data) {
            this.setData(data);
        } else {
            throw new IOException("数据格式不正确");
        }
    }

    @Override
    public void parse(byte[] data) throws IOException {
        this.parseAt(data, 0);
    }

    @Override
    public byte[] toBytes() {
        return this.getBody();
    }

    @Override
    public byte[] getBody() {
        // Returns the stored array itself, so a caller writing into it changes this payload.
        return this.body;
    }

    @Override
    public Frame setBody(byte[] data) {
        return this.setData(data);
    }

    @Override
    public Frame setBodyRange(int offset, int length, byte[] data) {
        return this.setRange(offset, length, data);
    }
}
