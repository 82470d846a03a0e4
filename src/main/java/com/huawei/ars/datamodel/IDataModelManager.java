package com.huawei.ars.datamodel;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.List;

/**
 * The int methods return 0 on success and an error code otherwise. The channel type is a String in
 * the send methods and an int in setChannelSwitch. getManagerType returns a
 * DataModelConstants.ManagerType value.
 */
public interface IDataModelManager {
    /*!
     * 获取SDK类型
     *
     * @return SDK类型, {@link DataModelConstants.ManagerType#SERVER}/{@link DataModelConstants.ManagerType#CLIENT}
     */
    int getManagerType();

    /*!
     * 初始化
     *
     * @param context  - 上下文
     * @param bundle   - 启动传递的Intent扩展参数
     * @param callback - 回调
     * @return 0: 成功, 其它错误码
     * */
    int initDataModel(Context context, Bundle bundle, IDataModelCallback callback);

    /*!
     * 销毁
     *
     * @return 0: 成功, 其它错误码
     */
    int destroyDataModel();

    /**************************************传输定制接口***********************************************/
    /*!
     * 发送消息
     *
     * @param type - 消息通道ID
     * @param msg  - 要发送的消息
     * @param info 扩展参数
     * @return 0: 成功, 其它错误码
     */
    int sendMessage(String type, String msg, Bundle info);

    /*!
     * 配置通道开关
     *
     * @param type   消息通道类型
     * @param enable 控制消息通道启/停
     * @return 0: 成功, 其它错误码
     */
    int setChannelSwitch(int type, boolean enable);

    /*!
     * 发送文件
     *
     * @return 0: 成功, 其它错误码
     */
    int sendFile(String type, String filePath, File showName, String tag, int isShow);

    /*!
     * 发送Blob
     *
     * @param type - 消息通道ID
     * @param msg  - Blob数据
     * @return 0: 成功, 其它错误码
     */
    int sendBlob(String type, String blob, byte[] msg);

    /*!
     * 发送Stream
     *
     * @param type - 消息通道ID
     * @return 发送流
     */
    DataModelOutputStream sendStream(String type, String stream);

    /*!
     * 查询链路状态
     *
     * @param id - 消息通道ID
     * @return 连接状态信息
     */
    List<DataModelChannelStatus> getChannelStatus(String id);

    /*!
     * 创建DataModel对象
     *
     * @param dataModelId - DataModel类型
     * @return DataModel对象
     */
    <T> T newDataModel(Class<T> dataModelId);

    /*!
     * 删除DataModel对象
     *
     * @param dataModel - DataModel
     */
    <T> void deleteDataModel(T dataModel);
}
