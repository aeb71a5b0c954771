/*
 * Holds one item of a print layout, where the type byte decides whether it is fixed text,
 * argument-filled text, a bar code or QR code, an argument image, blank space, a divider, a nested
 * model or a split line. The binary read and write methods share one field order, and the JSON
 * methods use named keys. getView builds an on-screen preview through the ViewPrintSet factory.
 * toPrintModel turns the item into PrintElement objects added to a PrintModel, for either drv or
 * command output. Font sizes, the bold flag and split-line geometry are packed into ints and taken
 * apart with shifts and masks.
 */
package com.px.print.view.model.impl;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.json.JsonObject;
import com.chen.qrcode.QrTool;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringFormat;
import com.chen.util.StringTool;
import com.px.print.element.BarCodeElement;
import com.px.print.element.BlankElement;
import com.px.print.element.DrvDivElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.DrvVarStringElement;
import com.px.print.element.ModelElement;
import com.px.print.element.PrintElement;
import com.px.print.element.QRCodeElement;
import com.px.print.element.SplitLineElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarImageElement;
import com.px.print.element.VarStringElement;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;

import java.util.ArrayList;
import java.util.List;

public class ViewPrintElement extends Saveable<ViewPrintElement> {

	private static final String TAG="ViewPrintElement";
	/**
	 * Type codes are written as the first byte and switched on by getView, toPrintModel and
	 * getPreViewStr. The default 0 matches none of them, so getView gives an empty label and
	 * toPrintModel adds nothing.
	 */
	public static final byte TYPE_STR=1;
	public static final byte TYPE_VAR_STR=2;
	public static final byte TYPE_MODEL=3;
	public static final byte TYPE_CODE=4;
	public static final byte TYPE_QRCODE=5;
	public static final byte TYPE_VAR_IMG=6;
	public static final byte TYPE_BLANK=7;
	public static final byte TYPE_DRV_DIV=8;
	public static final byte TYPE_VAR_EDITSTR=9;
	public static final byte TYPE_SQLIT_STR=10;
	public static final byte TYPE_SPLIT_LINE=11;

	/**
	 * Stored and serialized only; none of the shown methods read it.
	 */
	public static final byte SIZE_MODE_SMALL=1;
	public static final byte SIZE_MODE_MID=2;
	public static final byte SIZE_MODE_BIG=3;

	/**
	 * Shared instance through which stored elements can be read, as ViewPrintModel.READER is used
	 * for the nested model in read.
	 */
	public static final ViewPrintElement READER=new ViewPrintElement();
	
	private byte type=0;
	private String value="";
	private int arg=0;
	private int condition=0;
	private boolean endLimit=false;
	private byte fontSizeMode=SIZE_MODE_SMALL;
	private int fontSize=0;//drvWidth|drvHeight<<8|cmdWidth<<16|cmdHeight<<20|cmdOption<<24
	/**
	 * What these mean depends on the type: the QR and bar code preview sizes are derived from
	 * them, they give the maximum image size for TYPE_VAR_IMG, imgHeight alone is used for blank
	 * and divider, and a split line packs two bytes into each.
	 */
	private int imgWidth=0;//,imgWidth,imgHeight都使用几个byte的意思
	private int imgHeight=0;
	private byte[] img;
	private String desc="";
	private String defaultValue="";
	private ViewPrintModel model;
	private boolean changed=false;
	/**
	 * -1 means unset; calcId assigns the next free number.
	 */
	private int id=-1;
	private boolean show=true;
	private boolean showDel=true;
	
	/**
	 * Created lazily by addLabel, so getLabels returns null until the first label is added.
	 */
	private List<ILabel> labels;
	private ViewPrintGroup parent;

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public ViewPrintElement() {
	}

	@Override
	public ViewPrintElement newObject() {
		return new ViewPrintElement();
	}

	@Override
	public ViewPrintElement[] newArray(int count) {
		return new ViewPrintElement[count];
	}

