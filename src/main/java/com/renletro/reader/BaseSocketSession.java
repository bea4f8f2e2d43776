/*
 * Wraps a connected socket as a framed session. The constructor opens data streams and records the
 * peer's address. send packs a Frame through FrameCodec.buildFrame before writing it. receive
 * reads one raw packet (start byte, two-byte length, body, check byte), has FrameCodec unpack it,
 * and parses the result into the caller's Frame. close can first send a frame with command -1,
 * then releases the socket and nulls both streams, so later send or receive calls fail with
 * IOException.
 */
package com.renletro.reader;

import com.renletro.util.ByteUtils;
import com.renletro.util.SessionIdGenerator;
import com.renletro.az.Frame;
import com.renletro.ba.HexUtil2;
import com.renletro.frame.FrameCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class BaseSocketSession{
	private Socket socket;
	private Map params = new HashMap();
	public DataInputStream input;
	public DataOutputStream output;
	protected String remoteAddress;
	protected int remotePort;
	protected String sessionId;
	/**
	 * A null socket leaves the streams, address and port unset. An IOException while opening the
	 * streams is swallowed, leaving input or output null, which receive and send then report as
	 * IOException.
	 */
	protected BaseSocketSession(Socket socket){
		sessionId = SessionIdGenerator.generate();
		this.socket = socket;
		if (this.socket != null) {
			try {
				this.input = new DataInputStream(socket.getInputStream());
				this.output = new DataOutputStream(socket.getOutputStream());
			} catch (IOException e) {
			}
			this.remoteAddress = socket.getInetAddress().getHostAddress();
			this.remotePort = socket.getPort();
		}
		
	}
	public static void encodeAndWrite(BaseSocketSession session, Frame frame, DataOutputStream out) throws IOException{
		byte[] b = frame.toBytes();
		System.out.println("读头数据:"+b.length+"\n"+HexUtil2.bytesToHex(b,1,0,b.length));
		// The packed frame is written into a fixed 4096-byte buffer, and buildFrame reports its
		// real length through the one-element outLen array. Bytes are written only when the return
		// code is zero.
		byte[] out2 = new byte[4096];
		short[] outLen = new short[1];
		System.out.println("开始封包");
		int t = FrameCodec.buildFrame(b, (short) b.length, out2, outLen, 2);
		System.out.println("组包结果:"+t+"len:"+outLen[0]+"\n"+HexUtil2.bytesToHex(out2,1,0,outLen[0]));
		if(t==0){
			out.write(out2, 0, outLen[0]);
			out.flush();
		}else{
			throw new IOException("组包失败:" + t);
		}
	}
	/** 关闭会话*/
	public void close(boolean writeClose){
		// Sending the closing frame is best effort: an IOException from it is dropped, so the
		// finally block still tears the connection down.
		try{
			if(writeClose)
				send(new Frame().setCmd((byte)-1));
		}catch (IOException e){
		}finally{
			try{
				// Closing the socket also closes its streams, so the streams are closed directly
				// only when no socket is held.
				if(socket!=null){
					socket.close();
				}else{
					if (input != null) {
						input.close();
					}
					if (output != null) {
						output.close();
					}
				}
					
			}catch (IOException e) {
			}
			input = null;
			output = null;
			socket = null;
		}
	}
	public static Frame readAndDecode(Frame frame,DataInputStream in,BaseSocketSession session) throws IOException{
		if (in == null) {
			throw new IOException("无法获取输入流");
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		//1报文开始标识
		byte[] head = new byte[1];
		// readFully blocks until every requested byte has arrived and throws EOFException if the
		// peer closes first, so a packet is never read half way without an error.
		in.readFully(head);
		os.write(head);
		//2连接包长度
		byte[] length = new byte[2];
		in.readFully(length);
		// The length field counts its own two bytes, so readInt-2 body bytes follow. For example,
		// a field value of 10 means 8 body bytes plus the 1-byte check, for a 12-byte packet.
		// Values below 2 are rejected because they would give a negative array size.
		int readInt = ByteUtils.bytesToInt(false,0,2,length);
		if (readInt < 2) {
			throw new IOException("连接包长度错误:" + readInt);
		}
		os.write(length);
		//3、4连接包数据: 连接包长度减去2字节
		byte[] rest = new byte[readInt-2];
		in.readFully(rest);
		os.write(rest);
		//5验证和
		byte[] verify = new byte[1];
		in.readFully(verify);
		os.write(verify);
		byte[] out = new byte[3000];
		short[] outLen = new short[1];
		os.flush();
		System.out.println("接收数据:"+os.toByteArray().length+"\n"+HexUtil2.bytesToHex(os.toByteArray(),1,0,os.toByteArray().length));
		// The whole reassembled packet, header and check byte included, goes to FrameCodec, which
		// fills the 3000-byte out buffer and sets outLen[0]. A nonzero return, or a length outside
		// 0..3000, becomes an IOException.
		int t = FrameCodec.encryptFrame(os.toByteArray(), (short) os.toByteArray().length, out, outLen, 2);
		if (t != 0) {
			throw new IOException("解包失败:" + t);
		}
		if (outLen[0] < 0 || outLen[0] > out.length) {
			throw new IOException("解包长度错误:" + outLen[0]);
		}
		System.out.println("解包结果:"+t+"\n"+HexUtil2.bytesToHex(out,1,0,outLen[0]));
		// Only the first outLen[0] bytes are copied, so Frame.parse sees exactly the unpacked data
		// and not the buffer's unused tail.
		byte[] out_2 = new byte[outLen[0]];
		System.arraycopy(out, 0, out_2, 0, outLen[0]);
		System.out.println("len:"+outLen[0]);
		frame.parse(out_2);
		return frame;
	}
	
	/**
	 * 读取并解析一帧数据
	 * @return
	 * @throws IOException
	 */
	public Frame receive(Frame frame) throws IOException{
		return BaseSocketSession.readAndDecode(frame, input, this);
	}
	
	/**
	 * 发送数据帧
	 * @param frame
	 * @throws IOException
	 */
	public void send(Frame frame) throws IOException{
		if (output == null) {
			throw new IOException("无法获取输出流");
		}
		if (frame == null) {
			throw new IOException("服务端获取输出异常");
		}
		encodeAndWrite(this, frame, output);
	}
}
