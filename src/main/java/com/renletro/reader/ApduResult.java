/*
 * Holds the bytes, status, tag, charset and extras of one APDU exchange, and returns the bytes as
 * text in the chosen charset.
 */
package com.renletro.reader;

import java.util.Map;

public class ApduResult {
    private byte[] data;
    private String tag, charset = "UTF-8";
    private Map extras;
    private Integer status = -1;

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public String getText() {
        try {
            if (this.data == null)
                return null;
            // The charset field is UTF-8 unless setCharset changes it; an unknown charset name
            // throws, is caught, and yields null, the same result as when no data is set.
            return new String(this.data, charset);

        } catch (Exception ex) {
        }
        return null;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer i) {
        this.status = i;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