	/**
	 * The field order must match read exactly. Any Throwable makes this return false, and part of
	 * the data may already have been written.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean result=false;
		try{
			dout.writeByte(type);
			dout.writeUTF(value);
			dout.writeInt(arg);
			dout.writeInt(condition);
			dout.writeBoolean(endLimit);
			dout.writeByte(fontSizeMode);
			dout.writeInt(fontSize);
			IOTool.writeByteArray(dout, img);
			dout.writeInt(imgWidth);
			dout.writeInt(imgHeight);
			dout.writeUTF(desc);
			dout.writeUTF(defaultValue);
			writeSaveable(dout, model);
			result=true;
		}catch(Throwable t){}
		return result;
	}

	/**
	 * Identical to write(DataOutput) except that the version is passed on to the nested model.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean result=false;
		try{
			dout.writeByte(type);
			dout.writeUTF(value);
			dout.writeInt(arg);
			dout.writeInt(condition);
			dout.writeBoolean(endLimit);
			dout.writeByte(fontSizeMode);
			dout.writeInt(fontSize);
			IOTool.writeByteArray(dout, img);
			dout.writeInt(imgWidth);
			dout.writeInt(imgHeight);
			dout.writeUTF(desc);
			dout.writeUTF(defaultValue);
			writeSaveable(dout, model, version);
			result=true;
		}catch(Throwable t){}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result=false;
		try{
			type=din.readByte();
			value=din.readUTF();
			arg=din.readInt();
			condition=din.readInt();
			endLimit=din.readBoolean();
			fontSizeMode=din.readByte();
			fontSize=din.readInt();
			img=IOTool.readByteArray(din);
			imgWidth=din.readInt();
			imgHeight=din.readInt();
			desc=din.readUTF();
			defaultValue=din.readUTF();
			model=ViewPrintModel.READER.readCheckObject(din);
			result=true;
		}catch(Throwable t){}
		return result;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean result=false;
		try{
			type=din.readByte();
			value=din.readUTF();
			arg=din.readInt();
			condition=din.readInt();
			endLimit=din.readBoolean();
			fontSizeMode=din.readByte();
			fontSize=din.readInt();
			img=IOTool.readByteArray(din);
			imgWidth=din.readInt();
			imgHeight=din.readInt();
			desc=din.readUTF();
			defaultValue=din.readUTF();
			model=ViewPrintModel.READER.readCheckObject(din,version);
			result=true;
		}catch(Throwable t){}
		return result;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try{
			type=din.readByte("type");
			value=din.readUTF("value");
			arg=din.readInt("arg");
			condition=din.readInt("condition");
			endLimit=din.readBoolean("endLimit");
			fontSizeMode=din.readByte("fontSizeMode");
			fontSize=din.readInt("fontSize");
			img=din.readByteArray("img");
			imgWidth=din.readInt("imgWidth");
			imgHeight=din.readInt("imgHeight");
			desc=din.readUTF("desc");
			defaultValue=din.readUTF("defaultValue");
			model=(ViewPrintModel)din.readSaveable("model", ViewPrintModel.READER);
		}catch(Throwable t){
			din=null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try{
			dout.put("type", type);
			dout.put("value", value);
			dout.put("arg", arg);
			dout.put("condition", condition);
			dout.put("endLimit", endLimit);
			dout.put("fontSizeMode", fontSizeMode);
			dout.put("fontSize", fontSize);
			dout.put("img", img);
			dout.put("imgWidth", imgWidth);
			dout.put("imgHeight", imgHeight);
			dout.put("desc", desc);
			dout.put("defaultValue", defaultValue);
			dout.put("model", model);
			dout.put("id", id);
		}catch(Throwable t){
			dout=null;
		}
		return dout;
	}
	
	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getArg() {
		return arg;
	}

	public void setArg(int arg) {
		this.arg = arg;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public boolean isEndLimit() {
		return endLimit;
	}

	public void setEndLimit(boolean endLimit) {
		this.endLimit = endLimit;
	}

	public byte getFontSizeMode() {
		return fontSizeMode;
	}

	public void setFontSizeMode(byte fontSizeMode) {
		this.fontSizeMode = fontSizeMode;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public byte[] getImg() {
		return img;
	}

	public void setImg(byte[] img) {
		this.img = img;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public ViewPrintModel getModel() {
		return model;
	}

	public void setModel(ViewPrintModel model) {
		this.model = model;
	}
	
	/**
	 * Fills the template in value with the argument that pa gives for arg. If formatting throws,
	 * for example on a null pa, the raw template is returned.
	 */
	public String getContent(PrintArgument pa){
		String format=value;
		try{
			format=StringFormat.formatSingle(format, pa.get(arg));
		}catch(Throwable t){
		}
		return format;
	}
	
