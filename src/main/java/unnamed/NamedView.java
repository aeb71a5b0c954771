/*
 * Pairs a display name with a View2, taken directly or from a YesNoChoice or WrapperView; every
 * constructor accepts internalName but does not store it.
 */
package unnamed;

public class NamedView {
    public final String name;
    public final View2 view;
    
    public NamedView(String internalName, String name, View2 view){
        this.name = name;
        this.view = view;
    }
    
    public NamedView(String internalName, String name, YesNoChoice choice){
        this.name = name;
        this.view = choice.getView();
    }

    public NamedView(String internalName, String name, WrapperView wrapper){
        this.name = name;
        this.view = wrapper.getView();
    }
    
    public String getName(){
        return this.name;
    }
    
    public View2 getView(){
        return this.view;
    }
}
