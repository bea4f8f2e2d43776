/*
 * Exercises WeiposSdk under Robolectric against in-process services registered in ServiceRegistry.
 * setUp clears the SDK and ServiceLocator singletons and registers a WeiposService holding only
 * the biz sub-service, and each test adds the sub-service it needs before connecting. start() runs
 * startReader and drains the main looper so posted callbacks reach the ReaderContext, whose calls
 * are logged as strings in events. Each API test then gets its manager from the SDK, drives it,
 * idles the looper, and compares what its listener saw with what the sub-service recorded, usually
 * keyed by the app's package name.
 */
package com.renletro.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Looper;

import com.renletro.api.Alignment;
import com.renletro.api.AuthorizationListener;
import com.renletro.api.AuthorizationManager;
import com.renletro.api.BeepManager;
import com.renletro.api.BizServiceInvoker;
import com.renletro.api.BizServiceInvokerListener;
import com.renletro.api.BizServiceProvider;
import com.renletro.api.DataChannel;
import com.renletro.api.DataChannelListener;
import com.renletro.api.FontSize;
import com.renletro.api.FontStyle;
import com.renletro.api.LedLightManager;
import com.renletro.api.ResultCallback;
import com.renletro.b.BizApi;
import com.renletro.b.CardInfo;
import com.renletro.b.PhotographApi;
import com.renletro.b.PrintFormat;
import com.renletro.b.PrintListener;
import com.renletro.b.PrinterApi;
import com.renletro.b.PsamApi;
import com.renletro.b.ReadListener;
import com.renletro.b.ReaderContext;
import com.renletro.b.ResultListener;
import com.renletro.b.ScanListener;
import com.renletro.b.ScannerApi;
import com.renletro.b.SonarApi;
import com.renletro.b.SonarListener;

import host.ServiceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import renletro.AuthorizeService;
import renletro.BeepService;
import renletro.BizInvokeService;
import renletro.BizManagerService;
import renletro.BizProviderService;
import renletro.LedService;
import renletro.MagneticService;
import renletro.PhotographService;
import renletro.PrintService;
import renletro.PsamService;
import renletro.ScannerService;
import renletro.SonarService;
import renletro.WeiposService;

@RunWith(RobolectricTestRunner.class)
public class WeiposSdkTest {

    /**
     * Track-2 data with '=' as its separator; the swipe test compares readCard output against it
     * exactly.
     */
    private static final String TRACK2 = "6222021234567890123=25121010000000000";

    /**
     * Ordered log of ReaderContext callbacks, so tests can assert both which callbacks fired and
     * their order.
     */
    private final List<String> events = new ArrayList<>();
    private final ReaderContext reader = new ReaderContext() {
        public void onReady() {
            events.add("ready");
        }

        public void onError(String msg) {
            events.add("error " + msg);
        }

        public void release() {
            events.add("release");
        }
    };
    private Application app;
    private String pkg;
    private WeiposService service;

