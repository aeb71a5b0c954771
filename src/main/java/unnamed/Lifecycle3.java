package unnamed;

//activity生命周期
public interface Lifecycle3 extends PluginModule {

    //活动开始
    void onStart();

    //获取焦点
    void onResume();

    //失去焦点
    void onPause();
}
