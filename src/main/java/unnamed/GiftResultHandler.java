/*
 * Main-thread step of the gift exchange. With no gifts returned it shows a toast. Otherwise it
 * runs the gifts through the presenter's filter and shows a toast if none qualify. If some
 * qualify, it opens the exchange view only while the card is still valid, and adds a second toast
 * when the task's quantity flag is false.
 */
package unnamed;

public class GiftResultHandler implements Runnable {

    public final ExchangeTask task;
    public OrderRecord2[] giftPlans;
    public     OrderRecord2[]	 matchedGifts;
    public final     PointsExchangeItem[]    gifts;

    public GiftResultHandler(ExchangeTask exchangeTask, PointsExchangeItem[] pointsExchangeItems) {
        this.task = exchangeTask;
        this.gifts = pointsExchangeItems;
    }

    @Override
    public void run() {
        if (this.gifts == null || this.gifts.length <= 0) {
            VipCardPresenter.contextOf(this.task.presenter).getMainView().showToast("\u65e0\u793c\u54c1\u65b9\u6848\u53ef\u5151\u6362\uff0c\u8bf7\u5230\u540e\u53f0\u7ba1\u7406\u521b\u5efa!");
        } else {
            // Sized to the full gift list because at most every gift can pass the filter, which
            // fills slots from index 0; matchedGifts is still null here, so the filter alone
            // decides the result.
            this.giftPlans = new OrderRecord2[this.gifts.length];
            this.matchedGifts = this.task.presenter.filterGifts(this.gifts, this.giftPlans,matchedGifts);
            // Null means no gift was active, in stock and affordable with the card's current
            // score.
            if (this.matchedGifts == null) {
                VipCardPresenter.contextOf(this.task.presenter).getMainView().showToast("\u5269\u4f59\"" + VipCardPresenter.cardOf(this.task.presenter).getScore() + "\"\u79ef\u5206\uff0c\u65e0\u53ef\u5151\u6362\u7684\u793c\u54c1\u65b9\u6848\uff01");
            } else if (VipCardPresenter.hasValidCard(this.task.presenter)) {
                VipScoreExchangeView redeemGiftView = new VipScoreExchangeView(VipCardPresenter.contextOf(this.task.presenter), VipCardPresenter.cardOf(this.task.presenter),VipCardPresenter.memberOf(this.task.presenter), this.matchedGifts, this.task.target);
                redeemGiftView.show();
                // The view is shown first, so this toast appears over it.
                if (!this.task.quantityOk) {
                    VipCardPresenter.contextOf(this.task.presenter).getMainView().showToast("\u793c\u54c1\u65b9\u6848\u5269\u4f59\u6570\u91cf\u4e0d\u8db3\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
                }
            }
        }
    }
}
