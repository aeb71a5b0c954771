/*
 * A menu item record that holds product, pricing, method, category and sales-period fields, with
 * three pairs of serialisers: an unversioned binary pair, a versioned binary pair, and a JSON pair
 * keyed mostly by lowercase names. In each binary pair, read must consume fields in exactly the
 * order the matching write emits them, so the two methods have to change together. The versioned
 * pair adds later field groups only above set version numbers, and on read those fields otherwise
 * keep their current values. getMethodList builds the method list from methodCategoryList when one
 * is present and stamps each method with its category's data; otherwise it returns the stored
 * methodList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuItem2 extends Saveable2<MenuItem2> {

  /**
   * Shared default instance, in the same role that ProductSpecPrice.PROTOTYPE and the other nested
   * prototypes play in read(): it is a receiver for factory and array calls, not a real menu item.
   */
  public static final MenuItem2 PROTOTYPE = new MenuItem2();

  public long id = 0;                       //流水ID
  public String category = "";              //品类
  public String code = "";                  //编码
  public String enName = "";                //产品英文名称
  public long hotelInfoId = 0;              //酒店id
  public String intro = "";                 //介绍
  public String introImg = "";             //介绍图片
  public String name = "";                  //产品名称
  public float price = (float) 0.00;       //现单价
  public String spell = "";                 //拼音
  public String unit = "";                   //单位
  public float vipPrice = (float) 0.00;    //VIP单价
  public int outage = 0;
  public String spicy = "";                  //辣度等级
  public int weigh = 0;                     //权重
  public boolean recommend = false;        //是否推荐产品
  public boolean ranking = false;          //是否是排行榜产品
  public int season = 0;                    //销售季节
  public boolean foodPro = false;
  public long lastEditTime = 0;             //最后操作时间
  public int maxCount = 0;                  //最大数量
  public int commission = 0;
  public int type = 0;
  public float rate = (float) 0.00;
  public float comValue = (float) 0.00;
  public String recomType = "";             //推荐类型
  public long foodImgCode = 0;              //标准图片编号
  public String foodProperty = "";          //口味属性
  public long operationId = 0;              //操作id
  public ProductSpecPrice[] normsList;       //规格列表
  /**
   * Stored list that is serialised as is, but getMethodList returns it only when
   * methodCategoryList is null.
   */
  public PracticeMarkup[] methodList;    //做法列表
  public int must = 0;                      //是否是必点菜品
  /**
   * Defaults to 1, and the JSON read never sets it below 1, so 1 is the floor for items built
   * either way.
   */
  public int incept = 1;                    //商品的状态
  //做法分类
  public MethodCategory[] methodCategoryList;
  //追加分类，可能为空
  public ProductCategory[] additionCategoryList;
  public String salablePeriodDay = "";
  public String salablePeriodTime = "";

  public int mustFoodType = 0;        //必点菜品的类型
  public int mustFoodNum = 0;         //必点菜品的数量
  public int inceptStep = 0;
  /**
   * Unlike the other String fields it has no default, so it stays null until a read sets it, for
   * example after a versioned read at version 24199 or lower.
   */
  public String secondaryCategoryCode;
  public int allFoodSort = 0;

  /**
   * Factory hook for Saveable2 that returns a fresh item with every field at its default value.
   */
  @Override
  public MenuItem2 newObject() {
    return new MenuItem2();
  }

  public float getPrice() {
    return price;
  }

  public float getRate() {
    return rate;
  }

  public int getAllFoodSort() {
    return allFoodSort;
  }

  public String getCode() {
    return code;
  }

  public String getEnName() {
    return enName;
  }

  public int getInceptStep() {
    return inceptStep;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public String getUnit() {
    return unit;
  }

  public String getRecomType() {
    return recomType;
  }

  public int getMustFoodNum() {
    return mustFoodNum;
  }

  public int getMustFoodType() {
    return mustFoodType;
  }

  public String getSecondaryCategoryCode() {
    return secondaryCategoryCode;
  }

  public String getSpell() {
    return spell;
  }

  public String getSpicy() {
    return spicy;
  }

  /**
   * Reads the full current layout with no version gates, in the same order as write(DataWriter2),
   * so it cannot read data that the versioned write produced for an older version. Any Throwable,
   * including a stream that ends early, makes it return false, and fields assigned before the
   * failure keep their new values.
   */
  @Override
  public boolean read(DataReader in) {
    try {
      this.id = in.readLong();
      this.category = in.readUTF();
      this.code = in.readUTF();
      this.enName = in.readUTF();
      this.hotelInfoId = in.readLong();
      this.intro = in.readUTF();
      this.introImg = in.readUTF();
      this.name = in.readUTF();
      this.price = in.readFloat();
      this.spell = in.readUTF();
      this.unit = in.readUTF();
      this.vipPrice = in.readFloat();
      this.outage = in.readInt();
      this.spicy = in.readUTF();
      this.weigh = in.readInt();
      this.recommend = in.readBoolean();
      this.ranking = in.readBoolean();
      this.season = in.readInt();
      this.foodPro = in.readBoolean();
      this.lastEditTime = in.readLong();
      this.maxCount = in.readInt();
      this.commission = in.readInt();
      this.type = in.readInt();
      this.rate = in.readFloat();
      this.comValue = in.readFloat();
      this.recomType = in.readUTF();
      this.foodImgCode = in.readLong();
      this.foodProperty = in.readUTF();
      this.operationId = in.readLong();
      // Nested arrays are read through each element type's prototype, and they must come in the
      // same order as writeSaveableArray writes them in write: norms, methods, then the two
      // category arrays further down.
      this.normsList = ProductSpecPrice.PROTOTYPE.readArray(in);
      this.methodList = PracticeMarkup.prototype.readArray(in);
      this.must = in.readInt();
      this.incept = in.readInt();
      this.methodCategoryList = MethodCategory.PROTOTYPE.readArray(in);
      this.additionCategoryList = ProductCategory.prototype.readArray(in);
      this.salablePeriodDay = in.readUTF();
      this.salablePeriodTime = in.readUTF();
      this.mustFoodType = in.readInt();
      this.mustFoodNum = in.readInt();
      this.inceptStep = in.readInt();
      this.secondaryCategoryCode = in.readUTF();
      this.allFoodSort = in.readInt();

      return true;
    } catch (Throwable e) {
      return false;
    }
  }


  /**
   * Mirror of read(DataReader): it writes each field in the same order, and it returns false on
   * any Throwable even when part of the record has already reached out.
   */
  @Override
  public boolean write(DataWriter2 out) {
    try {
      out.writeLong(this.id);
      out.writeUTF(this.category);
      out.writeUTF(this.code);
      out.writeUTF(this.enName);
      out.writeLong(this.hotelInfoId);
      out.writeUTF(this.intro);
      out.writeUTF(this.introImg);
      out.writeUTF(this.name);
      out.writeFloat(this.price);
      out.writeUTF(this.spell);
      out.writeUTF(this.unit);
      out.writeFloat(this.vipPrice);
      out.writeInt(this.outage);
      out.writeUTF(this.spicy);
      out.writeInt(this.weigh);
      out.writeBoolean(this.recommend);
      out.writeBoolean(this.ranking);
      out.writeInt(this.season);
      out.writeBoolean(this.foodPro);
      out.writeLong(this.lastEditTime);
      out.writeInt(this.maxCount);
      out.writeInt(this.commission);
      out.writeInt(this.type);
      out.writeFloat(this.rate);
      out.writeFloat(this.comValue);
      out.writeUTF(this.recomType);
      out.writeLong(this.foodImgCode);
      out.writeUTF(this.foodProperty);
      out.writeLong(this.operationId);
      writeSaveableArray(out, this.normsList);
      writeSaveableArray(out, this.methodList);
      out.writeInt(this.must);
      out.writeInt(this.incept);
      writeSaveableArray(out, this.methodCategoryList);
      writeSaveableArray(out, this.additionCategoryList);
      out.writeUTF(this.salablePeriodDay);
      out.writeUTF(this.salablePeriodTime);
      out.writeInt(this.mustFoodType);
      out.writeInt(this.mustFoodNum);
      out.writeInt(this.inceptStep);
      out.writeUTF(this.secondaryCategoryCode);
      out.writeInt(this.allFoodSort);
      return true;

    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * Array factory paired with newObject, so generic code can build a typed MenuItem2[].
   */
  @Override
  public MenuItem2[] newArray(int size) {
    return new MenuItem2[size];
  }

  public long getLastEditTime() {
    return lastEditTime;
  }

  public String getCategory() {
    return category;
  }

  public int getCommission() {
    return commission;
  }

  public int getIncept() {
    return incept;
  }

  public String getIntroImg() {
    return introImg;
  }

  public int getMust() {
    return must;
  }

  public String getSalablePeriodDay() {
    return salablePeriodDay;
  }

  public String getSalablePeriodTime() {
    return salablePeriodTime;
  }

  public int getOutage() {
    return outage;
  }

  public int getSeason() {
    return season;
  }

  public int getWeigh() {
    return weigh;
  }

  public float getComValue() {
    return comValue;
  }

  public float getVipPrice() {
    return vipPrice;
  }

  public ProductSpecPrice[] getNormsList() {
    return normsList;
  }

  /**
   * Flattens the methods of every method category into one array, in category order. Null
   * categories and null method lists are skipped, but null slots inside a list are kept. Returns
   * the stored methodList when methodCategoryList is null, and an empty array when no category has methods.
   */
  public PracticeMarkup[] getMethodList() {
    if(methodCategoryList != null){
      // The capacity of 4 is only a starting size, and the list grows as the categories add their
      // methods.
      List<PracticeMarkup> list = new ArrayList<>(4);
      for (int index = 0; index < methodCategoryList.length; index++) {
        MethodCategory category = methodCategoryList[index];
        if(category != null){
          PracticeMarkup[] markups = category.getMethodList();
          if(markups != null){
            for (int markupIndex = 0; markupIndex < markups.length; markupIndex++) {
              PracticeMarkup markup = markups[markupIndex];
              if(markup != null){
                // Each method object is changed in place: it gets the category's index as its
                // level, the category id as its timestamp and the category name as its
                // description, and it is marked temporary when selectFlag is 2. Repeated calls
                // re-stamp the same objects, and a method object that sits in two categories ends
                // up with the later category's values.
                markup.setLevel(category.getIndex());
                markup.setTimestamp(category.getId());
                markup.setDescription(category.getCategoryName());
                markup.setTemporary(category.getSelectFlag() == 2);
              }
            }
            list.addAll(Arrays.asList(markups));
          }
        }
      }
      // A new array is built on every call, so callers get an empty array rather than null
      // whenever methodCategoryList is set, even if every category lacks methods.
      return list.toArray(new PracticeMarkup[list.size()]);
    } else {
      // The category stamping above is not applied on this path.
      return methodList;
    }
  }

  public MethodCategory[] getMethodCategoryList() {
    return methodCategoryList;
  }

  public ProductCategory[] getAdditionCategoryList() {
    return additionCategoryList;
  }

  /**
   * 以序列化的形式读入数据
   *
   * @param in      数据读取流
   * @param version 序列化数据版本
   */
  @Override
  public boolean read(DataReader in, int version) {
    // The base fields through operationId are always present in every version, and only the groups
    // after the two nested arrays are gated.
    try {
      this.id = in.readLong();
      this.category = in.readUTF();
      this.code = in.readUTF();
      this.enName = in.readUTF();
      this.hotelInfoId = in.readLong();
      this.intro = in.readUTF();
      this.introImg = in.readUTF();
      this.name = in.readUTF();
      this.price = in.readFloat();
      this.spell = in.readUTF();
      this.unit = in.readUTF();
      this.vipPrice = in.readFloat();
      this.outage = in.readInt();
      this.spicy = in.readUTF();
      this.weigh = in.readInt();
      this.recommend = in.readBoolean();
      this.ranking = in.readBoolean();
      this.season = in.readInt();
      this.foodPro = in.readBoolean();
      this.lastEditTime = in.readLong();
      this.maxCount = in.readInt();
      this.commission = in.readInt();
      this.type = in.readInt();
      this.rate = in.readFloat();
      this.comValue = in.readFloat();
      this.recomType = in.readUTF();
      this.foodImgCode = in.readLong();
      this.foodProperty = in.readUTF();
      this.operationId = in.readLong();
      // The version is passed down so that the nested element types can apply their own gates, and
      // it must match the version that write used.
      this.normsList = ProductSpecPrice.PROTOTYPE.readArray(in, version);
      this.methodList = PracticeMarkup.prototype.readArray(in, version);
      // Each gate uses a strict greater-than: at version 75 neither must nor incept is read, and
      // at 76 both are. Fields that are skipped keep their current values, so on a fresh item
      // incept stays 1 and must stays 0.
      if (version > 75) {
        this.must = in.readInt();
        this.incept = in.readInt();
      }
      // Version 80 and above read both category arrays. At 79 or below a fresh item keeps
      // methodCategoryList null, so getMethodList falls back to methodList.
      if (version > 79) {
        this.methodCategoryList = MethodCategory.PROTOTYPE.readArray(in, version);
        this.additionCategoryList = ProductCategory.prototype.readArray(in, version);
      }
      // The sales-period strings are read only from version 89, and on a fresh item they otherwise
      // stay empty.
      if (version > 88) {
        salablePeriodDay = in.readUTF();
        salablePeriodTime = in.readUTF();
      }
      // This gate uses the same constant and comparison as the versioned write, so the writer and
      // reader agree on this group for any version.
      if (version > DataVersion.MUST_FOOD_VERSION) {
        this.mustFoodType = in.readInt();
        this.mustFoodNum = in.readInt();
        this.inceptStep = in.readInt();
      }
      // At version 24200 and above both trailing fields are read. At 24199 or lower
      // secondaryCategoryCode stays null and allFoodSort stays 0 on a fresh item.
      if(version > 24199){
        this.secondaryCategoryCode = in.readUTF();
        this.allFoodSort = in.readInt();
      }
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * 将数据以序列化的形式写出
   *
   * @param out     数据写出流
   * @param version 序列化数据版本
   * @return 返回输出结果
   */
  @Override
  public boolean write(DataWriter2 out, int version) {
    // Every gate below matches the one in read(DataReader, int) exactly. If the writer and the
    // reader use different versions, the stream goes out of step and the remaining fields are
    // misread.
    try {
      out.writeLong(this.id);
      out.writeUTF(this.category);
      out.writeUTF(this.code);
      out.writeUTF(this.enName);
      out.writeLong(this.hotelInfoId);
      out.writeUTF(this.intro);
      out.writeUTF(this.introImg);
      out.writeUTF(this.name);
      out.writeFloat(this.price);
      out.writeUTF(this.spell);
      out.writeUTF(this.unit);
      out.writeFloat(this.vipPrice);
      out.writeInt(this.outage);
      out.writeUTF(this.spicy);
      out.writeInt(this.weigh);
      out.writeBoolean(this.recommend);
      out.writeBoolean(this.ranking);
      out.writeInt(this.season);
      out.writeBoolean(this.foodPro);
      out.writeLong(this.lastEditTime);
      out.writeInt(this.maxCount);
      out.writeInt(this.commission);
      out.writeInt(this.type);
      out.writeFloat(this.rate);
      out.writeFloat(this.comValue);
      out.writeUTF(this.recomType);
      out.writeLong(this.foodImgCode);
      out.writeUTF(this.foodProperty);
      out.writeLong(this.operationId);
      // As on read, the version goes to the nested arrays so that their layout matches the
      // reader's.
      writeSaveableArray(out, this.normsList, version);
      writeSaveableArray(out, this.methodList, version);
      if (version > 75) {
        out.writeInt(this.must);
        out.writeInt(this.incept);
      }
      if(version > 79){
        Saveable2.writeSaveableArray(out, methodCategoryList, version);
        Saveable2.writeSaveableArray(out, additionCategoryList, version);
      }
      if (version > 88) {
        out.writeUTF(salablePeriodDay);
        out.writeUTF(salablePeriodTime);
      }
      if (version > DataVersion.MUST_FOOD_VERSION) {
        out.writeInt(this.mustFoodType);
        out.writeInt(this.mustFoodNum);
        out.writeInt(this.inceptStep);
      }
      if(version > 24199){
        out.writeUTF(this.secondaryCategoryCode);
        out.writeInt(this.allFoodSort);
      }
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * 以JSON形式读入数据
   *
   * @param in json源
   * @return 返回输出结果
   */
  @Override
  public JsonObject2 read(JsonObject2 in) {
    // Each key must match the one used in write(JsonObject2), including "categary" and
    // "hotelinfoId" exactly as spelled. Renaming a key on one side only breaks round trips. On any
    // Throwable the method returns null, and fields set before the failure keep their values.
    try {
      this.id = in.getLong("id");
      this.category = in.getString("categary");
      this.code = in.getString("code");
      this.enName = in.getString("enname");
      this.hotelInfoId = in.getLong("hotelinfoId");
      this.intro = in.getString("intro");
      this.introImg = in.getString("introimg");
      this.name = in.getString("name");
      this.price = in.getFloat("price");
      this.spell = in.getString("spell");
      this.unit = in.getString("unit");
      this.vipPrice = in.getFloat("vipprice");
      this.outage = in.getInt("outage");
      this.spicy = in.getString("spicy");
      this.weigh = in.getInt("weigh");
      this.recommend = in.getBoolean("recommend");
      this.ranking = in.getBoolean("ranking");
      this.season = in.getInt("season");
      this.foodPro = in.getBoolean("foodpro");
      this.lastEditTime = in.getLong("lastedittime");
      this.maxCount = in.getInt("maxcount");
      this.commission = in.getInt("commission");
      this.type = in.getInt("type");
      this.rate = in.getFloat("rate");
      this.comValue = in.getFloat("comvalue");
      this.recomType = in.getString("recomtype");
      this.foodImgCode = in.getLong("foodimgcode");
      this.foodProperty = in.getString("foodproperty");
      this.operationId = in.getLong("operationid");
      // Each array is read through its element prototype and cast to the concrete array type.
      this.normsList = (ProductSpecPrice[]) in.readObjectArray("normsList", ProductSpecPrice.PROTOTYPE);
      this.methodList = (PracticeMarkup[]) in.readObjectArray("methodList", PracticeMarkup.prototype);
      this.must = in.getInt("must");
      // Clamps incept to at least 1: a stored 0 or -2 becomes 1, while 3 stays 3, and the kept
      // value is fetched a second time.
      this.incept = in.getInt("incept") > 1 ? in.getInt("incept") : 1;
      this.methodCategoryList = (MethodCategory[]) in.readObjectArray("methodCategoryList", MethodCategory.PROTOTYPE);
      this.additionCategoryList = (ProductCategory[]) in.readObjectArray("additionCategoryList", ProductCategory.prototype);
      this.salablePeriodDay = in.getString("salablePeriodDay");
      this.salablePeriodTime = in.getString("salablePeriodTime");
      this.mustFoodType = in.getInt("mustFoodType");
      this.mustFoodNum = in.getInt("mustFoodNum");
      this.inceptStep = in.getInt("inceptStep");
      this.secondaryCategoryCode = in.getString("secondaryCategoryCode");
      this.allFoodSort = in.getInt("allFoodSort");
    } catch (Throwable t) {
      return null;
    }
    return in;
  }

  /**
   * 以JSON形式写出数据
   *
   * @param out 输出
   * @return 返回输出结果
   */
  @Override
  public JsonObject2 write(JsonObject2 out) {
    // Fills the caller's object and returns that same object on success, or null if any put
    // throws, in which case out may already hold some of the keys.
    try {
      out.putLong("id", this.id);
      out.putString("categary", this.category);
      out.putString("code", this.code);
      out.putString("enname", this.enName);
      out.putLong("hotelinfoId", this.hotelInfoId);
      out.putString("intro", this.intro);
      out.putString("introimg", this.introImg);
      out.putString("name", this.name);
      out.putFloat("price", this.price);
      out.putString("spell", this.spell);
      out.putString("unit", this.unit);
      out.putFloat("vipprice", this.vipPrice);
      out.putInt("outage", this.outage);
      out.putString("spicy", this.spicy);
      out.putInt("weigh", this.weigh);
      out.putBoolean("recommend", this.recommend);
      out.putBoolean("ranking", this.ranking);
      out.putInt("season", this.season);
      out.putBoolean("foodpro", this.foodPro);
      out.putLong("lastedittime", this.lastEditTime);
      out.putInt("maxcount", this.maxCount);
      out.putInt("commission", this.commission);
      out.putInt("type", this.type);
      out.putFloat("rate", this.rate);
      out.putFloat("comvalue", this.comValue);
      out.putString("recomtype", this.recomType);
      out.putLong("foodimgcode", this.foodImgCode);
      out.putString("foodproperty", this.foodProperty);
      out.putLong("operationid", this.operationId);
      out.putObjectArray("normsList", this.normsList);
      out.putObjectArray("methodList", this.methodList);
      out.putInt("must", this.must);
      out.putInt("incept", this.incept);
      out.putObjectArray("methodCategoryList", this.methodCategoryList);
      out.putObjectArray("additionCategoryList", this.additionCategoryList);
      out.putString("salablePeriodDay", this.salablePeriodDay);
      out.putString("salablePeriodTime", this.salablePeriodTime);
      out.putInt("mustFoodType", this.mustFoodType);
      out.putInt("mustFoodNum", this.mustFoodNum);
      out.putInt("inceptStep", this.inceptStep);
      out.putString("secondaryCategoryCode", this.secondaryCategoryCode);
      out.putInt("allFoodSort", this.allFoodSort);
    } catch (Throwable t) {
      return null;
    }
    return out;
  }
}
