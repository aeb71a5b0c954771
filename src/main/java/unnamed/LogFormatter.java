/*
 * Formats one log line with ANSI colours and prints it to standard output. Each line holds the
 * time, the level name, "threadId(threadName)", the tag and the message. To keep columns aligned
 * when they mix Latin and CJK text, it counts narrow and wide characters separately and pads with
 * ASCII spaces and with full-width ideographic spaces. Each thread reuses its own Ansi buffer and
 * SimpleDateFormat, because SimpleDateFormat must not be shared between threads.
 */
package unnamed;

import com.chen.util.Ansi;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LogFormatter {
    public final ThreadLocal<Ansi> ansiCache = new ThreadLocal<>();
    public final ThreadLocal<DateFormat> dateFormatCache = new ThreadLocal<>();

    /**
     * The thread column targets 21 narrow plus 8 wide characters, and the tag column targets 25
     * narrow plus 5 wide.
     */
    public int threadWidth = 21;
    public int threadPadding = 8;
    public int tagWidth = 25;
    public int tagPadding = 5;

    public void format(long time, String threadName
            , long threadId, int level, String logTag, String message) {
        //日志标签
        if(Strings.isEmpty(logTag)) {
            logTag = "pos";
        }
        Ansi color = ansiCache.get();
        if(color == null) {
            color = Ansi.create(2048);
            ansiCache.set(color);
        }else {
            color.clear();
        }
        DateFormat df = dateFormatCache.get();
        if(df == null) {
            // The time zone is fixed to GMT+8, so the output does not follow the device zone.
            df = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);
            df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dateFormatCache.set(df);
        }
        //记录时间
        applyColor(level, color);
        color.append(df.format(new Date(time)));
        color.append(" ");
        //记录级别
        color.append(levelName(level));
        color.append("  ");

        //线程标志
        color.reset();
        String threadMsg = threadId + "(" + threadName + ") ";
        //计算占位数量,不同字符占用字节数量不一样
        int[] pad1 = measureWidths(threadMsg, threadWidth, threadPadding);
        int[] pad2 = measureWidths(logTag, tagWidth, tagPadding);
        //线程消息
        color.append(threadMsg);
        //根据占用空间需求拆分出空格，添加前导空格
        appendPadded(color, pad1[0], pad2[0], true, spaceChar);
        appendPadded(color, pad1[1], pad2[1], true, distinctChar);
        color.resetStyle();
        //拼接一个展示平衡空格
        appendPadded(color, pad1[1], pad2[1], false, distinctChar);
        //日志标签
        color.append(logTag);
        //拼接完成平衡空格
        appendPadded(color, pad1[0], pad2[0], false, spaceChar);

        //设置内部显示颜色
        applyColor(level, color);
        color.append(": ");
        color.message().append(message);

        System.out.println(color);
    }

    /**
     * Writes at most as many fill characters as the fill string holds, and nothing when the count
     * is zero or negative.
     */
    public final void appendPadded(Ansi color, int prePad, int postPad,
                              boolean leading, String max) {
        int cnt = calcPadding(prePad, postPad, leading);
        if(cnt > 0) {
            color.append(max, 0, Math.min(cnt, max.length()));
        }
    }

    /**
     * When neither column overflows, the leading pad is pre and the trailing pad is post. When the
     * tag overflows, for example pre 12 and post -3, the leading pad is 12 + -3 = 9 and the
     * trailing pad is -3 + min(12, 3) = 0. The thread column's slack absorbs the overflow.
     */
    public final int calcPadding(int pre, int post, boolean leading) {
        if(pre < 0 || post < 0) {
            if(leading) {
                if(pre >= 0) {
                    //默认空出left个字符空间
                    return pre + post;
                }else {
                    return 0;
                }
            }else {
                if(post <= 0 && pre >= 0) {
                    return post + Math.min(pre, -post);
                }else {
                    //填满空出right个空间
                    return post + pre;
                }
            }
        }
        //填充平衡性填充字符
        return leading ? pre : post;
    }

    /**
     * Counts characters up to 255 as narrow and all others as wide. It returns the narrow
     * shortfall from pad1 and the wide shortfall from pad2, which go negative when the text is
     * longer than the target.
     */
    public final int[] measureWidths(String value, int pad1, int pad2) {
        int i, ascii = 0, unicode = 0, n = value.length() - 1;
        //计算占用的空格数量，英文为1，中文为2
        for(; n >= 0; --n) {
            i = value.charAt(n);
            if(i <= 255) {
                ++ascii;
            }else {
                ++unicode;
            }
        }
        return new int[] {pad1 - ascii, pad2 - unicode};
    }

    private static final String distinctChar = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
    private static final String spaceChar = "                                                    ";

    /**
     * Levels 1 to 5 each get their own colour, and any other level is white.
     */
    public final void applyColor(int t, Ansi ansi) {
        switch (t) {
            case 5:
                ansi.magenta();
                break;
            case 4:
                ansi.red();
                break;
            case 3:
                ansi.yellow();
                break;
            case 1:
                ansi.cyan();
                break;
            case 2:
                ansi.green();
                break;
            default:
                ansi.white();
        }
    }

    /**
     * "WARN" and "INFO" take a leading space so they are five characters wide like "DEBUG" and
     * "ERROR". "A_ERROR" is longer.
     */
    public final String levelName(int t) {
        switch (t) {
            case 5:
                return "A_ERROR";
            case 4:
                return "ERROR";
            case 3:
                return " WARN";
            case 1:
                return "DEBUG";
            case 2:
                return " INFO";
            default:
                return "TRACE";
        }
    }

}
