/*
 * Holds details about a hotel installation and the machine it runs on, such as ids, names, network
 * addresses, version, hardware and OS data. It converts them to and from a binary stream and a
 * JSON object for Saveable2. The binary read and write handle twenty-two fields in one fixed
 * order, so a field that is added or moved must change both methods together. JSON uses the field
 * names as keys. Each of the four conversion methods catches any Throwable and reports failure as
 * false or null instead of throwing.
 */
package unnamed;

public class HotelInfo2 extends Saveable2<HotelInfo2> {

	/**
	 * Every field starts as 0 or the empty string, so an object written before any setter runs
	 * carries those defaults rather than nulls.
	 */
	public long hotelId = 0;
	public String uuid = "";
	public String serverUuid = "";
	public String hotelName = "";
	public String userName = "";
	public String cloudIp = "";
	public int hotelOption = 0;
	public int type = 0;
	public int productType = 0;
	public String version = "";
	public String appTime = "";
	public String pcName = "";
	public String screenSize = "";
	public long memory = 0;
	public int processNum = 0;
	public String systemInfo = "";
	public String localIp = "";
	public String serverIp = "";
	public String osName = "";
	public String osArch = "";
	public String brand = "";
	public String model = "";

	/**
	 * Empty instance created when the class loads; newObject and newArray create further instances
	 * and typed arrays of this class.
	 */
	public static final HotelInfo2 prototype = new HotelInfo2();

	@Override
	public HotelInfo2 newObject()
	{
		return new HotelInfo2();
	}

	public long getHotelId()
	{
		return hotelId;
	}

	public void setHotelName(String pParam)
	{
		this.hotelName = pParam;
	}

	public void setProductType(int pParam)
	{
		this.productType = pParam;
	}

	public String getUuid()
	{
		return uuid;
	}

	public String getVersion()
	{
		return version;
	}

	public void setScreenSize(String pParam)
	{
		this.screenSize = pParam;
	}

	public void setServerIp(String pParam)
	{
		this.serverIp = pParam;
	}

	public void setServerUuid(String pParam)
	{
		this.serverUuid = pParam;
	}

	public void setSystemInfo(String pParam)
	{
		this.systemInfo = pParam;
	}

	public void setUserName(String pParam)
	{
		this.userName = pParam;
	}

	public void setUuid(String pParam)
	{
		this.uuid = pParam;
	}

	public void setVersion(String pParam)
	{
		this.version = pParam;
	}

