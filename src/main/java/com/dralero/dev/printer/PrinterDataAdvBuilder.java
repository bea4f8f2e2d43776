/*
 * Composes a receipt image 384 pixels wide from text blocks and bitmaps. addText lays text out
 * with StaticLayout and queues the layout, or a vertically flipped bitmap of it, while addBitmap
 * aligns and shrinks an image and then queues it. build sums the queued heights, creates one white
 * RGB_565 bitmap and draws every item in order from top to bottom; reset empties the queue so the
 * builder can be reused.
 */
package com.dralero.dev.printer;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public class PrinterDataAdvBuilder {

	/**
	 * Paper width in pixels; every layout, every padded bitmap and the final image use it.
	 */
	private static final int MAX_WIDTH = 384;
	
	/**
	 * Raw list that holds only StaticLayout and Bitmap items, in the order they were added; build
	 * and measureHeight skip anything else.
	 */
	private List containers = new ArrayList();
	
	/**
	 * Opaque 0xffffffff, the same white fill that build and addText use, painted behind padded
	 * bitmaps.
	 */
	private static int RGB_BLACK = 0xffffffff;
	
	/**
	 * 初始化构造器，清空当前已添加的所有数据。
	 */
	public void reset() {
		containers.clear();
	}
	
	/**
	 * 添加一行文字，每行最大384像素宽，单个汉字宽24px，单个字母（数字）宽12px，
	 * 若超出按自动换行处理。其它格式为默认值，字号24，非加粗、非下划线、左对齐、显示缩放效果、正立显示。 
	 * @param data
	 */
	public void addText(CharSequence data){
		addText(data,24,null);
	}
	
	/**
	 * 添加一行指定大小的文字，每行最大384像素宽，
	 * 若超出按自动换行处理。其它格式为默认值，非加粗、非下划线、左对齐、显示缩放效果、正立显示。 
	 * @param data
	 */
	public void addText(CharSequence data,float size){
		addText(data,size,null);
	}
	
    /**
     * 添加一行指定格式的文字，每行最大384像素宽，若超出按自动换行处理。
     * @param data
     */
    public void addText(CharSequence data, PrinterDataParams p) {
        addText(data, p, null);
    }
	
	/**
	 * 添加一行指定大小和字体样式的文字，每行最大384像素宽，
	 * 若超出按自动换行处理。其它格式为默认值，非加粗、非下划线、左对齐、显示缩放效果、正立显示。 
	 * @param data
	 */
	public void addText(CharSequence data,float size,Typeface typeface){
		PrinterDataParams p = new PrinterDataParams();
		p.setTextSize(size);
		addText(data,p,typeface);
	}
	
	/**
	 * 添加一行指定格式的文字，每行最大384像素宽，若超出按自动换行处理。
	 * @param data
	 */
	public void addText(CharSequence data,PrinterDataParams p,Typeface typeface){
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(p.getTextSize());
		paint.setFakeBoldText(p.isBold());
		paint.setUnderlineText(p.isUnderLine());
		paint.setStrikeThruText(p.isStrikeThruText());
		if(p.isItalic()){
			// A negative skew leans the glyphs to the right, giving a synthetic italic.
			paint.setTextSkewX(-0.5f);
		}
		if(null != typeface){
			paint.setTypeface(typeface);
		}
		// Lines wrap at 384 px; a spacing multiplier of 1.0 with no extra spacing and includePad
		// false keep the height to the text's own lines.
		StaticLayout layout = new StaticLayout(data,0,data.length(),paint,MAX_WIDTH,getAlign(p.getAlign()),1.0f,0,false);
		if(p.isUpsetDown()){
			// Upside-down text is first rendered onto a white bitmap, because build draws queued
			// layouts only upright; scale(1,-1) then mirrors that bitmap top to bottom.
			Bitmap bmsrc = Bitmap.createBitmap(MAX_WIDTH, layout.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmsrc);
			canvas.drawColor(0xffffffff);
			layout.draw(canvas);
			Matrix m = new Matrix(); 
			m.postScale(1, -1);
			Bitmap dest = Bitmap.createBitmap(bmsrc, 0, 0, MAX_WIDTH,layout.getHeight(), m, true); 
			containers.add(dest);
		}else{
			containers.add(layout);
		}
	}
	
    /**
     * 添加指定的位图数据(左对齐方式)。
     * @param bmp
     */
    public void addBitmap(Bitmap bmp){
        addBitmap(bmp,PrinterDataParams.Align.left);
    }
    
    /**
     * 添加指定的位图数据(对齐方式align)。
     * @param bmp
     */
    public void addBitmap(Bitmap bmp,PrinterDataParams.Align algin){
        // Alignment runs before zooming, so only images narrower than 384 px get padded, and only
        // wider ones get shrunk.
        bmp = align(bmp, algin);
        bmp = zoomImage(bmp);
        containers.add(bmp);
    }
    
    /**
     * 根据指定的对齐方式返回一张新的位图。
     * @param bmp 
     * @param align 对齐方式
     * @return 返回bmp的左对齐、居中或右对齐的图片。
     */
    private Bitmap align(Bitmap bmp, PrinterDataParams.Align align) {
        // Images at least as wide as the paper get no padding; left alignment needs none either,
        // because build draws every item at x=0.
        if (bmp.getWidth() >= MAX_WIDTH) {
            return bmp;
        }
        // 如果是要求左对齐，直接返回，不用作任何处理。
        if (align == PrinterDataParams.Align.left) {
            return bmp;
        }
        Bitmap newBit;
        int srcBitWidth = bmp.getWidth();
        int dx; // 要偏移的距离。
        newBit = Bitmap.createBitmap(MAX_WIDTH, bmp.getHeight(), Config.RGB_565);
        Canvas canvas = new Canvas(newBit);
        canvas.drawColor(RGB_BLACK);
        if (align == PrinterDataParams.Align.center) {
            // For a 200-px-wide image, center gives dx = (384-200)/2 = 92 and right gives 384-200
            // = 184.
            dx = (MAX_WIDTH - srcBitWidth) / 2;
            canvas.drawBitmap(bmp, dx, 0, null);
        } else {
            dx = MAX_WIDTH - srcBitWidth;
            canvas.drawBitmap(bmp, dx, 0, null);
        }
        return newBit;
    }
    
    /**
     * 缩放图片，宽度超出最大宽度时按比例缩小到最大宽度。
     * @param bgImage 源图片资源
     * @return
     */
    private static Bitmap zoomImage(Bitmap bgImage) {
        double newWidth = MAX_WIDTH;
        // 获取这个图片的宽和高
        double width = bgImage.getWidth();
        double height = bgImage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // A 768x200 image gets scale 0.5 and comes out 384x100; an image exactly 384 wide goes
        // through createBitmap with an identity matrix.
        if(width < newWidth){
        	return bgImage;
        }else if(width > newWidth){
	        // 计算缩放比例
	        float scale = (float) newWidth / (float) width;
	        // 缩放图片动作
	        matrix.postScale(scale, scale);
        }
        Bitmap bitmap = Bitmap.createBitmap(bgImage, 0, 0, (int) width,(int) height, matrix, true);
        return bitmap;
    }
    
    /**
     * 找出Align中的对应项。
     * @param align
     * @return
     */
    private Alignment getAlign(PrinterDataParams.Align align){
    	Alignment ret = null;
    	// A null align throws NullPointerException in this switch.
    	switch(align){
    	case center:
    		ret = Alignment.ALIGN_CENTER;
    		break;
		case left:
			ret = Alignment.ALIGN_LEFT;
			break;
		case right:
			ret = Alignment.ALIGN_RIGHT;
			break;
		default:
			ret = Alignment.ALIGN_NORMAL;
			break;
    	}
    	return ret;
    }
    
    /**
     * 构造位图数据。
     * @return
     */
    public Bitmap build(){
    	// With nothing queued the height is 0, and createBitmap then throws
    	// IllegalArgumentException.
    	int totleHeight = measureHeight();
    	Bitmap ret = Bitmap.createBitmap(MAX_WIDTH, totleHeight, Config.RGB_565); 
    	Canvas canv = new Canvas(ret);
    	canv.drawColor(0xffffffff);
		int height = 0;
		for(Object obj : containers){
		    if(obj instanceof StaticLayout){
		        ((StaticLayout)obj).draw(canv);
		        height = ((StaticLayout)obj).getHeight();
		    }else if(obj instanceof Bitmap){
		        canv.drawBitmap((Bitmap)obj,0,0,null);
		        height = ((Bitmap)obj).getHeight();
		    }
		    // Each item is drawn at the canvas origin, so translating by its height after drawing
		    // places the next item below it.
		    canv.translate(0,height);
		}
		return ret;
    }
    
    /**
     * 测量高度(单位：像素)。
     * @return
     */
    private int measureHeight(){
        int totleHeight = 0;
        for(Object obj : containers){
            if(obj instanceof StaticLayout){
                totleHeight += ((StaticLayout)obj).getHeight();
            }else if(obj instanceof Bitmap){
                // Each bitmap reserves 4 more rows than build advances past it, so these rows
                // collect as white space at the bottom of the image.
                totleHeight += (((Bitmap)obj).getHeight()+4);
            }
        }
        System.out.println("advance print bmp generated. Height = " + totleHeight);
        return totleHeight;
    }
    
}
