/*
 * Finds a named field on an object's class or any superclass by reflection and returns it made
 * accessible.
 */
package unnamed;

import java.lang.reflect.Field;

public class FieldFinder {
   // Searches the class hierarchy for a declared field and makes it accessible.
   public static Field findField(Object obj, String fieldName) throws NoSuchFieldException {
      Class<?> cls = obj.getClass();

      Field f;
      do {
         // Null means the climb passed the top of the hierarchy without a match.
         if (cls == null) {
            throw new NoSuchFieldException("Field " + fieldName + " not found in " + obj.getClass());
         }

         try {
            f = cls.getDeclaredField(fieldName);
            if (!f.isAccessible()) {
               f.setAccessible(true);
            }

            return f;
         } catch (NoSuchFieldException e) {
            // getDeclaredField sees only this class's own fields, so inherited ones need the
            // superclass.
            cls = cls.getSuperclass();
         }
      } while(true);
   }
}
