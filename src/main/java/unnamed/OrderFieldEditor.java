/*
 * Builds a colored text panel from parsed view attributes. applyStyles creates the panel and
 * initialises the shared attribute helper, and it must run before createViewObject or
 * handleCustomAttr, since both use editView. Recognised keys set the panel's text, fill colors or
 * borders. Other keys go to commonHelper, and its result is returned.
 */
package unnamed;

public class OrderFieldEditor extends BaseReader {
    
    public ColorPanel editView;
    public final CommonAttributes commonHelper = new CommonAttributes();
    
    
    @Override
    public void applyStyles(ViewFactory viewFactory, ReaderNode architecture) {
        this.editView = new ColorPanel(viewFactory, "", viewFactory.getTextStyle(12), Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE);
        commonHelper.init(viewFactory);
    }
    
    @Override
    public View2 createViewObject(UiReaderArg readerArg) {
        // The panel is stored as the view's tag, so code that holds only the view can reach it.
        this.editView.getView().setTag(this.editView);
        
        TextStyle font = this.commonHelper.createFont();
        // Without a font from the helper, the panel keeps the size-12 style set in applyStyles.
        if (font != null) {
            this.editView.setFont(font);
        }
        
        return this.editView.getView();
    }
    
    @Override
    public boolean handleCustomAttr(ServiceFactory3 source, short key, String value, UiReaderArg readerArg) {
        switch (key) {
            case 28: this.editView.setText(value);break;
            
            // Color and border values pass through source.openDatabase before they are applied;
            // each handled key returns true.
            case 45: this.editView.setNormalColor(source.openDatabase(value)); break;
            case 47: this.editView.setPressedColor(source.openDatabase(value)); break;
            case 48: this.editView.setHoverColor(source.openDatabase(value)); break;
            
            case 53: this.editView.setNormalBorder(source.openDatabase(value));break;
            case 55: this.editView.setPressedBorder(source.openDatabase(value));break;
            case 56: this.editView.setHoverBorder(source.openDatabase(value));break;
            
            default : return this.commonHelper.applyAttribute(key, value);
        }
        return true;
    }
}
