/*
 * Holds a fixed list of fourteen operation labels, both as an array and as a map keyed by each
 * label's position written as a decimal string.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class OperationLabels {
   public final Map<String, String> labelsByIndex = new HashMap();
   public final String[] labels;

   public OperationLabels(String currentMode, ModuleRegistry context, CxtModule ctx) {
      String[] operLabels = new String[]{"点菜", "改量", "计量", "改起菜方式", "改做法", "单品移台", "移台", "改人数", "开单", "结单", "并单", "撤销并单", "整单改起菜方式", "整单备注"};
      this.labels = operLabels;
      String[] dineInModes = new String[]{"计量", "配菜", "制作", "上菜"};
      int i = 0;

      // Keys run from "0" to "13", so lookups must pass the position as text; for example, "8"
      // gives the ninth label, 开单.
      for(int count = operLabels.length; i < count; ++i) {
         this.labelsByIndex.put(String.valueOf(i), operLabels[i]);
      }

   }
}
