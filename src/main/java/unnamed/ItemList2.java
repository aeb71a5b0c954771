/*
 * ListModel backed by one mutable ArrayList that is handed out directly through getDatas and the
 * public list field, so outside edits show up in every read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemList2<D> implements ListModel<D>{

	public final List<D> list = new ArrayList<>(512);

	@Override
	public void setAll(D[] datas) {
		// A null array leaves the current contents in place instead of clearing them.
		if(null == datas) {
			return;
		}
		list.clear();
		for(int i = 0; i < datas.length; i++) {
			list.add(datas[i]);
		}
		return;
	}
	
	@Override
	public D get(int index) {
		return list.get(index);
	}
	
	@Override
	public List<D> getDatas() {
		return list;
	}

	@Override
	public int indexOf(D item) {
		return list.indexOf(item);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public void setAll(List<? extends D> datas) {
		if(null == datas) {
			return;
		}
		list.clear();
		list.addAll(datas);
		return;
	}


	
}
