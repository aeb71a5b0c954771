/*
 * Forwards info-change notifications to the plugin module last set through setWrapModule; until
 * one is set, onInfoChange does nothing.
 */
package unnamed;

public class WrapperModule extends BaseModule implements InfoChangeListener{
	
	public InfoChangeListener wrapped = null;

	public final InfoChangeListener getWrapped(){
		return this.wrapped;
	}
	
	@Override
	public void onAllModuleAdded(){
		
	}


	@Override
	public void onInfoChange() {
		InfoChangeListener wrap=this.getWrapped();
		if(wrap!=null){
			wrap.onInfoChange();
		}
		
	}


	@Override
	public void setWrapModule(PluginModule wrapped) {
		// Throws ClassCastException when the module does not implement InfoChangeListener.
		this.wrapped=(InfoChangeListener)wrapped;	
	}

}
