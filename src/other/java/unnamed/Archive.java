package unnamed;

import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.UnrarHeadertype;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Represents a rar Archive.
 * 
 */
public class Archive implements Closeable {

	public static Logger logger = Logger.getLogger(Archive.class.getName());

	public SeekableInputStream channel;

	public Unpacker2 unpacker;
	public final RarBlockReader extractor;
	public final List<BasePacket> headers = new ArrayList<>();
	public HeaderVerifier markHeader = null;
	public ExtendedHeader mainHeader = null;
	public int headerIndex;//for nextFileHeader() loop
	public FileSource2 volume;
	public long totalSize = 0L;
	public long bytesRead = 0L;
	public Converter factory;
	public final RangeCallback progressListener;

	/**
	 * Constructor reading a rar archive.
	 * 
	 * @throws FileNotFoundException
	 *             if file not found
	 */
	public Archive(Converter factory) throws FileNotFoundException {
		this(factory, null);
	}

	/**
	 * The volume is opened and its headers are parsed before the extractor is created. Parse
	 * failures are only logged, so construction can succeed with a partial header list.
	 */
	public Archive(Converter factory, RangeCallback listener) throws FileNotFoundException {
		this.factory = factory;
		this.progressListener = listener;
		setVolume(this.factory.convert(this, null));
		this.extractor = new RarBlockReader(this);
	}

	/**
	 * This routine parses the headers inside the rar file.
	 * 
	 * @throws RarException
	 */
	public final void readHeaders(long fileLength) throws RarException, IOException {
		// Old state is cleared so that reading a new volume keeps no headers from the previous
		// one.
		markHeader = null;
		mainHeader = null;
		headers.clear();
		headerIndex = 0;
		while (true) {
			// Every block starts with a 7-byte base header, and its type decides how many more
			// bytes follow.
			byte[] baseBlockBuffer = new byte[7];

			long position = channel.getPosition();
			// Weird, but is trying to read beyond the end of the file
			if (position >= fileLength) {
				break;
			}

			channel.readInto(baseBlockBuffer, baseBlockBuffer.length);

			BasePacket baseBlock = new BasePacket(baseBlockBuffer);
			baseBlock.setPosition(position);

			switch (baseBlock.getHeaderType()) {
			case MarkHeader:
				markHeader = new HeaderVerifier(baseBlock);
				if (!markHeader.checkHeader()) {
					throw new RarException(RarException.RarExceptionType.badRarArchive);
				}
				headers.add(markHeader);
				break;
			case MainHeader:
				// The main header has 7 more bytes when the long-block flag is set, otherwise 6.
				int mainHeaderSize = baseBlock.hasLongBlock() ? 7 : 6;
				byte[] mainbufferBuffer = new byte[mainHeaderSize];
				channel.readInto(mainbufferBuffer, mainHeaderSize);
				ExtendedHeader newMhd = new ExtendedHeader(baseBlock, mainbufferBuffer);
				headers.add(newMhd);
				this.mainHeader = newMhd;
				if (mainHeader == null) {
					AppLog.debug("Archive", "readHeaders newMhd is null!");
					throw new NullPointerException("readHeaders newMhd is null!");
				}
				// A main header with this flag set is rejected as encrypted.
				if (this.mainHeader.isFlag80Set()) {
					throw new RarException(RarException.RarExceptionType.rarEncryptedException);
				}
				break;
			case SignHeader:
				byte[] signbuffer = new byte[8];
				channel.readInto(signbuffer, signbuffer.length);
				BasePacketParser signHead = new BasePacketParser(baseBlock, signbuffer);
				headers.add(signHead);
				break;

			case AvHeader:
				byte[] avbuffer = new byte[7];
				channel.readInto(avbuffer, avbuffer.length);
				HeaderPacket avHead = new HeaderPacket(baseBlock, avbuffer);
				headers.add(avHead);
				break;

			case CommHeader:
				byte[] commbuffer = new byte[6];
				channel.readInto(commbuffer, commbuffer.length);
				BasePacket commentHeader = new ByteHeaderPacket(baseBlock, commbuffer);
				headers.add(commentHeader);
				// The comment body is skipped by seeking to the block start plus its full size.
				long position1 = commentHeader.getPosition() + commentHeader.getSize();
				channel.seekTo(position1);
				break;

			case EndArcHeader:
				// The end block carries an optional 4-byte CRC and a 2-byte volume number, so 0,
				// 2, 4 or 6 extra bytes. Returning here ignores anything after it.
				int size = 0;
				if (baseBlock.hasArchiveCrc()) {
					size += 4;
				}
				if (baseBlock.hasVolumeNumber()) {
					size += 2;
				}
				if (size > 0) {
					byte[] endArchBuff = new byte[size];
					channel.readInto(endArchBuff, endArchBuff.length);
					SizedFrame endArchiveHeader = new SizedFrame(baseBlock, endArchBuff);
					headers.add(endArchiveHeader);
				} else {
					SizedFrame endArchiveHeader = new SizedFrame(baseBlock, null);
					headers.add(endArchiveHeader);
				}
				return;
			default:
				// All other types carry 4 more bytes, making an 11-byte header. That is why 7 and
				// 4 are subtracted below to get the remaining header length.
				byte[] blockBuffer = new byte[4];
				channel.readInto(blockBuffer, blockBuffer.length);
				BlockHeader blockHeader = new BlockHeader(baseBlock, blockBuffer);
				switch (blockHeader.getHeaderType()) {

				case NewSubHeader:
				case FileHeader:
					int supbSize = blockHeader.getSize() - 7 - 4;
					byte[] fileHeaderBuffer = allocateBlock(supbSize, fileLength);
					channel.readInto(fileHeaderBuffer, fileHeaderBuffer.length);

					final FileHeaderBlock fh = new FileHeaderBlock(blockHeader, fileHeaderBuffer);
					headers.add(fh);
					// Seeks past the header and its packed data to reach the next block.
					long position2 = fh.getPosition() + fh.getSize() + fh.getFullPackSize();
					channel.seekTo(position2);
					break;

				case ProtectHeader:
					supbSize = blockHeader.getSize() - 7 - 4;
					byte[] blockheadbuff = allocateBlock(supbSize, fileLength);
					channel.readInto(blockheadbuff, blockheadbuff.length);
					FrameHeader3 protectHeader = new FrameHeader3(blockHeader, blockheadbuff);
					// Protect data is skipped the same way, and this header is not kept in the
					// list.
					long position3 = protectHeader.getPosition() + protectHeader.getSize() + protectHeader.getDataSize();
					channel.seekTo(position3);
					break;

				case SubHeader:
					byte[] subblocbuffer = new byte[3];
					channel.readInto(subblocbuffer, subblocbuffer.length);
					SubHeader subHead = new SubHeader(blockHeader, subblocbuffer);
					subHead.parseHeader();

					// Sub-header types other than these three are read but not stored. Unknown
					// outer types throw notRarArchive.
					switch (subHead.getSubType()) {

					case MAC_HEAD:
						byte[] macheaderbuff = new byte[8];
						channel.readInto(macheaderbuff, macheaderbuff.length);
						MacInfoHeader macHeader = new MacInfoHeader(subHead, macheaderbuff);
						macHeader.printInfo();
						headers.add(macHeader);
						break;

					case EA_HEAD:
						byte[] eabuffer = new byte[10];
						channel.readInto(eabuffer, eabuffer.length);
						EaHeader eaHeader = new EaHeader(subHead, eabuffer);
						eaHeader.dump();
						headers.add(eaHeader);
						break;

					case UO_HEAD:
						final int baseinfosize = 3;
						// The 3 sub-header bytes already read are subtracted along with the 7 + 4.
						supbSize = subHead.getSize() - 7 - 4 - baseinfosize;

						byte[] uoHeaderBuffer = allocateBlock(supbSize, fileLength);
						channel.readInto(uoHeaderBuffer, uoHeaderBuffer.length);

						UoHeader uoHeader = new UoHeader(subHead, uoHeaderBuffer);
						uoHeader.parseHeader();
						headers.add(uoHeader);
						break;
					default:
						break;
					}
					break;

				default:
					logger.warning("Unknown Header");
					throw new RarException(RarException.RarExceptionType.notRarArchive);

				}
			}
		}

	}

