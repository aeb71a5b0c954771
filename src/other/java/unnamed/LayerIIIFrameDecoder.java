/*
 * Decodes one frame by building one channel object per channel, chosen by the header mode, and
 * then driving all of them through side info, scale factors and sample data in that order.
 * configure must run first to supply the stream, header, two SampleBuffers, output and the mode
 * kept in channel. Every channel reads from the same Bitstream, so the per-channel loops run in
 * index order, and reordering them changes which bits each channel gets. decodeGranules flushes
 * the buffers to the output after each pass.
 */
package unnamed;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.SampleBuffer;
import javazoom.jl.decoder.DecoderException;

public class LayerIIIFrameDecoder implements FrameDecoder {
	
	public Bitstream bitstream;
	public FrameHeader frameHeader;
	public SampleBuffer primaryBuffer;
	public	SampleBuffer secondaryBuffer;
	public SampleOutput output;
	
	public int channel;
	public int channelCount;
	
	public int blockType;
	
 public ChannelBase[] channels;
	
	
	/**
	 * Set in the constructor and passed to every channel's readSideInfo, which feeds it each 4-bit
	 * field it reads.
	 */
	public Crc16Calculator bitRecorder=null;
	
	public LayerIIIFrameDecoder()
	{
  
  bitRecorder=new Crc16Calculator();
 
	}
	
	public void configure(Bitstream bitstream, FrameHeader header,
			SampleBuffer out1, SampleBuffer out2, SampleOutput filter, int mode)
	{
		this.bitstream = bitstream;
		this.frameHeader = header;
		this.primaryBuffer = out1;
		this.secondaryBuffer = out2;
		this.output = filter;
		this.channel = mode;
	}
	
	
	public void createChannels()
	{
		int i;
		// Header mode 3 makes every channel long-block. Mode 1 makes channels short-block below
		// the header's mixed boundary and mixed-block from there up to channelCount. Any other
		// mode makes all channels short-block. 03 and 01 are octal literals equal to 3 and 1.
		if (blockType == 03) {
			for (i = 0; i < channelCount; i++) {
				channels[i] = new LongBlockChannel(i);
			}
		}
		else if (blockType == 01) {
			for (i = 0; i < frameHeader.getMixedBoundary(); i++) {
				channels[i] = new ShortBlockChannel(i);
			}
			for (; i < channelCount; i++) {
				channels[i] = new MixedBlockChannel(i);
			}
		}
		else  {
			for (i = 0; i < channelCount; i++) {
				channels[i] = new ShortBlockChannel(i);
			}
		}
	}
	
	public void readSideInfo() throws DecoderException
	{
		for (int i = 0; i < channelCount; i++) {
			channels[i].readSideInfo(this.bitstream, this.frameHeader,
					bitRecorder);
		}
	}
	public void decodeGranules()
	{
		int mode = frameHeader.getMode();
		boolean granulesFinished = false;
		boolean applied = false;
		
		// Each outer pass reads one data value per channel, then applies and flushes once, because
		// every applyTransform shown returns true. The loop stops when the last channel's readData
		// reports its 12th call, so channels new from decodeFrame go through exactly 12 passes.
		do {
			for (int i = 0; i < channelCount; i++) {
				granulesFinished = channels[i].readData(this.bitstream);
			}

			do {
				for (int i = 0; i < channelCount; i++) {
					applied = channels[i].applyTransform(channel,
							primaryBuffer, secondaryBuffer);
				}
				
				primaryBuffer.writeTo(output);
				// The second buffer is flushed only when the configured mode is 0 and the header
				// mode is not 3.
				if (channel == 0 && mode != 03) {
					secondaryBuffer.writeTo(output);
				}
			}
			while (!applied);
		}
		while (!granulesFinished);
	}
	public void readScaleFactors()
	{
		for (int i = 0; i < channelCount; i++) {
			channels[i].readScaleFactors(this.bitstream, this.frameHeader);
		}
	}
	public void prepare()
	{
		
	}
	
	
	/**
	 * Decodes a single MPEG audio frame.
	 */
	@Override
	public void decodeFrame() throws DecoderException
	{
		channelCount = frameHeader.getChannelCount();
		// The array holds 32 slots, so channelCount and the mixed boundary must not exceed 32.
		channels = new ChannelBase[32];
		blockType = frameHeader.getMode();
		createChannels();
		readSideInfo();
		prepare();
		
		// The constructor sets bitRecorder, so unless it is cleared this branch always runs; with
		// it null, the header's CRC flag decides.
		if (bitRecorder != null || frameHeader.hasCrcCheck()) {
			readScaleFactors();
			decodeGranules();
		}		
	}
	
	
public abstract static class ChannelBase {

		public abstract void readSideInfo(Bitstream stream, FrameHeader header,
				Crc16Calculator crc) throws DecoderException;
		
		public abstract void readScaleFactors(Bitstream stream,
				FrameHeader header);
		
