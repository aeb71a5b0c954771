/*
 * Keeps a map from message code to registered handler and owns the one active CloudMqListener.
 * startListener closes any previous listener and creates a new one with an increasing id, a broker
 * URL chosen from the server name and a queue name built from the hotel id. It then runs the new
 * listener on the runtime module. The shared CloudMqEventListenerImpl is created once, and for
 * each direct message it consults this map first.
 */
package com.px.cloud.event.mq;

import unnamed.JsonValue;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.module.PxModuleManager;

import java.util.HashMap;

public class CloudMqProcess {
	private final static String TAG="CloudMqProcess";
	private int pid=1;
	private final HashMap<Integer,CloudMqEventProcess> mqEventMap=new HashMap<Integer,CloudMqEventProcess>(64);
	private CloudMqListener listener;
	private CloudMqEventListenerImpl mqEventListener=null;
	/**
	 * Returns true when a handler exists for the code and was invoked; false tells the caller to
	 * decode the message itself.
	 */
	public boolean onRecieveMqEvent(int type,JsonValue eventData){
		CloudMqEventProcess process=mqEventMap.get(type);
		if(process!=null){
			process.processEvent(type,eventData);
			return true;
		}
		return false;
	}
	/**
	 * Registering again for the same code replaces the earlier handler, and a null handler is
	 * ignored.
	 */
	public void regMqEventProcess(int event,CloudMqEventProcess process){
		if(mqEventMap!=null&&process!=null){
			mqEventMap.put(event, process);
		}
	}
	/**
	 * @param process 只有与已注册的处理器一致才会删除
	 */
	public void unRegMqEventProcess(int event,CloudMqEventProcess process){
		if(mqEventMap!=null&&process!=null){
			if(mqEventMap.get(event)==process)
				mqEventMap.remove(event);
		}
	}
	/**
	 * Pre-release and local test host names map to fixed broker addresses, private-range servers
	 * use their own address, and all others use the default broker host. The usual result is a tcp
	 * URL on port 61616.
	 */
	private String getMqUrl(String server){
		String mip="activemq.cloud.example";
		if(server.equals("pre.irs.cloud.example")){//当前为预发布测试环境
			mip="203.0.113.10";
		}else if(server.startsWith("172.16.10.")||//以下域名直接连接到本地联调服务器
				server.startsWith("test.cloud.example")||
				server.startsWith("dev.devhost.example")){
			mip="172.16.10.62";
		}else if(server.startsWith("172.16.")||
				server.startsWith("192.168.")){
			mip=server;
		}else if(server.equals("test.cloud.example")){
			return "tcp://172.16.10.113:9098";
		}
		return "tcp://"+mip+":61616";
	}
	public void startListener(PxModuleManager context,String server,HotelInfo set){
		if(mqEventListener==null)
			mqEventListener=new CloudMqEventListenerImpl(context,this);
		stopListener();
		// pid increases on each start, so every listener gets a distinct id.
		listener=new CloudMqListener(pid++,getMqUrl(server),"irs_"+set.getId(),mqEventListener);
		mqEventListener.setListener(listener);
		context.getRuntimeModule().excute(listener);
	}
	public void stopListener(){
		if(listener!=null){
			listener.close();
			listener=null;
		}
	}
}