	/**
	 * Rejects negative sizes and sizes larger than the bytes left, so a corrupt length cannot
	 * allocate a huge array or read past the end.
	 */
	private byte[] allocateBlock(int size, long fileLength) throws RarException, IOException {
		if (size < 0 || size > fileLength - channel.getPosition()) {
			throw new RarException(RarException.RarExceptionType.badRarArchive);
		}
		return new byte[size];
	}

	/**
	 * 
	 * @return the main header inside the archive
	 */
	public ExtendedHeader getMainHeader() {
		return this.mainHeader;
	}

	/**
	 * If you have extracted the needed parts, you should call this to free the resources
	 */
	@Override
	public void close() {
		// The channel is nulled, so a second call skips closing it.
		if (this.channel != null) {
			this.channel.close();
			this.channel = null;
		}
		if (this.unpacker != null) {
			this.unpacker.release();
		}
	}

	/**
	 * 
	 * @return the channel for accessing the archive
	 */
	public SeekableInputStream getChannel() {
		return this.channel;
	}

	/**
	 * 
	 * @return true if it's a multivolume archive
	 */
	public boolean isMultiVolume() {
		return this.markHeader.getVerified();
	}

	/**
	 * Gets an List of all {@link FileHeaderBlock}s in the archive.
	 * 
	 * @return the file headers of the archive
	 */
	public List<FileHeaderBlock> getFileHeaders() {
		List<FileHeaderBlock> list = new ArrayList<>();
		for (BasePacket header : this.headers) {
			if (header.getHeaderType().equals(UnrarHeadertype.FileHeader)) {
				list.add((FileHeaderBlock) header);
			}
		}
		return list;
	}

