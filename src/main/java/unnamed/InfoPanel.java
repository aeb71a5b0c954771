/*
 * Shows server runtime information as tabs, one per StatusLabels.LABELS entry, each holding a
 * single text label, and refreshes those labels while the page is visible. onShow starts execute
 * on a new runtime thread, which keeps re-registering this handler with the client task until
 * stopped is set. Each doTask call then posts the profile's names to the view factory, which fills
 * the labels in tab order. onClose calls stop to end the loop.
 */
package unnamed;

public class InfoPanel extends BaseRunTask implements TaskHandler, Page {

    public final ModuleRegistry2 host;
    public final PanelBuilder rootView;
    /**
     * Filled by initView with one label per StatusLabels.LABELS entry, in the same order as the
     * tabs; doTask writes names into it by index.
     */
    public ControllerView[] labels;

    public InfoPanel(ModuleRegistry2 host) {
        this.host = host;
        ViewFactory viewFactory = host.getHost();
        this.rootView = viewFactory.createPanel();
        
        initView();
    }

    @Override
    public PanelBuilder getView() {
        return rootView;
    }

    @Override
    public void doTask(ElementFactory taskInfo) {
        if (stopped) {
            return;
        }
        String[] states = taskInfo.getProfileInfo().getNames();
        if (states != null)
        {
            // The label writes are posted through the view factory rather than done on this task's
            // thread. Only the first min(names, labels) entries are copied: with 5 names and 3
            // labels, labels 0 to 2 are updated; with fewer names, the remaining labels keep their
            // old text.
            this.host.getHost().post(new Runnable() {
                @Override
                public void run() {
                    int count = labels.length;
                    int i = 0;
                    int size;
                    for ( size = Math.min(states.length, count); i < size; i++) {
                        labels[i].setText(states[i]);
                    }
                }
            });
        }
    }

    @Override
    public void execute() {
        // Re-registers this handler every 500 ms until stopped is true; it runs on the thread that
        // onShow starts.
        while(!stopped) {
            host.getClientTask().addListener(this);
            IoUtils.sleepQuietly(500);
        }
    }
    
    public final void initView() {
        ViewFactory viewFactory = host.getHost();
        
        TextStyle defaultTextStyle = viewFactory.createTextStyle(14);
        int tabCount = StatusLabels.LABELS.length;

        String[] tabs = new String[tabCount];
        ControllerView[] textViews = new ControllerView[tabCount];
        View2[] views = new View2[tabCount];

        for (int i = 0; i < tabCount; i++) {
            tabs[i] = StatusLabels.LABELS[i] + "：";

            ControllerView textLabel = viewFactory.createLabel("", defaultTextStyle);
            textViews[i] = (textLabel);
            PanelBuilder container = viewFactory.createPanel();
            LayoutParams layoutParams = new LayoutParams(viewFactory, -1, 20);
            layoutParams.setMarginsFrom(viewFactory, 4, 2, 2, 2);
            container.insertChild(textLabel, layoutParams);
            container.setStyle(Color.DARK_GRAY, 1);
            container.pack();
            views[i] = container;
        }

        labels = textViews;
        
        BorderableView view = viewFactory.createTabs(
            tabs, views, 0, viewFactory.dp(20), viewFactory.dp(4), defaultTextStyle
        );

        LayoutParams params = new LayoutParams(viewFactory, 580, -2);
        params.setGravity(1);

        this.rootView.insertChild(view, params);
    }

    @Override
    public void onClose() {
        stop();
    }

    @Override
    public void onShow() {
        host.getRuntime().newThread(this);
    }

    @Override
    public Page reLoad() {
        return this;
    }

    @Override
    public String getTaskName() {
        return "获取服务器运行信息";
    }
}