    @Before
    public void setUp() {
        // The SDK and the locator are singletons; clearing their static fields makes each test
        // connect afresh instead of reusing the previous test's connection.
        ReflectionHelpers.setStaticField(WeiposSdk.class, "instance", null);
        ReflectionHelpers.setStaticField(ServiceLocator.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        service = new WeiposService();
        // Only the biz sub-service is present by default, so a manager whose sub-service a test
        // does not add reports an unsupported error.
        service.add("service_biz", new BizManagerService());
        // Registering under this name lets the SDK find the service without binding.
        ServiceRegistry.register("WeiposService", service);
    }

    private WeiposSdk start() {
        WeiposSdk sdk = (WeiposSdk) WeiposSdk.getInstance();
        sdk.startReader(app, reader);
        // Connection callbacks are posted to the main looper; without idling, onReady would not
        // yet have run when start returns.
        idle();
        return sdk;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(Class<T> api) {
        // Each call runs start() again, so a test calling get twice starts the reader twice on the
        // same singleton.
        return (T) start().getService(api);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsToTheSystemServiceAndReportsReady() throws Exception {
        WeiposSdk sdk = start();

        assertEquals(Collections.singletonList("ready"), events);
        assertEquals("2.0", sdk.getVersion());
    }

    @Test
    public void reconnectsWhenTheServiceDies() throws Exception {
        WeiposSdk sdk = start();
        WeiposService restarted = new WeiposService();
        restarted.version = "3.0";
        ServiceRegistry.register("WeiposService", restarted);

        ((IBinder.DeathRecipient) ReflectionHelpers.getField(sdk, "deathRecipient")).binderDied();
        // Calling the death recipient by hand acts as the binder dying: the SDK releases the
        // reader and reconnects to whatever is now registered, so the version reads 3.0 while no
        // second ready is logged.
        idle();

        assertEquals(Arrays.asList("ready", "release"), events);
        assertEquals("3.0", sdk.getVersion());
    }

    @Test
    public void bindsTheServiceWhenTheSystemHasNone() throws Exception {
        ServiceRegistry.unregister("WeiposService");
        // With nothing registered the SDK binds this action in this package instead; the shadow
        // answers that bind with the same WeiposService.
        Intent intent = new Intent("cn.weipass.action.bizservice").setPackage("cn.weipass.service");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("cn.weipass.service", "BizService"), service);

        WeiposSdk sdk = start();
        // Binding completes asynchronously, so the loop polls up to 100 times at 20 ms, about two
        // seconds, draining the looper each time until a callback lands.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }

        assertEquals(Collections.singletonList("ready"), events);
        assertEquals("2.0", sdk.getVersion());
    }

    @Test
    public void aServiceThatNeverComesUpIsReportedAfterFiveRetries() {
        ServiceRegistry.unregister("WeiposService");
        // Every bind of the action now fails, so the SDK can only keep retrying on its timer.
        shadowOf(app).declareActionUnbindable("cn.weipass.action.bizservice");

        start();
        // This is looper time, not wall time: at 449 seconds the retries are not yet exhausted,
        // and one more second brings the single error message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(449));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Collections.singletonList("error 连接旺UI服务失败，请重启设备后重试，如果还不行则请联系技术支持！"), events);
    }

    @Test
    public void aMissingSubServiceIsReportedAndItsCallsDoNothing() {
        BeepManager beeper = get(BeepManager.class);
        // No service_beep is registered, so getting the manager logs the unsupported-capability
        // error and beep has no effect.
        beeper.beep();
        idle();

        assertEquals(Arrays.asList("ready", "error 不支持 BeepManager能力！"), events);
    }

    @Test
    public void printsTextAndAnImageWithTheResultEvents() throws Exception {
        // add returns the service it stores, so the test can inspect what the SDK sent to it.
        PrintService printer = service.add("service_lattice_print", new PrintService());
        List<String> results = new ArrayList<>();
        PrintListener listener = (result, msg) -> results.add(result + " " + msg);
        // A 768-pixel-wide image is twice the 384 width the printed bitmap ends up at, so its
        // 100-pixel height halves to 50.
        Bitmap wide = Bitmap.createBitmap(768, 100, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        wide.compress(Bitmap.CompressFormat.PNG, 100, png);

        CardInfo lattice = start().readCard();
        lattice.setListener(listener);
        lattice.printText("合计 12.00", FontSize.LARGE, Alignment.CENTER, FontStyle.BOLD);
        // submitPrint sends the queued text while printImage goes out on its own, which is why two
        // result events arrive.
        lattice.submitPrint();
        lattice.printImage(png.toByteArray(), PrintFormat.RIGHT);
        idle();

        // The package name is recorded before the text, so index 1 of formats belongs to the text
        // line.
        assertEquals(Arrays.asList(pkg, "合计 12.00"), printer.printed);
        // LARGE, CENTER and BOLD reach the service as 2, 1 and 1.
        assertArrayEquals(new int[] {2, 1, 1}, printer.formats.get(1));
        Bitmap printed = BitmapFactory.decodeByteArray(printer.images.get(0), 0, printer.images.get(0).length);
        assertEquals(384, printed.getWidth());
        assertEquals(50, printed.getHeight());
        // PrintFormat.RIGHT reaches the service as 2.
        assertEquals(Integer.valueOf(2), printer.imageFormats.get(0));
        // Each of the two result events reads code 1 with a null message.
        assertEquals(Arrays.asList("1 null", "1 null"), results);
    }

    @Test
    public void printErrorsReachTheListener() {
        PrintService printer = service.add("service_lattice_print", new PrintService());
        List<String> results = new ArrayList<>();
        CardInfo lattice = get(CardInfo.class);
        lattice.setListener((result, msg) -> results.add(result + " " + msg));

        // Null text is rejected at once with code 0; the expected message ends with a space.
        lattice.printText(null, FontSize.SMALL, Alignment.LEFT, FontStyle.NORMAL);
        // With paper gone, the failure surfaces at submitPrint as code 0 and the service's own
        // message.
        printer.paper = false;
        lattice.printText("x", FontSize.SMALL, Alignment.LEFT, FontStyle.NORMAL);
        lattice.submitPrint();
        lattice.printImage(null, PrintFormat.LEFT);
        idle();

        assertEquals(Arrays.asList("0 打印内容为空！ ", "0 缺纸", "0 打印内容为空！ "), results);
        // Only the package name was recorded: none of the three content requests reached the
        // printer.
        assertEquals(Collections.singletonList(pkg), printer.printed);
    }

    @Test
    public void swipedCardGivesTrack2InEitherDirection() throws Exception {
        MagneticService magnetic = service.add("service_magnetic", new MagneticService());
        PrinterApi swiper = start().getStatus();
        // Before any swipe, readCard returns null.
        assertNull(swiper.readCard());

        magnetic.swipe(TRACK2, false);
        assertEquals(TRACK2, swiper.readCard());
        // A swipe flagged true still yields the same track 2, so the reading works in either
        // direction.
        magnetic.swipe(TRACK2, true);
        assertEquals(TRACK2, swiper.readCard());
        // A two-digit track is not accepted as card data and yields null.
        magnetic.swipe("12", false);
        assertNull(swiper.readCard());
        // Reading was started under this app's package; being a set, repeated starts would still
        // leave one entry.
        assertEquals(Collections.singleton(pkg), magnetic.reading);
    }

    @Test
    public void ledsAreSwitchedAndQueried() {
        LedService leds = service.add("service_leds", new LedService());
        LedLightManager manager = get(LedLightManager.class);

        manager.setLedState(2, true);
        // The query over LEDs 0, 1 and 2 is true right after LED 2 is switched on.
        assertTrue(manager.queryLedState(0, 1, 2));
        manager.setLedState(2, false);

        // The service keeps the last state per LED, so switching off leaves FALSE at index 2.
        assertEquals(Boolean.FALSE, leds.leds.get(2));
    }

    @Test
    public void beeps() {
        BeepService beeper = service.add("service_beep", new BeepService());

        get(BeepManager.class).beep();

        // beep reaches the service without idling the looper: one beep is counted.
        assertEquals(1, beeper.beeps);
    }

    @Test
    public void authorisationResultReachesTheListener() {
        AuthorizeService authorize = service.add("service_authorize", new AuthorizeService());
        List<Integer> results = new ArrayList<>();
        AuthorizationManager manager = get(AuthorizationManager.class);
        // The cast gives the method reference its listener type; each result code is appended to
        // results.
        manager.setListener((AuthorizationListener) results::add);

        manager.requestAuthorization();
        idle();

        // Authorisation answers 0, and the request is recorded under the app's package.
        assertEquals(Collections.singletonList(0), results);
        assertEquals(Collections.singletonList(pkg), authorize.requests);
    }

    @Test
    public void dataChannelAnswersRequestsAndPassesPushedData() throws Exception {
        // The default biz sub-service from setUp backs the data channel; replies maps request JSON
        // to answer JSON.
        BizManagerService biz = (BizManagerService) service.services.get("service_biz");
        biz.replies.put("{\"query\":1}", "{\"balance\":5}");
        List<String> got = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            public void onSuccess(String json) {
                got.add("ok " + json);
            }

            public void onError(String json) {
                got.add("error " + json);
            }
        };
        DataChannel channel = get(DataChannel.class);
        channel.setListener((DataChannelListener) data -> got.add("push " + data));

        channel.request("{\"query\":1}", callback);
        // This request has no reply entry, so the callback's onError gets a JSON error naming the
        // package.
        channel.request("{\"query\":2}", callback);
        // Pushed data goes through the callback the SDK registered under the package, as
        // pushCallbacks shows.
        biz.push("news");
        idle();

        assertEquals(Arrays.asList("ok {\"balance\":5}", "error {\"error\":\"no service for " + pkg + "\"}",
                "push news"), got);
        assertTrue(biz.pushCallbacks.containsKey(pkg));
    }

    @Test
    public void bizInvokerGetsConnectionAndProviderEvents() {
        BizInvokeService invoke = service.add("service_biz_invoke", new BizInvokeService());
        List<String> got = new ArrayList<>();
        BizServiceInvoker invoker = get(BizServiceInvoker.class);
        invoker.setListener(new BizServiceInvokerListener() {
            public void onEvent(String eventName, String packageName, byte[] data) {
                got.add(eventName + " " + packageName + " " + new String(data));
            }

            public void onConnected(boolean connected, String errorInfo) {
                got.add("connected " + connected);
            }
        });

        get(BizServiceProvider.class).sendEvent(pkg, "paid", "12.00".getBytes());
        // The provider's event for this package loops back to this app's invoker listener, after
        // the connected callback.
        invoker.invoke("com.example.shop", "pay", new byte[] {1});
        idle();

        assertEquals(Arrays.asList("connected true", "paid " + pkg + " 12.00"), got);
        // Index 1 holds the invoke call as package, target package and method; an earlier entry
        // comes first.
        assertArrayEquals(new String[] {pkg, "com.example.shop", "pay"}, invoke.events.get(1));
    }

    @Test
    public void bizProviderAnswersRequestsWithRecordsOrAMessage() {
        BizProviderService provider = service.add("service_biz_provider", new BizProviderService());
        provider.records.put("orders", new ArrayList<>(Arrays.asList("A1", "A2")));
        List<String> got = new ArrayList<>();
        BizApi biz = get(BizApi.class);
        biz.setListener(new ReadListener() {
            public void onRecordsReady(List records, int totalCount) {
                got.add(records + " " + totalCount);
            }

            public void onFailure(String msg) {
                got.add(msg);
            }
        });

        // The option is stored per request name; the provider records 3 for orders.
        biz.setOption("orders", 3);
        biz.dispatchRequest(1, "orders", Collections.singletonMap("day", "today"), "cb");
        // No records exist for refunds, so onFailure gets the provider's message.
        biz.dispatchRequest(2, "refunds", null, "cb");
        // Cancelling takes the request id as a string.
        biz.cancelRequest("2");
        idle();

        // The listener gets the record list and its count of 2 for orders, then the failure
        // message for refunds.
        assertEquals(Arrays.asList("[A1, A2] 2", "no provider for refunds"), got);
        assertEquals("today", provider.requests.get(0).get("day"));
        assertEquals(Integer.valueOf(3), provider.options.get("orders"));
        assertEquals(Collections.singletonList("2"), provider.cancelled);
    }

    @Test
    public void psamSlotOpensForTheApp() {
        PsamService psam = service.add("service_psam", new PsamService());

        get(PsamApi.class);

        // Merely getting PsamApi opens the slot, recorded once under the package.
        assertEquals(Collections.singletonList(pkg), psam.opened);
    }

    @Test
    public void scanResultReachesTheListener() throws Exception {
        ScannerService scanner = service.add("service_scan", new ScannerService());
        List<String> got = new ArrayList<>();
        get(ScannerApi.class).setListener((ScanListener) (result, data) -> got.add(result + " " + data));

        // The scan reaches the listener on the main looper as code 1 and the scanned text.
        scanner.scanned("6901234567892");
        idle();

        assertEquals(Collections.singletonList("1 6901234567892"), got);
    }

    @Test
    public void sonarDataReachesTheListener() throws Exception {
        SonarService sonar = service.add("service_sonar", new SonarService());
        List<byte[]> got = new ArrayList<>();
        get(SonarApi.class).setListener((SonarListener) got::add);

        // Bytes pushed by the service reach the listener unchanged.
        sonar.received(new byte[] {7, 8});
        idle();

        assertArrayEquals(new byte[] {7, 8}, got.get(0));
    }

    @Test
    public void photographIsReadThenDeletedOrItsAbsenceReported() throws Exception {
        PhotographService camera = service.add("service_photograph", new PhotographService());
        List<String> got = new ArrayList<>();
        PhotographApi photo = get(PhotographApi.class);
        photo.setListener((ResultListener) (result, bytes, msg) ->
                got.add(result + " " + (bytes == null ? null : new String(bytes)) + " " + msg));
        // Flash and shutter settings are forwarded to the service and checked at the end.
        photo.setFlashEnabled(true);
        photo.setShutterSound(false);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("JPEG".getBytes());
        }

        // The same path is sent twice: the first delivery reads the file and deletes it, so the
        // second finds nothing and reports code 0 with the no-file message.
        camera.photoTaken(file.getPath());
        camera.photoTaken(file.getPath());
        idle();

        assertEquals(Arrays.asList("1 JPEG null", "0 null 照片文件不存在！"), got);
        // The SDK deletes the photo once it has read it.
        assertFalse(file.exists());
        assertTrue(camera.flashEnabled);
        assertFalse(camera.shutterSound);
    }
}
