/*
 * Shared helpers for the card reader: hex SHA-1 and MD5 digests, a numeric error-code table,
 * device identification, file and little-endian float reading, and two ways of reporting a read
 * result. sendPacket wraps JSON from buildResultJson in a byte packet and sends it three times
 * over UDP on a background thread. uploadResult instead builds its own JSON, encrypts it with
 * TripleDes under AuthClient's key, URL-encodes it and posts it through requestWithFallback, which
 * tries each server AuthClient lists. The enum singleton INSTANCE also keeps the IPerson proxy of
 * a bound service, set and cleared by its ServiceConnection callbacks. buildCardParams and
 * signParams turn card data into a parameter map and an MD5 of its values in key order.
 */
package com.renletro.reader;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.renletro.util.ByteUtils;
import com.renletro.bb.TripleDes;
import com.renletro.log.Logger;
import com.renletro.icardreader.model.IdentityCardMSG;
import com.renletro.person.IPerson;
import com.renletro.person.PersonStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public enum ReaderUtil{
	INSTANCE;
	private AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Built once when the class loads and read by uploadResult. buildResultJson builds a fresh
	 * table on each call instead.
	 */
	public static Map errorMessages = buildErrorMessages();
	public static boolean enabled = false;
	
	/**
	 * Android calls these when the service bound in bindAuthService connects or disconnects. They
	 * store the proxy from PersonStub.asInterface into service, or clear it.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

	    public void onServiceDisconnected(ComponentName name) {
	        AppLog.infoTagged("ReaderUtil","service stop");
	        service = null;

	    }


	    public void onServiceConnected(ComponentName name, IBinder service) {
	        AppLog.infoTagged("ReaderUtil","service start");
	        ReaderUtil.this.service = PersonStub.asInterface(service);

	    }
	};
	/**
	 * volatile, so a proxy stored by the connection callbacks on the main thread is seen by other
	 * threads that read service.
	 */
	volatile IPerson service;
    /** 
     * 计算字符串的 SHA-1 十六进制摘要，失败时返回空串
     */  

	public static String sha1(String str){
		StringBuffer buf =new StringBuffer();
		try {
			MessageDigest md=MessageDigest.getInstance("SHA-1");
	        // getBytes uses the platform default charset, so non-ASCII input is hashed as that
	        // charset's bytes.
	        md.update(str.getBytes());
	        byte[] b=md.digest();
	       
	        for(int i=0;i<b.length;i++){
	            // Masking with 0xff maps a negative byte to 0..255, and a one-digit result gets a
	            // leading 0. For example, byte 0x0a gives "a", which is padded to "0a", so the
	            // digest is always 40 characters.
	            int a=b[i]&0xff;
	            String hexStr=Integer.toHexString(a);
	           
	                if(hexStr.length()<2){
	                    buf.append(0);
	                }
	                buf.append(hexStr);
	            
	        }
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
       
        return buf.toString();
    }
	/**
	 * 初始化时加载错误信息
	 * */
	@SuppressLint("UseSparseArrays") public static Map buildErrorMessages(){
		// Keys are boxed Integers, so lookups must pass an int or Integer. Per their messages,
		// positive codes cover token and authentication failures, and negative codes cover NFC,
		// reader, card and network failures.
		Map errors = new HashMap();
		errors.put(21, "21:没有传入令牌");
		errors.put(22, "22:安全认证令牌无效");
		errors.put(23, "23:令牌已超时");
		errors.put(99, "99:认证失败");
		errors.put(-1,"-1:连接NFC失败，请重启NFC功能再试");
		errors.put(-2, "-2:连接读头失败,请重启读头电源再试");
		errors.put(-3,"-3:网络错误,请检查网络连接是否正常");
		errors.put(-4, "-4:没有检测到身份证,请检查身份证是否正确放置");
		errors.put(-5, "-5:与后台传输超时,请更换较好的网络环境再试");
		errors.put(-6, "-6:读取身份证出错,请不要移动身份证");
		errors.put(-7, "-7:读取出错,请重试");
		errors.put(-8, "-8:打开身份证错误,请检查身份证是否正确放置");
		errors.put(-9, "-9:连接服务器失败,请检查网络是否正常连接");
		errors.put(-10, "-10:获取服务器地址失败，请检查后台配置是否正确");
		errors.put(-11, "-11:网络传输中断，请检测网络是否正常");
		errors.put(-12, "-12:服务器繁忙,请稍后再试");
		
		return errors;
	}

	/** 
     * 计算MD5函数 
     */  
    public static String md5(String string) {  
             byte[] hash;  
             try {  
                 // Any exception here, including a missing algorithm, makes the method return an
                 // empty string instead of a digest.
                 hash = MessageDigest.getInstance("MD5").digest(string.getBytes());   
                } catch (Exception e) {  
                 e.printStackTrace();
                 return "";
                }  
           
             StringBuilder hex = new StringBuilder(hash.length * 2);
             for (byte b : hash) {    
        	        // Values below 0x10 get a leading zero, so each byte gives two hex digits and
        	        // the result is 32 characters.
        	        if ((b & 0xFF) < 0x10){
        	            hex.append("0");
        	     	       }
        	        hex.append(Integer.toHexString(b & 0xFF));    
        	       }  
           return hex.toString();
           }
    /**
     * Prefers the telephony device ID in upper case. A missing phone permission or a null ID
     * leaves it empty, and an empty or "0" ID falls back to the wlan0 MAC address. Any other
     * failure, including a null from getWlanMacAddress reaching toUpperCase, returns the fixed
     * fallback text.
     */
    public static String getDeviceSerial(Context context){
    	try{
    		String deviceSerial = "";
        	try{
        		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        		deviceSerial = tm.getDeviceId().toUpperCase();
        	} catch(SecurityException se){
        		AppLog.errorTagged("ReaderUtil", "没授予手机权限:"+se.getMessage());
        	} catch(NullPointerException ne){
        		ne.printStackTrace();
        	}
        	if(deviceSerial.equals(null) || deviceSerial.equals("") || deviceSerial.equals("0")){
        		deviceSerial = getWlanMacAddress();
        	}
        	return deviceSerial.toUpperCase();
    	} catch(Exception e){
    		e.printStackTrace();
    		return "无法获取串号";
    	}
    	
    }
    /**
     * 上传读卡结果给后台
     * @param errorCode 错误码
     * @param managerInfo 控件参数
     * @param redisServer 服务器地址
     * @param redisPort 服务器端口
     * @param decodeTime 解码时间
     * */
    public static void sendPacket(int errorCode,ManagerInfo managerInfo,final String redisServer,final int redisPort,String decodeTime){
		try {		
			SimpleDateFormat formatter= new SimpleDateFormat("yyyyMMddHHmmss");
			String endTime = formatter.format(new Date());
			
			final byte []sendContent;
			int msFlag=0x5c;
			// A successful read (errorCode 0) or a null server sends nothing.
			if(errorCode==0||redisServer==null){
				return;
			}
		    /*起始标识(2字节)+长度(2字节)+命令字(1字节)+错误码(1字节)+数据内容(n字节)+0xFF(结束标记,1字节)
			*/
			String json = buildResultJson(managerInfo,errorCode, decodeTime, endTime);
			byte[]jsonByte = json.getBytes();
			//长度字段: 数据内容长度 + 2
			int dataLen = jsonByte.length + 2;
			// dataLen counts the JSON plus the command and error-code bytes, so the packet is 4
			// header bytes + dataLen + 1 end byte. For example, 100 bytes of JSON give dataLen 102
			// and a 107-byte packet. Only two bytes of len and one byte of msCode are copied in.
			byte []len = ByteUtils.intToBytes(dataLen, false);
			byte []msCode = ByteUtils.toBytes(errorCode);
			sendContent = new byte[4+dataLen+1];
			//起始标识
			sendContent[0] = (byte)0x55;
			sendContent[1] = (byte)0xaa;
			//两个长度
			System.arraycopy(len, 0, sendContent, 2, 2);
			//命令字
			sendContent[4] = (byte)msFlag;
			//错误码
			System.arraycopy(msCode, 0, sendContent, 5, 1);
			//数据内容
			System.arraycopy(jsonByte, 0, sendContent, 6, jsonByte.length);
			//结束标记
			sendContent[sendContent.length-1] = (byte)0xff;
			// The finished datagram is sent three times from a new thread, so the caller never
			// waits on the network. Any exception from building the packet is only printed.
			new Thread(new Runnable() {
				public void run() {
					FunctionUtils.sendUdp(sendContent,redisServer, redisPort);
					FunctionUtils.sendUdp(sendContent,redisServer, redisPort);
					FunctionUtils.sendUdp(sendContent,redisServer, redisPort);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    public static String buildResultJson(ManagerInfo manager,int errorCode,String device_time,String op_time){
		// With Android's JSONObject, putting a null value removes the key, so accessors that
		// return null leave their field out of the JSON.
		JSONObject json = new JSONObject();
		try {
			json.put("TOKEN", manager.token());
			json.put("DECODE_TIME",device_time);
			json.put("END_TIME",op_time);
			json.put("APP_ID",manager.appid());


			json.put("READER_TYPE", manager.connectMethod());
			
			json.put("READER_SERIAL",manager.deviceSn());
			
			json.put("ERROR_CODE",errorCode);

			// Looks the code up in a freshly built table. An unknown code maps to null, so
			// ERROR_MESSAGE is omitted.
			json.put("ERROR_MESSAGE",buildErrorMessages().get(errorCode));
			
			json.put("REDIS_SERVER",manager.redisServer());
			json.put("BUSI_DATA",GuidUtils.getInstance().getCurrentId());
			json.put("TERMINAL", android.os.Build.MANUFACTURER+" "+android.os.Build.MODEL);
			json.put("TERMINAL_VERSION", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
			json.put("BUSI_SERIAL",manager.crmSn());
			json.put("DRIVER_VERSION",manager.driverVersion());
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// If a put throws JSONException, the keys already added are still returned.
		return json.toString();
	}
    /**
     * Reads the whole file through a 1024-byte buffer. Returns null if the file is missing or a
     * read fails.
     */
    public static byte[] readFileBytes(String path){
		FileInputStream fileInputStream = null;
		byte[] readFileBytes = null;
		try {
			 File file = new File(path);
			 fileInputStream = new FileInputStream(file); 
			 ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(); 
			 byte[] buffer = new byte[1024]; 
			 int len = 0; 
			 while( (len = fileInputStream.read(buffer)) != -1){ 
				 byteOutputStream.write(buffer, 0, len);
				} 
			 fileInputStream.close();
			 byteOutputStream.close();
			 readFileBytes = byteOutputStream.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return readFileBytes;
	}
	/** 按小端序读取4字节浮点数 */
	public static float readFloatLe(byte [] data,int offset){
		// Bytes offset..offset+3 are assembled least significant first. The top byte needs no 0xff
		// mask because shifting it by 24 pushes its sign-extended bits out. For example, 00 00 80
		// 3F gives bits 0x3F800000, which is 1.0f. offset+3 must be inside data, or the array
		// access throws.
		return Float.intBitsToFloat((data[offset] & 0xff)
				| (data[offset + 1] & 0xff) << 8
				| (data[offset + 2] & 0xff) << 16
				| data[offset + 3] << 24);
	}
	public static String getWlanMacAddress() {
		try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            // Only the interface named wlan0, in any letter case, is used; every other
	            // interface is skipped.
	            if (!intf.getName().equalsIgnoreCase("wlan0")){
	                continue;
	            }
	            byte[] mac = intf.getHardwareAddress();
	            if (mac==null){
	                return "";
	            }
	            StringBuilder buf = new StringBuilder();
	            for (byte aMac : mac){
	                // Each byte becomes two upper-case hex digits followed by a colon, and the
	                // trailing colon is removed below. Returns an empty string when wlan0 has no
	                // hardware address, and null when there is no wlan0 or enumeration throws.
	                buf.append(String.format("%02X:", aMac));  
	            }        
	            if (buf.length()>0) {
	                buf.deleteCharAt(buf.length() - 1);
	            }
	            return buf.toString();
	        }
	    } catch (Exception e) {
	       return null;
	    }
	    return null;
	}
	/**
	 * 上传读卡结果
	 * */
	public static void uploadResult(int icardResult,ManagerInfo iparams){
		Logger.INSTANCSE.flush();
		JSONObject json = new JSONObject();
		try {
			json.put("CODE", icardResult);
			// Code 0 gets a fixed success message. Any other code is looked up in errorMessages,
			// and an unknown code yields null, which drops MESSAGE.
			if(icardResult==0){
				json.put("MESSAGE","读取成功");
			}else{
				json.put("MESSAGE", errorMessages.get(icardResult));
			}
			json.put("APP_ID",iparams.appid());
			
			json.put("READER_TYPE", iparams.connectMethod());
			json.put("READER_CODE","12345");
			json.put("READER_SERIAL",iparams.deviceSn());
			json.put("SDK_VERSION",iparams.driverVersion());
			json.put("ACCESS_ID",iparams.key());
			json.put("TERMINAL", android.os.Build.MANUFACTURER+" "+android.os.Build.MODEL);
			json.put("TERMINAL_VERSION", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
			json.put("TERMINAL_SERIAL",iparams.deviceSn());
			json.put("BUSI_DATA","123456");
			json.put("BUSI_SERIAL",GuidUtils.getInstance().getCurrentId().replace("-", ""));
			//授权码
			json.put("AUTH_CODE",iparams.getAuthCode());
			// This second put replaces the deviceSn value stored under TERMINAL_SERIAL earlier
			// with getTerminalSn.
			json.put("TERMINAL_SERIAL",iparams.getTerminalSn());
			String bodyString = json.toString();
			// The JSON is 3DES-encrypted with AuthClient's current key, then URL-encoded as UTF-8
			// so it can be posted as text.
			String encode = URLEncoder.encode(TripleDes.encrypt3des(bodyString, AuthClient.INSTANCE.getKey()), "UTF-8");
			// If no server is listed, requestWithFallback returns null. getText then throws, and
			// the final catch only prints the exception.
			ApduResult request = INSTANCE.requestWithFallback(AuthClient.port, "/idreader/call.do?action=resultUp", encode);
			String result = request.getText();
			// The reply must carry an integer AUTH_CODE and a string MESSAGE. A missing key throws
			// JSONException, which is only printed.
			if(result!=null){
				JSONObject resJson = new JSONObject(result);
				int auth_code = resJson.getInt("AUTH_CODE");
				String message = resJson.getString("MESSAGE");
				if(message!=null)
					AppLog.infoTagged("result up", auth_code+message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * startService runs before bindService, so the service keeps running apart from this binding.
	 * service is filled later and asynchronously in onServiceConnected, so it can still be null
	 * right after this call. Any exception, such as the service being absent, is only logged.
	 */
	public void bindAuthService(Context context){
        try {
            Intent intent=new Intent();
            intent.setAction("com.esaleb.sunrise.startserviceapp_1.action.MY_REMOTE_SERVICE");
            intent.setPackage("com.esaleb.sunrise.startserviceapp_1");
            context.startService(intent);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            AppLog.infoTagged("ReaderUtil","authcode service down");
        }
    }

    /**
     * Formats the current local time as yyyy-MM-dd HH:mm:ss, for example "2000-01-02 03:04:05".
     */
    public String getCurrentTimestamp(){
		SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date());
    }
	/**
	 * unbindService throws IllegalArgumentException for a connection that is not bound. The catch
	 * logs it, so calling this without a prior bind does not throw.
	 */
	public void unbindAuthService(Context context){
        try {
            context.unbindService(serviceConnection);
        }catch (Exception e){
            AppLog.infoTagged("ReaderUtil","unbind authcode service error");
        }
    }
	/** 重试机制*/
	public ApduResult requestWithFallback(int port,String path,String body){
		ApduResult request = null;
		for(String key:AuthClient.INSTANCE.servers.keySet()){
			String ip = "";
			try{
				ip = InetAddress.getByName(key).getHostAddress();
				AppLog.infoTagged("ReaderUtil", ip);
				request = HttpClient.post("http://"+key+path, body);
			} catch(UnknownHostException ue){
				ip = AuthClient.INSTANCE.servers.get(key);
				if(!ip.equals("")){
					request = HttpClient.post("http://"+ip+":"+port+path, body);
				}
			} finally{
				if(request!=null && request.getStatus()==200){
					if(!ip.equals("")){
						// Saves the address that just answered, so a later DNS failure for this
						// host falls back to it.
						AuthClient.INSTANCE.servers.put(key, ip);
					}
					return request;
				}
			}
		}
		return request;
	}
	/**
	 * 拼接身份证信息参数
	 * */
	public static Map buildCardParams(IdentityCardMSG message){
		Map p = new HashMap();
		p.put("appKey",message.appKey);
		p.put("appToken",message.appToken);
		
		// idType "I" selects the lower-case field set (English name, nationality, authority code
		// and so on). A null or any other idType uses the capitalized resident-ID fields. Both
		// sets share the keys cardNo and dn, and values may be null.
		if(message.idType!=null && message.idType.equals("I")){
			p.put("chineseName",message.chineseName);
			p.put("englishName",message.englishName);
			p.put("nationality",message.nationality);
			p.put("authorityCode",message.authorityCode);
			p.put("idCardVersion",message.idCardVersion);
			p.put("reservedTerm",message.reservedTerm);
			p.put("birth",message.birth);
			p.put("cardNo",message.cardNo);
			p.put("issuanceDate",message.issuanceDate);
			p.put("expiryDate",message.expiryDate);
			p.put("dn",message.dn);
		}else{
			//身份证
			p.put("name", message.Name);
			p.put("address", message.Address);
			p.put("issuedAt", message.IssuedAt);
			p.put("born", message.Born);
			p.put("cardNo", message.CardNo);
			p.put("sex", message.Sex);
			p.put("nation",message.Nation);
			p.put("effectedDate",message.EffectedDate);
			p.put("expiredDate",message.ExpiredDate);
			p.put("dn",message.Dn);
		}
		return p;
	}
	/**
	 * 对参数签名: 按键排序后拼接参数值并计算MD5
	 * */
	public static String signParams(Map p) {
		
		//格式化参数，签名计算用。
		String str = "";
		// Every key must be a String, or the cast throws ClassCastException. Values are cast to
		// String as well.
		Object[] array = p.keySet().toArray();
		String[] strs = new String[array.length];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = (String) array[i];
		}
		// Sorting the keys by natural String order makes the signature independent of HashMap
		// order. For example, {b:"2", a:"1"} concatenates to "12" and returns md5("12").
		Arrays.sort(strs);
		
		for (int i = 0; i < strs.length; i++) {
			String key = strs[i];
			// A null value is appended as the text "null", so a missing field still changes the
			// signature.
			str += (String)p.get(key);
			
		}
		str.trim();
		return ReaderUtil.md5(str);
	}
}
