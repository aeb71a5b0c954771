/*
 * Holds one food-sales report: type, rate, total and discount fees, settled flag, meal type,
 * report date, start and end times, and an array of per-food OptionRecord rows. The two read and
 * two write methods move these ten fields in one fixed order, with the foods array in the middle,
 * so any field change must be mirrored in all four. The versioned overloads pass the version down
 * to the foods array. Each logs and returns false when the reader or writer throws. fromJson
 * builds a separate report from a JSON object and leaves the receiver untouched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FoodSellReport extends Saveable2<FoodSellReport> {
    /**
     * Shared instance whose fields are public and mutable, so writing to it changes it for every
     * holder of this reference.
     */
    public static final FoodSellReport EMPTY = new FoodSellReport();

    public int reportType;
    public long endTime;
    public long startTime;
    public double rate;
    public long totalFee;
    public long discountFee;
    public boolean settled;
    public int mealType;
    public String reportDate;
    public OptionRecord[] foods;

    public OptionRecord[] getFoods() {
        return foods;
    }

    public void setFoods(OptionRecord[] foods) {
        this.foods = foods;
    }

    public long getDiscountFee() {
        return discountFee;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setSettled(boolean settled) {
        this.settled = settled;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            reportType = reader.readInt();
            rate = reader.readDouble();
            totalFee = reader.readLong();
            discountFee = reader.readLong();
            // Array decoding is delegated to OptionRecord.PROTOTYPE, the counterpart of
            // writeSaveableArray on the write side.
            foods = OptionRecord.PROTOTYPE.readArray(reader, version);
            settled = reader.readBoolean();
            mealType = reader.readInt();
            reportDate = reader.readUTF();
            startTime = reader.readLong();
            endTime = reader.readLong();
        } catch (Exception e) {
            AppLog.error("CloudReportFoodSell", e);
            return false;
        }
        return true;
    }


    public void setDiscountFee(long discountFee) {
        this.discountFee = discountFee;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public double getRate() {
        return rate;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            reportType = reader.readInt();
            rate = reader.readDouble();
            totalFee = reader.readLong();
            discountFee = reader.readLong();
            foods = OptionRecord.PROTOTYPE.readArray(reader);
            settled = reader.readBoolean();
            mealType = reader.readInt();
            reportDate = reader.readUTF();
            startTime = reader.readLong();
            endTime = reader.readLong();
        } catch (Exception e) {
            AppLog.error("CloudReportFoodSell", e);
            return false;
        }
        return true;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getReportType() {
        return reportType;
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeInt(reportType);
            writer.writeDouble(rate);
            writer.writeLong(totalFee);
            writer.writeLong(discountFee);
            writeSaveableArray(writer, foods, version);
            writer.writeBoolean(settled);
            writer.writeInt(mealType);
            writer.writeUTF(reportDate);
            writer.writeLong(startTime);
            writer.writeLong(endTime);
        } catch (Exception e) {
            AppLog.error("CloudReportFoodSell", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(reportType);
            writer.writeDouble(rate);
            writer.writeLong(totalFee);
            writer.writeLong(discountFee);
            writeSaveableArray(writer, foods);
            writer.writeBoolean(settled);
            writer.writeInt(mealType);
            writer.writeUTF(reportDate);
            writer.writeLong(startTime);
            writer.writeLong(endTime);
        } catch (Exception e) {
            AppLog.error("CloudReportFoodSell", e);
            return false;
        }
        return true;
    }

    /**
     * Returns a new report rather than filling this one. Only the type, the three summary values
     * and the foods are set, so times, settled flag, meal type and date keep their defaults.
     * Without a summary object, rate and both fees become zero.
     */
    public FoodSellReport fromJson(JsonObject2 param, String typeKey, String summaryKey, String foodsKey) {
        FoodSellReport report = new FoodSellReport();
        report.setReportType(param.getIntOrZero(typeKey));

        JsonObject2 summary = param.getObject(summaryKey);
        report.setRate(summary != null ? summary.getDoubleOrZero("num") : 0.0D);
        report.setTotalFee(summary != null ? summary.getLongOrZero("needMoney") : 0L);
        report.setDiscountFee(summary != null ? summary.getLongOrZero("receiveMoney") : 0L);

        List<OptionRecord> list = new ArrayList<>();
        JsonArray2 jsonArray = param.getArray(foodsKey);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is converted with asObject. Its values are read through the OrEmpty
                // and OrZero getters.
                JsonObject2 item = jsonArray.get(i).asObject();
                OptionRecord option = new OptionRecord();
                option.setName(item.getStringOrEmpty("foodName"));
                // Mapping to keep in mind when reading OptionRecord later: foodCategoryName goes
                // to code, and receiveMoney further down goes to time.
                option.setCode(item.getStringOrEmpty("foodCategoryName"));
                option.setRatio(item.getDoubleOrZero("num"));
                option.setNeedMoney(item.getLongOrZero("needMoney"));
                option.setTime(item.getLongOrZero("receiveMoney"));
                option.setExtra(item.getStringOrEmpty("foodMethod"));
                option.setRemark(item.getStringOrEmpty("foodNorm"));
                option.setNote(item.getStringOrEmpty("subFoodCategoryName"));
                list.add(option);
            }
        }

        // Copying into an exact-size array means a missing foods array gives a length-zero array,
        // never null.
        OptionRecord[] result = new OptionRecord[list.size()];
        list.toArray(result);
        report.setFoods(result);
        return report;
    }

    @Override
    public FoodSellReport newObject() {
        return new FoodSellReport();
    }

    @Override
    public FoodSellReport[] newArray(int size) {
        return new FoodSellReport[size];
    }


}
