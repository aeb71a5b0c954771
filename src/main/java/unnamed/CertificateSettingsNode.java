/*
 * Page listing certificates in a four-column grid (subject, issuer, validity, status) with a count
 * line underneath. onStart loads the list through a client task; on success setCertificates hands
 * the array to applyCertificates, either directly when TaskDispatcher.isHandlerReady returns true
 * or by posting it to the handler. applyCertificates writes into listView, which only onBind
 * creates. Clicking a row opens a detail presenter whose callback reloads the whole list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class CertificateSettingsNode extends ManagedPage implements ClickListener3 {
    /**
     * Null until onBind builds it.
     */
    public ItemGridView<OrderInfoPanel, CertificateInfo> listView;

    public CertificateSettingsNode(ViewContext viewContext) {
        super(viewContext, "证书设置", "/img/log.png", true);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadCertificates();
    }

    public void loadCertificates() {
        getHostContext().getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory taskContext) {
                CertificateInfo[] certificates = taskContext.getItemIndexer().getItems();
                int error = taskContext.getCount();
                // Failure is read from getCount, the last error code, not from the returned
                // array. On error the grid keeps its previous rows.
                if (error != 0) {
                    CertificateSettingsNode.this.showToast("获取证书列表失败," + ErrorMessages.getErrorMessage(error));
                } else {
                    CertificateSettingsNode.this.setCertificates(certificates);
                }
            }
        });
    }

    public final void applyCertificates(CertificateInfo[] certificates) {
        AppLog.infoFormat("CertificateSetNode", "certificates = %s", Arrays.toString(certificates));
        ItemGridView selectItemGrid = this.listView;
        // A null array becomes an empty one, so the grid is cleared rather than left showing old
        // rows.
        if (certificates == null) {
            certificates = new CertificateInfo[0];
        }
        selectItemGrid.setItemArray(certificates);
    }

    @Override
    public void onBind(PanelBuilder panelBuilder) {
        final ViewFactory factory = getUiContext();
        final TextStyle textStyle = factory.getTextStyle(14);
        // Weights 2, 2, 2 and 1; the same list goes to the grid header and to every row panel, so
        // their cells line up.
        final List<LayoutSpec> columns = Arrays.asList(new LayoutSpec[]{new LayoutSpec("主题", 2), new LayoutSpec("发行方", 2), new LayoutSpec("有效期", 2), new LayoutSpec("状态", 1)});
        // Every row gets this fixed height of 70 scaled units.
        final int itemHeight = factory.scale(70);
        this.listView = new ItemGridView<>(factory, new BaseButtonView<OrderInfoPanel>(0, 0, 0, 0) {
            @Override
            public int getItemHeight(int i, int i2) {
                return itemHeight;
            }

            @Override
            public int getItemWidth(int i, int i2) {
                // Each item takes the full width passed in as the first argument.
                return i;
            }

            @Override
            public OrderInfoPanel newView() {
                return new OrderInfoPanel(factory, textStyle, columns) {
                    @Override
                    public void onClick(View2 view) {
                        AppLog.infoFormat("CertificateSetNode", "点击证书 %s", getViewData());
                        // The presenter gets a Runnable that reloads the whole list when it runs,
                        // so the grid is refreshed from a fresh request rather than by editing one
                        // row.
                        new CertificateDetailPresenter(CertificateSettingsNode.this.controller, getViewData(), new Runnable() {
                            @Override
                            public void run() {
                                CertificateSettingsNode.this.loadCertificates();
                            }
                        }).showDetail();
                    }
                };
            }
        }, textStyle, columns);
        ModeView panel = factory.newVerticalLineLayout();
        this.listView.getGrid().getIView().setBackground(Color.WHITE);
        View2 header = this.listView.getHeader();
        LayoutParams layoutParams = new LayoutParams(factory, -1, 0);
        layoutParams.setWeight(1);
        layoutParams.setMargins(2, 0, 2, 5);
        panel.insertChild(header, layoutParams);
        // listView is assigned above before this call, because buildList reads its grid items and
        // count.
        buildList(factory, panel);
        panelBuilder.insertChild(panel, new LayoutParams(factory, -1, -1));
    }

    public final void buildList(ViewFactory factory, ModeView panel) {
        final PanelBuilder row = factory.createRow();
        final ControllerView label = factory.createLabel("", factory.getTextStyle(14));
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.setMarginsFrom(factory, 5, 0, 0, 0);
        row.insertChild(label, layoutParams);
        // With grid items, a pager view supplies page text and the label shows it plus the total;
        // without them only the total is shown and item width changes are ignored.
        if (this.listView.hasGridItems()) {
            PageInfoView pageInfo = new PageInfoView(factory, this.listView.getGrid().getPrimaryView(), false, true, null, factory.scale(90), factory.scale(40), factory.scale(50)) {
                @Override
                public void updateInfo(String str) {
                    // Example: page text P with 12 rows gives P, two full-width spaces, then 共12个;
                    // the row is laid out again because the label's width changes.
                    label.setText(str + "　　共" + CertificateSettingsNode.this.listView.getGrid().getCount() + "个");
                    row.layout();
                }
            };
            this.listView.getGrid().setInfoListener(pageInfo);
            row.insertChild(pageInfo.getView(), new LayoutParams(17));
        } else {
            this.listView.getGrid().setInfoListener(new InfoListener() {
                @Override
                public void onInfoChange() {
                    label.setText("共" + CertificateSettingsNode.this.listView.getGrid().getCount() + "个");
                }

                @Override
                public void onItemWidthChange(int i) {
                }
            });
        }
        panel.insertChild(row, new LayoutParams(-1, -2));
    }

    public final void setCertificates(final CertificateInfo[] certificates) {
        // Both paths end in applyCertificates; the posted path keeps the final array, so the later
        // call shows the same rows.
        if (TaskDispatcher.isHandlerReady()) {
            applyCertificates(certificates);
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() {
                @Override
                public void execute() {
                    CertificateSettingsNode.this.applyCertificates(certificates);
                }
            });
        }
    }
}
