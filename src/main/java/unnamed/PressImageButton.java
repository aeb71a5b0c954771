/*
 * Image button that swaps between a normal and a pressed bitmap while a label shows its text. The
 * panel paints the current bitmap behind the label through paintChildren. The press callbacks
 * switch currentImage and repaint, and a cancel behaves as a release.
 */
package unnamed;

/** 按下图片*/
public class PressImageButton implements ChildPainter ,ClickListener {
	public final ControllerView label ;
	public final BitmapHolder normalImage;
	public final BitmapHolder pressedImage;
	public final String text;
	public BitmapHolder currentImage;
	public final PanelBuilder panel;

	public PressImageButton(ViewFactory vf ,TextStyle textStyle,
							BitmapHolder normalImage,
							BitmapHolder pressedImage,
							String text,
							int viewIndex) {
		this.normalImage = normalImage;
		this.pressedImage = pressedImage;
		this.text =text;
		this.currentImage =normalImage;

		// The label and panel share viewIndex as their id, so either can be looked up by it.
		panel =vf.createPanel();
		label = vf.createLabel(text,textStyle);
		label.setId(viewIndex);
		panel.setId(viewIndex);
		panel.setSpacing(0);
		initLayout(panel);
	}

	public View2 getView() {
		// pack runs on every getView call, before the panel is handed out.
		panel.pack();
		return panel;
	}

	@Override
	public void onCancel(ViewHolderInfo vi){
		onReleased(vi);
	}

	@Override
	public void onClick(ViewHolderInfo vi) {
	}

	@Override
	public void onPresed(ViewHolderInfo vi) {
		currentImage = pressedImage;
		panel.repaint();
	}

	@Override
	public void onReleased(ViewHolderInfo vi) {
		currentImage = normalImage;
		panel.repaint();
	}

	@Override
	public void paintChildren(CanvasPainter cp, int w, int h){
		BitmapHolder image = this.currentImage;
		if(image != null){
			ViewFactory.drawBitmap(cp,image,0,0,w,h);
		}
	}
	@Override
	public void mouseEntered(ViewHolderInfo vi) {
	}

	@Override
	public void mouseExited(ViewHolderInfo vi) {
	}

	public void setText(String text){
		label.setText(text);
	}

	public void addEffect(ClickListener3 ef){
		panel.setClickListener(ef);
	}

	public void setCapitalized(boolean capitalized) {
		if (capitalized) {
			if (TextUtils2.isNotEmpty(text)) {
				// Only ASCII a to z are converted: subtracting 32 maps 'q' (113) to 'Q' (81). Any
				// other first character leaves the label as it is.
				int ch = text.charAt(0);
				if (ch > 'z' || ch < 'a') {
					return;
				}
				this.setText(String.valueOf((char) (ch - 32)));
			}
		}else{
			// Turning capitalization off restores the full original text.
			this.label.setText(text);
		}
	}

	public final void initLayout(PanelBuilder panel){
		label.setGravity(0);
		LayoutParams params =new LayoutParams(-1, -2);
		params.setGravity(16);
		panel.insertChild(label,params);
		panel.setTheme(this);
		panel.setClickListener(this);
	}
}
