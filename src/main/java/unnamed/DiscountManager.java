/*
 * Keeps promotions in the base class's store, finding them by issued code, unique id or name and
 * adding, updating, deleting or replacing them. Names are kept unique: add and update refuse a
 * clash with code 10111, update and delete return 10113 for an unknown id, and 0 means success.
 * Lookups take the read lock and changes the write lock; findByNameUnlocked takes none and is
 * called while addDiscount or updateDiscount already holds the write lock.
 */
package unnamed;

import java.util.List;

// 折扣管理类
public class DiscountManager extends BaseDataManager<Promotion>
{
	public DiscountManager(ModuleRegistry registry,String folder,String uid)
	{
		super.init(registry, folder, uid,Promotion.prototype);
	}

	 
	@Override
	public void initMap()
	{

	}

	@Override
	public int getVersion()
	{

		return 79;
	}

	/**
	 * 根据code查找折扣。
	 * 
	 * @param code
	 * @return
	 */
	public Promotion findByCode(String code)
	{

		// A null or empty code returns null without locking or scanning.
		if (code != null && code.length() > 0)
		{
			lockRead();
			try
			{
				List<Promotion> al = db.getDatas();
				for (int i = 0; i < al.size(); i++)
				{
					Promotion m = al.get(i);
					if (m.getHqIssuedId().equals(code))
					{
						return m;
					}
				}
			}finally
			{
				unLockRead();
			}
		}

		return null;
	}
 
	@Override
	public long getId(Promotion data)
	{

		// Converts uniqueId back to a number; addDiscount sets uniqueId from db.nextId(), so id 7
		// is stored as "7".
		return data == null ? 0 : NumericUtils.parseLeadingLong(data.getUniqueId());
	}

	/**
	 * 根据id查找折扣。
	 * 
	 * @param uniqueId
	 * @return
	 */
	public Promotion findById(String uniqueId)
	{
		if (uniqueId != null && uniqueId.length() > 0)
		{
			lockRead();
			try
			{
				List<Promotion> al = db.getDatas();
				for (int i = 0; i < al.size(); i++)
				{
					Promotion p = al.get(i);
					if (p.getUniqueId().equals(uniqueId))
						return p;
				}
			}finally
			{
				unLockRead();
			} 
		}
		return null;
	}

	/**
	 * 根据名称查找折扣。
	 * 
	 * @param name
	 * @return
	 */
	public Promotion findByName(String name)
	{
		if (name != null && name.length() > 0)
		{
			lockRead();
			try
			{
				List<Promotion> al = db.getDatas();
				for (int i = 0; i < al.size(); i++)
				{
					Promotion p = al.get(i);
					if (p.getName().equals(name))
						return p;
				}
			}finally
			{
				unLockRead();
			} 
		}
		return null;
	}

	public Promotion findByNameUnlocked(String name)
	{
		if (name != null && name.length() > 0)
		{
			List<Promotion> al = db.getDatas();
			for (int i = 0; i < al.size(); i++)
			{
				Promotion p = al.get(i);
				if (p.getName().equals(name))
					return p;
			}
		}
		return null;
	}

	/**
	 * 增加促销。
	 * 
	 * @param promotion
	 * @return
	 */
	public final int addDiscount(Promotion promotion)
	{
		lockWrite();
		try
		{
			Promotion p = findByNameUnlocked(promotion.getName());
			if (p != null)
			{
				// 名称已存在
				return 10111;
			}
			promotion.setUniqueId(String.valueOf(db.nextId()));
			db.add(promotion);
		}finally
		{
			unLockWrite();
		} 
		return 0;
	}

	public int updateDiscount(Promotion promotion)
	{
		String id = promotion.getUniqueId();
		String name = promotion.getName();
		Promotion op = findById(id);
		if (op == null)
		{
			AppLog.verboseFormat("DisCountManager", "id=%s name=%s not found", id, name);
			// 折扣不存在
			return 10113;
		}

		lockWrite();
		try
		{
			// 如果名字发生变化，还需要判断修改后的名字是否与其他记录冲突
			if (!op.getName().equals(name))
			{
				if (findByNameUnlocked(name) != null)
				{
					return 10111;
				}
			}
			// Copies the new values onto the stored instance op and saves that, rather than saving
			// the passed promotion.
			op.copyData(promotion);
			db.save(op);

		}finally
		{
			unLockWrite();
		}

		return 0;
	}

	public int deleteDiscount(String uniqueId)
	{
		Promotion promotion = findById(uniqueId);
		if (promotion == null)
		{
			return 10113;
		}
		lockWrite();
		try
		{
			db.remove(promotion);
		}finally
		{
			unLockWrite();
		}

		return 0;

	}

	public void replaceAll(Promotion[] array)
	{
		if (array != null)
		{
			lockWrite();
			try
			{
				// Clear and add run under one write lock held across both calls; a null array
				// leaves the store untouched.
				db.clear();
				db.add(array);
			}finally
			{
				unLockWrite();
			}
		}
	}

	public void saveDiscount(Promotion p)
	{

		// Deleting first means an existing promotion with this uniqueId is replaced; when none
		// exists the 10113 result is ignored and p is simply added.
		deleteDiscount(p.getUniqueId());
		lockWrite();
		try
		{
			db.add(p);
		}finally
		{
			unLockWrite();
		} 
		 
	}
}
