/*
 * Manages the list of payment methods held in the inherited db store, guarding reads and writes
 * with the base class's read and write locks. The constructor initializes the base and seeds two
 * default methods when the store is empty. addMethod and updateMethod return numeric status codes,
 * with 0 meaning success. The look-ups scan the list in order and return the first match.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class PayMethodManager extends BaseDataManager<PayItem2> {

    public PayMethodManager(ModuleRegistry registry, String ver, String ext) {
        super.init(registry, ver, ext, PayItem2.EMPTY);
        this.initMap();
    }

    @Override
    public long getId(PayItem2 e) {
        // Ids are stored as strings; the leading numeric part is parsed, and a null item maps to
        // 0.
        return e == null ? 0 : NumericUtils.parseLeadingLong(e.getId());
    }

    @Override
    public int getVersion() {
        return PayItem2.DEFAULT_VERSION;
    }

    @Override
    public void endDBclear() {
    }

    @Override
    public final void initMap() {
        // Seeds only an empty store, adding two methods of types 0 and 2 with an empty memo, state
        // 0, and zero value and price.
        if (this.db.getDatas().size() < 1) {
            this.createMethod("现金", 0, "", 0, 0.0F, 0.0F);
            this.createMethod("刷卡", 2, "", 0, 0.0F, 0.0F);
        }

    }

    public final int createMethod(String name, int rtype, String memo, int state, float value, float price) {
        PayItem2 pa = new PayItem2();
        pa.setName(name);
        pa.setType(rtype);
        pa.setMemo(memo);
        pa.setState(state);
        pa.setValue(value);
        pa.setPrice(price);
        return this.addMethod(pa);
    }

    public final int addMethod(PayItem2 pa) {
        int rtype = pa.getRtype();
        // Codes: a type outside 0..11 gives 10139, type 3 with a value below 0.01 gives 10148, an
        // existing name gives 10106, and success gives 0. For example, type 3 with value 0.005
        // returns 10148 before any name look-up.
        if (rtype >= 0 && rtype <= 11) {
            if (rtype == 3 && pa.getValue() < 0.01) {
                return 10148;
            } else if (this.findByName(pa.getName()) != null) {
                return 10106;
            } else {
                this.lockWrite();

                try {
                    // Checked again under the write lock, because another thread may add the same
                    // name between the first look-up and taking the lock.
                    if (this.findByName(pa.getName()) != null) {
                        return 10106;
                    }
                    // The id comes from db.nextId and replaces any id the caller set.
                    pa.setId(String.valueOf(this.db.nextId()));
                    this.db.add(pa);
                } finally {
                    this.unLockWrite();
                }

                return 0;
            }
        } else {
            return 10139;
        }
    }

    public int updateMethod(PayItem2 pa) {
        PayItem2 item = this.findById(pa.getId());
        if (item == null) {
            return 10108;
        } else {
            int rtype = pa.getRtype();
            if (rtype >= 0 && rtype <= 11) {
                this.lockWrite();

                try {
                    // The duplicate-name check runs only when the name changes, so saving an item
                    // under its own name succeeds; the stored item's name must be non-null. On
                    // success the stored instance is updated in place with copyData and then
                    // saved.
                    if (!item.getName().equals(pa.getName()) && this.findByName(pa.getName()) != null) {
                        return 10106;
                    } else {
                        item.copyData(pa);
                        this.db.save(item);
                    }
                } finally {
                    this.unLockWrite();
                }

                return 0;
            } else {
                return 10139;
            }
        }
    }

    public void replaceAll(PayItem2[] items) {
        if (items != null) {
            this.lockWrite();

            try {
                // Clearing and adding happen under one write lock, so readers never see the empty
                // list in between; a null array leaves the store unchanged.
                this.db.clear();
                this.db.add(items);
            } finally {
                this.unLockWrite();
            }
        }

    }

    public PayItem2 removeById(String string) {
        PayItem2 PayItem2 = this.findById(string);
        if (PayItem2 == null) {
            return PayItem2;
        } else {
            this.lockWrite();

            try {
                this.db.remove(PayItem2);
            } finally {
                this.unLockWrite();
            }

            return PayItem2;
        }
    }

    public PayItem2 findById(String string) {
        List<PayItem2> itemArray;
        // A null or empty id returns null without locking. Every stored item needs a non-null id
        // for the equals call, and the stored instance itself is returned.
        if (string != null && string.length() > 0) {
            this.lockRead();

            try {
                itemArray = this.db.getDatas();

                for (int i = 0; i < itemArray.size(); ++i) {
                    if (itemArray.get(i).getId().equals(string)) {
                        return itemArray.get(i);
                    }
                }
            } finally {
                this.unLockRead();
            }
        }

        return null;
    }

    public PayItem2 findByName(String string) {
        List<PayItem2> itemArray;
        if (string != null && string.length() > 0) {
            this.lockRead();

            try {
                itemArray = this.db.getDatas();

                for (int i = 0; i < itemArray.size(); ++i) {
                    if (itemArray.get(i).getName().equals(string)) {
                        return itemArray.get(i);
                    }
                }
            } finally {
                this.unLockRead();
            }
        }

        return null;
    }

    //根据支付类型查找第一个匹配的支付方式，返回其副本
    public PayItem2 findFirstByType(int type) {
        this.lockRead();

        PayItem2 var3;
        try {
            Iterator iter = this.db.getDatas().iterator();

            PayItem2 item;
            do {
                if (!iter.hasNext()) {
                    return null;
                }

                item = (PayItem2) iter.next();
            } while (item == null || item.getRtype() != type);

            var3 = item.copy();
        } finally {
            this.unLockRead();
        }

        return var3;
    }

    //queryAll 为 true 且 db 支持时直接从数据库中读取支付方式
    public PayItem2 findByTypeFromDb(int type, boolean queryAll) {
        this.lockRead();

        PayItem2 payItem;
        try {
            List<PayItem2> paylists = null;
            // queryAll is used only when requested and the store is an IdSqlLiteManager; otherwise
            // the in-memory list is scanned. A match must also be active, and the list element
            // itself is returned.
            if (queryAll && db instanceof IdSqlLiteManager) {
                paylists = ((IdSqlLiteManager) db).queryAll();
            } else {
                paylists = db.getDatas();
            }
            AppLog.debugFormat("PayMethodManager", "requestKickBack check type from db get Methods =%s", new Object[]{paylists});
            for (int i = 0; i < paylists.size(); i++) {
                PayItem2 item = paylists.get(i);
                if (item != null && item.getRtype() == type && item.isActive()) {
                    return paylists.get(i);
                }
            }
            return null;

        } finally {
            this.unLockRead();
        }
    }

    public PayItem2 findEnabledByType(int type) {
        this.lockRead();

        PayItem2 var3;
        try {
            Iterator iter = this.db.getDatas().iterator();

            PayItem2 item;
            do {
                if (!iter.hasNext()) {
                    return null;
                }

                item = (PayItem2) iter.next();
            } while (item == null || item.getRtype() != type || !item.isActive());

            var3 = item.copy();
        } finally {
            this.unLockRead();
        }

        return var3;
    }

    public PayItem2 replaceMethod(PayItem2 pa) {
        // Removal and addition take separate locks. Returns the previous item, or null, and pa is
        // added even when no item had its id.
        PayItem2 item = this.removeById(pa.getId());
        this.lockWrite();

        try {
            this.db.add(pa);
        } finally {
            this.unLockWrite();
        }

        return item;
    }

    public PayItem2 resolveMethod(PayOrderItem poi) {
        PayItem2 methodItem = poi.getPayMethod();
        // Resolves lazily: when the order item has no method, one is looked up by id and stored
        // back on the order item, possibly as null.
        if (methodItem == null) {
            methodItem = this.findById(poi.getPayMethodId());
            poi.setPayMethod(methodItem);
        }

        return methodItem;
    }
}
