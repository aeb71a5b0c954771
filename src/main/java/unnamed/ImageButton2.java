/*
 * Image button that picks one of several background images from its enabled, pressed and hovered
 * flags and pushes that image to the underlying view. Every setter that swaps an image calls
 * onStateChanged, which chooses the background and hands it to updateBackground; that method
 * applies it only when the reference has changed. onActivate logs the click and forwards it to the
 * owner when one is set.
 */
package unnamed;

public class ImageButton2 extends AbstractWidget implements SelectableView {
	public boolean enabled = true;

	public CachedImage normalBg;
	public CachedImage selectedBg;
	public CachedImage focusBg;
	public CachedImage disabledBg;
	public CachedImage pressedBg;
	public CachedImage currentBg;
	
	public ImageButton2( ViewFactory factory, CachedImage normalBg, CachedImage focusBg, CachedImage selectedBg, CachedImage disabledBg ) {
		super( factory );

		this.normalBg = normalBg;
		this.selectedBg = selectedBg;
		this.focusBg = focusBg;
		this.disabledBg = disabledBg;

		init();
	}
	
	@Override
	public ImageButton2 getItem( int state ) {
		view.setId( state );
		return this;
	}
	
	@Override
	public void setWidth( CachedImage disableImg ) {
		this.focusBg = disableImg;
		onStateChanged();
	}
	
	@Override
	public void setEnable( boolean enabled ) {
		if( this.enabled != enabled ) {
			this.enabled = enabled;
			onStateChanged();
		}
	}
	@Override
	public void addRow( CachedImage pressedImage ) {
		this.pressedBg = pressedImage;
		onStateChanged();
	}
	@Override
	public void setHeight( CachedImage selectedImg ) {
		this.selectedBg = selectedImg;
		onStateChanged();
	}
	@Override
	public void setPadding( CachedImage focusImg ) {
		this.disabledBg = focusImg;
		onStateChanged();
	}
	
	public void applyBackground( CachedImage newBg ) {
		view.setLayoutParams( newBg );
	}

	public final void updateBackground( CachedImage newBg ) {
		// Compares references, so applying the same image object again is skipped.
		if( newBg != currentBg ) {
			currentBg = newBg;
			applyBackground( newBg );
		}
	}
	
	@Override
	public boolean isEnable() {
		return enabled;
	}
	@Override
	public void onActivate() {
		if( owner != null ) {
			AppLog.debug( "ImageButton", "点击 @"+view.getId() );
			owner.onClick( view );
		}
	}
	@Override
	public void onStateChanged( ) {
		
		// Choice order: when enabled, selectedBg while pressed, otherwise disabledBg while
		// hovered; when not enabled, focusBg, or pressedBg while pressed if that image is set. Any
		// null result falls back to normalBg; for example, enabled, not pressed and hovered with
		// disabledBg null gives normalBg.
		CachedImage newBg = null;
		if( enabled ) {
			if( pressed ) {
				newBg = selectedBg;
			}
			if( newBg == null && hovered ) { // hovered
				newBg = disabledBg;
			}
		}
		else {
			newBg = focusBg;
			if( pressed && pressedBg != null ) {
				newBg = pressedBg;
			}
		}
		
		if( newBg == null ) {
			newBg = normalBg;
		}
		
		updateBackground( newBg );
	}

	public void init() {
		// Sets the first background directly without touching currentBg, so currentBg is still
		// null and the first state change applies the image again, even when it is normalBg.
		view.setAlpha( (byte) 0x01 );
		view.setSpacing( 0 );
		view.setLayoutParams( normalBg );
	}
	@Override
	public void setState( int state ) {
		view.setId( state );
	}
	@Override
	public void setBackgrounds( CachedImage normalImg, CachedImage focusImg, CachedImage selectedImg, CachedImage disabledImg ) {
		this.normalBg = normalImg;
		this.selectedBg = selectedImg;
		this.focusBg = focusImg;
		this.disabledBg = disabledImg;
		onStateChanged();
	}
	@Override
	public void setWidthLevel( int level ) {
		view.setVisibility( level );
	}
	@Override
	public void setContent(View2 child) {
		view.addChild( child , new LayoutParams( 17 ) );	
	}
	@Override
	public void setMargin(CachedImage image) {
		this.normalBg = image;
		onStateChanged();
	}
}
