/*
 * Callbacks that receive a read identity card as a model object, as raw text bytes and as portrait
 * bytes, plus changes in network delay.
 */
package com.renletro.reader;

import com.renletro.icardreader.model.IdentityCardZ;

public interface CardInfoListener {
    public void idInfo(IdentityCardZ ic);

    public void idInfoText(byte[] idInfo);

    public void idImage(byte[] portrait);

    void onNetDelayChange(long delay);
}
