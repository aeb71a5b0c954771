/*
 * Builds a row of text inputs, one for each value of a TimeSlotEntry, followed by a row of two
 * buttons, and keeps them in step with that entry. The constructor lays out the fields and the
 * buttons. bindViewData copies the entry's string array into the fields. onClick writes the field
 * texts back through fromArray, then calls delete or save on the entry depending on the clicked
 * view's id. bindViewData must run before any click, because onClick works on the stored entry.
 */
package unnamed;

import java.util.List;

public class AddRemovePanel implements DataView<TimeSlotEntry>, ClickListener3 {
   public final PanelBuilder layout;
   public final InputField[] fields;

   /**
    * specs needs at least fieldCount + 1 entries, one for each field and one more for the button
    * row; with fewer, get throws IndexOutOfBoundsException.
    */
   public AddRemovePanel(ViewFactory viewFactory, TextStyle style, int fieldCount, List<LayoutSpec> specs) {
      this.layout = viewFactory.createLayout();
      this.fields = new InputField[fieldCount];

      // Create one input field per entry value
      for (int i = 0; i < fieldCount; i++) {
         LayoutSpec spec = specs.get(i);
         InputField field = viewFactory.createInputField("");
         this.fields[i] = field;
         field.setTextStyle(style);

         // Wrap in panel with margins
         PanelBuilder panel = viewFactory.createPanel();
         LayoutParams fieldParams = new LayoutParams(-1, -1);
         fieldParams.setMarginsFrom(viewFactory, 2, 1, 2, 1);
         panel.insertChild(field, fieldParams);

         LayoutParams panelParams = spec.build(-2);
         panelParams.setGravity(16);
         panelParams.setMarginsFrom(viewFactory, 5, 0, 5, 0);
         this.layout.addChild(panel, panelParams);
      }

      // Add buttons (add/remove)
      PanelBuilder buttonsRow = buildButtons(viewFactory);
      // The spec at index fieldCount, after all the field specs, places the button row.
      LayoutSpec buttonSpec = specs.get(fieldCount);
      LayoutParams buttonParams = buttonSpec.build(-1);
      buttonParams.setMarginsFrom(viewFactory, 5, 8, 5, 8);
      this.layout.addChild(buttonsRow, buttonParams);
   }

   /**
    * Both buttons use this panel as their listener and get ids 1 and 2 through buildButton, which
    * lets onClick tell them apart; a width of 0 with weight 1 on each splits the row equally.
    */
   public final PanelBuilder buildButtons(ViewFactory viewFactory) {
      PanelBuilder row = viewFactory.createLayout();

      // Add button
      View2 addButton = buildButton(viewFactory, "添加", 1, this);
      LayoutParams addParams = new LayoutParams(0, -1);
      addParams.setWeight(1);
      row.addChild(addButton, addParams);

      // Remove button
      View2 removeButton = buildButton(viewFactory, "删除", 2, this);
      LayoutParams removeParams = new LayoutParams(0, -1);
      removeParams.setWeight(1);
      removeParams.setMarginsFrom(viewFactory, 5, 0, 0, 0);
      row.addChild(removeButton, removeParams);

      return row;
   }

   @Override
   public View2 getView() {
      this.layout.pack();
      return this.layout;
   }

   @Override
   public void bindViewData(TimeSlotEntry data) {
      // The entry is stored so that getViewData and onClick can work on it later.
      this.data = data;
      String[] values = data.toArray();
      if (values != null) {
         // Only the shorter of the two lengths is copied. With 3 fields and 5 values, values 3 and
         // 4 are ignored; with 5 fields and 3 values, the last two fields keep their old text.
         int count = Math.min(this.fields.length, values.length);
         for (int i = 0; i < count; i++) {
            this.fields[i].setText(values[i]);
         }
      }
      this.layout.setBackgroundColor(new Color(570425344, true));
      this.layout.invalidate();
   }

   public TimeSlotEntry data;

   @Override
   public TimeSlotEntry getViewData() {
      return this.data;
   }

   // Copies the field texts back into the entry, then runs the clicked button's action
   @Override
   public void onClick(View2 view) {
      String[] values = new String[this.fields.length];
      for (int i = 0; i < this.fields.length; i++) {
         values[i] = this.fields[i].getText();
      }
      // The field texts reach the entry before the action runs, so delete or save sees the current
      // edits.
      this.data.fromArray(values);

      int viewId = view.getId();
      // Ids come from buildButtons: the first button built gets 1, the second gets 2.
      if (viewId == 1) {
         this.data.delete();
      } else if (viewId == 2) {
         this.data.save();
      }
   }

   // Static helpers
   public static int measureHeight(ViewFactory viewFactory) {
      TextStyle style = viewFactory.getTextStyle(13);
      // The button label's natural size: the two buttons sit side by side.
      View2 btn = viewFactory.createLabel("添加", style);
      Dimension spec = btn.getPreferredSize();
      int btnHeight = spec.width;
      int margin = viewFactory.getDimension(5);
      return btnHeight * 2 + margin;
   }

   /**
    * Builds a coloured button with the given label, registers the listener on it, and returns the
    * view at viewId.
    */
   public static View2 buildButton(ViewFactory viewFactory, String label, int viewId, ClickListener3 listener) {
      ColorPanel button = new ColorPanel(
            viewFactory,
            label,
            viewFactory.getTextStyle(13),
            new Color(-10594201, true),
            new Color(-1209085),
            Color.WHITE,
            Color.WHITE
      );
      button.setClickListener(listener);
      return button.getViewAt(viewId);
   }
}
