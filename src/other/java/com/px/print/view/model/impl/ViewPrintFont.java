/*
 * Immutable font presets. Each constructor packs the drv size, the command width and height, and
 * the option into one int, using the same bit layout that ViewPrintElement decodes from fontSize;
 * ViewPrintElement.setFont copies that int as it is. The static constants are ready-made presets
 * built through these constructors.
 */
package com.px.print.view.model.impl;

public class ViewPrintFont {

	private static final String TAG="ViewPrintFont";
	public static final int OPTION_DOUBLE_HEIGHT=1;
	public static final int OPTION_BOLD=8;
	private static final int OPTION_MID=0x0400;
	public static final ViewPrintFont NORMAL_FONT_ANDROID=new ViewPrintFont(0,12,0);
	public static final ViewPrintFont NORMAL_FONT=new ViewPrintFont(0,12,0);
	public static final ViewPrintFont NORMAL_FONT_58=new ViewPrintFont(0,14,0);
	public static final ViewPrintFont BOLD_NORMAL_FONT=new ViewPrintFont(0,12,OPTION_BOLD);
	public static final ViewPrintFont BOLD_NORMAL_FONT_58=new ViewPrintFont(0,14,OPTION_BOLD);
	public static final ViewPrintFont BOLD_BIG_FONT_58=new ViewPrintFont(0,24,OPTION_BOLD);
	public static final ViewPrintFont BOLD_BIG_FONT=new ViewPrintFont(0,28,OPTION_BOLD);
	public static final ViewPrintFont MID_FONT=new ViewPrintFont(0,OPTION_MID,0);
	public static final ViewPrintFont BIG_FONT=new ViewPrintFont(1,24,0);
	public static final ViewPrintFont ELM_BIG_FONT=new ViewPrintFont(1, 22, 0);
	public static final ViewPrintFont FONT_DOUBLE_HEIGHT=new ViewPrintFont(0,1,16,0);
	public static final ViewPrintFont ITEM_FONT=BIG_FONT;
	public static final ViewPrintFont ITEM_FONT_58=FONT_DOUBLE_HEIGHT;
	public static final ViewPrintFont ITEM_FONT_58_BOLD=new ViewPrintFont(0,1,15,OPTION_BOLD);
	public static final ViewPrintFont ITEM_FONT_BOLD=new ViewPrintFont(0,1,16,OPTION_BOLD);
	public static final ViewPrintFont SMALL_ITEM_FONT=new ViewPrintFont(1,1,18,0);
	public static final ViewPrintFont SMALL_ITEM_FONT_58=new ViewPrintFont(0,1,14,0);
	private final int drvSize;
	private final int width;
	private final int height;
	private final int drvOption;
	private final int option;
	private final int font;//drvSize|drvSize<<8|width<<16|height<<20|option<<24
	
	/**
	 * size sets both the width and the height, so BIG_FONT (1,24,0) gives width 1, height 1 and
	 * drvSize 24.
	 */
	public ViewPrintFont(int size,int drvSize,int option){
		//OPTION_MID as drvSize selects drvSize 16 with height 1
		boolean midFlag=drvSize==OPTION_MID;
		this.drvSize=midFlag?16:drvSize;
		this.width=size;
		this.height=midFlag?1:size;
		this.option=option;
		this.drvOption=0;
		font=calcFont();
	}
	
	/**
	 * Sets width and height separately. FONT_DOUBLE_HEIGHT (0,1,16,0) gives width 0, height 1 and
	 * drvSize 16.
	 */
	public ViewPrintFont(int width,int height,int drvSize,int option){
		this.drvSize=drvSize;
		this.width=width;
		this.height=height;
		this.option=option;
		this.drvOption=0;
		font=calcFont();
	}

	public int getDrvSize() {
		return drvSize;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getDrvOption() {
		return drvOption;
	}

	public int getOption() {
		return option;
	}
	
	public int getFont(){
		return font;
	}
	
	private int calcFont(){
		// drvSize fills both low bytes, so the drv width always equals the drv height. NORMAL_FONT
		// packs to 0x0C0C, and BOLD_NORMAL_FONT adds 8<<24 on top of that. drvOption is not
		// packed.
		return (drvSize&0xff)|((drvSize<<8)&0xff00)|((width&0xf)<<16)|((height&0xf)<<20)|((option&0xff)<<24);
	}
	
}
