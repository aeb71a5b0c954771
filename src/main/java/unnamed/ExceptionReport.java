package unnamed;

/**
 * EMPTY is a single shared instance with public mutable fields, so a change to it is seen by every
 * user.
 */
public class ExceptionReport extends Saveable2<ExceptionReport> {
    public static final ExceptionReport EMPTY = new ExceptionReport();
    public long costTime;
    public long eventTime;
    public String orderId;
    public String wmOrderId;
    public String businessId;
    public String action;
    /**
     * The default result is 0 here but 500 in the Builder.
     */
    public int result = 0;
    public String errMsg;
    public String desc;
    public String extMessage;
    
    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }
    
    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
    
    public void setAction(String action) {
        this.action = action;
    }
    
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
    
    public long getCostTime() {
        return this.costTime;
    }
    
    public long getEventTime() {
        return this.eventTime;
    }
    
    public String getAction() {
        return this.action;
    }
    
    public String getBusinessId() {
        return this.businessId;
    }
    
    public String getErrMsg() {
        return this.errMsg;
    }
    
    public String getDesc() {
        return this.desc;
    }
    
    public String getOrderId() {
        return this.orderId;
    }
    
    public String getWmOrderId() {
        return this.wmOrderId;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public int getResult() {
        return this.result;
    }
    
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    
    public void setWmOrderId(String wmOrderId) {
        this.wmOrderId = wmOrderId;
    }
    
    public void setResult(int result) {
        this.result = result;
    }
    
    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
    
    public String getExtMessage() {
        return this.extMessage;
    }
    
    public void setExtMessage(String extMessage) {
        this.extMessage = extMessage;
    }
    
    public ExceptionReport() {
    }
    
    /**
     * Fields must be read in exactly the order write() emits them, and changing one method
     * requires the same change in the other. On failure it returns false, and fields read before
     * the error stay set.
     */
    @Override
    public boolean read(DataReader input) {
        try {
            this.orderId = input.readUTF();
            this.wmOrderId = input.readUTF();
            this.businessId = input.readUTF();
            this.action = input.readUTF();
            this.eventTime = input.readLong();
            this.costTime = input.readLong();
            this.result = input.readInt();
            this.errMsg = input.readUTF();
            this.desc = input.readUTF();
            this.extMessage = input.readUTF();
            return true;
        } catch (Exception e) {
            AppLog.error("ExceptionReport read异常", e);
            return false;
        }
    }
    
    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeUTF(this.orderId);
            output.writeUTF(this.wmOrderId);
            output.writeUTF(this.businessId);
            output.writeUTF(this.action);
            output.writeLong(this.eventTime);
            output.writeLong(this.costTime);
            output.writeInt(this.result);
            output.writeUTF(this.errMsg);
            output.writeUTF(this.desc);
            output.writeUTF(this.extMessage);
            return true;
        } catch (Exception e) {
            AppLog.error("ExceptionReport write异常", e);
            return false;
        }
    }
    
    @Override
    public ExceptionReport newObject() {
        return new ExceptionReport();
    }
    
    @Override
    public ExceptionReport[] newArray(int size) {
        return new ExceptionReport[size];
    }
    
    @Override
    public String toString() {
        return "ExceptionReport{orderId='" + this.orderId + '\'' + ", wmOrderId='" + this.wmOrderId + '\'' + ", businessId='" + this.businessId + '\'' + ", action=" + this.action + ", eventTime=" + this.eventTime + ", costTime=" + this.costTime + ", result=" + this.result + ", errMsg='" + this.errMsg + '\'' + ", desc='" + this.desc + '\'' + ", extMessage=" + this.extMessage + '}';
    }
    
    /**
     * Unset strings stay null and the result defaults to 500. There are no setters for eventTime
     * or wmOrderId, so those stay at their defaults unless set directly.
     */
    public static final class Builder {
        public String orderId;
        public String wmOrderId;
        public String businessId;
        public String action;
        public long eventTime;
        public long costTime;
        public int result = 500;
        public String errMsg;
        public String desc;
        public String extMessage;
        
        public Builder() {
        }
        
        public static Builder create() {
            return new Builder();
        }
        
        public Builder withOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }
        
        public Builder withAction(String action) {
            this.action = action;
            return this;
        }
        
        public Builder withCostTime(long costTime) {
            this.costTime = costTime;
            return this;
        }
        
        public Builder withResult(int result) {
            this.result = result;
            return this;
        }
        
        public Builder withErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }
        
        public Builder withDesc(String desc) {
            this.desc = desc;
            return this;
        }
        
        public Builder withExtMessage(String extMessage) {
            this.extMessage = extMessage;
            return this;
        }
        
        public Builder withBusinessId(String businessId) {
            this.businessId = businessId;
            return this;
        }
        
        /**
         * Each call builds a new report, so the builder can be reused.
         */
        public ExceptionReport build() {
            ExceptionReport report = new ExceptionReport();
            report.setOrderId(this.orderId);
            report.setWmOrderId(this.wmOrderId);
            report.setBusinessId(this.businessId);
            report.setAction(this.action);
            report.setEventTime(this.costTime);
            report.setCostTime(this.eventTime);
            report.setResult(this.result);
            report.setErrMsg(this.errMsg);
            report.setDesc(this.desc);
            report.setExtMessage(this.extMessage);
            return report;
        }
    }
}
