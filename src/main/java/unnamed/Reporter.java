/*
 * Feeds analytics events and network failure reports into two static queues, which initialize
 * hands to two MessageSender3 instances. Nothing is queued before initialize has stored a
 * configuration that OrderInfoHolder reports valid.
 */
package unnamed;

public class Reporter {

	public static boolean initialized = false;
	public static final EventQueue2<Event> eventQueue = new EventQueue2<Event>();
	public static final EventQueue2<NetworkResult> catQueue = new EventQueue2<NetworkResult>();
	
	
	public static boolean isInitialized() {
		return initialized;
	}

	public static void sendEvent(Event event, NamedItem3 orderItem) {
		if (event != null && orderItem != null) {
			new JsonObject2();
			orderItem.getLabel();
			// With both arguments given this always ends in a NullPointerException.
			throw null;
		}
	}

	public static void reportCat(NetworkResult reportBo) {
		if (isInitialized() && reportBo != null) {
			// A failure's message becomes the tag and its stack trace text the content type, and a
			// missing request defaults to the stored device.
			Throwable throwable = reportBo.getException();
			if (throwable != null) {
				reportBo.setTag(throwable.getMessage());
				reportBo.setContentType(AsyncLogger.stackTraceToString(throwable));
			}
			if(reportBo.getRequest() == null) {
				reportBo.setRequest(OrderInfoHolder.getInstance().getOrderInfo().getDevice());
			}
			catQueue.commitEvent(reportBo);
		}
	}

	public static void reportEvent(Event event, NamedItem3 item){
		if(!isInitialized()) {
			return;
		}
		// Events without a business type are dropped, and only those whose extra carries a
		// non-empty poi_id are queued.
		if (event != null && !TextUtils2.isNullOrEmpty(event.getBusinessType())) {
			sendEvent(event, item);
			if(event.getExtra() != null && !TextUtils2.isNullOrEmpty(event.getExtra().getStringOrEmpty("poi_id"))) {
				eventQueue.commitEvent(event);
			}
		}
	}

	public static void reportEvent(Event event) {
		// With a null item, sendEvent does nothing.
		reportEvent(event, null);
	}

	public static void initialize(ConnectConfig orderInfo) {
		try {
			OrderInfoHolder.getInstance().setOrderInfo(orderInfo);
			if(OrderInfoHolder.getInstance().isValid()) {
				Reporter.initialized = true;
			}
			if (isInitialized()) {
				new MessageSender3<>("lx", new ReportClient(), eventQueue).accept(orderInfo.getContext());
				new MessageSender3<>("cat", new CatReportClient(), catQueue).accept(orderInfo.getContext());
			} else {
				// Thrown inside the try, so the catch logs it and the caller receives it wrapped
				// in another RuntimeException.
				throw new RuntimeException("lx-java-sdk Reporter initialize error");
			}
		} catch (Exception e) {
			LogHelper2.logError("lx-java-sdk Reporter initialize error", e);
			throw new RuntimeException(e);
		}
	}
}
