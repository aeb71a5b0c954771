/*
 * Draws one tree node as a row that holds an optional expand icon, an icon panel and a text label,
 * and sends clicks on them to an attached TreeNode adapter. The constructor builds the row and
 * binds one shared click listener, and getView adds the icon panel and label to the row on its
 * first call only. Clicks are told apart by view id: the expand icon toggles the adapter at once,
 * while the icon panel and label count toward a double click that toggles and then calls the
 * onCollapse hook. The empty on* methods are hooks for subclasses. addChild, handleClick,
 * updateIcon, refresh and getStatus do nothing, or return 0, while no adapter is set.
 */
package unnamed;

public class BaseTreeNode implements DropdownView {
    /**
     * Adapter set by setAdapter; it stays null until then.
     */
    public TreeNode listener;

    public final boolean leaf;

    /**
     * Text color that setSelected(false) restores, taken from the factory's default color at
     * construction.
     */
    public Color state;

    public final ViewFactory context;

    public final PanelBuilder contentPanel;

    public final PanelBuilder root;

    /**
     * Guards the one-time layoutNode call in getView, so repeated calls do not insert the children
     * again.
     */
    public boolean initialized = false;

    /**
     * Clock.now value of the first click of a possible double click; 0 means no first click is
     * pending.
     */
    public long lastClickTime = 0L;

    /**
     * Null for leaf nodes, so each use checks it first.
     */
    public final PanelBuilder expandIcon;

    public final ControllerView label;

    /**
     * Creates a non-leaf node with an icon loaded from iconPath through the factory.
     */
    public BaseTreeNode(ViewFactory factory, String text, TextStyle textStyle, String iconPath) {
        this(factory, text, textStyle, false, true);
        setIcon(factory.createImage(iconPath));
    }

    /**
     * Packs the icon panel, adds it to the row with its own params, then adds the label after it.
     * It is called once, from getView, so both follow the expand icon that the constructor already
     * inserted.
     */
    public void layoutNode(PanelBuilder content, PanelBuilder wrapper, ControllerView labelView) {
        wrapper.pack();
        content.insertChild(wrapper, wrapper.getParams());
        LayoutParams params = new LayoutParams(16);
        params.setWeightAdd(6);
        content.insertChild(labelView, params);
        content.setSpacing(0);
    }

    public final void bindListeners() {
        // One listener serves all three views. Row index 1 goes to onNodeClicked with the clicked
        // view, row index 3 goes to the onEvent hook, and other indexes are ignored.
        BaseMouseClickListener listener = new BaseMouseClickListener() {
            @Override
            public void onClick(ViewHolderInfo vi) {
                if (vi.getRowIndex() == 1) {
                    BaseTreeNode.this.onNodeClicked(vi.getView());
                } else if (vi.getRowIndex() == 3) {
                    BaseTreeNode.this.onEvent(vi);
                }
            }
        };

        if (expandIcon != null) {
            // onNodeClicked switches on these ids: 100 for the expand icon, and 101 for both the
            // icon panel and the label, so those two behave the same.
            expandIcon.setId(100);
            expandIcon.setClickListener(listener);
        }

        contentPanel.setId(101);
        contentPanel.setClickListener(listener);

        label.setId(101);
        label.setClickListener(listener);
    }

    @Override
    public boolean isLeaf() {
        return leaf;
    }

    @Override
    public TreeNode getAdapter() {
        return listener;
    }

    public void addChild(DropdownView child) {
        if (listener != null) {
            listener.addChild(child);
        }
    }

    /**
     * Every click notifies the adapter. A click less than 1000 apart from the previous one, as
     * measured by Clock.now, toggles and fires onCollapse. For example, clicks at 5000 and 5600
     * differ by 600 and toggle, and lastClickTime then resets to 0 so a third click starts a new
     * pair. Clicks at 5000 and 6200 differ by 1200, so 6200 simply becomes the new first click.
     */
    public final void handleClick() {
        if (listener != null) {
            listener.notifyClicked();

            long now = Clock.now();
            if (now - lastClickTime < 1000L) {
                lastClickTime = 0L;
                listener.toggle();
                onCollapse();

            } else {
                lastClickTime = now;
            }
        }
    }

