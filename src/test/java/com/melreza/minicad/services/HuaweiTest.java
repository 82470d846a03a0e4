/*
 * Drives the app's multi-device code against in-process services. Each service the app binds is
 * built with Robolectric, and hostOffers registers its binder with the application's shadow so a
 * later bindService returns it. The tests cover an FA QR code that opens the drawing screen, a
 * server and client connection code, and the data channel as server and as client. They also cover
 * file, blob and stream transfer, and the local adapter's camera callback. Results the helper only
 * logs are awaited with helperLogged. tearDown destroys the data model and releases the router
 * after each test.
 */
package com.melreza.minicad.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.Surface;

import com.huawei.aa.datamodel.PeerDataModelService;
import com.huawei.ars.datamodel.AppRouter;
import com.huawei.ars.datamodel.AppRouterManager;
import com.huawei.ars.datamodel.DataModelManager;
import com.huawei.ars.datamodel.DataModelOutputStream;
import com.huawei.ars.datamodel.IAppRouter;
import com.huawei.ars.datamodel.internal.IDataModelInterface;
import com.huawei.ars.datamodel.internal.channel.DataModelService;
import com.huawei.dmsdp.DMSDPLocalAdapterService;
import com.huawei.dmsdpsdk.localapp.CameraParameters;
import com.huawei.dmsdpsdk.localapp.CaptureListener;
import com.huawei.dmsdpsdk.localapp.DeviceCallbackImpl;
import com.huawei.dmsdpsdk.localapp.DeviceInfo;
import com.huawei.dmsdpsdk.localapp.LocalAdapter;
import com.huawei.fa.fams.FAManagerService;
import com.huawei.systemserver.approuterservice.HwAppRouterService;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.CaasKitActivity;
import com.melreza.minicad.utils.HwFeatureHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Huawei multi-device (router QR codes, connect, data channel) and the DMSDP camera callback. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiTest {

    /**
     * Class name of the drawing screen, used as the target in the QR codes and compared with the
     * component of each started intent.
     */
    private static final String DRAWING_SCREEN = "com.melreza.minicad.ui.DwgActivity";

    /**
     * Robolectric's application; its shadow records the bound services, started activities and
     * sent broadcasts that the tests read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Every test reaches these managers through getInstance, so clearing them here keeps a
        // channel or router binding from one test out of the next.
        DataModelManager.getInstance().destroyDataModel();
        AppRouterManager.getInstance().release();
    }

    /** Makes a stand-in system service bindable as the host would make the real one. */
    private IBinder hostOffers(Intent intent, ComponentName component, Class<? extends Service> cls) {
        // Creates the service, takes the binder its onBind returns for this intent, and registers
        // that binder with the component for any later bindService with an equal intent.
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
        return binder;
    }

    private void routerOffered() {
        // The router is bound through an explicit ROUTE intent for this component; every test that
        // makes or parses router codes offers it first.
        ComponentName router = new ComponentName("com.huawei.systemserver",
                "com.huawei.systemserver.approuterservice.HwAppRouterService");
        hostOffers(new Intent("com.huawei.systemserver.ars.action.ROUTE").setComponent(router), router,
                HwAppRouterService.class);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, where posted work and service connection
        // callbacks are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 5 s) until the helper has logged a line containing text. */
    private static boolean helperLogged(String text) throws InterruptedException {
        // 100 rounds with a 50 ms sleep give the 5 s limit. Each round idles first so callbacks
        // posted to the main thread can log, then scans every line under the tag, so a match
        // logged before the call also counts.
        for (int i = 0; i < 100; i++) {
            idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HwFeatureHelper")) {
                if (item.msg.contains(text)) return true;
            }
            // The sleep gives work on other threads time to post or log between idles.
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void phonesPairByQrCodeAndThePeerAnswersOverTheChannel() throws Exception {
        ComponentName fa = new ComponentName("com.huawei.fa.fams", "com.huawei.fa.fams.FAManagerService");
        // Both the FA manager and the router are offered before hwFeatureInit runs.
        hostOffers(new Intent().setComponent(fa), fa, FAManagerService.class);
        routerOffered();

        // the FA code: made on one phone, scanned on the other, which opens the named screen with the parameter
        HwFeatureHelper.getInstance().hwFeatureInit();
        idle();
        final String[] faCode = new String[1];
        // genQrCode must return 0. The code text is stored through the one-slot array, because the
        // anonymous callback cannot assign a local, and it is read right after, so the callback
        // has run by then.
        assertEquals(0, AppRouter.getInstance().genQrCode(DRAWING_SCREEN, 60, "sync=7", new AppRouter.GenQrCallback() {
            @Override
            public void onGetQrCodeContent(String qrContent) {
                faCode[0] = qrContent;
            }

            @Override
            public void onError(int errorCode) {
            }
        }));
        // Parsing the same text plays the scanning phone: the started activity must be the named
        // screen, with the parameter in START_EXTRA_PARAMETER.
        assertEquals(0, AppRouter.getInstance().parseQrCode(faCode[0]));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DRAWING_SCREEN, opened.getComponent().getClassName());
        assertEquals("sync=7", opened.getStringExtra("START_EXTRA_PARAMETER"));

        // the server phone makes a connection code; in server mode it asks the scanner to connect as a client
        Bundle server = new Bundle();
        server.putInt("MANAGER_TYPE", 0);
        server.putString("SERVER_CHANNEL_ID", "server");
        // MANAGER_TYPE 0 with a SERVER_CHANNEL_ID sets the helper up as the server side; the
        // server tests below use the same bundle.
        HwFeatureHelper.getInstance().initDataModel(server);
        AppRouterManager.getInstance().init(app, null);
        idle();
        final List<String> codes = new ArrayList<>();
        // Each code delivered is collected, and the client step below uses only the first.
        assertEquals(0, AppRouterManager.getInstance().genQrCode(DRAWING_SCREEN, 60, "drawing", 0, new IAppRouter.GenQrListener() {
            @Override
            public void onGetQrCodeContent(String content) {
                codes.add(content);
            }

            @Override
            public void onPinCodeTimeout() {
            }

            @Override
            public void onError(int errorCode) {
            }
        }));
        // The server's data model is destroyed before the client role starts in the same process,
        // so the client begins from a fresh manager.
        DataModelManager.getInstance().destroyDataModel();

        // the client phone scans it: the drawing screen opens with the connect data ...
        AppRouterManager.getInstance().init(app, null);
        idle();
        assertEquals(0, AppRouterManager.getInstance().parseQrCode(codes.get(0)));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(DRAWING_SCREEN, launch.getComponent().getClassName());
        assertEquals("drawing", AppRouterManager.getExtraParam(launch.getExtras()));
        // The server's device id arrives as CONNECT_DEVICE_ID. It names the peer package and is
        // matched in the log lines below.
        String serverDevice = launch.getStringExtra("CONNECT_DEVICE_ID");

        // ... and, started with them, connects to the server phone's data model service and talks to it
        ComponentName peer = new ComponentName(app.getPackageName() + "@" + serverDevice,
                PeerDataModelService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(peer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(peer, new IntentFilter("com.huawei.aa.action.datamodel"));
        hostOffers(new Intent("com.huawei.aa.action.datamodel").setPackage(peer.getPackageName()), peer,
                PeerDataModelService.class);
        // The launch extras carry the connect data, so passing them to initDataModel makes this
        // side connect as a client.
        HwFeatureHelper.getInstance().initDataModel(launch.getExtras());
        // Status 0 for the server device's channel is logged once the connection is up, and
        // exactly one channel is then open.
        assertTrue(helperLogged("onStatusChange channelId--" + serverDevice + " ,status0"));
        assertEquals(1, DataModelManager.getInstance().getChannelStatus(null).size());

        Bundle message = new Bundle();
        message.putString("hello", "第3页已打开");
        // With a null channel id the message goes to the connected peer. The test then waits for
        // the helper to log a received message from that channel with the same text.
        assertEquals(0, DataModelManager.getInstance().sendMessage(null, "note", message));
        assertTrue(helperLogged("onReceiveMsg channelId" + serverDevice + " ,msgInfo第3页已打开"));
    }

    @Test
    public void aWrongPinDoesNotConnectAndAnUnusedCodeTimesOut() throws Exception {
        // Only the router is offered here; this test needs no FA manager.
        routerOffered();
        AppRouterManager.getInstance().init(app, null);
        idle();
        final List<String> events = new ArrayList<>();
        // A 5 s lifetime, so idling the looper for 6 s below passes it while the code is never
        // scanned.
        AppRouterManager.getInstance().genQrCode(DRAWING_SCREEN, 5, "x", 0, new IAppRouter.GenQrListener() {
            @Override
            public void onGetQrCodeContent(String content) {
                events.add("code");
            }

            @Override
            public void onPinCodeTimeout() {
                events.add("timeout");
            }

            @Override
            public void onError(int errorCode) {
                events.add("error " + errorCode);
            }
        });
        String device = AppRouterManager.getInstance().getLocalDeviceId();
        final List<Integer> results = new ArrayList<>();
        // Connecting to this device's own id with a PIN the code does not hold must fail. The
        // lambda records the result before the next line reads it.
        AppRouterManager.getInstance().connectDevice(device, "127.0.0.1", "not-the-pin", false,
                (deviceId, code) -> results.add(code));
        assertEquals(AppRouterManager.ERR_DEVICE_CONNECT_FAIL, (int) results.get(0));
        // text that is no code of the router is refused
        assertTrue(AppRouterManager.getInstance().parseQrCode("http://example.invalid/qr") != 0);

        // Advances the main looper's clock past the 5 s lifetime. The listener must have seen only
        // the code and then the timeout, with no error.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals("[code, timeout]", events.toString());
    }

    @Test
    public void aServerListsEachClientThatRegistersAndSendsToIt() throws Exception {
        Bundle server = new Bundle();
        server.putInt("MANAGER_TYPE", 0);
        server.putString("SERVER_CHANNEL_ID", "server");
        HwFeatureHelper.getInstance().initDataModel(server);
        Bundle nothing = new Bundle();
        nothing.putString("hello", "x");
        // With the server set up but no client registered, a send to the null channel returns 203.
        assertEquals(203, DataModelManager.getInstance().sendMessage(null, "note", nothing));

        // the host binds the app's data model service for a client phone that answers what it gets
        Intent bind = new Intent("com.huawei.aa.action.datamodel");
        // asInterface turns the binder that DataModelService returns into the interface a client
        // calls.
        IDataModelInterface service = IDataModelInterface.DataModelInterfaceStub.asInterface(
                Robolectric.buildService(DataModelService.class, bind).create().get().onBind(bind));
        // Echo is given the server channel it reports to. Registering must return 0 and make the
        // helper log status 0 for client-1.
        assertEquals(0, service.registerChannel("client-1",
                new PeerDataModelService.Echo("client-1", service.getServerChannel())));
        assertTrue(helperLogged("onStatusChange channelId--client-1 ,status0"));
        Intent feature = null;
        // Scans every broadcast sent so far and keeps the last one with the HwFeature action,
        // which must name the registered channel.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AppConfig.HwFeature.equals(sent.getAction())) feature = sent;
        }
        assertNotNull(feature);
        assertEquals("client-1", feature.getStringExtra("channelId"));

        Bundle message = new Bundle();
        message.putString("hello", "标注已同步");
        // Sending to the registered id returns 0 and the echo is logged, while an id that never
        // registered gets 203, as with no client at all.
        assertEquals(0, DataModelManager.getInstance().sendMessage("client-1", "note", message));
        assertTrue(helperLogged("onReceiveMsg channelIdclient-1 ,msgInfo标注已同步"));
        assertEquals(203, DataModelManager.getInstance().sendMessage("client-2", "note", message));

        // Unregistering must empty the channel list that getChannelStatus(null) reports.
        assertEquals(0, service.unregisterChannel("client-1"));
        assertTrue(DataModelManager.getInstance().getChannelStatus(null).isEmpty());
    }

    @Test
    public void aFileABlobAndAStreamSentToAClientComeBack() throws Exception {
        Bundle server = new Bundle();
        server.putInt("MANAGER_TYPE", 0);
        server.putString("SERVER_CHANNEL_ID", "server");
        HwFeatureHelper.getInstance().initDataModel(server);
        Intent bind = new Intent("com.huawei.aa.action.datamodel");
        IDataModelInterface service = IDataModelInterface.DataModelInterfaceStub.asInterface(
                Robolectric.buildService(DataModelService.class, bind).create().get().onBind(bind));
        service.registerChannel("client-files", new PeerDataModelService.Echo("client-files", service.getServerChannel()));

        // a drawing of several 16 KiB chunks lands under the app's files at the path the sender named
        byte[] drawing = new byte[40000];
        // 40000 bytes is two full 16 KiB chunks (32768 bytes) plus one of 7232. The i*31 pattern
        // gives each chunk different bytes, so a chunk out of order fails the byte comparison.
        for (int i = 0; i < drawing.length; i++) drawing[i] = (byte) (i * 31);
        File plan = new File(app.getCacheDir(), "plan.dwg");
        Files.write(plan.toPath(), drawing);
        DataModelManager manager = DataModelManager.getInstance();
        // The last path names where the file lands on the receiving side. It must appear under
        // getExternalFilesDir(null) at that relative path, and the log shows it with a leading
        // slash.
        assertEquals(0, manager.sendFile("client-files", "plan", plan, "received/plan.dwg", 0));
        assertTrue(helperLogged("onReceiveFile channelIdclient-files ,dataPath/received/plan.dwg"));
        assertArrayEquals(drawing, Files.readAllBytes(new File(app.getExternalFilesDir(null), "received/plan.dwg").toPath()));

        assertEquals(0, manager.sendBlob("client-files", "thumb", drawing));
        assertTrue(helperLogged("onReceiveBlob channelIdclient-files"));
        // Only the first 1000 bytes go through the stream, and the receive log is awaited after
        // close.
        DataModelOutputStream stream = manager.sendStream("client-files", "live");
        stream.write(drawing, 0, 1000);
        stream.close();
        assertTrue(helperLogged("onReceiveStream channelIdclient-files"));
        // helperLogged returns false only after its full 5 s wait, so this check adds that delay
        // to the test.
        assertFalse(helperLogged("onSendError"));
        service.unregisterChannel("client-files");
    }

    @Test
    public void thePeerWatchesTheCameraThroughTheDeviceCallback() throws Exception {
        Intent bind = new Intent("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
        // The local adapter service is built for its interface action, and its binder is wrapped
        // with asInterface as a client would.
        LocalAdapter adapter = LocalAdapter.Stub.asInterface(
                Robolectric.buildService(DMSDPLocalAdapterService.class, bind).create().get().onBind(bind));
        final List<String> camera = new ArrayList<>();
        CaptureListener listener = new CaptureListener() {
            @Override
            public int startCaptureVideo(String deviceId, Surface surface) {
                camera.add("start " + deviceId + (surface != null ? " with surface" : ""));
                return 0;
            }

            @Override
            public int stopCaptureVideo(String deviceId) {
                camera.add("stop " + deviceId);
                return 0;
            }

            @Override
            public List<DeviceInfo> getDeviceInfo() {
                return new ArrayList<>();
            }

            @Override
            public Map getCameraInfo(String deviceId) {
                return null;
            }

            @Override
            public CameraParameters getCameraParameters(String deviceId) {
                return null;
            }

            @Override
            public void checkPermissionOnCallback(int viewId) {
            }

            @Override
            public int notifyUnbindMSDPService() {
                return 0;
            }
        };
        // Binding with the listener wrapped in DeviceCallbackImpl returns 0, and TV-01 is the
        // device id the listener later receives.
        assertEquals(0, adapter.bind(app.getPackageName(), "peer.app", "TV-01", new DeviceCallbackImpl(listener)));
        // Mode 1 starts capture and status reads 2; mode 0 stops it and status reads 1. So the
        // listener records a start with a surface, then a stop.
        adapter.setMode("peer.app", 1);
        assertEquals(2, adapter.getStatus());
        adapter.setMode("peer.app", 0);
        assertEquals(1, adapter.getStatus());
        assertEquals("[start TV-01 with surface, stop TV-01]", camera.toString());

        // without a camera listener the callback answers "none" instead of failing
        DeviceCallbackImpl none = new DeviceCallbackImpl(null);
        assertNull(none.getDeviceList());
        assertNull(none.getCameraParameters("TV-01"));
        assertEquals(-1, none.startVideo(null, "TV-01"));
    }

    @Test
    public void theCallScreenShowsTheCaasKitWhileInFrontAndReleasesIt() {
        AppDriver driver = new AppDriver();
        driver.start(CaasKitActivity.class);
        // Opening and then leaving the screen must log connected, show, hide and released, in that
        // order, under the HwCaasService tag.
        driver.tap("back");
        StringBuilder kit = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HwCaasService")) {
            // Each log line starts with the package name and a space; that prefix is stripped so
            // the joined string does not depend on the package.
            kit.append(item.msg.replace(app.getPackageName() + " ", "")).append(';');
        }
        assertEquals("connected;show;hide;released;", kit.toString());
    }
}
