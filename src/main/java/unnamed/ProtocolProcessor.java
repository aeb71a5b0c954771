/*
 * Answers command 731 by sending the config module's data, converted for the context's version, as
 * an int buffer under code 732; other codes go to the parent handler.
 */
package unnamed;

public class ProtocolProcessor extends SubCommandHandler
{
	public ModuleRegistry provider;
	
	public ProtocolProcessor(ModuleRegistry provider)
	{
		super(CommandCodes.code730, provider);
		this.provider = provider;
	}
	
	@Override
	public int subProcess(PrintContext2 context, DataChannel response, StringList receivedCommand, int commandCode)
	{
		if (commandCode == 731) {
			return response.sendIntBuffer(732, provider.getConfigModule().getModule().toAo(context.getVersion()));
		}
		return super.subProcess(context, response, receivedCommand, commandCode);
	}
}
