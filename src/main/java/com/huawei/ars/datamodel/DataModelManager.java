package com.huawei.ars.datamodel;

import android.content.Context;
import android.os.Bundle;

import com.huawei.ars.datamodel.internal.channel.DataModelManagerImpl;

import java.io.File;
import java.util.List;

/*!
 * 数据接管类(通道管理定制接口,收发相关接口)
 */
public class DataModelManager implements IDataModelManager {

    /**
     * Every call goes to the DataModelManagerImpl singleton.
     */
    private IDataModelManager delegate;

    /**
     * Holder idiom: the instance is created lazily on first getInstance, with thread safety from
     * class initialisation.
     */
    private static class DataModelManagerHolder {
        private static final DataModelManager INSTANCE = new DataModelManager();
    }

    private DataModelManager() {
        this.delegate = DataModelManagerImpl.getInstance();
    }

    /*!
     * 获取DataModelManager实例
     *
     * @return DataModelManager
     */
    public static DataModelManager getInstance() {
        return DataModelManagerHolder.INSTANCE;
    }

    /*!
     * 获取SDK类型
     *
     * @return SDK类型, {@link DataModelConstants.ManagerType#SERVER}/{@link DataModelConstants.ManagerType#CLIENT}
     */
    @Override
    public int getManagerType() {
        // AppRouterManager.genQrCode reads this to decide whether to add the server prefix.
        return this.delegate.getManagerType();
    }

    /*!
     * 初始化
     *
     * @param context  - 上下文
     * @param bundle   - 启动传递的Intent扩展参数
     * @param callback - 回调
     * @return 0: 成功, 其它错误码
     * */
    @Override
    public int initDataModel(Context context, Bundle bundle, IDataModelCallback callback) {
        return this.delegate.initDataModel(context, bundle, callback);
    }

    /*!
     * 销毁
     *
     * @return 0: 成功, 其它错误码
     */
    @Override
    public int destroyDataModel() {
        return this.delegate.destroyDataModel();
    }

    /**************************************传输定制接口***********************************************/

    /*!
     * 发送消息
     *
     * @return 0: 成功, 其它错误码
     */
    @Override
    public int sendMessage(String msg, String type, Bundle param) {
        // Arguments pass by position. The first is what IDataModelManager documents as the channel
        // type and the second as the message.
        return this.delegate.sendMessage(msg, type, param);
    }

    /*!
     * 配置通道开关
     *
     * @param type   消息通道类型
     * @param enable 控制消息通道启/停
     * @return 0: 成功, 其它错误码
     */
    @Override
    public int setChannelSwitch(int type, boolean enable) {
        // type is an int here, while the send methods take the channel type as a String.
        return this.delegate.setChannelSwitch(type, enable);
    }

    /*!
     * 发送文件
     *
     * @return 0: 成功, 其它错误码
     */
    @Override
    public int sendFile(String type, String filePath, File showName, String tag, int isShow) {
        return this.delegate.sendFile(type, filePath, showName, tag, isShow);
    }

    /*!
     * 发送Blob
     *
     * @param msg - Blob数据
     * @return 0: 成功, 其它错误码
     */
    @Override
    public int sendBlob(String type, String blob, byte[] msg) {
        return this.delegate.sendBlob(type, blob, msg);
    }

    /*!
     * 发送Stream
     *
     * @return 发送流
     */
    @Override
    public DataModelOutputStream sendStream(String type, String stream) {
        return this.delegate.sendStream(type, stream);
    }

    /*!
     * 查询链路状态
     *
     * @param id - 消息通道ID
     * @return 连接状态信息
     */
    @Override
    public List<DataModelChannelStatus> getChannelStatus(String id) {
        return this.delegate.getChannelStatus(id);
    }

    /*!
     * 创建DataModel对象
     *
     * @param dataModelId - DataModel类型
     * @return DataModel对象
     */
    @Override
    public <T> T newDataModel(Class<T> dataModelId) {
        // Whatever type is asked for comes back typed, with no cast at the call site.
        return this.delegate.newDataModel(dataModelId);
    }

    /*!
     * 删除DataModel对象
     *
     * @param dataModel - DataModel
     */
    @Override
    public <T> void deleteDataModel(T dataModel) {
        this.delegate.deleteDataModel(dataModel);
    }
}
