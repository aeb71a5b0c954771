/*
 * One row in the model list. It shows the model name from PrintHelper, a recommend tag, and a
 * highlighted background when the model is checked. The bound ModelVO is kept as the view's tag,
 * and getViewData, setChecked and the click listener read it back from there rather than from a
 * field. Checked rows use white text and a white tag border on COLOR_CHECKED; unchecked rows use
 * COLOR_GRAY text on a transparent background.
 */
package com.px.print.widget;

import com.px.print.util.PrintHelper;
import com.px.print.vo.ModelVO;

import unnamed.BaseViewController;
import unnamed.BorderPainter;
import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.DataView;
import unnamed.LayoutHolder;
import unnamed.ModuleRegistry2;
import unnamed.View2;

public class ModelSelectItemView extends BaseViewController implements DataView<ModelVO> {

    public ClickListener3 listener;

    public ModelSelectItemView(ModuleRegistry2 context, ClickListener3 listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public String getUiPath() {
        return "/print/print_model_select_item_view.ui";
    }

    public static final Color COLOR_CHECKED = new Color(0xFFF98D10);
    public static final Color COLOR_GRAY = new Color(0xFF404059);
    @Override
    public void bindViewData(ModelVO modelVo) {
        if (modelVo != null) {
            getView();
            viewTool.setTextWithColor(R.id.model_name_tv, PrintHelper.getModelString(modelVo),
                    modelVo.isChecked() ? Color.WHITE : COLOR_GRAY);
            setRecommendTagState(modelVo);
            view.setBackgroundColor(modelVo.isChecked() ? COLOR_CHECKED : Color.TRANSPARENT);
        }
        // The tag and listener are set even for a null model. setChecked then needs a row bound to
        // a non-null ModelVO, since it dereferences the tag.
        view.setTag(modelVo);
        view.setClickListener(listener);
        view.layout();
        view.repaint();
    }

    private void setRecommendTagState(ModelVO modelVo) {
        LayoutHolder recommendTagLL = (LayoutHolder) viewTool.getView(R.id.recommend_tag_ll);
        View2 recommendTagView = viewTool.getView(R.id.recommend_tag_view);
        // 0: 可见, 4: 不可见但占位
        recommendTagLL.setVisibility(modelVo.isRecommend() ? 0 : 4);
        // On a checked row the tag border and text turn white so they stay visible against the
        // COLOR_CHECKED background.
        recommendTagLL.setTheme(new BorderPainter(modelVo.isChecked() ? Color.WHITE : COLOR_CHECKED, 1));
        recommendTagView.setTextColor(modelVo.isChecked() ? Color.WHITE : COLOR_CHECKED);
    }

    @Override
    public ModelVO getViewData() {
        return (ModelVO) view.getTag();
    }

    public void setChecked(boolean checked) {
        // setChecked changes the shared ModelVO, so the flag also persists in the brand's model
        // list held by the layout.
        ModelVO modelVO = (ModelVO) view.getTag();
        modelVO.setChecked(checked);
        view.setTag(modelVO);
        setRecommendTagState(modelVO);
        viewTool.setTextWithColor(R.id.model_name_tv, PrintHelper.getModelString(modelVO),
                modelVO.isChecked() ? Color.WHITE : COLOR_GRAY);
        view.setBackgroundColor(modelVO.isChecked() ? COLOR_CHECKED : Color.TRANSPARENT);
        view.layout();
        view.repaint();
    }
}
