package com.dralero.mid.inf;

/**
 * 语音合成器
 */
public interface TextToSpeechInf {
}
