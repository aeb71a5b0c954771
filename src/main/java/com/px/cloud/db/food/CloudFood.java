/*
 * Holds one dish record and converts it to and from two forms: a fixed-order binary stream through
 * DataOutput and DataInput, and a keyed JsonObject. The binary writer and reader must list fields
 * in exactly the same order. In the versioned pair, the must/incept pair appears only above
 * version 75 and the two category arrays only above version 79, so both sides need the same
 * version number. Nested specifications, practices and category arrays are written with
 * writeSaveableArray and read back through each element type's READER. getMethodList flattens the
 * practice categories into one array and copies category details into each practice as it goes.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * None of the conversions throw. The binary methods return false and the JSON methods return null,
 * and any fields assigned before the failure keep their new values.
 */
public class CloudFood 
	extends
		Saveable<CloudFood>
{
    /**
     * Shared instance used like the READER constants of the nested types below, which this class
     * calls readArray on to read their arrays.
     */
    public static final CloudFood READER = new CloudFood();
    
    private long id = 0;
    /** 类别 */
    private String categary = "";
    /** 系统内部编号 */
    private String code = "";
    /** 英文名称 */
    private String enname = "";
    /** 酒店id */
    private long hotelinfoId = 0;
    /** 介绍 */
    private String intro = "";
    /** 介绍图片 */
    private String introimg = "";
    /** 名称 */
    private String name = "";
    /** 价格 */
    private float price = 0;
    /** 简拼 */
    private String spell = "";
    /** 单位 */
    private String unit = "";
    /** 会员价 */
    private float vipprice = 0;
    /** 是否沽清 */
    private int outage = 0;
    /** 辣度 */
    private String spicy = "";
    /** 称重 */
    private int weigh = 0;
    /** 是否推荐 */
    private boolean recommend = false;
    /** 是否排序 */
    private boolean ranking = false;
    /** 是否时令 */
    private int season = 0;
    private boolean foodpro = false;
    private long lastedittime = 0;
    private int maxcount = 0;
    /** 是否参与分成 */
    private int commission = 0;
    private int type = 0;
    /** 分成比例 */
    private float rate = 0;
    private float comvalue = 0;
    /** 推荐类型 */
    private String recomtype = "";
    /** 图片 */
    private long foodimgcode = 0;
    /** 菜品属性 */
    private String foodproperty = "";
    /** 操作者id */
    private long operationid = 0;
    /**
     * Starts null, unlike the string fields, which start empty. The same holds for methodList and
     * both category arrays.
     */
    private CloudFoodSpecification[] normsList;
    /**
     * getMethodList returns this stored array only while methodGroupList is null.
     */
    private CloudFoodPractice[] methodList;
    /** 是否必选 */
    private int must = 0;
    /** 起售数量 */
    private int incept = 1;
    /** 做法分类 */
    private FoodPracticeCategory[] methodGroupList;
    /** 加料分类 */
    private FoodAdditionCategory[] additionGroupList;

    @Override
    public CloudFood newObject()
    {
        return new CloudFood();
    }

    @Override
    public CloudFood[] newArray(int size)
    {
        return new CloudFood[size];
    }

    /**
     * The unversioned form always writes every field, including must, incept and both category
     * arrays, and is the exact mirror of read(DataInput).
     */
    @Override
    public boolean write(DataOutput dout)
    {
        boolean ret = false;
        
        try
        {
            dout.writeLong(this.id);
            dout.writeUTF(this.categary);
            dout.writeUTF(this.code);
            dout.writeUTF(this.enname);
            dout.writeLong(this.hotelinfoId);
            dout.writeUTF(this.intro);
            dout.writeUTF(this.introimg);
            dout.writeUTF(this.name);
            dout.writeFloat(this.price);
            dout.writeUTF(this.spell);
            dout.writeUTF(this.unit);
            dout.writeFloat(this.vipprice);
            dout.writeInt(this.outage);
            dout.writeUTF(this.spicy);
            dout.writeInt(this.weigh);
            dout.writeBoolean(this.recommend);
            dout.writeBoolean(this.ranking);
            dout.writeInt(this.season);
            dout.writeBoolean(this.foodpro);
            dout.writeLong(this.lastedittime);
            dout.writeInt(this.maxcount);
            dout.writeInt(this.commission);
            dout.writeInt(this.type);
            dout.writeFloat(this.rate);
            dout.writeFloat(this.comvalue);
            dout.writeUTF(this.recomtype);
            dout.writeLong(this.foodimgcode);
            dout.writeUTF(this.foodproperty);
            dout.writeLong(this.operationid);
            // Nested arrays go out after operationid and in this order. Reordering them here
            // without changing both read methods shifts every later field.
            this.writeSaveableArray(dout, this.normsList);
            this.writeSaveableArray(dout, this.methodList);
            dout.writeInt(this.must);
            dout.writeInt(this.incept);
            this.writeSaveableArray(dout, this.methodGroupList);
            this.writeSaveableArray(dout, this.additionGroupList);
            ret = true;
        }
        catch (Throwable e)
        {

        }
        
        return ret;
    }
    
    /**
     * Writes the same leading fields as write(DataOutput), then adds the newer trailing fields
     * only when the version is high enough. Pass the same version that the reader will use.
     */
    @Override
    public boolean write(DataOutput dout,int version)
    {
        boolean ret = false;

        try
        {
            dout.writeLong(this.id);
            dout.writeUTF(this.categary);
            dout.writeUTF(this.code);
            dout.writeUTF(this.enname);
            dout.writeLong(this.hotelinfoId);
            dout.writeUTF(this.intro);
            dout.writeUTF(this.introimg);
            dout.writeUTF(this.name);
            dout.writeFloat(this.price);
            dout.writeUTF(this.spell);
            dout.writeUTF(this.unit);
            dout.writeFloat(this.vipprice);
            dout.writeInt(this.outage);
            dout.writeUTF(this.spicy);
            dout.writeInt(this.weigh);
            dout.writeBoolean(this.recommend);
            dout.writeBoolean(this.ranking);
            dout.writeInt(this.season);
            dout.writeBoolean(this.foodpro);
            dout.writeLong(this.lastedittime);
            dout.writeInt(this.maxcount);
            dout.writeInt(this.commission);
            dout.writeInt(this.type);
            dout.writeFloat(this.rate);
            dout.writeFloat(this.comvalue);
            dout.writeUTF(this.recomtype);
            dout.writeLong(this.foodimgcode);
            dout.writeUTF(this.foodproperty);
            dout.writeLong(this.operationid);
            this.writeSaveableArray(dout, this.normsList,version);
            this.writeSaveableArray(dout, this.methodList,version);
            // For example, version 75 stops after methodList, while version 76 also writes must
            // and incept.
            if(version>75){
                dout.writeInt(this.must);
                dout.writeInt(this.incept);
            }
            // Versions 76 through 79 write must and incept but no category arrays. Version 80 and
            // above writes both arrays as well.
            if(version>79){
                this.writeSaveableArray(dout, this.methodGroupList,version);
                this.writeSaveableArray(dout, this.additionGroupList,version);
            }
            ret = true;
        }
        catch (Throwable e)
        {

        }

        return ret;
    }

    /**
     * Expects a stream produced by write(DataOutput). A stream from the versioned writer at
     * version 79 or lower lacks the trailing fields this method reads.
     */
    @Override
    public boolean read(DataInput din)
    {
        boolean ret = false;
        
        try
        {
            // Fields are assigned one by one as they are read. A failure partway leaves the
            // earlier fields updated and the later ones unchanged, and the method returns false.
            this.id = din.readLong();
            this.categary = din.readUTF();
            this.code = din.readUTF();
            this.enname = din.readUTF();
            this.hotelinfoId = din.readLong();
            this.intro = din.readUTF();
            this.introimg = din.readUTF();
            this.name = din.readUTF();
            this.price = din.readFloat();
            this.spell = din.readUTF();
            this.unit = din.readUTF();
            this.vipprice = din.readFloat();
            this.outage = din.readInt();
            this.spicy = din.readUTF();
            this.weigh = din.readInt();
            this.recommend = din.readBoolean();
            this.ranking = din.readBoolean();
            this.season = din.readInt();
            this.foodpro = din.readBoolean();
            this.lastedittime = din.readLong();
            this.maxcount = din.readInt();
            this.commission = din.readInt();
            this.type = din.readInt();
            this.rate = din.readFloat();
            this.comvalue = din.readFloat();
            this.recomtype = din.readUTF();
            this.foodimgcode = din.readLong();
            this.foodproperty = din.readUTF();
            this.operationid = din.readLong();
            this.normsList = CloudFoodSpecification.READER.readArray(din);
            this.methodList = CloudFoodPractice.READER.readArray(din);
            this.must = din.readInt();
            this.incept = din.readInt();
            this.methodGroupList = FoodPracticeCategory.READER.readArray(din);
            this.additionGroupList = FoodAdditionCategory.READER.readArray(din);
            ret = true;
        }
        catch (Throwable e)
        {

        }
        
        return ret;
    }
    
    /**
     * Reads the layout written by write(DataOutput, int) for the same version, skipping fields
     * that version did not write.
     */
    @Override
    public boolean read(DataInput din,int version)
    {
        boolean ret = false;

        try
        {
            this.id = din.readLong();
            this.categary = din.readUTF();
            this.code = din.readUTF();
            this.enname = din.readUTF();
            this.hotelinfoId = din.readLong();
            this.intro = din.readUTF();
            this.introimg = din.readUTF();
            this.name = din.readUTF();
            this.price = din.readFloat();
            this.spell = din.readUTF();
            this.unit = din.readUTF();
            this.vipprice = din.readFloat();
            this.outage = din.readInt();
            this.spicy = din.readUTF();
            this.weigh = din.readInt();
            this.recommend = din.readBoolean();
            this.ranking = din.readBoolean();
            this.season = din.readInt();
            this.foodpro = din.readBoolean();
            this.lastedittime = din.readLong();
            this.maxcount = din.readInt();
            this.commission = din.readInt();
            this.type = din.readInt();
            this.rate = din.readFloat();
            this.comvalue = din.readFloat();
            this.recomtype = din.readUTF();
            this.foodimgcode = din.readLong();
            this.foodproperty = din.readUTF();
            this.operationid = din.readLong();
            this.normsList = CloudFoodSpecification.READER.readArray(din,version);
            this.methodList = CloudFoodPractice.READER.readArray(din,version);
            // At version 75 or lower, must and incept keep their current values, which on a fresh
            // object are 0 and 1.
            if(version>75){
                this.must = din.readInt();
                this.incept = din.readInt();
            }
            // When version is 79 or lower, both category arrays keep their current values. On a
            // fresh object they are null, so getMethodList then returns the stored methodList.
            if(version>79){
                this.methodGroupList = FoodPracticeCategory.READER.readArray(din,version);
                this.additionGroupList = FoodAdditionCategory.READER.readArray(din,version);
            }
            ret = true;
        }
        catch (Throwable e)
        {

        }

        return ret;
    }

    /**
     * Reads keys named after the fields, except the two category arrays. On success it returns the
     * same JsonObject it was given.
     */
    @Override
    public JsonObject read(final JsonObject din)
    {
        JsonObject ret = din;
        
        try
        {
            this.id = din.readLong("id");
            this.categary = din.readUTF("categary");
            this.code = din.readUTF("code");
            this.enname = din.readUTF("enname");
            this.hotelinfoId = din.readLong("hotelinfoId");
            this.intro = din.readUTF("intro");
            this.introimg = din.readUTF("introimg");
            this.name = din.readUTF("name");
            this.price = din.readFloat("price");
            this.spell = din.readUTF("spell");
            this.unit = din.readUTF("unit");
            this.vipprice = din.readFloat("vipprice");
            this.outage = din.readInt("outage");
            this.spicy = din.readUTF("spicy");
            this.weigh = din.readInt("weigh");
            this.recommend = din.readBoolean("recommend");
            this.ranking = din.readBoolean("ranking");
            this.season = din.readInt("season");
            this.foodpro = din.readBoolean("foodpro");
            this.lastedittime = din.readLong("lastedittime");
            this.maxcount = din.readInt("maxcount");
            this.commission = din.readInt("commission");
            this.type = din.readInt("type");
            this.rate = din.readFloat("rate");
            this.comvalue = din.readFloat("comvalue");
            this.recomtype = din.readUTF("recomtype");
            this.foodimgcode = din.readLong("foodimgcode");
            this.foodproperty = din.readUTF("foodproperty");
            this.operationid = din.readLong("operationid");
            this.normsList = din.readSaveableArray("normsList", CloudFoodSpecification.READER);
            this.methodList = din.readSaveableArray("methodList", CloudFoodPractice.READER);
            this.must = din.readInt("must");
            // Any incept value of 1 or less becomes 1. For example, 0 gives 1 and 3 gives 3.
            this.incept = din.readInt("incept")>1?din.readInt("incept"):1;
            // The JSON keys methodCategoryList and additionCategoryList map to methodGroupList and
            // additionGroupList. Renaming either side breaks round trips.
            this.methodGroupList = din.readSaveableArray("methodCategoryList", FoodPracticeCategory.READER);
            this.additionGroupList = din.readSaveableArray("additionCategoryList", FoodAdditionCategory.READER);
        }
        catch (Throwable e)
        {
            ret = null;
        }
        
        return ret;
    }

    /**
     * Writes incept as stored, without the clamp applied on read. For example, a value of 0 set
     * through setIncept is written as 0 and read back as 1.
     */
    @Override
    public JsonObject write(final JsonObject dout)
    {
        JsonObject ret = dout;
        
        try
        {
            dout.put("id", this.id);
            dout.put("categary", this.categary);
            dout.put("code", this.code);
            dout.put("enname", this.enname);
            dout.put("hotelinfoId", this.hotelinfoId);
            dout.put("intro", this.intro);
            dout.put("introimg", this.introimg);
            dout.put("name", this.name);
            dout.put("price", this.price);
            dout.put("spell", this.spell);
            dout.put("unit", this.unit);
            dout.put("vipprice", this.vipprice);
            dout.put("outage", this.outage);
            dout.put("spicy", this.spicy);
            dout.put("weigh", this.weigh);
            dout.put("recommend", this.recommend);
            dout.put("ranking", this.ranking);
            dout.put("season", this.season);
            dout.put("foodpro", this.foodpro);
            dout.put("lastedittime", this.lastedittime);
            dout.put("maxcount", this.maxcount);
            dout.put("commission", this.commission);
            dout.put("type", this.type);
            dout.put("rate", this.rate);
            dout.put("comvalue", this.comvalue);
            dout.put("recomtype", this.recomtype);
            dout.put("foodimgcode", this.foodimgcode);
            dout.put("foodproperty", this.foodproperty);
            dout.put("operationid", this.operationid);
            // The arrays are handed to put as they are, including when they are still null.
            dout.put("normsList", this.normsList);
            dout.put("methodList", this.methodList);
            dout.put("must", this.must);
            dout.put("incept", this.incept);
            dout.put("methodCategoryList", this.methodGroupList);
            dout.put("additionCategoryList", this.additionGroupList);
        }
        catch (Throwable e)
        {
            ret = null;
        }
        
        return ret;
    }

    public long getId()
    {
        return this.id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getCategary()
    {
        return this.categary;
    }

    public void setCategary(String categary)
    {
        this.categary = categary;
    }

    public String getCode()
    {
        return this.code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getEnname()
    {
        return this.enname;
    }

    public void setEnname(String enname)
    {
        this.enname = enname;
    }

    public long getHotelinfoId()
    {
        return this.hotelinfoId;
    }

    public void setHotelinfoId(long hotelinfoId)
    {
        this.hotelinfoId = hotelinfoId;
    }

    public String getIntro()
    {
        return this.intro;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    public String getIntroimg()
    {
        return this.introimg;
    }

    public void setIntroimg(String introimg)
    {
        this.introimg = introimg;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public float getPrice()
    {
        return this.price;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    public String getSpell()
    {
        return this.spell;
    }

    public void setSpell(String spell)
    {
        this.spell = spell;
    }

    public String getUnit()
    {
        return this.unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public float getVipprice()
    {
        return this.vipprice;
    }

    public void setVipprice(float vipprice)
    {
        this.vipprice = vipprice;
    }

    public int getOutage()
    {
        return this.outage;
    }

    public void setOutage(int outage)
    {
        this.outage = outage;
    }

    public String getSpicy()
    {
        return this.spicy;
    }

    public void setSpicy(String spicy)
    {
        this.spicy = spicy;
    }

    public int getWeigh()
    {
        return this.weigh;
    }

    public void setWeigh(int weigh)
    {
        this.weigh = weigh;
    }

    public boolean isRecommend()
    {
        return this.recommend;
    }

    public void setRecommend(boolean recommend)
    {
        this.recommend = recommend;
    }

    public boolean isRanking()
    {
        return this.ranking;
    }

    public void setRanking(boolean ranking)
    {
        this.ranking = ranking;
    }

    public int getSeason()
    {
        return this.season;
    }

    public void setSeason(int season)
    {
        this.season = season;
    }

    public boolean isFoodpro()
    {
        return this.foodpro;
    }

    public void setFoodpro(boolean foodpro)
    {
        this.foodpro = foodpro;
    }

    public long getLastedittime()
    {
        return this.lastedittime;
    }

    public void setLastedittime(long lastedittime)
    {
        this.lastedittime = lastedittime;
    }

    public int getMaxcount()
    {
        return this.maxcount;
    }

    public void setMaxcount(int maxcount)
    {
        this.maxcount = maxcount;
    }

    public int getCommission()
    {
        return this.commission;
    }

    public void setCommission(int commission)
    {
        this.commission = commission;
    }

    public int getType()
    {
        return this.type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public float getRate()
    {
        return this.rate;
    }

    public void setRate(float rate)
    {
        this.rate = rate;
    }

    public float getComvalue()
    {
        return this.comvalue;
    }

    public void setComvalue(float comvalue)
    {
        this.comvalue = comvalue;
    }

    public String getRecomtype()
    {
        return this.recomtype;
    }

    public void setRecomtype(String recomtype)
    {
        this.recomtype = recomtype;
    }

    public long getFoodimgcode()
    {
        return this.foodimgcode;
    }

    public void setFoodimgcode(long foodimgcode)
    {
        this.foodimgcode = foodimgcode;
    }

    public String getFoodproperty()
    {
        return this.foodproperty;
    }

    public void setFoodproperty(String foodproperty)
    {
        this.foodproperty = foodproperty;
    }

    public long getOperationid()
    {
        return this.operationid;
    }

    public void setOperationid(long operationid)
    {
        this.operationid = operationid;
    }

    public CloudFoodSpecification[] getNormsList()
    {
        return this.normsList;
    }

    public void setNormsList(CloudFoodSpecification[] normsList)
    {
        this.normsList = normsList;
    }

    /** 汇总所有做法分类下的做法，并为每个做法写入所属分类的信息 */
    public CloudFoodPractice[] getMethodList()
    {
        // When methodGroupList is null the stored methodList field is returned.
        CloudFoodPractice[] cfps = this.methodList;
        // Once methodGroupList is non-null, even as an empty array, the stored methodList is
        // ignored, and an empty methodGroupList yields an empty result.
        if(this.methodGroupList!= null){
            ArrayList<CloudFoodPractice> methodList = new ArrayList<>(4);
            for (int i = 0;i<methodGroupList.length;i++) {
                FoodPracticeCategory methodCategory = methodGroupList[i];
                // Null categories are skipped, and so are categories whose practice array is null.
                if(methodCategory!=null){
                    cfps = methodCategory.getMethodList();
                    if(cfps!=null) {
                        for (int j = 0; j < cfps.length; j++) {
                            CloudFoodPractice cfp = cfps[j];
                            if (cfp != null) {
                                // These setters change the practice objects held inside the
                                // category itself. Every call to this getter writes the same
                                // values into them again.
                                cfp.setPracticeCategorySort(methodCategory.getIndex());
                                cfp.setPracticeCategoryId(methodCategory.getId());
                                cfp.setPracticeCategoryName(methodCategory.getCategoryName());
                                // The flag is true only when the category's value is exactly 2.
                                // For example, a value of 1 gives false.
                                cfp.setMultiSelect(methodCategory.getMultiSelect() == 2);
                            }
                        }
                        // The whole array is appended, so null slots skipped by the loop above
                        // still end up in the result.
                        methodList.addAll(Arrays.asList(cfps));
                    }
                }
            }
            // Returns a new array, ordered by category and then by each practice's position within
            // its category.
            return methodList.toArray(new CloudFoodPractice[methodList.size()]);
        }
        // Reached only when methodGroupList is null.
        return cfps;
    }

    public void setMethodList(CloudFoodPractice[] methodList)
    {
        this.methodList = methodList;
    }

    public int getMust()
    {
        return must;
    }

    public void setMust(int must)
    {
        this.must = must;
    }

    public int getIncept()
    {
        return incept;
    }

    public void setIncept(int incept)
    {
        this.incept = incept;
    }

    public FoodPracticeCategory[] getMethodGroupList()
    {
        return methodGroupList;
    }

    public void setMethodGroupList(FoodPracticeCategory[] methodGroupList)
    {
        this.methodGroupList = methodGroupList;
    }

    public FoodAdditionCategory[] getAdditionGroupList()
    {
        return additionGroupList;
    }

    public void setAdditionGroupList(FoodAdditionCategory[] additionGroupList)
    {
        this.additionGroupList = additionGroupList;
    }
}
