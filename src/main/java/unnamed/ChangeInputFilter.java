/*
 * Android input filter that builds the full text an edit would produce and lets the edit through
 * only if ChangeChecker2 accepts the change from the old text to that result.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class ChangeInputFilter implements InputFilter {

    public final ChangeChecker2 checker;

    public ChangeInputFilter(ChangeChecker2 checker) {
        this.checker = checker;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try{
            String oldValue=dest.toString();
            String input=source.subSequence(start,end).toString();
            String result;
            // Every branch splices input into dest between dstart and dend.
            if(dend==dstart){
                if(dstart>=dest.length()) {
                    result= dest + input;
                }else{
                    result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
                }
            }else{
                result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
            }
            // accept the edit only when the checker allows the new value
            if(checker.checkChange(oldValue,result))
                return null;
        }catch (Throwable e){
            AppLog.error("EditFilterWrap",e);
        }
        // Returning "" inserts none of the typed characters, and the dstart..dend range is still
        // replaced.
        return "";
    }
}
