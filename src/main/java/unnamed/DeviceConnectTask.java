/*
 * Builds a connected DevUser for one device. When run, it publishes that device as updated only if
 * the handler still removes a pending confirm request for the device id. Each constructor fills
 * the device from a different source, stamps the login time with Clock.now() and then calls
 * Clock.mark().
 */
package unnamed;

/**
 * Builds a connected DevUser whose name is the layout IP and whose password is the device uuid;
 * run reports it.
 */
public class DeviceConnectTask implements Runnable{
	private final DevUser device;
	private final DevUserHandler callback;
	private final PrintContext2 endpoint;
	
	public DeviceConnectTask(String deviceId, PayMethodInfo[] payList, PrintContext2 iface, DevUserHandler listener){
		this.callback = listener;
		this.device = new DevUser();
		device.setConnected(true);
		device.setDevPays(payList);
		device.setName(iface.getLayout().getIp());
		device.setPassword(iface.getLayout().getUuid());
		device.setLastLoginTime(Clock.now());
		device.setDevId(deviceId);
		endpoint = iface;
		Clock.mark();
	}
	/**
	 * Here the device id and other fields come from deviceInfo.populate. The connected flag, name,
	 * password and login time are set afterwards, so they override anything populate wrote to
	 * them.
	 */
	public DeviceConnectTask(DeviceInfo deviceInfo, PrintContext2 iface, DevUserHandler listener){
		this.callback = listener;
		this.device = new DevUser();
		deviceInfo.populate(device);
		device.setConnected(true);
		device.setName(iface.getLayout().getIp());
		device.setPassword(iface.getLayout().getUuid());
		device.setLastLoginTime(Clock.now());
		endpoint = iface;
		Clock.mark();
	}
	public DeviceConnectTask(String deviceId, String imei, boolean aposDisabled, String firmware, String modelName, String side, PayMethodInfo[] payList,
			int tpesetting, PrintContext2 iface, DevUserHandler listener){
		this.callback = listener;
		this.device = new DevUser();
		device.setConnected(true);
		device.setDevPays(payList);
		device.setName(iface.getLayout().getIp());
		device.setPassword(iface.getLayout().getUuid());
		device.setLastLoginTime(Clock.now());
		device.setImei(imei);
		device.setApos(aposDisabled);
		device.setDevVersion(firmware);
		device.setDevSupplier(modelName);
		device.setDevModelNum(side);
		device.setType(tpesetting);
		device.setDevId(deviceId);
		endpoint = iface;
		Clock.mark();
	}
	public PrintContext2 getEndpoint() {
		return endpoint;
	}
	public String getDevId(){
		return device.getDevId();
	}
	
	@Override
	public void run(){
		// If removeConfirmRequest returns false, run ends without publishing. Otherwise the state
		// becomes 4 and the device is sent with event code 100.
		if (!callback.removeConfirmRequest(getDevId()))
			return;
		device.setState(4);
		callback.getContext().getEventModule().onItemUpdated(100, device);
	}
	
	public DevUser getDevice(){
		return device;
	}
}
