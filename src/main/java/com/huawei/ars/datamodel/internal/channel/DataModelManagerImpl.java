/*
 * Runs a process as a data model manager in one of two modes: a server that holds many channels
 * keyed by channel id, or a client that holds one channel to a server reached through a bound
 * remote service. initDataModel parses the options and records the context, callback, route path
 * and mode in the shared DataModelManager2 singleton. A client then either binds the service at
 * once or first initializes the app router; on success the router runs a stored pending step that
 * binds or connects a device. Messages are queued on each target channel, while blobs, files and
 * streams are written into socket pairs whose read end goes to the remote callback. A bit mask of
 * channel switches gates each send, and destroyDataModel resets the mode and switches and releases
 * the router.
 */
package com.huawei.ars.datamodel.internal.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.ars.datamodel.DataModelChannelStatus;
import com.huawei.ars.datamodel.DataModelConstants.ChannelType;
import com.huawei.ars.datamodel.DataModelConstants.ConnectType;
import com.huawei.ars.datamodel.DataModelConstants.ManagerType;
import com.huawei.ars.datamodel.DataModelConstants.ResultCode;
import com.huawei.ars.datamodel.DataModelConstants.SendFileFlag;
import com.huawei.ars.datamodel.DataModelConstants.Status;
import com.huawei.ars.datamodel.DataModelOutputStream;
import com.huawei.ars.datamodel.IDataModelCallback;
import com.huawei.ars.datamodel.IDataModelManager;
import com.huawei.ars.datamodel.internal.IDataModelChannelCallback;
import com.huawei.ars.datamodel.internal.IDataModelInterface;
import com.huawei.ars.datamodel.internal.util.ExecutorHelper;
import com.huawei.ars.datamodel.internal.util.FileUtils;
import com.huawei.ars.datamodel.internal.util.LogUtil;
import com.huawei.ars.datamodel.internal.util.ServiceBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton reached through getInstance. Its instance fields hold the switches, the pending init
 * step and the data model store. The remote interface and the service connection are static, so
 * the static helpers and ServiceConnectionImpl share them.
 */
public class DataModelManagerImpl implements IDataModelManager {
  /**
   * Written by the connection callbacks and read by unregisterService. While it is null, teardown
   * makes no unregisterChannel call.
   */
  private static IDataModelInterface dataModelInterface;

  /**
   * One connection object reused across binds. registerServiceConnection creates it only when it
   * is null, and unregisterService nulls it after unbinding, so a second init before destroy keeps
   * the first channel ids and callback.
   */
  private static ServiceConnectionImpl serviceConnection;

  /**
   * Holds data model instances; newDataModel, deleteDataModel and the resend after a service
   * connect all go through it.
   */
  private DataModelSync dataModelStore = new DataModelSync();

  /**
   * Bit mask of enabled channel types. Integer.MAX_VALUE sets every bit but the sign bit, so any
   * type whose flag is a positive bit starts enabled, and destroyDataModel restores this value. It
   * is atomic so setChannelSwitch can update it without a lock.
   */
  private AtomicInteger channelSwitchFlags = new AtomicInteger(Integer.MAX_VALUE);

  /**
   * Deferred client step that onRouterInit runs once, after the app router reports success, and
   * then clears; a later init overwrites it.
   */
  private Runnable pendingInit;

  private DataModelManagerImpl() {
  }

  /**
   * Returns curFlags with the bits of clearFlags removed; for example, clearing 0b0100 from 0b0111
   * gives 0b0011.
   */
  private static int clearFlags(int clearFlags, int curFlags) {
    return curFlags & ~clearFlags;
  }

  /**
   * Queues the message with the given type on each channel. The result only shows whether any
   * channel was found: NO_CHANNEL_FOUND for an empty list, SUCCESS otherwise.
   */
  private int deliverToChannels(int type, String key, Bundle msg, List<DataModelChannel> channels) {
    if (channels.isEmpty()) {
      return ResultCode.NO_CHANNEL_FOUND;
    }

    for (DataModelChannel channel : channels) {
      channel.enqueueMessage(type, key, msg);
    }
    return ResultCode.SUCCESS;
  }

  /**
   * Client set-up. SERVER_CHANNEL_ID is required and becomes the route path, the server package
   * defaults to this app's package, and CONNECT_TYPE chooses between connecting a device first and
   * binding the service directly.
   */
  private int initClient(@NonNull Bundle options) {
    String serverChannelId = options.getString("SERVER_CHANNEL_ID");
    if (serverChannelId == null) {
      LogUtil.error("DataModelManagerImpl", "init client data model manager failed, server or client channel id is null.");
      return ResultCode.PARAM_ERROR;
    }

    // Must be set before binding, because onServiceConnected creates the channel with the route
    // path as its id.
    DataModelManager2.getInstance().setRoutePath(serverChannelId);
    String serverPkgName = options.getString("SERVER_PACKAGE_NAME", DataModelManager2.getInstance().getContext().getPackageName());
    String clientChannelId = options.getString("CLIENT_CHANNEL_ID");
    int connectType = options.getInt("CONNECT_TYPE", ConnectType.DEFAULT);
    // Only CONNECT takes the device path; every other value, including DEFAULT, binds the service.
    if (connectType == ConnectType.CONNECT) {
      return initClientWithConnect(options, serverChannelId, serverPkgName, clientChannelId);
    } else {
      if (clientChannelId == null) {
        // With no client id, the app id comes from the local device id, which is read from the
        // router, so binding waits inside this runnable until router init succeeds.
        pendingInit = new Runnable() {
          @Override public void run() {
            DataModelManager2.getInstance().setAppId(getLocalDeviceId());
            registerServiceConnection(DataModelManager2.getInstance().getContext().getApplicationContext(), serverPkgName,
                serverChannelId, DataModelManager2.getInstance().getAppId(), new DataModelCallbackImpl());
          }
        };
        initRouter(serverChannelId);
      } else {
        // A given client id is used as the app id and binding starts right away, with no router
        // init.
        DataModelManager2.getInstance().setAppId(clientChannelId);
        registerServiceConnection(DataModelManager2.getInstance().getContext().getApplicationContext(), serverPkgName,
            serverChannelId, clientChannelId, new DataModelCallbackImpl());
      }
      // SUCCESS only means binding was started or scheduled; the connection outcome arrives later
      // through the status callback.
      return ResultCode.SUCCESS;
    }
  }

