/*
 * Background task that queries the card API for gifts redeemable with the target presenter's
 * points balance and point cost, for the presenter's card pid. The result goes to a
 * GiftResultHandler posted to the main thread. The done callback runs after the query whether it
 * succeeded or threw.
 */
package unnamed;

public class ExchangeTask
implements TaskHandler {
    /**
     * Supplies the balance and cost for the query and is handed on to the exchange view; presenter
     * supplies the card, context and member view.
     */
    public final   VipCardPresenter   target;
    public final     boolean     quantityOk;
    public final     Runnable    doneCallback;
    public final     VipCardPresenter    presenter;

    public ExchangeTask(VipCardPresenter cardPresenter, VipCardPresenter vipCardPresenter, boolean quantityOk, Runnable runnable2) {
        this.presenter = cardPresenter;
        this.target = vipCardPresenter;
        this.quantityOk = quantityOk;
        this.doneCallback = runnable2;
    }

    @Override
    public void doTask(ElementFactory factory) {
        try {
            // The int points balance is widened to long for the API call.
            PointsExchangeItem[] pointsExchangeItems = factory.getCardApi().queryGifts((long)this.target.getPointsBalance(), this.target.getPointCost(), VipCardPresenter.cardOf(this.presenter).getPid());
            AppLog.debugFormat("VipData", "exchangeGift err=%d gifts=%s", factory.getCount(), pointsExchangeItems);
            VipCardPresenter.contextOf(this.presenter).getHost().runOnMain(new GiftResultHandler(this,pointsExchangeItems));
        }
        catch (Throwable throwable) {
            AppLog.error("VipData", throwable);
        }
        this.doneCallback.run();
    }
}
