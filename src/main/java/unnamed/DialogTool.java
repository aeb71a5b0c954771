/*
 * Static helpers for a confirm dialog. They detect text wrapped in an `<html>` tag and rescale the
 * numbers after each `font-size:` in such text through the view factory. They also build the
 * dialog body and size and show the dialog. In showDialog, the body comes from createDialogBody
 * and goes into the host layout, which is measured to clamp the height. Button padding comes from
 * createDialogPadding. createDialog sets up a dialog the same way, but leaves padding, the cancel
 * callback and showing to the caller.
 */
package unnamed;

public class DialogTool {

    /**
     * 判断字符串是否为HTML标签包裹的内容
     * @param aBlock 待检测字符串
     * @return 是否为HTML标签
     */
    public static boolean isHtmlTag(String aBlock) {
        // True only when there are at least six characters, the first is '<', the sixth is '>' and
        // the four between match "html" in any case. So "<HTML><b>x" passes, while "<html lang=x>"
        // fails because index 5 is a space.
        if (aBlock != null && aBlock.length() >= 6
                && aBlock.charAt(0) == '<'
                && aBlock.charAt(1 + 4) == '>') {
            return aBlock.substring(1, 1 + 4).equalsIgnoreCase("html");
        }
        return false;
    }

    /**
     * 查找字符串中数字序列结束的位置
     * @param x 原始字符串
     * @param begin 起始搜索位置
     * @return 数字结束位置索引，未找到返回-1
     */
    public static int findDigitsEnd(String x, int begin) {
        // Skips leading spaces, then returns the index of the first non-digit after at least one
        // digit. For "font-size: 12px" from 10, it skips the space, reads "12" and returns 13. A
        // non-space, non-digit before any digit gives -1, and a null string throws.
        int hasDigit = 0, len = x.length();
        while (begin < len) {
            char ch = x.charAt(begin);
            if (ch >= '0' && ch <= '9') {
                hasDigit = 1;
            } else if (hasDigit == 1) {
                return begin;
            } else if (ch != ' ') {
                return -1;
            }
            ++begin;
        }
        // Reaching the end of the string also gives -1, even after digits, so a number that runs
        // to the very end is not reported.
        return -1;
    }

    /**
     * 缩放HTML内容中的字体大小
     * @param x 原始HTML内容
     * @param factory 视图工厂
     * @return 缩放字体后的HTML内容
     */
    public static String scaleFontSizes(String x, ViewFactory factory) {
        if (isHtmlTag(x) && x.contains("font-size:")) {
            // If scaling 100 gives back 100, the factory applies no scaling and the text is
            // returned as it is.
            if (factory.scale(100) == 100) {
                return x;
            }

            StringBuilder o = new StringBuilder();
            int a = 0, b = x.indexOf("font-size:");
            // a marks the next character to copy and b the next "font-size:" position. The loop
            // ends when indexOf returns -1; index 0 cannot occur because the text starts with
            // "<html>".
            while (a < x.length() && b > 0) {
                o.append(x, a, b);
                // 10 is the length of "font-size:", so a now points just after the marker.
                a = b + 10;
                int c = findDigitsEnd(x, a);
                // When no number follows, the marker is written back and a stays just after it, so
                // the following text is copied on the next pass or by the tail copy.
                if (c < 0) {
                    o.append("font-size:");
                    b = x.indexOf("font-size:", b + 1);
                    continue;
                }
                // d can hold the spaces skipped before the digits. Only the scaled number is
                // written, so those spaces are dropped.
                String d = x.substring(a, c);
                o.append("font-size:");
                int e = NumericUtils.parseLeadingInt(d);
                // For "font-size:12px", if factory.scale(12) returns 18, this writes
                // "font-size:18". Because a becomes c, "px" is copied afterwards.
                o.append(factory.scale(e));
                b = x.indexOf("font-size:", b + 1);
                a = c;
            }
            if (a < x.length()) {
                o.append(x, a, x.length());
            }
            x = o.toString();
        }
        return x;
    }

    /**
     * 创建对话框按钮区布局参数
     * @param factory 视图工厂
     * @return 布局参数
     */
    public static LayoutParams createDialogPadding(ViewFactory factory) {
        int CS_H11 = 60;
        int CC_H24 = 30;
        LayoutParams 对话框补白 = new LayoutParams(factory, -1, CS_H11);
        对话框补白.setMarginsFrom(factory, CC_H24, 0, CC_H24, CC_H24);
        return 对话框补白;
    }

    /**
     * 显示对话框，高度按正文内容在最小与最大值之间取值
     *
     * @param aContext  应用上下文
     * @param aTitle    对话框标题
     * @param aMsg      消息内容
     * @param aButton1  第一个按钮文本
     * @param aButton2  第二个按钮文本
     * @param aSize     正文字体大小
     * @param aClear    传给对话框的回调
     * @param aCancel   关闭回调
     */

