/*
 * Binds a card name to fixed command codes. The superclass gets one pair of codes for exchange,
 * and an inner ChipCommand built with the same name gets the transmit and query codes. setP1,
 * setP2 and transmit forward to that ChipCommand, and isSuccess turns its query status into a
 * boolean.
 */
package com.renletro.card;

import com.renletro.util.ByteCallback;
import com.renletro.util.IntCallback;
import com.renletro.carderror.CardException;

public class UserCard extends BaseCommand implements CardInterface {
	private String name = null;
	private ChipCommand command = null;
	
	public UserCard() {
		// The no-argument form uses the name "USERCARD", which also becomes the aid sent by
		// transmit and query.
		this("USERCARD");
	}

	public UserCard(String name) {
		super(0x00000307, 0x00000309, name);
		this.name = name;
		this.command = new ChipCommand(name, 0x00000305, 0x00000308, 0x00000306);
	}
	
	
	/**
	 * 默认p2为2
	 */
	public void setP2(int P2) {
		command.setP2(P2);
	}
	
	
	/**
	 * 默认p1为1
	 */
	public void setP1(int P1) {
		command.setP1(P1);
	}
	
	
	
	/**
	 * 同步发送指令，成功时通过回调返回数据
	 * @param byteCallback 接收返回数据，由调用者自行解包
	 * @param intCallback 接收返回数据前的整数值，成功时会被调用
	 * @return 返回指令的结果，0为成功，除0外为失败
	 */
	@Override
	public int transmit(ByteCallback byteCallback, IntCallback intCallback) throws CardException {
		
		return command.transmit(byteCallback, intCallback);
	}

	
	/**
	 * 查询卡状态
	 * @return 查询结果为0时返回true
	 */
	public boolean isSuccess() throws CardException {
		int result = command.query();
		if(result==0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	

}
