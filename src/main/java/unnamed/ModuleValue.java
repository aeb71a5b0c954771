package unnamed;

/**
 * A value handed to the cloud event module under a key (ModuleExtension.setValue). No caller
 * hands one in and the module keeps none, so it holds no members.
 */
public class ModuleValue {
}