  /**
   * Connect-type client. Device id, IP and PIN code are all required, and a missing one returns
   * PARAM_ERROR before any router work. The device connection is not tried here; it is stored as
   * the pending step and runs only after the router initializes successfully.
   */
  private int initClientWithConnect(@NonNull Bundle extras, String serverChannelId,
      String serverPkgName, String clientChannelId) {
    LogUtil.debug("DataModelManagerImpl", "init Client With Connect");
    final String deviceId = extras.getString("CONNECT_DEVICE_ID");
    final String deviceIp = extras.getString("CONNECT_DEVICE_IP");
    final String pinCode = extras.getString("CONNECT_PIN_CODE");
    // A missing flag reads as false.
    final boolean isSameHwId = extras.getBoolean("CONNECT_IS_SAME_HW_ID");
    if (deviceId == null || deviceIp == null || pinCode == null) {
      LogUtil.error("DataModelManagerImpl", "initClientWithConnect Failed deviceId deviceIp or pinCode is null");
      return ResultCode.PARAM_ERROR;
    }

    pendingInit = () -> connectDevice(
        clientChannelId,
        deviceId,
        deviceIp,
        pinCode,
        isSameHwId,
        serverPkgName,
        serverChannelId
    );
    initRouter(serverChannelId);
    return ResultCode.SUCCESS;
  }

