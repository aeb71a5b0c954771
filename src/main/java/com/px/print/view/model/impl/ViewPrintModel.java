/*
 * Wraps one print template (its name, numeric type and root ViewPrintData) and converts it into a
 * PrintModel for driver (ldpi) or command printing. toPrintModel emits the template alone, while
 * toSpecialPrintModel places marketing entries, both text and advertising images ordered by
 * position, around that template output. Command-mode models from both methods end with cutBlank
 * newlines, and the read/write pairs store name, type and layout in a binary stream or JSON.
 */
package com.px.print.view.model.impl;

import com.px.print.element.BlankElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarImageElement;
import com.px.print.module.ModelEditData;
import com.px.print.module.PrintModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.AndroidWrapTool;
import unnamed.ArrayUtils3;
import unnamed.BitmapHolder;
import unnamed.CachedImage;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.JsonObject2;
import unnamed.Saveable2;
import unnamed.TextUtils2;

public class ViewPrintModel extends Saveable2<ViewPrintModel> {
	public static final ViewPrintModel READER = new ViewPrintModel();

	public String name = "";// 当前打印模板的名称
	public int type = 0;// 当前打印模板的类型
	/**
	 * Final, so setLayout and both reads fill this instance in place rather than replacing it.
	 */
	public final ViewPrintData layout = new ViewPrintData();// 打印模板的布局内容

	public int calcId(int id) {
		return layout.calcId(id);
	}

