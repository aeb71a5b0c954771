/*
 * Pairs a customer credit record with a member key and tag. describe formats the name, getId as
 * the card number, and the phone, and notifyListener passes the key and customer to the view's
 * presetCard.
 */
package unnamed;

public class MemberInfo5 {
   public final CreditInputView listener;
   public final Credit customer;
   public final String memberKey;
   public final String tag;

   public MemberInfo5(CreditInputView listener, Credit customer, String memberKey, String tag) {
      this.customer = customer;
      this.memberKey = memberKey;
      this.listener = listener;
      this.tag = tag;
   }

   public String getMemberKey() {
      return this.memberKey;
   }

   public String getTag() {
      return this.tag;
   }

   public String describe() {
      return "姓名：" + this.customer.getName() + " 卡号：" + this.customer.getId() + " 手机号：" + this.customer.getPhone();
   }

   public void notifyListener() {
      this.listener.presetCard(this.memberKey, this.customer);
   }
}
