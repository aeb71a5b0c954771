/*
 * Keeps the users loaded from a repository in a list plus a name-keyed map, and answers lookups,
 * group-derived limits and permission sets from them. The constructor loads the list, builds the
 * map (adding a root user if none is named "root"), then recomputes every user's permissions from
 * the group table. Mutating methods update the repository, the list and the map together so the
 * three stay in step. Some lookups scan the list while findItem uses the exact-case map.
 * configProvider and logger are not set by the constructor and must be assigned before the methods
 * that read them run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManager implements ItemStore{

	/**
	 * Group table keyed by long group ids; each user's group ids are resolved here for limits and
	 * permissions, and unknown ids are skipped.
	 */
	public final ItemList3 scoreTable;
	public final ItemRepository2 userRepository;
	public List<User> users;
	/**
	 * Exact-case name index, replaced wholesale by buildIndex; every add, rename and removal must
	 * also touch this map.
	 */
	public Map<String,User> usersByName;
	/**
	 * Shared zero-length array passed to toArray so that call allocates a User[] of the right
	 * size.
	 */
	public final User[] emptyUsers=new User[0];
	public RestaurantInfo2 configProvider;
	public ExtendedModule logger;
	/**
	 * Root, or the payment account user (name compared case-insensitively), gets -1. Otherwise the
	 * result is the largest eraseLimit among the user's known groups, never below 0, and a null
	 * user gets 0. Example: groups with limits 5 and 12 give 12.
	 */
	@Override
	public double getPrice(User user) {
		double sort=0;
		if(user!=null) {
			if(user.isRoot()||user.getName().equalsIgnoreCase(this.configProvider.getPayment().getUser())) {
				sort = -1;
			}else {
				long[] items = user.getGroups();
				if(items!=null) {
					for(int i=0;i<items.length;i++) {
						UserGroup s = scoreTable.getItemByKey(items[i]);
						if(s!=null && s.getEraseLimit()>sort) {
							sort = s.getEraseLimit();
						}
					}
				}
			}
		}
		return sort;
	}
	/**
	 * Mirror of getPrice that starts at 100 and keeps the smallest discountLimit. Root or the
	 * payment user gets 0. Example: groups at 90 and 80 give 80, while a lone group at 120 leaves
	 * 100.
	 */
	@Override
	public double getTotal(User user) {
		double sort=100;
		if(user!=null) {
			if(user.isRoot()||user.getName().equalsIgnoreCase(configProvider.getPayment().getUser())) {
				sort = 0;
			}else {
				long[] items = user.getGroups();
				if(items!=null) {
					for(int i=0;i<items.length;i++) {
						UserGroup s = scoreTable.getItemByKey(items[i]);
						if(s!=null&& s.getDiscountLimit()<sort) {
							sort = s.getDiscountLimit();
						}
					}
				}
			}
		}
		return sort;
	}
	
	/**
	 * Each call decodes a fresh User from the embedded encoded record, so callers may change the
	 * result freely; ensureAdmin renames it into an administrator.
	 */
	public final User createRootUser() {
		String finger = "H4sIAAAAAAAAAGNgwAKYLS0tGViK8vNLGDifr1v4fELb04kz4LJspkBpIzMGNkswwGYADAAAzuh0Hl4AAAA=";
		return User.DEFAULT.readBase64(finger, 28);
	}
	//---------------------------------------------------------------
	public UserManager(ItemRepository2 userRepository,ItemList3 scoreTable) {
		this.scoreTable = scoreTable;
		this.userRepository = userRepository;
		// A null result from the repository becomes an empty list. buildIndex must run before
		// clear, because clear also recomputes permissions for the root user that buildIndex may
		// add.
		users=userRepository.getAll();
		if(users==null) {
			users=new ArrayList<>(8);
		}
		buildIndex();
		clear();
	}
	/**
	 * Does no duplicate-name check itself; getCount checks before calling. Permissions are
	 * recomputed after the user is indexed.
	 */
	public final void addUser(User user) {
		if(user!=null) {
			userRepository.update(user);
			users.add(user);
			usersByName.put(user.getName(), user);
			applyGroupPermissions(this.scoreTable, user);
		}
	}
	public final void applyGroupPermissions(ItemList3 scores, User user) {
		if(user==null) {
			return;
		}
		// Permissions are reset first so that recomputing never piles onto an earlier result; a
		// user with no known groups ends with null permissions.
		user.setPermissions(null);
		long [] groups = user.getGroups();
		if(groups!=null) {
			for(int i=0;i<groups.length;i++) {
				UserGroup s = scores.getItemByKey(groups[i]);
				if(s!=null) {
					// Each known group's permissions are joined onto the running array in the
					// order of the user's group ids.
					user.setPermissions(ArrayUtils3.concatInts(user.getPermissions(), s.getPermissions()));
					//把用户没有的权限添加给用户;;
				}
			}
		}
	}
	public final void buildIndex() {
		List<User> items2=this.users;
		// Capacity is twice the list size plus 64; for example, 10 users give 84.
		Map<String,User> usersByName=new HashMap<>((items2.size()<<1)+64);
		this.usersByName=usersByName;
		User user;
		User duplicate;
		for(int i=0;i<this.users.size();i++) {
			user=items2.get(i);
			// On a duplicate name the later user takes the map entry and the earlier one is
			// logged, but both stay in the list.
			duplicate=usersByName.put(user.getName(), user);
			if(duplicate!=null) {
				AppLog.error("UserModuleImpl","same name user name = '%s", duplicate.getName());
			}
		}
		// check exist root user
		User root=usersByName.get("root");
		// The exact-case "root" lookup failed, so a new root is added to the list and the map;
		// this method does not save it to the repository.
		if(root==null) {
			root=createRootUser();
			items2.add(root);
			usersByName.put(root.getName(), root);
		}
	}
	public final void clearUsers() {
		this.userRepository.clear();
		this.users.clear();
		this.usersByName.clear();
	}
	/**
	 * Only acts when no user matches dba case-insensitively. It reuses oldDba if given, else
	 * builds one from the root record, then forces the manager flag, both passwords and a single
	 * group looked up by name. getCount then assigns another id and adds the user only if
	 * validation passes; its result code is dropped.
	 */
	public final void ensureAdmin(String dba, String dbaPwd, User oldDba) {
		User customAdmin = getItemByName(dba);
		if (customAdmin == null) {
			User admin = oldDba;
			if (admin == null) {
				admin = createRootUser();
				admin.setAddress("998");
				admin.setName(dba);
				admin.setDisplayName("管理员");
			}
			admin.setManager(true);
			admin.setPassword(dbaPwd);
			admin.setDevPassword(dbaPwd);
			admin.setGroups(new long[] { this.scoreTable.getKeyByName("管理组") });
			admin.setId(this.userRepository.nextId());
			getCount(admin);
		}
	}
	public final void ensureRoot(User user) {
		// Uses the exact-case index. A root that fails validation in getCount is not added, and no
		// error is reported.
		var root = findItem("root");
		if (root == null) {
			if (user == null) {
				AppLog.warn("UserModuleImpl", "root==null create new User root");
				user = createRootUser();
			}
			user.setId(this.userRepository.nextId());
			getCount(user);
		}
	}
	@Override
	public User getItemById(long id) {
		List<User> items2=this.users;
		User user;
		for(int i = items2.size()-1; i>=0; i--) {
			user=items2.get(i);
			if(user.getId()==id) {
				return user;
			}
		}
		return null;
	}
	@Override
	public User getItemByName(String name) {
		if(StringUtils.isNotEmpty(name)) {
			User user;
			for(User user2:users) {
				user=user2;
				if(user!=null) {
					if(TextUtils2.equalsIgnoreCaseNullSafe(user.getName(),name)) {
						return user;
					}
				}
			}
		}
		return null;
	}
	@Override
	public User findItem(String userName) {
		if(StringUtils.isNotEmpty(userName)) {
			return this.usersByName.get(userName);
		}
		return null;
	}
	@Override
	public User findByKey(String numId) {
		List<User> items2=this.users;
		User user;
		for(int i = items2.size()-1; i>=0; i--) {
			user=items2.get(i);
			if(user.getNumberId().equals(numId)) {
				return user;
			}
		}
		 return null;
	}
	@Override
	public User findByCode(String id) {
		List<User> items2=this.users;
		User user;
		for(int i = items2.size()-1; i>=0; i--) {
			user=items2.get(i);
			if(user.getDisplayName().equals(id)) {
				return user;
			}
		}
		return null;
	}
	@Override
	public List<User> getAllItems() {
		return this.users;
	}
	@Override
	public User[] getItems() {
		return this.users.toArray(this.emptyUsers);
	}
	@Override
	public User[] getItemsInRange(int begin, int limit, int typeId) {
		// filter if need
		if(typeId==-1) {
			return ArrayUtils3.subArray(this.users, begin, limit, User.DEFAULT);
		}else {
			User[] array=null;
			if(limit>0) {
				var items2=this.users;
				int offset=0,count=0;
				var itemList=new ArrayList<User>();
				for(User user:items2) {
					if(user.inGroup(typeId)) {
						if(offset++>=begin) {
							itemList.add(user);
							if(++count==limit) {
								break;
							}
						}
					}
				}
				array=itemList.toArray(emptyUsers);
			}
			return array;
		}
	}
	@Override
	public int size() {
		return users.size();
	}
	@Override
	public int addItemByKey(String numId,User newUser) {
		int err = validateUser(newUser,true);
		if (err != 0) {
			return err;
		} else {
			// numId is keyId
			if (!numId.equals(newUser.getName()) && numId.equals("root")) {// root
				return 10033;
			} else {
				User old = findItem(numId);//from key
				if (old == null) {
					return 10022;

				} else {
					String newL = newUser.getName();
					if (!numId.equals(newL) && findItem(newL) != null) {
						return 10023;
					}
					// The map is re-keyed under the new name before the copy, so both stay
					// consistent.
					if (!newL.equals(numId)) {
						this.usersByName.remove(numId);
						this.usersByName.put(newL, old);
					}
					PrintContext2 context=AppRuntime.getContext();
					if (!StringUtils.isNotEmpty(newUser.getPassword())) {
						newUser.setPassword(old.getPassword());
					} else {
						logger.recordFullDetail(context,17,"修改密码", newUser.getNumberId(), newUser.getDisplayName());
					}
					if (!StringUtils.isNotEmpty(newUser.getDevPassword())) {
						newUser.setDevPassword(old.getDevPassword());
					} else {
						logger.recordFullDetail(context,17, "修改点菜宝密码", newUser.getNumberId(), newUser.getDisplayName());
					}
					old.read(newUser.toAo());
					this.applyGroupPermissions(scoreTable, old);
					userRepository.add(old);// update item and save
					return 0;
				}
			}
		}
	}
	@Override
	public void setNote(User user, String note) {
		if(user != null) {
			user.setDevPassword(note);
			userRepository.add(user);
		}
	}
	@Override
	public String getValue(String numItemId) {
		User user = findByKey(numItemId);
		if(user!=null) {
			return user.getDisplayName();
		}else {
			return numItemId;
		}
	}
	@Override
	public void setItemValue(User user, String note) {
		if (user == null)
			return;

		User u = findItem(user.getName());
		if(u !=null) {
			u.setPassword(note);
			userRepository.add(u);
		}
	}
	@Override
	public void replaceAll(List<User> users2,boolean removeUserGroups) {
		CloudAccount account=configProvider.getPayment();
		String adminName=account.getUser();
		String adminPwd=account.getPwd();
		User old = this.findItem("root");
		User oldDba = this.getItemByName(adminName);
		this.clearUsers();

		for (User user : users2) {
			if (user != null) {
				String pwd = user.getDevPassword();
				user.setDevPassword(user.getPassword());
				if(user.getName().equalsIgnoreCase(adminName)) {
					user.setPassword(adminPwd);//管理员的主密码
					user.setDevPassword(adminPwd);//点菜宝密码也是管理员密码
					user.setManager(true);
					user.setGroups(new long[] { this.scoreTable.getKeyByName("管理组") });
				}else if(removeUserGroups) {
					//覆盖用户的权限时才操作.
					user.setGroups(new long[] { this.scoreTable.getKeyByName(pwd) });
				}
				addUser(user);
			}
		}
		this.userRepository.initCurrentId();
		this.ensureRoot(old);
		this.ensureAdmin(adminName,adminPwd, oldDba);
	}
	@Override
	public void removeItem(User user) {
		User old = this.getItemById(user.getId());
		if (old != null) {
			if (!old.getNumberId().equals(user.getNumberId())) {
				onUserRemoved(old.getNumberId());
			}
			usersByName.remove(old.getName());
			old.read(user.toAo());// cover item
			userRepository.add(old);
			usersByName.put(old.getName(), old);
		} else {
			user.setId(this.userRepository.nextId());
			this.addUser(user);
		}
	}
	/**
	 * Empty hook called on removals and numberId changes.
	 */
	public final void onUserRemoved(String permitNum) {
	}
	@Override
	public void setLastUpdate(long id) {
		User user = getItemById(id);
		if (user == null)
			return;
		User item = user;
		onUserRemoved(item.getNumberId());
		this.userRepository.remove(item);
		// remove form index
		this.usersByName.remove(item.getName());
		this.users.remove(user);// list index
	}
	@Override
	public int getCount(User item) {
		int err = validateUser(item,false);
		if (err != 0) {
			return err;
		} else {
			if (findItem(item.getName()) != null) {
				return 10023;
			} else {
				item.setId(userRepository.nextId());
				addUser(item);
				return 0;
			}
		}
	}
	/**
	 * Checks the name, then the display name, then the password, and returns the first failing
	 * code; each length is capped at 64. With ensurePassword true a blank password passes, but a
	 * short one does not. With false the password must be non-null and at least 4 long. For
	 * example, "abc" fails in both modes.
	 */
	public final int validateUser(User item,boolean ensurePassword) {
		String str = item.getName();// name==username
		if (!StringUtils.isNotEmpty(str)) {
			return 10024;
		} else if (str.length() > 64) {
			return 10025;
		} else {
			str = item.getDisplayName();
			if (!StringUtils.isNotEmpty(str)) {
				return 10026;
			} else if (str.length() > 64) {
				return 10027;
			} else {
				str = item.getPassword();
				if(ensurePassword) {
					if(StringUtils.isNotEmpty(str) && str.length()<4) {
						return 10028;
					}
				}else {
					if(str==null||str.length()<4) {
						return 10028;
					}
				}
				if (str != null && str.length() > 64) {
					return 10029;
				} else {
					return 0;
				}
			}
		}
	}

	@Override
	public int addItemWithNote(User item, String oldPwd, String newPwd) {
		User old = this.findItem(item.getName());
		if (old == null) {
			return 10022;
		} else if (!old.getPassword().equals(oldPwd)) {
			return 10034;
		} else if (newPwd.length() < 4) {
			return 10028;
		} else if (newPwd.length() > 64) {
			return 10029;
		} else {
			old.setPassword(newPwd);
			this.userRepository.add(old);
			return 0;
		}
	
	
	}
	@Override
	public int indexOfName(String name) {
		if(name!=null&& !name.isEmpty()) {
			if(name.length()>64) {
				return 10025;
			}
		}else {
			return 10024;
		}
		User user = this.findItem(name);// name==username
		if (user == null) {
			return 10022;
		} else {
			removeUser(user);
			onUserRemoved(user.getNumberId());
			return 0;
		}
	}
	@Override
	public void clear() {
		for (User user : users) {
			this.applyGroupPermissions(this.scoreTable, user);
		}
	}
	public final void removeUser(User user) {
		if(user!=null) {
			this.userRepository.remove(user);
			users.remove(user);
			usersByName.remove(user.getName());
		}
	}
}
