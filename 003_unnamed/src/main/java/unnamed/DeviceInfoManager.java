package unnamed;

import java.util.List;

public class DeviceInfoManager extends BaseDataManager<ShopProfile>
{
	public DeviceInfoManager(ModuleRegistry registry,String folder,String uid)
	{
		super.init(registry, folder, uid,ShopProfile.prototype);
	}
 

	@Override
	public int getVersion()
	{

		return 90;
	}


	@Override
	public long getId(ShopProfile data)
	{

		return data == null ? 0 : data.getId();
	}

	/**
	 * 根据设备id查找。
	 * 
	 * @param devId
	 * @return
	 */
	public ShopProfile findByDevId(String devId)
	{

		lockRead();
		try
		{
			List<ShopProfile> al = db.getDatas();
			for (int i = 0; i < al.size(); i++)
			{
				ShopProfile di = al.get(i);
				if (TextUtils2.equalsNullSafe(di.getDevId(), devId))
					return di;
			}
		}finally
		{
			unLockRead();
		}

		return null;
	}

	public List<ShopProfile> findAll()
	{
		lockRead();
		try
		{

			return db.getDatas();
		}finally
		{
			unLockRead();
		}

	}

	public final void saveDevice(ShopProfile da)
	{

		ShopProfile old = findByDevId(da.getDevId());


		try
		{
			lockWrite();
			if (old != null)
			{
				da.setId(old.getId());
				db.save(da);
			} else
			{
				da.setId(db.nextId());
				db.add(da);
			}
		}finally
		{
			unLockWrite();
		}
	}
}
