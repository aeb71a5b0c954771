/*
 * A popup whose view initView builds once. A light gray title bar holder contains a padded body
 * container, inset by 2 dp on every side. The constructor builds a header holder that wraps a mode
 * view so it fills the header. attachHeader places that header into the body, so it needs initView
 * to have run first.
 */
package unnamed;

public class HeaderView extends PopUpDialog implements ClickListener3 {

	public LayoutHolder titleBar;

	public LayoutContainer body;

	public final ViewFactory screen;

	public final ModeView layout;

	public final LayoutHolder header;

	public HeaderView(ViewHost2 host) {
		super(host);

		screen = host.getLayoutBuilder();

		this.layout = screen.createModeView();

		this.header = screen.createLayoutHolder();

		// -1 fills the parent in both directions
		this.header.addChild(layout, new LayoutParams(-1, -1));
	}

	public ModeView getLayout() {
		return layout;
	}

	public void attachHeader() {
		// body stays null until initView runs, so calling this earlier throws
		// NullPointerException.
		LayoutContainer targetHost = this.body;
		PanelBuilder viewToPlace = this.header;
		viewToPlace.pack();
		// full width, wrapped height
		LayoutParams lps = new LayoutParams(-1, -2);
		targetHost.addChildWithLayout(viewToPlace, lps);
	}

	@Override
	public PanelBuilder initView() {
		// Built lazily and only once; later calls return the same title bar.
		if (this.titleBar == null) {
			final int marginSpace = screen.dpToPx(2);

			this.titleBar = screen.createLayoutHolder();

			titleBar.setStyle(Color.LIGHT_GRAY, marginSpace);

			this.body = screen.createLayoutContainer();

			body.setPadding2(20);

			PanelBuilder targetHost = titleBar;
			LayoutContainer viewToAdd = body;
			LayoutParams lps = new LayoutParams(-1, -1);
			// The same 2 dp value is passed to setStyle and used for all four margins.
			lps.setMargins(marginSpace, marginSpace, marginSpace, marginSpace);
			targetHost.insertChild(viewToAdd, lps);
		}

		return this.titleBar;
	}

	@Override
	public void onClick(View2 view) {

	}
}
