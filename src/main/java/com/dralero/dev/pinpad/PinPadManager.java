package com.dralero.dev.pinpad;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceArgsException;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

import java.io.ByteArrayOutputStream;

/**
 * Singleton manager for the PIN pad service. Each call forwards to the IPinPad binder, turns the
 * returned code into an exception through DeviceErrorHandler, and on RemoteException prints the
 * trace and returns null, -1 or nothing.
 */
@DeviceName(bName = "dralero_device_pinpad", sName = "DevicePinPadService")
public class PinPadManager extends AbstractDeviceManager {
	
	/**
	 * 工作密钥：PIK
	 */
	public static final int WKEY_TYPE_PIK = 1;
	/**
	 * 工作密钥：MAK
	 */
	public static final int WKEY_TYPE_MAK = 2;
	/**
	 * 工作密钥：TDK
	 */
	public static final int WKEY_TYPE_TDK = 3;
	
	/**
	 * SM4主密钥：PIK
	 */
	public static final int MAINKEY_TYPE_SM4_PIK = 6;
	/**
	 * SM4主密钥：MAK
	 */
	public static final int MAINKEY_TYPE_SM4_MAK = 7;
	/**
	 * SM4主密钥：TDK
	 */
	public static final int MAINKEY_TYPE_SM4_TDK = 8;
	
	/**
	 * SM4工作密钥：PIK
	 */
	public static final int WKEY_TYPE_SM4_PIK = 9;
	/**
	 * SM4工作密钥：MAK
	 */
	public static final int WKEY_TYPE_SM4_MAK = 10;
	/**
	 * SM4工作密钥：TDK
	 */
	public static final int WKEY_TYPE_SM4_TDK = 11;

	/**
	 * TDK-SM4-ECB加密
	 */
	public static final int TSK_ENCRYPT_ECB = 0;
	/**
	 * TDK-SM4-ECB解密
	 */
	public static final int TSK_DECRYPT_ECB = 1;
	/**
	 * TDK-SM4-CBC加密
	 */
	public static final int TSK_ENCRYPT_CBC = 2;
	/**
	 * TDK-SM4-CBC解密
	 */
	public static final int TSK_DECRYPT_CBC = 3;
	
	/**
	 * 设备管理类的单例
	 */
	private static PinPadManager mInstance;
	private IPinPad mService;

	@Override
	protected void onServiceStart(IBinder binder) {
		// Every device call goes through mService, so this must have run before any method below
		// is used.
		mService = IPinPad.Stub.asInterface(binder);
	}
	
	private PinPadManager(Context context) throws Exception {
		super(context);
	}
	
