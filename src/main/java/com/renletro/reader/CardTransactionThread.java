/*
 * Runs one identity-card reading session on a daemon thread: it opens the card through the card
 * session, connects to the server with the driver's manager info, then relays frames between
 * server and card until a final frame, an error, or the driver's finished flag ends the loop. The
 * outcome is kept in status, read through getStatus, and progress codes go to the driver's state
 * listener. When run ends, it notifies all waiters on driver.connection, so a caller can wait on
 * that object for the result.
 */
package com.renletro.reader;

import android.util.Log;

import com.renletro.az.Frame;
import com.renletro.ba.HexUtil2;

/**
 * 身份证读取线程类
 */
class CardTransactionThread extends Thread
{
	/**
	 * Stays at its initial -6 unless run sets it; an exception caught in run leaves whatever value
	 * it had.
	 */
	int status = -6; // 身份证读卡错误状态码
	private CardReader2 cardSession;
	private ServerConnector connector; // 服务器连接实现
	private long timeoutMillis = -1;
	/**
	 * Server priority taken at construction; getTimeoutMillis derives its default timeout from it,
	 * with -1 meaning none.
	 */
	private long basePriority = -1;
	final ReadIDCardDriver driver;

	/**
	 * 
	 * @param session
	 *            调用射频模块读取身份证
	 * @param connector
	 *            服务器连接实现
	 */
	public CardTransactionThread(ReadIDCardDriver driver, CardReader2 session,
			ServerConnector connector)
	{
		this.driver = driver;
		super.setName("Reader-Trans");
		// connector must be non-null and have server info, since its priority is read here.
		basePriority = connector.getServerInfo().priority();
		setDaemon(true);
		cardSession = session;
		this.connector = connector;
	}

	/**
	 * 获取身份证读取状态
	 */
	int getStatus()
	{
		return status;
	}

	/**
	 * 向服务器发送身份证请求命令的超时时间
	 */
	final long getTimeoutMillis()
	{
		// Computed lazily: with no measured value, a priority of 200 gives 200 + 150 = 350 ms,
		// while a priority of -1 keeps the timeout at -1.
		if (timeoutMillis == -1)
		{
			if (basePriority == -1)
			{
				timeoutMillis = -1;
			}
			else
			{
				long extraMillis = 150L;
				timeoutMillis = basePriority + extraMillis;
			}
		}

		return timeoutMillis;
	}

