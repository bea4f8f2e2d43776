/*
 * Declares a modem contract: open and close the device, dial, issue AT commands, exchange data and
 * hang up, with separate timeouts for dialing, AT commands, sending and receiving.
 */
package com.dralero.mid.inf;

import com.dralero.mid.exception.DraleroApiException$ATCommadException;
import com.dralero.mid.exception.DraleroApiException$ModemUnConnectException;

import java.util.Map;

public interface ModemInf {

	public final static String V_HADWARE = "v_hadware";
	public final static String V_SOFTWARE = "v_software";
	public final static String V_BOOT = "v_boot";

	public void open() throws Exception;

	public void close() throws Exception;
	
	public Map getVersion() throws Exception;

	public byte[] testCommunication(byte[] data) throws Exception;

	public int getConnectionMode() throws Exception;

	public int getLinkState() throws Exception;

	public int dial(String dsa) throws Exception;

	/**
	 * Declares a dedicated AT-command exception alongside Exception, so callers can tell AT
	 * failures apart.
	 */
	public String atcmd(String cmd) throws DraleroApiException$ATCommadException, Exception;

	public void setDialTimeout(int timeout);

	public void setAtTimeout(int timeout);

	public void setSendDataTimeout(int timeout);
	
	public void setrecvDataTimeout(int timeout);

	/**
	 * Declares ModemUnConnectException alongside Exception, so callers can handle that case
	 * separately.
	 */
	public byte[] sendAndReceiveData(byte[] sendData,String IP) throws DraleroApiException$ModemUnConnectException, Exception;
	
	public void hangup()throws Exception;
	
	public byte[] readStorage(byte[] data)throws Exception;
	
	public byte[] setParam(byte[] data)throws Exception;
}
