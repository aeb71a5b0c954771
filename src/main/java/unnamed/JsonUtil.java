/*
 * Reports whether a value built from org.json arrays and objects holds a byte[] anywhere inside,
 * walking depth-first and stopping at the first match. Lookup failures are logged through the
 * shared LOGGER rather than thrown, and hasBytes only delegates to containsBytes.
 */
package unnamed;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
   public static final Logger LOGGER = Logger.getLogger(JsonUtil.class.getName());

   /**
    * Searches nested arrays and objects recursively for a byte[] value. Null input and null array
    * slots count as no bytes.
    */
   public static boolean containsBytes(Object value) {
      if (value == null) {
         return false;
      } else if (value instanceof byte[]) {
         return true;
      } else {
         Object child;
         if (value instanceof JSONArray) {
            JSONArray array = (JSONArray)value;
            int length = array.length();

            for(int i = 0; i < length; ++i) {
               try {
                  // JSON null slots become Java null here, which the recursive call treats as no
                  // bytes.
                  child = array.isNull(i) ? null : array.get(i);
               } catch (JSONException e) {
                  LOGGER.log(Level.WARNING, "An error occured while retrieving data from JSONArray", e);
                  // A retrieval error ends the whole search with false, even if later entries
                  // would hold bytes.
                  return false;
               }

               // The first nested match returns at once, so later entries are not visited.
               if (containsBytes(child)) {
                  return true;
               }
            }
         } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject)value;
            Iterator keys = object.keys();

            while(keys.hasNext()) {
               String key = (String)keys.next();

               try {
                  child = object.get(key);
               } catch (JSONException e) {
                  LOGGER.log(Level.WARNING, "An error occured while retrieving data from JSONObject", e);
                  // As with arrays, a failed key lookup ends the whole search with false, even if
                  // other keys would hold bytes.
                  return false;
               }

               if (containsBytes(child)) {
                  return true;
               }
            }
         }

         // Any other value, such as a string, a number or JSONObject.NULL, holds no bytes.
         return false;
      }
   }

   public static boolean hasBytes(Object value) {
      return containsBytes(value);
   }
}
