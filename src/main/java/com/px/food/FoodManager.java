/*
 * Keeps the foods stored through the DataManager base in three lookup maps (by name, by string id,
 * by numeric uuid) plus a copy sorted by id, and serves lookups, paged listings, counts, edits and
 * sold-out state from them. Every mutating method changes db first, then either patches the maps
 * directly or rebuilds them all through initMap, and re-sorts, so the maps and the sorted list
 * track each db change. Reads take db's read lock and writes its write lock; the duplicate checks
 * in add and modify run before the write lock is taken. Whether listings follow storage order or
 * id order is decided on each call from the sort flag in the set module. Adds and edits refresh
 * the dic module's food dictionary, and sold-out changes are logged, queued for cloud upload and
 * raised as events.
 */
package com.px.food;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.DataManager;
import com.px.module.DicModule;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FoodManager extends DataManager<Food>
    implements
        CodeGeter {
    private static final String TAG = "FoodManager";

    /**
     * Source of the set, op, cloud upload, event and db-manager modules; getFoods reads the sort
     * flag through it on every call, so listing order can switch without rebuilding anything.
     */
    private final PxModuleManager     context;
    private final DicModule           dicModule;

    /**
     * Keyed by display name; when two stored foods share a name, initMap keeps the one nearer the
     * front of the db list and logs nothing.
     */
    private HashMap<String, Food>     nameMap;
    /**
     * Keyed by the string id used by findById, del and modify; duplicates resolve as in nameMap
     * but are reported through Log.e.
     */
    private HashMap<String, Food>     idMap;
    /**
     * Keyed by the numeric uuid that add assigns from db.nextId; findByRealId reads it, while
     * findByUuid scans the list instead.
     */
    private HashMap<Long, Food>       realIdMap;
    // 按编号排序的菜品
    private List<Food>                sortedFoods;
    /**
     * Orders foods by String.compareTo on their ids, so the order is lexicographic: id "10" sorts
     * before "9". Ids must be non-null or sorting throws.
     */
    private final Comparator<Food>    foodCmp = new Comparator<Food>() {

                                                  @Override
                                                  public int compare(
                                                          Food o1,
                                                          Food o2 ) {
                                                      return o1.getId().compareTo(
                                                              o2.getId() );
                                                  }
                                              };

    public FoodManager( PxModuleManager context, String backup,
            String dbConfigFile ) {
        // The base init loads the stored foods with Food.READER before initMap, since initMap
        // builds every index from db.getDatas().
        super.init( context, backup, dbConfigFile, Food.READER );
        this.context = context;
        this.dicModule = context.getDicModule();
        initMap();
    }

    /**
     * Rebuilds all three maps and the sorted list from scratch, discarding the previous ones, so
     * it suits any bulk change to db.
     */
    @Override
    protected final void initMap() {
        List<Food> foods = db.getDatas();
        // Capacity is twice the food count plus 64, e.g. 100 foods give 264, leaving room for
        // later adds before HashMap resizes at its 0.75 load factor.
        nameMap = new HashMap<String, Food>( foods.size() * 2 + 64 );
        idMap = new HashMap<String, Food>( foods.size() * 2 + 64 );
        realIdMap = new HashMap<Long, Food>( foods.size() * 2 + 64 );
        // Walking backwards lets the earlier entry win: with the same id at indices 1 and 4, index
        // 4 is put first, index 1 replaces it and the log names the clash.
        for( int i = foods.size() - 1; i >= 0; --i ) {
            Food f = foods.get( i );
            nameMap.put( f.getName(), f );
            Food old = idMap.put( f.getId(), f );
            if( old != null ) {
                Log.e( TAG, "duoble food id '" + old.getId() + "'" );
            }
            old = realIdMap.put( f.getUuid(), f );
            if( old != null ) {
                Log.e( TAG, "duoble food id '" + old.getId() + "'" );
            }
        }
        // 菜品字典排序
        sortFoods();
    }

    /**
     * Rebuilds the maps from whatever db now holds.
     */
    @Override
    public void endDBclear() {
        initMap();
    }

    public Food findByName( String fname ) {
        // A null or empty name returns null without taking the lock; otherwise it is a read-locked
        // map lookup.
        if( fname != null && fname.length() > 0 ) {
            db.lockRead();
            try {
                return nameMap.get( fname );
            } finally {
                db.unLockRead();
            }
        }
        return null;
    }

    public Food findById( String fid ) {
        if( fid != null && fid.length() > 0 ) {
            db.lockRead();
            try {
                return idMap.get( fid );
            } finally {
                db.unLockRead();
            }
        }
        return null;
    }

    /**
     * The key is a primitive long, boxed for the lookup, so no null check is needed; an unknown
     * uuid yields null.
     */
    public Food findByRealId( long id ) {
        db.lockRead();
        try {
            return realIdMap.get( id );
        } finally {
            db.unLockRead();
        }
    }

    /**
     * Linear scan of the storage list from the end, so with duplicate uuids it returns the last
     * one, while realIdMap holds the first.
     */
    public Food findByUuid( long uuid ) {
        db.lockRead();
        try {
            List<Food> foods = db.getDatas();
            for( int i = foods.size() - 1; i >= 0; --i ) {
                if( foods.get( i ).getUuid() == uuid ) {
                    return foods.get( i );
                }
            }
            return null;
        } finally {
            db.unLockRead();
        }
    }

    /**
     * Returns the list object itself, not a copy: with sorting on it is the fixed-size
     * Arrays.asList view that the next sortFoods replaces, otherwise whatever db.getDatas()
     * returns.
     */
    public List<Food> listFoods() {
        return getFoods();
    }

    /**
     * Snapshot array in the current listing order; no lock is taken here.
     */
    public Food[] list() {
        List<Food> foods = getFoods();
        return foods.toArray( new Food[foods.size()] );
    }

    /**
     * Type 0 includes every food; any other type keeps only foods in state 0. Because n is raised
     * before the skip test, skip counts matches from one: skip 0 or 1 starts at the first match,
     * skip 3 passes over two. Returns null, not an empty array, when skip reaches the list size or
     * limit is not positive.
     */
    public Food[] list( int skip, int limit, int type ) {
        List<Food> foods = getFoods();
        if( skip >= foods.size() || limit <= 0 ) return null;
        db.lockRead();
        try {
            int all = foods.size();
            if( skip >= all || limit <= 0 ) return null;

            List<Food> ret = new ArrayList<Food>();
            int n = 0;
            for( int i = 0; i < all; ++i ) {
                Food f = foods.get( i );
                if( type == 0 || f.getState() == 0 ) {
                    ++n;
                } else {
                    continue;
                }
                if( skip > n ) {
                    continue;
                }
                ret.add( f );
                if( ret.size() >= limit ) break;
            }
            return ret.toArray( new Food[ret.size()] );
        } finally {
            db.unLockRead();
        }
    }

    /**
     * type and styleName must be non-null. With both empty it is a plain slice of the listing
     * covering every state: skip 5, limit 10 returns positions 5 to 14. Otherwise only state 0
     * foods of exactly that type are kept, and only if name or English name contains styleName
     * case-sensitively or the lower-case code contains it lower-cased; skip then counts matches
     * from zero.
     */
    public Food[] listFoodByTypeAndKeywords( String type, String styleName,
            int skip, int limit ) {
        List<Food> foods = getFoods();
        if( limit > 0 && foods.size() > 0 ) {
            ArrayList<Food> ret = new ArrayList<Food>(
                    Math.min( limit, foods.size() ) );
            db.lockRead();
            try {
                if( type.isEmpty() && styleName.isEmpty() ) {
                    // Math.min keeps end inside the list; a skip of 50 on 20 foods gives end 20,
                    // the loop never runs and an empty array comes back.
                    int end = Math.min( foods.size(), skip + limit );
                    for( int i = skip; i < end; ++i ) {
                        ret.add( foods.get( i ) );
                    }
                    return ret.toArray( new Food[ret.size()] );
                } else {
                    int n = 0;
                    for( int i = 0; i < foods.size(); ++i ) {
                        Food f = foods.get( i );
                        if( f.getState() == 0
                        		&&(type.isEmpty() || type.equals( f.getFoodType() ))
                                && (styleName.isEmpty()
                                        || f.getName().contains( styleName )
                                        || f.getEnName().contains( styleName )
                                        || f.getCodeLowerCase().contains(
                                                styleName.toLowerCase() )) ) {
                            if( n >= skip ) {
                                ret.add( f );
                                if( ret.size() == limit ) break;
                            }
                            ++n;
                        }
                    }
                    return ret.toArray( new Food[ret.size()] );
                }
            } finally {
                db.unLockRead();
            }
        }
        // Reached when limit is not positive or no food is stored.
        return new Food[0];
    }

    @Override
    public Food[] listAll() {
        List<Food> foods = getFoods();
        return foods.toArray( new Food[foods.size()] );
    }

    /**
     * Builds a Food from the fields and hands it to add(Food), which does the duplicate checks and
     * assigns the uuid, so its result codes apply here too.
     */
    public int add( String fname,
            String fid,
            String code,
            int price,
            int vipPrice,
            String unit,
            boolean weight,
            String style,
            String fType,
            String memo,
            int state,
            boolean realTime ) {
        Food food = new Food();
        food.setName( fname );
        food.setId( fid );
        food.setCode( code );
        food.setPrice( price );
        food.setVipPrice( vipPrice );
        food.setUnit( unit );
        food.setRealTime( realTime );
        food.setWeight( weight );
        food.setFoodStyle( style );
        food.setFoodType( fType );
        food.setMemo( memo );
        food.setState( state );
        return add( food );
    }

    /**
     * Picks id-sorted or storage order on each call from the set module's sort flag.
     */
    private List<Food> getFoods() {
        return context.getSetModule().getSet().isSortFood() ? sortedFoods
                : db.getDatas();
    }

    /**
     * Sorts a copied array, so the db list keeps its order; sortedFoods is replaced rather than
     * edited, so lists handed out earlier keep their old contents.
     */
    private void sortFoods() {
        List<Food> foods = db.getDatas();
        Food[] arr = foods.toArray( new Food[foods.size()] );
        Arrays.sort( arr, foodCmp );
        sortedFoods = Arrays.asList( arr );
    }

    /**
     * Same paging as listFoodByTypeAndKeywords, but style must equal the food style exactly and
     * neither branch filters by state.
     */
    public Food[] list( String fType, String style, int skip, int limit ) {
        List<Food> foods = getFoods();
        if( limit > 0 && foods.size() > 0 ) {
            ArrayList<Food> ret = new ArrayList<Food>(
                    Math.min( limit, foods.size() ) );
            db.lockRead();
            try {
                if( fType.isEmpty() && style.isEmpty() ) {
                    int end = Math.min( foods.size(), skip + limit );
                    for( int i = skip; i < end; ++i ) {
                        ret.add( foods.get( i ) );
                    }
                    return ret.toArray( new Food[ret.size()-0] );
                } else {
                    int n = 0;
                    for( int i = 0; i < foods.size(); ++i ) {
                        Food f = foods.get( i );
                        if( (fType.isEmpty() || fType.equals( f.getFoodType() ))
                                && (style.isEmpty()
                                        || style.equals( f.getFoodStyle() )) ) {
                            if( n >= skip ) {
                                ret.add( f );
                                if( ret.size() == limit ) break;
                            }
                            ++n;
                        }
                    }
                    return ret.toArray( new Food[ret.size()] );
                }
            } finally {
                db.unLockRead();
            }
        }
        return new Food[0];
    }

    /**
     * Branches on which strings are empty, like list(fType, style, skip, limit); both arguments
     * must be non-null.
     */
    public int count( String fType, String style ) {
        if( fType.isEmpty() ) {
            if( style.isEmpty() ) {
                return size();
            } else {
                return countByStyle( style );
            }
        } else {
            if( style.isEmpty() ) {
                return countByType( fType );
            } else {
                return countByTypeStyle( fType, style );
            }
        }

    }

    /**
     * Branches like listFoodByTypeAndKeywords; size() and countByType include foods of every
     * state, while the two keyword counts take only state 0.
     */
    public int countByTypeAndKeywords( String fType, String styleName ) {
        if( fType.isEmpty() ) {
            if( styleName.isEmpty() ) {
                return size();
            } else {
                return countByKeywords( styleName );
            }
        } else {
            if( styleName.isEmpty() ) {
                return countByType( fType );
            } else {
                return countByTypeKeywords( fType, styleName );
            }
        }

    }

    /**
     * Matches as listFoodByTypeAndKeywords does: name and English name by case-sensitive contains,
     * code by lower-case contains, state 0 only.
     */
    public int countByKeywords( String keywords ) {
        List<Food> foods = db.getDatas();
        int count = 0;
        db.lockRead();
        try {
            for( int i = 0; i < foods.size(); ++i ) {
                Food f = foods.get( i );
                if( f.getState() == 0 && (f.getName().contains( keywords )
                        || f.getEnName().contains( keywords )
                        || f.getCodeLowerCase().contains(
                                keywords.toLowerCase() )) ) {

                    ++count;
                }
            }
        } finally {
            db.unLockRead();
        }
        return count;
    }

    /**
     * Exact style match over the storage list, any state.
     */
    public int countByStyle( String style ) {
        List<Food> foods = db.getDatas();
        int count = 0;
        db.lockRead();
        try {
            for( int i = 0; i < foods.size(); ++i ) {
                if( style.equals( foods.get( i ).getFoodStyle() ) ) {
                    ++count;
                }
            }
        } finally {
            db.unLockRead();
        }
        return count;
    }

    /**
     * Exact type match over the storage list, any state.
     */
    public int countByType( String fType ) {
        List<Food> foods = db.getDatas();
        int count = 0;
        db.lockRead();
        try {
            for( int i = 0; i < foods.size(); ++i ) {
                if( fType.equals( foods.get( i ).getFoodType() ) ) {
                    ++count;
                }
            }
        } finally {
            db.unLockRead();
        }
        return count;
    }

    /**
     * Both type and style must match exactly; state is not checked.
     */
    public int countByTypeStyle( String fType, String style ) {
        List<Food> foods = db.getDatas();
        int count = 0;
        db.lockRead();
        try {
            for( int i = 0; i < foods.size(); ++i ) {
                if( fType.equals( foods.get( i ).getFoodType() )
                        && style.equals( foods.get( i ).getFoodStyle() ) ) {
                    ++count;
                }
            }
        } finally {
            db.unLockRead();
        }
        return count;
    }

    /**
     * Needs state 0, an exact type and a keyword hit in name, English name or lower-cased code.
     */
    public int countByTypeKeywords( String fType, String keywords ) {
        List<Food> foods = db.getDatas();
        int count = 0;
        db.lockRead();
        try {
            for( int i = 0; i < foods.size(); ++i ) {
                Food f = foods.get( i );
                if( f.getState() == 0 && fType.equals( foods.get( i ).getFoodType() )
                        && (f.getName().contains( keywords )
                                || f.getEnName().contains( keywords )
                                || f.getCodeLowerCase().contains(
                                        keywords.toLowerCase() )) ) {
                    ++count;
                }
            }
        } finally {
            db.unLockRead();
        }
        return count;
    }

    /**
     * Replaces every stored food with the given list. Sold-out fields are carried over from the
     * current food with the same id, the food dictionary is refreshed only when id is false, then
     * db is cleared and refilled, initCurrentId is called and initMap rebuilds the maps and sorted
     * list. Incoming uuids stay as given, since add(Food) is not used.
     */
    public void updateFood( ArrayList<Food> foods, boolean id ) {
        // 挂清转移
        db.lockWrite();
        try {
            for( int i = 0, size = foods.size(); i < size; ++i ) {
                Food f = foods.get( i );
				// idMap still holds the old contents here; it changes only when initMap runs at
				// the end.
				Food old = idMap.get( f.getId() );
				if( old != null ) {
					f.setSoldOutCount( old.getSoldOutCount() );
					f.setSoldOutRemain( old.getSoldOutRemain() );
					f.setSoldOutState( old.isSoldOutState() );
					f.setSoldOutTime( old.getSoldOutTime() );
					f.setSoldOutName( old.getSoldOutName() );
				}
			}
            if( !id ) {
                // 更新菜品字典
                dicModule.updateFoodDic( foods );
            }
        } finally {
            db.unLockWrite();
        }
        // The clear runs between the two write-locked sections, outside either lock.
        db.clear();
        db.lockWrite();
        try {
            db.add( foods.toArray( new Food[foods.size()] ) );
            db.initCurrentId();
        } finally {
            db.unLockWrite();
        }
        initMap();
    }

    /**
     * Every match in listing order, with no paging and no state filter.
     */
    public Food[] list( String fType, String style ) {
        ArrayList<Food> ret = new ArrayList<Food>( 16 );
        List<Food> foods = getFoods();
        db.lockRead();
        try {
            if( fType.isEmpty() && style.isEmpty() ) {
                int end = foods.size();
                for( int i = 0; i < end; ++i ) {
                    ret.add( foods.get( i ) );
                }
            } else {
                for( int i = 0; i < foods.size(); ++i ) {
                    Food f = foods.get( i );
                    if( (fType.isEmpty() || fType.equals( f.getFoodType() ))
                            && (style.isEmpty()
                                    || style.equals( f.getFoodStyle() )) ) {
                        ret.add( f );
                    }
                }
            }
        } finally {
            db.unLockRead();
        }
        return ret.toArray( new Food[ret.size()] );
    }

    /**
     * Builds CRLF-separated text: a header row before the first sold-out food, then name and
     * remaining-quantity text for each; with none, only a fixed message. The read lock is taken
     * around list(), which takes none itself.
     */
    public String listSoldOut() {
        StringBuilder sb = new StringBuilder();
        db.lockRead();
        try {
            Food[] foods = list();
            int count = 0;
            for( int i = 0; i < foods.length; ++i ) {
                Food f = foods[i];
                if( f.isSoldOutState() ) {
                    if( count == 0 ) {
                        sb.append( "菜品名称" ).append( "    " ).append( "剩余数量" ).append(
                                "\r\n" );
                    }
                    sb.append( f.getName() ).append( " " ).append(
                            f.getSoldOutRemainStr() ).append( "\r\n" );
                    ++count;
                }
            }
            if( count == 0 ) {
                sb.append( "无沽清菜品" );
            }
        } finally {
            db.unLockRead();
        }
        return sb.toString();
    }

    /**
     * Returns 10087 when no food has that id, 0 after removal.
     */
    public int del( String id ) {
        Food Food = findById( id );
        if( Food == null ) {
            return 10087;
        } else {
            remove( Food );
        }
        return 0;
    }

    /**
     * Drops the food from all three maps by its current name, id and uuid, then from db, and
     * re-sorts. Removal is by key, so another food filed under the same name loses its nameMap
     * entry too.
     */
    public void remove( Food Food ) {
        db.lockWrite();
        try {
            idMap.remove( Food.getId() );
            nameMap.remove( Food.getName() );
            realIdMap.remove( Food.getUuid() );
            db.remove( Food );
            sortFoods();
        } finally {
            db.unLockWrite();
        }
    }

    /**
     * Looks up by a linear uuid scan; 10087 if absent, else removes it and returns 0.
     */
    public int del( long uuid ) {
        Food food = findByUuid( uuid );
        if( food == null ) {
            return 10087;
        } else {
            remove( food );
        }
        return 0;
    }

    /**
     * Edits the stored food in place, so its uuid and sold-out fields stay. Returns 10087 if oldId
     * is unknown, 10085 if fid differs and is taken, 10084 if the name changes to one in use;
     * these checks run before the write lock is taken.
     */
    public int modify( String oldId,
            String fname,
            String fid,
            String code,
            int price,
            int vipPrice,
            String unit,
            boolean weight,
            String style,
            String fType,
            String memo,
            int state,
            boolean realTime ) {
        Food t = findById( oldId );
        if( t == null ) return 10087;
        if( !oldId.equals( fid ) ) {
            Food temp = findById( fid );
            if( temp != null ) return 10085;
        }
        if( !t.getName().equals( fname ) ) {
            Food temp = findByName( fname );
            if( temp != null ) return 10084;
        }
        // key改变
        db.lockWrite();
        try {
        // Old keys are removed before the setters change name and id, and the new keys are put
        // afterwards, keeping the maps in step with the object.
        nameMap.remove( t.getName() );
        idMap.remove( oldId );
        realIdMap.remove( t.getUuid() );
        Food food = t;
        food.setName( fname );
        food.setId( fid );
        food.setCode( code );
        food.setPrice( price );
        food.setVipPrice( vipPrice );
        food.setUnit( unit );
        food.setRealTime( realTime );
        food.setWeight( weight );
        food.setFoodStyle( style );
        food.setFoodType( fType );
        food.setMemo( memo );
        food.setState( state );
            nameMap.put( fname, food );
            idMap.put( fid, food );
            realIdMap.put( food.getUuid(), food );
            db.save( food );
            sortFoods();
        } finally {
            db.unLockWrite();
        }
        return 0;
    }

    /**
     * A duplicate name is rejected with 10084 before the id is checked for 10085, so a food
     * clashing on both reports the name. On success food.check() has run, the dictionary is
     * updated, and the food gets a fresh uuid from db.nextId before entering db, the maps and the
     * sorted list.
     */
    public int add( Food food ) {
        Food t = findByName( food.getName() );
        if( t != null ) return 10084;

        t = findById( food.getId() );
        if( t != null ) return 10085;
        food.check();
        db.lockWrite();
        try {
            dicModule.updateFoodDic( food );
            food.setUuid( db.nextId() );
            db.add( food );
            nameMap.put( food.getName(), food );
            idMap.put( food.getId(), food );
            realIdMap.put( food.getUuid(), food );
            sortFoods();
        } finally {
            db.unLockWrite();
        }
        return 0;
    }

    /**
     * Keeps the stored object t and overwrites it through copyData, so the references held by db
     * and the maps stay valid. Result codes match the field-wise modify.
     */
    public int modify( String oldId, Food food ) {
        Food t = findById( oldId );
        if( t == null ) return 10087;
        String id = food.getId();
        String name = food.getName();
        long uuid = food.getUuid();
        if( !oldId.equals( id ) ) {
            Food temp = findById( id );
            if( temp != null ) return 10085;
        }
        if( !t.getName().equals( name ) ) {
            Food temp = findByName( name );
            if( temp != null ) return 10084;
        }
        // key改变
        food.check();
        db.lockWrite();
        try {
            // t is re-keyed under the new name and id before its data changes; its uuid key stays
            // the same.
            nameMap.remove( t.getName() );
            idMap.remove( oldId );
            realIdMap.remove( t.getUuid() );
            nameMap.put( name, t );
            idMap.put( id, t );
            realIdMap.put( t.getUuid(), t );
            dicModule.updateFoodDic( food );
            // 转移挂清信息
            food.setSoldOutCount( t.getSoldOutCount() );
            food.setSoldOutName( t.getSoldOutName() );
            food.setSoldOutRemain( t.getSoldOutRemain() );
            food.setSoldOutState( t.isSoldOutState() );
            food.setSoldOutTime( t.getSoldOutTime() );
            // 使id持久
            food.setUuid( t.getUuid() );
            // By now food carries t's sold-out state and uuid, so copying it into t cannot reset
            // either from the caller's object.
            t.copyData( food );
            db.save( t );
            sortFoods();
        } finally {
            db.unLockWrite();
        }
        return 0;
    }

    /**
     * Removes any food with the same uuid, then stores the given object as it is: the uuid is not
     * reassigned and no name or id clash is checked, so entries of other foods under the same name
     * or id are overwritten. Removal and insertion take the write lock separately.
     */
    public void addOrModify( Food food ) {
        Food mod = findByUuid( food.getUuid() );
        if( mod != null ) {
            remove( mod );
        }
        db.lockWrite();
        try {
            db.add( food );
            nameMap.put( food.getName(), food );
            idMap.put( food.getId(), food );
            realIdMap.put( food.getUuid(), food );
            sortFoods();
        } finally {
            db.unLockWrite();
        }
    }

    /**
     * Treats id as a uuid: NumTool.atol parses it and the food with that uuid supplies its string
     * id; if none matches, the input comes back unchanged.
     */
    @Override
    public String getFoodCode( String id ) {
        String ret = id;
        db.lockRead();
        try {
            List<Food> foods = db.getDatas();
            long uuid = NumTool.atol(id);
            for( int i = foods.size() - 1; i >= 0; --i ) {
                if( foods.get( i ).getUuid() == uuid ) {
                    ret = foods.get( i ).getId();
                    break;
                }
            }
            return ret;
        } finally {
            db.unLockRead();
        }
    }

    /**
     * Returns 10087 for an unknown id. The operation is logged before the count check, so a
     * request rejected with 10008 for a negative count is still logged. Turning sold-out off
     * clears only state and name, keeping count and remain. Every accepted call pushes cloud data,
     * fires the change event and saves.
     */
    public int soldOutFood( Session session, String id, boolean state,
            int count ) {
        Food food = findById( id );
        if( food == null ) {
            return 10087;
        } else {
            // Foods not sold by weight round toward zero to a multiple of 100: 250 becomes 200, 99
            // becomes 0, and -150 becomes -100.
            if( !food.isWeight() ) {
                // 按份
                count = (int) (count / 100.0) * 100;
            }
            context.getOpModule().logOp( session, 23,
                    "估清", food.getId(), food.getName() );
            if( state ) {
                if( count < 0 ) return 10008;
                food.setSoldOutState( true );
                food.setSoldOutCount( count );
                food.setSoldOutRemain( count );
                // 估清人员信息
                food.setSoldOutName( session.getUser().getDisplayName() );
                food.setSoldOutTime( TimeTool.currentTimeMillis() );
            } else {
                food.setSoldOutState( false );
                food.setSoldOutName( "" );
            }
            // 推送
            context.getCloudUploadModule().addUploadData(
                    5, food.getCloudSoldOutInfo() );
            //触发估清改变事件
            context.getEventModule().foodSoldOutChanged( food.getSoldOutInfo() );
            db.save( food );
            return 0;
        }
    }

    /**
     * Clears state and name of every sold-out food inside one named transaction, pushing, firing
     * and saving each one as soldOutFood does; remaining counts are left as they are. The write
     * lock is released before the transaction commits.
     */
    public void clearFoodSoldOut() {
        boolean needSave = false;
        db.lockWrite();
        String tranName = "取消全部估清";
        context.getDbManager().beginTransaction(tranName);
        try {
            List<Food> foods = db.getDatas();
            for( int i = 0, size = foods.size(); i < size; ++i ) {
                Food food = foods.get( i );
                if( food != null ) {
                    if( food.isSoldOutState() ) {
                        food.setSoldOutState( false );
                        food.setSoldOutName( "" );
                        // 推送
                        context.getCloudUploadModule().addUploadData(
                                5,
                                food.getCloudSoldOutInfo() );
                        //触发估清改变事件
                        context.getEventModule().foodSoldOutChanged(
                                food.getSoldOutInfo() );
                        db.save( food );
                        needSave = true;
                    }
                }
            }
        } finally {
            db.unLockWrite();
            context.getDbManager().commitTransaction(tranName);
        }
    }

    /**
     * Same lookup as findById, but without the read lock.
     */
    @Override
    public Food findByIdNoLock( String foodId ) {
    	return StringTool.isNotEmpty( foodId )? idMap.get( foodId ): null;
    }

    @Override
    public int getVersion() {
        return 80;
    }

    /**
     * The uuid serves as the record id; null gives 0.
     */
    @Override
    public long getId( Food data ) {
        return data == null? 0: data.getUuid();
    }
}