	/**
	 * Returns the next {@link FileHeaderBlock} if one is available.
	 *
	 * @return a {@link FileHeaderBlock} that represents the file header of next file from the rar file.
	 */
	public FileHeaderBlock nextFileHeader() {
		// Walks on from headerIndex, which readHeaders resets to 0, and returns null once the list
		// is exhausted.
		int size = headers.size();
		while (headerIndex < size) {
			BasePacket block = headers.get(headerIndex++);
			if (block.getHeaderType() == UnrarHeadertype.FileHeader) {
				return (FileHeaderBlock) block;
			}
		}
		return null;
	}

	public RangeCallback getProgressListener() {
		return progressListener;
	}

	/**
	 * The volume (physical file associated with this archive)
	 */
	public FileSource2 getVolume() {
		return volume;
	}

	public void advanceBytes(int count) {
		// Only positive counts advance progress. The listener receives the running total against
		// totalSize.
		if (count > 0) {
			bytesRead += count;
			if (this.progressListener != null) {
				this.progressListener.onRange(bytesRead, totalSize);
			}
		}
	}

	public void extractFile(final FileHeaderBlock hd, final OutputStream os) throws RarException {
		// The header must be in this archive's list. Other exceptions are wrapped in RarException.
		if (!this.headers.contains(hd)) {
			throw new RarException(RarException.RarExceptionType.headerNotInArchive);
		}
		try {
			this.writeFile(hd, os);
		} catch (Exception e) {
			if (e instanceof RarException) {
				throw (RarException) e;
			}
			throw new RarException(e);
		}
	}

	/**
	 * extract the file contents directly to the specified output-stream
	 *
	 * @param hd
	 *            the file header to extract
	 * @param os
	 *            the target stream
	 * @throws RarException
	 */
	public final void writeFile(FileHeaderBlock hd, OutputStream os) throws RarException, IOException {
		this.extractor.setOutput(os);
		this.extractor.openBlock(hd);
		// The CRC starts at 0 for multi-volume archives and -1 otherwise.
		this.extractor.setCrc(this.isMultiVolume() ? 0L : -1L);

		if (this.unpacker == null) {
			this.unpacker = new Unpacker2(this.extractor);
		}
		// The unpack buffer is reset unless this entry continues past the current volume.
		if (!hd.isSplitAfter()) {
			this.unpacker.setBuffer(null);
		}
		this.unpacker.setUnpackSize(hd.getFullUnpackSize());

		//do unpack
		try {
			this.unpacker.unpack(hd.getHostOs(), hd.isSplitAfter());
			FileHeaderBlock fixedHead = this.extractor.getCurrentHeader();
			// The running CRC is XORed with all ones. The packed CRC is used when the entry began
			// in an earlier volume.
			long crc = 0xFFFFFFFFFFFFFFFFL ^(fixedHead.isSplitBefore() ? this.extractor.getPackCrc() : this.extractor.getCrc());
			if (crc != fixedHead.getCrc()) {
				throw new RarException(RarException.RarExceptionType.crcError);
			}
		} catch (Exception e) {
			// The unpacker is released on any failure before the exception is rethrown or wrapped.
			this.unpacker.release();
			if (e instanceof RarException) {
				throw (RarException) e;
			}
			throw new RarException(e);
		}
	}

	public final void openChannel(SeekableInputStream sis, long length) {
		// Counters are reset and the previous channel is closed before the new stream is taken;
		// close also releases the unpacker.
		this.totalSize = this.bytesRead = 0L;
		this.close();
		this.channel = sis;
		try {
			// Parse errors are only logged. Headers read before the failure are kept, and
			// totalSize counts only those.
			this.readHeaders(length);
		} catch (Exception e) {
			logger.log(Level.WARNING, "exception in archive constructor maybe file is encrypted or currupt", e);
		}

		//scan size
		for (BasePacket header : this.headers) {
			if (header.getHeaderType() == UnrarHeadertype.FileHeader) {
				this.totalSize += ((FileHeaderBlock) header).getFullPackSize();
			}
		}
		if (this.progressListener != null) {
			this.progressListener.onRange(bytesRead, totalSize);
		}
	}

	public Converter getFactory() {
		return factory;
	}

	/**
	 * setting a new Volume for this archive (e.g. the VolumeManager can use this method to set the next needed volume
	 */
	public void setVolume(FileSource2 volume) throws FileNotFoundException {
		// Setting a volume reparses headers, which resets headerIndex and progress.
		this.volume = volume;
		this.openChannel(this.volume.open(), this.volume.length());
	}
}
