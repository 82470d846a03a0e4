/*
 * Groups the SDK's constants into nested holder classes: Intent extra keys, manager and connect
 * types, result codes, channel status values, file-overwrite flags and channel type bits. Each
 * holder is final and has a private constructor, so its values are only read statically. These
 * result codes (0, 1, 2xx, 5xx) are numbered separately from the negative and 101xx codes declared
 * in AppRouterManager, so a caller must know which API a code came from.
 */
package com.huawei.ars.datamodel;

/*!
 * SDK 常量配置
 */
public final class DataModelConstants {
    /**
     * Private so the outer class cannot be instantiated; it only scopes the nested holders.
     */
    private DataModelConstants() {
    }

    /*!
     * Activity启动之Intent扩展参数
     */
    public static final class Parameter {
        /// ARS接口参数
        public static final String ARS_BUNDLE_KEY = "ARS_BUNDLE";
        /// SDK类型, DataModelConstants.ManagerType.SERVER/DataModelConstants.ManagerType.CLIENT
        public static final String MANAGER_TYPE_KEY = "MANAGER_TYPE";
        /// 服务端包名
        public static final String SERVER_PACKAGE_NAME_KEY = "SERVER_PACKAGE_NAME";
        /// 服务端通知channelId
        public static final String SERVER_CHANNEL_ID_KEY = "SERVER_CHANNEL_ID";
        /// 客户端通知channelId
        public static final String CLIENT_CHANNEL_ID_KEY = "CLIENT_CHANNEL_ID";
        /// 连接类型, ConnectType.DEFAULT/ConnectType.CONNECT
        public static final String CONNECT_TYPE_KEY = "CONNECT_TYPE";
        /// 扩展参数(用于应用层传递数据)
        public static final String START_EXTRA_PARAMETER_KEY = "START_EXTRA_PARAMETER";
        /// 连接设备的deviceId
        public static final String CONNECT_DEVICE_ID_KEY = "CONNECT_DEVICE_ID";
        /// 连接设备的ip
        public static final String CONNECT_DEVICE_IP_KEY = "CONNECT_DEVICE_IP";
        /// 连接设备的pinCode
        public static final String CONNECT_PIN_CODE_KEY = "CONNECT_PIN_CODE";
        /// 是否用同一个deviceId
        public static final String CONNECT_IS_SAME_HW_ID_KEY = "CONNECT_IS_SAME_HW_ID";

        /**
         * These are Bundle keys for launch extras. START_EXTRA_PARAMETER matches the literal that
         * AppRouterManager.getExtraParam reads; that method returns the text after the first "|",
         * so "x|abc" yields "abc", and a value with no "|" is returned whole.
         */
        private Parameter() {
        }
    }

    /*!
     * SDK类型
     */
    public static final class ManagerType {
        /// 服务端
        public static final int SERVER = 0;
        /// 客户端
        public static final int CLIENT = 1;
        /// 未知
        public static final int UNKNOWN = 2;

        /**
         * getManagerType reports one of these values. AppRouterManager.genQrCode compares it with
         * SERVER (0), and only in that case prefixes a fixed tag ending in "|" to the extra
         * parameter, which getExtraParam later strips.
         */
        private ManagerType() {
        }
    }

    /*!
     * 启动类型
     */
    public static final class ConnectType {
        /// 默认
        public static final int DEFAULT = 0;
        /// 连接
        public static final int CONNECT = 1;

        /**
         * A two-value set for the CONNECT_TYPE extra; no other value is defined here.
         */
        private ConnectType() {
        }
    }


    /*!
     * 状态码
     */
    public static final class ResultCode {
        /// 成功
        public static final int SUCCESS = 0;
        /// 失败
        public static final int FAILED = 1;
        /// 远程调用失败
        public static final int REMOTE_EXCEPTION = 500;
        /// 数据过大
        public static final int TOO_LARGE_EXCEPTION = 501;
        /// 请求队列已满
        public static final int QUEUE_FULL_EXCEPTION = 502;
        /// IO异常
        public static final int IO_EXCEPTION = 503;
        /// 未知异常
        public static final int UNKNOWN_EXCEPTION = 504;
        /// 执行层拒绝
        public static final int REJECTED_EXECUTION_EXCEPTION = 505;

