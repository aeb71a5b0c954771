/*
 * Holds an accounting-day response, with status code, message, hotel id and an array of time
 * windows, and copies it to and from a binary stream and JSON. resolveAccountTime checks a
 * business time against the first window and, when it falls outside, asks the supplied function
 * for a response covering a freshly computed window, keeping whichever result is usable.
 */
package unnamed;

import java.util.Arrays;

public class CloudAccountTimeResponse extends Saveable2<CloudAccountTimeResponse> {
    public static final CloudAccountTimeResponse INSTANCE = new CloudAccountTimeResponse();
    /**
     * 酒店id
     */
    public long hotelId;
    /**
     * 营业时间段
     */
    public CloudAccountTime[] accountantDailies;
    /**
     * 返回的状态码
     */
    public int code = 0;
    /**
     * 错误信息
     */
    public String message = "";

    public long getHotelId() {
        return hotelId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Success needs both code 200 and a window array that ArrayUtils3 judges non-empty; a 200 with
     * no windows counts as failure.
     */
    public boolean isSuccess() {
        return code == 200 &&ArrayUtils3.isNotEmptyArray(accountantDailies);
    }

    public int getCode() {
        return code;
    }

    @Override
    public boolean read(DataReader in) {
        // Fields are read in the same order write emits them; a failure partway leaves earlier
        // fields overwritten and returns false.
        try {
            code = in.readInt();
            message = in.readUTF();
            hotelId = in.readLong();
            // The shared EMPTY instance reads the element array, which must stay after hotelId to
            // match write.
            accountantDailies = CloudAccountTime.EMPTY.readArray(in);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public void setCode(int i) {
        code = i;
    }

    @Override
    public String toString() {
        return "CloudAccuntTimeRet(code="
                + this.getCode()
                + ", message="
                + this.getMessage()
                + ", hotelloId="
                + this.getHotelId()
                + ", cloudAccuntTime="
                + Arrays.deepToString(this.getAccountantDailies())
                + ")";
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeInt(code);
            out.writeUTF(message);
            out.writeLong(hotelId);
            writeSaveableArray(out, accountantDailies);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public void setMessage(String str) {
        message = str;
    }

    public CloudAccountTime[] getAccountantDailies() {
        return accountantDailies;
    }

    @Override
    public CloudAccountTimeResponse newObject() {
        return new CloudAccountTimeResponse();
    }

    @Override
    public CloudAccountTimeResponse[] newArray(int count) {
        return new CloudAccountTimeResponse[count];
    }


    public CloudAccountTimeResponse  resolveAccountTime(long business,
                Transformer3<CloudAccountTimeResponse,CloudAccountTime> dataActive){
        if (ArrayUtils3.isNotEmptyArray(accountantDailies)&&accountantDailies[0]!=null){
            long startTime = accountantDailies[0].getStartTime();
            long endTime = accountantDailies[0].getEndTime();
            // Bounds are inclusive, so a business time equal to start or end counts as inside and
            // no retry happens.
            if (isOutsideRange(business,startTime,endTime)){
                // the time of day at which the next accounting day starts (just after endTime),
                // on the business time's date; a day ending at midnight gives 86400000, taken as 0
                final long millisOfDay = Clock.millisOfDay(endTime) + 1;
                // Example: if millisOfDay(endTime) returns 14,399,999, the new window starts
                // 14,400,000 ms after the start of the business time's day.
                long startOfDay = Clock.startOfDay(business) + (millisOfDay == 86400000 ? 0 : millisOfDay);
                final CloudAccountTime accountTime = new CloudAccountTime();
                accountTime.setStartTime(startOfDay);
                // End is start plus 86,400,999 ms, that is one day and 999 ms past the start.
                accountTime.setEndTime(startOfDay + 24 * 60 * 60 * 1000 - 1 + 1000);
                final CloudAccountTimeResponse cloudAccuntTimeRetry =
                          dataActive.apply(accountTime);
                AppLog.debugFormat("CloudAccuntTimeRet",
                        "retry getAccountTime = %s", cloudAccuntTimeRetry);
                // A null or unsuccessful retry falls through so the original response is returned
                // unchanged.
                if (cloudAccuntTimeRetry!=null&&cloudAccuntTimeRetry.isSuccess())
                    return cloudAccuntTimeRetry;
             }
        }
        return this;
    }

    public final boolean isOutsideRange(long business,long startTime, long endTime){
        return startTime > business || endTime < business;
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            code = in.getInt("code");
            message = in.getString("message");
            hotelId = in.getLong("hotelId");
            // The JSON key differs from the field name; read and write must use the same spelling.
            accountantDailies = in.readObjectArray("hotelAccountantDailies", CloudAccountTime.EMPTY);
            return in;
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("code", code);
            json.putString("message", message);
            json.putLong("hotelId", hotelId);
            json.putObjectArray("hotelAccountantDailies", accountantDailies);
            return json;
        } catch (Throwable ex) {
            return null;
        }
    }
}
