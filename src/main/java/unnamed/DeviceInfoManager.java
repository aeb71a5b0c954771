/*
 * Stores QuickPayMethod records in the base class's data store and looks them up or saves them by
 * device id, taking the read lock for lookups and the write lock for saves.
 */
package unnamed;

import java.util.List;

public class DeviceInfoManager extends BaseDataManager<QuickPayMethod>
{
	public DeviceInfoManager(ModuleRegistry registry,String folder,String uid)
	{
		super.init(registry, folder, uid,QuickPayMethod.prototype);
	}
 

	@Override
	public int getVersion()
	{

		return 90;
	}


	@Override
	public long getId(QuickPayMethod data)
	{

		return data == null ? 0 : data.getId();
	}

	/**
	 * 根据设备id查找。
	 * 
	 * @param devId
	 * @return
	 */
	public QuickPayMethod findByDevId(String devId)
	{

		// Linear scan that returns the first record whose device id matches devId under a
		// null-safe comparison, or null if none match.
		lockRead();
		try
		{
			List<QuickPayMethod> al = db.getDatas();
			for (int i = 0; i < al.size(); i++)
			{
				QuickPayMethod di = al.get(i);
				if (TextUtils2.equalsNullSafe(di.getDevId(), devId))
					return di;
			}
		}finally
		{
			unLockRead();
		}

		return null;
	}

	public List<QuickPayMethod> findAll()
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

	public final void saveDevice(QuickPayMethod da)
	{

		try
		{
			lockWrite();
			QuickPayMethod old = null;
			List<QuickPayMethod> al = db.getDatas();
			// Upsert by device id: a match keeps the stored record's id so save replaces it,
			// otherwise a fresh id from nextId is assigned and the record added.
			for (int i = 0; i < al.size() && old == null; i++)
			{
				if (TextUtils2.equalsNullSafe(al.get(i).getDevId(), da.getDevId()))
					old = al.get(i);
			}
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