	/**
	 * 
	 * 返回模板的根布局数据
	 * 
	 * @return 根布局数据
	 */
	public ViewPrintData getLayout() {
		return layout;
	}
	
	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	@Override
	public boolean read(DataReader ds) {
		// Returns false when the layout fails to read, by which time name and type may already be
		// overwritten.
		try {
			name = ds.readUTF();
			type = ds.readInt();
			if (!layout.read(ds))
				return false;
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	public void setLayout(ViewPrintData layout) {
		// A non-null source is copied by converting it to JSON and reading that into the existing
		// layout; null leaves the layout unchanged.
		if (layout != null)
			this.layout.read(layout.toAo());
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * 设置该打印模板的类型
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 
	 * 生成界面打印模板所对应的打印模型
	 * 
	 * @param ldpi
	 *            是否生成驱动打印元素，否则生成命令打印元素
	 * @return 该界面打印模板对应的打印模型
	 */
	public PrintModel toPrintModel(boolean ldpi, boolean hasSubtype, int cutBlank) {
		PrintModel printModel = new PrintModel();
		// With hasSubtype, driver models get bit 2048 added to the type, e.g. type 3 becomes 2051;
		// command models keep the plain type.
		printModel.setName(name + ( ldpi ? "驱动" : "命令" ) );
		if (hasSubtype)
			printModel.setType(ldpi ? ( type | 2048 ) : type);
		else 
			printModel.setType( type );
		printModel.setBlankSize(cutBlank);
		layout.toPrintModel(printModel, ldpi,false, false, 0, null);
		if (!ldpi){//命令模式，追加走纸换行
			// cutBlank takes that many characters from a ten-newline string, so it must lie
			// between 0 and 10, and negative values add nothing. Inside this block ldpi is false,
			// so a StringElement is chosen.
			if( cutBlank >= 0){
				String gif = "\n\n\n\n\n\n\n\n\n\n".substring(0,cutBlank);
				printModel.add(ldpi ? new DrvStringElement(gif)
				: new StringElement(gif));
			}
		}
		return printModel;
	}
	
	public PrintModel toSpecialPrintModel(boolean ldpi, boolean hasSubtype, int cutBlank,ArrayList<ModelEditData> infos,int position) {
		PrintModel printModel = new PrintModel();
		printModel.setName(name + ( ldpi ? "驱动-营销版" : "命令-营销版" ) );
		if (hasSubtype)
			printModel.setType(ldpi ? ( type | 2048 ) : type);
		else 
			printModel.setType( type );
		printModel.setBlankSize(cutBlank);
		printModel.setInfos(infos);
		if (infos != null){
			ModelEditData[] datas = infos.toArray(new ModelEditData[infos.size()]);
			// Entries are ordered by position, ties by index, with null entries moved to the end,
			// e.g. (pos 1, idx 2), (pos 0, idx 5), null sorts as (0,5), (1,2), null.
			Arrays.sort(datas, new Comparator<ModelEditData>() {

				@Override
				public int compare(ModelEditData lhs, ModelEditData rhs) {
					if (lhs == null || rhs == null)
						return (lhs == null ? 1 : 0) - (rhs == null ? 1 : 0);
					int lp,rp;
					if ( lhs.getPosition() != rhs.getPosition() )
					{
						lp = lhs.getPosition();
						rp = rhs.getPosition();
					}
					else{
						lp = lhs.getIndex();
						rp = rhs.getIndex();
					}
					return lp - rp;
				}
			});


			// rear records whether the template body was emitted. It is emitted once, before the
			// first shown entry whose position exceeds the given position, followed by a centered
			// newline and a 25-high blank, or after all entries when none does.
			boolean rear = false;
			
			for (ModelEditData data : datas) {
				if( data == null || data.isNull()){
					continue;
				}
				if ( !data.isRealShow() ){
					continue;
				}
				if( rear == false && data.getPosition() > position){
					//在这里添加不可编辑的内容
					layout.toPrintModel(printModel, ldpi,false, false, 0, null);
					PrintElement modelelement;
					if(ldpi)
						modelelement=new DrvStringElement("\n");
					else 
						modelelement=new StringElement("\n");
					modelelement.setGravity(49);
					modelelement.setCondition(0);
					printModel.add(modelelement);
					rear = true;
					PrintElement element = new BlankElement(25,49);
					element.setCondition(0);
					printModel.add(element);
				}
				
				if( !data.isImg() ){//纯文本处理
					// Text entries reuse the element stored as the tag of child 3 of the entry's
					// layout, overwrite its value with the entry text and print it through the
					// private helper.
					ViewPrintElement textElement = (ViewPrintElement) data.getLayout().getChildren().get(3).getTag();
					textElement.setValue(data.getText());
					toPrintModel(textElement, printModel, ldpi);
				} else { //广告图片的处理
					String hint = data.getTopTitle();
					if( TextUtils2.isNotEmpty( hint ) ){
						// The top title reuses the element tagged on child 1, and the bottom title
						// reuses the one tagged on child 2.
						ViewPrintElement textElement = (ViewPrintElement) data.getLayout().getChildren().get(1).getTag();
						textElement.setValue(hint);
						toPrintModel(textElement, printModel, ldpi);
					}
					
					hint = data.getBottomTotle();
					boolean bottomhastitle = TextUtils2.isNotEmpty( hint );
					byte[] datas2 = data.getImgData();
					if( ArrayUtils3.sizeOfBytes( datas2 ) > 0 ){
						CachedImage img = null;
						try {
							// A decode failure leaves img null; the image element is still added,
							// with max width and height 0.
							BitmapHolder bitmap =  AndroidWrapTool.decodeStream(new ByteArrayInputStream(datas2));
							img = new CachedImage("", bitmap);
						} catch (RuntimeException e) {}
							
						VarImageElement imgElement = new VarImageElement();
						imgElement.setImg(img);//设置图片
						imgElement.setMode(0);
						//宽度和高度是相反的
						imgElement.setMaxWidth( null != img ? img.getImageHeight() : 0);
						imgElement.setMaxHeight( null != img ? img.getImageWidth() : 0 );
						imgElement.setGravity(49);
						printModel.add(imgElement);
						// Gap after the image: 50 with no bottom title, otherwise 0 in driver mode
						// and 16 in command mode.
						PrintElement elementBlank = new BlankElement( bottomhastitle ? ( ldpi?0 : 16 ):50,49);
						elementBlank.setCondition(0);
						printModel.add(elementBlank);
					}
					
					
					if( bottomhastitle ){
						ViewPrintElement textElement = (ViewPrintElement) data.getLayout().getChildren().get(2).getTag();
						textElement.setValue(hint);
						toPrintModel(textElement, printModel, ldpi);
					} 
				}
			}
			if(rear == false)
				layout.toPrintModel(printModel, ldpi,false, false, 0, null);
		}else{
			// Without infos, the output matches toPrintModel apart from the name suffix and the
			// stored infos.
			layout.toPrintModel(printModel, ldpi,false, false, 0, null);
		}
		if (!ldpi){//命令模式，追加走纸换行
			if( cutBlank >= 0){
				String gif = "\n\n\n\n\n\n\n\n\n\n".substring(0,cutBlank);
				printModel.add(ldpi ? new DrvStringElement(gif)
				: new StringElement(gif));
			}
		}
		return printModel;
	}

	@Override
	public boolean write(DataWriter2 ds) {
		try {
			ds.writeUTF(name);
			ds.writeInt(type);
			layout.write(ds);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public ViewPrintModel[] newArray(int size) {
		return new ViewPrintModel[size];
	}

	@Override
	public ViewPrintModel newObject() {
		return new ViewPrintModel();
	}

	@Override
	public JsonObject2 read(JsonObject2 ao) {
		try {
			name = ao.getString("name");
			type = ao.getInt("type");
			// tryReadInto fills the existing layout; false from it makes the whole read return
			// null.
			if (!ao.tryReadInto("layout", layout))
				return null;
			return ao;
		} catch (Throwable t) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 ao) {
		try {
			ao.putString("name", name);
			ao.putInt("type", type);
			ao.putObject("layout", layout);
			return ao;
		} catch (Throwable t) {
			return null;
		}
	}

	private void toPrintModel(ViewPrintElement element, PrintModel printModel, boolean ldpi) {
		// Gives an element with font size 0 a default size-14 font, changing the element itself. A
		// centered size-20 newline and a 20-high blank follow only when the element is shown and
		// its own toPrintModel reports output.
		if (element.getFontSize() == 0)
			element.setFont(new ViewPrintFont(0, 14, 0));
		if (!element.isShow() || !element.toPrintModel(printModel, ldpi, PrintLayoutParams.READER,
				true, false, 0, null))
			return;
		PrintElement modelelement;
		if(ldpi)
			modelelement=new DrvStringElement("\n");
		else 
			modelelement=new StringElement("\n");
		modelelement.setFontSize(20,20);
		modelelement.setGravity(49);
		modelelement.setCondition(0);
		printModel.add(modelelement);
	
		PrintElement blankElement = new BlankElement( 20,49);
		blankElement.setCondition(0);
		printModel.add(blankElement);
	}

}
