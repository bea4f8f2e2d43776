/*
 * Magnetic stripe reader contract: open, wait for a swipe, read tracks chosen by a MagCardCmd,
 * cancel, close, and set a timeout.
 */
package com.dralero.mid.inf;

import com.dralero.mid.bean.MagCardCmd;
import com.dralero.mid.bean.TrackData;

/**
 * 和 磁条有关的操作
 */
public interface EnMagCardDevInf {

    void open() throws Exception;

    void cancel() throws Exception;

    void close() throws Exception;

    int swipeCard();

    TrackData getData(MagCardCmd cmd) throws Exception;

    void setTimeout(int mills);

}
