/*
 * Builds MagCardCmd objects preset to a plain-text track mode; every call returns a new command,
 * so a caller can change one without affecting another.
 */
package com.dralero.dev.magcard;

/**
 * 常用刷卡指令
 */
public class MagcardCmdBuilder {

	/**
	 * 明文返回二、三磁道
	 */
	public static MagCardCmd buildDefaultCmd() {
		MagCardCmd cmd = new MagCardCmd();
		cmd.setMode(MagCardCmd.MODE_NONE_ENCRYPT_SECOND_AND_THIRD);
		return cmd;
	}

	/**
	 * 明文返回一、二、三磁道
	 */
	public static MagCardCmd buildThreeTrackDataCmd() {
		MagCardCmd cmd = new MagCardCmd();
		cmd.setMode(MagCardCmd.MODE_NONE_ENCRYPT_ALL);
		return cmd;
	}
}
