package unnamed;

public class PlaceholderHandler {


    public static void handle(ModuleRegistry moduleRegistry) {

    }
}
