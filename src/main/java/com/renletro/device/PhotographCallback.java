/*
 * Turns the photograph service's result into a message for PhotographDevice's main-thread handler.
 * A result of 1 means msg is a file path: the file is read into a byte array, placed in obj, and
 * then deleted. A missing path or file turns the result into 0 with an error text. Any other
 * result is passed on unchanged, with msg as text.
 */
package com.renletro.device;

import android.os.Message;
import android.os.RemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.ByteArrayBuffer;

class PhotographCallback extends com.renletro.photo.PhotographCallbackStub{

    final PhotographDevice owner;

    PhotographCallback(PhotographDevice devance){
        owner = devance;
    }

    @Override
    public void onResult( int result, String msg) throws RemoteException {
        // Results arriving before PhotographDevice has created its handler are dropped.
        if(owner.photoHandler != null){
            Message msg2 = owner.photoHandler.obtainMessage(0);
            msg2.arg1 = result;
            if(result == 1){
                File file = null;
                if(msg != null){
                    file = new File(msg);
                    if(file.exists()){
                        ByteArrayBuffer baf = new ByteArrayBuffer(0);
                        FileInputStream in = null;
                        try {
                            in = new FileInputStream(file);
                            int cur = 0;
                            byte[] buf = new byte[1024];
                            // Reads in 1024-byte chunks until read stops returning a positive
                            // count; a 2500-byte file arrives as 1024, 1024 and 452 bytes.
                            while ((cur = in.read(buf)) > 0) {
                                baf.append(buf, 0, cur);
                            }
                            msg2.obj = baf.toByteArray();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally{
                            if(in != null){
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs whether or not the read succeeded, so the photo file is removed
                            // after every attempt to read it.
                            file.delete();
                        }
                    }else{
                        msg2.arg1 = 0;
                        msg2.obj  = "照片文件不存在！";
                    }
                }else{
                    msg2.arg1 = 0;
                    msg2.obj  = "照片保存失败！";
                }
            }else{
                // For results other than 1, msg is forwarded as-is, including null.
                msg2.obj = msg;
            }
            owner.photoHandler.sendMessage(msg2);
        }
    }

}
