/*
 * Serial printer driver that plugs a serial channel, transmitter, diagnosis, monitor and job
 * builder into AbstractDriver. Every getter except getLogger returns a new instance built from the
 * inherited fields at the moment of the call.
 */
package unnamed;

import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.AbstractDriver;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.ProcessorHandler;
import com.sankuai.erp.core.driver.Transmitter;
import com.sankuai.erp.core.driver.network.SyncChannelMonitor;

public class TelpoSerialDriver extends AbstractDriver<CommonJobBuilder> {

	/**
	 * A single shared logger for every instance, returned by getLogger.
	 */
	public static final Logger2 LOG = LoggerFactory.create("TelpoSerialDriver");

	public TelpoSerialDriver(final String puid, final DriverParams driverParams, final DriverParameter initParams,
								final DriverType driverType, final DriverInstructionSet instructionSet) {
		super(puid, driverParams, initParams, driverType, instructionSet);
	}

	@Override
	public Channel getChannel() {
		return new TelpoSerialChannel(mPuid);
	}

	@Override
	public Diagnosticable getDiagnosticable() {
		return new SerialDiagnosis(this);
	}

	@Override
	public Logger2 getLogger() {
		return LOG;
	}

	@Override
	public Monitor getMonitor() {
		// The monitor wraps the current channel field, with 3000 passed to SyncChannelMonitor.
		return new SyncChannelMonitor(mChannel, this, 3000);
	}

	@Override
	public Transmitter getTransmitter() {
		// Hands the inherited records, parameters, queue, builder, channel and config wrapper to
		// the transmitter as they stand at this call.
		return new TelpoSerialTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverConfigWrapper);
	}

	@Override
	public CommonJobBuilder getBuilder() {
		// The processor is created from the instruction set given to the constructor.
		return new CommonJobBuilder(mDriverRecords, ProcessorHandler.createProcessor(mDriverInstructionSet));
	}

}
