/*
 * Holds the default security, card and accessory managers. removeCard asks the card manager to
 * remove a card with a "picccard-mode" argument, and closeCardManager closes that manager.
 */
package com.renletro.emv2;

import android.os.Bundle;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.security.PosSecurityManager;

public class PosDevice {
	private PosSecurityManager securityManager = PosSecurityManager.getDefault();
	private PosCardManager cardManager = PosCardManager.getDefault();
	private PosAccessoryManager accessoryManager = PosAccessoryManager.getDefault();
	
	public int removeCard(){
		Bundle args = new Bundle();
		int value = 'R';
		args.putInt("picccard-mode", value);
		return cardManager.removeCard(args);
	}
	
	public int closeCardManager(){
		return cardManager.close();
	}
	
}
