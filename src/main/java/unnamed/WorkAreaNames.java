/*
 * Gives fixed labels: a global scope name, plus action labels for indexes 1 to 8, which switch
 * workspaces, and 9, which opens the dish-marking screen.
 */
package unnamed;

public class WorkAreaNames implements TableStatusProvider {
   @Override
   public String getName() {
      return "全局";
   }

   @Override
   public String getActionName(int index) {
      switch(index) {
      case 1:
         return "切换到\"餐台\"工作区";
      case 2:
         return "切换到\"呼叫\"工作区";
      case 3:
         return "切换到\"账单\"工作区";
      case 4:
         return "切换到\"沽清\"工作区";
      case 5:
         return "切换到\"交班\"工作区";
      case 6:
         return "切换到\"会员\"工作区";
      case 7:
         return "切换到\"打印\"工作区";
      case 8:
         return "切换到\"更多\"工作区";
      case 9:
         return "显示划菜界面";
      // Index 0, negative values and anything above 9 get the "unknown" label.
      default:
         return "未知";
      }
   }
}
