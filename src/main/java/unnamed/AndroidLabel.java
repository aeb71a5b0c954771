/*
 * Wraps an Android TextView as a controller label. The constructor sets single-line ellipsized
 * text, the colour and an optional font, and the setters pass their values to the view. Horizontal
 * and vertical alignment codes are kept in two fields, and updateGravity combines them into
 * gravity flags whenever either one changes. setWrapWidth measures the text on one line and picks
 * a line count that fits a target width. The last background colour applied is kept so setVisible
 * can restore it or clear it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AndroidLabel
        extends ViewWrap
        implements ControllerView
{
	public final TextView textView;

	public IconLabel icon;

	/**
	 * Horizontal code: 0 is centre, 4 is right and anything else is left. It starts at 2 (left),
	 * which matches what initSingleLine sets.
	 */
	public int horizontalGravity = 2;
	public int verticalGravity = 0;
	/**
	 * Kept by applyBackgroundColor so that setVisible(true) can put the colour back after
	 * setVisible(false) has cleared it to 0.
	 */
	public int backgroundColor = 0;
	/**
	 * The last wrap width requested. 0 means none has been set, and a repeated value does no work.
	 */
	public int width = 0;

	public AndroidLabel(ViewFactory provider, Context context, String text, Color color, int fontSize, boolean bold) {
		super(provider);
		this.textView = new TextView(context);
		this.textView.setText(text);

		this.initSingleLine();
		this.setTextColor(color);

		// A font size of 0 or less keeps the TextView's font. bold selects style 1, otherwise 0.
		if (fontSize > 0) {
			this.setFont(bold ? provider.newFont(1, fontSize) : provider.newFont(0, fontSize));
		}
	}

	@Override
	public View getRootView() {
		return this.textView;
	}

	@Override
	public void applyBackgroundColor(Color color) {
		if (color != null) {
			textView.setBackgroundColor(backgroundColor = color.getColorValue());
		}
	}

	/** From a worker thread the text is posted to the UI thread, as the refreshes are. */
	@Override
	public void setText(final String text) {
		if (context.isMainThread()) {
			this.textView.setText(text);
		} else {
			context.post(new Runnable() {
				@Override
				public void run() {
					textView.setText(text);
				}
			});
		}
	}

	@Override
	public void setTitle(String title) {
	}

	/** A label's hint is its text too, as AndroidLabel2's (the gift exchange's counts show so). */
	@Override
	public void setHint(String hint) {
		setText(hint);
	}

	@Override
	public final void setIcon(IconLabel value) {
		this.icon = value;

		Drawable d = value == null ? null : value.getIcon();

		this.textView.setCompoundDrawables(d, null, null, null);
	}

	public final void initSingleLine() {
		TextView view = this.textView;

		// Resets the code to 2 so that updateGravity's default left branch agrees with the gravity
		// set directly below. The vertical code is left as it is.
		this.horizontalGravity = 2;

		view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		view.setLines(1);
		view.setMaxLines(1);

		view.setEllipsize(TextUtils.TruncateAt.END);
	}

	public final void updateGravity() {
		int h = this.horizontalGravity;
		int v = this.verticalGravity;
		int flags = 0;

		// Example: h=4 and v=3 give RIGHT | BOTTOM. The starting values h=2 and v=0 give LEFT |
		// CENTER_VERTICAL.
		switch (h) {
		case 0: {
			flags = Gravity.CENTER_HORIZONTAL;
			break;
		}
		case 4: {
			flags = Gravity.RIGHT;
			break;
		}
		default: {
			flags = Gravity.LEFT;
			break;
		}
		}

		switch (v) {
		case 0: {
			flags |= Gravity.CENTER_VERTICAL;
			break;
		}
		case 3: {
			flags |= Gravity.BOTTOM;
			break;
		}
		default: {
			flags |= Gravity.TOP;
			break;
		}
		}

		this.textView.setGravity(flags);
	}

	@Override
	public void setWrapWidth(int w) {
		// Only a changed width triggers a new measurement. A width of zero or less is recorded but
		// leaves the line settings untouched.
		if (this.width != w) {
			this.width = w;

			if (w > 0) {
				TextView view = this.textView;
				// Measuring on one line with both specs 0 (MeasureSpec.UNSPECIFIED) gives the
				// natural width of the whole text.
				view.setLines(1);

				view.measure(0, 0);

				int width = view.getMeasuredWidth();

				// Ceiling division of the text width by w. For example, 250 px of text and w=100
				// give (250+99)/100 = 3 rows. Empty text still gets 1 row.
				int rows = Math.max(1, (width + w - 1) / w);

				view.setLines(rows);
				view.setMaxLines(rows);
				view.setWidth(w);

			}
		}
	}

	@Override
	public void setVisible(boolean selected) {
		// false clears the background to transparent 0, and true restores the saved colour.
		this.textView.setBackgroundColor(selected ? this.backgroundColor : 0);
	}

	@Override
	public String toString() {
		return "AndroidLabel{" + this.textView.getText() + "}";
	}

	@Override
	public IconLabel getIcon() {
		return this.icon;
	}

	@Override
	public final void setFont(TextStyle value) {
		applyTextStyle(this.textView, value);
	}

	@Override
	public void setListener(ChangeChecker2 e) {
	}

	@Override
	public void setGravity(int gravity) {
		// Changes only the horizontal code. Gravity is not recomputed when the value is unchanged.
		if (this.horizontalGravity != gravity) {
			this.horizontalGravity = gravity;
			this.updateGravity();
		}
	}

	@Override
	public final void setTextColor(Color value) {
		if (value != null) {
			this.textView.setTextColor(value.getColorValue());
		}
	}

	@Override
	public String getText() {
		return this.textView.getText().toString();
	}

	public TextView getTextView() {
		return this.textView;
	}

	/** The vertical alignment code (0 centre, 3 bottom, else top), as AndroidLabel2 takes it. */
	@Override
	public void setMaxLines(int gravity) {
		if (this.verticalGravity != gravity) {
			this.verticalGravity = gravity;
			this.updateGravity();
		}
	}

	@Override
	public TextStyle getFont() {
		// Rebuilds a style from the view's current state: the text size in pixels truncated to
		// int, the typeface style, and an empty font name.
		int fontSize = (int) this.textView.getTextSize();
		int fontStyle = this.textView.getTypeface().getStyle();

		return new TextStyle("", fontStyle, fontSize);
	}
}
