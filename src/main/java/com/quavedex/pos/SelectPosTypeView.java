/*
 * Builds, in code, a centred screen that asks the user to pick the main or sub cashier type, and
 * sets it as the activity's content. Each button's view id is its POS type constant. The shared
 * click handler reads the type back from the id, saves it through ActivityTool, then asks the
 * activity to start the client with that type.
 */
package com.quavedex.pos;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chen.util.Log;

public class SelectPosTypeView implements View.OnClickListener {

    private static final String TAG = "SelectPosTypeView";
    private final ClientActivity clientActivity;

    public SelectPosTypeView(ClientActivity clientActivity) {
        this.clientActivity = clientActivity;
    }

    public void show() {
        ClientActivity ctx = clientActivity;
        final Point wSize = ctx.getScreenSize();
        FrameLayout root = new FrameLayout(ctx);
        LinearLayout dialog = new LinearLayout(ctx);
        dialog.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(ctx);
        title.setText("请选择收银端类型");
        // All sizes scale from a 1080-pixel-high layout. On a 720-pixel-high screen the title is
        // 720*42/1080 = 28 px, with integer division dropping any remainder.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, wSize.y * 42 / 1080);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, wSize.y * 60 / 1080);
        dialog.addView(title, lp1);
        int btTextSize = wSize.y * 36 / 1080;
        Button btMain = newButton(ctx, btTextSize, "主收银点", ActivityTool.POS_TYPE_MAIN);
        Button btSub = newButton(ctx, btTextSize, "副收银点", ActivityTool.POS_TYPE_SUB);
        LinearLayout bts = new LinearLayout(ctx);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
        lp4.weight = 1;
        // Both buttons share this one LayoutParams. With width 0 and weight 1 each, the row splits
        // evenly, with sub on the left and main on the right.
        lp4.rightMargin = lp4.leftMargin = wSize.y * 10 / 1080;
        bts.addView(btSub, lp4);
        bts.addView(btMain, lp4);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, wSize.y * 100 / 1080);
        lp2.topMargin = wSize.y * 60 / 1080;
        dialog.addView(bts, lp2);
        // The dialog's width follows screen height, not width (620/1080 of it), and gravity
        // centres it in the root layout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(wSize.y * 620 / 1080, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        root.addView(dialog, lp);
        clientActivity.setContentView(root);
    }

    public void onClick(int posType) {
        Log.d(TAG, "onClick %d", posType);
        // The choice is written to disk before the client is started with it.
        ActivityTool.setPosType(clientActivity, posType);
        clientActivity.startClient(posType);
    }

    private Button newButton(ClientActivity ctx, int btTextSize, String txt, int id) {
        Button bt = new Button(ctx);
        // The id doubles as the POS type that onClick(View) passes on, so it must stay equal to
        // POS_TYPE_MAIN or POS_TYPE_SUB.
        bt.setId(id);
        bt.setText(txt);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, btTextSize);
        bt.setOnClickListener(this);
        return bt;
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }
}
