package unnamed;

import java.math.BigDecimal;
import java.util.List;

/**
 * Surcharge setting. addMoneyType selects either a fixed amount or a ratio of the base price.
 */
public class MarkupOption extends Saveable2<MarkupOption> {
    private static final int ADD_MONEY_FIX = 1;
    private static final int ADD_MONEY_PERCENT = 2;
    private static final int OP_ENABLED = 1;
    public int id = 0;
    public int option = 0;
    public String name = "";
    public int addMoneyType = 0;
    public int addMoneyValue = 0;
    public long updateTime = 0;
    public int extraValue = 0;
    public String remark = "";
    public boolean enabled = false;

    /**
     * One shared instance. Changing its fields affects every holder.
     */
    public static final MarkupOption EMPTY;

    static {
        String[] addMoneyNames = {"不加价", "固定加价", "按比例加价"};
        EMPTY = new MarkupOption();
    }

    @Override
    public MarkupOption newObject() {
        return new MarkupOption();
    }

    public int getId() {
        return id;
    }

    public int getOption() {
        return option;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasOptionFlag() {
        // Only bit 1 of option is tested.
        return (option & OP_ENABLED) > 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOptionFlag(boolean enabled) {
        // Replaces the whole option word with 0 or 1, so any other bits are cleared.
        option = enabled ? 1 : 0;
    }

    public void setAddMoneyType(int addMoneyType) {
        this.addMoneyType = addMoneyType;
    }

    public int getAddMoneyType() {
        return addMoneyType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getAddMoneyValue() {
        return addMoneyValue;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }

    public void setAddMoneyValue(int addMoneyValue) {
        this.addMoneyValue = addMoneyValue;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * An unknown addMoneyType, including 0, yields no markup.
     */
    public int computeMarkup(long basePrice) {
        switch (addMoneyType) {
            case ADD_MONEY_FIX: {
                return addMoneyValue;
            }
            case ADD_MONEY_PERCENT: {
                // addMoneyValue is a ratio in units of 1/10000
                BigDecimal result = new BigDecimal(String.valueOf(basePrice));
                BigDecimal multiplier = new BigDecimal(String.valueOf(addMoneyValue));
                result = result.multiply(multiplier);
                // Rounding mode 4 is BigDecimal.ROUND_HALF_UP. Example: base 12345 with value 1500
                // gives 18517500 / 10000 = 1851.7500, which becomes 1852 below.
                result = result.divide(BigDecimal.valueOf(10000L), 4, 4);
                // Ties round away from zero for positive ratios and toward zero for negative ones.
                // Base 1 with 5000 gives 1, and with -5000 gives 0.
                int mode = addMoneyValue > 0 ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_HALF_DOWN;
                result = result.setScale(0, mode);
                return result.intValue();
            }
        }
        return 0;
    }

    @Override
    public boolean read(DataReader reader, int v) {
        try {
            this.id = reader.readInt();
            this.option = reader.readInt();
            this.name = reader.readUTF();
            this.addMoneyType = reader.readInt();
            this.addMoneyValue = reader.readInt();
            // Versions up to 0x4F carry only the first five fields. The four later ones keep their
            // defaults. The order here must match write.
            if (v > 0x4F) {
                this.extraValue = reader.readInt();
                this.updateTime = reader.readLong();
                this.remark = reader.readUTF();
                this.enabled = reader.readBoolean();
            }
            // Any read failure returns false, leaving fields partly overwritten.
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer, int v) {
        try {
            writer.writeInt(this.id);
            writer.writeInt(this.option);
            writer.writeUTF(this.name);
            writer.writeInt(this.addMoneyType);
            writer.writeInt(this.addMoneyValue);
            // Must mirror read: the four extra fields are written only for versions above 0x4F.
            if (v > 0x4F) {
                writer.writeInt(this.extraValue);
                writer.writeLong(this.updateTime);
                writer.writeUTF(this.remark);
                writer.writeBoolean(this.enabled);
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public static String joinNames(MarkupOption[] options) {
        if (options == null)
            return "";
        // A null array yields "". An empty array skips the loop and also yields "". Names are
        // joined with commas and no spaces.
        if (options.length == 1)
            return options[0].getName();

        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < options.length; i++) {
            if (i > 0)
                buffer.append(',');
            buffer.append(options[i].getName());
        }
        return buffer.toString();
    }

    public static String joinNames(List<MarkupOption> list) {
        if (list == null || list.isEmpty())
            return "";
        if (list.size() == 1)
            return list.get(0).getName();

        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0)
                buffer.append(',');
            buffer.append(list.get(i).getName());
        }
        return buffer.toString();
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            this.id = reader.readInt();
            this.option = reader.readInt();
            this.name = reader.readUTF();
            this.addMoneyType = reader.readInt();
            this.addMoneyValue = reader.readInt();
            this.extraValue = reader.readInt();
            this.updateTime = reader.readLong();
            this.remark = reader.readUTF();
            this.enabled = reader.readBoolean();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.id);
            writer.writeInt(this.option);
            writer.writeUTF(this.name);
            writer.writeInt(this.addMoneyType);
            writer.writeInt(this.addMoneyValue);
            writer.writeInt(this.extraValue);
            writer.writeLong(this.updateTime);
            writer.writeUTF(this.remark);
            writer.writeBoolean(this.enabled);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public MarkupOption[] newArray(int len) {
        return new MarkupOption[len];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.id = json.getInt("id");
            this.option = json.getInt("option");
            this.name = json.getString("name");
            this.addMoneyType = json.getInt("addMoneyType");
            this.addMoneyValue = json.getInt("addMoneyValue");
            return json;
        } catch (Throwable e) {
        }

        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("id", this.id);
            json.putInt("option", this.option);
            json.putString("name", this.name);
            json.putInt("addMoneyType", this.addMoneyType);
            json.putInt("addMoneyValue", this.addMoneyValue);
            return json;
        } catch (Throwable e) {
        }
        return null;
    }
}
