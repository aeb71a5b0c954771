/*
 * Wraps one black text label that reports its clicks to this view. A click selects the label,
 * together with every view sharing its print model's group when the model has a group.
 */
package com.px.print.printmodel.view;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.printmodel.util.PrintModelEditHelper;
import com.px.print.printmodel.util.PrintModelViewEditHelper;

import java.util.List;

import unnamed.Color;
import unnamed.ControllerView;
import unnamed.ModuleRegistry2;
import unnamed.TextUtils2;
import unnamed.View2;

public class TextTagView extends BaseParserView
{

    public ControllerView textLabel;

    public TextTagView(ModuleRegistry2 context)
    {
        super(context);
    }


    @Override
    public void initView()
    {
        textLabel = mUiBuilder.createTextLabel(8);
        textLabel.setTextColor(Color.BLACK);
        textLabel.setClickListener(this);
    }

    @Override
    public void onClick(View2 v)
    {
        // A clicked view with no bound model selects nothing.
        PrintModel printModel = PrintModelEditHelper.getModelByView(v);
        if(printModel == null)
        {
            return;
        }
        String group = printModel.getGroup();
        if(TextUtils2.isNullOrEmpty(group))
        {
            PrintModelViewEditHelper.getIns().onSelectView(getView());
        }
        else
        {
            // An empty or missing group list ends the click without selecting anything, not even
            // this label.
            List viewList = PrintDataController.getInstance().findViewListByGroup(group);
            if(CollectionUtils.isEmpty(viewList))
            {
                return;
            }
            // toArray into a ControllerView array throws ArrayStoreException if the group list
            // holds any other view type.
            PrintModelViewEditHelper.getIns().onSelectView(getView(), (ControllerView[]) viewList.toArray(new ControllerView[0]));
        }
    }

    public void setText(String text)
    {
        textLabel.setText(text);
    }

    @Override
    public ControllerView getView()
    {
        return textLabel;
    }
}