	/**
	 * 设置向服务器发送身份证请求命令的超时时间
	 * 
	 * @param timeoutMillis
	 */
	private void setTimeoutMillis(long timeoutMillis)
	{
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 *向服务器发送读取身份信息的命令 
	 */
	public void run()
	{
		try
		{
			// The do-while(false) runs once and lets each failing step break straight out to the
			// finally block.
			do
			{
				driver.stateListener.stateChanged(10);
				Frame cmdFrame = cardSession.openId(); //读身份证
				// A missing, empty or non-zero-checksum open frame ends the session with status
				// -8.
				if (cmdFrame == null || cmdFrame.getChecksum() != 0 || cmdFrame.getBody() == null
						|| cmdFrame.getBody().length == 0)
				{
					status = -8;
					ReaderLog.log("打开身份证: 失败");
					break;
				}
				ReaderLog.log("打开身份证: 成功");
				
				int connectResult = connector.connect(driver.managerInfo);
				ReaderLog.log("connect sam result: " + connectResult);
				// A positive connect result is stored as the status as it is; a negative one
				// becomes -9 and is reported to the server listener.
				if (connectResult > 0)
				{
					status = connectResult;
					break;
				}
				if (connectResult < 0)
				{
					status = -9;
					driver.serverListener.serverError(connector.getServerInfo(), 0);
					break;
				}
				// Each pass sends the current frame to the server and answers its reply on the
				// card; the card's reply becomes the next frame sent, so the loop alternates
				// between server and card until a terminal command code arrives.
				while (!this.driver.finished)
				{
					driver.stateListener.stateChanged(11);
					long timeStart = System.currentTimeMillis();
					cmdFrame = connector.transmit(cmdFrame); //向sam发送读取卡信息的命令
					if (cmdFrame == null)
					{
						status = -3;
						ReaderLog.log("服务器处理失败：ERR_NET_ERROR");
						break;
					}
					ReaderLog.log("CMD:" + Integer.toHexString(cmdFrame.getCmd() & 0x0ff) + ","
							+ "SAM resStatus:" + (cmdFrame != null ? Byte.valueOf(cmdFrame.getChecksum()) : null));
					Log.i("BTReaderDriver", "CMD:" + Integer.toHexString(cmdFrame.getCmd() & 0x0ff) + "," + "SAM resStatus:"
							+ cmdFrame.getChecksum());
					if (cmdFrame.getChecksum() != 0)
					{
						status = -5;
						ReaderLog.log("服务器处理失败：ERR_SAM_ERROR");
						break;
					}
					if (cmdFrame.getCmd() == -1)
					{
						status = -5;
						break;
					}
					else if (cmdFrame.getCmd() == -92)
					{
						// The measured round trip of the server reply that asks for card
						// authentication replaces the timeout derived from priority.
						long timeoutMillis = System.currentTimeMillis() - timeStart;
						setTimeoutMillis(timeoutMillis);
						ReaderLog.log("服务器延迟：" + timeoutMillis + "ms");
						driver.stateListener.stateChanged(12);
						ReaderLog.log("服务器处理：STATE_AUTH_ID");
						cmdFrame = cardSession.authId(cmdFrame); //读身份证
					}
					if (cmdFrame.getCmd() == -91)
					{
						driver.stateListener.stateChanged(14);
						ReaderLog.log("服务器处理：STATE_READ_INFO");
						cmdFrame = cardSession.readInfo(cmdFrame); //读身份信息
					}
					// Codes -14 and (byte)0xF4 pass the frame to driver.idReturned, while -13
					// stores the body as UTF-8 text in driver.dianxinData; each ends the loop with
					// status 0 on a zero checksum, otherwise -5.
					if (cmdFrame.getCmd() == -14)
					{
						driver.stateListener.stateChanged(16);
						if (cmdFrame.getChecksum() == 0)
						{
							ReaderLog.log("身份证识别成功");
							driver.idReturned(cmdFrame);
							status = 0;
							break;
						}
						else
						{
							ReaderLog.log("身份证识别失败:SAM处理失败");
							status = -5;
							break;
						}
					}
					if (cmdFrame.getCmd() == -13)
					{
						driver.stateListener.stateChanged(16);
						if (cmdFrame.getChecksum() == 0)
						{
							ReaderLog.log("身份证识别成功");
							driver.dianxinData = new String(cmdFrame.getBody(), "UTF-8");
							status = 0;
							break;
						}
						else
						{
							ReaderLog.log("身份证识别失败:SAM处理失败");
							status = -5;
							break;
						}
					}
					else if (cmdFrame.getCmd() == (byte) 0xF4)
					{
						driver.stateListener.stateChanged(16);
						if (cmdFrame.getChecksum() == 0)
						{
							ReaderLog.log("身份证识别成功");
							driver.idReturned(cmdFrame);
							status = 0;
							break;
						}
						else
						{
							ReaderLog.log("身份证识别失败:SAM处理失败");
							status = -5;
							break;
						}
					}
					else
					{
						// Any other code is a card reply to forward in the next pass; a non-zero
						// checksum ends with -6, while -92 and -91 only report states 13 and 15.
						ReaderLog.log(HexUtil2.bytesToHex(cmdFrame.toBytes(), 0, 0, cmdFrame.toBytes().length));
						if (cmdFrame == null || cmdFrame.getChecksum() != 0)
						{
							status = -6;
							ReaderLog.log("其他阅读器错误");
							break;
						}
						ReaderLog.log("CMD:" + Integer.toHexString(cmdFrame.getCmd() & 0x0ff) + ","
								+ "Reader resStatus:" + (cmdFrame != null ? Byte.valueOf(cmdFrame.getChecksum()) : null));
						Log.i("BTReaderDriver", "CMD:" + Integer.toHexString(cmdFrame.getCmd() & 0x0ff) + "," + "Reader resStatus:"
								+ cmdFrame.getChecksum());
						if (cmdFrame.getCmd() == -92)
						{
							ReaderLog.log("服务器处理：STATE_AUTH_ID_SAM");
							driver.stateListener.stateChanged(13);
						}
						if (cmdFrame.getCmd() == -91)
						{
							ReaderLog.log("服务器处理：STATE_READ_INFO_SAM");
							driver.stateListener.stateChanged(15);
						}
					}
				}
			} while (false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Waking waiters on driver.connection lets the caller read status once the thread
			// ends, on every path including exceptions.
			synchronized (driver.connection)
			{
				driver.connection.notifyAll();
			}
		}
	}
}
