/*
 * Extends the swiper module with a call that sends given track data, a PIN working key and an
 * algorithm to the device and maps the reply into a SwipResult. It sends the request via run, not
 * the timed call that the parent's reads use.
 */
package com.newland.me.swiper;

import com.newland.me.command.swiper.K21SwipeRequest;
import com.newland.me.command.swiper.K21SwipeRequest.K21SwipeResponse;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.K21Swiper;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtypex.DeviceConnection;

public class K21SwiperModule extends SwiperModule implements K21Swiper {

    public K21SwiperModule(DeviceConnection conn) {
        super(conn);
    }

    @Override
    public SwipResult calculateTrackData(String track2, String track3, WorkingKey pinKey, MSDAlgorithm msdAlgorithm) {
        // 偶数长度且以F结尾时去掉末尾的F
        if (null != track2
                && (track2.length() % 2) == 0
                && track2.endsWith("F")) {
            // For example, "12345F" (six characters) becomes "12345". Odd-length strings and a
            // lowercase "f" are left unchanged, because endsWith is case-sensitive.
            track2 = track2.substring(0,track2.length()-1);
        }
        K21SwipeResponse response = (K21SwipeResponse)run(new K21SwipeRequest(track2, track3, pinKey, msdAlgorithm));
        if(response == null){
            return new SwipResult(SwipResultType.SWIP_FAILED);
        }else if(response.getResultType() == SwipResultType.SUCCESS ){
            // On success only the card number, the returned track and the KSN are filled in; the
            // track lands in the slot that the parent's encrypted reads use for encrypted track
            // data.
            return new SwipResult(
                    null,
                    null,
                    null,
                    response.getCardNo(),
                    null,
                    null,
                    null,
                    response.getTrack(),
                    response.getKsn(),
                    null
            );
        }else {
            // Any other result type is returned alone, with no card data.
            return new SwipResult(response.getResultType());
        }
    }
}
