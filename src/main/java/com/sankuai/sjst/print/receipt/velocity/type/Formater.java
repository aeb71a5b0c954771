/*
 * Turns raw field values into print-ready values according to a field's Output and Hide
 * annotations. format is the entry point: a null value yields the Output default or null,
 * otherwise output converts by type (money, number, time, string), hide masks part of the text,
 * and values that were Strings are escaped. Any exception inside format is logged and turned into
 * a null result.
 */
package com.sankuai.sjst.print.receipt.velocity.type;

import com.sankuai.sjst.print.receipt.annotation.Hide;
import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 票据SDK, 格式化
 *
 */
public class Formater {
    public static final Logger2 logger = LoggerFactory.getLogger(Formater.class);
	/**
	 * 默认保存精度
	 */
	public static final int NUMBER_SCALE = 3;
	/**
	 * 默认显示精度
	 */
	public static final int MONEY_SCALE = 2;

	/**
	 * 默认舍入模式
	 */
	public static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;


	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 字符串内容转义， 无效转义字符字符集
	 */
	public static final char[] sources = { '"', '&', '<', '>', '/', '\n' };

	/**
	 * 字符串内容转义替换字符， 与sources一一对应
	 */
	public static final String[] escapes = { "*quot~", "*amp~", "*lt~", "*gt~", "*sla~", "" };
	
    public static String escape(Object value) {
        return escape(value, false);
    }

    /**
     * 特殊字符转义处理
     * @param value
     * @param isReplaceSpecial
     * @return
     */
    public static String escape(Object value, boolean isReplaceSpecial) {

        if (value == null)
            return null;

        // 无效字符替换，ASCII控制字符转成空格
        StringBuilder buf = new StringBuilder();
        for (char c : value.toString().toCharArray()) {
            // The listed characters are checked before the control-character test, so a newline is
            // removed while a tab becomes a space; for example "a<b\t" becomes "a*lt~b ".
            int index = escapeIsReplace(c);
            if (index != -1) {
                buf.append(escapes[index]);
                continue;
            }

            boolean isCtrl = escapeIsControl(c);
            if (isCtrl) {
                buf.append(" ");
                continue;
            }

            buf.append(c);
        }

        // 井号、美元符号转成全角
        if (isReplaceSpecial) {
            // replaceAll takes a regular expression, which is why the dollar sign needs escaping
            // while the hash does not.
            return buf.toString().replaceAll("#", "＃").replaceAll("\\$", "＄");
        }

        return buf.toString();
    }

    /**
     * 字符ASCII控制字符, 无法显示的字符
     * @param c
     * @return
     */
    public static boolean escapeIsControl(char c) {
        return ((c >= 0x0000) && (c <= 0x001F)) || (c == 0x007f);
    }

    /**
     * 无效转移字符, 返回替换下标
     * @param c 待转移字符
     * @return
     */
    public static int escapeIsReplace(char c) {
        for (int index = 0; index != sources.length; ++index) {
            if (c == sources[index]) {
                return index;
            }
        }
        return -1;

    }

	public static Object format(Object value, Output output, Hide hide) {
        try {
            if (value == null) {
                if(output == null){
                    return null;
                }
                if(StringUtil.isNotEmpty(output.def())){
                    // A null value with a non-empty default returns the default directly, without
                    // hiding or escaping.
                    return output.def();
                }
                return null;            	
            }
            // Captured before output converts the value, so only values that were originally
            // Strings are escaped; numbers or dates formatted into strings are not.
            boolean isStr = value instanceof String;
            value = output(value, output);
            value = hide(value, hide);
            if(isStr){
                value = escape(value);
            }
            return value;	  
        } catch (Exception e) {
            logger.error("票据SDK，注解参数错误", e);
            e.printStackTrace();
        }
        return null;
	
	}

	/**
	 * 隐藏策略
	 * @param value 原数据
	 * @param hide 隐藏配置
	 * @return 隐藏数据
	 */
	public static Object hide(Object value, Hide hide){
		if(hide == null){
			return value;
		}
		String strVal = String.valueOf(value);
		int vl = strVal.length();
		if(vl == 0){
			return value;
		}
		int[] configs = hide.value();
		boolean cover = hide.cover();
		String ns = hide.string();
		int v = 0;
		int h=0, t=0;
		// Hide.value is read as (head, tail) pairs, and the first pair that leaves at least one
		// middle character is used. For "12345" with {3,4,1,1}: 5-7 is not positive, 5-2=3 is, so
		// h=1 and t=1. If no pair fits, the last pair checked is kept; with fewer than two entries
		// both stay 0.
		for(int i=0; i<configs.length-1; i+=2){
			h = configs[i];
			t = configs[i+1];
			v = vl-(h+t);
			if(v > 0){
				break;
			}else{
				continue;
			}
		}
		return hide(strVal, h, t, cover, ns);
	}


