/*
 * Builds a row by hand: a weighted column with source and spare IP labels sits beside an 80-wide
 * column holding edit and delete buttons. Both buttons share this object as click listener, and
 * onClick forwards to the bound SparePrintData, so bindViewData must have run before a click.
 * getView packs the row each time it is called.
 */
package com.px.print.widget;

import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.ColorPanel;
import unnamed.DataView;
import unnamed.TextStyle;
import unnamed.ViewFactory;
import unnamed.LayoutParams;
import unnamed.ControllerView;
import unnamed.PanelBuilder;
import unnamed.View2;

public class SparePrinterItemView implements DataView<SparePrintData> , ClickListener3 {
    public static final String TAG = "SparePrinterItemView";
    /**
     * These values are passed to getViewAt when the buttons are added, and onClick matches
     * v.getId() against them.
     */
    public static final int CMD_EDIT = 1;
    public static final int CMD_DEL = 2;
    public final PanelBuilder view;
    public final ControllerView srcIp;
    public final ControllerView spareIp;
    public SparePrintData data;

    public SparePrinterItemView(ViewFactory pi, TextStyle style) {
        this.srcIp = pi.createLabel(" ", style);
        this.spareIp = pi.createLabel(" ", style);
        this.view = pi.createRow();
        PanelBuilder printPanel  = pi.createColumn();
        LayoutParams ipp = new LayoutParams(-1, -2);
        ipp.setMarginsFrom(pi,0,0,0,15);
        // The source IP label is inserted above the spare IP label.
        printPanel.insertChild(srcIp,ipp);
        printPanel.insertChild(spareIp,new LayoutParams(-1,-2));

        LayoutParams printParams = new LayoutParams(0, -2);
        printParams.setMarginsFrom(pi,10,0,0,0);
        printParams.setGravity(16);
        printParams.setWeight(1);
        view.insertChild(printPanel, printParams);

        PanelBuilder bp = pi.createColumn();
        // Both buttons use the same four colours and a 16-size text style; only their text and id
        // argument differ.
        ColorPanel edit = new ColorPanel(pi, "编辑", pi.createTextStyle(16),
                new Color(0xFF655B67), new Color(0xFFFF8C00),Color.WHITE,Color.WHITE);
        edit.setClickListener(this);
        ColorPanel del = new ColorPanel(pi, "删除", pi.createTextStyle(16),
                new Color(0xFF655B67), new Color(0xFFFF8C00),Color.WHITE,Color.WHITE);
        del.setClickListener(this);
        bp.insertChild(edit.getViewAt(CMD_EDIT),new LayoutParams(pi, -1, 36));
        LayoutParams dLp = new LayoutParams(pi, -1, 36);
        dLp.setMarginsFrom(pi,0,15,0,0);
        bp.insertChild( del.getViewAt(CMD_DEL), dLp);

        LayoutParams seLp = new LayoutParams(pi, 80, -2);
        seLp.setMarginsFrom(pi,10,0,10,0);
        seLp.setGravity(16);
        view.insertChild(bp,seLp);
    }

	@Override
	public View2 getView() {
        view.pack();
        return view;
	}

	@Override
	public void onClick(View2 v) {
        // Ids other than CMD_EDIT and CMD_DEL are ignored.
        int id = v.getId();
        switch(id){
            case CMD_EDIT:
                data.onModify();
                break;
            case CMD_DEL:
                data.onDelete();
                break;
        }
	}

	@Override
	public void bindViewData(SparePrintData data) {
        this.data = data;
        // Both labels are rebuilt from the bound data on each bind; the source label's prefix
        // starts with a full-width space.
        srcIp.setText("　原打印机IP："+data.getSrcIp());
        spareIp.setText("备用打印机IP："+data.getSpareIp());
	}

	@Override
	public SparePrintData getViewData() {
		return data;
	}


}
