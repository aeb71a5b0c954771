package com.px.client;

import unnamed.RecordCursor;
import com.px.cloud.db.food.FoodAddition;
import unnamed.DishInfo2;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.food.FoodInfo;

/**
 * 菜品操作相关接口类
 */
public interface FoodClient extends RecordCursor {

    /**
     * 根据UUID记录修改菜品
     *
     * @param uuid USN+typeId+flag+foodId
     * @param info 菜品
     * @return 结果
     */
    int modify(String uuid, Food info);

    /**
     * 修改菜品
     *
     * @param uuid      修改的菜品uuid
     * @param id        菜品id
     * @param name      菜品名字
     * @param pinyin    菜品拼音
     * @param flag      标记
     * @param typeId    大类id
     * @param promote   菜品简述
     * @param favorite  是否推荐
     * @param hide      是否隐藏
     * @param barCode   条码
     * @param remark    备注
     * @param kindId    小类id
     * @param timeIndex 时段索引
     * @return 结果
     */

    int modify(String uuid, String id, String name, String pinyin, int flag,
               int typeId, String promote, boolean favorite, boolean hide,
               String barCode, String remark, String kindId, int timeIndex);

    /**
     * 添加菜品
     *
     * @param info 菜品
     * @return 结果
     */

    int add(Food info);

    /**
     * 添加菜品
     *
     * @param id        菜品id
     * @param name      菜品名字
     * @param pinyin    菜品拼音
     * @param flag      标记
     * @param typeId    大类id
     * @param promote   菜品简述
     * @param favorite  是否推荐
     * @param hide      是否隐藏
     * @param barCode   条码
     * @param remark    备注
     * @param kindId    小类id
     * @param timeIndex 时段索引
     * @return 结果
     */

    int add(String id, String name, String pinyin, int flag, int typeId,
            String promote, boolean favorite, boolean hide, String barCode,
            String remark, String kindId, int timeIndex);

    /**
     * 删除菜品
     *
     * @param uuid USN+typeId+flag+foodId
     * @return 结果
     */
    int del(String uuid);

    /**
     * 查询菜品数量
     *
     * @return 菜品数量
     */
    int size();

    /**
     * 查询标记
     *
     * @param typeId 大小类id
     * @param flag   标记
     * @return 菜品数量
     */
    int size(String typeId, String flag);

    /**
     * 列出菜品model, uuid,pinyin
     *
     * @param start 菜品起始数量
     * @param count 菜品数量
     * @return 结果
     */

    String[] list(int start, int count);

    /**
     * 列出菜品信息去除图片和描述
     *
     * @param start 菜品起始数量
     * @param count 菜品数量
     * @param flag  标记
     * @return 结果
     */

    String[] list(int start, int count, int flag);

    /**
     * 列出菜品信息，可带数据
     *
     * @param typeId  标记，0折扣菜，1称重菜，2时价菜，3沽清菜
     * @param content 是否带图片和描述,1有，0无
     * @param start   菜品起始数量
     * @param count   菜品数量
     * @param flag    标记
     * @return 结果
     */
    String[] list(String typeId, String content, int start, int count, int flag);

    /**
     * 列出菜品
     *
     * @param start 菜品起始数量
     * @param count 菜品数量
     * @param index 搜索的索引
     * @return 结果
     */
    Food[] listFood(int start, int count, int index);

    /**
     * 获取额外属性
     *
     * @return 结果
     */
    FoodAddition[] listFoodAdditions();

    /**
     * 获取菜品额外信息
     *
     * @return 结果
     */
    FoodInfo[] listExtraInfo();

    /**
     * 设置菜品沽清状态
     *
     * @param id      菜品id
     * @param soldOut 是否沽清
     * @param flag    标记
     * @param notice  是否通知
     * @return 结果
     */
    int soldOut(String id, boolean soldOut, int flag, boolean notice);

    /**
     * 清除沽清信息
     *
     * @return 结果
     */
    int clearSoldOut();

    /**
     * 获取所有的沽清信息
     *
     * @return 结果
     */
    SoldOutInfo[] listSoldOut();

    /**
     * 获取所有的组合菜信息
     *
     * @param size   起始值
     * @param offset 偏移值
     * @return 结果
     */
    DishInfo2[] listComboFoods(int size, int offset);

    /**
     * 获取组合菜数量
     *
     * @return 结果
     */
    int sizeComBoFood();

    /**
     * 新增组合菜信息
     *
     * @param info 组合菜信息
     * @return 结果
     */
    int addComBoFood(DishInfo2 info);

    /**
     * 修改组合菜信息
     *
     * @param oldName 旧名字
     * @param info    组合菜信息
     * @return 结果
     */
    int modifyComBoFood(String oldName, DishInfo2 info);

    /**
     * 删除组合菜信息
     *
     * @param name 单品name
     * @return 结果
     */
    int delComboFood(String name);

    /**
     * 获取所有的菜品活动的信息
     *
     * @param size   起始值
     * @param offset 偏移值
     * @return 结果
     */
    FoodActivity[] listFoodActivitys(int size, int offset);

    /**
     * 获取菜品活动数量
     *
     * @return 结果
     */
    int sizeFoodActivity();

    /**
     * 新增菜品活动信息
     *
     * @param info 菜品活动信息
     * @return 结果
     */
    int addFoodActivity(FoodActivity info);

    /**
     * 修改菜品活动信息
     *
     * @param info 菜品活动信息
     * @return 结果
     */
    int modifyFoodActivity(FoodActivity info);

    /**
     * 删除菜品活动信息
     *
     * @param usn 菜品活动usn
     * @return 结果
     */
    int delFoodActivity(long usn);

}