        /// 参数错误
        public static final int PARAM_ERROR = 201;
        /// 未初始化
        public static final int NOT_INIT = 202;
        /// 未匹配到对应通道ID
        public static final int NO_CHANNEL_FOUND = 203;
        /// 通道已被关闭
        public static final int CHANNEL_IS_CLOSED = 204;
        /// 不支持的消息类型
        public static final int MESSAGE_TYPE_INVALID = 205;
        /// 数据大小超过限制
        public static final int EXCEED_SIZE_LIMIT = 206;
        /// 源文件不合法
        public static final int INVALID_SOURCE_FILE = 207;
        /// 文件已存在
        public static final int FILE_ALREADY_EXIST = 208;
        /// 非法文件路径
        public static final int FILE_PATH_INVALID = 209;
        /// 文件创建失败
        public static final int FILE_CREATE_FAIL = 210;
        /// 文件没找到
        public static final int FILE_NOT_FOUND = 211;
        /// 文件保存标志位无效
        public static final int SAVE_FLAG_INVALID = 212;
        /// 传入通道类型不合法
        public static final int CHANNEL_TYPE_INVALID = 213;
        /// 通道数目超过上限
        public static final int CHANNEL_OUT_OF_LIMIT = 214;

        /**
         * Codes fall into ranges: 0 and 1 for plain success or failure, 201 to 214 for parameter,
         * channel and file errors, and 500 to 505 for exception cases. SUCCESS is 0, the same as
         * AppRouterManager.SUCCESS.
         */
        private ResultCode() {
        }
    }

    /*!
     * 通道状态
     */
    public static final class Status {
        /// 连接
        public static final int CHANNEL_CONNECTED = 0;
        /// 断开
        public static final int CHANNEL_DISCONNECTED = 1;
        /// 通道未找到
        public static final int CHANNEL_NOT_FOUND = 2;
        /// 连接失败
        public static final int CHANNEL_CONNECT_FAILED = 3;

        /**
         * The four channel states are numbered 0 to 3; CHANNEL_CONNECTED is 0, so a zero status
         * means connected, not unset.
         */
        private Status() {
        }
    }

    /*!
     * 发送文件目标文件存在标志
     */
    public static final class SendFileFlag {
        /// 如果目标文件存在, 则覆盖
        public static final int FILE_EXISTS_OVERLAY = 0;
        /// 如果目标文件存在, 则失败
        public static final int FILE_EXISTS_FAIL = 1;

        /**
         * For a target file that already exists, 0 overwrites it and 1 makes the send fail; no
         * other value is defined here.
         */
        private SendFileFlag() {
        }
    }

    /*!
     * 通道类型
     */
    public static final class ChannelType {
        /// 消息发送通道
        public static final int MESSAGE_OUT = 0x0002;
        /// 消息接收通道
        public static final int MESSAGE_IN = 0x0001;
        /// 文件发送通道
        public static final int FILE_OUT = 0x0020;
        /// 文件接收通道
        public static final int FILE_IN = 0x0010;
        /// Blob发送通道
        public static final int BLOB_OUT = 0x0008;
        /// Blob接收通道
        public static final int BLOB_IN = 0x0004;
        /// Stream发送通道
        public static final int STREAM_OUT = 0x0080;
        /// Stream接收通道
        public static final int STREAM_IN = 0x0040;
        /// DataModel发送通道
        public static final int DATAMODEL_OUT = 0x0200;
        /// DataModel接收通道
        public static final int DATAMODEL_IN = 0x0100;

        /**
         * Each value is a distinct single bit from 0x0001 to 0x0200, and each receive bit sits
         * just below its send bit (MESSAGE_IN 0x0001, MESSAGE_OUT 0x0002). Several types can
         * therefore be ORed into one int and tested with a mask; for example, MESSAGE_IN | FILE_IN
         * gives 0x0011.
         */
        private ChannelType() {
        }
    }
}
