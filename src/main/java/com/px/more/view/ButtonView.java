/*
 * Builds a clickable icon button with a circular message-count badge and binds it to a ButtonData.
 * The constructor nests the label inside one frame layout, which sits inside the outer frame
 * layout returned by getView, beside a small white-on-colour count badge. bindViewData sets the
 * icon and count, then relays and repaints; clicks on the label are forwarded to the bound data.
 */
package com.px.more.view;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.shape.CirclePainter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class ButtonView implements ViewItem<ButtonData>,ClickListener{
	@SuppressWarnings("unused")
	private static final String TAG="ButtonView";
	private ButtonData data;
	private final IFrameLayout btnFrameLayout;
	private final ILabel button;
	private final IFrameLayout imageButton;
	private final UiBuilder uiBuilder;
	private ILabel msgNumLabel;
	/**
	 * Panel form of the badge layout; this is what gets hidden when the count is not positive.
	 */
	private IView msgNumPanel;				//消息数目
	public ButtonView(UiBuilder uiBuilder){
		this.uiBuilder=uiBuilder;
      
        btnFrameLayout = uiBuilder.newFrameLayout();
        
        imageButton = uiBuilder.newFrameLayout();
        //消息数目面板
        IFrameLayout msgNumLayout=uiBuilder.newFrameLayout();
        msgNumLabel=uiBuilder.newScaleLabel(String.valueOf(0), Color.WHITE, 12);
        msgNumLabel.setHorizontalAlignment(0);        
        msgNumLayout.setBackGroundColor(0);
        msgNumLayout.add(msgNumLabel,new LayoutParams(	-1,	-2).setGravity(16));
        msgNumLayout.setBorder(new CirclePainter(new Color(-3664595)));
        msgNumPanel=msgNumLayout.toJPanel();
        msgNumPanel.setVisibility(0);
        int msgSize=20;
        // The badge is a fixed 20 by 20 box whose size and margins are scaled through the builder.
        imageButton.add(msgNumPanel, new LayoutParams(uiBuilder,msgSize,msgSize).setScaleMargins(uiBuilder, 0, 5, 2, 0).setGravity(53));
        
        button = uiBuilder.newLabel("", uiBuilder.newScaleFont(14));
        // This object handles the label's clicks, and onClick ignores them until bindViewData has
        // supplied data.
        button.setOnClickListener(this);
        button.setCursor(12);
        btnFrameLayout.add(button);

        imageButton.add(btnFrameLayout);
	}

	@Override
	public void bindViewData(ButtonData viewData) {
		this.data = viewData;
		button.setIcon(data.getIcon());
		// The count is applied before relayout so a newly shown or hidden badge is laid out in the
		// same pass.
		updateMsgCount(data.getMsgNum());
        imageButton.doLayout();
        imageButton.repaint();
	}
	@Override
	public void onClick(IView v) {
		if (data != null) {
            data.onClick();
        }
	}
	@Override
	public IView getView() {
		return imageButton;
	}
	@Override
	public ButtonData getViewData() {
		return data;
	}
	private void updateMsgCount(int msgNumber){
		if (msgNumber>0){
			if (msgNumLabel!=null){
				msgNumLabel.setText(String.valueOf(msgNumber));
				msgNumLabel.setVisibility(0);
			}else{
				// Builds the badge the same way the constructor does, for when no count label
				// exists.
				IFrameLayout msgNumLayout=uiBuilder.newFrameLayout();
				msgNumLabel=uiBuilder.newScaleLabel(String.valueOf(msgNumber), Color.WHITE, 12);
		        msgNumLabel.setHorizontalAlignment(0);        
		        msgNumLayout.setBackGroundColor(0);
		        msgNumLayout.add(msgNumLabel,new LayoutParams(	-1,	-2).setGravity(16));
		        msgNumLayout.setBorder(new CirclePainter(new Color(-3664595)));
		        msgNumPanel=msgNumLayout.toJPanel();
		        msgNumPanel.setVisibility(0);
		        int msgSize=20;
		        imageButton.add(msgNumPanel, new LayoutParams(uiBuilder,msgSize,msgSize).setScaleMargins(uiBuilder, 0, 5, 2, 0).setGravity(53));
			}
		}else{
			// A zero or negative count only hides the panel; the label keeps its last text.
			if(msgNumPanel!=null){
				msgNumPanel.setVisibility(4);
			}
		}
	}
	
}
