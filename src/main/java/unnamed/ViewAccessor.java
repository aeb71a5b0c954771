/*
 * Most instance methods forward to a static overload with the same name and pass the root stored
 * by setRoot, so callers can use either form. Lookups resolve the id with getChildById. Where a
 * specific type is wanted they test with instanceof before casting, so an unknown id or a child of
 * another type gives null, false or no effect instead of an exception. Some getters read the
 * child's tag object rather than the child. The short methods near the end only call other
 * lookups.
 */
package unnamed;

/**
 * Looks up child views of a root view by id and reads or updates them.
 */
public class ViewAccessor {
    /**
     * Null until setRoot is called. With a null root every accessor does nothing or returns null
     * or false.
     */
    public View2 rootView;

    public void setRoot(final View2 rootView) {
        this.rootView = rootView;
    }

    public void setText(int resId, String hint) {
        setText(this.rootView, resId, hint);
    }

    /**
     * The string is written through setHint of a TextItem child. A child of any other type is left
     * untouched.
     */
    public static void setText(View2 root, int id, String text) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                if (child instanceof TextItem) {
                    ((TextItem) child).setHint(text);
                }
            }
        }
    }

    public void setFont(final int resId, TextStyle txtId) {
        setFont(this.rootView, resId, txtId);
    }

    /**
     * A null style also makes this return before any lookup.
     */
    public static void setFont(View2 root, int id, TextStyle textStyle) {
        if (root != null && textStyle != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                if (child instanceof TextItem) {
                    ((TextItem) child).setFont(textStyle);
                }
            }
        }
    }

    public void setDoubleText(int resId, double text) {
        // The value is turned into text by NumericUtils.formatTwoDecimalsNoNegZero and then
        // follows the same path as setText, landing in the hint.
        setText(this.rootView, resId, NumericUtils.formatTwoDecimalsNoNegZero(text));
    }

    public void setLongText(int resId, long text) {
        // Decimal text from String.valueOf, for example 42 gives "42" and -7 gives "-7".
        setText(this.rootView, resId, String.valueOf(text));
    }

    public void setTextWithColor(int resId, String text, Color mColor) {
        setTextWithColor(this.rootView, resId, text, mColor);
    }

    /**
     * Not static even though it takes a root. Through asTextField, the hint and the color are both
     * set only when the child is a TextItem.
     */
    public void setTextWithColor(View2 root, int id, String hint, Color mColor) {
        TextItem textItem = asTextField(root, id);
        if (textItem != null) {
            textItem.setHint(hint);
            textItem.setTextColor(mColor);
        }
    }

    public String getText(int resId) {
        return getText(this.rootView, resId);
    }

    /**
     * Null covers a missing root, an unknown id, a child that is not a TextItem and a TextItem
     * whose text is null. Callers cannot tell these apart.
     */
    public static String getText(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                if (child instanceof TextItem) {
                    return ((TextItem) child).getText();
                }
            }
        }
        return null;
    }

    public boolean isChecked(int resId) {
        return isChecked(this.rootView, resId);
    }

    /**
     * False for a missing root, id or non-CashierScreen child, which looks the same as an
     * unchecked box.
     */
    public static boolean isChecked(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                if (child instanceof CashierScreen) {
                    return ((CashierScreen) child).isChecked();
                }
            }
        }
        return false;
    }

    public void setChecked(int resId, boolean isCh) {
        setChecked(this.rootView, resId, isCh);
    }

    public static void setChecked(View2 root, int id, boolean isCh) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                if (child instanceof CashierScreen) {
                    ((CashierScreen) child).setChecked(isCh);
                }
            }
        }
    }

    public void setCaption(int resId, String caption) {
        setCaption(this.rootView, resId, caption);
    }

    /**
     * Sets the title of a PanelBuilder child. Other child types are skipped.
     */
    public static void setCaption(View2 root, int id, String caption) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                if (child instanceof PanelBuilder) {
                    ((PanelBuilder) child).setTitle(caption);
                }
            }
        }
    }

    public InputField asTextView(int resId) {
        return asTextView(this.rootView, resId);
    }

    /**
     * Null unless the child is an InputField.
     */
    public static InputField asTextView(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                if (child instanceof InputField) {
                    return (InputField) child;
                }
            }
        }
        return null;
    }

    public ControllerView asLayout(int resId) {
        return asLayout(this.rootView, resId);
    }

    /**
     * Null unless the child is a ControllerView.
     */
    public static ControllerView asLayout(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                if (child instanceof ControllerView) {
                    return (ControllerView) child;
                }
            }
        }
        return null;
    }

    public TextItem asTextField(int resId) {
        return asTextField(this.rootView, resId);
    }

    public static TextItem asTextField(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                if (child instanceof TextItem) {
                    return (TextItem) child;
                }
            }
        }
        return null;
    }

    public ComboBox2 getTagData(int resId) {
        return getTagData(this.rootView, resId);
    }

    /**
     * The ComboBox2 comes from the child's tag, not the child, and is returned only when the tag
     * is one.
     */
    public static ComboBox2 getTagData(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                Object obj = child.getTag();
                if (obj != null) {
                    if (obj instanceof ComboBox2) {
                        return (ComboBox2) obj;
                    }
                }
            }
        }
        return null;
    }

    public CashierScreen asCheckBox(int resId) {
        return asCheckBox(this.rootView, resId);
    }

    /**
     * Null unless the child is a CashierScreen.
     */
    public static CashierScreen asCheckBox(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                if (child instanceof CashierScreen) {
                    return (CashierScreen) child;
                }
            }
        }
        return null;
    }

    public WrapperView getTagWrapperView(int resId) {
        return getTagWrapperView(this.rootView, resId);
    }

    /**
     * Like getTagData, but wants a WrapperView as the tag.
     */
    public static WrapperView getTagWrapperView(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                Object obj = child.getTag();
                if (obj != null) {
                    if (obj instanceof WrapperView) {
                        return (WrapperView) obj;
                    }
                }
            }
        }
        return null;
    }

    public PanelBuilder getContentView(int resId) {
        return getContentView(this.rootView, resId);
    }

    /**
     * The type test is done by contentOf, so this returns the child only when it is a
     * PanelBuilder.
     */
    public static PanelBuilder getContentView(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                return contentOf(child);
            }
        }
        return null;
    }

    /**
     * A child's content view: the child itself when it is a panel (the page views are layout
     * panels), else null.
     */
    public static PanelBuilder contentOf(View2 child) {
        return child instanceof PanelBuilder ? (PanelBuilder) child : null;
    }

    public DataListView2 asContentView(int resId) {
        return asContentView(this.rootView, resId);
    }

    /**
     * Since contentOf returns the child itself, this gives the child only when it is both a
     * PanelBuilder and a DataListView2.
     */
    public static DataListView2 asContentView(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                PanelBuilder mContent = contentOf(child);
                if (mContent != null) {
                    if (mContent instanceof DataListView2) {
                        return ((DataListView2) mContent);
                    }
                }
            }
        }
        return null;
    }

    public DataViewHolder asWrapper(int resId) {
        return asWrapper(this.rootView, resId);
    }

    /**
     * Wraps the child's list content view, or the child itself when it is a data view.
     */
    public static DataViewHolder asWrapper(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                PanelBuilder mContent = contentOf(child);
                if (mContent != null) {
                    if (mContent instanceof DataListView2) {
                        // Each call builds a new holder, so two calls for the same id give two
                        // distinct holders.
                        return new DataViewHolder<>((DataListView2) mContent);
                    }
                }
                // Checked after the list case, so a child that is both a DataListView2 panel and a
                // DataView2 is wrapped as a list.
                if (child instanceof DataView2) {
                    return new DataViewHolder<>((DataView2) child);
                }
            }
        }
        return null;
    }

    public View2 getView(int resId) {
        return getView(this.rootView, resId);
    }

    /**
     * No type test: any child found by id is returned as it is.
     */
    public static View2 getView(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The background image at this path on the child panel, as the older ViewTool's
     * setBackGroundImage: nothing happens when the id does not resolve to a panel.
     */
    public void setImage(int resId, String path) {
        // getView already handles a null root or id, and instanceof is false for null, so an
        // unresolved id does nothing.
        View2 child = getView(this.rootView, resId);
        if (child instanceof PanelBuilder) {
            ((PanelBuilder) child).setBackgroundImage(path);
        }
    }

    public void setVisibility(final int resId, int system) {
        setVisibility(this.rootView, resId, system);
    }

    /**
     * The visibility value is passed to the child unchanged.
     */
    public static void setVisibility(View2 root, int id, int system) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                child.setVisibility(system);
            }
        }
    }

    public ColorPanel getTagColorPanel(int resId) {
        return getTagColorPanel(this.rootView, resId);
    }

    /**
     * Like getTagData, but wants a ColorPanel as the tag.
     */
    public static ColorPanel getTagColorPanel(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                Object obj = child.getTag();
                if (obj != null) {
                    if (obj instanceof ColorPanel) {
                        return (ColorPanel) obj;
                    }
                }
            }
        }
        return null;
    }

    public LayoutParams getLayoutParams(int resId) {
        return getLayoutParams(this.rootView, resId);
    }

    /**
     * Returns the child's own layout params object as getLayoutParams gives it.
     */
    public static LayoutParams getLayoutParams(View2 root, int id) {
        if (root != null) {
            View2 child = root.getChildById(id);
            if (child != null) {
                return child.getLayoutParams();
            }
        }
        return null;
    }

    /** Shows the text in the view with this id (setText). */
    public void show(int resId, String text) {
        // Because setText writes the hint, this changes the hint of a TextItem child.
        setText(resId, text);
    }

    /** The panel with this id (getContentView). */
    public PanelBuilder findPanel(int resId) {
        return getContentView(resId);
    }

    /** The view with this id (getView). */
    public View2 findView(int resId) {
        return getView(resId);
    }

    /** The combo box held by the view with this id (getTagData). */
    public ComboBox2 findComboBox(int resId) {
        return getTagData(resId);
    }

    /** The list holder with this id (asWrapper). */
    public DataViewHolder getDataViewHolder(int resId) {
        // getDataViewHolder, findDataView, findDataViewHolder and findPageView all end in
        // asWrapper, so each of them builds a fresh holder per call.
        return asWrapper(resId);
    }

    /** The list holder with this id (asWrapper). */
    public DataViewHolder findDataView(int resId) {
        return asWrapper(resId);
    }

    /** The list holder with this id (asWrapper). */
    public DataViewHolder findDataViewHolder(int resId) {
        return asWrapper(resId);
    }

    /** The list holder with this id (asWrapper). */
    public DataViewHolder findPageView(int resId) {
        return asWrapper(resId);
    }

    /** The data list with this id (asContentView). */
    public DataListView2 findDataListView(int resId) {
        return asContentView(resId);
    }

    /** The data list with this id (asContentView). */
    public DataListView2 findListView(int resId) {
        return asContentView(resId);
    }

    /** The panel with this id (getContentView). */
    public PanelBuilder findPanelById(int resId) {
        return getContentView(resId);
    }

    /** The input field with this id (asTextView). */
    public InputField findInputField(int resId) {
        return asTextView(resId);
    }

    /** The text view with this id (asTextField). */
    public TextItem findTextItem(int resId) {
        return asTextField(resId);
    }

    /** The label with this id (asLayout). */
    public ControllerView findLabel(int resId) {
        return asLayout(resId);
    }

    /** The label with this id (asLayout). */
    public ControllerView findControllerView(int resId) {
        return asLayout(resId);
    }

    /** The button (a label) with this id (asLayout). */
    public ControllerView findButton(int resId) {
        return asLayout(resId);
    }

    /** The view with this id, to take clicks (getView). */
    public View2 findClickable(int resId) {
        return getView(resId);
    }

    /** Sets the visibility of the view with this id (setVisibility). */
    public void setVisibilityOf(int resId, int visibility) {
        // Goes through the instance setVisibility, so it acts on the root stored by setRoot.
        setVisibility(resId, visibility);
    }
}