		public abstract boolean readData(Bitstream stream);
		
		public abstract boolean applyTransform(int mode, SampleBuffer buffer1,
				SampleBuffer buffer2);

		
		/**
		 * 64 entries, so any 6-bit index from 0 to 63 read by readScaleFactors is in range.
		 */
		public static final float[] gainTable = new float[] {
			2.0f, 1.587401f, 1.2599211f, 1.0f,
			0.7937005f, 0.62996054f, 0.5f, 0.39685026f,
			0.31498027f, 0.25f, 0.19842513f, 0.15749013f,
			0.125f, 0.099212565f, 0.07874507f, 0.0625f,
			0.049606282f, 0.039372534f, 0.03125f, 0.024803141f,
			0.019686267f, 0.015625f, 0.012401571f, 0.009843133f,
			0.0078125f, 0.0062007853f, 0.0049215667f, 0.00390625f,
			0.0031003926f, 0.0024607833f, 0.001953125f, 0.0015501963f,
			0.0012303917f, 0.0009765625f, 0.00077509816f, 0.00061519584f,
			0.00048828125f, 0.00038754908f, 0.00030759792f, 0.00024414062f,
			0.00019377454f, 0.00015379896f, 0.00012207031f, 9.688727e-05f,
			7.689948e-05f, 6.1035156e-05f, 4.8443635e-05f, 3.844974e-05f,
			3.0517578e-05f, 2.4221818e-05f, 1.922487e-05f, 1.5258789e-05f,
			1.2110909e-05f, 9.612435e-06f, 7.6293945e-06f, 6.0554544e-06f,
			4.8062175e-06f, 3.8146973e-06f, 3.0277272e-06f, 2.4031087e-06f,
			1.9073486e-06f, 1.5138636e-06f, 1.2015544e-06f, 0f
		};
		
	}

	
	public static class LongBlockChannel extends ChannelBase {
		
		public int channelIndex;
		public int frameCounter;
		
		public int scalefactorBits;
		public float intercept;
		/**
		 * windowBias and windowScale hold 15 entries each and are indexed by a 4-bit side-info
		 * field; index 0 is never looked up, because a zero field skips the lookup.
		 */
		public static final float[] windowBias = new float[] {
			0.0f, -0.6666667f,
			-0.8571429f, -0.9333334f,
			-0.9677419f, -0.98412704f,
			-0.992126f, -0.9960785f,
			-0.99804306f, -0.9990225f,
			-0.9995115f, -0.99975586f,
			-0.9998779f, -0.99993896f,
			-0.9999695f
		};
		public static final float[] windowScale = new float[] {
			0.0f, 0.6666667f,
			0.2857143f, 0.13333334f,
			0.06451613f, 0.031746034f,
			0.015748031f, 0.007843138f,
			0.0039138943f, 0.0019550342f,
			0.0009770396f, 0.0004884005f,
			0.00024417043f, 0.00012207776f,
			6.103702e-05f
		};
		public int scalefactorPrecision;
		public float slope;
		public float gainFactor;
		public float gainValue;
		
		
		public LongBlockChannel(int channelNumber)
		{
			this.channelIndex=channelNumber;
			this.frameCounter=0;
		}
		
		
		@Override
		public void readSideInfo(Bitstream stream, FrameHeader header,
				Crc16Calculator crc) throws DecoderException
		{
			scalefactorBits = stream.readBits(4);
			// A field of 15 is rejected with DecoderException code 514, so the lookups below only
			// see 1 to 14.
			if (scalefactorBits == 15) {
				throw new DecoderException(514, null);
			}
			if (crc != null) {
				crc.update(scalefactorBits, 4);
			}
			if (scalefactorBits != 0) {
				// Precision is one more than the field. For example, field 3 makes readData take 4
				// bits, which gives a gainValue from 0 to 15.
				this.scalefactorPrecision = 1 + scalefactorBits;
				this.slope = windowScale[scalefactorBits];
				this.intercept = windowBias[scalefactorBits];
			}
		}
		
		
		
		@Override
		public void readScaleFactors(Bitstream stream, FrameHeader header)
		{
			if (scalefactorBits != 0) {
				this.gainFactor = gainTable[stream.readBits(6)];
				
			}
		}
		
		
		
		@Override
		public boolean readData(Bitstream stream)
		{
			if (scalefactorBits != 0) {
				this.gainValue = stream.readBits(scalefactorPrecision);
			}
			// true once every 12 samples
			frameCounter++;
			// Returns true on every 12th call and resets, for example on calls 12 and 24.
			if (frameCounter == 12) {
				frameCounter = 0;
				return true;
			}
			return false;
		}
		

