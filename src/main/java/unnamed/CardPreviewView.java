/*
 * Fills a card preview dialog, loaded from its UI path, with the presenter's member card: the card
 * number, the name and, depending on the kind code, the phone. Nothing is set when the presenter
 * or its card is null.
 */
package unnamed;

public class CardPreviewView extends BaseDialog {

   public VipCardPresenter data;

   public CardPreviewView(ModuleRegistry2 context, VipCardPresenter data) {
      super(context);
      this.data = data;
   }

   @Override
   public String getUiPath() {
      return "/vip/writeCard.ui";
   }

   @Override
   public void initData() {
      VipCardPresenter presenter = this.data;
      if(presenter != null) {
         MemberCard4 card = presenter.getMemberCard();
         if(card != null) {
            ViewAccessor viewTool = this.viewTool;
            boolean hasCardNum = StringUtils.isNotEmpty(card.getCardNum());
            // An empty card number is written as one space, so the view is always overwritten
            // rather than left with old text.
            String text = " ";
            if(hasCardNum) {
               text = card.getCardNum();
            }

            viewTool.setText(10494, text);
            ViewAccessor nameViewTool = this.viewTool;
            if(StringUtils.isNotEmpty(card.getName())) {
               text = card.getName();
            } else {
               text = " ";
            }

            nameViewTool.setText(10495, text);
            // For kind code 2 both views are hidden and no phone text is set; every other kind
            // code shows the phone.
            if(card.getKindCode() == 2) {
               this.viewTool.setVisibility(10493, 4);
               this.viewTool.setVisibility(10496, 4);
            } else {
               ViewAccessor phoneViewTool = this.viewTool;
               if(StringUtils.isNotEmpty(card.getPhone())) {
                  text = card.getPhone();
               } else {
                  text = " ";
               }

               phoneViewTool.setText(10496, text);
            }
         }
      }

   }
}