    public final void updateIcon() {
        if (listener != null && expandIcon != null) {
            // The icon image path follows the adapter's expanded state.
            expandIcon.setTitle(listener.isExpanded() ? "/img/tree_selected.png" : "/img/tree_normal.png");
        }
    }

    @Override
    public View2 getView() {
        // Layout happens on first use only, but the root is packed on every call.
        if (!initialized) {
            initialized = true;

            layoutNode(root, contentPanel, label);
        }
        root.pack();
        return root;
    }

    public BaseTreeNode(ViewFactory context, String text, TextStyle textStyle, boolean leaf, String iconPath) {
        this(context, text, textStyle, leaf, !leaf);
        setIcon(context.createImage(iconPath));
    }

    public BaseTreeNode(ViewFactory context, String text, TextStyle textStyle, boolean leaf, boolean centered) {
        this.context = context;
        this.leaf = leaf;
        state = context.getDefaultColor();
        root = context.createRowPanel();

        // Left margin of the icon panel: 17 for leaf nodes, which have no expand icon, and 0 once
        // the 9 by 9 expand icon is placed in front of it.
        int padding = 17;
        PanelBuilder contentPanel;

        if (!leaf) {
            expandIcon = context.createPanel();
            expandIcon.setAlpha((byte) 1);

            expandIcon.pack();

            LayoutParams params = new LayoutParams(context, 9, 9);
            params.setMarginsFrom(context, 3, 3, 5, 3);
            params.setGravity(16);

            root.insertChild(expandIcon, params);
            padding = 0;

        } else {
            expandIcon = null;
        }

        contentPanel = context.createPanel();
        this.contentPanel = contentPanel;
        contentPanel.setAlpha((byte) 1);

        // Size 0 by 0 until setIcon sizes it from an image.
        LayoutParams params = new LayoutParams(0, 0);
        params.setGravity(16);
        params.setMarginsFrom(context, padding, 0, 2, 0);
        contentPanel.setLayoutParams(params);

        label = context.createLabel(text, textStyle);
        label.setGravity(0);

        bindListeners();
    }

    /**
     * Sizes the icon panel from the image's height and width through the factory, or shrinks it to
     * 0 by 0 when the image is null, then sets the image. It returns this so calls can be chained.
     */
    public final DropdownView setIcon(CachedImage image) {

        if (image != null) {
            contentPanel.getParams().setSizeFrom(context, image.getImageHeight(), image.getImageWidth());

        } else {
            contentPanel.getParams().setSize(0, 0);
        }

        contentPanel.setImage(image);
        return this;
    }

    public void onCollapse() {
    }

    public void onRefresh() {
    }

    public void onExpand() {
    }

    public void onEvent(ViewHolderInfo vi) {
    }

    /**
     * Id 100 toggles the adapter directly with no double-click check, id 101 goes through
     * handleClick, and other ids are ignored.
     */
    public void onNodeClicked(View2 clickedView) {
        int id = clickedView.getId();
        if (id == 100) {
            listener.toggle();

        } else if (id == 101) {
            handleClick();
        }
    }

    @Override
    public void setAdapter(TreeNode listener) {
        // Stores the adapter and sets the expand icon to match its expanded state.
        this.listener = listener;
        updateIcon();
    }

    @Override
    public void refresh() {
        if (listener != null) {
            updateIcon();

            // Any Throwable from the onRefresh hook is logged and swallowed, so notifySelected
            // still runs.
            try {
                onRefresh();

            } catch (Throwable e) {
                AppLog.error("BaseTreeNodeData", e);
            }
            listener.notifySelected();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // A selected node's label is white on blue and triggers the onExpand hook. Deselecting
        // restores the saved text color and a transparent background.
        if (selected) {
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(Color.BLUE);

            onExpand();

        } else {
            label.setTextColor(state);
            label.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Child count of the adapter, or 0 when none is set.
     */
    public int getStatus() {
        return listener != null ? listener.getChildCount() : 0;
    }

    public ViewFactory getContext() {
        return context;
    }
}
