/*
 * Builds the type chooser in code and sets it as the activity's content; tapping a button stores
 * its id as the POS type through PosTypeStore and then starts the client with that type. The
 * button ids 1 and 2 are the type values themselves, so changing an id changes what is stored.
 */
package quavedex;

import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavedex.pos.ClientActivity;

public class SelectPosTypeView implements View.OnClickListener {
	private final ClientActivity activity;
	public SelectPosTypeView(ClientActivity activity){
		this.activity = activity;
	}
	private Button createButton(ClientActivity activity,int textSize,String text,int id){
		Button btn=new Button(activity);
		btn.setId(id);
		btn.setText(text);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		btn.setOnClickListener(this);
		return btn;
	}
	public void show(){
		ClientActivity activity = this.activity;
		Point point = activity.getScreenSize();
		FrameLayout frame=new FrameLayout(activity);
		LinearLayout layout=new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title=new TextView(activity);
		title.setText("请选择收银端类型");
		// Sizes scale with screen height against a 1080 base using integer division: a
		// 720-pixel-high screen gives 28 px title text and a 413 px wide box.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, point.y*42/1080);
		title.setTextColor(0xffffffff);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundColor(0xff000000);
		int hei=point.y*60/1080;
		layout.addView(title,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,hei));
		int textSize=point.y*36/1080;
		Button mainBtn=createButton(activity,textSize,"主收银点",1);
		Button secondBtn=createButton(activity,textSize,"副收银点",2);
		LinearLayout lay2=new LinearLayout(activity);
		// Zero width with weight 1 splits the row equally; the same params object is shared by
		// both buttons.
		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
		lp2.weight=1;
		lp2.leftMargin=lp2.rightMargin=point.y*10/1080;
		// The second button is added first, so it sits on the left.
		lay2.addView(secondBtn,lp2);
		lay2.addView(mainBtn,lp2);
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,point.y*90/1080);
		lp1.topMargin=point.y*60/1080;
		layout.addView(lay2,lp1);
		

		FrameLayout.LayoutParams lp0=new FrameLayout.LayoutParams(point.y * 620 / 1080, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp0.gravity=Gravity.CENTER;
		frame.addView(layout,lp0);
		this.activity.setContentView(frame);
	}
	public void onTypeSelected(int type){
		Log2.debugFormat("SelectPosTypeView","onClick %d",type);
		PosTypeStore.setPosType(activity,type);
		activity.startClient(type);
	}
	@Override
	public void onClick(View v) {
		onTypeSelected(v.getId());
	}
}
