package com.dralero.dev.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrinterDataBuilder {
	
	/**
	 * 每次添加的数据包长度。
	 */
	private List mPackLens;
	
	private int mLastPackPos=0;
	
	/**
	 * 打印数据缓存。
	 */
	private ByteArrayOutputStream mBout;
	
	/**
	 * 构造器。
	 */
	public PrinterDataBuilder(){
		mBout = new ByteArrayOutputStream();
		mPackLens = new ArrayList();
	}
	
	/**
	 * 返回各数据包的长度列表。
	 * @return
	 */
	public List getPackLens(){
		return this.mPackLens;
	}
	
	/**
	 * 添加一行文字串，使用默认格式。
	 * @param data
	 */
	public void addLn(String data){
		addLn(data,null);
	}
	
	/**
	 * 根据参数列表添加字符串到打印缓存器中。
	 * @param data 字符串。
	 * @param p 打印格式参数列表。
	 */
	public void addLn(String data,PrinterDataParams p){
		if(null == p){
			addLn(data,new PrinterDataParams());
		}else{
			addLn(data
					,p.isSmallSize()
					,p.isBold()
					,p.isUnderLine()
					,p.getAlign()
					,p.getLineHeight()
					,p.getLetterSpace()
					,p.getMarginLeft()
					,p.isDoubleWidth()
					,p.isDoubleHeight()
					,p.getGray());
		}
	}
	
	/**
	 * 添加一段文字串，不换行，使用默认格式。
	 * @param data
	 */
	public void add(String data){
		add(data,null);
	}
	
	/**
	 * 根据参数列表添加字符串到打印缓存器中，不换行。
	 * @param data 字符串。
	 * @param p 打印格式参数列表。
	 */
	public void add(String data,PrinterDataParams p){
		if(null == p){
			add(data,new PrinterDataParams());
		}else{
			add(data
					,p.isSmallSize()
					,p.isBold()
					,p.isUnderLine()
					,p.getAlign()
					,p.getLineHeight()
					,p.getLetterSpace()
					,p.getMarginLeft()
					,p.isDoubleWidth()
					,p.isDoubleHeight()
					,p.getGray()
					,false);
		}
	}
	
	/**
	 * 添加一行指定格式的字符串（左对齐），并换行。
	 * @param data 字符串。
	 * @param bold 是否粗体。
	 */
	public void addLn(String data,boolean bold){
		addLn(data, bold, PrinterDataParams.Align.left);
	}
	
	/**
	 * 添加一段指定格式的字符串（左对齐），不换行。
	 * @param data 字符串。
	 * @param bold 是否粗体。
	 */
	public void add(String data,boolean bold){
		add(data, bold, PrinterDataParams.Align.left);
	}
	
	/**
	 * 添加一段指定格式的字符串，不换行。
	 * @param data 字符串。
	 * @param bold 是否粗体。
	 * @param align 对齐格式{@link PrinterDataParams.Align}。
	 */
	public void add(String data,boolean bold,PrinterDataParams.Align align){
		PrinterDataParams p = new PrinterDataParams();
		p.setBold(bold);
		p.setAlign(align);
		add(data,p);
	}
	
	/**
	 * 添加一行指定格式的字符串，并换行。
	 * @param data 字符串。
	 * @param bold 是否粗体。
	 * @param align 对齐格式{@link PrinterDataParams.Align}。
	 */
	public void addLn(String data,boolean bold,PrinterDataParams.Align align){
		PrinterDataParams p = new PrinterDataParams();
		p.setBold(bold);
		p.setAlign(align);
		addLn(data,p);
	}
	
	/**
	 * 按指定格式写入字符串；超长的字符串分段写入，每段长度记入数据包长度列表。
	 * @param data 字符串。
	 * @param ln 是否在末尾换行。
	 */
	private void add(String data,boolean smallSize,boolean bold,boolean underLine,PrinterDataParams.Align align,int lineHeight
			,int letterSpace,int marginLeft,boolean doubleWidth,boolean doubleHeight,int gray,boolean ln)
			{
		int MAXLEN = 850;
		if(data.length()>MAXLEN){
			add(data.substring(0,MAXLEN),smallSize,bold,underLine,align,lineHeight,
					letterSpace,marginLeft,doubleWidth,doubleHeight,gray,false);
			data = data.substring(MAXLEN);
			add(data,smallSize,bold,underLine,align,lineHeight,
					letterSpace,marginLeft,doubleWidth,doubleHeight,gray,ln);
			return;
		}
		try {
			addAlign(align);
			addLetterSpace((byte)letterSpace);
			setLeftMargin((byte)marginLeft);
			addFontSize(smallSize);
			setGray(gray);
			addLineSpace((byte)lineHeight);
			setDoubleMode(doubleWidth,doubleHeight);
			addBold(bold);
			addUnderLine(underLine);
			add(data.getBytes("GBK"));
			if(ln){
				add("\n".getBytes("GBK"));	
			}
		} catch (IOException e) {}
		int packLen = mBout.size() - mLastPackPos ;
		mPackLens.add(packLen);
		mLastPackPos = mBout.size();
	}
	
	/**
	 * 添加一行指定格式的字符串。
	 * @param data 字符串。
	 * @param smallSize 是否小字号。
	 * @param bold 是否为粗体。
	 * @param underLine 是否下划线。
	 * @param align 对齐格式{@link PrinterDataParams.Align}。
	 * @param lineHeight 行高。
	 * @param letterSpace 字间距。
	 * @param marginLeft 左边距。
	 * @param doubleWidth 是否像素加倍（横向）。
	 * @param doubleHeight 是否像素加倍（纵向）。
	 * @param gray 灰度。
	 */
	private void addLn(String data,boolean smallSize,boolean bold,boolean underLine,PrinterDataParams.Align align,int lineHeight
			,int letterSpace,int marginLeft,boolean doubleWidth,boolean doubleHeight,int gray) {
		add(data, smallSize, bold, underLine, align, lineHeight,
				letterSpace, marginLeft, doubleWidth, doubleHeight, gray,true);
	}

	
	/**
	 * 设定字体大小。
	 * @param smallSize 是否小字号。
	 * @throws IOException 
	 */
	private void addFontSize(boolean smallSize) throws IOException{
		if(smallSize){
	        mBout.write(new byte[]{0x1B,0x4D,1});
		}else{
	        mBout.write(new byte[]{0x1B,0x4D,0});
		}
	}
	
	/**
	 * 设定加粗模式。
	 * @param isBold 是否加粗。
	 * @throws IOException
	 */
	private void addBold(boolean isBold) throws IOException{
		if(isBold){
	        mBout.write(new byte[]{0x1B,0x45,1});
		}
	}
    
	/**
	 * 设定对齐模式。
	 * @param align 对齐模式。
	 * @throws IOException
	 */
    private void addAlign(PrinterDataParams.Align align)throws IOException{
    	switch(align){
    	case center:
            mBout.write(new byte[]{0x1B,0x61,1});
    		break;
    	case left:
            mBout.write(new byte[]{0x1B,0x61,0});
    		break;
    	case right:
            mBout.write(new byte[]{0x1B,0x61,2});
    		break;
    	default:
    		break;
    	}
    }
    
	/**
	 * 设置下划线。
	 * @param underline 是否设置下划线。
	 * @throws IOException
	 */
    private void addUnderLine(boolean underline)throws IOException{
        if(underline){
            mBout.write(new byte[]{0x1B,0x2D,1});
        }
    }
    
	/**
	 * 设置行距。
	 * @param lineHeight 行高。
	 * @throws IOException
	 */
    private void addLineSpace(byte lineHeight)throws IOException{
        mBout.write(new byte[]{0x1B,0x33,lineHeight});
    }
    
	/**
	 * 设置字间距。
	 * @param letterSpace 字间距。
	 * @throws IOException
	 */
    private void addLetterSpace(byte letterSpace)throws IOException{
    	mBout.write(new byte[]{0x1B,0x20,letterSpace});
    }
    
	/**
	 * 设置左边距。
	 * @param marginLeft 左边距。
	 * @throws IOException
	 */
    private void setLeftMargin(byte marginLeft)throws IOException{
    	mBout.write(new byte[]{0x1D,0x4C,(byte) (marginLeft%256),(byte) (marginLeft/256)});
    }
    
	/**
	 * 设置双像素模式。
	 * @param doubleWidth 横向双像素。
	 * @param doubleHeight 纵向双像素。
	 * @throws IOException
	 */
    private void setDoubleMode(boolean doubleWidth,boolean doubleHeight)throws IOException{
        if(doubleWidth && doubleHeight){
            mBout.write(new byte[]{0x1B,0x21,0x30});
        }else if(!doubleWidth && !doubleHeight){
        	mBout.write(new byte[]{0x1B,0x21,0});
        }else if(doubleWidth && !doubleHeight){
            mBout.write(new byte[]{0x1B,0x21,0x20});
        }else if(!doubleWidth && doubleHeight){
            mBout.write(new byte[]{0x1B,0x21,0x10});
        }
    }
    
	/**
	 * 设置打印的灰度。
	 * @param gray 打印的灰度。{1~4}
	 * @throws IOException
	 */
    private void setGray(int gray) throws IOException{
    	if(gray >=1 && gray <=4)
    		mBout.write(new byte[]{0x1f,0x29,(byte) gray});
    }
    
	/**
	 * 将打印数据添加到打印缓存中。
	 * @param data 打印数据。
	 * @throws IOException
	 */
    private void add(byte[] data)throws IOException{
    	if(null == data) return;
    	mBout.write(data);
    }
    
	/**
	 * 构造打印字节流。
	 * @return 	打印字节流。
	 */
    public byte[] build(){
    	return mBout.toByteArray();
    }
  
}
