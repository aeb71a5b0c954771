/*
 * Bundles the outside inputs a UI read needs: listener objects, a context, a UI builder, two
 * flags, binders, controllers, a lookup for imported elements, and an open key/value map. Callers
 * fill it through setters before passing it to UiReader.readView, and most getters just return
 * what was set, so unset parts come back as null or false. The controller map and objMap start as
 * null and are created on the first add or put. binderMap is never created here, so addBind does
 * nothing until setBinderMap supplies a map.
 */
package com.chen.ui.reader;

import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CKeyListener;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.ComboListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.IController;
import com.chen.ui.bind.IBind;
import com.chen.ui.context.BaseUiContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于读取界面的一些外部参数
 */
public class UiReaderArg {
    private static final String TAG = "UiReaderArg";


    /**
     * 通用 点击接口
     */
    private ClickListener clickListener;
    /**
     * 按键监听器
     */
    private CKeyListener keyListener;
    /**
     * 改变选择
     */
    private ComboListener comboListener;
    /**
     * 获取焦点
     */
    private FocusListener focusListener;
    /**
     * 编辑监听器
     */
    private EditListener editListener;
    /**
     * 鼠标移动监听器
     */
    private MouseMoveListener mouseMoveListener;
    /**
     * 鼠标点击控件
     */
    private MouseClickListener mouseClickListener;
    /**
     * 是否将控件搬到J2SE中运行
     */
    private boolean toJpanelAll = false;

    /**
     * 全局显示
     */
    private boolean visibleAll = false;
    /**
     * 上下文
     */
    private BaseUiContext uiContext;
    /**
     * 绑定器集合
     */
    private Map<String, IBind> binderMap;

    //引入的元素
    private UiElementReader reader;
    /**
     * 控制器
     */
    private Map<String,IController> controllerMap;
    /**
     * UI构造起
     */
    private UiBuilder uiBuilder;
    /**
     * 选择监听器
     */
    private SelectChangeListener selectChangeListener;

    /**
     * 属性判断
     */
    private Map<String,Object> objMap;


    /**
     * Every field keeps its default: toJpanelAll and visibleAll are false, and all references are
     * null until set.
     */
    public UiReaderArg(){

    }

    public ClickListener getClickListener() {

        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean isToJpanelAll() {
        return toJpanelAll;
    }

    public void setToJpanelAll(boolean toJpanelAll) {
        this.toJpanelAll = toJpanelAll;
    }

    public boolean isVisibleAll() {
        return visibleAll;
    }

    public void setVisibleAll(boolean visibleAll) {
        this.visibleAll = visibleAll;
    }

    public MouseClickListener getMouseClickListener() {
        return mouseClickListener;
    }

    public void setMouseClickListener(MouseClickListener mouseClickListener) {
        this.mouseClickListener = mouseClickListener;
    }

    public MouseMoveListener getMouseMoveListener() {
        return mouseMoveListener;
    }

    public void setMouseMoveListener(MouseMoveListener mouseMoveListener) {
        this.mouseMoveListener = mouseMoveListener;
    }

    public CKeyListener getKeyListener() {
        return keyListener;
    }

    public void setKeyListener(CKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public FocusListener getFocusListener() {
        return focusListener;
    }

    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public ComboListener getComboListener() {
        return comboListener;
    }

    public void setComboListener(ComboListener comboListener) {
        this.comboListener = comboListener;
    }

    public EditListener getEditListener() {
        return editListener;
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public BaseUiContext getUiContext() {
        return uiContext;
    }

    public void setUiContext(BaseUiContext uiContext) {
        this.uiContext = uiContext;
    }

    /**
     * Returns the stored map itself, so entries added through it and through addBind land in the
     * same map.
     */
    public Map<String, IBind> getBinderMap() {
        return binderMap;
    }

    public void setBinderMap(Map<String, IBind> binderMap) {
        this.binderMap = binderMap;
    }

    /**
     * 添加绑定集合
     */
    public void addBind(String bindId, IBind bind) {
        // Drops the pair if the id or the binder is null, or if no map was set; under the Map
        // contract, a repeated bindId replaces the earlier binder.
        if (bindId != null && bind != null && binderMap != null) {
            binderMap.put(bindId, bind);
        }

    }

    /**
     * 获取定义好的元素
     */
    public IntUiElement getImportElement(String id) {
        // Delegates to the UiElementReader given to setReader; before that call, or after setting
        // null, every id yields null.
        return reader != null ? reader.getElement(id) : null;
    }

    /**
     * 设置读取的UI
     */
    public void setReader(UiElementReader reader) {
        this.reader = reader;
    }

    /**
     * 添加控制器
     */
    public void addController(String id,IController controller){
        // Null ids or controllers are ignored; the HashMap is built on the first valid add, and a
        // repeated id overwrites the earlier controller.
        if(id!=null&&controller!=null){
            if(controllerMap==null){
                controllerMap=new HashMap<>();
            }
            controllerMap.put(id,controller);
        }
    }

    /**
     * 获取控制器
     */
    public IController getController(String id){
        // Null comes back for a null id, when no controller has been added yet, or when the id was
        // never registered.
        if(id!=null&&controllerMap!=null){
            return controllerMap.get(id);
        }
        return  null;
    }

    public UiBuilder getUiBuilder() {
        return uiBuilder;
    }

    public void setUiBuilder(UiBuilder uiBuilder) {
        this.uiBuilder = uiBuilder;
    }

    public SelectChangeListener getSelectChangeListener() {
        return selectChangeListener;
    }

    public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    /**
     * 取得属性值
     */
    public <T> T get(String key,Class<T> cls){
        // Typed lookup: the stored value is returned only if it is an instance of cls, so after
        // put("size", 3), get("size", Integer.class) gives 3 while get("size", String.class) gives
        // null; a null cls also gives null.
        if(objMap!=null&&cls!=null){
            Object val=objMap.get(key);
            if(val!=null&&cls.isInstance(val)){
                return cls.cast(val);
            }
        }
        return null;
    }
    /**
     * The map is created on first use, and unlike addController, null keys and null values are
     * stored as given.
     */
    public void put(String key,Object val){
        if(objMap==null){
            objMap=new HashMap<>();
        }
        objMap.put(key,val);
    }
    /**
     * Untyped lookup that gives null both when the key is absent and when null was stored under
     * it, so the two cases cannot be told apart here.
     */
    public  Object get(String key){
        return objMap!=null?objMap.get(key):null;
    }

}
