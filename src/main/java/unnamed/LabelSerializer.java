/*
 * Writes a view as a Label XML element holding its text, adding an img attribute from its config
 * value when config is present.
 */
package unnamed;

public class LabelSerializer extends AbstractMessageHandler<ControllerView> {

	@Override
	public void serialize(ControllerView toSerialize, XmlWriter xml, ConvertContext ctx) {
		xml.startElement("Label");
		xml.writeText(toSerialize.getText());
		ConfigData data = toSerialize.getConfig();
		if (data != null) {
			xml.writeAttribute("img", data.getValue());
		}
	}
	
}
