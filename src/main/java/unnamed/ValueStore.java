/*
 * Declares the value and print operations used with a PrintContext2. Most print, count and size
 * methods take the context and return an int. Other methods resolve names or expressions to text,
 * look up orders by a ts and an order id, and dishes by an id. They also return every value as a
 * map, store a formatted time, and clear a value.
 */
package unnamed;

import java.util.Map;

/**
 * No behavior is defined here; each implementing class sets what the int results mean.
 */
public interface ValueStore {
    int formatFloat(PrintContext2 ctx, int id, float f, StringBuilder buf);

    int printField(PrintContext2 ctx, int leftSpace, String name, String value);

    int printLine(PrintContext2 ctx, String line);

    int printInt(PrintContext2 ctx, String name, int num);

    int printIntText(PrintContext2 ctx, String name, int value, String text);

    int printText(PrintContext2 ctx, String name, String value);

    int printFloat(PrintContext2 ctx, String name, String format, float value);

    int printTwoBuffers(PrintContext2 ctx, String leftName, String format, StringBuilder rightStr, StringBuilder rightBuf);

    int printFloats(PrintContext2 ctx, String name, float[] values);

    int printOrder(PrintContext2 ctx, StringBuilder buf, ServerOrder order, float count);

    int printOrderText(PrintContext2 ctx, ServerOrder order, String id, StringBuilder buf);

    int printOpArg(PrintContext2 ctx, OpFoodArg arg);

    String normalize(String name);

    String getPrintValue(PrintContext2 ctx, String name);

    String formatValue(PrintContext2 ctx, String expr, IntValueHolder endPos);

    String lookupText(PrintContext2 ctx, String name, String propName);

    Map<String, String> getAll();

    ServerOrder findOrder(String ts, String orderId);

    Dish findDish(String dishId);

    OpResponseArgument getPayStatus(PrintContext2 ctx, String expr);

    /**
     * Same as the two-argument form plus an extra int.
     */
    OpResponseArgument getPayStatus(PrintContext2 ctx, String expr, int c);

    void putTime(String format, long t);

    void clearValue(PrintContext2 ctx, String format);

    boolean isReady();

    int count(PrintContext2 ctx, String expr);

    int countWith(PrintContext2 ctx, String expr, int c, String idPath);

    int countText(PrintContext2 ctx, String expr, String text);

    int countFloat(PrintContext2 ctx, String expr, String name, float f);

    String escape(String expr);

    String readText(PrintContext2 ctx, String expr);

    int size(PrintContext2 ctx, String expr);

    int sizeOf(PrintContext2 ctx, String expr, String name);

    String getDefaultKey();

    String getFormatted(String defaultKey);

    String getVersion();
}