	@Override
	public  boolean read(DataReader pDataReader)
	{
		// Reads in exactly the order that write emits: a long id, five strings, three ints, four
		// strings, a long memory size, an int, then seven strings. Any failure returns false, and
		// the fields read before it keep their new values.
		try {
			//GEN-BEGIN:J2MERead
			hotelId = pDataReader.readLong();
			uuid = pDataReader.readUTF();
			serverUuid = pDataReader.readUTF();
			hotelName = pDataReader.readUTF();
			userName = pDataReader.readUTF();
			cloudIp = pDataReader.readUTF();
			hotelOption = pDataReader.readInt();
			type = pDataReader.readInt();
			productType = pDataReader.readInt();
			version = pDataReader.readUTF();
			appTime = pDataReader.readUTF();
			pcName = pDataReader.readUTF();
			screenSize = pDataReader.readUTF();
			memory = pDataReader.readLong();
			processNum = pDataReader.readInt();
			systemInfo = pDataReader.readUTF();
			localIp = pDataReader.readUTF();
			serverIp = pDataReader.readUTF();
			osName = pDataReader.readUTF();
			osArch = pDataReader.readUTF();
			brand = pDataReader.readUTF();
			model = pDataReader.readUTF();
			//GEN-END:J2MERead
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public void setBrand(String pParam)
	{
		this.brand = pParam;
	}

	public void setModel(String pParam)
	{
		this.model = pParam;
	}

	public void setType(int pParam)
	{
		this.type = pParam;
	}

	@Override
	public boolean write(DataWriter2 pDataWriter)
	{
		// Mirrors read field for field, and any Throwable from the writer becomes a false result.
		// The order here is the wire format, so it must be changed together with read.
		try {
			//GEN-BEGIN:J2MEWrite
			pDataWriter.writeLong(hotelId);
			pDataWriter.writeUTF(uuid);
			pDataWriter.writeUTF(serverUuid);
			pDataWriter.writeUTF(hotelName);
			pDataWriter.writeUTF(userName);
			pDataWriter.writeUTF(cloudIp);
			pDataWriter.writeInt(hotelOption);
			pDataWriter.writeInt(type);
			pDataWriter.writeInt(productType);
			pDataWriter.writeUTF(version);
			pDataWriter.writeUTF(appTime);
			pDataWriter.writeUTF(pcName);
			pDataWriter.writeUTF(screenSize);
			pDataWriter.writeLong(memory);
			pDataWriter.writeInt(processNum);
			pDataWriter.writeUTF(systemInfo);
			pDataWriter.writeUTF(localIp);
			pDataWriter.writeUTF(serverIp);
			pDataWriter.writeUTF(osName);
			pDataWriter.writeUTF(osArch);
			pDataWriter.writeUTF(brand);
			pDataWriter.writeUTF(model);
			//GEN-END:J2MEWrite
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public HotelInfo2[] newArray(int pLength)
	{
		// Lets callers create a typed array of this class without knowing its concrete type.
		return new HotelInfo2[pLength];
	}

	//GEN-BEGIN:J2MEMetaData
	public void setCloudIp(String cloudIp)
	{
		this.cloudIp = cloudIp;
	}
	
	public void setProcessNum(int pParam)
	{
		this.processNum = pParam;
	}
	public String getScreenSize()
	{
		return screenSize;
	}
	public void setOsName(String pParam)
	{
		this.osName = pParam;
	}
	public void setPcName(String pParam)
	{
		this.pcName = pParam;
	}
	public void setHotelId(long pParam)
	{
		this.hotelId = pParam;
	}
	public void setHotelOption(int pParam)
	{
		this.hotelOption = pParam;
	}
	public void setOsArch(String pParam)
	{
		this.osArch = pParam;
	}
	public void setAppTime(String pParam)
	{
		this.appTime = pParam;
	}
	public void setMemory(long pParam)
	{
		this.memory = pParam;
	}
	//GEN-END:J2MEMetaData

	@Override
	public JsonObject2 read(JsonObject2 jo)
	{
		// Any Throwable from the JSON getters ends the read with null instead of jo. Fields taken
		// before that point keep their new values, so the object can be left partly updated.
		try {
			//GEN-BEGIN:J2MEReadJSONObject
			hotelId = jo.getLong("hotelId");
			uuid = jo.getString("uuid");
			serverUuid = jo.getString("serverUuid");
			hotelName = jo.getString("hotelName");
			userName = jo.getString("userName");
			cloudIp = jo.getString("cloudIp");
			hotelOption = jo.getInt("hotelOption");
			type = jo.getInt("type");
			productType = jo.getInt("productType");
			version = jo.getString("version");
			appTime = jo.getString("appTime");
			pcName = jo.getString("pcName");
			screenSize = jo.getString("screenSize");
			memory = jo.getLong("memory");
			processNum = jo.getInt("processNum");
			systemInfo = jo.getString("systemInfo");
			localIp = jo.getString("localIp");
			serverIp = jo.getString("serverIp");
			osName = jo.getString("osName");
			osArch = jo.getString("osArch");
			brand = jo.getString("brand");
			model = jo.getString("model");
			//GEN-END:J2MEReadJSONObject
		} catch (Throwable e) {
			return null;
		}
		return jo;
	}

	@Override
	public JsonObject2 write(JsonObject2 jo)
	{
		// Returns jo itself after adding all twenty-two keys, or null if any put throws.
		try {
			//GEN-BEGIN:J2MEWriteJSONObject
			jo.putLong("hotelId", hotelId);
			jo.putString("uuid", uuid);
			jo.putString("serverUuid", serverUuid);
			jo.putString("hotelName", hotelName);
			jo.putString("userName", userName);
			jo.putString("cloudIp", cloudIp);
			jo.putInt("hotelOption", hotelOption);
			jo.putInt("type", type);
			jo.putInt("productType", productType);
			jo.putString("version", version);
			jo.putString("appTime", appTime);
			jo.putString("pcName", pcName);
			jo.putString("screenSize", screenSize);
			jo.putLong("memory", memory);
			jo.putInt("processNum", processNum);
			jo.putString("systemInfo", systemInfo);
			jo.putString("localIp", localIp);
			jo.putString("serverIp", serverIp);
			jo.putString("osName", osName);
			jo.putString("osArch", osArch);
			jo.putString("brand", brand);
			jo.putString("model", model);
			//GEN-END:J2MEWriteJSONObject
		} catch (Throwable e) {
			return null;
		}
		return jo;
	}

}
