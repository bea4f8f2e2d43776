package com.renletro.person;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The authentication app's person service. Transaction code 1 is getPages.
 */
public interface IPerson extends IInterface {

	public Map getPages() throws RemoteException;
}
