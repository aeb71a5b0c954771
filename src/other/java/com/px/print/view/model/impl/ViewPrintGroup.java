/*
 * Holds a list of print items, each a ViewPrintData with its layout params, which may itself be a
 * nested group. The group can be saved and loaded in binary or JSON form, shown as an on-screen
 * preview by getView, and turned into PrintModel elements by toPrintModel. The group type (line,
 * vertical line, frame, const line) picks both the preview layout and the conversion path. Both
 * getView and toPrintModel skip items whose show() is false, and getView also skips items whose
 * condition fails against the PrintArgument. calcId walks the items to keep ids rising through the
 * tree.
 */
package com.px.print.view.model.impl;

import com.chen.awt.Font;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.json.JsonObject;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.print.element.ConstDrvVarStringElement;
import com.px.print.element.ConstVarStringElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;

import java.util.ArrayList;

public class ViewPrintGroup extends Saveable<ViewPrintGroup>{
	public static final ViewPrintGroup READER = new ViewPrintGroup();
	public static final byte TYPE_LINE = 1;
	public static final byte TYPE_VERTICAL_LINE = 2;
	public static final byte TYPE_FRAME = 3;
	public static final byte TYPE_CONST_LINE = 4;
	/**
	 * Set as both the background colour and the tag of highlighted layouts in getView.
	 */
	public static final int  HIGHLIGHT_COLOR=0xFFF08914;
	
	private static final String TAG="ViewPrintGroup";
	private byte type = TYPE_LINE;
	private ArrayList<ViewPrintData>elements = new ArrayList<ViewPrintData>();
	/**
	 * -1 means no id is set; calcId treats any negative id as unset and does not log it.
	 */
	private int id=-1;
	private boolean highLight=false;
	
	public ViewPrintGroup(){}
	public ViewPrintGroup(byte type){
		this.type = type;
	}
	
	public ViewPrintElement add(ViewPrintElement element,PrintLayoutParams layoutParams){
		elements.add(new ViewPrintData(element,layoutParams));
		element.setParent(this);
		return element;
	}
	
	public ViewPrintElement add(ViewPrintElement element){
		PrintLayoutParams lp=new PrintLayoutParams();
		// Items of type 3 get width -1 instead of the default params' width; other types keep the
		// defaults.
		if(element.getType()==3){
			lp.setWidth(-1);
		}
		elements.add(new ViewPrintData(element, lp));
		element.setParent(this);
		return element;
	}
	
	/**
	 * Unlike the element overloads, no parent is set on the added group.
	 */
	public ViewPrintGroup add(ViewPrintGroup group){
		elements.add(new ViewPrintData(group, new PrintLayoutParams()));
		return group;
	}
	
	public ViewPrintGroup add(ViewPrintGroup group,PrintLayoutParams layoutParams){
		elements.add(new ViewPrintData(group, layoutParams));
		return group;
	}
	@Override
	public ViewPrintGroup newObject() {
		return new ViewPrintGroup();
	}

