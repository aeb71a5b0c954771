/*
 * Keeps one shared, bounded list of recent event ids and trims its oldest entries once it is full.
 */
package com.px.cloud.event.impl;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventIdCache extends ArrayList<Long>{

	public static final EventIdCache CACHE=new EventIdCache();
	
	public static EventIdCache getInstance(){
		return CACHE;
	}
	
	public static final long serialVersionUID = 3938947417534648079L;

	public Lock lock=new ReentrantLock();
	

	@Override
	public boolean add(Long e){
    	lock.lock();
    	try{
	    	// At 1024 entries, 224 removals from the front leave 800, so the new id becomes entry
	    	// 801. add holds the lock for the whole step.
	    	if(size()==1024){
	    		for(int i=0;i<224;i++){
	    			remove(0);
	    		}
	    	}
	    	return super.add(e);
    	}finally{
    		lock.unlock();
    	}
	}
	
	
	public EventIdCache() {
		super(1024);
	}
}
