package unnamed;

public class LogHelper2 {



   public  static   boolean  isLoggerReady(){
       return  OrderInfoHolder.getInstance().getOrderInfo() != null &&   OrderInfoHolder.getInstance().getOrderInfo().getLogger() != null;
   }

       public static void logError(String content){
           if(!isLoggerReady()){
               return ;
           }
           OrderInfoHolder.getInstance().getOrderInfo().getLogger().error(content);
       }
    public static void logInfo(String content){
        if(!isLoggerReady()){
            return ;
        }
        OrderInfoHolder.getInstance().getOrderInfo().getLogger().info(content);
    }


    public static void logError(String content ,Throwable t ){
        if(!isLoggerReady()){
            return ;
        }
        OrderInfoHolder.getInstance().getOrderInfo().getLogger().error(content ,t);
    }

}
