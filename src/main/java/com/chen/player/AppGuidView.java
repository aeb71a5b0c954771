/*
 * Builds a full-window guide screen that plays a sequence of image pages read from a data
 * resource. The resource name is chosen from the window size, and the stream is decoded into page
 * records. Those pages are handed to an ImagePlayView centered on a black frame. When the screen
 * is shown, key events are routed so a confirm key advances the pages, and closing is left to the
 * supplied callback.
 */
package com.chen.player;


import unnamed.PageData;
import unnamed.Dimension;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.AccessOut;
import com.chen.util.ByteArray;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmViewKeyEventDispatcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AppGuidView implements RightViewGeter{
	private static final String TAG="AppGuidView";
	private final PxClientModuleManager context;
	private final ImagePlayView imagePlayView;
	private final ILayout layout;

	public AppGuidView(PxClientModuleManager context,String datPath,Runnable closeCallBack) {
		this(context, datPath, getDimension(context.getUiBuilder()),closeCallBack);
	}
	
	private static Dimension getDimension(UiBuilder ui){
		// One is added so a window a pixel short still matches: 1365x767 becomes 1366x768 and
		// picks that size. The list is ordered largest first, so the first fit wins; if none fits,
		// the smallest is used.
		int w = ui.getWindowWidth()+1;
		int h = ui.getWindowHeight()+1;
		
		Dimension[] sizes;
		if(ui.isAndroid()){
			sizes=new Dimension[]{
									new Dimension(1920, 1080),
									new Dimension(1366, 768),
									new Dimension(1024, 768)
			};
		}else{
			sizes=new Dimension[]{
									new Dimension(1024, 768)
			};
		}
		for(int i=0;i<sizes.length;++i){
			Dimension dimension = sizes[i];
			if(w>=dimension.width && h>=dimension.height){
				return dimension;
			}
		}
		return sizes[sizes.length-1];
	}
	
	public AppGuidView(PxClientModuleManager context,String datPath,Dimension size,Runnable closeCallBack) {
		// A datPath of "guide" at 1366x768 opens "guide_1366x768.dat".
		this(context, context.getUiBuilder().getResourceAsStream(datPath+"_"+size.width+"x"+size.height+".dat"), size, closeCallBack);
	}

	public AppGuidView(PxClientModuleManager context, InputStream guideData, Dimension size, Runnable closeCallBack) {
		super();
		this.context = context;
		
		PageData[] pageDatas=null;
		Log.d(TAG, "guideData='%s'",guideData);
		if(guideData!=null){
			try {
				AccessOut ao;
				// A ByteArrayInputStream is wrapped through the buffer region returned by
				// IOTool.getByteArrayData instead of being read through the stream.
				if(guideData instanceof ByteArrayInputStream){
					ByteArray byteArray = IOTool.getByteArrayData((ByteArrayInputStream)guideData);
					ao = new AccessOut(byteArray.getData(),byteArray.getOff(),byteArray.getLength());
				}else{
					byte[] data = IOTool.readInputStream(guideData);
					ao = new AccessOut(data);
				}
				int version = ao.readInt();
				pageDatas=PageData.EMPTY.readArray(ao, version);
			} catch (Throwable e) {
				Log.e(TAG,e);
			}
			IOTool.safeClose(guideData);
		}
		
		imagePlayView=new ImagePlayView(context.getUiBuilder(), pageDatas, closeCallBack);
		
		layout = context.getUiBuilder().newFrameLayout();
		layout.setBackGroundColor(0xFF000000);
		// 17 = centered
		layout.add(imagePlayView.getView(), new LayoutParams(size.width, size.height).setGravity(17));
	}

	@Override
	public void onShow() {
		context.getMainViewModule().setKeyEventDispatcher(new ConfirmViewKeyEventDispatcher(context.getMainViewModule().getDialogQuicks(), imagePlayView));
	}

	@Override
	public void onClose() {
	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}

	@Override
	public RightViewGeter reLoad() {
		return this;
	}
}
