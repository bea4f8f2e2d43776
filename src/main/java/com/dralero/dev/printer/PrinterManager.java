/*
 * Wraps a printer service reached through Binder: AbstractDeviceManager binds it, and
 * onServiceStart stores the IPrinter proxy that every later call uses, so no call works before
 * that has run. The synchronous calls hold syncObject, send the job with the shared mListener, and
 * wait until the service reports back. The service's callback sets errorId and wakes the waiting
 * thread; a nonzero code becomes a PrinterException. The asynchronous calls instead wrap the
 * caller's listener in a PrinterStateProxy that posts results to the main thread.
 * printSync(PrinterDataBuilder) splits the built bytes into packs of at most MAX_PRINT_PACK,
 * cutting only at entry boundaries, and sends them one after another through the byte-array
 * printSync.
 */
package com.dralero.dev.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceUnkownException;
import com.dralero.dev.error.PrinterException;
import com.dralero.dev.printer.PrinterDataParams.Align;
import com.dralero.dev.util.ByteArrayUtil;

import java.util.List;

/**
 * Singleton per process. getManager is synchronized, so concurrent first calls share one
 * instance.
 */
@DeviceName(
        bName = "dralero_device_printer",
        sName = "DevicePrinterService")
public class PrinterManager extends AbstractDeviceManager
{
	/**
	 * These bitmap modes are passed unchanged to the service's printBMP.
	 */
	public static final int PRINT_BMP_MODE_DEFAULT = 0;
	public static final int PRINT_BMP_MODE_AUTO = 1;
	public static final int PRINT_BMP_MODE_DEFAULT_CENTER = 2;
	public static final int PRINT_BMP_MODE_AUTO_CENTER = 3;
	
