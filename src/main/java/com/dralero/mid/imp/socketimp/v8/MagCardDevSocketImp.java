/*
 * Runs magnetic card swipes on MagCardManager and converts each result into this layer's
 * TrackData. The swipeCard variants share the private swipe, which stores the result in
 * lastTrackData and reduces the outcome to a status int; getData2 and getData3 just return that
 * stored result, so they reflect the latest swipeCard call on the same object. The public getData
 * swipes afresh and does not touch the stored result.
 */
package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;

import com.dralero.dev.error.TimeOutException;
import com.dralero.dev.magcard.MagCardCmd;
import com.dralero.dev.magcard.MagCardManager;
import com.dralero.dev.magcard.MagCardTrackData;
import com.dralero.dev.magcard.MagcardCmdBuilder;
import com.dralero.mid.inf.MagCardDevInf;
import com.dralero.mid.bean.TrackData;

/**
 * Swipes through MagCardManager. swipeCard, swipeCard2 (tracks 2 and 3) and swipeCard3 (all three
 * tracks) wait for a card and keep its tracks for getData2/getData3; getData swipes with the
 * given command. The reader service keeps its own timeout, so setTimeout has no effect here.
 */
public class MagCardDevSocketImp implements MagCardDevInf {

    private MagCardManager magCardManager = null;

    /**
     * Null until a swipe returns data; set to null when the manager returns nothing, but a timeout
     * or other exception skips the assignment and leaves the previous card's tracks in place.
     */
    private TrackData lastTrackData;

    public MagCardDevSocketImp(Context context) throws Exception {
        super();
        magCardManager = MagCardManager.getManager(context);
    }

    @Override
    public void open() throws Exception {
    }

    @Override
    public void cancel() throws Exception {
        magCardManager.cancel();
    }

    @Override
    public void close() throws Exception {
    }

    /**
     * 1 with data, 0 when no card came before the timeout, -1 when the swipe failed.
     */
    private int swipe(MagCardCmd cmd) {
        try {
            lastTrackData = getData(cmd);
            // A null result counts as failure, -1, the same as any exception other than a timeout.
            return lastTrackData != null ? 1 : -1;
        } catch (TimeOutException e) {
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int swipeCard() throws Exception {
        return swipe(MagcardCmdBuilder.buildDefaultCmd());
    }

    @Override
    public int swipeCard2() throws Exception {
        // Uses the same default command as swipeCard, so the two behave identically here.
        return swipe(MagcardCmdBuilder.buildDefaultCmd());
    }

    @Override
    public int swipeCard3() throws Exception {
        // The three-track command is the only difference from swipeCard.
        return swipe(MagcardCmdBuilder.buildThreeTrackDataCmd());
    }

    @Override
    public TrackData getData(com.dralero.mid.bean.MagCardCmd typeCmd) throws Exception {
        // The bean MagCardCmd extends the device-layer MagCardCmd, so the cast succeeds for any
        // argument, null included, and its static type selects the private overload below rather
        // than calling this method again.
        return getData((MagCardCmd) typeCmd);
    }

    private TrackData getData(MagCardCmd cmd) throws Exception {
        MagCardTrackData data = magCardManager.swipeSync(cmd);
        // No data from the manager becomes a null TrackData rather than an empty one.
        if (data == null) {
            return null;
        }
        TrackData trackData = new TrackData();
        trackData.setFirstTrackData(data.getFirstTrackData());
        trackData.setSecondTrackData(data.getSecondTrackData());
        trackData.setThirdTrackData(data.getThirdTrackData());
        return trackData;
    }

    @Override
    public TrackData getData2() throws Exception {
        // Returns the stored result without swiping again, so getData2 and getData3 hand back the
        // same object.
        return lastTrackData;
    }

    @Override
    public TrackData getData3() throws Exception {
        return lastTrackData;
    }

    @Override
    public void setTimeout(int timeout) {
    }

    @Override
    public int setPromptTone(int tone) {
        // Any nonzero tone enables the prompt and 0 disables it; the manager's boolean comes back
        // as 1 for true and 0 for false.
        return magCardManager.setPromptTone(tone != 0) ? 1 : 0;
    }

    @Override
    public int getSwipeCardSpeed() throws Exception {
        return magCardManager.getSwipeCardSpeed();
    }
}
