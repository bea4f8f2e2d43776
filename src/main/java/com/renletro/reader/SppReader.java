/*
 * Wraps an SppHandler and a BTReceiver and registers itself as the listener on both. It then keeps
 * connection and card-inserted flags up to date from their callbacks and collects every device
 * reported during discovery. connect can only reach a device already in that list, so discovery
 * must have found it first. transmit turns a plain hex string into spaced byte pairs, sends it
 * through Settings, and strips the reply's leading two characters.
 */
package com.renletro.reader;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.imagpay.Settings;
import com.imagpay.enums.CardDetected;
import com.imagpay.enums.PinPadEvent;
import com.imagpay.spp.BTReceiver;
import com.imagpay.spp.SppHandler;
import com.imagpay.spp.SppListener;

import java.util.ArrayList;
import java.util.List;

public class SppReader implements SppListener {
	private SppHandler handler;
	private BTReceiver receiver;
	private String tag = getClass().getName();
	private boolean connected = false;
	private boolean cardInserted = false;
	private  List devices = new ArrayList();
	private Settings settings;
	public SppReader(Context context){
		handler = new SppHandler(context);
		handler.setShowAPDU(true);
		handler.setBlueTooth(true);
		handler.addSppListener(this);

		settings = new Settings(handler);

		receiver = new BTReceiver(context);
		//注册广播
		receiver.addSppListener(this);
		receiver.registerReceiver();
		//接收PIN输入界面
		receiver.setNeedsPin(true);
		receiver.start();
	}

	@Override
	public boolean onFindReader(BluetoothDevice device) {
		// Each report is appended without a duplicate check, so a device seen twice appears twice;
		// findDevice returns the first match.
		devices.add(device);
		return false;
	}
	@Override
	public void onDisconnect() {
		connected = false;
	}

	@Override
	public void onParseData(String data) {

	}

	@Override
	public void onStartedDiscovery() {

	}

	@Override
	public void onFinishedDiscovery() {

	}

	@Override
	public void onCardDetected(CardDetected cardDetected) {
		if(cardDetected == CardDetected.INSERTED){
			cardInserted = true;
		} else {
			cardInserted = false;
		}
	}

	@Override
	public void onConnected() {
		connected = true;
	}

	@Override
	public void onPinPad(PinPadEvent pinPadEvent) {

	}


	public boolean resetCard(){
		// The reset result replaces the card-inserted flag; the 500 ms pause comes after the
		// reset. Because of the return in finally, an interrupt is only printed and the reset
		// result is still returned.
		cardInserted = settings.writeICReset();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			return cardInserted;
		}
	}

	public String transmit(String datas){
		String dataResult = "";
		StringBuffer sb = new StringBuffer();
		try {
			// 每两个字符后插入一个空格
			for (int i = 0; i < datas.length(); i++) {
				sb.append(datas.charAt(i));
				if (i > 0 && (i - 1) % 2 == 0)
					sb.append(" ");
			}
			String apdu = sb.toString();
			dataResult = settings.getDataWithAPDU(apdu);
			// The first two characters of the reply are dropped. Any exception, including a reply
			// shorter than two characters, is printed, and then "" or the unstripped reply is
			// returned.
			dataResult = dataResult.substring(2);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return dataResult;
		}
	}


	public boolean connect(String macAddress ){
		// findDevice returns null when the address was not discovered, and that null is passed
		// straight to the handler.
		BluetoothDevice device = findDevice(macAddress);
		connected = handler.connect(device);
		AppLog.infoTagged(tag,"连接蓝牙POS:"+connected);
		return connected;
	}


	private BluetoothDevice findDevice(String mac){
		if(devices == null || devices.size() <= 0){
			return null;
		}
		for(Object o :  devices){
			BluetoothDevice device = (BluetoothDevice)o;
			// Only the device address is uppercased, so the argument matches only when it is
			// already given in uppercase.
			if(device.getAddress().toUpperCase().equals(mac)){
				return device;
			}
		}
		return null;
	}

	public void startDiscovery(){
		receiver.start();
	}

	public void stopDiscovery(){
		receiver.stop();
	}

}
