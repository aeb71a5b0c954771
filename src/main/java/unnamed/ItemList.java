/*
 * Keeps a synchronized list of ServerClientInfo entries and tells an optional listener the new
 * size after each add and remove. It also hands out increasing ids and serializes the list as a
 * count followed by each entry's layout.
 */
package unnamed;

import java.util.ArrayList;

public class ItemList{
	
	public int idCounter=0;
	public int removeCount=0;
	public final ArrayList<ServerClientInfo> items;
	
	public ItemEventListener listener=null;
	/**
	 * The ModuleRegistry2 argument is not stored; 1024 only presizes the list.
	 */
	public ItemList(ModuleRegistry2 sc){
		items=new ArrayList<ServerClientInfo>(1024);
	}
	public synchronized void addItem(ServerClientInfo chi){
		items.add(chi);
		if(listener!=null){
			listener.onItemAdded(items.size(), chi);
		}
	}
	public synchronized int nextId(){
		// Pre-increment, so the first id handed out is 1.
		return ++idCounter;
	}
	public int getIdCounter() {
		return idCounter;
	}
	public synchronized void removeItem(ServerClientInfo chi){
		items.remove(chi);
		// Counts every call, even when chi was not in the list, since the result of remove is not
		// checked.
		removeCount++;
		if(listener!=null){
			listener.onItemRemoved(items.size(), chi);
		}
	}
	/**
	 * Holding the lock keeps the count and the written entries consistent with each other.
	 */
	public synchronized ByteBuffer2 serialize(int version){
		ByteBuffer2 sa=new ByteBuffer2(1024*4);
		int count=items.size();
		ServerClientInfo chi;
		sa.writeInt(count);
		for(int i=0;i<count;i++){
			chi=items.get(i);
			chi.getLayout().write(sa, version);
		}
		return sa;
	}
	public int getRemoveCount() {
		return removeCount;
	}
}