	private IPrinter mService;
	/**
	 * Bound to the main looper so that every posted listener callback runs on the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * syncObject is the monitor the synchronous calls wait on and also guards errorId, where 0
	 * means success.
	 */
	Object syncObject = new Object();
	short errorId = 0;
	/**
	 * This one listener is shared by all synchronous calls: each callback stores the outcome under
	 * the lock and wakes the single waiting caller.
	 */
	private IPrinterStateChangedListener mListener = new IPrinterStateChangedListener.Stub()
	{
		@Override
		public void onPrintFinished() throws RemoteException
		{
			synchronized (syncObject)
			{
				errorId = 0;
				syncObject.notify();
			}
		}
		
		@Override
		public void onPrintError(int error, String msg) throws RemoteException
		{
			synchronized (syncObject)
			{
				errorId = (short) error;
				syncObject.notify();
			}
		}
	};
	private static PrinterManager mInstance;
	/**
	 * If construction throws, the error is only printed, mInstance stays null and null is
	 * returned; the next call tries to construct again.
	 */
	public static synchronized PrinterManager getManager(Context c)
	{
		if(mInstance == null)
		{
			try
			{
				mInstance = new PrinterManager(c);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return mInstance;
	}
	
	private PrinterManager(Context c) throws Exception
	{
		super(c);
	}
	@Override
	protected void onServiceStart(IBinder b)
	{
		// asInterface hands back the service object itself when it lives in this process, and a
		// Binder proxy otherwise.
		mService = IPrinter$Stub.asInterface(b);
	}
	
	/**
	 * 设置打印服务的等待超时
	 * 
	 * @param timeout 超时时间
	 */
	public void setWaitingTimeout(int timeout)
	{
		try
		{
			mService.setWaitingTimeout(timeout);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	public static final int MAX_PRINT_PACK = 1800;
	/**
	 * Packs entries greedily in order. For example, lengths [1000, 700, 500] give 1000+700=1700,
	 * which fits; adding 500 would make 2200 > 1800, so bytes 0..1700 are sent, and the remaining
	 * 500 go out after the loop. The lengths are assumed to add up to data.length.
	 */
	public void printSync(PrinterDataBuilder dataBuilder)
        throws DeviceBaseException
	{
		List<Integer> lenList = dataBuilder.getPackLens();
		byte[] data = dataBuilder.build();
		
		int packLen = 0;
		int packOffset = 0;
		for (int i = 0; i < lenList.size(); ++i)
		{
			// Adding this entry would exceed the limit, so the current pack is sent first and this
			// entry starts the next pack; an entry is never split.
			if ((packLen + lenList.get(i)) > MAX_PRINT_PACK)
			{
				printSync(ByteArrayUtil.subArray(data, packOffset, packLen));
				
				packOffset += packLen;
				packLen = lenList.get(i);
			}
			else
			{
				packLen += lenList.get(i);
			}
		}
		// Sends the last partial pack; an empty length list sends nothing.
		if (packLen > 0)
		{
			printSync(ByteArrayUtil.subArray(data, packOffset, packLen));
		}
	}
	/**
	 * Errors arrive as a DeviceBaseException from printSync and are reported through onPrintFailed
	 * with its error id; a null listener just gets no callbacks.
	 */
	public void print(final PrinterDataBuilder dataBuilder, final OnPrinterStateChangedListener listener)
	{
		// Runs on a new worker thread; listener calls are posted to the main thread.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					printSync(dataBuilder);
				}
				catch(final DeviceBaseException e)
				{
					if(listener != null) mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							listener.onPrintFailed(e.getErrorId(), e.getMessage());
						}
					});
					// Returning here keeps onPrintFinished from being posted after a failure.
					return;
				}
				if(listener != null) mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onPrintFinished();
					}
				});
			}
		}.start();
	}
	/**
	 * A new proxy is made for each asynchronous call, so overlapping jobs report to their own
	 * listeners; each Binder callback is moved to the main thread before the user's listener runs.
	 */
	class PrinterStateProxy extends IPrinterStateChangedListener.Stub
	{
		OnPrinterStateChangedListener mListener;
		public PrinterStateProxy(OnPrinterStateChangedListener listener)
		{
			mListener = listener;
		}

		@Override
		public void onPrintFinished() throws RemoteException
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(mListener != null) mListener.onPrintFinished();
				}
			});
		}

		@Override
		public void onPrintError(final int error, final String msg)
				throws RemoteException
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(mListener != null) mListener.onPrintFailed(error, msg);
				}
			});
		}
		
	}
	/**
	 * 
	 * @param data 请组包再发送数据
	 * @throws DeviceBaseException
	 */
	@Deprecated
	public void printSync(byte[] data) throws DeviceBaseException
	{
		try
		{
			synchronized (this.syncObject)
			{
				// Cleared before sending, so an error left over from the previous job is not
				// reported for this one.
				this.errorId = 0;
				// The job is sent while syncObject is held, and the callback needs the same lock,
				// so its notify cannot happen before wait() has released the monitor.
				this.mService.print(data, mListener);
				try
				{
					this.syncObject.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				if (this.errorId != 0)
				{
					throw new PrinterException(this.errorId);
				}
			}
		}
		catch (RemoteException e)
		{
			// A failed remote call fails the print.
			e.printStackTrace();
			throw new DeviceUnkownException();
		}
	}
	
	/**
	 * 异步打印
	 * @param data 请组包再发送数据
	 * @param listener 请在listener的回调中等待打印结果
	 */
	@Deprecated
	public void print(byte[] data,final OnPrinterStateChangedListener listener)
	{
		try
		{
			// If the remote call fails, the exception is only printed and the listener is never
			// called.
			this.mService.print(data, new PrinterStateProxy(listener));

		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 打印位图，使用PRINT_BMP_MODE_DEFAULT模式
	 * @param bm 位图
	 */
	public void printBMPSync(Bitmap bm) throws DeviceBaseException
	{
		// Uses PRINT_BMP_MODE_DEFAULT.
		printBMPSync(bm, PRINT_BMP_MODE_DEFAULT);
	}
	/**
	 * 打印位图
	 * @param bm 位图
	 * @param mode 模式，分别为PRINT_BMP_MODE_DEFAULT,PRINT_BMP_MODE_AUTO,PRINT_BMP_MODE_DEFAULT_CENTER,PRINT_BMP_MODE_AUTO_CENTER
	 */
	public void printBMPSync(Bitmap bm, int mode) throws DeviceBaseException
	{
		try
		{
			synchronized (this.syncObject)
			{
				this.errorId = 0;
				// Same send-and-wait pattern as printSync(byte[]), with the mode passed through
				// unchanged.
				this.mService.printBMP(bm, mode, mListener);
				try
				{
					this.syncObject.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				if (this.errorId != 0)
				{
					throw new PrinterException(this.errorId);
				}
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw new DeviceUnkownException();
		}
	}
	/**
	 * 打印位图，使用PRINT_BMP_MODE_DEFAULT模式
	 * @param bm
	 * @param listener 异步打印监听器
	 */
	public void printBMP(Bitmap bm, OnPrinterStateChangedListener listener)
	{
		printBMP(bm, PRINT_BMP_MODE_DEFAULT, listener);
	}
	/**
	 * 打印位图
	 * @param bm
	 * @param mode 模式，分别为PRINT_BMP_MODE_DEFAULT,PRINT_BMP_MODE_AUTO,PRINT_BMP_MODE_DEFAULT_CENTER,PRINT_BMP_MODE_AUTO_CENTER
	 * @param listener 异步打印监听器
	 */
	public void printBMP(Bitmap bm, int mode, OnPrinterStateChangedListener listener)
	{
		try
		{
			this.mService.printBMP(bm, mode, new PrinterStateProxy(listener));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**同步快速打印图片
	 * 
	 * @param bm
	 * @throws DeviceBaseException
	 */
	public void printBMPFastSync(Bitmap bm) throws DeviceBaseException{
		printBMPFastSync(bm, Align.left);
	}
	
	/**同步快速打印图片
	 * 
	 * @param bm
	 * @param align 对齐方式
	 * @throws DeviceBaseException
	 */
	public void printBMPFastSync(Bitmap bm, Align align) throws DeviceBaseException{
		// 快速打印的对齐参数：0左对齐，1居中，2右对齐
		int mode = PRINT_BMP_MODE_DEFAULT;
		switch(align){
		case left:
			mode = PRINT_BMP_MODE_DEFAULT;
			break;
		case center:
			// The 1 and 2 here are alignment codes for printBMPFast (see the comment above), not
			// the PRINT_BMP_MODE constants that share those values.
			mode = 1;
			break;
		case right:
			mode = 2;
			break;
		}
		try
		{
			synchronized (this.syncObject)
			{
				this.errorId = 0;
				// The result comes back through the same shared listener and wait as the other
				// synchronous calls.
				this.mService.printBMPFast(bm, mode, mListener);
				try
				{
					this.syncObject.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				if (this.errorId != 0)
				{
					throw new PrinterException(this.errorId);
				}
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw new DeviceUnkownException();
		}
	}
	
	/**快速打印图片
	 * 
	 * @param bm
	 * @param listener 打印状态监听器
	 */
	public void printBMPFast(Bitmap bm, OnPrinterStateChangedListener listener){
		printBMPFast(bm, Align.left, listener);
	}
	
	/**快速打印图片
	 * 
	 * @param bm
	 * @param align 对齐方式
	 * @param listener 打印状态监听器
	 */
	public void printBMPFast(Bitmap bm, Align align, OnPrinterStateChangedListener listener){
		// 快速打印的对齐参数：0左对齐，1居中，2右对齐
		int mode = PRINT_BMP_MODE_DEFAULT;
		switch(align){
		case left:
			mode = PRINT_BMP_MODE_DEFAULT;
			break;
		case center:
			mode = 1;
			break;
		case right:
			mode = 2;
			break;
		}
		
		try
		{
			// Unlike printBMPFastSync, this returns at once; the result reaches the listener on
			// the main thread through PrinterStateProxy.
			this.mService.printBMPFast(bm, mode, new PrinterStateProxy(listener));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @return 打印机状态，远程调用失败时返回 -1
	 */
	public int getState()
	{
		try
		{
			return this.mService.getPrintState();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * The callbacks are delivered on the main thread both from print(PrinterDataBuilder, ...) and
	 * from PrinterStateProxy.
	 */
	public interface  OnPrinterStateChangedListener{
		/**
		 * 在主线程执行，不能在此做耗时操作
		 */
		void onPrintFinished();
		/**
		 * errorcode is either the service's error code or the errorId of the DeviceBaseException
		 * raised during printSync.
		 */
		void onPrintFailed(int errorcode, String message);
	}
}
