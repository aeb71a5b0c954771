package unnamed;

import java.util.List;

/**
 * One list row: labelCount text labels, then a cell with delete and edit buttons, then a one-pixel
 * divider.
 */
public class DeleteEditListView implements DataView<DeletePrintTemplateAction>, ClickListener3
{
    public final ControllerView[] labels;

    public final ModeView container;

    public DeletePrintTemplateAction viewData;

    /**
     * layouts needs labelCount + 1 entries: one per label, plus the last one for the button cell.
     * Fewer entries throws IndexOutOfBoundsException.
     */
    public DeleteEditListView(ViewFactory factory, TextStyle font, int labelCount, List<LayoutSpec> layouts)
    {
        this.container = factory.createRootPanel();
        PanelBuilder panel = factory.createHorizontalPanel();
        labels = new ControllerView[labelCount];
        for (int i = 0; i < labelCount; i++)
        {
            ControllerView label = factory.createTextLabel(3);
            labels[i] = label;
            label.setFont(font);
            PanelBuilder labelPage = factory.createPanel();
            labelPage.insertChild(label, new LayoutParams(17));
            LayoutParams params = layouts.get(i).build(-1);
            params.setGravity(16);
            params.setMarginsFrom(factory, 5, 0, 5, 0);
            panel.insertChild(labelPage, params);
        }
        // Button ids 1 and 2 are read back in onClick and must match its cases.
        SelectableButton btDelete = new SelectableButton(factory, new Color(0xffed8d03),
                "删除", 1);
        SelectableButton btEdit = new SelectableButton(factory, new Color(0xffed8d03),
                "编辑", 2);
        btDelete.setListener(this);
        btEdit.setListener(this);
        PanelBuilder page = factory.createHorizontalPanel();
        View2 deleteView = btDelete.getPanel();
        LayoutParams deleteParams = new LayoutParams(0, -1);
        deleteParams.setWeight(1);
        page.insertChild(deleteView, deleteParams);
        View2 editView = btEdit.getPanel();
        LayoutParams params = new LayoutParams(0, -1);
        params.setMarginsFrom(factory, 10, 0, 0, 0);
        params.setWeight(1);
        page.insertChild(editView, params);
        LayoutParams params2 = layouts.get(labelCount).build(-1);
        params2.setMarginsFrom(factory, 5, 8, 5, 8);
        panel.insertChild(page, params2);
        LayoutParams params3 = new LayoutParams(-1, 0);
        params3.setWeight(1);
        container.insertChild(panel, params3);
        container.insertChild(factory.createDivider(10, 0, Color.BORDER), new LayoutParams(-1, 1));
        container.pack();
    }

    @Override
    public void bindViewData(DeletePrintTemplateAction data)
    {
        this.viewData = data;
        String[] values = data.getRowValues();
        if (values != null)
        {
            // Extra values are dropped. Labels without a value keep their old text, which matters
            // when a row is rebound. A null array leaves every label unchanged.
            int min = Math.min(labels.length, values.length);
            for (int i = 0; i < min; i++)
            {
                labels[i].setText(values[i]);
            }
        }
        container.invalidateLayout();
    }

    @Override
    public View2 getView()
    {
        PanelBuilder view = container;
        view.pack();
        return view;
    }

    /**
     * bindViewData must run before any click, or viewData is null. Ids other than 1 and 2 are
     * ignored.
     */
    @Override
    public void onClick(View2 view)
    {
        int type = view.getId();
        switch (type)
        {
            case 1:
                viewData.confirmDelete();
                break;
            case 2:
                viewData.runDelete();
                break;
        }
    }

    @Override
    public DeletePrintTemplateAction getViewData()
    {
        return viewData;
    }
}
