package unnamed;

public class LabelSerializer extends AbstractMessageHandler<TextLabel> {

	@Override
	public void serialize(TextLabel toSerialize, XmlWriter xml, ConvertContext ctx) {
		xml.startElement("Label");
		xml.writeText(toSerialize.getText());
		ConfigData data = toSerialize.getConfig();
		// The img attribute is left out when the label has no config.
		if (data != null) {
			xml.writeAttribute("img", data.getValue());
		}
	}
	
}
