/*
 * Shows a titled page that lists the member cards already held, reusing MemberCardPage, and
 * supplies a list whose info text is blanked while it holds no cards.
 */
package unnamed;

public class MemberCardInfoPage extends MemberCardPage implements ClickListener3 {

	@Override
	public String getTitle() {
		return "已有会员卡信息";
	}


	@Override
	public View2 buildCardList() {
		cardAdapter = uiFactory.createListView(new ListViewWrapper(context, this));
		cardList = new PageInfoView(uiFactory, cardAdapter, false, true, null, uiFactory.scale(50),
				uiFactory.scale(30)) {
			@Override
			public void onInfoChange() {
				super.onInfoChange();
				// Copies the info view's text into the page's infoLabel each time it changes.
				infoLabel.setText(getInfo().getText());
			}

			@Override
			public void updateInfo(String info) {
				if (cardAdapter.getItemCount() == 0)
					info = "";
				getInfo().setText(info);
			}
		};
		cardList.setShowButtonAllTime(true);
		cardAdapter.setSizeListener(cardList);
		cardAdapter.pack();
		return cardAdapter;
	}

	public MemberCardInfoPage(ModuleRegistry2 moduleRegistry, MemberCard4[] vipList) {
		super(moduleRegistry, vipList);
	}
}