  public static DataModelManagerImpl getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Creates a socket pair, hands the read end pair[1] to the remote channel callback with type
   * STREAM_IN, and returns a stream over the write end pair[0]. On any failure it closes the write
   * end, reports onSendError with STREAM_OUT and a code matching the failure, and returns null.
   * The local pair[1] is closed in the finally block on every path.
   */
  private DescriptorOutputStream sendStreamToChannel(String clientChannelId, String serverChannelId, DataModelChannel channel) {
    ParcelFileDescriptor[] pair = null;
    try {
      pair = ParcelFileDescriptor.createSocketPair();
      Bundle extra = new Bundle();
      extra.putInt("CHANNEL_TYPE", ChannelType.STREAM_IN);
      // The callback's return code decides whether the stream is handed out; any code other than
      // SUCCESS ends the send.
      int errorCode = channel.getCallback()
          .onReceiveStream(DataModelManager2.getInstance().getAppId(), serverChannelId,
              pair[1], extra);
      if (errorCode != ResultCode.SUCCESS) {
        DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.STREAM_OUT, errorCode);
        FileUtils.closeQuietly(pair[0]);
        return null;
      }
    } catch (IOException e) {
      LogUtil.error("DataModelManagerImpl", "sendStream failed IOException");
      DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.STREAM_OUT, ResultCode.IO_EXCEPTION);
      if (pair != null) {
        FileUtils.closeQuietly(pair[0]);
      }
      return null;
    } catch (RemoteException e) {
      LogUtil.error("DataModelManagerImpl", "sendStream failed RemoteException");
      DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.STREAM_OUT, ResultCode.REMOTE_EXCEPTION);
      if (pair != null) {
        FileUtils.closeQuietly(pair[0]);
      }
      return null;
    } catch (Exception e) {
      LogUtil.error("DataModelManagerImpl", "sendStream failed unknown Exception " + e.getLocalizedMessage());
      DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.STREAM_OUT, ResultCode.UNKNOWN_EXCEPTION);
      if (pair != null) {
        FileUtils.closeQuietly(pair[0]);
      }
      return null;
    } finally {
      if (pair != null) {
        FileUtils.closeQuietly(pair[1]);
      }
    }

    // Reached only on success, so pair is non-null here; the caller owns the returned stream over
    // the write end.
    return new DescriptorOutputStream(pair[0]);
  }

  /**
   * Gate shared by the send methods. It returns NOT_INIT while the mode is UNKNOWN,
   * CHANNEL_IS_CLOSED when the switch bit for the type is clear, and SUCCESS otherwise.
   */
  private int checkChannelType(int type) {
    if (DataModelManager2.getInstance().getMode() == ManagerType.UNKNOWN) {
      LogUtil.error("DataModelManagerImpl", "data model manager not init channelType: " + type);
      return ResultCode.NOT_INIT;
    }

    if (!isChannelEnabled(type)) {
      LogUtil.debug("DataModelManagerImpl", "switch is off channelType: " + type);
      return ResultCode.CHANNEL_IS_CLOSED;
    }

    return ResultCode.SUCCESS;
  }

  /**
   * Returns curFlags with the bits of setFlags added; for example, setting 0b0100 on 0b0011 gives
   * 0b0111.
   */
  private static int setFlags(int setFlags, int curFlags) {
    return curFlags | setFlags;
  }

  /**
   * Works on a copy, so the caller's bundle is unchanged. The text before the first '|' is split
   * on '#', and the MT: and CT: tokens supply MANAGER_TYPE and CONNECT_TYPE unless those keys are
   * already present. For example "MT:1#CT:2|rest" gives MANAGER_TYPE 1 and CONNECT_TYPE 2. A
   * parameter without '#', such as "MT:1|rest", sets neither.
   */
  private Bundle parseStartExtras(Bundle sourceExtras) { // 解析START_EXTRA_PARAMETER中的额外信息
    Bundle extras = new Bundle();
    extras.putAll(sourceExtras);
    String parameter = extras.getString("START_EXTRA_PARAMETER");
    if (parameter == null) {
      return extras;
    }
    // The server id is filled in from the device id even when the parameter has no '|' or '#'.
    if (extras.getString("SERVER_CHANNEL_ID") == null) {
      extras.putString("SERVER_CHANNEL_ID", extras.getString("CONNECT_DEVICE_ID"));
    }
    if (!parameter.contains("|")) {
      return extras;
    }

    parameter = parameter.substring(0, parameter.indexOf("|"));
    if (!parameter.contains("#")) {
      return extras;
    }
    String[] split = parameter.split("#");

    // Only the first token with each prefix counts, because containsKey blocks later ones. replace
    // strips the prefix wherever it occurs, so the rest of the token must be digits for parseInt
    // to succeed.
    for (String s : split) {
      if (s.contains("MT:") && !extras.containsKey("MANAGER_TYPE")) {
        int managerType = ManagerType.UNKNOWN;
        try {
          // An unparsable number still stores the key, as UNKNOWN, which makes initDataModel
          // return FAILED.
          managerType = Integer.parseInt(s.replace("MT:", ""));
        } catch (NumberFormatException e) {
          LogUtil.error("DataModelManagerImpl", "transfer manage type failed");
        }
        extras.putInt("MANAGER_TYPE", managerType);
      }

      if (s.contains("CT:") && !extras.containsKey("CONNECT_TYPE")) {
        int connectType = ConnectType.DEFAULT;
        try {
          // An unparsable value stores DEFAULT instead, so initClient binds directly.
          connectType = Integer.parseInt(s.replace("CT:", ""));
        } catch (NumberFormatException e) {
          LogUtil.error("DataModelManagerImpl", "transfer connect type failed");
        }
        extras.putInt("CONNECT_TYPE", connectType);
      }
    }

    return extras;
  }

  /**
   * Resolves target channels by mode. A server returns all its channels when channelId is null and
   * otherwise the one with that id. A client returns its single channel when channelId is null or
   * equals the route path. Any other case, including a client that is not yet connected, gives an
   * empty list, which the send paths turn into NO_CHANNEL_FOUND.
   */
  private List<DataModelChannel> getChannels(String channelId) {
    List<DataModelChannel> channels = new ArrayList<>();
    switch (DataModelManager2.getInstance().getMode()) {
      case ManagerType.SERVER:
        if (channelId == null) {
          channels.addAll(DataModelManager2.getInstance().getChannels().values());
        } else {
          DataModelChannel channel = DataModelManager2.getInstance().getChannels().get(channelId);
          if (channel != null) {
            channels.add(channel);
          }
        }
        break;
      case ManagerType.CLIENT:
        if (channelId == null || channelId.equals(DataModelManager2.getInstance().getRoutePath())) {
          DataModelChannel channel = DataModelManager2.getInstance().getChannel();
          if (channel != null) {
            channels.add(channel);
          }
        }
        break;
      default:
        LogUtil.error("DataModelManagerImpl", "Data Model Manager not init, no channel found");
    }
    return channels;
  }

  /**
   * Binds the remote service for the server channel id. A null context returns with only a debug
   * log, and a null package falls back to the context's own package. Of the bind results, only
   * NO_CHANNEL_FOUND is reported, as CHANNEL_NOT_FOUND on the server channel id.
   */
  private static void registerServiceConnection(Context context, String serverPackageName,
      final String serverChannelId, String clientChannelId, IDataModelChannelCallback channelCallback) {
    if (context == null) {
      LogUtil.debug("DataModelManagerImpl", "context is null when register callback.");
      return;
    }

    if (serverPackageName == null) {
      serverPackageName = context.getPackageName();
    }

    if (serviceConnection == null) {
      serviceConnection = new ServiceConnectionImpl(serverChannelId, clientChannelId, channelCallback);
    }

    if (ServiceBinder.bindRemoteService(context, serverPackageName, serverChannelId,
        "com.huawei.aa.action.datamodel", serviceConnection) == ResultCode.NO_CHANNEL_FOUND) {
      DataModelManagerImpl.notifyStatusChange(serverChannelId, Status.CHANNEL_NOT_FOUND);
    }
  }

  /**
   * Router callback. On result 0 the pending step runs once and is cleared, so a repeated success
   * does nothing. Any other result reports CHANNEL_CONNECT_FAILED for the server channel and
   * leaves the pending step in place.
   */
  private void onRouterInit(String serverChannelId, int result) {
    if (result == 0) {
      if (pendingInit != null) {
        pendingInit.run();
        pendingInit = null;
      }
    } else {
      LogUtil.error("DataModelManagerImpl", "App Router Init Failed!");
      DataModelManager2.getInstance().getCallback().onStatusChange(serverChannelId, Status.CHANNEL_CONNECT_FAILED);
    }
  }

  /**
   * Passes the router a callback that captures the server id, so onRouterInit can report a failure
   * against it.
   */
  private void initRouter(final String serverChannelId) {
    AppRouterImpl.getInstance().init(DataModelManager2.getInstance().getContext(),
        resultCode -> onRouterInit(serverChannelId, resultCode)
    );
  }

  /**
   * Client teardown. It asks the server to drop this app id if still connected, then unbinds,
   * clears the static connection, interface and channel, and reports CHANNEL_DISCONNECTED for the
   * route path. A failed unregister is only logged, and unbinding still follows.
   */
  private static void unregisterService() {
    if (serviceConnection == null) {
      LogUtil.error("DataModelManagerImpl", "unregister CallBack error Service Connection is null");
      return;
    }

    // the remote interface is only set while the service is connected
    if (dataModelInterface != null) {
      try {
        int result = dataModelInterface.unregisterChannel(DataModelManager2.getInstance().getAppId());
        if (result != ResultCode.SUCCESS) {
          LogUtil.error("DataModelManagerImpl", "unregisterChannel failed result code is " + result);
        }
      } catch (RemoteException e) {
        LogUtil.error("DataModelManagerImpl", "unregisterChannel failed Remote Exception");
      }
    }

    DataModelManager2.getInstance().getContext().unbindService(serviceConnection);
    serviceConnection = null;
    dataModelInterface = null;
    DataModelManager2.getInstance().setChannel(null);
    DataModelManagerImpl.notifyStatusChange(DataModelManager2.getInstance().getRoutePath(), Status.CHANNEL_DISCONNECTED);
  }

  // 获取本端devices id 走自已的router
  private String getLocalDeviceId() {
    return AppRouterImpl.getInstance().getLocalDeviceId();
  }

  /**
   * Sends a byte array through a socket pair. readChunk serves the array in buffer-sized slices,
   * with index as the next offset and remainLength as the bytes left, and returns -1 once nothing
   * remains. For a 40000 byte array and the 16384 byte buffer, the calls return 16384, 16384, 7232
   * and then -1.
   */
  private static class BlobSendThread extends StreamSender implements Runnable {
    private byte[] byteArray;

    private int index = 0;

    private int remainLength;

    BlobSendThread(String clientChannelId, String serverChannelId, DataModelChannel channel, byte[] bytes) {
      super(clientChannelId, serverChannelId, channel);
      this.byteArray = bytes;
      this.remainLength = byteArray.length;
    }

    @Override protected int readChunk(byte[] buffer) {
      int ret = buffer.length;
      if (remainLength <= 0) {
        return -1;
      }

      // A full buffer is copied while more than one buffer remains; otherwise the tail is copied
      // and remainLength drops to zero.
      if (remainLength > ret) {
        remainLength -= ret;
      } else {
        ret = remainLength;
        remainLength = 0;
      }
      System.arraycopy(byteArray, index, buffer, 0, ret);

      index += ret;
      return ret;
    }

    @Override protected void onError(IOException ioException) {
      LogUtil.error("DataModelManagerImpl", "BlobSendThread IOException");
      DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.BLOB_OUT, ResultCode.IO_EXCEPTION);
    }

    /**
     * prepareSocket has already logged or reported its own failure. Under the channel lock the
     * remote callback receives the read end, the total size and type BLOB_IN, and data is pumped
     * only if it returns SUCCESS. Both socket ends are closed at the end.
     */
    @Override public void run() {
      if (!prepareSocket()) {
        return;
      }
      try {
        // The lock covers only the handoff to the remote callback, so handoffs on one channel run
        // one at a time while pumping happens outside it.
        synchronized (dataModelChannel.getLock()) {
          Bundle extras = new Bundle();
          extras.putInt("STEAM_SIZE", byteArray.length);
          extras.putInt("CHANNEL_TYPE", ChannelType.BLOB_IN);
          int errorCode = dataModelChannel.getCallback()
              .onReceiveStream(DataModelManager2.getInstance().getAppId(), serverChannelId,
                  socketPair[1], extras);
          if (errorCode != ResultCode.SUCCESS) {
            DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.BLOB_OUT, errorCode);
            return;
          }
        }
        pumpData();
      } catch (RemoteException e) {
        LogUtil.error("DataModelManagerImpl", "BlobSendThread RemoteException");
        DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.BLOB_OUT, ResultCode.REMOTE_EXCEPTION);
      } catch (Exception e) {
        LogUtil.error("DataModelManagerImpl", "BlobSendThread unknown Exception " + e.getLocalizedMessage());
        DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.BLOB_OUT, ResultCode.UNKNOWN_EXCEPTION);
      } finally {
        FileUtils.closeQuietly(socketPair[0]);
        FileUtils.closeQuietly(socketPair[1]);
      }
    }
  }

  /**
   * Sends a file the same way as the blob sender, but the extras bundle comes from sendFile. The
   * file is opened only after the remote side accepts, so a file missing at that point is reported
   * as FILE_NOT_FOUND. readChunk returns FileInputStream.read results, whose -1 at end of file
   * ends the pump.
   */
  private static class FileSendThread extends StreamSender implements Runnable {
    private Bundle bundle;

    private File sourceFile;

    private FileInputStream fileInputStream;

    FileSendThread(String cli, String server, DataModelChannel channel,
        File src, Bundle extras) {
      super(cli, server, channel);
      this.sourceFile = src;
      this.bundle = extras;
    }

    @Override protected int readChunk(byte[] buffer) throws IOException {
      return fileInputStream.read(buffer);
    }

    @Override protected void onError(IOException ioException) {
      LogUtil.error("DataModelManagerImpl", "FileSendThread IOException");
      DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.FILE_OUT, ResultCode.IO_EXCEPTION);
    }

    @Override public void run() {
      if (!prepareSocket()) {
        return;
      }
      try {
        synchronized (dataModelChannel.getLock()) {
          int errorCode = dataModelChannel.getCallback()
              .onReceiveStream(DataModelManager2.getInstance().getAppId(), serverChannelId,
                  socketPair[1], bundle);
          if (errorCode != ResultCode.SUCCESS) {
            DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.FILE_OUT, errorCode);
            return;
          }
        }
        // Opened after the handoff; if the handoff fails, fileInputStream is still null when the
        // finally block runs.
        fileInputStream = new FileInputStream(sourceFile);
        pumpData();
      } catch (RemoteException e) {
        LogUtil.error("DataModelManagerImpl", "FileSendThread RemoteException");
        DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.FILE_OUT, ResultCode.REMOTE_EXCEPTION);
      } catch (FileNotFoundException e) {
        LogUtil.error("DataModelManagerImpl", "FileSendThread FileNotFoundException");
        DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.FILE_OUT, ResultCode.FILE_NOT_FOUND);
      } catch (Exception e) {
        LogUtil.error("DataModelManagerImpl", "FileSendThread Exception unknown Exception " + e.getLocalizedMessage());
        DataModelManager2.getInstance().getCallback().onSendError(clientChannelId, serverChannelId, ChannelType.FILE_OUT, ResultCode.UNKNOWN_EXCEPTION);
      } finally {
        FileUtils.closeQuietly(fileInputStream);
        FileUtils.closeQuietly(socketPair[0]);
        FileUtils.closeQuietly(socketPair[1]);
      }
    }
  }

  /**
   * Shared transfer skeleton. prepareSocket creates the pair and the output over the write end,
   * subclasses hand the read end to the remote callback, and pumpData copies readChunk results
   * until -1. prepareSocket must come before pumpData, since output is set only there.
   */
  private static abstract class StreamSender {
    protected String clientChannelId;

    protected String serverChannelId;

    protected DataModelChannel dataModelChannel;

    protected ParcelFileDescriptor[] socketPair;

    protected OutputStream output;

    protected abstract int readChunk(byte[] buffer) throws IOException;

    protected abstract void onError(IOException ioException);

    StreamSender(String clientChannelId, String serverChannelId,
        DataModelChannel dataModelChannel) {
      this.clientChannelId = clientChannelId;
      this.serverChannelId = serverChannelId;
      this.dataModelChannel = dataModelChannel;
    }

    /**
     * Returns false on each failure instead of throwing. A failed socket pair goes through
     * onError, while a null pair or a missing channel or callback is only logged, the latter after
     * closing the write end.
     */
    protected boolean prepareSocket() {
      try {
        socketPair = ParcelFileDescriptor.createSocketPair();
      } catch (IOException e) {
        LogUtil.error("DataModelManagerImpl", "StreamWriter create socket pair failed channel id is " + clientChannelId);
        onError(e);
        return false;
      }
      if (socketPair == null) {
        LogUtil.error("DataModelManagerImpl", "create socket pair failed channel id is " + clientChannelId);
        return false;
      }
      if (dataModelChannel == null || dataModelChannel.getCallback() == null) {
        LogUtil.error("DataModelManagerImpl", "mDataModelChannel or channel callback is null,channel id is " + clientChannelId);
        FileUtils.closeQuietly(socketPair[0]);
        return false;
      }
      // AutoCloseOutputStream closes the write end's descriptor when output is closed, which
      // pumpData does in its finally block; the reader then sees end of stream.
      output = new ParcelFileDescriptor.AutoCloseOutputStream(socketPair[0]);
      return true;
    }

    /**
     * Writes every chunk into the socket, flushes, and logs the byte count. An IOException from
     * reading or writing goes to onError, and output is closed in either case.
     */
    protected void pumpData() {
      try {
        byte[] buffer = new byte[16 * 1024]; // 16K
        int size = 0;
        int total = 0;
        while ((size = readChunk(buffer)) != -1) {
          total += size;
          output.write(buffer, 0, size);
        }
        output.flush();
        LogUtil.info("DataModelManagerImpl", "send total size:" + total);
      } catch (IOException e) {
        onError(e);
      } finally {
        FileUtils.closeQuietly(output);
      }
    }
  }

  private static class SingletonHolder { // 标准Holder模式，线程安全
    private static final DataModelManagerImpl instance = new DataModelManagerImpl();
  }

  /**
   * Static, so the static helpers and ServiceConnectionImpl can report status; the channel id is
   * masked in the log but passed unmasked to the callback.
   */
  public static void notifyStatusChange(String channelId, int status) {
    LogUtil.debug("DataModelManagerImpl", "notifyStatusChange channel id " + ServiceBinder.maskId(channelId) + ", status " + status);
    DataModelManager2.getInstance().getCallback().onStatusChange(channelId, status);
  }

  /**
   * Connection result from the router. A result for a device other than the one requested is
   * ignored. 0 binds the service with the app id set earlier by connectDevice, 10110 reports
   * CHANNEL_CONNECT_FAILED against the device id, and 10111 and every other code are only logged.
   */
  private static void onConnectResult(String devId, String packageName, String channelId,
      String deviceId, int result) {
    if (!devId.equals(deviceId)) {
      LogUtil.debug("DataModelManagerImpl",
          "connect device id is " + ServiceBinder.maskId(deviceId));
      return;
    }
    if (result == 0) {
      registerServiceConnection(DataModelManager2.getInstance().getContext().getApplicationContext(), packageName, channelId,
          DataModelManager2.getInstance().getAppId(), new DataModelCallbackImpl());
    } else if (result == 10110) {
      LogUtil.error("DataModelManagerImpl",
          "connect failed device id is " + ServiceBinder.maskId(deviceId));
      DataModelManager2.getInstance().getCallback().onStatusChange(deviceId, Status.CHANNEL_CONNECT_FAILED);
    } else if (result == 10111) {
      LogUtil.error("DataModelManagerImpl",
          "device disconnected device id is " + ServiceBinder.maskId(deviceId));

    } else {
      LogUtil.error("DataModelManagerImpl",
          "connect device id is " + ServiceBinder.maskId(deviceId) + " result is " + result);
    }
  }

  /**
   * Sets the app id, to the client id or else the local device id, before connecting, because
   * onConnectResult binds with that app id. A nonzero immediate result reports
   * CHANNEL_CONNECT_FAILED on the server channel id; otherwise the outcome arrives through
   * onConnectResult.
   */
  private void connectDevice(String clientId, final String devId, String devIp, String pinCode,
      boolean useId, String packageName, final String channelId) {
    LogUtil.debug("DataModelManagerImpl", "begin to connect device");
    if (clientId == null) {
      DataModelManager2.getInstance().setAppId(getLocalDeviceId());
    } else {
      DataModelManager2.getInstance().setAppId(clientId);
    }
    int result = AppRouterImpl.getInstance().connectDevice(
        devId,
        devIp,
        pinCode,
        useId,
        (deviceId, result2) -> onConnectResult(
            devId,
            packageName,
            channelId,
            deviceId,
            result2
        )
    );
    if (result != 0) {
      Log.e("DataModelManagerImpl", "Connect device failed " + "error code is " + result);
      DataModelManager2.getInstance().getCallback().onStatusChange(channelId, Status.CHANNEL_CONNECT_FAILED);
    }
  }

  /**
   * Service connection holding the ids and the channel callback to register once the service is
   * bound.
   */
  private static class ServiceConnectionImpl implements ServiceConnection {
    private String serverChannelId;

    private String clientChannelId;

    private IDataModelChannelCallback channelCallback;

    ServiceConnectionImpl(String serverChannelId, String clientChannelId,
        IDataModelChannelCallback channelCallback) {
      this.serverChannelId = serverChannelId;
      this.clientChannelId = clientChannelId;
      this.channelCallback = channelCallback;
    }

    /**
     * Registers this client under clientChannelId, fetches the server's channel callback and
     * stores a new channel keyed by the route path. Only after that does it report
     * CHANNEL_CONNECTED and resend all stored data model instances, so the resend finds a channel
     * to use.
     */
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      LogUtil.info("DataModelManagerImpl", "on Service connected, begin to register channel");
      dataModelInterface = IDataModelInterface.DataModelInterfaceStub.asInterface(service);
      // If registerChannel fails, the method returns without reporting any status. A
      // RemoteException is logged and handled the same way.
      try {
        int result = dataModelInterface.registerChannel(clientChannelId, channelCallback);
        if (result != ResultCode.SUCCESS) {
          LogUtil.error("DataModelManagerImpl", "registerChannel failed result code is " + result);
          return;
        }

        IDataModelChannelCallback serverCallback = dataModelInterface.getServerChannel();
        DataModelChannel channel = new DataModelChannel(DataModelManager2.getInstance().getRoutePath(), serverCallback);
        DataModelManager2.getInstance().setChannel(channel); //set the channel object
      } catch (RemoteException e) {
        LogUtil.error("DataModelManagerImpl", "onServiceConnected :" + e.getMessage());
        return;
      }

      notifyStatusChange(serverChannelId, Status.CHANNEL_CONNECTED);
      DataModelManagerImpl.getInstance().getDataModelStore().sendAllInstances();
    }

    /**
     * Clears the interface and channel, so a client's getChannels returns nothing until it
     * reconnects, then reports CHANNEL_DISCONNECTED.
     */
    @Override public void onServiceDisconnected(ComponentName name) {
      LogUtil.info("DataModelManagerImpl", "on Service disconnected, begin to clean connect");
      dataModelInterface = null;
      DataModelManager2.getInstance().setChannel(null);
      notifyStatusChange(serverChannelId, Status.CHANNEL_DISCONNECTED);
    }
  }

  /**
   * Skips the init and switch checks; sendMessage applies them before calling it.
   */
  public int sendWithType(String channelId, String key, int type, Bundle msg) {
    return deliverToChannels(type, key, msg, getChannels(channelId));
  }

  /**
   * Fans the message out as DATAMODEL_IN to every registered channel except channelId. The
   * delivery result is discarded, so finding no other channel is not reported.
   */
  public void sendMessageExceptChannel(String channelId, String key, Bundle msg) {
    if (channelId == null) {
      LogUtil.error("DataModelManagerImpl", "send message except channel failed channel id is null.");
      return;
    }

    List<DataModelChannel> channels = new ArrayList<>();
    for (Map.Entry<String, DataModelChannel> entry : DataModelManager2.getInstance().getChannels().entrySet()) {
      if (!channelId.equals(entry.getKey())) {
        channels.add(entry.getValue());
      }
    }
    deliverToChannels(ChannelType.DATAMODEL_IN, key, msg, channels);
  }

  /**
   * True when any bit of channelType is set in the mask; for a single-bit type, that is exactly
   * its own switch.
   */
  public boolean isChannelEnabled(int channelType) {
    return (channelSwitchFlags.get() & channelType) != 0;
  }

  public DataModelSync getDataModelStore() {
    return dataModelStore;
  }

  /**
   * Before init the call returns without effect; after init the store handles the deletion.
   */
  @Override public <T> void deleteDataModel(T model) {
    if (DataModelManager2.getInstance().getMode() == ManagerType.UNKNOWN) {
      LogUtil.error("DataModelManagerImpl", "delete DataModel failed, DataModelManager not init.");
      return;
    }

    dataModelStore.deleteDataModel(model);
  }

  /**
   * Each branch resets the mode before its teardown. Because the client branch sets UNKNOWN first,
   * the server check that follows does not match for a client. The router is released in both
   * modes.
   */
  @Override public int destroyDataModel() {
    LogUtil.debug("DataModelManagerImpl", "begin to stop data model");
    if (DataModelManager2.getInstance().getMode() == ManagerType.UNKNOWN) { // not init manager
      return ResultCode.NOT_INIT;
    }

    if (DataModelManager2.getInstance().getMode() == ManagerType.CLIENT) { // client
      DataModelManager2.getInstance().setMode(ManagerType.UNKNOWN);
      channelSwitchFlags.set(Integer.MAX_VALUE);
      unregisterService();
    }

    if (DataModelManager2.getInstance().getMode() == ManagerType.SERVER) { // server
      DataModelManager2.getInstance().setMode(ManagerType.UNKNOWN);
      channelSwitchFlags.set(Integer.MAX_VALUE);
    }

    AppRouterImpl.getInstance().release();
    return ResultCode.SUCCESS;
  }

  /**
   * One status per resolved channel; the list is empty when no channel resolves or the manager is
   * not initialized.
   */
  @Override public List<DataModelChannelStatus> getChannelStatus(String channelId) {
    List<DataModelChannelStatus> status = new ArrayList<>();
    List<DataModelChannel> channels = getChannels(channelId);
    for (DataModelChannel channel : channels) {
      status.add(channel.getStatus());
    }
    return status;
  }

  @Override public int getManagerType() {
    return DataModelManager2.getInstance().getMode();
  }

  /**
   * Context and callback are stored before the mode is checked, so a failed init still replaces
   * them. The mode is stored last, only after client set-up succeeds, which keeps the send methods
   * returning NOT_INIT until then. A server only records its route path here.
   */
  @Override public int initDataModel(Context context, Bundle options, IDataModelCallback cb) {
    if (context == null || options == null || cb == null) {
      LogUtil.error("DataModelManagerImpl", "init Failed context or parameter or callback is null");
      return ResultCode.PARAM_ERROR;
    }

    DataModelManager2.getInstance().setContext(context.getApplicationContext());
    DataModelManager2.getInstance().setCallback(cb);

    Bundle extras = parseStartExtras(options);
    int mode = extras.getInt("MANAGER_TYPE", ManagerType.UNKNOWN);
    LogUtil.debug("DataModelManagerImpl", "managerType" + mode);
    if (mode == ManagerType.CLIENT) {
      int errorCode = initClient(extras);
      if (errorCode != ResultCode.SUCCESS) {
        return errorCode;
      }
    } else if (mode == ManagerType.SERVER) {
      String serverChannelId = extras.getString("SERVER_CHANNEL_ID");
      DataModelManager2.getInstance().setRoutePath(serverChannelId);
    } else {
      return ResultCode.FAILED;
    }

    DataModelManager2.getInstance().setMode(mode);
    return ResultCode.SUCCESS;
  }

  /**
   * Returns null before init; otherwise the store creates the instance.
   */
  @Override public <T> T newDataModel(Class<T> clazz) {
    if (DataModelManager2.getInstance().getMode() == ManagerType.UNKNOWN) {
      LogUtil.error("DataModelManagerImpl", "new DataModel failed, DataModelManager not init.");
      return null;
    }
    return dataModelStore.createDataModel(clazz);
  }

  /**
   * Null or empty data gives PARAM_ERROR, and more than 52428800 bytes gives EXCEED_SIZE_LIMIT;
   * the BLOB_OUT switch and the channel lookup come next. Each target channel gets its own sender
   * task on the large pool, and all tasks share the same array. SUCCESS only means the tasks were
   * queued; transfer errors arrive through onSendError.
   */
  @Override public int sendBlob(String channelId, String key, byte[] blob) {
    if (blob == null || blob.length <= 0) {
      LogUtil.error("DataModelManagerImpl", "send blob failed: data is null or data length is invalid");
      return ResultCode.PARAM_ERROR;
    }
    if (blob.length > 52428800) {
      LogUtil.error("DataModelManagerImpl", "send blob failed, data length exceeds limit");
      return ResultCode.EXCEED_SIZE_LIMIT;
    }
    final int result = checkChannelType(ChannelType.BLOB_OUT);
    if (result != ResultCode.SUCCESS) {
      return result;
    }

    List<DataModelChannel> channels = getChannels(channelId);
    if (channels.isEmpty()) {
      return ResultCode.NO_CHANNEL_FOUND;
    }

    for (DataModelChannel channel : channels) {
      try {
        ExecutorHelper.execute(new BlobSendThread(channel.getChannelId(), key, channel, blob), ExecutorHelper.LARGE_THREAD_POOL);
      } catch (RejectedExecutionException e) {
        LogUtil.error("DataModelManagerImpl", "sendBlob, execute thread failed" + e.getLocalizedMessage());
        DataModelManager2.getInstance().getCallback().onSendError(channelId, key, ChannelType.BLOB_OUT, ResultCode.REJECTED_EXECUTION_EXCEPTION);
      }
    }

    return ResultCode.SUCCESS;
  }

  /**
   * Checks run in this order: the flag, the destination and source, a regular source file, the
   * 52428800 byte limit on the current length, and the FILE_OUT switch. Then one sender is queued
   * per channel. All senders share one extras bundle carrying the destination path, size, flag and
   * FILE_IN type for the receiver.
   */
  @Override public int sendFile(String channelId, String key, File srcFile, String destFile, int model) {
    if (model != SendFileFlag.FILE_EXISTS_FAIL && model != SendFileFlag.FILE_EXISTS_OVERLAY) {
      LogUtil.error("DataModelManagerImpl", "send file failed, flag is invalid." + "flag is " + model);
      return ResultCode.PARAM_ERROR;
    }

    if (FileUtils.isEmpty(destFile) || srcFile == null) {
      LogUtil.error("DataModelManagerImpl", "send file failed, sourceFile is null or destPath is empty");
      return ResultCode.PARAM_ERROR;
    }

    if (!FileUtils.isRegularFile(srcFile)) {
      LogUtil.error("DataModelManagerImpl", "send file failed, sourceFile is not a file");
      return ResultCode.INVALID_SOURCE_FILE;
    }

    final long fileSize = srcFile.length();
    if (fileSize > 52428800) {
      LogUtil.error("DataModelManagerImpl", "send file failed, source file size exceeds limit");
      return ResultCode.EXCEED_SIZE_LIMIT;
    }

    final int result = checkChannelType(ChannelType.FILE_OUT);
    if (result != ResultCode.SUCCESS) {
      return result;
    }

    List<DataModelChannel> channels = getChannels(channelId);
    if (channels.isEmpty()) {
      return ResultCode.NO_CHANNEL_FOUND;
    }

    Bundle extras = new Bundle();
    extras.putString("DEST_PATH", destFile);
    extras.putLong("STEAM_SIZE", fileSize);
    extras.putInt("SEND_FLAG", model);
    extras.putInt("CHANNEL_TYPE", ChannelType.FILE_IN);
    for (DataModelChannel channel : channels) {
      try {
        ExecutorHelper.execute(new FileSendThread(channel.getChannelId(), key, channel, srcFile, extras), ExecutorHelper.LARGE_THREAD_POOL);
      } catch (RejectedExecutionException e) {
        LogUtil.error("DataModelManagerImpl", "sendFile, execute thread failed" + e.getLocalizedMessage());
        DataModelManager2.getInstance().getCallback().onSendError(channelId, key, ChannelType.FILE_OUT, ResultCode.REJECTED_EXECUTION_EXCEPTION);
      }
    }
    return ResultCode.SUCCESS;
  }

  /**
   * Checks the MESSAGE_OUT switch but queues the message as MESSAGE_IN, following the same OUT/IN
   * pairing as the blob, file and stream senders.
   */
  @Override public int sendMessage(String channelId, String key, Bundle msg) {
    if (msg == null) {
      LogUtil.error("DataModelManagerImpl", "send message failed: message is null");
      return ResultCode.PARAM_ERROR;
    }
    int result = checkChannelType(ChannelType.MESSAGE_OUT);
    if (result != ResultCode.SUCCESS) {
      return result;
    }

    return sendWithType(channelId, key, ChannelType.MESSAGE_IN, msg);
  }

  /**
   * Unlike the other senders, this reports every failure through onSendError and returns null. An
   * empty clientId is refused, and only the first resolved channel gets the stream.
   */
  @Override public DataModelOutputStream sendStream(String clientId, String serverId) {
    final int errorCode = checkChannelType(ChannelType.STREAM_OUT);
    if (errorCode != ResultCode.SUCCESS) {
      DataModelManager2.getInstance().getCallback().onSendError(clientId, serverId, ChannelType.STREAM_OUT, errorCode);
      return null;
    }

    List<DataModelChannel> channels = getChannels(clientId);
    if (FileUtils.isEmpty(clientId) || channels.isEmpty()) {
      LogUtil.error("DataModelManagerImpl", "send stream no channel found");
      DataModelManager2.getInstance().getCallback().onSendError(clientId, serverId, ChannelType.STREAM_OUT, ResultCode.NO_CHANNEL_FOUND);
      return null;
    }

    return sendStreamToChannel(clientId, serverId, channels.get(0));
  }

  /**
   * Needs API 24 for updateAndGet. Only the listed types are accepted, and each update is atomic,
   * so concurrent changes to different types are not lost. Starting from the initial mask,
   * disabling a type clears just its bit, and isChannelEnabled then returns false for it.
   */
  @RequiresApi(api = 24) @Override public int setChannelSwitch(int channelType, boolean enable) {
    if (DataModelManager2.getInstance().getMode() == ManagerType.UNKNOWN) {
      LogUtil.error("DataModelManagerImpl", "set channel switch: data model manager not init");
      return ResultCode.NOT_INIT;
    }

    switch (channelType) {
      case ChannelType.MESSAGE_IN:
      case ChannelType.MESSAGE_OUT:
      case ChannelType.BLOB_IN:
      case ChannelType.BLOB_OUT:
      case ChannelType.FILE_IN:
      case ChannelType.FILE_OUT:
      case ChannelType.STREAM_IN:
      case ChannelType.STREAM_OUT:
      case ChannelType.DATAMODEL_IN:
      case ChannelType.DATAMODEL_OUT:
        break;
      default:
        LogUtil.error("DataModelManagerImpl", "set channel switch: channel type is invalid");
        return ResultCode.CHANNEL_TYPE_INVALID;
    }

    if (enable) {
      LogUtil.debug("DataModelManagerImpl", "Channel Switch changed to "
          + channelSwitchFlags.updateAndGet((flag) -> setFlags(channelType, flag)));
    } else {
      LogUtil.debug("DataModelManagerImpl", "Channel Switch changed to "
          + channelSwitchFlags.updateAndGet((flag) -> clearFlags(channelType, flag)));
    }
    return ResultCode.SUCCESS;
  }
}