	/**
	 * Same fallback as getContent but through StringFormat.format. The bar code and QR code
	 * previews use this.
	 */
	public String getCodeContent(PrintArgument pa){
		String format=value;
		try{
			format=StringFormat.format(format, pa.get(arg));
		}catch(Throwable t){
		}
		return format;
	}
	
	/**
	 * An empty result becomes a single space. With varAdd, content "12" becomes "[12]".
	 */
	public String getContentWithQuote(PrintArgument pa,boolean varAdd){
		String data=getContent(pa);
		if(StringTool.isEmpty(data))
			data=" ";
		else if(varAdd)
			data="["+data+"]";
		return data;
	}
	/**
	 * Builds the preview component for this item. Each case uses a factory from set, so the look
	 * of a label depends on the font set returns for this element.
	 */
	public IView getView(ViewPrintSet set,PrintArgument arg){
		IView view;
		switch(type){
		case TYPE_STR:
			ILabel label=set.newLabel(value, set.getFont(this), this);
			view=label;
			label.setHorizontalAlignment(4);
			label.setForeGround(Color.BLACK);
			break;
		case TYPE_VAR_STR:
		case TYPE_VAR_EDITSTR:
			String content=getContentWithQuote(arg, set.isVarAdd());
			label=set.newLabel(content, set.getFont(this), this);
			label.setToolTipText(desc);
			label.setForeGround(Color.BLACK);
			view=label;
			break;
		case TYPE_QRCODE:
			ILayout frame=set.newFrameLayout();
			// The preview side is imgWidth*8, so imgWidth 3 gives a 24-pixel QR image.
			BufferedImage barImage=QrTool.genQRCodeImage(getCodeContent(arg), imgWidth*8);
			frame.setBackGroundImage(new CImage("", barImage));
			frame.setBackImageMode((byte)1);
			view=frame.toJPanel();
			break;
		case TYPE_VAR_IMG:
			frame=set.newFrameLayout();
			// The image comes from the arguments. A missing value or a non-CImage value leaves the
			// frame without a background.
			Object imgData=arg.get(this.arg);
			if(imgData!=null&&imgData instanceof CImage){
				frame.setBackGroundImage((CImage)imgData);
			}
			frame.setBackImageMode((byte)1);
			view=frame.toJPanel();
			break;
		case TYPE_CODE:
			frame=set.newFrameLayout();
			// imgWidth 2 and imgHeight 10 produce a 16 by 40 bar code image.
			barImage=QrTool.genBarCodeImage(getCodeContent(arg), imgWidth*8, imgHeight*4);
			frame.setBackGroundImage(new CImage("", barImage));
			frame.setBackImageMode((byte)1);
			view=frame.toJPanel();
			break;
		case TYPE_SQLIT_STR:
			label=set.newLabel(value, set.getSqlitFont(this), this);
			view=label;
			label.setForeGround(Color.BLACK);
			break;
		case TYPE_MODEL:
			if(model!=null){
				// One row is stacked vertically for each non-null argument set returned for the
				// model's type. Each row uses the model's own layout and layout parameters.
				PrintArgument[] args=arg.getArguments(model.getType());
				if(args!=null&&args.length>0){
					ILayout layout=set.newVerticalLineLayout();
					view=layout;
					for(int i=0;i<args.length;i++){
						if(args[i]!=null){
							IView subView=model.getLayout().getView(set, args[i], false);
							LayoutParams subLayoutParams=model.getLayout().getLayoutParams().toLayoutParams(set);
							layout.add(subView, subLayoutParams);
						}
					}
					// This break is reached only when arguments exist. A null model or an empty
					// argument list falls through to the empty label below.
					break;
				}
			}
			label=set.newLabel("", set.getFont(this), this);
			view=label;
			break;
		case TYPE_SPLIT_LINE:
			frame=set.newFrameLayout();
			frame.setBorder(new Painter(){
				
				@Override
				public void paintChildren(Graphics gl,int width,int height){
					//imgWidth: blackWidth|whiteWidth<<8, imgHeight: border|lineHeight<<8
					int blackWidth=imgWidth&0xff;
					int whiteWidth=imgWidth>>8&0xff;
					int border=imgHeight&0xff;
					int lineHeight=imgHeight>>8&0xff;
					gl.setColor(Color.BLACK);
					// Centers the band vertically. With height 20 and lineHeight 2, rows 9 and 10
					// are drawn.
					int y=(height-lineHeight)/2;
					int xoff=border;
					int xend=width-border;
					for(int i=0;i<lineHeight;i++){
						if(whiteWidth>0){
							// Draws dashes between the borders. With width 100, border 4,
							// blackWidth 3 and whiteWidth 2, dashes start at 4, 9, …, 94, and the
							// last one is clipped at xend 96.
							for(int off=xoff;off<xend;off+=(blackWidth+whiteWidth)){
								gl.drawLine(off, y+i, Math.min(off+blackWidth,xend), y+i);
							}
						}else{
							// A zero whiteWidth gives one solid line per row.
							gl.drawLine(xoff, y+i, xend, y+i);
						}
					}
				}
			});
			view=frame.toJPanel();
			break;
		default:
			label=set.newLabel("", set.getFont(this), this);
			view=label;
			break;
		}
		return view;
	}

