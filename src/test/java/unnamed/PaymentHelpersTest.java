package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentHelpersTest {
    private SdkServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer().start();
        app = RuntimeEnvironment.getApplication();
        StaticDataRpc.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void base64() {
        byte[] raw = "支付 ok?\u0000\u00ff".getBytes(StandardCharsets.UTF_8);
        String text = Base64.encode(raw);
        assertEquals(java.util.Base64.getEncoder().encodeToString(raw), text);
        assertArrayEquals(raw, Base64.decode(text.substring(0, 4) + "\n" + text.substring(4)));
        assertNull(Base64.decode("Wn\u00fc=")); // a third character outside Base64 before the padding
        assertNull(Base64.decode("QUJ"));
    }

    @Test
    public void rc4() {
        byte[] plain = "order=1&amount=6".getBytes(StandardCharsets.UTF_8);
        byte[] once = Rc4Codec.rc4Crypt(plain.clone());
        assertFalse(Arrays.equals(plain, once));
        assertArrayEquals(plain, Rc4Codec.rc4Crypt(once));
        byte[] withKey = Rc4Codec.xorStream(plain.clone(), Rc4Codec.initState("k1"));
        assertFalse(Arrays.equals(withKey, Rc4Codec.xorStream(plain.clone(), Rc4Codec.initState("k2"))));
        assertArrayEquals(plain, Rc4Codec.xorStream(withKey, Rc4Codec.initState("k1")));
    }

    @Test
    public void packetsPlainCompressedAndEncrypted() throws Exception {
        PacketCodec plain = new PacketCodec(false);
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar")); // a language with its own digits
        try {
            for (boolean compress : new boolean[]{false, true}) {
                BytesResult out = plain.encode(new ResultEnvelope("env", "{\"a\":1}"), compress);
                assertEquals(compress, out.success);
                ResultEnvelope back = plain.decode(new BytesResult(out.success, out.payload));
                assertEquals("env", back.envelop);
                assertEquals(1, back.parseBody().getInt("a"));
            }
        } finally {
            Locale.setDefault(locale);
        }

        PacketCodec sealed = new PacketCodec(true);
        BytesResult out = sealed.encode(new ResultEnvelope("env", "{\"amount\":6}"), true);
        HttpPost post = new HttpPost(server.url() + "packet?gzip=" + out.success);
        post.setEntity(new ByteArrayEntity(out.payload));
        HttpResponse response = PooledHttpClient.getInstance().execute(post);
        assertEquals(200, response.getStatusLine().getStatusCode());
        ResultEnvelope answer = sealed.decode(new BytesResult(false, EntityUtils.toByteArray(response.getEntity())));
        assertEquals(6, answer.parseBody().getJSONObject("received").getInt("amount"));
    }

    @Test
    public void encryptedStores() {
        SecureStore.putValue(app, "pay_store", "token", "t-123");
        assertEquals("t-123", SecureStore.getValue(app, "pay_store", "token"));
        assertNotEquals("t-123", PreferenceUtils.getSharedString(app, "pay_store", "token", ""));
        assertNull(SecureStore.getValue(app, "pay_store", "none"));

        OpenApiStorage.putOpenApiValue(app, "uid", "u1");
        assertEquals("u1", OpenApiStorage.getOpenApiValue(app, "uid"));
        OpenApiStorage.clearAll(app);
        assertEquals("", OpenApiStorage.getOpenApiValue(app, "uid"));

        Map<String, String> plain = new HashMap<>();
        plain.put("a", "1");
        PreferenceUtils.saveSharedStrings(app, "plain", plain);
        assertEquals("1", PreferenceUtils.getSharedString(app, "plain", "a", "x"));
        assertEquals("x", PreferenceUtils.getSharedString(app, "plain", "b", "x"));
    }

    @Test
    public void rpcClientThroughTheGateway() throws Exception {
        server.rpcKeys.add("app-1");
        StaticDataRpc rpc = StaticDataRpc.getInstance(app, "app-1");
        assertTrue(rpc.validate("app-1"));
        assertFalse(rpc.validate(""));
        ApiResponse response = rpc.handle(new ApiRequest());
        assertTrue(response.message, response.success);
        assertEquals(Collections.singletonList("app-1"), server.uploads);
        assertTrue(ClientResolver.resolveClient(app, "other") == rpc);

        StaticDataRpc.instance = null;
        assertFalse(StaticDataRpc.getInstance(app, "app-2").validate("app-2"));

        ContextProxy proxy = new ContextProxy(app);
        ConfigSource source = new ConfigSource();
        source.setKey("app-1");
        server.rpcDown = true;
        assertEquals("RPCException: [4] : http status 500", failure(proxy.resolve(UploadClient.class, source)));
        server.stop();
        assertTrue(failure(proxy.resolve(UploadClient.class, source)).startsWith("RPCException: [3] : "));
        assertFalse(StaticDataRpc.getInstance(app, "app-2").handle(new ApiRequest()).success);
    }

    private static String failure(UploadClient client) {
        try {
            client.upload();
            return "no failure";
        } catch (RpcException e) {
            return e.getMessage();
        }
    }

    @Test
    public void sdkConfigFromTheService() throws Exception {
        server.sdkConfig.put("switch", "on");
        SdkConfigRequest request = new SdkConfigRequest();
        assertEquals("on", request.getSdkConfig().getJSONObject("config").getString("switch"));
        assertEquals("5.0.0", request.getVersion());
        server.stop();
        assertNull(request.getSdkConfig());
    }

    @Test
    public void deviceTokenCache() {
        ApdidStore.clearAll();
        ApdidStore.putCachedToken("k", "tok");
        ApdidStore.putCachedToken("k", "tok2");
        assertEquals("tok2", ApdidStore.getCachedToken("k"));
        assertEquals("", ApdidStore.getCachedToken("other"));
        ApdidStore.restoreFullState(new ApdidFullInfo("a", "c", "d", "s", "u"));
        ApdidFullInfo snap = ApdidStore.snapshot();
        assertEquals("a|c|d|s|u", snap.getApdid() + "|" + snap.getClientKey() + "|" + snap.getDeviceToken() + "|"
                + snap.getSessionId() + "|" + snap.getUmid());
        ApdidStore.restoreState(new ApdidBasicInfo("a2", "c2", "d2"));
        assertEquals("a2", ApdidStore.getApdid());
        assertEquals("s", ApdidStore.getSessionId());
        ApdidStore.clearAll();
        assertEquals("", ApdidStore.getApdid() + ApdidStore.getCachedToken("k"));

        assertFalse(ApdidStore.isTokenFresh(app, "k"));
        app.getSharedPreferences("apdid_settings", 0).edit()
                .putLong("token_cache_time_k", System.currentTimeMillis() - 3600000L).commit();
        assertTrue(ApdidStore.isTokenFresh(app, "k"));
        app.getSharedPreferences("apdid_settings", 0).edit().putLong("cache_valid_period", 60000L).commit();
        assertFalse(ApdidStore.isTokenFresh(app, "k"));
    }

    @Test
    public void headersAndSystemConfig() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        Map<String, String> params = new HashMap<>();
        params.put("appchannel", "ch-9");
        Map<String, String> headers = SdkHeaderBuilder.buildHeaders(app, params);
        assertEquals(app.getPackageName(), headers.get("AA1"));
        assertEquals("aid-1", headers.get("AA2"));
        assertEquals("ch-9", headers.get("AA6"));
        assertEquals("", SdkHeaderBuilder.buildHeaders(app, null).get("AA6"));

        System.setProperty("pay.env", "sandbox");
        try {
            assertEquals("sandbox", SystemConfigReader.readConfig("pay.env"));
        } finally {
            System.clearProperty("pay.env");
        }
        File dir = new File(Environment.getExternalStorageDirectory(), ".SystemConfig");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "pay.env"));
        out.write("online\n".getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals("online", SystemConfigReader.readConfig("pay.env"));
        assertEquals("", SystemConfigReader.readConfig("absent"));
    }

    @Test
    public void taskQueueRunsInOrderOnOneWorker() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final Set<Thread> threads = Collections.synchronizedSet(new java.util.HashSet<Thread>());
        final java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            final int n = i;
            TaskQueue.getInstance().enqueue(() -> {
                try {
                    queued.await(); // the first task holds the worker until all five are queued
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                threads.add(Thread.currentThread());
                ran.add("t" + n);
            });
        }
        queued.countDown();
        long end = System.currentTimeMillis() + 5000;
        while (ran.size() < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("[t0, t1, t2, t3, t4]", ran.toString());
        assertEquals(1, threads.size());
    }

    @Test
    public void jsonArrayToSet() throws Exception {
        SetDeserializer d = new SetDeserializer();
        JsonArray array = new JsonArray();
        array.addAll(Arrays.asList("a", "b", "a"));
        Object set = d.deserialize(array, Set.class);
        assertEquals(new java.util.HashSet<>(Arrays.asList("a", "b")), set);
        assertNull(d.deserialize(Arrays.asList("a"), Set.class));
        assertTrue(d.supports(java.util.HashSet.class));
        assertFalse(d.supports(List.class));
    }

    @Test
    public void smallHelpers() throws Exception {
        assertFalse(AppDebugCheck.isDebuggable(app));
        JSONObject merged = JsonMerger.merge(new JSONObject("{\"a\":1,\"b\":1}"), new JSONObject("{\"b\":2}"));
        assertEquals(1, merged.getInt("a"));
        assertEquals(2, merged.getInt("b"));
        assertArrayEquals(new byte[]{0x01, 0x02, 0x03, 0x04}, IntByteConverter.toBigEndianBytes(0x01020304));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DownloadViewerListener(activity).onDownloadStart("https://down.example/a.apk", "ua", "", "application/vnd.android.package-archive", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://down.example/a.apk", view.getDataString());

        final List<String> clicks = new ArrayList<>();
        AlertDialog dialog = (AlertDialog) DialogUtils.createAlertDialog(activity, "提示", "继续？", "取消",
                (d, w) -> clicks.add("cancel"), "确定", (d, w) -> clicks.add("ok"));
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ok, cancel]", clicks.toString());

        ProgressDialogHolder holder = new ProgressDialogHolder(activity, false);
        new DialogShowTask(holder).run();
        assertTrue(ProgressDialogHolder.getDialog(holder).isShowing());
        new DismissDialogTask(holder).run();
        assertFalse(ProgressDialogHolder.getDialog(holder).isShowing());

        new FinishActivityTask(activity).run();
        assertTrue(activity.isFinishing());
    }
}