    public static void showDialog(ModuleRegistry2 aContext, String aTitle, String aMsg, String aButton1, String aButton2, int aSize, ClickCallback aClear, Runnable aCancel) {
        ViewFactory nativeUi = aContext.getHost();
        PanelBuilder area = nativeUi.getLayout();
        final int V_COLOR_BLACK = 0xFF404059;
        Color BLACK = new Color(V_COLOR_BLACK);
        // The dialog is 600 scaled units wide and the body loses 20 on each side. With an unscaled
        // factory, the body width is 600 - 20 - 20 = 560.
        int CC_W5 = nativeUi.scale(600);
        int CC_W0 = nativeUi.scale(20);
        int CS_V2 = nativeUi.scale(15);
        int CS_W3 = CC_W5 - CC_W0 - CC_W0;
        View2 o = createDialogBody(nativeUi, aMsg, aSize, BLACK, CS_W3);

        LayoutParams 对话框正文边界 = new LayoutParams(-1, -1);
        对话框正文边界.setMargins(CC_W0, 0, CC_W0, CS_V2);
        area.insertChild(o, 对话框正文边界);
        int MIN_ = 300;
        int MAX_ = 650;
        int CS_H6 = 166;
        int CS_MIN = nativeUi.scale(MIN_);
        int CS_MAX = nativeUi.scale(MAX_);
        // The area is packed and bounded to the body width before it is measured. The measured
        // height plus scale(166) is then clamped between scale(300) and scale(650). Unscaled, a
        // body of 400 gives 566, one of 100 is raised to 300 and one of 600 is cut to 650.
        area.pack();
        area.setBounds(0, 0, CS_W3, 200);
        int CS_H = CS_MIN;
        int CS_H7 = Math.max(CS_H, area.getMeasuredSize().height + nativeUi.scale(CS_H6));
        CS_H = Math.min(CS_H7, CS_MAX);
        AppLog.error("DialogTool", "dialog height=%d", CS_H);
        ConfirmDialogView2 dialog = new ConfirmDialogView2(aContext.getMainView(), aTitle, area);
        dialog.setShowCloseButton(true);
        dialog.setButtonTexts(aButton1, aButton2);
        dialog.setShowDivider(false);
        dialog.setButtonParams(createDialogPadding(nativeUi));
        dialog.setOnCancel(aCancel);
        // aClear goes only to show, while aCancel was set as the cancel callback above.
        dialog.show(CC_W5, CS_H, aClear);
    }

    /**
     * 创建对话框正文控件
     * @param nativeUi 视图工厂
     * @param aMsg 消息内容
     * @param aSize 字体大小
     * @param BLACK 字体颜色
     * @param CS_W3 控件宽度
     * @return 正文控件
     */
    public static View2 createDialogBody(ViewFactory nativeUi, String aMsg, int aSize, Color BLACK, int CS_W3) {
        // HTML-wrapped text goes to the text pane (ViewFactory.createTabBar), and anything else
        // goes to a plain label.
        if (isHtmlTag(aMsg)) {
            PrintDialogView browser = nativeUi.createTabBar();
            browser.setFont(nativeUi.getTextStyle(aSize));
            browser.setTextColor(BLACK);
            browser.setVisible(false);
            browser.refresh();
            browser.setText(aMsg);
            browser.setBusy(false);
            return browser;
        } else {
            // The label wraps at the body width passed in, which showDialog computes as the dialog
            // width minus both side margins.
            ControllerView tv = nativeUi.createLabel(20);
            tv.setTextStyle(nativeUi.getTextStyle(aSize));
            tv.setColor(BLACK);
            tv.setGravity(0);
            tv.setWrapWidth(CS_W3);
            tv.setText(aMsg);
            return tv;
        }
    }

    /**
     * 创建对话框实例
     * @param aContext 应用上下文
     * @param aTitle 对话框标题
     * @param aBody 对话框正文控件
     * @param aButton0 第一个按钮文本
     * @param aButton1 第二个按钮文本
     * @return 对话框实例
     */
    public static ConfirmDialogView2 createDialog(ModuleRegistry2 aContext, String aTitle, View2 aBody, String aButton0, String aButton1) {
        // Unlike showDialog, no button padding or cancel callback is set and nothing is shown; the
        // caller must do that.
        ConfirmDialogView2 dialog = new ConfirmDialogView2(aContext.getMainView(), aTitle, aBody);
        dialog.setShowCloseButton(true);
        dialog.setButtonTexts(aButton0, aButton1);
        dialog.setShowDivider(false);
        return dialog;
    }

}