	/**
	 * Appends this item's print elements to printModel. It returns false when the item is hidden,
	 * and for blank, divider, model and drv split-line items. It returns true for the other types,
	 * including unknown ones, which add nothing.
	 */
	public boolean toPrintModel(PrintModel printModel,boolean drv,PrintLayoutParams layoutParams,boolean center,boolean frame,int leftMargin,ViewPrintData next){
		boolean result=true;
		if(!show)
			return false;
		// Forces centering when the low three bits of the gravity equal 1. For example, gravity
		// 0x11 gives 1.
		if(center||(layoutParams.getGravity()&0x7)==1)
			center=true;
		switch(type){
		case TYPE_STR:
		case TYPE_SQLIT_STR:
			PrintElement element;
			if(drv)
				element=new DrvStringElement(value,0,condition);
			else
				element=new StringElement(value,0,condition);
			writeSize(element,drv);
			printModel.add(element);
			// Centered elements get gravity 49 and the others 48. The same choice is repeated for
			// every visible type below.
			element.setGravity(center?49:48);
			// The offset is applied only in frame mode with a positive combined margin. Margins 3
			// and 2 give an offset of 10.
			if(frame&&(layoutParams.getLeftMargin()+leftMargin)>0)
				element.setOffset((layoutParams.getLeftMargin()+leftMargin)*2);
			break;
		case TYPE_VAR_STR:
		case TYPE_VAR_EDITSTR:
			if(drv)
				element=new DrvVarStringElement(value, condition, arg);
			else
				element=new VarStringElement(value, condition, arg);
			writeSize(element,drv);
			element.setGravity(center?49:48);
			printModel.add(element);
			if(frame&&(layoutParams.getLeftMargin()+leftMargin)>0)
				element.setOffset((layoutParams.getLeftMargin()+leftMargin)*2);
			break;
		case TYPE_QRCODE:
			QRCodeElement qrCode=new QRCodeElement();
			// For QR elements imgWidth is passed as the QR size, while value stays an unformatted
			// template bound to the single argument type arg.
			qrCode.setQrSize(imgWidth);
			qrCode.setContent(value);
			qrCode.setArgTypes(new int[]{arg});
			qrCode.setGravity(center?49:48);
			qrCode.setCondition(condition);
			printModel.add(qrCode);
			break;
		case TYPE_VAR_IMG:
			VarImageElement imgElement=new VarImageElement();
			imgElement.setMaxWidth(imgWidth);
			imgElement.setMaxHeight(imgHeight);
			imgElement.setContent(value);
			imgElement.setMode(0);
			imgElement.setArg(arg);
			imgElement.setCondition(condition);
			imgElement.setGravity(center?49:48);
			printModel.add(imgElement);
			break;
		case TYPE_CODE:
			BarCodeElement barCode=new BarCodeElement();
			barCode.setBarWidth(imgWidth);
			barCode.setBarHeight(imgHeight);
			barCode.setContent(value);
			barCode.setArgTypes(new int[]{arg});
			barCode.setGravity(center?49:48);
			barCode.setCondition(condition);
			printModel.add(barCode);
			break;
		case TYPE_BLANK:
			BlankElement blank=new BlankElement(imgHeight, 0);
			blank.setCondition(condition);
			printModel.add(blank);
			result=false;
			break;
		case TYPE_DRV_DIV:
			DrvDivElement div=new DrvDivElement(imgHeight);
			div.setCondition(condition);
			printModel.add(div);
			result=false;
			break;
		case TYPE_MODEL:
			if(model!=null){
				// Converts the nested model into its own PrintModel through
				// model.toPrintModel(drv, false, 0) and wraps it.
				ModelElement modelEle=new ModelElement(model.toPrintModel(drv, false, 0));
				printModel.add(modelEle);
				modelEle.setCondition(condition);
			}
			result=false;
			break;
		case TYPE_SPLIT_LINE:
			// For drv output the packed imgWidth and imgHeight bytes are decoded into dash and
			// border settings. Otherwise the line is printed as the text in value, always
			// centered, whatever center says.
			if(drv){
				SplitLineElement splitLine=new SplitLineElement();
				printModel.add(splitLine);
				splitLine.setBlackWidth(imgWidth&0xff);
				splitLine.setWhiteWidth(imgWidth>>8&0xff);
				splitLine.setBorder(imgHeight&0xff);
				splitLine.setLineHeight(imgHeight>>8&0xff);
				splitLine.setCondition(condition);
				result=false;
				break;
			}
			StringElement stringEle=new StringElement(value, 0, condition);
			writeSize(stringEle, drv);
			printModel.add(stringEle);
			stringEle.setGravity(49);
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * These getters decode fontSize. For example, 0x08110C0C gives drvWidth 12, drvHeight 12,
	 * cmdWidth 1, cmdHeight 1 and cmdOption 8, which is bold.
	 */
	public int getDrvWidth(){
		return fontSize&0xff;
	}

	public int getDrvHeight(){
		return fontSize>>8&0xff;
	}

	public int getCmdWidth(){
		return fontSize>>16&0xf;
	}

	public int getCmdHeight(){
		return fontSize>>20&0xf;
	}

	public int getCmdOption(){
		return fontSize>>24&0xff;
	}

	/**
	 * Each setter clears only its own bits and masks the new value first, so input that is too
	 * wide is truncated. For example, setCmdWidth(17) stores 1.
	 */
	public void setDrvWidth(int drvWidth){
		fontSize=(fontSize&(~0xff))|(drvWidth&0xff);
	}

	public void setDrvHeight(int drvHeight){
		fontSize=(fontSize&(~0xff00))|((drvHeight<<8)&0xff00);
	}

	public void setCmdWidth(int cmdWidth){
		fontSize=(fontSize&(~0xf0000))|((cmdWidth&0xf)<<16);
	}

	public void setCmdHeight(int cmdHeight){
		fontSize=(fontSize&(~0xf00000))|((cmdHeight&0xf)<<20);
	}

	public void setCmdOption(int cmdOption){
		fontSize=(fontSize&0x00ffffff)|((cmdOption&0xff)<<24);
	}

	/**
	 * Replaces all five packed parts at once with the preset's value.
	 */
	public void setFont(ViewPrintFont font){
		fontSize=font.getFont();
	}

	/**
	 * drv output takes the drv width and height, command output the cmd width and height. Only the
	 * bold bit of cmdOption is passed on as the element's option.
	 */
	public void writeSize(PrintElement element,boolean drv){
		if(drv)
			element.setFontSize(getDrvWidth(), getDrvHeight());
		else
			element.setFontSize(getCmdWidth(), getCmdHeight());
		int option=0;
		if(isBold())
			option|=ViewPrintFont.OPTION_BOLD;
		element.setOption(option);
	}

	/**
	 * Bold is bit value 8 of the top byte, cmdOption.
	 */
	public boolean isBold(){
		return (getCmdOption()&ViewPrintFont.OPTION_BOLD)>0;
	}

	public void setBold(boolean bold){
		int option=getCmdOption();
		if(bold)
			option|=ViewPrintFont.OPTION_BOLD;
		else
			option&=(~ViewPrintFont.OPTION_BOLD);
		setCmdOption(option);
	}

	public void addLabel(ILabel label){
		if(labels==null)
			labels=new ArrayList<ILabel>();
		labels.add(label);
	}

	public List<ILabel> getLabels(){
		return labels;
	}

	public void clearLabels(){
		if(labels!=null)
			labels.clear();
	}

	public boolean isChanged(){
		return changed;
	}

	public void setChanged(boolean changed){
		this.changed = changed;
	}

	public int getId(){
		return id;
	}

	public int setId(int id){
		this.id=id;
		return id;
	}

	/**
	 * Same as setId but returns this, so it can be chained.
	 */
	public ViewPrintElement setSelfId(int id) {
		this.id = id;
		return this;
	}
	
	public ViewPrintGroup getParent(){
		return parent;
	}

	public void setParent(ViewPrintGroup parent){
		this.parent=parent;
	}

	/**
	 * Gives ids in increasing order and returns the highest id used. A model element delegates to
	 * its model; a null model keeps idStart. An unset id becomes idStart+1, and a larger existing
	 * id moves the counter up. An id at or below idStart is logged and leaves the counter as it
	 * was. With idStart 5: id -1 becomes 6, id 9 returns 9, id 3 logs and returns 5.
	 */
	public int calcId(int idStart){
		if(type==TYPE_MODEL)
			idStart=model!=null?model.calcId(idStart):idStart;
		else if(id<0)
			idStart=setId(idStart+1);
		else if(id>idStart)
			idStart=id;
		else{
			Log.e(TAG,"idStart=%d id=%d desc=%s",idStart,id,desc);
			Log.e(TAG,new Exception());
		}
		return idStart;
	}

	public boolean isShowDel(){
		return showDel;
	}

	public void setShowDel(boolean showDel){
		this.showDel = showDel;
	}

	/**
	 * Only fixed and variable string types give text; every other type, including TYPE_SQLIT_STR,
	 * returns "".
	 */
	public String getPreViewStr(ViewPrintSet set,PrintArgument arg){
		String str;
		switch(type){
		case TYPE_STR:
			str=value;
			break;
		case TYPE_VAR_STR:
		case TYPE_VAR_EDITSTR:
			String content=getContentWithQuote(arg, set.isVarAdd());
			str=content;
			break;
		default:
			str="";
			break;
		}
		return str;
	}

	
}
