package com.px.client;

import com.chen.db.ApkInfo;
import unnamed.RecordCursor;
import com.chen.message.ProcessCallBack;
import com.chen.util.FileTree;

/**
 * 文件操作相关接口类
 */
public interface FileClient extends RecordCursor {



    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return 结果
     */
    int del(String filePath);

    /**
     * 获取文件树
     *
     * @param filePath 文件路径
     * @param regEx    匹配
     * @return 结果
     */
    FileTree getFileTree(String filePath, String regEx);


    /**
     * 获取文件信息
     *
     * @param filePath 文件路径
     * @return 结果
     */
    String[] getInfo(String filePath);

    /**
     * 获取packageName的apk对应的下载数据data
     *
     * @param packageName 包名
     * @return apk数据
     */
    byte[] getPkgData(String packageName);

    /**
     * 获取packageName的apk对应的下载数据data
     *
     * @param packageName 包名
     * @param callBack    回调
     * @param blockSize   块大小
     * @return apk数据
     */
    byte[] getPkgData(String packageName, ProcessCallBack callBack, int blockSize);

    /**
     * 添加文件
     *
     * @param filePath 文件路径
     * @param data     文件数据
     * @return 结果
     */
    int addFile(String filePath, byte[] data);

    /**
     * 分段式添加文件
     *
     * @param filePath  文件路径
     * @param data      文件数据
     * @param callBack  回调
     * @param blockSize 数据块大小
     * @return 结果
     */
    int addFile(String filePath, byte[] data, final ProcessCallBack callBack, int blockSize);

    /**
     * 添加目录
     *
     * @param filePath 目录路径
     * @return 结果
     */
    int addDir(String filePath);

    /**
     * 根据filePath从服务端获取数据
     *
     * @param filePath 文件路径
     * @return 结果
     */
    byte[] getData(String filePath);

    /**
     * 从服务端获取文件，如果文件太大可以通过此方法分块获取
     *
     * @param filePath 文件路径
     * @param callback 回调
     * @param length   长度
     * @return 结果
     */

    byte[] getData(String filePath, ProcessCallBack callback, int length);

    /**
     * 根据filePath从服务端获取数据
     *
     * @param filePath  文件路径
     * @param callback  回调
     * @param readIndex 起始位置
     * @param length    长度
     * @param readSize  读取大小
     * @return 结果
     */
    byte[] getData(String filePath, ProcessCallBack callback, int readIndex, long length, int readSize);

    /**
     * 获取数据，可通过offset和size进行分段读取
     *
     * @param filePath 文件路径
     * @param offset   偏移
     * @param size     大小
     * @return 结果
     */
    byte[] getData(String filePath, long offset, int size);

    /**
     * 获取指定目录下的文件名
     *
     * @param filePath 文件路径
     * @return 结果
     */
    String[] listFiles(String filePath);

    /**
     * 返回全部App信息
     *
     * @return App信息
     */
    ApkInfo[] listApps();
}
