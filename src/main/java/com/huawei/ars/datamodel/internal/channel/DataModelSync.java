/*
 * Keeps data model objects in this process in step with peers over a message channel.
 * createDataModel builds an instance and gives it an id within its class. On the first instance of
 * a class it also caches the public getters that return DataSync fields, and each such field gets
 * a DataChangedCallback that sends local changes out as type-1 bundles. syncDataFromRemote applies
 * incoming type-1 bundles to the matching field with modify type 1, which the callback ignores,
 * and answers type-2 instance announcements with a dump of every cached field. instanceMap and
 * methodMap are shared by all these paths and are keyed by the class name each bundle carries.
 */
package com.huawei.ars.datamodel.internal.channel;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.huawei.ars.datamodel.DataSync;
import com.huawei.ars.datamodel.internal.util.LogUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class DataModelSync {
    /**
     * Class name to (instance id to instance); the ids are the "instanceId" values carried in
     * every sync bundle.
     */
    private Map<String, SparseArray<Object>> instanceMap = new HashMap<>();
    /**
     * Class name to (getter name to getter). It is filled once per class from its first instance
     * and reused for later instances, so every instance of a class syncs the same set of fields.
     */
    private Map<String, HashMap<String, Method>> methodMap = new HashMap<>();

    /**
     * One callback per DataSync field of one instance; the three fields are copied into each
     * outgoing bundle so the receiver can find the same getter on the same instance id.
     */
    private static class DataChangedCallback implements DataSync.OnDataChangedCallback {
        private String className;
        private String methodName;
        private int instanceId;

        DataChangedCallback(String className, String methodName, int instanceId) {
            this.className = className;
            this.methodName = methodName;
            this.instanceId = instanceId;
        }

        /**
         * Local changes arrive with a modify type other than 1; remote ones arrive as 1 because
         * syncField calls set(value, 1).
         */
        @Override
        public <T> void onDataChanged(T value, int modifyType) {
            // changes applied from a remote sync are not sent back
            if (modifyType == 1) {
                return;
            }
            // The channel flag is read here before any bundle work and again just before sending.
            if (!DataModelManagerImpl.getInstance().isChannelEnabled(512)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("Class", className);
            bundle.putString("Method", methodName);
            bundle.putInt("instanceId", instanceId);
            bundle.putInt("type", 1);
            // A value that is neither Parcelable nor Serializable makes putValue return 1, and the
            // change is then not sent.
            int putValueResult = putValue(bundle, value, methodName);
            if (putValueResult == 0
                && DataModelManagerImpl.getInstance().isChannelEnabled(512)) {
                // The send key joins class name, instance id and getter name, e.g. "a.B" + 0 +
                // "getX" gives "a.B0getX", one key per field of each instance.
                DataModelManagerImpl
                    .getInstance()
                    .sendWithType(null,
                        className + instanceId + methodName, 256, bundle);
            }
        }
    }

    /**
     * Ids start at 0 and grow from the largest live key, because SparseArray keeps keys sorted.
     * Keys {0, 1, 3} give 4. After the top key 2 of {0, 1, 2} is deleted, the next instance gets 2
     * again, and an emptied array restarts at 0.
     */
    private <T> int registerInstance(Class<T> tClass, T instance) {
        SparseArray<Object> instances = instanceMap.get(tClass.getName());
        int instanceKey;

        if (instances == null) {
            instanceKey = 0;
            instances = new SparseArray<>();
            instanceMap.put(tClass.getName(), instances);
        } else {
            int count = instances.size();
            if (count > 0) {
                instanceKey = instances.keyAt(count - 1) + 1;
            } else {
                instanceKey = 0;
            }
        }

        instances.put(instanceKey, instance);
        return instanceKey;
    }

    /**
     * Applies one remote field change; any missing or unknown class, getter or instance makes it
     * return without a change.
     */
    private void syncField(Bundle bundle) {
        String className = bundle.getString("Class");
        String methodName = bundle.getString("Method");
        if (className == null || methodName == null) {
            LogUtil.error("DataModelSync", "sync field failed className or methodName is null.");
            return;
        }

        int instanceId = bundle.getInt("instanceId", -1);
        int valueType = bundle.getInt("ValueType", -1);
        if (instanceId == -1 || valueType == -1) {
            LogUtil.error("DataModelSync", "sync field failed instanceId or valueType is invalid.");
            return;
        }

        Object value = null;
        // The ValueType codes match those written by putValue: 1 for Parcelable, 2 for
        // Serializable.
        if (valueType == 1) {
            value = bundle.getParcelable("value");
        } else if (valueType == 2) {
            value = bundle.getSerializable("value");
        } else {
            LogUtil.error("DataModelSync", "value type not support " + valueType);
            return;
        }
        if (value == null) {
            LogUtil.error("DataModelSync", "sync Field failed, value is null type:" + valueType);
            return;
        }
        // Both maps must know the class; instances deleted through deleteDataModel are no longer
        // found here.
        HashMap<String, Method> methods = methodMap.get(className);
        SparseArray<Object> instance = instanceMap.get(className);
        if (methods == null || instance == null) {
            return;
        }

        Method method = methods.get(methodName);
        Object object = instance.get(instanceId);
        if (method == null || object == null) {
            return;
        }
        try {
            Object dataModelField = method.invoke(object);
            if (dataModelField instanceof DataSync) {
                DataSync dataSyncField = (DataSync) dataModelField;
                // Modify type 1 marks the change as remote, so this field's DataChangedCallback
                // does not echo it back.
                dataSyncField.set(value, 1);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            LogUtil.error("DataModelSync", "syncDataFromRemote Exception " + e.getLocalizedMessage());
        } catch (Exception e) {
            LogUtil.error("DataModelSync", "syncDataFromRemote Exception " + e.getLocalizedMessage());
        }
    }

    /**
     * A getter is kept only if it is public, declared on the class itself, takes no arguments,
     * starts with "get" or "is", and returns exactly DataSync. It must also return a non-null
     * DataSync on this first instance. A getter that throws is logged and left out of the cache.
     */
    private <T> void initMethods(Class<T> tClass, T object, int instanceId) {
        Method[] methods = tClass.getDeclaredMethods();
        HashMap<String, Method> methodHashMap = new HashMap<>(methods.length);
        for (Method method : methods) {
            if (!Modifier.isPublic(method.getModifiers())) {
                continue;
            }
            if (method.getParameterTypes().length != 0) {
                continue;
            }
            String methodName = method.getName();
            if (!methodName.startsWith("get") && !methodName.startsWith("is")) {
                continue;
            }
            if (method.getReturnType() != DataSync.class) {
                continue;
            }
            Object dataModelField = null;
            try {
                dataModelField = method.invoke(object);
            } catch (IllegalAccessException | InvocationTargetException e) {
                LogUtil.error("DataModelSync",
                    "initMethods failed method name is " + methodName);
            }
            if (dataModelField instanceof DataSync) {
                DataSync dataSyncField = (DataSync) dataModelField;
                dataSyncField.addDataChangedCallback(
                    new DataChangedCallback(tClass.getName(), methodName, instanceId));
                methodHashMap.put(methodName, method);
            }
        }
        methodMap.put(tClass.getName(), methodHashMap);
    }

    /**
     * Announces an instance, as a type-2 bundle, only when the channel flag is on and the mode is
     * 1. The bundle carries this side's app id as "channelId" so the peer can reply to it.
     */
    private void sendInstanceCreated(String className, int instanceId) {
        if (!DataModelManagerImpl.getInstance().isChannelEnabled(256)) {
            return;
        }
        if (DataModelManager2.getInstance().getMode() != 1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Class", className);
        bundle.putInt("instanceId", instanceId);
        bundle.putInt("type", 2);
        bundle.putString("channelId", DataModelManager2.getInstance().getAppId());
        DataModelManagerImpl
            .getInstance()
            .sendWithType(null, className + instanceId, 512, bundle);
    }

    /**
     * Sends each cached field of one instance as its own type-1 bundle to the announcing channel;
     * the sends happen only when the mode is 0.
     */
    private void fullSync(String className, String channelId, int instanceId, Object msgInfo) {
        HashMap<String, Method> methods = methodMap.get(className);
        if (methods == null) {
            LogUtil.error("DataModelSync",
                "fullSync failed method cache is null className is " + className);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("instanceId", instanceId);
        bundle.putString("Class", className);
        bundle.putInt("type", 1);

        for (Entry<String, Method> entry : methods.entrySet()) {
            Object dataModelField = null;
            try {
                Method method = entry.getValue();
                if (method == null) {
                    return;
                }
                dataModelField = method.invoke(msgInfo);
            } catch (IllegalAccessException | InvocationTargetException e) {
                LogUtil.error("DataModelSync",
                    "full sync failed method name is " + entry.getKey());
            }
            if (dataModelField instanceof DataSync) {
                DataSync dataSyncField = (DataSync) dataModelField;
                Bundle bdl = new Bundle();
                // Each field gets a fresh copy of the shared base bundle so one field's "Method"
                // and "value" keys do not carry over to the next.
                bdl.putAll(bundle);
                String methodName = entry.getKey();
                bdl.putString("Method", methodName);
                putValue(bdl, dataSyncField.get(), methodName);
                if (DataModelManager2.getInstance().getMode() == 0) {
                    DataModelManagerImpl
                        .getInstance()
                        .sendWithType(channelId, className + instanceId + methodName,
                            256, bdl);
                }
            }
        }
    }

    /**
     * Parcelable is tested first, so a value that is both Parcelable and Serializable goes as
     * ValueType 1. Returns 0 when a value was written and 1 when the type is not supported.
     */
    private static int putValue(Bundle bundle, Object value, String methodName) {
        if (value instanceof Parcelable) {
            bundle.putInt("ValueType", 1);
            bundle.putParcelable("value", (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putInt("ValueType", 2);
            bundle.putSerializable("value", (Serializable) value);
        } else {
            LogUtil.error("DataModelSync",
                "Data Model value not impl Parcelable or Serializable, method name is "
                    + methodName);
            return 1;
        }
        return 0;
    }

    /**
     * Handles a peer's type-2 announcement by looking up the local instance with the same class
     * and id and replying with its field values.
     */
    private void handleFullSync(Bundle msgInfo) {
        String className = msgInfo.getString("Class");
        String channelId = msgInfo.getString("channelId");
        int instanceId = msgInfo.getInt("instanceId", -1);
        if (className == null || channelId == null || instanceId == -1) {
            LogUtil.error("DataModelSync", "fullSync failed param is invalid");
            return;
        }

        SparseArray<Object> instanceArray = instanceMap.get(className);
        if (instanceArray == null) {
            LogUtil.error("DataModelSync",
                "fullSync failed method instance Array is null className is " + className);
            return;
        }
        Object object = instanceArray.get(instanceId);
        if (object == null) {
            LogUtil.error("DataModelSync",
                "fullSync failed instance is null className is " + className);
            return;
        }
        fullSync(className, channelId, instanceId, object);
    }

    /**
     * create data model instance
     *
     * @param tClass data model class
     * @param <T> obj type
     * @return instance
     */
    public <T> T createDataModel(Class<T> tClass) {
        if (tClass == null) {
            LogUtil.error("DataModelSync", "create new DataModel failed, class is null.");
            return null;
        }
        String className = tClass.getName();
        T object;
        try {
            // Class.newInstance needs an accessible no-argument constructor; otherwise the error
            // is logged and null is returned.
            object = tClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            LogUtil.error("DataModelSync",
                "create data model instance failed class type is " + className);
            return null;
        }
        // The id is assigned before the getters are scanned because every DataChangedCallback
        // stores it.
        int instanceId = registerInstance(tClass, object);

        // Only the first instance of a class builds the getter cache. Later instances reuse it and
        // only attach their own callbacks, each with that instance's id.
        HashMap<String, Method> methods = methodMap.get(className);
        if (methods == null) {
            initMethods(tClass, object, instanceId);
        } else {
            for (Entry<String, Method> entry : methods.entrySet()) {
                Object dataModelField = null;
                try {
                    dataModelField = entry.getValue().invoke(object);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    LogUtil.error("DataModelSync",
                        "reInitMethods failed method name is " + entry.getKey());
                }
                if (dataModelField instanceof DataSync) {
                    DataSync dataSyncField = (DataSync) dataModelField;
                    dataSyncField.addDataChangedCallback(
                        new DataChangedCallback(className, entry.getKey(), instanceId));
                }
            }
        }
        // Announced after the callbacks are attached, so later changes to this instance are
        // already reported.
        sendInstanceCreated(className, instanceId);
        return object;
    }

    /**
     * Re-announces every registered instance; each announcement still passes the flag and mode
     * checks in sendInstanceCreated.
     */
    public void sendAllInstances() {
        for (Entry<String, SparseArray<Object>> entry : instanceMap.entrySet()) {
            String className = entry.getKey();
            SparseArray<Object> instanceArray = entry.getValue();
            int instanceCount = instanceArray.size();
            for (int i = 0; i < instanceCount; i++) {
                sendInstanceCreated(className, instanceArray.keyAt(i));
            }
        }
    }

    /**
     * delete the specified data model instance
     *
     * @param instance data model instance
     * @param <T> ob type
     */
    public <T> void deleteDataModel(T instance) {
        if (instance == null) {
            LogUtil.error("DataModelSync", "delete DataModel failed, instance is null.");
            return;
        }
        SparseArray<Object> instanceArray = instanceMap.get(instance.getClass().getName());
        if (instanceArray == null) {
            return;
        }
        int instanceCount = instanceArray.size();
        for (int i = 0; i < instanceCount; i++) {
            int instanceId = instanceArray.keyAt(i);
            // Matching uses reference identity, not equals, so only this exact object is removed.
            // Only the registry entry goes; the callbacks attached to its fields are left in
            // place.
            if (instance == instanceArray.get(instanceId)) {
                instanceArray.remove(instanceId);
                return;
            }
        }
    }

    /**
     * Handle a sync message received from remote
     *
     * @param channelId remote channel id
     * @param pkgId remote pkgId
     * @param msgInfo sync message
     */
    public void syncDataFromRemote(String channelId, String pkgId, Bundle msgInfo) {
        if (msgInfo == null) {
            LogUtil.error("DataModelSync", "sync data from remote failed msgInfo is null");
            return;
        }
        int syncType = msgInfo.getInt("type", -1);
        // Type 1 is a single field change and type 2 an instance announcement; any other value is
        // only logged.
        if (syncType == 1) {
            syncField(msgInfo);
            // In mode 0 the change is also relayed to every other channel except the one it came
            // from.
            if (DataModelManager2.getInstance().getMode() == 0) {
                DataModelManagerImpl
                    .getInstance()
                    .sendMessageExceptChannel(channelId, pkgId, msgInfo);
            }
        } else if (syncType == 2) {
            handleFullSync(msgInfo);
        } else {
            LogUtil.error("DataModelSync", "syncDataFromRemote unsupported type " + syncType);
        }
    }
}
