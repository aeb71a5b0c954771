/*
 * Shows one ComboSelectData as a clickable tile holding a name label, a practice label, an
 * add-price label and a sold-out overlay. bindViewData stores the data and updateInfo copies its
 * name, price, count, selection and practices into the labels and fields. The view is also the
 * panel's border painter: paintChildren fills the background and, when a count string is set,
 * draws an orange frame with a corner triangle carrying the count. Clicks are handed back to the
 * data together with the parent ComboSwitchItemView.
 */
package com.px.order.view.combo;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.food.Food;
import com.px.food.FoodPractice;

import java.util.ArrayList;
import java.util.List;

public class ComboSelectDataView implements ViewItem<ComboSelectData>,Painter,ClickListener {
    private static final String TAG = "ComboSelectDataView";
    private final Color normalColor = new Color(0xfffdfdfd);
    private final Color selectedColor = new Color(0xfff08914);

    private final ILayout panel;
    private final ILayout front;
    private final Color labelColor;
    /**
     * Thickness of the selection frame, scaled with the font.
     */
    private final int bound ;
    /**
     * Size of the top-right corner area that holds the count triangle.
     */
    private final int addBound ;
    private final int labelY;
    private boolean enable;
    private ComboSelectData comboSelectData;
    private final ILabel name;
    private final ILabel diffPrice;
    private final ILabel practiceLabel;
    private final ComboSwitchItemView parentView;

    public ComboSelectDataView(UiBuilder ui, ComboSwitchItemView parentView){
        this.parentView = parentView;
        bound = ui.scaleFont(4);
        addBound = ui.scaleFont(30);
        labelY = ui.scaleFont(2);
        comboSelectData = null;
        labelColor = ui.getDefaultLabelColor();
        panel = ui.newFrameLayout();
        front= ui.newFrameLayout();
        front.setBackImageMode((byte) 1);
        // The overlay covers the whole panel and is only shown for unselected sold-out options.
        front.setBackGroundImage(ui.loadCImage("/img/order/soldOut.png"));
        front.add(ui.newScaleLabel("已售完", Color.WHITE, 14),
                new LayoutParams(80).setScaleMargins(ui, bound, 0, 0, bound));
        panel.add(front.toJPanel(), LayoutParams.newFullLayoutParams());
        panel.setBorder(this);
        panel.setOnClickListener(this);
        panel.setCursor(12);
        name = ui.newLabel(" ",ui.newScaleFont(16));
        diffPrice = ui.newLabel(" ",ui.newScaleFont(12));
        practiceLabel = ui.newLabel(" ",ui.newScaleFont(12));
        panel.add(name,new LayoutParams(-1,-1)
                .setScaleMargins(ui,8,5,8,5));
        ILayout bottom = ui.newLineLayout();
        bottom.add(practiceLabel,new LayoutParams(0,-2).setWeight(1));
        bottom.add(diffPrice,new LayoutParams().setMargins(bound,0,0,0));
        panel.add(bottom,new LayoutParams(-1,-2)
                .setGravity(80).setMargins(bound,0,bound,bound));
        font = ui.newScaleFont(12);
    }
    @Override
    public void bindViewData(ComboSelectData viewData) {
        comboSelectData = viewData;
        updateInfo();
    }

    public void updateInfo(){
        if(comboSelectData!=null){
            name.setText(comboSelectData.getName());
            int diff = comboSelectData.getAddPrice();
            // A zero add price shows a single space, not a price.
            diffPrice.setText(diff==0?" ":"￥ "+NumTool.intToFloat2(diff));
            int num = comboSelectData.getNum();
            // A null numStr tells paintChildren to skip the frame and count.
            if(num>0){
                numStr = NumTool.intToFloat(num);
            }else{
                numStr = null;
            }
            setEnable(comboSelectData.isSelected());
            // A selected option never shows the sold-out overlay.
            boolean soldOut = !enable && comboSelectData.isSoldOut();
            front.setVisibility(soldOut?0:4);
            Food food = comboSelectData.getFood();
            // Practices are listed only for selected foods that have practices; when none are
            // chosen yet a red warning is shown instead.
            if(food!=null&&food.isHavePractice()&&enable){
                // The list is a reused buffer and getPractices appends, so it is emptied first.
                practices.clear();
                comboSelectData.getPractices(practices);
                if(practices.isEmpty()){
                    practiceLabel.setText(" 未选择做法");
                    practiceLabel.setForeGround(Color.RED);
                }else{
                    practiceLabel.setText(FoodPractice.getName(practices));
                    practiceLabel.setForeGround(labelColor);
                }
            }else{
                practiceLabel.setText("");
            }
            panel.doLayout();
            panel.repaint();
        }
    }

    @Override
    public IView getView() {
        return panel.toJPanel();
    }

    @Override
    public ComboSelectData getViewData() {
        return comboSelectData;
    }

    @Override
    public void paintChildren(Graphics gl, int w, int h) {
        // Background is painted every time; the frame below is added only for a counted option.
        gl.setColor(normalColor);
        gl.fillRect(0,0,w,h);
        if(numStr!=null){
            gl.setFont(font);
            int strWidth = (int) gl.getFontMetrics().getStringBounds(numStr, gl).getWidth();
            gl.setColor(selectedColor);
            gl.fillRect(0,0,w,bound);
            gl.fillRect(0,h-bound,w,bound);
            gl.fillRect(0,bound,bound,h-bound-bound);
            // The right bar starts below the corner area, leaving the top-right corner to the
            // triangle.
            gl.fillRect(w-bound,addBound-bound,bound,h-bound-bound);
            // corner triangle behind the count
            int xStart;
            xStart = w-addBound;
            int end = addBound - bound;
            // Each row runs from xStart+i to the right edge, so rows get shorter going down; with
            // bound 4, addBound 30 and w 200, row 4 spans 174..200 and row 25 spans 195..200.
            for(int i = bound; i<end; i++){
                gl.drawLine(xStart+i,i,w,i);
            }
            gl.setColor(Color.WHITE);
            gl.setFont(font);
            // The count is right-aligned inside the frame, with its baseline labelY below the top
            // plus the font ascent.
            gl.drawString(numStr,w-strWidth-bound,labelY+gl.getFontMetrics().getAscent());
        }
    }
    private final List<FoodPractice> practices = new ArrayList<>();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private String numStr;
    private final TextStyle font;

    @Override
    public void onClick(IView view) {
        // Needs bindViewData to have run first, as comboSelectData starts null.
        comboSelectData.onClick(parentView);
    }
}
