/*
 * Holds the formatting settings for one piece of printed text: style flags, scaling, gray level,
 * alignment, spacing, left margin and text size. It is a plain mutable holder with a getter and
 * setter per field. No setter checks its value, so callers must supply values that the consumer of
 * these settings accepts. Callers can copy a configured instance with clone and then change the
 * copy.
 */
package com.dralero.dev.printer;

public class PrinterDataParams implements Cloneable
{
	/***
	 * 小字体
	 */
	private boolean smallSize = false;
	private boolean bold = false;//加粗
	private boolean underLine = false;//下划线
	/***
	 * 对齐方式：左对齐、居中、右对齐
	 */
	public enum Align {
		left, center, right
	}
	private boolean doubleWidth = false;//字体宽度加倍
	private boolean doubleHeight = false;//字体高度加倍
	/**
	 * Gray level starts at 1 rather than 0; any int is stored as given.
	 */
	private int gray = 1;//灰度
	/**
	 * Defaults to left alignment, which is also the fallback alignment used by the fast bitmap
	 * print calls.
	 */
	private Align align = Align.left;
	/**
	 * The defaults are a line height of 28, no extra letter spacing and no left margin; the
	 * setters keep any int as given.
	 */
	private int lineHeight = 28;
	private int letterSpace = 0;
	private int marginLeft = 0;
	private float textSize = 24;//字体大小
	private boolean isItalic = false;//是否斜体
	private boolean isUpsetDown = false;//是否倒立
	private boolean isStrikeThruText = false;//是否加删除线

	public boolean isSmallSize() {
		return smallSize;
	}
	public void setSmallSize(boolean smallSize) {
		this.smallSize = smallSize;
	}
	public boolean isUpsetDown() {
		return isUpsetDown;
	}
	public void setUpsetDown(boolean isUpsetDown) {
		this.isUpsetDown = isUpsetDown;
	}
	public boolean isStrikeThruText() {
		return isStrikeThruText;
	}
	public void setStrikeThruText(boolean isStrikeThruText) {
		this.isStrikeThruText = isStrikeThruText;
	}
	public float getTextSize() {
		return textSize;
	}
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	
	public boolean isBold()
	{
		return this.bold;
	}
	
	public void setBold(boolean bold)
	{
		this.bold = bold;
	}
	
	public boolean isUnderLine()
	{
		return this.underLine;
	}
	
	public void setUnderLine(boolean underLine)
	{
		this.underLine = underLine;
	}
	
	public Align getAlign()
	{
		return this.align;
	}
	
	public void setAlign(Align align)
	{
		this.align = align;
	}
	
	public int getLineHeight()
	{
		return this.lineHeight;
	}
	
	public void setLineHeight(int lineHeight)
	{
		this.lineHeight = lineHeight;
	}
	
	public int getLetterSpace()
	{
		return this.letterSpace;
	}
	
	public void setLetterSpace(int letterSpace)
	{
		this.letterSpace = letterSpace;
	}
	
	public int getMarginLeft()
	{
		return this.marginLeft;
	}
	public void setMarginLeft(int marginLeft)
	{
		this.marginLeft = marginLeft;
	}
	public boolean isDoubleWidth()
	{
		return this.doubleWidth;
	}
	public void setDoubleWidth(boolean doubleWidth)
	{
		this.doubleWidth = doubleWidth;
	}
	public boolean isDoubleHeight()
	{
		return this.doubleHeight;
	}
	public void setDoubleHeight(boolean doubleHeight)
	{
		this.doubleHeight = doubleHeight;
	}
	public int getGray() {
		return gray;
	}
	public void setGray(int gray) {
		this.gray = gray;
	}

	public boolean isItalic() {
		return isItalic;
	}
	public void setItalic(boolean isItalic) {
		this.isItalic = isItalic;
	}
	
	/**
	 * Implementing Cloneable lets Object.clone copy fields one by one instead of throwing. Every
	 * field is a primitive or an Align enum constant, so the copy shares no mutable state with the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
