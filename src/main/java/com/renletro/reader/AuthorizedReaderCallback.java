/*
 * Runs a reader command by authenticating through AuthClient with the manager info, but only when
 * that manager info authorises; execute ignores the command frame and delegates to executeCommand.
 */
package com.renletro.reader;

import com.renletro.transport.ReaderCallback;
import com.renletro.transport.Transport;
import com.renletro.az.JsonFrame;

/**
 * 射频模块实现类
 * 
 *
 */
public class AuthorizedReaderCallback implements ReaderCallback
{
	private ManagerInfo managerInfo = null;	
	private ReaderServerInfo serverInfo;

	public AuthorizedReaderCallback(ManagerInfo managerInfo,ReaderServerInfo serverInfo)
	{
		this.managerInfo = managerInfo;	
		this.serverInfo = serverInfo;
	}

	public int executeCommand(Transport transport)
	{
		// Without authorisation no transport call is made and 0 is returned.
		if (!managerInfo.authorise())
		{
			return 0;
		}
		try
		{
			return AuthClient.INSTANCE.authenticateViaReader(transport, managerInfo);			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// 0xfffffffd is -3 as an int, returned for any exception from authentication.
			return 0xfffffffd;
		}
	}

	@Override
	public int execute(Transport transport, JsonFrame cmdFrame)
	{
		return executeCommand(transport);
	}

}
