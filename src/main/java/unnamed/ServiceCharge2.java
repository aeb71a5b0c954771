/*
 * Carries one service-charge record of fifteen long, int and string fields, and converts it to and
 * from a binary stream and a JSON object. The binary reader and writer walk the fields in exactly
 * the same order, and the JSON pair uses keys equal to the field names. Adding a field therefore
 * means touching all four methods in step. Each method catches any Throwable and signals failure
 * with false or null. The static instance is used as a factory through newObject and newArray.
 */
package unnamed;

public class ServiceCharge2 extends Saveable2<ServiceCharge2> {
    public static final ServiceCharge2 instance = new ServiceCharge2();
    /**
     * Defaults are zero or empty strings, so a fresh object from newObject has no null fields
     * before read fills it.
     */
    public long id = 0;
    public String serviceNo = "";
    public String serviceName = "";
    public int serviceRate = 0;
    public int serviceMarkup = 0;
    public int serviceMixAmt = 0;
    public String remark = "";
    public String createBy = "";
    public long createDate = 0;
    public String updateBy = "";
    public long hotelinfoId = 0;
    public String serviceType = "";
    public int serviceTimeInterval = 0;
    public int price = 0;
    public String status = "";

    @Override
    public ServiceCharge2 newObject() {
        return new ServiceCharge2();
    }

    public String getRemark() {
        return remark;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public int getServiceRate() {
        return serviceRate;
    }

    public long getId() {
        return id;
    }

    public int getServiceTimeInterval() {
        return serviceTimeInterval;
    }

    @Override
    public boolean read(DataReader dr) {
        try {
            // The stream carries no field names or count, so the order here must match write
            // exactly. A short stream throws partway, leaving earlier fields already replaced, and
            // read returns false.
            id = dr.readLong();
            serviceNo = dr.readUTF();
            serviceName = dr.readUTF();
            serviceRate = dr.readInt();
            serviceMarkup = dr.readInt();
            serviceMixAmt = dr.readInt();
            remark = dr.readUTF();
            createBy = dr.readUTF();
            createDate = dr.readLong();
            updateBy = dr.readUTF();
            hotelinfoId = dr.readLong();
            serviceType = dr.readUTF();
            serviceTimeInterval = dr.readInt();
            price = dr.readInt();
            status = dr.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dr) {
        try {
            // The order is id, serviceNo, serviceName, the three int amounts, remark, createBy,
            // createDate, updateBy, hotelinfoId, serviceType, serviceTimeInterval, price and
            // status.
            dr.writeLong(id);
            dr.writeUTF(serviceNo);
            dr.writeUTF(serviceName);
            dr.writeInt(serviceRate);
            dr.writeInt(serviceMarkup);
            dr.writeInt(serviceMixAmt);
            dr.writeUTF(remark);
            dr.writeUTF(createBy);
            dr.writeLong(createDate);
            dr.writeUTF(updateBy);
            dr.writeLong(hotelinfoId);
            dr.writeUTF(serviceType);
            dr.writeInt(serviceTimeInterval);
            dr.writeInt(price);
            dr.writeUTF(status);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    
    @Override
    public JsonObject2 read(JsonObject2 dr) {
        try {
            // The keys equal the Java field names in camelCase, unlike the snake_case keys
            // CloudCouponInfo uses.
            id = dr.getLong("id");
            serviceNo = dr.getString("serviceNo");
            serviceName = dr.getString("serviceName");
            serviceRate = dr.getInt("serviceRate");
            serviceMarkup = dr.getInt("serviceMarkup");
            serviceMixAmt = dr.getInt("serviceMixAmt");
            remark = dr.getString("remark");
            createBy = dr.getString("createBy");
            createDate = dr.getLong("createDate");
            updateBy = dr.getString("updateBy");
            hotelinfoId = dr.getLong("hotelinfoId");
            serviceType = dr.getString("serviceType");
            serviceTimeInterval = dr.getInt("serviceTimeInterval");
            price = dr.getInt("price");
            status = dr.getString("status");
            return dr;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 dr) {
        try {
            dr.putLong("id", id);
            dr.putString("serviceNo", serviceNo);
            dr.putString("serviceName", serviceName);
            dr.putInt("serviceRate", serviceRate);
            dr.putInt("serviceMarkup", serviceMarkup);
            dr.putInt("serviceMixAmt", serviceMixAmt);
            dr.putString("remark", remark);
            dr.putString("createBy", createBy);
            dr.putLong("createDate", createDate);
            dr.putString("updateBy", updateBy);
            dr.putLong("hotelinfoId", hotelinfoId);
            dr.putString("serviceType", serviceType);
            dr.putInt("serviceTimeInterval", serviceTimeInterval);
            dr.putInt("price", price);
            dr.putString("status", status);
            // Returns the same object it filled so calls can be chained. Null means some put
            // threw, and the object may then hold only some of the fields.
            return dr;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public ServiceCharge2[] newArray(int size) {
        return new ServiceCharge2[size];
    }

    public int getPrice() {
        return price;
    }

    public int getServiceMarkup() {
        return serviceMarkup;
    }

    public int getServiceMixAmt() {
        return serviceMixAmt;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getStatus() {
        return status;
    }
}
