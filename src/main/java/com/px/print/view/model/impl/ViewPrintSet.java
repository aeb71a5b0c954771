/*
 * Holds the font sizes, font manager and click listeners used to build print-view widgets, and
 * creates labels and layouts through a ViewFactory. The ViewFactory is stored by init or initSize;
 * the constructor leaves it null, so one of them must run before the methods that call it. Logo
 * panels, tab title views and highlight layouts are kept in lists so later calls can update every
 * registered view at once. setLogo and setTabQtTileView raise the changed flag, which isChanged
 * reads and clears.
 */
package com.px.print.view.model.impl;

import java.util.ArrayList;
import java.util.List;

import unnamed.CachedImage;
import unnamed.ClickListener3;
import unnamed.LayoutHolder;
import unnamed.BaseMouseClickListener;
import unnamed.ClickListener;
import unnamed.Color;
import unnamed.PanelBuilder;
import unnamed.FontConfig;
import unnamed.FontManager2;
import unnamed.ControllerView;
import unnamed.TextStyle;
import unnamed.ViewFactory;
import unnamed.ViewHolderInfo;

public class ViewPrintSet {
    public static final String TAG = "ViewPrintSet";

    public ViewFactory ui;
    /**
     * scalSmallSize starts equal to smallFontSize, so scaleFont returns sizes unchanged until
     * initSize stores a scaled value.
     */
    public int bigFontSize, midFontSize, smallFontSize, scalSmallSize;
    public final List<PanelBuilder> logos;
    public final List<ControllerView> tabQtTitle;
    public final FontManager2 fontManager;
    /**
     * Read-and-clear flag: see isChanged.
     */
    public boolean changed = false;
    public List<PanelBuilder> hiLightLayouts;
    public ClickListener3 labelClickListener;
    public ClickListener3 logoClickListener;
    public ClickListener mouseClickListener;
    public boolean varAdd = true;
    public ClickListener3 tableQtTitleClickListener;
    public final ClickListener mouseEnteredListener;

    public ViewPrintSet(int bigFontSize, int midFontSize, int smallFontSize) {
        this.bigFontSize = bigFontSize;
        this.midFontSize = midFontSize;
        this.smallFontSize = smallFontSize;
        this.scalSmallSize = this.smallFontSize;

        logos = new ArrayList<PanelBuilder>();
        tabQtTitle = new ArrayList<>();
        fontManager = new FontManager2(FontConfig.fontName, null, null);
        hiLightLayouts = new ArrayList<>();

        // Built once in the constructor; on mouse enter it applies setWhite to every registered
        // highlight layout.
        mouseEnteredListener = new BaseMouseClickListener() {
            @Override
            public void mouseEntered(ViewHolderInfo sender) {
                setWhite();
            }
        };
    }

    public void addHLView(PanelBuilder view) {
        hiLightLayouts.add(view);
    }

    public void addLogoView(PanelBuilder view) {
        logos.add(view);
    }

    public void addTabQtTileView(ControllerView v1) {
        tabQtTitle.add(v1);
    }

    public int getBigFontSize() {
        return bigFontSize;
    }

    public Color getDefaultLabelColor() {
        return ui.getDefaultColor();
    }

    /**
     * The flag packs two values: bit 3 of the top byte (bit 27) picks font style 1 or 0, and the
     * low byte is the size, scaled by ui.scaleSize rather than scaleFont. Example: 0x08000010
     * gives style 1 and ui.scaleSize(16).
     */
    public TextStyle getFont(int flag) {
        return fontManager.getFont(((flag >> 24) & 0xff & 0x08) > 0 ? 1 : 0,
                ui.scaleSize(flag & 0xff));
    }

    /**
     * Style comes from bit 3 of the element's command option; the size is its drvWidth passed
     * through scaleFont.
     */
    public TextStyle getFont(ViewPrintElement e) {
        return fontManager.getFont(
                (e.getCmdOption() & 0x08) > 0 ? 1 : 0, scaleFont(e.getDrvWidth()));
    }

    public ClickListener3 getLabelClickListener() {
        return labelClickListener;
    }

    public ClickListener3 getLogoClickListener() {
        return logoClickListener;
    }

    public int getMidFontSize() {
        return midFontSize;
    }

    public ClickListener getMouseClickListener() {
        return mouseClickListener;
    }

    public ClickListener getMouseEnteredListener() {
        return mouseEnteredListener;
    }

    public int getSmallFontSize() {
        return smallFontSize;
    }

    /**
     * Same as getFont(ViewPrintElement) but the size is 8 larger before scaling, e.g. drvWidth 16
     * becomes scaleFont(24).
     */
    public TextStyle getSqlitFont(ViewPrintElement e) {
        return fontManager.getFont((e.getCmdOption() & 0x08) > 0 ? 1 : 0,
                scaleFont((e.getDrvWidth() + 8)));
    }


    public List<ControllerView> getTabQtTitle() {
        return tabQtTitle;
    }

    public ClickListener3 getTableQtTitleClickListener() {
        return tableQtTitleClickListener;
    }

    /**
     * Resets the registered views but keeps scalSmallSize, so any earlier scaling stays in force.
     */
    public void init(ViewFactory ui) {
        this.ui = ui;
        logos.clear();
        tabQtTitle.clear();
        hiLightLayouts.clear();
    }

