/*
 * Keeps in-memory arrays of member cards and privilege entries and answers lookups and keyword
 * searches over them by linear scan, skipping null slots. applyUpdate fills the arrays, either
 * from a supplied accessor or by fetching from remote clients. Two listeners registered in
 * onAllModuleAdded keep them current by updating the entry with the same pid or adding a new one.
 * init must run before those listeners and the card read/write calls, because they use the context
 * it stores.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class VipCardManager implements DataRepository {
    /**
     * Null until data is applied; every lookup treats null as empty and returns null or the list
     * it was given.
     */
    public MemberCard4[] cards = null;
    public ModuleRegistry2 context;
    public Credit[] privileges = null;
    public CardReadService cache = new CardReadService();

    /**
     * Returns the first card whose phone equals the keyword; findRecordByName does the same by
     * card number but also rejects an empty keyword.
     */
    @Override
    public MemberCard4 findRecord(String keyword) {
        if (cards != null) {
            for (int i = 0; i < cards.length; i++) {
                if (cards[i] != null && TextUtils2.equalsNullSafe(keyword, cards[i].getPhone())) {
                    return cards[i];
                }
            }
        }
        return null;
    }

    @Override
    public MemberCard4 findRecordById(long j) {
        if (cards != null) {
            for (int i = 0; i < cards.length; i++) {
                if (cards[i] != null && j == cards[i].getPid()) {
                    return cards[i];
                }
            }
        }
        return null;
    }

    /**
     * Privileges match exactly, and the first hit wins: this method matches by id, findItemByName
     * by phone and getPrivilegeById by pid.
     */
    @Override
    public Credit findItem(String keyword) {
        if (TextUtils2.isNotEmpty(keyword) && privileges != null) {
            for (int i = 0; i < privileges.length; i++) {
                if (privileges[i] != null && keyword.equals(privileges[i].getId())) {
                    return privileges[i];
                }
            }
        }
        return null;
    }

    public Credit getPrivilegeById(long j) {
        if (privileges != null) {
            for (int i = 0; i < privileges.length; i++) {
                if (privileges[i] != null && j == privileges[i].getPid()) {
                    return privileges[i];
                }
            }
        }
        return null;
    }

    @Override
    public Credit findItemByName(String keyword) {
        if (TextUtils2.isNotEmpty(keyword) && privileges != null) {
            for (int i = 0; i < privileges.length; i++) {
                if (privileges[i] != null && keyword.equals(privileges[i].getPhone())) {
                    return privileges[i];
                }
            }
        }
        return null;
    }

    /**
     * Appends every privilege whose id, phone or name equals the keyword to the given list without
     * clearing it, or to a new list when none is given.
     */
    @Override
    public List<Credit> filterItems(String keyword, List<Credit> list) {
        if (list == null) {
            list = new ArrayList();
        }
        if (TextUtils2.isNotEmpty(keyword) && privileges != null) {
            for (Credit credit : privileges) {
                if (credit != null && (credit.getId().equals(keyword) || credit.getPhone().equals(keyword) || credit.getName().equals(keyword))) {
                    list.add(credit);
                }
            }
        }
        return list;
    }

    /**
     * Prefix search over type-0 privileges only; id prefixes are ignored in embedded mode. Unless
     * includeExpired is set, an entry also needs state 0 and a finish time not before the current
     * time. The scan stops once the list holds maxResults entries, counting any it held on entry;
     * a maxResults of 0 or less returns the list untouched.
     */
    @Override
    public List<Credit> filterItemsPaged(String keyword, List<Credit> out, int maxResults, boolean includeExpired, boolean embeddedMode) {
        if (out == null) out = new ArrayList<>();
        if (TextUtils2.isNotEmpty(keyword) && maxResults > 0 && privileges != null) {
            for (Credit c : privileges) {
                if (c == null || c.getType() != 0) continue;
                boolean idMatch = !embeddedMode && c.getId().startsWith(keyword);
                if ((idMatch || c.getPhone().startsWith(keyword) || c.getName().startsWith(keyword))
                        && (includeExpired || (c.getState() == 0 && c.getFinishTime() >= Clock.currentTime()))) {
                    out.add(c);
                    if (out.size() >= maxResults) break;
                }
            }
        }
        return out;
    }

    @Override
    public MemberCard4 findRecordByName(String keyword) {
        if (cards != null && TextUtils2.isNotEmpty(keyword)) {
            for (int i = 0; i < cards.length; i++) {
                if (cards[i] != null && TextUtils2.equalsNullSafe(keyword, cards[i].getCardNum())) {
                    return cards[i];
                }
            }
        }
        return null;
    }

    /**
     * Exact match on card number or phone; without includeExpired a card also needs state 0 and a
     * finish time not before Clock.now().
     */
    @Override
    public List<MemberCard4> filterRecords(String keyword, List<MemberCard4> out, boolean includeExpired, StringBuilder outMsg) {
        if (out == null) out = new ArrayList<>();
        if (TextUtils2.isNotEmpty(keyword) && cards != null) {
            MemberCard4[] arr = cards;
            for (MemberCard4 c : arr) {
                if (c != null
                        && (keyword.equals(c.getCardNum()) || keyword.equals(c.getPhone()))
                        && (includeExpired || (c.getState() == 0 && c.getFinishTime() >= Clock.now()))) {
                    out.add(c);
                }
            }
            // No usable card: report why the first matching card was rejected
            if (out.isEmpty() && !includeExpired) {
                for (MemberCard4 c : arr) {
                    if (c != null && (keyword.equals(c.getCardNum()) || keyword.equals(c.getPhone()))) {
                        // A state-0 match can only have failed the time check, so it is reported
                        // as expired; states 3 and 2 get their own text, and any other state gets
                        // the generic one. Example: state 3 appends 会员卡 then 已挂失.
                        if (c.getState() == 0) {
                            outMsg.append("会员卡已过期");
                        } else {
                            String stateText;
                            switch (c.getState()) {
                                case 3:
                                    stateText = "已挂失";
                                    break;
                                case 2:
                                    stateText = "已退卡";
                                    break;
                                default:
                                    stateText = "已停用";
                                    break;
                            }
                            outMsg.append("会员卡").append(stateText);
                        }
                        break;
                    }
                }
            }
        }
        return out;
    }

    /**
     * Hands each card to isCardMatch together with the results gathered so far, and stops after
     * maxResults entries.
     */
    @Override
    public List<MemberCard4> filterRecordsPaged(String keyword, List<MemberCard4> result, int maxResults, boolean includeExpired, boolean numericOnly) {
        if (result == null) result = new ArrayList<>();
        if (TextUtils2.isNotEmpty(keyword) && maxResults > 0 && cards != null) {
            for (MemberCard4 card : cards) {
                if (isCardMatch(result, card, includeExpired, numericOnly, keyword)) {
                    result.add(card);
                    if (result.size() >= maxResults) break;
                }
            }
        }
        return result;
    }

    /**
     * Without includeExpired a card needs state 0, a finish time not before now and a registration
     * time not after now. A card-number prefix always matches; a phone prefix counts only when
     * numericOnly is off.
     */
    public final boolean isCardMatch(List<MemberCard4> list, MemberCard4 card, boolean includeExpired, boolean numericOnly, String keyword) {
        if (card == null) return false;
        if (includeExpired || (card.getState() == 0 && card.getFinishTime() >= Clock.now() && card.getRegTime() <= Clock.now())) {
            if (card.getCardNum().startsWith(keyword)) return true;
            // A phone match is skipped if a card with the same phone was already added by phone
            if (!numericOnly && card.getPhone().startsWith(keyword)) {
                for (int i = 0; i < list.size(); i++) {
                    // Example: keyword 138, and the list holds card A numbered 9001 with phone
                    // 13800, and candidate B also has phone 13800. A's number lacks the prefix and
                    // the phones are equal, so B is rejected; cards added by number prefix never
                    // block.
                    if (!list.get(i).getCardNum().startsWith(keyword) && list.get(i).getPhone().equals(card.getPhone())) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Collects each distinct non-null level once, in the order first seen across the cards.
     */
    @Override
    public String[] getNames() {
        int i = 0;
        StringList stringList = new StringList();
        if (cards != null) {
            while (i < cards.length) {
                if (!(cards[i] == null || cards[i].getLevel() == null || stringList.contains(cards[i].getLevel()))) {
                    stringList.add(cards[i].getLevel());
                }
                i++;
            }
        }
        return stringList.subArray(0);
    }

    @Override
    public void destroy(ModuleContext context) {
        cache.shutdown();
    }

    /**
     * Card reads and writes run asynchronously through the read service and report to the given
     * listener; both use the context stored by init.
     */
    @Override
    public void putEntry(StatusListener statusListener, long j) {
        cache.readCardAsync(context, statusListener, j);
    }

    @Override
    public void addEntry(String arg, StatusListener statusListener, long j) {
        cache.writeCardAsync(context, arg, statusListener, j);
    }

    /**
     * When the accessor yields cards, both arrays come from it. Otherwise flags 3 sets bits 1 and
     * 2, so updateStatus reloads cards and privileges from the remote clients.
     */
    @Override
    public void applyUpdate(ElementFactory elementFactory, DataAccessor dataAccessor) {
        if (!applyData(dataAccessor)) {
            updateStatus(elementFactory, 3);
        }
    }

    /**
     * Once cards are present, privileges are replaced too, even when the accessor returns null for
     * them.
     */
    public final boolean applyData(DataAccessor dataAccessor) {
        if (dataAccessor != null) {
            MemberCard4[] printers = dataAccessor.getPrinters();
            if (printers != null) {
                cards = printers;
                privileges = dataAccessor.getComboMeals();
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateStatus(ElementFactory elementFactory, int flags) {
        // Each bit selects one array to refetch in full, from offset 0 up to Integer.MAX_VALUE
        // entries; for example, flags 2 reloads only privileges and leaves cards as they are.
        if ((flags & 1) > 0) {
            cards = elementFactory.getVipRemoteClient().listVips(0, Integer.MAX_VALUE, true);
        }
        if ((flags & 2) > 0) {
            privileges = elementFactory.getLookupProvider().getEntries(0, Integer.MAX_VALUE);
        }
    }

    @Override
    public void removeRecord(MemberCard4 arg) {
        if (arg != null) {
            cards = arg.add(cards, 0, arg);
        }
    }

    @Override
    public MemberCard4[] getAllRecords() {
        return cards;
    }

    @Override
    public Credit[] getAllItems() {
        return privileges;
    }

    @Override
    public void setWrapModule(PluginModule statusListener) {
    }

    @Override
    public void setReadOnly(boolean z) {
    }

    /**
     * Stores the registry that the listeners and the async card calls use, then picks reader types
     * by platform; the return value is always 0.
     */
    @Override
    public int init(ModuleContext context) {
        this.context = (ModuleRegistry2) context;
        // The USB reader (type 4) on Android, the serial-port readers on the desktop.
        cache.registerReaders(this.context.getHost().isAndroid(), !this.context.getHost().isAndroid());
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // Event 160 carries a card. An existing card with the same pid takes its data through
        // copyData; otherwise the card's add call, given position 0, supplies a new cards array.
        context.getEvent().register(160, new DataChangeListener() {

            @Override
            public void dataChanged(int i, int i2, int i3, Saveable2 j) {
                if (j != null) {
                    MemberCard4 cashBoxExtra = (MemberCard4) j;
                    Saveable2 vipCard = findRecordById(cashBoxExtra.getPid());
                    if (vipCard == null) {
                        cards = cashBoxExtra.add(cards, 0, cashBoxExtra);
                    } else {
                        vipCard.copyData(cashBoxExtra);
                    }
                }
            }
        });
        // Event 166 does the same for privileges, looked up through getPrivilegeById and given
        // position Integer.MAX_VALUE when new.
        context.getEvent().register(166, new DataChangeListener() {

            @Override
            public void dataChanged(int i, int i2, int i3, Saveable2 j) {
                if (j != null) {
                    Credit printerServiceRefresh = (Credit) j;
                    Saveable2 privilege = getPrivilegeById(printerServiceRefresh.getPid());
                    if (privilege == null) {
                        privileges = printerServiceRefresh.add(privileges, Integer.MAX_VALUE, printerServiceRefresh);
                    } else {
                        privilege.copyData(printerServiceRefresh);
                    }
                }
            }
        });
    }

    /**
     * Fixed display name for this module; getType gives its fixed type identifier.
     */
    @Override
    public String getName() {
        return "会员";
    }

    @Override
    public String getType() {
        return "Vip";
    }
}
