/*
 * Shows a text cell as either a read-only TextView or an EditText inside a FrameLayout. The
 * useEditor flag picks which child is attached, and the setters route to that child. The
 * two-argument constructor builds a text-only cell whose TextView starts GONE and whose editText
 * is null. Several interface methods have empty bodies.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TextCell extends ViewWrap implements ControllerView {
   public final TextView textView;
   public final FrameLayout container;
   /**
    * Stays false in the two-argument constructor, so routing there always falls to the TextView
    * and never touches the null editText.
    */
   public boolean useEditor = false;
   public final EditText editText;

   public TextCell(ViewFactory factory, Context context, boolean useEditor, boolean showBackground, int options) {
      super(factory);
      this.useEditor = useEditor;
      this.container = new FrameLayout(context);
      this.textView = new TextView(context);
      this.textView.setPadding(0, 0, 0, 0);
      this.textView.setFocusable(false);
      this.textView.setTextColor(Color.BLACK.getArgb());
      // 48 is Gravity.TOP.
      this.textView.setGravity(48);
      this.textView.setSingleLine(false);
      this.editText = new EditText(context);
      this.editText.setMaxLines(256);
      // 51 is Gravity.TOP | Gravity.LEFT, so edited text starts at the top-left corner.
      this.editText.setGravity(51);
      this.editText.setScrollBarStyle(2);
      this.editText.setPadding(0, 0, 0, 0);
      if (!showBackground) {
         // A color of 0 is fully transparent, which removes the editor's drawn background.
         this.editText.setBackgroundColor(0);
      }

      if (useEditor) {
         // -1 is MATCH_PARENT, so the single attached child fills the container in both
         // directions.
         this.container.addView(this.editText, new FrameLayout.LayoutParams(-1, -1));
      } else {
         this.container.addView(this.textView, new FrameLayout.LayoutParams(-1, -1));
      }

      this.container.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Container clicks are passed to the editor only in editor mode, so tapping the cell's
            // padding still reaches the EditText.
            if (TextCell.this.useEditor) {
               TextCell.getEditText(TextCell.this).performClick();
            }

         }
      });
   }

   public TextCell(ViewFactory factory, Context context) {
      super(factory);
      this.container = new FrameLayout(context);
      this.textView = new TextView(context);
      this.textView.setFocusable(false);
      this.textView.setTextColor(Color.BLACK.getArgb());
      this.textView.setGravity(48);
      this.textView.setSingleLine(false);
      this.textView.setMaxLines(256);
      // 8 is View.GONE, so this cell's TextView takes no space until its visibility is changed.
      this.textView.setVisibility(8);
      this.textView.setPadding(0, 0, 0, 0);
      this.container.addView(this.textView, new FrameLayout.LayoutParams(-1, -1));
      this.editText = null;
   }

   @Override
   public void setBackground(Color color) {
      if (color != null) {
         if (this.useEditor && this.editText != null) {
            this.editText.setBackgroundColor(color.getColorValue());
         } else {
            this.textView.setBackgroundColor(color.getColorValue());
         }
      }

   }

   @Override
   public void setIcon(IconLabel config) {
   }

   @Override
   public IconLabel getIcon() {
      return null;
   }

   @Override
   public void setGravity(int gravity) {
   }

   @Override
   public final void setFont(TextStyle style) {
      if (this.useEditor && this.editText != null) {
         applyTextStyle(this.editText, style);
      } else {
         applyTextStyle(this.textView, style);
      }
   }

   @Override
   public void setListener(ChangeChecker2 checker) {
      if (this.useEditor && checker != null) {
         // setFilters replaces any existing filters with a single ChangeInputFilter. A null
         // checker or the TextView mode leaves the filters unchanged.
         this.editText.setFilters(new InputFilter[]{new ChangeInputFilter(checker)});
      }

   }

   @Override
   public void setMaxLines(int maxLines) {
   }

   @Override
   public void setHint(String text) {
      if (this.useEditor) {
         if (this.editText != null) {
            // In editor mode the given string is set as the EditText's content, not as an Android
            // hint.
            this.editText.setText(text);
         }
      } else {
         this.textView.setText(text);
      }

   }

   @Override
   public final void setTextColor(Color color) {
      if (color != null) {
         if (this.useEditor && this.editText != null) {
            this.editText.setTextColor(color.getColorValue());
         } else {
            this.textView.setTextColor(color.getColorValue());
         }

      }
   }

   @Override
   public View getRootView() {
      return this.container;
   }

   @Override
   public void setTitle(String title) {
   }

   @Override
   public void setClickListener(ClickListener3 clickListener) {
      // An existing handler is kept and only gets the new listener. The first non-null listener
      // creates one handler and attaches it as the touch listener of both child views.
      if (this.clickHandler != null) {
         this.clickHandler.setClickListener(clickListener);
      } else if (clickListener != null) {
         this.clickHandler = new MouseClickListener(this, clickListener);
         this.textView.setOnTouchListener(this.clickHandler);
         if (this.editText != null) {
            this.editText.setOnTouchListener(this.clickHandler);
         }
      }

   }

   @Override
   public String getText() {
      // Reads from the same child that the setters write to, so in TextView mode editor input is
      // never returned.
      return this.useEditor && this.editText != null ? this.editText.getText().toString() : this.textView.getText().toString();
   }

   @Override
   public void setWrapWidth(int progress) {
   }

   @Override
   public void setVisible(boolean visible) {
   }

   /**
    * Static accessor used by the container's click listener.
    */
   public static EditText getEditText(TextCell cell) {
      return cell.editText;
   }
}
