/*
 * Runnable that, when run, sets the hint it was constructed with on its TextItem.
 */
package unnamed;

public class StringCallTask implements Runnable{
    public final TextItem item;
    public final String hint;
    
    public StringCallTask(TextItem item, String hint) {
        this.item = item;
        this.hint = hint;
    }
    
    @Override
    public void run() {
         this.item.setHint(this.hint);
    }
}
