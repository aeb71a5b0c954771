/*
 * Steps through an array of pages on one panel, showing each page's image, or its path as a title
 * when it has no image bytes, with clickable overlay buttons on top. The cursor index starts at
 * -1, and getView schedules run on the host, which calls next to show the first page. Overlay
 * buttons carry ids that onClick maps to previous, next, close and restart, and onAction(true)
 * also advances. Moving past the last page, or having no pages at all, runs onFinish instead of
 * showing anything.
 */
package unnamed;

public class ImageSequenceView implements ActionListener, ClickListener3, Runnable {

    public final ViewFactory host;

    public final PanelBuilder view;

    public final PageData[] items;

    public final Runnable onFinish;

    /**
     * Position of the shown page; -1 means nothing is shown yet, and getView relies on that to
     * schedule the first page.
     */
    public int index = -1;

    /**
     * 序列展示
     *
     * @param onFinish 关闭策略
     */
    public ImageSequenceView(ViewFactory host, PageData[] items, Runnable onFinish) {
        this.host = host;
        this.items = items;
        this.onFinish = onFinish;
        this.view = host.createPanel();
    }

    /**
     * 切换显示下一项
     */
    public void next() {
        // Example with three items: index goes -1 to 0, 1 and 2, showing each, then a fourth call
        // makes it 3 and closes through onFinish; a null array closes on the first call.
        index++;
        if (items != null && index < items.length) {
            showItem();
        } else {
            close();
        }
    }

    /**
     * 切换显示上一项
     */
    public final void previous() {
        // On the first page, index 0, nothing changes and nothing is redrawn.
        if (index > 0) {
            index--;
            showItem();
        }
    }

    /**
     * 切换显示重头开始
     */
    public void restart() {
        index = -1;
        next();
    }

    public final void close() {
        onFinish.run();
    }

    public final void showItem() {
        // Expects index to lie within items, which next and previous keep true; a null entry is
        // skipped without any redraw.
        PageData item = items[index];
        if (item != null) {
            view.refresh4();
            ActionButton[] actions = item.getButtons();
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) {
                    ActionButton action = actions[i];
                    if (action != null) {
                        LayoutHolder button = host.createPanel();
                        button.setBackground(0);
                        // 12 = hand cursor
                        button.setMode(12);
                        button.setClickListener(this);
                        button.setId(action.getAction());
                        button.pack();
                        // Each button covers the rectangle the action describes, with its top-left
                        // corner set through left and top margins.
                        LayoutParams params = new LayoutParams(action.getWidth(), action.getHeight());
                        params.setMargins(action.getX(), action.getY(), 0, 0);
                        view.insertChild(button, params);
                    }
                }
            }

            view.invalidateLayout();
            byte[] imgData = item.getImgData();
            // Bytes are decoded into a bitmap held under an empty cache key.
            if (imgData != null) {
                view.setImage(new CachedImage("", AndroidWrapTool.decodeStream(new java.io.ByteArrayInputStream(imgData, 0, imgData.length))));
            } else {
                view.setTitle(item.getImgPath());
            }
        }
    }

    public View2 getView() {
        // Only before the first page: that page is shown later through run rather than during this
        // call.
        if (index < 0) {
            host.invokeLater(this);
        }
        view.pack();
        return view;
    }

    @Override
    public void onAction(boolean yes) {
        if (yes) {
            next();
        }
    }

    // ClickListener3 callback for action button
    @Override
    public void onClick(View2 view) {
        // Ids come from ActionButton.getAction; ids other than 1 to 4 do nothing.
        switch (view.getId()) {
            case 1:
                previous();
                break;
            case 2:
                next();
                break;
            case 3:
                close();
                break;
            case 4:
                restart();
                break;
        }
    }

    @Override
    public void run() {
        next();
    }

}
