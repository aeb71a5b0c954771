package unnamed;

public class UiServiceHandler implements ProcessorHandler2 {
	public final CommandDispatcher<View2, PrintContext2> dispatcher;

	public UiServiceHandler(ModuleRegistry2 p2) {

		// If Robot cannot be created, the error is logged and SwipeController gets null.
		// Construction still completes.
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (Exception e) {
			AppLog.error("UiServiceHandler", e);
		}
		SwipeController controller = new SwipeController(robot);
		this.dispatcher = new CommandDispatcher<View2, PrintContext2>(new UiTestService<View2>(
				new UiServiceImpl(p2, controller), new UiOperationImpl(
				p2.getHost(), controller))) {

			@Override
			public int getErrorCode(PrintContext2 ctx) {
				return ctx.getVersion();
			}

			@Override
			public boolean checkArgCount(PrintContext2 from,
					DataChannel respond, StringList req, int i) {
				// The peer needs permission 2 and more than i fields; the check is BaseCommandHandler's.
				return BaseCommandHandler.checkArgCount(from, respond, 2, req, i);
			}

			@Override
			public int rejectRequest(PrintContext2 ctx) {
				return ctx.getLineCount();
			}
		};

	}

	@Override
	public String getType() {
		return this.dispatcher.getVersion();
	}

	@Override
	public int process(PrintContext2 from, DataChannel respond, StringList req) {
		return this.dispatcher.dispatchRequest(from, respond, req);
	}
}