		@Override
		public boolean applyTransform(int mode, SampleBuffer out1,
				SampleBuffer out2)
		{
			if (scalefactorBits != 0 ) {
				if (mode != 2) {
					// The raw gainValue is mapped linearly through slope and intercept and then
					// scaled by gainFactor; in mode 2 nothing is written.
					float scale = (gainValue * slope + intercept) * gainFactor;
						out1.write(scale, channelIndex);
				}
			}
			return true;
		}

	}
	
	
	public static class MixedBlockChannel extends LongBlockChannel
	{
		public float ratio2;
		
		public MixedBlockChannel(int i){
			super(i);
		}

		@Override
		public void readSideInfo(Bitstream stream, FrameHeader header,
				Crc16Calculator crc) throws DecoderException
		{
			super.readSideInfo(stream,header,crc);
		}
		@Override
		public void readScaleFactors(Bitstream stream, FrameHeader header)
		{
			if (scalefactorBits != 0) {
				// Two 6-bit indices are read in order: the first sets gainFactor and the second
				// ratio2.
				float gain1 = gainTable[stream.readBits(6)];
				float gain2= gainTable[stream.readBits(6)];
				super.gainFactor = gain1;
				this.ratio2 = gain2;
			}
		}
		@Override
		public boolean readData(Bitstream stream)
		{
			return super.readData(stream);
		}
		
		@Override
		public boolean applyTransform(int mode, SampleBuffer out0,
				SampleBuffer out1)
		{
			if (scalefactorBits != 0 ) {
				// gainValue is overwritten with its mapped value; with a nonzero field, readData
				// reloads it from the stream before the next call.
				gainValue = (gainValue * slope + intercept);
				// Mode 0 writes the gainFactor product to out0 and the ratio2 product to out1.
				// Mode 1 writes only the gainFactor product, and any other mode writes only the
				// ratio2 product, both to out0.
				if (mode == 0) {
					float scaleLeft = gainValue * gainFactor;
					float scaleRight = gainValue * ratio2;
					out0.write(scaleLeft, channelIndex);
					out1.write(scaleRight, channelIndex);
				}
				else if (mode == 1){
					float scaleRight = gainValue * gainFactor;
					out0.write(scaleRight, channelIndex);	
				}
				else {
					float scale = gainValue * ratio2;
					out0.write(scale, channelIndex);
				}
			}
			return true;
		}
	}
	
	
	public static class ShortBlockChannel extends LongBlockChannel
	{
		public int ratioBits;
		public float ratio;
		
		
		public float multiplier;
		public float gain;
		public int gainPrecision;
		public float  offset;
		
		
		public ShortBlockChannel(int channelIndex)
		{
			super(channelIndex);
		}
		@Override
		public void readSideInfo(Bitstream stream, FrameHeader header,
				Crc16Calculator crc)
		{
			// Reads two 4-bit fields: the first is handled as in the parent, and the second drives
			// the ratio part. Both go into the CRC in read order.
			this.scalefactorBits = stream.readBits(4);
			ratioBits=stream.readBits(4);
			if (crc != null) {
				crc.update(scalefactorBits, 4);
				crc.update(ratioBits, 4);
			}

			if (this.scalefactorBits != 0) 
			{
				scalefactorPrecision= 1+ scalefactorBits;
				slope=windowScale[this.scalefactorBits];
				intercept=windowBias[this.scalefactorBits];
			}
			if (this.ratioBits != 0)
			{
				// The second field sets gainPrecision, multiplier and offset the same way; for
				// example, field 2 gives 3-bit gain reads.
				gainPrecision=1 + ratioBits;
				multiplier=windowScale[ratioBits];
				offset=windowBias[ratioBits];
			}
		
		}
		@Override
		public void readScaleFactors(Bitstream stream, FrameHeader header)
		{
			if (this.scalefactorBits != 0)
			{
				this.gainFactor=gainTable[ stream.readBits(6)];
			}
			if (this.ratioBits != 0)
			{
				// ratio's 6 bits follow gainFactor's in the stream, so the two reads must stay in
				// this order.
				this.ratio=gainTable[ stream.readBits(6)];
			}	
		}	
		
	
		@Override
		public boolean readData(Bitstream stream)
		{
			 // The parent runs first: it takes the gainValue bits and advances the 12-call counter
			 // before gain's bits are read.
			 boolean granuleDone = super.readData(stream);
			 if (ratioBits!=0)
				 this.gain=stream.readBits(gainPrecision);
			 return granuleDone;
		}
		
		
		@Override
		public boolean applyTransform(int mode, SampleBuffer out1, SampleBuffer out2)
		{
			// The parent first writes its gainFactor-scaled value to out1, except in mode 2. The
			// ratio part then goes to out2 in mode 0 or to out1 in other modes, and is skipped in
			// mode 1 or when the second field is zero.
			super.applyTransform(mode, out1, out2);

			if (ratioBits != 0 && mode!= 1) {
				float scale = ((gain * multiplier + offset) * ratio);

				if (mode == 0) {
					out2.write(scale, channelIndex);
				}
				else {
					out1.write(scale, channelIndex);
				}
			}
			return true;
		}
		

	}

}
