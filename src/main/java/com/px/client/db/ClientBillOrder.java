package com.px.client.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.VersionedSaveable;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;
import unnamed.CloudPayResult;
import unnamed.CustomerRecord;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.PreOrder;
import unnamed.Saveable2;

/**
 * A bill as the server hands it to a till: the order, its reservation when it was ordered ahead,
 * and the cloud pays made on it. unnamed.CustomerRecord is the same in the program's version, in
 * the same layout (order and reservation each behind a presence byte, then the cloud pays as a
 * counted array).
 */
public class ClientBillOrder extends VersionedSaveable<ClientBillOrder> {
	public static final ClientBillOrder READER = new ClientBillOrder();

	private ServerOrder order;
	private PreordainInfo preordain;
	private CloudPayResult[] cloudPays;

	public ServerOrder getOrder() {
		return order;
	}

	public void setOrder(ServerOrder order) {
		this.order = order;
	}

	public PreordainInfo getPreordain() {
		return preordain;
	}

	public void setPreordain(PreordainInfo preordain) {
		this.preordain = preordain;
	}

	public CloudPayResult[] getCloudPays() {
		return cloudPays;
	}

	public void setCloudPays(CloudPayResult[] cloudPays) {
		this.cloudPays = cloudPays;
	}

	/**
	 * This bill in the program's version's form (unnamed.CustomerRecord), as the 2.28 till's bill
	 * view takes it: the order and the reservation through their shared layout at this version,
	 * the cloud pays as they are.
	 */
	public CustomerRecord toCustomerRecord(int version) {
		CustomerRecord ret = new CustomerRecord();
		ret.setOrder(order == null ? null : unnamed.ServerOrder.READER.readBase64(order.toBase64(version), version));
		ret.setPreordain(preordain == null ? null : PreOrder.PROTOTYPE.readBase64(preordain.toBase64(version), version));
		ret.setCloudPays(cloudPays);
		return ret;
	}

	/**
	 * The cloud pays are the program's records, written by their own layout on the same stream
	 * (the server's streams are AccessOut, a DataWriter2 as well).
	 */
	@Override
	public boolean write(DataOutput out, int version) {
		try {
			writeSaveable(out, order, version);
			writeSaveable(out, preordain, version);
			Saveable2.writeSaveableArray((DataWriter2) out, cloudPays);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput in, int version) {
		try {
			order = ServerOrder.READER.readCheckObject(in, version);
			preordain = PreordainInfo.READER.readCheckObject(in, version);
			cloudPays = CloudPayResult.PROTOTYPE.readArray((DataReader) in);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
