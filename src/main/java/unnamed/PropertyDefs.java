package unnamed;

/**
 * Entry 0 is the empty, invalid property, so real names start at position 1. If positions are used
 * as ids, inserting or reordering entries shifts every later one, so new names belong at the end.
 */
public interface PropertyDefs {
    /**
     * Keys are compared as exact strings, so their spelling and case must stay exactly as listed
     * here, including the uncommented ones.
     */
    String[] propertyNames = new String[] {
           "",//无效属性
           "width",//宽
           "height",//高
           "weight",//比重
           "weightAdd",
           "gravity", // 布局方式
           "platform",
           "leftMargin",
           "topMargin",
           "rightMargin",
           "bottomMargin",
           "startMargin",
           "endMargin",
           "minWidth",
           "minHeight",
           "maxWidth",
           "maxHeight",
           "id",//控件id
           "name",//control custome name
           "clickListener",//单击
           "mouseMoveListener",//鼠标移动
           "mouseClickListener",//鼠标单击/双击
           "keyListener",//键盘事件
           "focusListener",//焦点失去
           "editListener",//编辑事件
           "cursor",//鼠标图标
           "fontSize",//文字尺寸
           "fontStyle",//字体类型
           "text",//文字
           "foreground",//前景
           "defaultTextColor",
           "background",//背景
           "vAligment",//垂直对齐
           "hAligment",//水平对齐
           "hint",
           "lines",//行数
           "vertical",//水平垂直
           "emptyBack",//空对象背景
           "inputType",//键盘类型
           "iconSize",//图标尺寸
           "testData",
           "penWidth",
           "blankWidth",//空隙
           "img",
           "img_mode",
           "normal",
           "disable",
           "pressed",
           "hoverd",
           "disablePressed",
           "disableHoverd",
           "checked",
           "enable",
           "text_normal",
           "text_disable",
           "text_pressed",
           "text_hoverd",
           "borderSize",//边框宽度
           "borderColor",//边框颜色
           "xMargin",//内容离控件间距
           "yMargin",
           "itemWidth",//子项宽度
           "itemHeight",//子项高度
           "maxLength",//编辑框里面的最大个数
           "viewCenter",
           "painter",//画笔
           "import",//嵌入对象
           "importLayoutParams",//import 参数
           "importLayoutId",//import layoutId
           "recyclerView",//列表支持
           "flowLayout",//流布局
           "itemWrapContentHeight",//表单子项高度自适应
           "controller",//导入属性控制器
           "enableInputMethod",//是否需要打开键盘
           "rightFirst",//右对齐填充
           "rectLeft",// 绘制矩阵左顶点
           "rectTop",
           "rectRight",
           "rectBottom",
           "paintWidth",//绘制大小
           "paintHeight",
           "paintGravity",
           "paintLeftMargin",
           "paintTopMargin",
           "paintRightMargin",
           "paintBottomMargin",
           "visibility",
           "mouseScrollPage",//鼠标滚动翻页
           "normlPainter",//画笔
           "focusPainter",//获得焦点画笔
           "memo",//备注
           "selectGroup",// 添加到选择组
           "selectChangeListener",//选中状态变化通知
           "refId",//子参数集
           "textBind",//绑定文字数据
           "backGroundImgBind",//绑定图像数据
           "hideBind",//绑定隐藏属性
           "viewHide",//隐藏属性
           "clearText", //清除默认文字
           "filter",//过滤绑定
           "factory",//自定义view解析类
           "clearImage",//清除默认图片
    };

    /**
     * Builds one View2 from the node jo. Each implementation decides which properties of the table
     * above it reads.
     */
    View2 create(ServiceFactory3 sc, ReaderNode jo,UiReaderArg rcl);
}