    public void initSize(ViewFactory ui) {
        this.ui = ui;
        // Clamping to at least 1 keeps the scaling ratio in scaleFont above zero.
        this.scalSmallSize = Math.max(1, ui.scaleSize(smallFontSize));
        logos.clear();
        tabQtTitle.clear();
        hiLightLayouts.clear();
    }

    /**
     * Does nothing unless varAdd is true. The tag is set even when e is null; a non-null element
     * also gets the view back through addLabel.
     */
    private ControllerView initLabel(ControllerView v3, ViewPrintElement e) {
        if (varAdd) {
            v3.setPadding(12, 12, 12, 12);
            v3.setClickListener(labelClickListener);
            v3.setClickListener(mouseClickListener);
            v3.setTag(e);

            if (e != null)
                e.addLabel(v3);
        }
        return v3;
    }

    private ControllerView initTextArea(ControllerView v3, ViewPrintElement e) {
        if (varAdd) {
            v3.setPadding(12, 12, 12, 12);
            v3.setClickListener(labelClickListener);
            v3.setClickListener(mouseClickListener);
            v3.setTag(e);

            if (e != null)
                e.addLabel(v3);
        }
        return v3;
    }

    /**
     * Returns true at most once per change, because the flag is cleared as it is read.
     */
    public boolean isChanged() {
        if (changed) {
            changed = false;
            return true;
        }
        return false;
    }

    public boolean isVarAdd() {
        return varAdd;
    }

    public PanelBuilder newFrameLayout() {
        LayoutHolder layout = ui.createFrameLayout();
        layout.setVisible2(true);
        return layout;
    }

    public ControllerView newLabel(String Text, TextStyle font, ViewPrintElement e) {
        ControllerView v3 = ui.createLabel(Text, font);
        return initLabel(v3, e);
    }

    public ControllerView newLineLabel(String Text, TextStyle font,
                                  ViewPrintElement e) {
        ControllerView v3 = ui.createLineLabel(2);
        v3.setText(Text);
        v3.setFont(font);
        // Limits the label to a single line of text.
        v3.setMaxLines(1);
        return initLabel(v3, e);
    }

    public PanelBuilder newLineLayout() {
        return ui.createLineLayout();
    }

    public ControllerView newScaleLabel(String Text, Color foreColor, int flag,
                                   ViewPrintElement e) {
        // Here flag is a plain size passed through scaleFont, not the packed value taken by
        // getFont(int).
        ControllerView v3 = ui.createScaledLabel(Text, foreColor, scaleFont(flag));
        return initLabel(v3, e);
    }

    public ControllerView newTextArea(String Text, TextStyle font, ViewPrintElement e) {
        ControllerView v3 = ui.createLabel(Text, font);
        // The text is drawn in white (0xffffff).
        v3.setTextColor(new Color(0xffffff));
        v3.setFont(font);
        v3.setText(Text);
        return initTextArea(v3, e);
    }

    public PanelBuilder newVerticalLineLayout() {
        return ui.createVerticalLayout();
    }

    /**
     * Scales by the ratio scalSmallSize/smallFontSize with integer division. Example:
     * smallFontSize 12 and scalSmallSize 18 turn 10 into 10*18/12 = 15. If smallFontSize is 0, the
     * division throws ArithmeticException.
     */
    public int scaleFont(int fontSize) {
        // Negative sizes are returned unscaled, e.g. -1 stays -1.
        if (fontSize < 0)
            return fontSize;
        return fontSize * this.scalSmallSize / this.smallFontSize;
    }

    public void setBigFontSize(int fontSize) {
        this.bigFontSize = fontSize;
    }

    public void setLabelClickListener(ClickListener3 l) {
        this.labelClickListener = l;
    }

    public void setLogo(CachedImage logo) {
        // The flag is raised even when no logo panel is registered.
        changed = true;

        for (int i = 0; i < logos.size(); i++) {
            logos.get(i).setImage(logo);
        }
    }

    public void setLogoClickListener(ClickListener3 l) {
        this.logoClickListener = l;
    }

    public void setMidFontSize(int fontSize) {
        this.midFontSize = fontSize;
    }

    public void setMouseClickListener(ClickListener c) {
        this.mouseClickListener = c;
    }

    /**
     * Changes the divisor in scaleFont, so scaled sizes shift unless initSize runs again.
     */
    public void setSmallFontSize(int fontSize) {
        this.smallFontSize = fontSize;
    }

    public void setTabQtTileView(String str) {
        // Sets changed before updating each registered tab title view.
        changed = true;

        for (int i = 0; i < tabQtTitle.size(); i++) {
            tabQtTitle.get(i).setText(str);
        }
    }

    public void setTableQtTitleClickListener(ClickListener3 l) {
        this.tableQtTitleClickListener = l;
    }

    public void setVarAdd(boolean varAdd) {
        this.varAdd = varAdd;
    }

    /**
     * Passes white's ARGB value to setSpacing on every layout added through addHLView.
     */
    public void setWhite() {
        for (int i = 0; i < hiLightLayouts.size(); i++) {
            hiLightLayouts.get(i).setSpacing(Color.WHITE.getArgb());
        }
    }
}
