/*
 * Converts a layout that marks logo placement with option bits 8 and 0x10 into one that uses an
 * edit-data list. When either bit is set, both bits are cleared and the model is flagged and given
 * a main index. Five ModelEditData slots are then filled, with the logo slots first, built from
 * the set module's logo. The same object is returned, and it is changed only if a bit was set.
 */
package com.px.print;

import com.chen.iui.CImage;
import com.px.module.PxModuleManager;
import com.px.print.module.ModelEditData;
import com.px.print.module.PrintModel;

import java.util.ArrayList;

public class OldPrintModelProcess {
	private static final String TAG = "OldPrintModelProcess";

	public static PrintModel toNewPrintModel(PrintModel old, PxModuleManager pxManager){
		long mop = old.getOption();
		boolean top = (mop & 8L) > 0;
		if(top){
			mop &= ~8L;
		}
		boolean bo = (mop & 0x10L) > 0;
		if(bo){
			mop &= ~0x10L;
		}
		
		boolean isTm = top || bo;
		
		if(isTm){
			old.setOption(mop);
			old.setMarModel(true);
			old.setIndex(getMainIndex(top, bo));
			ArrayList<ModelEditData> infos = new ArrayList<ModelEditData>(5);
			if(top){
				infos.add(getData(1, 1, pxManager));
			}
			if(bo){
				// With only bo set, the list gets a logo at index 1, position 2, then fillers.
				// With both bits set, top takes index 1, position 1 and bo takes index 2, position
				// 3.
				if(infos.size() > 0)
					infos.add(getData(2, 3, pxManager));
				else
					infos.add(getData(1, 2, pxManager));
			}
			// 剩余位置补足到5个
			for(int i = infos.size() ; i < 5 ; i++){
				// Each filler is numbered i+1, and only slots i 0 and 1 get true. For example,
				// with only bo set, the fillers are (true,2), (false,3), (false,4), (false,5).
				infos.add(new ModelEditData(i < 2, i + 1));
			}
			old.setInfos(infos);
		}
		
		return old;
	}
	
	private static ModelEditData getData(int index, int position, PxModuleManager pxManager){
		ModelEditData rs = new ModelEditData();
		rs.setIndex(index);
		rs.setPosition(position);
		rs.setRealShow(true);
		
		rs.setImg(true);
		// The set module must have a logo image, because its size and cached form are read here
		// with no null check.
		rs.setImgData(pxManager.getSetModule().getLogo());
		CImage image = pxManager.getSetModule().getLogoImage();
		rs.setcImg(image.toCachedImage());
		
		rs.setImgHeight(image.getHeight());
		rs.setImgWidth(image.getWidth());
		
		return rs;
	}
	
	private static int getMainIndex(boolean top, boolean bo){
		return top ? 2 : bo ? 1 : 0;
		
	}
}
