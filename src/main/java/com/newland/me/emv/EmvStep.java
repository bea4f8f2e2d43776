package com.newland.me.emv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Equality and hash use only the code, so steps work as map keys and list entries compared by
 * code.
 */
public class EmvStep{
	static EmvStep IDLE = new EmvStep((byte)0x00);
	static EmvStep START = new EmvStep((byte)0x01);
	static EmvStep CARD_INFO = new EmvStep((byte)0x02);
	static EmvStep SELECT_APP = new EmvStep((byte)0x03);
	static EmvStep PROCESSING = new EmvStep((byte)0x04);
	static EmvStep ONLINE = new EmvStep((byte)0x05);
	static EmvStep SECOND_ISSUANCE = new EmvStep((byte)0x06);
	static EmvStep FINISHED = new EmvStep((byte)0x07);
	static EmvStep FALLBACK = new EmvStep((byte)0x08);
	private int code;
	EmvStep(int code){
		this.code = code;
	}
	// returns the step after this one in the given list, or null if there is none
	public EmvStep nextStep(List steps){
		EmvStep rslt = null;
		int index = 0;
		for(Iterator it = steps.iterator();it.hasNext();){
			EmvStep step = (EmvStep) it.next();
			index++;
			if(step.code == this.code){
				break;
			}
		}
		// A missing step leaves index at the list size, giving null. Example: in defaultSteps,
		// START gives CARD_INFO and PROCESSING gives null.
		if(index < steps.size()){
			rslt = (EmvStep) steps.get(index);
		}
		return rslt;
	}
	
	public int hashCode(){
		return code;
	}
	
	public boolean equals(Object obj){
		if(obj == this){
			return true;
		}
		if(!(obj instanceof EmvStep)){
			return false;
		}
		return ((EmvStep)obj).code == this.code;
	}
	
	/**
	 * Each call builds a new list, so callers may change it.
	 */
	public static List defaultSteps(){
		List rslt = new ArrayList();
		rslt.add(IDLE);
		rslt.add(START);
		rslt.add(CARD_INFO);
		rslt.add(PROCESSING);
		return rslt;
	}
	
	/**
	 * Skips CARD_INFO and SELECT_APP, going from START straight to PROCESSING.
	 */
	public static List rfSteps(){
		List rslt = new ArrayList();
		rslt.add(IDLE);
		rslt.add(START);
		rslt.add(PROCESSING);
		return rslt;
	}
	/**
	 * Steps of the transactions the module runs for itself (account info, PBOC log): they end
	 * once the card information is confirmed.
	 */
	public static List controllerSteps(){
		List rslt = new ArrayList();
		rslt.add(IDLE);
		rslt.add(START);
		rslt.add(CARD_INFO);
		return rslt;
	}

	/**
	 * The default steps with application selection after the card information.
	 */
	public static List modeSteps(){
		List rslt = defaultSteps();
		rslt.add(3, SELECT_APP);
		return rslt;
	}
	public static List simpleSteps(){
		List rslt = new ArrayList();
		rslt.add(IDLE);
		rslt.add(CARD_INFO);
		return rslt;
	}
	public static List fallbackSteps(){
		List rslt = new ArrayList();
		rslt.add(IDLE);
		rslt.add(FALLBACK);
		return rslt;
	}
}
