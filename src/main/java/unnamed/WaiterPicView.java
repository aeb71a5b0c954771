/*
 * Shows one PriorityEntry as a tile: an icon from LoginIconFactory is painted in an inner layout
 * along with a name label, and an outer layout holds that inner one with fixed size and margins.
 * Binding sets the label to the user's name, coloured by whether the entry is enabled. A click
 * marks the entry enabled and asks the entry's AutoLockLoginView to select the account by that
 * name.
 */
package unnamed;

public class WaiterPicView implements DataView<PriorityEntry>, ChildPainter {

    public final ModeView rootLayout;
    public LoginIconFactory picSource;
    public ControllerView nameLabel;
    public PriorityEntry data;
    public Color normalColor;
    public Color selectedColor;
    public final ModeView picLayout;

    public WaiterPicView(ViewFactory viewFactory, LoginIconFactory iconFactory) {
        picSource = iconFactory;
        rootLayout = viewFactory.createModeView();
        normalColor = new Color(0x414259);
        selectedColor = new Color(0xF08914);
        // This view is passed as the ChildPainter, so paintChildren draws the bound entry's icon
        // in rootLayout.
        rootLayout.setTheme(this);

        nameLabel = viewFactory.createLabel(" ", viewFactory.createFont(16));
        nameLabel.setGravity(0);
        nameLabel.setTextColor(selectedColor);
        LayoutParams lp2 = new LayoutParams(viewFactory.toPx(60), -2);

        lp2.setMarginsFrom(viewFactory, 0, 70, 0, 0);
        rootLayout.insertChild(nameLabel, lp2);
        rootLayout.setClickListener(new BaseMouseClickListener() {
            @Override
            public void onPresed(ViewHolderInfo holder) {
                onWaiterPressed(WaiterPicView.this);
            }
        });
        rootLayout.setPadding(12);

        picLayout = viewFactory.createModeView();

        rootLayout.setSpacing(0);
        picLayout.setSpacing(0);

        rootLayout.pack();
        // rootLayout is packed before it goes into picLayout at 60 by 91 (converted by toPx), with
        // the margin values 28 and 20.
        LayoutParams lp = new LayoutParams(viewFactory.toPx(60), viewFactory.toPx(91));
        lp.setMarginsFrom(viewFactory, 28, 20, 0, 0);
        picLayout.insertChild(rootLayout, lp);
    }


    @Override
    public View2 getView() {
        // Packs the outer layout on every call before handing it out.
        picLayout.pack();
        return picLayout;
    }

    @Override
    public void paintChildren(CanvasPainter painter, int width,
                              int height) {
        // The icon depends on the bound data; when the factory returns null nothing is drawn.
        BitmapHolder bmp = picSource.iconFor(data);
        if (bmp != null) {
            painter.drawImage(bmp, 0, 0, null);
        }
    }

    public static void onWaiterPressed(WaiterPicView vg) {
        vg.callWaiter();
    }

    public final void callWaiter() {
        // Returns early, with only a log line, when the entry has no user or the user's name is
        // null or empty; otherwise the entry is enabled before the account is selected.
        if (data.getTask() == null) {
            AppLog.debug("WaiterPicView", "点击服务员时对象为空");
            return;
        }

        String mc = data.getTask().getName();
        if (TextUtils2.isNullOrEmpty(mc)) {
            AppLog.debug("WaiterPicView", "点击服务员名称为空");
            return;
        }
        AutoLockLoginView loginView = data.getHandler();
        data.setEnabled(true);
        loginView.selectAccount(mc, true);

    }

    @Override
    public void bindViewData(PriorityEntry data) {
        this.data = data;
        // A null entry is stored but leaves the label's text and colour as they were.
        if (data != null) {
            User user = data.getTask();
            nameLabel.setText(user.getName());

            if (this.data.isEnabled()) {
                nameLabel.setTextColor(selectedColor);
            } else {
                nameLabel.setTextColor(normalColor);
            }
        }
    }

    @Override
    public PriorityEntry getViewData() {
        return data;
    }
}
