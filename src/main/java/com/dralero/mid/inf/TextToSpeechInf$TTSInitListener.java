package com.dralero.mid.inf;

/**
 *  语音合成器，初始化监听
 */
public interface TextToSpeechInf$TTSInitListener{

    /**
     * Neither callback carries an argument, so a failure gives no cause here.
     */
    public void onInitSuccess();

    public void onInitFail(); // Initialize some exceptions or fail
}
