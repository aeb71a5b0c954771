/*
 * Holds a member card with a tag and a message for a result listener. describe formats the card's
 * name, card number and phone into one labelled line, and notifyListener reports the tag and card
 * to the listener.
 */
package unnamed;

public class MemberInfo2 {

    public final ResultListener listener;
    public final MemberCard4 user;
    public final String message;
    public final String tag;

    /**
     * Note the argument order: tag comes before message here.
     */
    public MemberInfo2(ResultListener listener, MemberCard4 user,String tag, String message) {
        this.user = user;
        this.tag = tag;
        this.listener = listener;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public String describe() {
        MemberCard4 arg = user;
        return "姓名：" + arg.getName() + " 卡号：" + arg.getCardNum()+" 手机号："+arg.getPhone();
    }

    public void notifyListener(){
        listener.onResult(tag,user);
    }

}
