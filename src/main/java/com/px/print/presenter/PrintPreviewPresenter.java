/*
 * Feeds the receipt preview. Six bus handlers registered in the constructor turn events into view
 * calls. The query methods read from the PrintDataController singleton that PrintModelPresenter
 * edits. onDetach unregisters the same six handlers, so a handler added in one place must be added
 * to the other too.
 */
package com.px.print.presenter;

import com.px.client.message.Message;
import com.px.client.message.MessageCenter;
import com.px.print.module.ModelEditData;
import com.px.print.printmodel.event.GraphicImageTextShowEvent;
import com.px.print.printmodel.event.PaperSizeChangeEvent;
import com.px.print.printmodel.event.RefreshGraphiTextEvent;
import com.px.print.printmodel.event.RefreshUiEvent;
import com.px.print.printmodel.event.RepaintEvent;
import com.px.print.printmodel.event.UpPreviewGraphicEvent;
import com.px.print.printmodel.model.PrintDataController;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.View2;

/**
 * description : 关于预览界面处理
 */
public class PrintPreviewPresenter extends BasePresenter<PrintPreviewContract.PreView>
        implements PrintPreviewContract.Presenter {
    public static final String TAG = "PrintPreviewPresenter";
    /**
     * Shared singleton, so values set through setIndex are also seen by any other holder of the
     * controller.
     */
    public PrintDataController mController;

    public PrintPreviewPresenter(PrintPreviewContract.PreView view) {
        super(view);
        MessageCenter.register(paperChangeEvent);
        MessageCenter.register(refreshMsg);
        MessageCenter.register(repaintMsg);
        MessageCenter.register(upGraphicMsg);
        MessageCenter.register(refreshTextMgs);
        MessageCenter.register(mGraphicImageTextShowEventMessage);
        mController = PrintDataController.getInstance();
    }



    public Message<PaperSizeChangeEvent> paperChangeEvent = new Message<PaperSizeChangeEvent>() {

        @Override
        public Class<PaperSizeChangeEvent> getType() {
            return PaperSizeChangeEvent.class;
        }

        @Override
        public void handleMessage(PaperSizeChangeEvent baseEvent) {
            // The new size string is taken from the event itself, unlike refreshMsg, which reads
            // it from the controller.
            mView.onWidthChange(baseEvent.getPageSize());
        }
    };


    public Message<RefreshUiEvent> refreshMsg = new Message<RefreshUiEvent>() {
        @Override
        public Class<RefreshUiEvent> getType() {
            return RefreshUiEvent.class;
        }

        @Override
        public void handleMessage(RefreshUiEvent baseEvent) {

            // Events without the refresh-right flag are ignored. When it is set, the width is
            // re-read from the controller, which PrintModelPresenter updates after a successful
            // save before dispatching this event.
            if (baseEvent.isRefreshRight()) {
                mView.onWidthChange(mController.getCurrentPaper());
            }
        }
    };

    public Message<RepaintEvent> repaintMsg = new Message<RepaintEvent>() {
        @Override
        public Class<RepaintEvent> getType() {
            return RepaintEvent.class;
        }

        @Override
        public void handleMessage(RepaintEvent baseEvent) {
            mView.repaint();
        }
    };

    public Message<UpPreviewGraphicEvent> upGraphicMsg = new Message<UpPreviewGraphicEvent>() {
        @Override
        public Class<UpPreviewGraphicEvent> getType() {
            return UpPreviewGraphicEvent.class;
        }

        @Override
        public void handleMessage(UpPreviewGraphicEvent baseEvent) {
            // Passes the event's default-display flag, graphic-panel flag and panel data to the
            // view unchanged.
            mView.updateMarArea(baseEvent.isIfShowDefault(), baseEvent.isMarket(), baseEvent.getViewData());
        }
    };

    public Message<RefreshGraphiTextEvent> refreshTextMgs = new Message<RefreshGraphiTextEvent>() {
        @Override
        public Class<RefreshGraphiTextEvent> getType() {
            return RefreshGraphiTextEvent.class;
        }

        @Override
        public void handleMessage(RefreshGraphiTextEvent baseEvent) {
            // The text and option pair are passed through as they are; how option is interpreted
            // is up to the view.
            mView.updataPreInfo(baseEvent.getText(), baseEvent.getOption());
        }
    };

    public Message<GraphicImageTextShowEvent> mGraphicImageTextShowEventMessage = new Message<GraphicImageTextShowEvent>() {

        @Override
        public Class<GraphicImageTextShowEvent> getType() {
            return GraphicImageTextShowEvent.class;
        }

        @Override
        public void handleMessage(GraphicImageTextShowEvent baseEvent) {
            // PrintModelPresenter.notifyHandleRefresh dispatches this event with false just before
            // a RefreshLeftEvent.
            mView.setShowNull(baseEvent.isShowDesText());
        }
    };


    @Override
    public List<View2> getViewTree() {
        // Parses the tree anew on each call through the controller's tag parser, so callers get
        // the current template rather than a cached result.
        return mController.getTagParserController().parsePreView();
    }

    @Override
    public int getGraphicIndex() {
        return mController.getGraphicIndex();
    }

    @Override
    public boolean isMarket() {
        // Despite the name, this returns the controller's isGraphic flag.
        return mController.isGraphic();
    }

    @Override
    public void setIndex(int index) {
        mController.setGraphicIndex(index);
    }

    @Override
    public int getCurrentReceiptType() {
        // Reads the type from the controller's default receipt, the one
        // PrintModelPresenter.changeModel stores, so that must have been set first.
        return mController.getDefaultPrintReceiptTO().getType();
    }

    @Override
    public ArrayList<ModelEditData> getGraphicData() {
        return mController.getGraphicData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors the constructor's six register calls, one for one.
        MessageCenter.unregister(paperChangeEvent);
        MessageCenter.unregister(refreshMsg);
        MessageCenter.unregister(repaintMsg);
        MessageCenter.unregister(upGraphicMsg);
        MessageCenter.unregister(refreshTextMgs);
        MessageCenter.unregister(mGraphicImageTextShowEventMessage);
    }
}
