/*
 * Gives access to the app context, builds views from reader nodes, looks up property definitions
 * by type and opens a named database.
 */
package unnamed;

public interface ServiceFactory3 {

	ViewFactory getAppContext();

	View2 createView(ReaderNode json, UiReaderArg defs);

	PropertyDefs getSpec(short type);

	Color openDatabase(String dbName);

}