	/**
	 * Bound to the main looper so that getPin callbacks, which arrive on a binder thread, are
	 * re-posted to the main thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * 获取设备管理类实例，单例<br/>
	 * 
	 * @param context
	 * @return
	 */
	public static PinPadManager getManager(Context context) {
		// Lazy creation. If the constructor throws, null is returned and the next call tries
		// again.
		if (mInstance == null) {
			try {
				mInstance = new PinPadManager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}
	
	/**
	 * 发送PINPAD命令,返回通讯结果<br/>
	 * 
	 * @param cmdParam
	 * @return
	 * @throws DeviceBaseException 
	 */
	public byte[] sendCmd(byte[] cmdParam) throws DeviceBaseException{
		try {
			BinderRet binderRet = mService.sendCmd(cmdParam);
			// The code is checked before the data is read, so data is only returned when
			// DeviceErrorHandler lets the code through.
			DeviceErrorHandler.throwException(binderRet.getRet());
			return binderRet.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 固件更新签名
	 * @param param
	 * @throws DeviceBaseException
	 */
	public void signed(PINSignCmd param) throws DeviceBaseException{
		try {
			DeviceErrorHandler.throwException(mService.firmwareSignAuth(param));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 创建一个TDK的密钥
	 * @param input
	 * @return
	 * @throws DeviceBaseException
	 */
	@Deprecated
	public byte[] encrypt(byte[] input) throws DeviceBaseException {
		try {
			BinderRet binderRet =  mService.encrypt(input);
			DeviceErrorHandler.throwException(binderRet.getRet());
			return binderRet.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 创建一个TSK的密钥进行加解密<br/>
	 * 加密的密钥索引传入TSK_ENCRYPT_ECB/TSK_ENCRYPT_CBC<br/>
	 * 解密的密钥索引传入TSK_DECRYPT_ECB/TSK_DECRYPT_CBC<br/>
	 *
	 * 加解密的单元为16字节
	 * @param type
	 * @param input
	 * @return
	 */
	public byte[] encryptByTsk(int type,byte[] input) throws DeviceBaseException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Only the low 8 bits of type are written, so the frame is [type][input...]. For
			// example, TSK_ENCRYPT_CBC (2) with 16 input bytes gives a 17-byte frame starting
			// 0x02.
			bytes.write(type);
			// ByteArrayOutputStream.write(byte[]) is declared to throw IOException, which is why
			// the catch below is wider than RemoteException.
			bytes.write(input);
			BinderRet binderRet = mService.encrypt(bytes.toByteArray());
			DeviceErrorHandler.throwException(binderRet.getRet());
			return binderRet.getData();
		} catch (DeviceBaseException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 以TSK解密，模式字节与数据一同交给服务的加密接口
	 */
	public byte[] decryptByTsk(int type,byte[] input) throws DeviceBaseException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Same frame as encryptByTsk. The direction is carried by this byte, so pass
			// TSK_DECRYPT_ECB (1) or TSK_DECRYPT_CBC (3).
			bytes.write(type);
			bytes.write(input);
			BinderRet binderRet = mService.encrypt(bytes.toByteArray());
			DeviceErrorHandler.throwException(binderRet.getRet());
			return binderRet.getData();
		} catch (DeviceBaseException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 开始传密文明文及工作密钥的标志位，密文连续传，需要在最后传入一个明文密文为不足32个字节的补足32个字节<br/>
	 * setFunType(0):加密并存储工作密钥，密文为外部密钥加密工作密钥<br/>
	 * setFunType(1):加密不存储工作密钥，密文为工作密钥(本版本只是以TDK加解密)<br/>
	 * setFunType(2):解密并存储工作密钥，密文为外部密钥加密工作密钥<br/>
	 * setFunType(3):解密不存储工作密钥，密文为工作密钥
	 * setWorkKeyType(1):PIK<br/>
	 * setWorkKeyType(2):MAK<br/>
	 * setWorkKeyType(3):TDK<br/>
	 * setExteralKeyType(0):PlainTextKey not be used<br/>
	 * setExteralKeyType(1):TDK is used as Working Key Protection<br/>
	 * setExteralKeyType(2):TMK(Master Key) is used as Working Key
	 * Protection<br/>
	 * setPackFlag(0)：密文/明文不连续，可以立即执行，如果密文以同步方式传输，只能一次传完<br/>
	 * setPackFlag(1):密文/明文连续中间包，非第一包，非最后一包<br/>
	 * setPackFlag(2):密文/明文连续最后包，非第一包<br/>
	 * setPackFlag(3):密文/明文连续第一包，非最后包<br/>
	 * setDataFlowIndex(n):当前包的序号<br/>
	 * setDataMode(true):表示输入的是密文数据<br/>
	 * setDataMode(false):表示输入的是明文<br/>
	 * setInputData(data)：输入的密文或者明文数据<br/>
	 * setKeyType(1):PIK,setKeyType(2):MAK,setKeyType(3):TDK<br/>
	 * setKeyIndex():外部密钥索引，取值范围0-19
	 * 
	 * @param cmd
	 * @return 加密的返回数据
	 * @throws DeviceBaseException
	 */
	public byte[] encryptAndDecryptAndStorage(EDSCmd cmd) throws DeviceBaseException {
		try {
			BinderRet result = mService.encryptAndDecryptAndStorage(cmd);
			DeviceErrorHandler.throwException(result.getRet());
			return result.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * RSA 数据加解密接口cmdparam为封装对象，可以进行RSA加解密操作<br/>
	 * 注意：1、加密时使用的密钥文件为 ：/home/key/RsaPub.key<br/>
	 * 2、解密时使用的密钥文件为 ：/home/key/RsaPri.key<br/>
	 * 
	 * @param cmd
	 * @return 加解密之后的数据
	 * @throws DeviceBaseException
	 */
	public byte[] encryptAndDecryptRSA(EDRSACmd cmd) throws DeviceBaseException {
		try {
			BinderRet result = mService.encryptAndDecryptRSA(cmd);
			DeviceErrorHandler.throwException(result.getRet());
			return result.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 取校验码将所有数据拼成一串数据，全部做异或处理，取8个字节数据<br/>
	 * 
	 * @param data
	 *            ：待异或的数据
	 * @throws Exception
	 */
	public byte[] getAuthCode(byte[] data) throws  Exception {
		try {
			// A RemoteException here prints its trace, and null is returned.
			BinderRet result = mService.getAuthCode(data);
			DeviceErrorHandler.throwException(result.getRet());
			return result.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 计算MAC值<br/>
	 * setWorkKeyIndex(n):n=0-7，加密密钥为pin.key,n=8-19，加密密钥为mk.key<br/>
	 * setKeyType(1):PIK,setKeyType(2):MAK,setKeyType(3):TDK<br/>
	 * setArithmeType(0):mac为异或算法<br/>
	 * setArithmeType(1):mac为单DES算法<br/>
	 * setArithmeType(2):mac为双DES算法,双DES为填充算法,最后总是加填充位，（总是填充一字节成倍数，
	 * 至少8字节）<br/>
	 * setArithmeType(3):mac为双DES算法,最后固定8字节（末端不会填充字节）<br/>
	 * setPackFlag(0)：密文/明文不连续，可以立即执行，如果密文以同步方式传输，只能一次传完<br/>
	 * setPackFlag(1)：密文/明文连续中间包，非第一包，非最后一包<br/>
	 * setPackFlag(2)：密文/明文连续最后包，非第一包<br/>
	 * setPackFlag(3)：密文/明文连续第一包，非最后包<br/>
	 * 
	 * @param getMac
	 * @return mac的数据
	 * @throws DeviceBaseException
	 *             mac
	 */
	public byte[] getMac(GetMacCmd getMac) throws DeviceBaseException {
		try {
			BinderRet result = mService.getMac(getMac);
			DeviceErrorHandler.throwException(result.getRet());
			return result.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 以SM4算法对数据加密,或者以SM4算法解密并存储.<br/>
	 * mode：<br/>
	 * 类型	说明	备注<br/>
	 * 2byte	Modelndex	0-0X80（仅用于加解密，不用于保存。需加密密钥可通过 SM4加密方式）0--0X88(用于加密并保存，保存时用于MAC运 算)0--0X8A(用于加密并保存，保存时用于DATA加密)0--otherValue（DES加密方式，密钥为几个密钥索引相加）<br/>
	 *  0X80，仅解密，不存储 0X81，解密并存储(MAK、PIK) 0X82，解密并存储(MAK-DES、PIK-DES) 0X83，解密并存储(MAK、DATA) 0X84，解密并存储(MAK-DES、DATA) 0X85，解密并存储(TDK、DATA)<br/>
	 * 
	 * Wkeyid：索引数组.<br/>
	 * 密钥索引：wKeyID[0] 指M->EK，密钥区域：0-19<br/>
	 * 密钥索引：wKeyID[1] 指TPK，密钥区域：1-19<br/>
	 * 密钥索引：wKeyID[2] 指TAK，密钥区域：1-19<br/>
	 * 密钥索引：wKeyID[3] 指TDK，密钥区域：1-19<br/>
	 * 密钥索引：wKeyID[4] 指TMK，密钥区域：1-19<br/>
	 * 算法名称	模式	密钥长度	密钥个数	双倍密钥:数据填充</br>
	 * DES     ECB	   Wkeyid 个数：0，wKeyID[0] 16byte   0        0
	 * DES     ECB	   Wkeyid 个数：1，wKeyID[0] 16byte   1        0
	 * DES     ECB	   Wkeyid 个数：2，wKeyID[0] 16byte   2        0
	 * DES     CBC	   Wkeyid 个数：0，wKeyID[0] 16byte   0        0
	 * DES     CBC	   Wkeyid 个数：1，wKeyID[0] 16byte   1        0
	 * DES     CBC	   Wkeyid 个数：2，wKeyID[0] 16byte   2        0
	 * 3DES    ECB	   Wkeyid 个数：0，wKeyID[0] 16byte   0        1   (双密钥一半模式)
	 * 3DES    ECB	   Wkeyid 个数：1，wKeyID[0] 16byte   1        2   (双密钥通用模式，即密文前16 字节加密两次向量，后面8 字节延用上次解密向量)
	 * 3DES    ECB	   Wkeyid 个数：2，wKeyID[0] 16byte   2        3   (3 密钥模式，即不同的密钥向量，也不同的初始向量)
	 * 3DES    CBC	   Wkeyid 个数：0，wKeyID[0] 16byte   0        1
	 * 3DES    CBC	   Wkeyid 个数：1，wKeyID[0] 16byte   1        2   (双密钥通用模式，即密文前16 字节加密两次向量，后面8 字节延用上次解密向量)
	 * 3DES    CBC	   Wkeyid 个数：2，wKeyID[0] 16byte   2        3
	 * 
	 * @param mode
	 * @param wKeyID
	 * @param rnd 模式为 0x80、0x83、0x85 的时候，rnd 为null，其他模式必须传入 8byte 的 rnd
	 * @param encMainKey 由主密钥 MK/。SK 加密的密钥。
	 * @return
	 */
	public byte[] encryptData(byte mode, byte wKeyID,byte[] rnd, byte[] encMainKey) throws DeviceBaseException {
		
		// Only RemoteException is caught here, so a device error code leaves as
		// DeviceBaseException.
		try {
			ByteArrayOutputStream arr = new ByteArrayOutputStream();	
			// The frame is mode, then key id, then rnd, then encMainKey, each id taking one byte.
			// A null rnd or encMainKey is left out, so 0x81 with an 8-byte rnd and a 16-byte key
			// gives 2 + 8 + 16 = 26 bytes.
			arr.write(mode);
			arr.write(wKeyID);
			
			if(rnd != null) arr.write(rnd,0,rnd.length);	
			if(encMainKey != null) arr.write(encMainKey,0,encMainKey.length);
			
			BinderRet result = mService.encryptData(arr.toByteArray());
			DeviceErrorHandler.throwException(result.getRet());
			return result.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 以SM4算法加解密或者保存密钥
	 * @param wKeyID
	 * @param data
	 * @return
	 * @throws DeviceBaseException
	 */
	public byte[] encryptDataUseSM4(byte wKeyID,byte[] data) throws DeviceBaseException {
		// Mode 0x80 takes no rnd, so the frame is [0x80][wKeyID][data...], with data in the
		// encMainKey slot.
		return this.encryptData((byte) 0x80, wKeyID, null, data);
	}
	
	/**
	 * 下载主密钥<br/>
	 * 
	 * @param keyType
	 *            ：加密密钥位置，取值范围：0-19
	 * @param p1
	 *            ：如果是主密钥keyType类型，此参数为加密主密钥IC卡密文;表示：明文主密钥，如是主PIN加密密钥、主MAC加密密钥、主加密密钥则为明文主密钥加密结果
	 * @param p2
	 *            ：校验值
	 * @throws DeviceBaseException
	 * 
	 */
	public void loadMainkey(int keyType, byte[] p1, byte[] p2) throws DeviceBaseException {
		try {
			int ret = mService.loadMainkey(keyType, p1, p2);
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 证书传输模式下载主密钥（通过安全加密芯片）<br/>
	 * 
	 * @param keyType
	 * 			密钥索引
	 * @param result
	 * 			加密密钥的返回数据，如果是协商密钥返回协商密钥ECPK+协商密钥的加密数据DAT
	 * @param p2
	 *            校验值
	 * @throws DeviceBaseException
	 */
	public void loadEncryptedMainkey(int keyType, byte[] result, byte[] p2) throws DeviceBaseException {
		try {
			int ret = mService.loadEncryptedMainkey(keyType, result, p2);
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * KEK 加密主密钥下载主密钥<br/>
	 * 
	 * @param uEncryMode 加密模式，根据安全芯片规则，此处固定传入0
	 * @param uKeyType 下载到设备中的主密钥类型
	 * @param uKekKeyType KEK密钥下载类型
	 * @param aucKekRow,第三版：48byte密文为 KEK(16) KCV（8） + 24byte（主密钥密文+主密钥KCV（填充为0））
	 * @param p2,如果是固定密钥填0，如果是双倍密钥填1
	 * @throws DeviceBaseException
	 */
	public void loadKekEncryptedMainkey(byte uEncryMode,byte uKeyType,byte uKekKeyType, byte[] aucKekRow,byte[] p2) throws DeviceBaseException {
		try {
			int ret = mService.loadKekEncryptedMainKey(uEncryMode,uKeyType,uKekKeyType, aucKekRow, p2);
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * 下载工作密钥<br/>
	 * 
	 * @param keyType
	 * 			下载密钥类型: PIK加密密钥---1、MAK加密密钥---2、TDK加密密钥---3
	 * @param masterKeyId
	 * 			主密钥索引
	 * @param wkeyid
	 * 			工作密钥位置：工作密钥区：1-19
	 * @param keyvalue
	 * 			密文：加密密钥
	 * @param checkvalue
	 * 			校验值
	 * @throws DeviceBaseException
	 */
	public void loadWorkKey(int keyType,int masterKeyId,int wkeyid,byte[] keyvalue,byte[] checkvalue) throws DeviceBaseException {
		// Checked before any binder call. Only WKEY_TYPE_PIK..WKEY_TYPE_TDK (1-3) pass. The SM4
		// work key types (9-11) go through loadSm4WorkKey.
		if(keyType < WKEY_TYPE_PIK || keyType > WKEY_TYPE_TDK){
			throw new DeviceArgsException();
		}
		try {
			int ret = mService.loadWorkKey(keyType, masterKeyId, wkeyid, keyvalue, checkvalue);
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载SM4算法的主密钥<br/>
	 * 
	 * @param keyType <br/>
	 * MAINKEY_TYPE_SM4_MAK 加载MAK主密钥<br/>
	 * MAINKEY_TYPE_SM4_PIK 加载PIK主密钥<br/>
	 * MAINKEY_TYPE_SM4_TDK 加载TDK主密钥<br/>
	 * 
	 * @param keyId 加密密钥的索引 0-19
	 * @param keyvalue 加密的密文
	 * @param checkvalue
	 *            校验值
	 * @throws DeviceBaseException 
	 */
	public void loadSm4Mainkey(int keyType, int keyId, byte[] keyvalue, byte[] checkvalue) throws DeviceBaseException {
		try {
			// Inclusive range MAINKEY_TYPE_SM4_PIK..MAINKEY_TYPE_SM4_TDK (6-8). The catch below
			// takes only RemoteException, so this exception reaches the caller.
			if(keyType <MAINKEY_TYPE_SM4_PIK || keyType >MAINKEY_TYPE_SM4_TDK){
				throw new DeviceArgsException("SM4 MainKey type must be MAINKEY_TYPE_SM4_MAK,MAINKEY_TYPE_SM4_TDK or MAINKEY_TYPE_SM4_PIK");
			}
			int ret = mService.loadSm4Mainkey(keyType, keyId, keyvalue, checkvalue);
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 下载SM4算法的工作密钥<br/>
	 * @param keyType
	 * 					下载工作密钥的类型: PIK ( WKEY_TYPE_SM4_PIK )、MAK ( WKEY_TYPE_SM4_MAK ) 、TDK ( WKEY_TYPE_SM4_TDK )
	 * @param masterKeyId
	 * @param wkeyid
	 * 			工作密钥的索引 1-19
	 * @param keyvalue
	 * 			加密的密文，长度固定为44字节，明文工作密钥经过主密钥加密后的数据
	 * @param checkvalue
	 * @throws DeviceBaseException 
	 */
	public void loadSm4WorkKey(int keyType, int masterKeyId, int wkeyid,byte[] keyvalue, byte[] checkvalue) throws DeviceBaseException {
		// Inclusive range WKEY_TYPE_SM4_PIK..WKEY_TYPE_SM4_TDK (9-11), checked before the binder
		// call.
		if(keyType < WKEY_TYPE_SM4_PIK || keyType > WKEY_TYPE_SM4_TDK){
			throw new DeviceArgsException("SM4 MainKey type must be MAINKEY_TYPE_SM4_MAK,MAINKEY_TYPE_SM4_TDK or MAINKEY_TYPE_SM4_PIK");
		}
		try {
			int ret = mService.loadSm4WorkKey(keyType, masterKeyId, wkeyid, keyvalue, checkvalue);
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取随机数<br/>
	 * 
	 * @throws DeviceBaseException
	 */
	public byte[] getRandom() throws DeviceBaseException {
		try {
			BinderRet result = mService.getRandom();
			DeviceErrorHandler.throwException(result.getRet());
			return result.getData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取PIN时钟<br/>
	 * 
	 * @throws DeviceBaseException
	 */
	public long getRTCTime() throws DeviceBaseException {
		try {
			long result = mService.getRTCTime();
			// The service returns negative values as error codes, passed on as int. Zero or above
			// is the clock value and is returned as is.
			if (result < 0) {
				DeviceErrorHandler.throwException((int) result);
			}
			return result;
		} catch (RemoteException e) {
			e.printStackTrace();
			// A binder failure also yields -1, the same shape as an error code.
			return -1;
		}
	}
	
	/**
	 * 设置pin时钟<br/>
	 * 
	 * @throws DeviceBaseException
	 */
	public void setRTCTime(long seconds) throws DeviceBaseException {
		try {
			DeviceErrorHandler.throwException(mService.setRTCTime(seconds));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取PINPAD版本信息<br/>
	 * 
	 * @return PINPAD版本信息
	 * @throws DeviceBaseException
	 */
	public PINPadVersion getPinVersion() throws DeviceBaseException {
		try {
			BinderRet result = mService.getPinVersion();
			DeviceErrorHandler.throwException(result.getRet());
			// The version comes back as an object in BinderRet, not as bytes.
			return (PINPadVersion) result.getObj();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 显示测试版本号：
	 * param flag(01B,01/8):flag 0 显示到小数点后面一位，如1.2
	 * 						flag 1 显示三位，如1.2.1
	 * 点阵打印:
	 * flag value(10B,10/16)
	 * 封包打印:
	 * flag value(101B,21/32)
	 * 串口打印:
	 * flag value(110B,30/48)
	 * Stop封包打印:
	 * flag value(1001B,49/64)
	 * @param uMode
	 * @param callback
	 */
	public void produceTest(byte uMode,ProduceTestCallBack callback){
		try {
			// These callbacks are not posted to mHandler, so ProduceTestCallBack runs on the
			// binder thread.
			mService.produceTest(uMode, new IProduceTestCallBack.Stub() {
				
				@Override
				public void onSuccess() throws RemoteException {
					callback.onSuccess();
				}
				
				@Override
				public void onFailed(int errCode, String reson) throws RemoteException {
					callback.onFailed(errCode, reson);
				}

				@Override
				public void excute(String result) throws RemoteException {
					callback.excute(result);
				}
			});
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 确定pin,停止获取pin密码<br/>
	 */
	public void confirmGetPin(){
		try {
			mService.confirmGetPin();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消获取pin密码输入<br/>
	 */
	public void cancelGetPin() {
		try {
			mService.cancelGetPin();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取PIN事件，回调切换到主线程执行<br/>
	 */
	public void getPin(GetPinCmd cmd,final GetPinListener listener) {
		try {
			mService.getPin(cmd, new IGetPinListener.Stub() {
				
				@Override
				public void onSuccess(final byte[] pinBlock) throws RemoteException {
					// All four callbacks post to the same main-thread handler, so the listener
					// sees them in the order the service sent them.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onSuccess(pinBlock);
						}
					});
				}
				
				@Override
				public void onFailed(final int errCode, final String reason) throws RemoteException {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onFailed(errCode, reason);
						}
					});
				}
				
				@Override
				public void onCancel() throws RemoteException {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onCancel();
						}
					});
				}
				
				@Override
				public void onInputChanged(final int len) throws RemoteException {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							listener.onInputChanged(len);
						}
					});
				}
			});
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** 工作密钥 key download by TEK
	 * @param p1
	 * 			模式
	 * @param p2
	 * 			TEK密钥索引
	 * @param p3
	 * 			密文密钥 AES规则 密钥为TEK
	 * @param p4
	 * 			校验值
	 * @throws DeviceBaseException
	 */
	public void tekDownload(byte p1,byte p2, byte[] p3, byte[] p4) throws DeviceBaseException {
		try {
			int ret = mService.tekDownload(p1, p2, p3, p4);
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置软键盘高度的接口：有效值：150-480个像素
	 * @param pix,设置键盘高度
	 * @throws DeviceBaseException
	 */
	public void setPinpadHeight(int pix) throws DeviceBaseException{
		try {
			int ret = mService.setSoftPinPadHeight(pix);
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on the main thread, because getPin re-posts every event through mHandler.
	 */
	public interface GetPinListener {

		public void onSuccess(byte[] pinBlock);
		
		public void onFailed(int code, String msg);
		
		public void onCancel();
		
		public void onInputChanged(int len);
		
	}

	/**
	 * Called on the binder thread that delivers the service callback, not on the main thread.
	 */
	public interface ProduceTestCallBack {

		public void onSuccess();
		
		public void onFailed(int code, String msg);

		/**
		 * 对于传入参数为 2,3,4,01B，回调excute 返回打印数据
		 * @param str
		 */
		public void excute(String str);
		
	}

}
