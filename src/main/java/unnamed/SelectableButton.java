/*
 * Builds a clickable button from a panel holding one text label, and handles that button's press,
 * release and click events itself. Pressing applies the pressed color to the panel, and releasing
 * or cancelling clears it. Clicks reach the registered ClickListener3 only while the button is
 * enabled. setEnabled switches the cursor and background but leaves the listener in place.
 */
package unnamed;

/**
 * @desc 两态的(点中时变色), 松开后还原到原貌的按钮
 *
 */
public class SelectableButton implements ClickListener
{
    public final Color pressedColor;
    public final LayoutHolder panel;
    public final ControllerView label;
    public ClickListener3 listener;
    public boolean enabled = true;
    public final static Color DEFAULT_COLOR = new Color(0xFF7F7E8A);
    
    public SelectableButton(ViewFactory viewFactory, Color pressedColor, String label, int height)
    {
        final LayoutHolder panel = viewFactory.getLayoutHolder();
        panel.setBackgroundColor(new Color(0xFF5E5867));
        this.label = viewFactory.createTextLabel(label, viewFactory.getTextStyle(18));
        this.label.setTextColor(Color.WHITE);
        final LayoutParams param = new LayoutParams(17);
        panel.insertChild(this.label, param);
        // height is used as the id of both the panel and the label, so events from either one
        // carry the same id.
        panel.setId(height);
        this.label.setId(height);
        // Both views report to this object, so a press on the label text acts like a press on the
        // panel.
        panel.setClickListener(this);
        this.label.setClickListener(this);
        this.panel = panel;
        // The hand cursor; setEnabled switches between it and the default (0).
        panel.setOrder(12);
        this.pressedColor = pressedColor;
        this.listener = null;
    }
    
    public SelectableButton(ViewFactory viewFactory, Color pressedColor, String label, int height, int size)
    {
        this(viewFactory, pressedColor, label, height);
        this.label.setFontSize(viewFactory.getPixelSize(size));
    }
    
    public void setBackgroundColor(int color)
    {
        this.panel.setBackgroundColor(new Color(color, true));
    }
    
    public void setBorderColor(int color)
    {
        this.panel.setBorderColor(new Color(color, true));
    }

    @Override
    public void onCancel(ViewHolderInfo holderInfo)
    {
        // A cancelled touch is treated as a release, so the pressed style is cleared in that case
        // too.
        onReleased(holderInfo);
    }

    @Override
    public void onClick(ViewHolderInfo holderInfo)
    {
        if(enabled && listener != null)
        {
            // The listener receives the panel, not this object or the view that was actually
            // clicked.
            listener.onClick(this.panel);
        }        
    }

    @Override
    public void onPresed(ViewHolderInfo holderInfo)
    {
        if(enabled)
        {
            panel.setStyle(pressedColor, 4);
            panel.repaint();
        }
    }

    @Override
    public void onReleased(ViewHolderInfo holderInfo)
    {
        if(enabled)
        {
            panel.setStyle(null, 4);
            panel.repaint();
        }
    }

    public View2 getPanel()
    {
        panel.pack();
        return panel;
    }

    public void setLabel(String text)
    {
        label.setText(text);
    }

    public void setListener(ClickListener3 l)
    {
        this.listener = l;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        panel.setOrder(enabled ? 12 : 0);
        // Enabling restores the same base color the constructor sets, replacing any color given
        // earlier through setBackgroundColor.
        panel.setBackgroundColor(enabled ? new Color(0xFF5E5867) : DEFAULT_COLOR);
    }

    @Override
    public void mouseEntered(ViewHolderInfo holderInfo) {}

    @Override
    public void mouseExited(ViewHolderInfo holderInfo) {}


}
