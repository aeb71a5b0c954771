/*
 * Builds one row of a member list: a vertical layout holding a horizontal strip with one label per
 * column, a clickable manage label at the end, and a thin split line below. bindViewData fills the
 * labels from a VipData and picks the manage label's background color. onClick opens one of two
 * action popups over the row, chosen by a client setting. The constructor reads one more
 * ColumnInfo than there are labels, because the last entry sizes the manage label.
 */
package com.px.vip.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.TimeTool;

import java.util.List;

public class VipView implements ViewItem<VipData>, ClickListener{
    private static final String TAG="VipView";
    protected VipData data;

    /**
     * Background colors for the manage label; bindViewData picks one per bound row.
     */
    protected final Color enable = new Color(0xff48465a);
    protected final Color disable = new Color(0xffb4b1c2);

    protected final ILineLayout view;

    protected final ILabel[] labels;
    protected final ILabel manager;

    /**
     * columnInfos needs at least labelSize+1 entries: indices 0..labelSize-1 size the labels and
     * index labelSize sizes the manage label, so a shorter list makes List.get throw
     * IndexOutOfBoundsException.
     */
    public VipView(final UiBuilder ui,final TextStyle labelFont, int labelSize,final List<ColumnInfo> columnInfos) {
        super();
        view = ui.newVerticalLineLayout();

        ILineLayout up = ui.newLineLayout();
        labels = new ILabel[labelSize];
        for (int i = 0; i < labelSize; i++) {
            ILabel label = ui.newLabel(3);
            labels[i] = label;
            label.setFont(labelFont);
            IFrameLayout frame = ui.newFrameLayout();
            frame.add(label, new LayoutParams(17));
            up.add(frame, columnInfos.get(i).newLayoutParams(-1).setGravity(16).setScaleMargins(ui, 5, 0, 5, 0));
        }
        manager = ui.newScaleLabel("管 理", Color.WHITE, 16);
        manager.setHorizontalAlignment(0);
        manager.setOnClickListener(this);
        up.add(manager, columnInfos.get(labelSize).newLayoutParams(-1).setScaleMargins(ui, 5, 8, 5,8));
        // Zero height with weight 1 gives the strip all the height left after the 1-pixel split
        // line.
        view.add(up, new LayoutParams(-1, 0).setWeight(1));
        view.add(ui.newSplitLine(10, 0, Color.GRAY), new LayoutParams(-1, 1));
        view.toJPanel();
    }

    @Override
    public void bindViewData(VipData viewData) {
        this.data = viewData;
        // The same time value goes to loadDatas and is the cutoff that marks an expired finish
        // time below.
        long time = TimeTool.getTimesMorning();
        String[] datas = viewData.loadDatas(time);
        if (datas != null) {
            // Only min(labels, datas) entries are written: with 5 labels and 3 strings, labels 3
            // and 4 keep whatever text they had. A null array leaves every label unchanged.
            for (int i = 0,len=Math.min(labels.length, datas.length); i < len; i++) {
                labels[i].setText(datas[i]);
            }
        }
        // Uses the disable color for state 2, state 4, or a finish time before the cutoff, and the
        // enable color otherwise.
        manager.setBackGround(data.getVip().getState()==2 || data.getVip().getState()==4 || data.getVip().getFinishTime()<time?disable:enable);
        view.doLayout();
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public VipData getViewData() {
        return data;
    }

    @Override
    public void onClick(IView aView) {//点击管理
        Log.d(TAG, "点击 管理 会员%s",data.getVip().getId());
        // Only states 2 and 4 block the popup; the finish-time check from bindViewData is not
        // repeated here.
        if(!(data.getVip().getState()==2 || data.getVip().getState()==4)){
        	IFrame frame = data.getContext().getMainViewModule().getFrame();
        	// The popup is right-aligned inside the row: x = row left + row width - popup width -
        	// 1. With a row at x=100 and width 800, the 425-wide popup opens at x=474. The first
        	// popup is two rows tall minus 3, the second is 320 wide and three rows tall.
        	if(!data.getContext().getClientSetModule().getRSet().getVipCrm()) {
        		int width = data.getContext().getUiBuilder().scaleFont(425);
                new VipActionView(data).showView(frame.getX(this.view)+this.view.getWidth()-width-1, frame.getY(this.view)+1, width, this.view.getHeight()*2-3);
        	} else {
        		int width = data.getContext().getUiBuilder().scaleFont(320);
                new NewVipActionView(data).showView(frame.getX(this.view)+this.view.getWidth()-width-1, frame.getY(this.view)+1, width, this.view.getHeight()*3-3);
        	}
        }
    }

}
