/*
 * Forwards log messages to the context of the current order info in OrderInfoHolder, and drops
 * them silently while no order info or context exists.
 */
package unnamed;

public class LogHelper2 {



   public  static   boolean  isLoggerReady(){
       return  OrderInfoHolder.getInstance().getOrderInfo() != null &&   OrderInfoHolder.getInstance().getOrderInfo().context() != null;
   }

       public static void logError(String content){
           // The check and the call each fetch from the holder again, so the order info must not
           // change between them.
           if(!isLoggerReady()){
               return ;
           }
           OrderInfoHolder.getInstance().getOrderInfo().context().error(content);
       }
    public static void logInfo(String content){
        if(!isLoggerReady()){
            return ;
        }
        OrderInfoHolder.getInstance().getOrderInfo().context().info(content);
    }


    public static void logError(String content ,Throwable t ){
        if(!isLoggerReady()){
            return ;
        }
        OrderInfoHolder.getInstance().getOrderInfo().context().error(content ,t);
    }

}
