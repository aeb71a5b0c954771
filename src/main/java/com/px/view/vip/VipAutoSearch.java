/*
 * Drives the member-search popup under a text field: each input change looks up matching members
 * by card number or phone and lists them in a dropdown positioned just below the input line.
 * Picking an entry fills the field, stores the member and forwards the choice to an outer
 * listener. setVipInput must be called before any update or display, because positioning and focus
 * use that input line and field.
 */
package com.px.view.vip;

import com.chen.iui.IFrame;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.LayoutListener;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.ui.DataSelect;
import com.px.view.uis.SimpleViewFactory;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.List;

public class VipAutoSearch implements VipSelectListener, LayoutListener {
    private static final String TAG = "VipAutoSearch";
    private final DataSelect<VipLineView, VipSelectItem> vipSelect;
    private final LayoutParams popUpLayoutParams;
    private final PxClientModuleManager context;
    private Vip selectedVip;
    private final VipSelectListener listener;
    private ITextField vipInput;
    private ILayout vipInputLine;
    /**
     * Text of the last chosen entry; onUpdate skips the lookup while the input still equals it.
     */
    private String matchId;
    /**
     * When the popup was last shown, compared in checkShowTime.
     */
    private long showTime;
    private boolean idOnly;
    private boolean expire;

    public VipAutoSearch(PxClientModuleManager context, VipSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.idOnly = false;
        this.expire = false;
        final UiBuilder ui = context.getUiBuilder();
        SimpleViewFactory<VipLineView> factory = new SimpleViewFactory<VipLineView>(ui, 0, 50, 0, 0) {
            @Override
            public VipLineView newView() {
                return new VipLineView(ui);
            }
        };
        vipSelect = new DataSelect<>(context.getMainViewModule(), factory);
        popUpLayoutParams = new LayoutParams();
    }

    public void setVipInput(ILayout vipInputLine, ITextField vipInput) {
        this.vipInput = vipInput;
        this.vipInputLine = vipInputLine;
    }

    public Vip getSelectedVip() {
        return selectedVip;
    }

    public void setSelectedVip(Vip vip) {
        this.selectedVip = vip;
    }

    /**
     * Queries at most 5 members and ignores filterVip by identity. Each remaining member is
     * labelled by whichever of card id or phone starts with the typed text, with card id checked
     * first. The popup opens only when not reading a card and there are several hits, or one hit
     * that extends the typed text. Typing "138" with one phone "13800001111" opens it; an exact
     * full card number, or no hits, hides it.
     */
    public void onUpdate(String matchId, Vip filterVip, boolean readCard) {
        if (StringTool.isNotEmpty(matchId) && !matchId.equals(this.matchId)) {
            List<Vip> vipList = context.getClientVipModule().findVip(matchId, null, 5, expire, idOnly);
            if (vipList != null && vipList.size() > 0) {
                List<VipSelectItem> items = new ArrayList<>();
                for (int i = 0; i < vipList.size(); i++) {
                    Vip vip = vipList.get(i);
                    if (vip != filterVip) {
                        if (vip.getId().startsWith(matchId)) {
                            items.add(new VipSelectItem(this, vip, vip.getId(), "卡　号"));
                        } else if (vip.getPhone().startsWith(matchId)) {
                            items.add(new VipSelectItem(this, vip, vip.getPhone(), "手机号"));
                        }
                    }
                }
                if (!readCard && (items.size() > 1 || (items.size() == 1 && !items.get(0).getMatchId().equals(matchId)))) {
                    vipSelect.setDatas(items);
                    showTime = TimeTool.localTime();
                    showPopUp();
                    vipInput.requestViewFocus();
                    return;
                }
            }
        }
        vipSelect.hide();
    }

    public boolean checkShowTime() {
        // True once more than 100 TimeTool.localTime units have passed since the popup was last
        // opened.
        return TimeTool.localTime() - showTime > 100;
    }

    @Override
    public void onSelectVip(String matchId, Vip vip) {
        // Storing matchId makes the next onUpdate with the same text hide the popup instead of
        // searching again.
        this.matchId = matchId;
        vipInput.setText(matchId);
        selectedVip = vip;
        vipSelect.hide();
        if (listener != null) {
            listener.onSelectVip(matchId, vip);
        }
    }

    private void showPopUp() {
        // The layout listener is cleared while the popup is sized and placed. It is re-attached
        // only off Android, so later relayouts of the input line move the popup.
        vipInputLine.setLayoutListener(null);
        // Height is the list height plus 5, capped at a scaled 250.
        popUpLayoutParams.height = Math.min(context.getUiBuilder().scaleFont(250), vipSelect.getHeight() + 5);
        onReLayout();
        vipSelect.showView(popUpLayoutParams);
        vipSelect.updateView();
        if (!context.getUiBuilder().isAndroid()) {
            vipInputLine.setLayoutListener(this);
        }
    }

    public void hide() {
        vipSelect.hide();
    }

    @Override
    public void onReLayout() {
        IFrame frame = context.getMainViewModule().getFrame();
        LayoutParams lp = popUpLayoutParams;
        // Places the popup directly below the input line, matching its width and frame x position.
        lp.width = vipInputLine.getWidth();
        lp.leftMargin = frame.getX(vipInputLine);
        lp.topMargin = frame.getY(vipInputLine) + vipInputLine.getHeight();
    }

    @Override
    public void onSizeChange(int oldw, int oldh, int neww, int newh) {
    }

    public void setIdOnly(boolean isIdOnly) {
        this.idOnly = isIdOnly;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }
}