	@Override
	public ViewPrintGroup[] newArray(int length) {
		return new ViewPrintGroup[length];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean result=false;
		try{
			// The field order here (type, items, highLight) must match read; id is not part of the
			// binary form.
			dout.writeByte(type);
			writeSaveableList(dout, elements);
			dout.writeBoolean(highLight);
			result=true;
		}catch(Throwable e){
			
		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result=false;
		try{
			// Any exception ends the read and returns false, which can leave fields partly loaded.
			type = din.readByte();
			ViewPrintData.READER.readList(elements, din);
			highLight=din.readBoolean();
			result=true;
		}catch(Throwable e){
			
		}
		return result;
	}
	@Override
	public JsonObject read(JsonObject din) {
		try {
			type = din.readByte("type");
			din.readList("elements", elements, ViewPrintData.READER);
			highLight=din.readBoolean("highLight");
		} catch (Throwable e) {
			return null;
		}
		return din;
	}
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("type", type);
			dout.put("elements", elements);
			dout.put("id", id);
			dout.put("highLight", highLight);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public ArrayList<ViewPrintData> getElements() {
		return elements;
	}
	public void setElements(ArrayList<ViewPrintData> elements) {
		this.elements = elements;
	}
	
	/**
	 * Joins the preview strings of the shown, condition-passing items of types 1 and 2 into a
	 * single label. Font and tag come from the last such item. If no item matched, font stays null
	 * and null is returned, so the caller falls back to a line layout.
	 */
	private IView newConstWidthLabel(
			final ViewPrintSet set,
			final PrintArgument arg){
		StringBuilder value=new StringBuilder();
		Font font=null;
		ViewPrintElement tag=null;
		for(int i=0;i<elements.size();i++){
			ViewPrintData element=elements.get(i);
			if(!element.show()||!arg.checkCondition(element.getCondition())){
				continue;
			}
			switch(element.getType()){
			case 1:
			case 2:
				// view
				ViewPrintElement printElement=(ViewPrintElement) (tag=element.getElement());
				font=set.getFont(printElement);
				value.append(printElement.getPreViewStr(set, arg));
				break;
			default:break;
			}
		}
		return font==null?null:set.newLineLabel(value.toString(), font, tag);
	}
	public IView getView(final ViewPrintSet set,final PrintArgument arg,boolean highLight){
		IView view=null;
		ILayout ret=null;
		switch(type){
		case TYPE_CONST_LINE:
			if((view=newConstWidthLabel(set, arg))!=null){
				return view;
			}
			// no label made: build it as a line layout
		case TYPE_LINE:ret=set.newLineLayout();break;
		case TYPE_VERTICAL_LINE:ret=set.newVerticalLineLayout();break;
		case TYPE_FRAME:ret=set.newFrameLayout();break;
		default:ret=set.newFrameLayout();break;
		}	
		// Highlight comes from this group or from the caller. high is passed down to child views,
		// so every nested group under a highlighted one is drawn highlighted too.
		final boolean high=this.highLight||highLight;
		if(high){// high Light
			ret.setBackGroundColor(HIGHLIGHT_COLOR);
			ret.setTag(HIGHLIGHT_COLOR);
			set.addHLView(ret);
			ret.setMouseClickListener(set.getMouseEnteredListener());
		}
		for(int i=0;i<elements.size();i++){
			final ViewPrintData element=elements.get(i);
			if(!element.show()||!arg.checkCondition(element.getCondition())){
				continue;
			}
			switch(element.getType()){
			case -1:
				// Type -1 items are nested groups. For a const-line child that became a label, the
				// width is taken from the gap to the next item. For example, own leftMargin 10 and
				// next leftMargin 120 give a width of 120-10-2 = 108.
				if(element.getGroup().getType()==TYPE_CONST_LINE){
					final LayoutParams ll=element.getLayoutParams().toLayoutParams(set);
					final IView childView=element.getView(set, arg,high);
					if(childView instanceof ILabel&&i+1<elements.size()){
						final ViewPrintData next=elements.get(i+1);
						if(next!=null){
							final LayoutParams nl=next.getLayoutParams().toLayoutParams(set);
							if(nl.leftMargin>0){
								ll.width=nl.leftMargin-ll.leftMargin-2;
								((ILabel)childView).setLabelWidth(ll.width);
							}
						}
					}
					ret.add(childView, ll);
					continue;
				}
				// other groups are added as in the default case
				break;
			// The image comes from the argument named by the element's arg. Anything that is not a
			// CImage, null included, shows the bundled no-logo image. The 100x80 image frame sits
			// inside a 180x80 slot, both sizes scaled.
			case 6:{
				final ViewPrintElement printElement=element.getElement();
				ILayout frame=set.newFrameLayout();
				ILayout img=set.newFrameLayout();
				img.setBackImageMode((byte) 1);
				frame.add(img.toJPanel(), new LayoutParams(set.scaleFont(100), set.scaleFont(80)).setGravity(1).setMargins(0, set.scaleFont(5), 0, 0));
				final Object imgData=arg.get(printElement.getArg());
				if(imgData!=null&&imgData instanceof CImage){
					img.setBackGroundImage((CImage)imgData);
				}else{
					img.setBackGroundImage("/img/bill/noLogo.png");
				}
				ret.add(frame.toJPanel(), element.getLayoutParams().toLayoutParams(set).setSize(set.scaleFont(180), set.scaleFont(80)));
				continue;
			}
			// A width-1 spacer whose height is the scaled image height divided by 8, e.g. scaled
			// height 80 gives 10.
			case 7:
				// blank space
				ret.add(
						set.newFrameLayout(), 
						new LayoutParams(1, set.scaleFont(element.getElement().getImgHeight())/8));
				continue;
			case 8:{
				// pad the layout up to the element's height
				final int dl=set.scaleFont(element.getElement().getImgHeight())-ret.getExpectedSize().height;
				if(dl>0){
					ret.add(
							set.newFrameLayout(), 
							new LayoutParams(1, dl));
				}
				continue;
			}
			case 9:{
				// editable table title
				final ViewPrintElement printElement=(ViewPrintElement) element.getView(set, arg,highLight).getTag();
				final int width=element.getLayoutParams().getHeight();
				ILayout qs=set.newFrameLayout();
				ILabel qsTitle = set.newScaleLabel("点击编辑名称",
						set.getDefaultLabelColor(), 16, null);
				qs.add(qsTitle,new LayoutParams(81).setMargins(
						set.scaleFont(10), 0, 0, set.scaleFont(0))
				);
				qs.setBackGroundColor(0xFFEBEAF0);
				Font qsf=set.getFont(printElement);
				ILabel title = set.newScaleLabel("", 
						set.getDefaultLabelColor(), 16, printElement);
				title.setHorizontalAlignment(0);
				title.setFont(qsf);
				qs.add(
						title,
						new LayoutParams(
								set.scaleFont(180),width)
						.setGravity(1)
						.setMargins(0, set.scaleFont(5), 0, 0));
				// Only a non-empty String argument replaces the title text; otherwise the label
				// keeps its empty text.
				final Object important=arg.get(printElement.getArg());
				if(important!=null&&important instanceof String){
					final String qsTitleStr=String.valueOf(important);
					if(StringTool.isNotEmpty(qsTitleStr)){
						title.setText(qsTitleStr);
					}
				}
				// Clicks on the frame and on the hint label go to the table-title listener, while
				// clicks on the title label itself go to the label listener.
				set.addTabQtTileView(title);
				qs.setOnClickListener(set.getTableQtTitleClickListener());
				qsTitle.setOnClickListener(set.getTableQtTitleClickListener());
				title.setOnClickListener(set.getLabelClickListener());
				final LayoutParams sLayout=element.getLayoutParams().toLayoutParams(set);
				ret.add(qs,sLayout.setSize(
								set.scaleFont(180), 
								set.scaleFont(50))
						);
				continue;
			}
			default:
				break;
			}
			// Items not handled above reach this line, including nested groups that are not const
			// lines, and are added with their own view and params.
			ret.add(element.getView(set, arg,high), element.getLayoutParams().toLayoutParams(set));
		}
		view=ret.toJPanel();
		return view;
	}

	/**
	 * @return 是否存在有元素
	 */
	public boolean toPrintModel(
			final PrintModel printModel,
			final boolean drv,
			PrintLayoutParams layoutPrams,
			boolean childGrp,
			boolean isByLayOut,
			int leftOffset,ViewPrintData next){
		// A group also counts as a child group when the low three gravity bits equal 1. For
		// example, gravity 49 gives 49&7 = 1. This flag picks gravity 49 over 48 for const lines.
		if(childGrp||(layoutPrams.getGravity()&7)==1){
			childGrp=true;
		}
		switch(type){
		case ViewPrintGroup.TYPE_CONST_LINE:
			// Unlike getView, this path does not check conditions. An item with a failing
			// condition still adds its value to the format.
			StringBuilder format=new StringBuilder();
			int argLength=0;
			int idx;
			// The format joins the values of the shown elements. Type 2 elements are
			// counted so the argument array can be sized in the next pass.
			for(idx=0;idx<elements.size();idx++){
				ViewPrintData data=elements.get(idx);
				if(!data.show()){
					continue;
				}
				format.append(data.getElement().getValue());
				if(data.getElement().getType()==2){
					argLength++;
				}
			}
			// The second pass fills the args in the same order the first pass counted them. For
			// example, two shown items where only the second is type 2 with arg 5 give args = {5}.
			final int[] args=new int[argLength];
			argLength=0;
			for(idx=0;idx<elements.size();idx++){
				ViewPrintData data=elements.get(idx);
				if(!data.show()){
					continue;
				}
				if(data.getElement().getType()==2){
					args[argLength++]=data.getElement().getArg();
				}
			}
			PrintElement element;
			if(drv){
				element=new ConstDrvVarStringElement();
			}else{
				element=new ConstVarStringElement();
			}
			// The size comes from the first item, so the list must not be empty here.
			final ViewPrintElement  viewElement=elements.get(0).getElement();
			viewElement.writeSize(element, drv);// set size
			element.setGravity(childGrp?49:48);
			printModel.add(element);
			element.setContent(format.toString());
			element.setArgTypes(args);
			// next must not be null on this path. For example, a next leftMargin of 120 gives
			// endOff 230, and a leftOffset of 15 gives offset 30.
			element.setEndOff(next.getLayoutParams().getLeftMargin()*2-10);
			element.setOffset(leftOffset*2);    
			element.setCondition(elements.isEmpty()?0:elements.get(0).getCondition());
			break;
		case ViewPrintGroup.TYPE_LINE:	
			boolean b_ret=false;
			for(int ii=0;ii<elements.size();ii++){
				ViewPrintData elementAt=(ViewPrintData) elements.get(ii);
				if(elementAt==null||!elementAt.show()){// don't show
					continue;
				}
				// Only the item at index 0 can be flagged first, and only when laid out by layout
				// with a positive combined margin. It then gets leftOffset plus the group's left
				// margin, e.g. 10+20 = 30. If item 0 is hidden, no item gets the margin.
				final boolean first=ii==0&&isByLayOut&&layoutPrams.getLeftMargin()+leftOffset>0;
				elementAt.toPrintModel(
						printModel, 
						drv,
						childGrp, 
						first, 
						first?leftOffset+layoutPrams.getLeftMargin():leftOffset, 
						null);
				b_ret=true;
			}
			// This is true only if at least one item was shown and converted.
			return b_ret;
		case ViewPrintGroup.TYPE_VERTICAL_LINE:
			for(int ii=0;ii<elements.size();ii++){
				ViewPrintData elementAt=(ViewPrintData) elements.get(ii);
				if(!elementAt.show()){// don't show
					continue;
				}
				if(elementAt.toPrintModel(
						printModel, 
						drv, 
						childGrp, 
						isByLayOut, 
						leftOffset, 
						null
						)){
					// After each child that produced output, a newline is added with the last
					// element's gravity and condition, unless that element is of type 5, 6, 7 or
					// 15.
					PrintElement lastElement=(PrintElement) printModel.getElements().get(printModel.getElements().size()-1);
					switch(lastElement.getType()){
					case 5:
					case 6:
					case 7:
					case 15:
						break;
					default:
						if(drv){
							element=new DrvStringElement("\n");	
						}else{
							element=new StringElement("\n");
						}
						element.setGravity(lastElement.getGravity());
						element.setCondition(lastElement.getCondition());
						printModel.add(element);
						break;
					}		
				}
			}
			// The vertical-line path returns true even when no item was shown.
			break;
		default:{
			// Nested layout items whose own items are all hidden are skipped. Each converted item
			// is passed the following item as next, which the const-line path needs for its end
			// offset.
			if(checkElement(elements)){
				ViewPrintData elementAt;
				for(int ii=0;ii<elements.size();ii++){
					elementAt=elements.get(ii);
					if(elementAt.isLayout()){
						ViewPrintGroup grp=elementAt.getGroup();
						if(grp!=null){
							ArrayList<ViewPrintData> datas=grp.getElements();
							if(!checkElement(datas)){
								continue;
							}
						}
					}
					elementAt.toPrintModel(
							printModel, 
							drv, 
							childGrp, 
							true, 
							leftOffset, 
							ii<elements.size()-1?elements.get(ii+1):null);
				}
			}else{
				return false;
			}
			break;
		}
		}
		return true;
	}
	/**
	 * whether any element, or any element of a sub group, is shown
	 * @param elements
	 * @return
	 */
	private boolean checkElement(ArrayList<ViewPrintData> elements){
		boolean ret=false;
		int size=elements==null?0:elements.size();
		if(size>0){
			for(int i=0;i<size;i++){
				ViewPrintData viewPrintData=elements.get(i);
				if(viewPrintData!=null&&viewPrintData.isLayout()){
					ArrayList<ViewPrintData>subDatas=viewPrintData.getGroup().getElements();
					for(int j=0;j< subDatas.size();j++){
						if(subDatas.get(j).getElement().isShow()){
							return true;
						}
					}
				}else{
					if(elements.get(i).show()){
						return true;
					}
				}
			}
		}
		return ret;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Returns the largest id seen so far. For example, idStart 5 and id 8 return 8 before the
	 * items are visited. A set id that is not above idStart is logged with a stack trace but does
	 * not stop the walk.
	 */
	public int calcId(int idStart){
		if(id>idStart){
			idStart=id;
		}else if(id>=0){
			Log.e(TAG, "idStart=%d id=%d", Integer.valueOf(idStart),Integer.valueOf(id));
			Log.e(TAG, new Exception());
		}
		if(elements!=null&&!elements.isEmpty()){
			for(int i=0;i<elements.size();i++){
				idStart=elements.get(i).calcId(idStart);
			}
		}
		return idStart;
	}
	public boolean isHighLight() {
		return highLight;
	}
	public void setHighLight(boolean highLight) {
		this.highLight = highLight;
	}
}