	/**
	 * 输出格式化
	 * @param value
	 * @param output
	 * @return
	 */
    public static Object output(Object value, Output output) {
        if(output == null){
            return value;
        }
        StringUtil.isNotEmpty(output.def());
		Type oType = output.value();
		switch (oType) {
		case money:
			// The scale attribute is a string parsed with Integer.valueOf; a non-numeric scale
			// throws, which format catches and turns into null.
			value = outputNumber(true, value, output.format(), StringUtil.isNotEmpty(output.scale()) ? Integer.valueOf(output.scale())
					: MONEY_SCALE, output.round());
			break;
		case number:
			value = outputNumber(false, value, output.format(), StringUtil.isNotEmpty(output.scale()) ? Integer.valueOf(output.scale())
					: NUMBER_SCALE, output.round());
			break;
		case time:
			value = outputTime(value, output.format());
			break;
		case string:
			value = outputString(value, output.format());
			break;
		default:
			break;
		}
		
				
		return value;
	}

	public static String outputNumber(boolean money, Object value, String format, int scale, RoundingMode round) {
		BigDecimal result = null;
		// Non-Number values are parsed from their text, so a non-numeric string throws
		// NumberFormatException here.
		if(value instanceof Number){
			if(value instanceof BigDecimal){
				result = (BigDecimal) value;
			}else{
				result = new BigDecimal(value.toString());	
			}
		}else{
			result = new BigDecimal(String.valueOf(value));
		}
		result.setScale(scale, round == null ? ROUNDING_MODE : round);
		DecimalFormat df = null;
		if(StringUtil.isNotEmpty(format)){
			df = new DecimalFormat(format);	
		}else{
			df = new DecimalFormat();
			df.setGroupingUsed(false);
		}
		// The rounding to scale that reaches the output is done by DecimalFormat; for example
		// 1234.5678 with scale 3 and HALF_UP prints "1234.568".
		df.setMaximumFractionDigits(scale);
		df.setRoundingMode(round == null ? ROUNDING_MODE : round);

		if(money){
			// Money values are treated as hundredths: 12345 with scale 2 divides to 123.45 and
			// prints "123.45".
			return df.format(result.divide(new BigDecimal(100), scale, round));
		}else{
			return df.format(result);	
		}
	}

	public static String outputString(Object value, String format) {
		if(StringUtil.isEmpty(format)){
			return String.valueOf(value);
		}else{
			// The value is the only format argument, so the pattern should consume exactly one,
			// such as "%8s".
			return String.format(format, value);	
		}
	}

    /**
     * 格式化系统时间
     * "yyyy-MM-dd HH:mm:ss"
     * @param value
     * @param format
     * @return
     */
    public static String outputTime(Object value, String format) {
        String patten = StringUtil.isEmpty(format) ? DATE_FORMAT : format;
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        // Times are always rendered in GMT+8, independent of the device's default zone.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        sdf.setTimeZone(timeZone);
        String result = null;
        // A Number is taken as epoch milliseconds; any other non-Date value is parsed from its
        // text as a Long, so non-numeric text throws.
        if (value instanceof Number) {
            Number source = (Number)value;
            result = sdf.format(new Date(source.longValue()));
        } else if (value instanceof Date) {
            Date source = (Date) value;
            result = sdf.format(source);
        } else {
            result = sdf.format(Long.valueOf(String.valueOf(value)));
        }
        return result;
    }

	/**
	 * 脱敏
	 * @param source 原数据
	 * @param startIndex 起始下标
	 * @param endLength 结束长度
	 * @param isBord 遮挡
	 * @param replace 遮挡字符
	 * @return 脱敏结果
	 */
	public static String hide(String source, int startIndex, int endLength, boolean isBord, String replace){
		char[] chars = source.toCharArray();
		int size = chars.length;
		// The middle section is indices from startIndex up to, but not including, size-endLength.
		// With "12345", startIndex 1, endLength 1, cover false and "*" as replacement, indices 1
		// to 3 are masked, giving "1***5"; with cover true the ends are masked instead, giving
		// "*234*".
		int rstart = startIndex - 1;
		int rend = size - endLength;
		StringBuilder result = new StringBuilder();
		for(int i=0; i<chars.length; i++){
			if(i>rstart && i<rend){
				result.append(isBord ? chars[i] : replace);
			}else{
				result.append(isBord ? replace : chars[i]);
			}
		}
		return result.toString();
	}

}
