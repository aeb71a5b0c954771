/*
 * Produces the next name in a numbered series by adding one, with decimal carry, either to the
 * last run of digits in a string or to a three-character extension.
 */
package unnamed;

public class StringIncrementer {

  public static boolean isDigit(char ch) {
    return ch >= '0' && ch <= '9';
  }

  public static String incrementSuffix(String old,boolean split) {

    if(!split) {
      int len = old.length();
      int j = len-1;

      while(j >= 0 && !isDigit(old.charAt(j))) {
        j--;
      }
      int e = j+1;
      j--;
      while(j >= 0 && isDigit(old.charAt(j))) {
        j--;
      }
      // Null when there are no digits or the digit run starts the string, as in "12.txt";
      // otherwise "vol09.rar" becomes "vol10.rar" and "a99b" becomes "a100b".
      if(j < 0) {
        return null;
      } else {
        j++;
        StringBuilder sb = new StringBuilder(len);
        sb.append(old, 0, j);
        char[] tmp = new char[e-j];
        old.getChars(j,e,tmp, 0);
        int i = tmp.length-1;
        while (i>=0 && ++tmp[i]==':') {
          tmp[i--] = '0';
        }
        if(i<0) {
          sb.append('1');
        }
        sb.append(tmp);
        sb.append(old, e , len);
        return sb.toString();
      }

    } else {

      int len = old.length();
      if(len > 4 && old.charAt(len-4) == '.') {
        StringBuilder sb = new StringBuilder();
        int start = len-3;
        sb.append(old, 0, start);
        // Only the last two extension characters are checked, but a carry can reach the first, so
        // "x.r99" becomes "x.s00", while "x.rar" becomes "x.r00".
        if(isDigit(old.charAt(start+1)) && isDigit(old.charAt(start+2)) ) {
          char[] tmp = new char[3];
          old.getChars(start,len,tmp,0);
          int i = tmp.length-1;
          while(i >= 0 && ++tmp[i] == ':') {
            tmp[i--] = '0';
          }
          if(i < 0) {
            sb.append('1');
          }
          sb.append(tmp);
        } else {
          sb.append("r00");
        }
        return sb.toString();
      } else {
        return null;
      }
    }
  }
}
