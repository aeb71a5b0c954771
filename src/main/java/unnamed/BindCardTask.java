/*
 * Checks a card before binding. It raises permission through the page's task if there is one, then
 * looks up names by card id and keyword. On success it posts a BindCardRunnable to the main
 * thread.
 */
package unnamed;

public class BindCardTask implements TaskHandler {
    public final CreditInputView owner;

    public final Credit card;
    public final String keyword;

    public final ModuleRegistry2 registry;

    public BindCardTask(CreditInputView owner, Credit card, String keyword, ModuleRegistry2 registry) {
        this.owner = owner;
        this.card = card;
        this.keyword = keyword;
        this.registry = registry;
    }

    @Override
    public void doTask(ElementFactory context) {

        String id = card.getId();
        // иҺ·еҸ–жқғйҷҗ
        PermissionTask permissionTask = CreditInputView.getHost(this.owner).getTask();
        if (permissionTask != null) {
            permissionTask.upgradePermission(context);
        }
        // ж ёеҝғж–№жі• жҹҘиҜў
        String[] result = context.getLookupProvider().lookupNames(id, keyword);
        // A null, empty or null-first result counts as a failure, and a nonzero context count
        // picks the error toast.
        if (result == null || result.length < 1 || result[0] == null) {
            int code = context.getCount();
            if (code != 0) {
                this.registry.getMainView().showToast(ErrorMessages.getErrorMessage(code));
            }
        } else {
            // Refuses when less than 0.009 of the limit remains: a limit of 500 and a remain of
            // 499.995 leave 0.005, so it stops.
            if (card.getLimitMoney() - this.card.getRemain() < 9.0E-3) {
                registry.getMainView().showToast("иҜҘиҙҰжҲ·жҢӮиҙҰжҖ»йўқе·ІиҫҫжҢӮиҙҰйҷҗйўқпјҒ");
                return;
            }
            registry.getHost().executeOnMain(new BindCardRunnable(this));
        }
    }
}
