/*
 * Checks AppStoreRemoteSource job by job. Each test queues a canned answer on one MockWebServer,
 * runs a job and takes the recorded request, then idles the Robolectric main looper so the posted
 * callback runs. Assertions cover method and path, plain form fields, the JSON decrypted from
 * blackParams, and the strings the callbacks record in answers. The guid and Config.sRecentAppList
 * are static and outlive each test instance, so they are reset before every test.
 */
package com.renrimex.blockchain.model.source.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.ad.ApkInfo;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.local.LocalObjectManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Each job of AppStoreRemoteSource against a MockWebServer backend, in the app started by App.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreRemoteSourceTest {
    
    /**
     * Static, so one server and its queue serve every test; a request one test leaves untaken
     * would be read by the next takeRequest.
     */
    private static MockWebServer server;
    
    /**
     * JUnit makes a new instance per test, so source and answers start empty each time.
     */
    private final AppStoreRemoteSource source = new AppStoreRemoteSource();
    /** What reached the callbacks, in order. */
    private final List<String> answers = new ArrayList<>();
    
    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        // The server must be running to have a port, and the URL below includes that port.
        server.start();
        // Config reads the server once, when it loads, which is after this.
        System.setProperty("server.url", server.url("/").toString());
    }
    
    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }
    
    @Before
    public void signIn() {
        CommonSource.setGuid("guid-1");
        // The static list still holds entries from earlier tests, so it is emptied here.
        Config.sRecentAppList.clear();
    }
    
    @Test
    public void incTodayDownload() throws Exception {
        // Gson reads the body leniently, so the canned answers may use unquoted keys and single
        // quotes.
        RecordedRequest request = reply("{code:1000,data:[{uniqueKey:'k-1',pkg:'com.a'}]}", () -> source.incTodayDownload(callback()));
        // guid is the only query parameter, so the whole path can be compared.
        assertEquals("GET /incTodayDownloadList?guid=guid-1", request.getMethod() + " " + request.getPath());
        // The header BaseRequest adds when the cache is turned off.
        assertEquals("no-cache", request.getHeader("Cache-Control"));
        // The callback records the data re-serialised by Gson, which leaves out null fields, so
        // only the two set fields appear.
        assertEquals(List.of("ok [{\"uniqueKey\":\"k-1\",\"pkg\":\"com.a\"}]"), answers);
    }
    
    @Test
    public void appStoreDownloadList() throws Exception {
        // Gives the shadowed WifiManager a connection, so AndroidUtil.getMacAddress returns this
        // address.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        RecordedRequest request = reply("{code:1000,data:[{app_name:'Notes'}]}", () -> source.appStoreDownloadList(callback()));
        // Path and query are checked apart, so the test does not depend on the query's order or
        // other contents.
        assertEquals("GET /appStoreDownloadList", request.getMethod() + " " + request.getRequestUrl().encodedPath());
        assertEquals("guid-1", request.getRequestUrl().queryParameter("guid"));
        assertEquals("aa:bb:cc:dd:ee:ff", request.getRequestUrl().queryParameter("mac"));
        assertEquals(List.of("ok [{\"app_name\":\"Notes\"}]"), answers);
    }
    
    @Test
    public void appDownloadReward() throws Exception {
        // data {} parses to a TmSdkInfo with no fields, which is recorded as ok {}.
        RecordedRequest request = reply("{code:1000,data:{}}", () -> source.appDownloadReward("video", "t-1", callback()));
        assertEquals("POST /appDownloadReward", request.getMethod() + " " + request.getPath());
        // platform travels as a plain form field, outside the sealed part.
        assertEquals("android", form(request, "platform"));
        // These fields travel only inside blackParams; assertJson compares them regardless of key
        // order.
        assertJson("{guid:'guid-1',type:'video',taskId:'t-1'}", blackParams(request));
        assertEquals(List.of("ok {}"), answers);
    }
    
    @Test
    public void incDownloadReward() throws Exception {
        RecordedRequest request = reply("{code:1000,data:{}}", () -> source.incDownloadReward("video", "t-1", 3, "2", "full", callback()));
        assertEquals("POST /incDownloadReward", request.getMethod() + " " + request.getPath());
        assertEquals("android", form(request, "platform"));
        // The int 3 arrives as the string "3" in the sealed JSON.
        assertJson("{guid:'guid-1',type:'video',taskId:'t-1',currentNumber:'3',step:'2',videoType:'full'}", blackParams(request));
        assertEquals(List.of("ok {}"), answers);
    }
    
    @Test
    public void intWallDownloadProgress() throws Exception {
        AppStoreData app = new Gson().fromJson("{taskId:'t-1',action:'download',package_md5:'md5'}", AppStoreData.class);
        // This job takes no callback, so only the request is checked; the answer just completes
        // the call.
        RecordedRequest request = reply("{}", () -> source.intWallDownloadProgress(app));
        assertEquals("POST /incWallDownloadProgress", request.getMethod() + " " + request.getPath());
        assertEquals("android", form(request, "platform"));
        assertJson("{guid:'guid-1',taskId:'t-1',action:'download',package_md5:'md5'}", blackParams(request));
    }
    
    @Test
    public void cpdReport() throws Exception {
        List<String> fields = Arrays.asList("pid", "icon", "app_name", "package_name", "file_size", "version",
                "version_code", "description", "url", "show", "click", "download", "install");
        StringBuilder json = new StringBuilder("{action:'show',package_md5:'md5',image:['a','b','c']");
        for (String field : fields) {
            // Each field gets the value <name>-1, e.g. pid:'pid-1', so a field sent under the
            // wrong name shows at once.
            json.append(',').append(field).append(":'").append(field).append("-1'");
        }
        AppStoreData app = new Gson().fromJson(json + "}", AppStoreData.class);
        RecordedRequest request = reply("{}", () -> source.cpdReport(app));
        assertEquals("POST /cpdReport", request.getMethod() + " " + request.getPath());
        assertEquals("android", form(request, "platform"));
        assertJson("{guid:'guid-1',action:'show',package_md5:'md5'}", blackParams(request));
        // The list goes as one comma-joined form value.
        assertEquals("a,b,c", form(request, "image"));
        for (String field : fields) {
            assertEquals(field + "-1", form(request, field));
        }
    }
    
    @Test
    public void uploadTMSDKInstallTaskSendsJsonLongerThanOneBlock() throws Exception {
        // The sealed JSON is about 145 bytes (guid, uniqueKey, the long pkg, action and a
        // 32-character md5), more than the 117 bytes one block holds at the 128-byte blocks
        // blackParams() reads, so it must span two blocks.
        ApkInfo apk = new Gson().fromJson("{uniqueKey:'k-1',pkg:'com.example.some.long.package.name',action:'install',"
                + "package_md5:'0f343b0931126a20f133d67c2b018a3b',title:'Notes',subTitle:'Write',downloadUrl:'d',iconUrl:'i',apkPath:'p'}", ApkInfo.class);
        RecordedRequest request = reply("{}", () -> source.uploadTMSDKInstallTask("video", apk));
        assertEquals("POST /uploadTMSDKInstallTask", request.getMethod() + " " + request.getPath());
        assertJson("{guid:'guid-1',uniqueKey:'k-1',pkg:'com.example.some.long.package.name',action:'install',"
                + "package_md5:'0f343b0931126a20f133d67c2b018a3b'}", blackParams(request));
        assertEquals(Arrays.asList("android", "Notes", "Write", "d", "i", "p", "video"),
                Arrays.asList(form(request, "platform"), form(request, "title"), form(request, "subTitle"),
                        form(request, "downloadUrl"), form(request, "iconUrl"), form(request, "apkPath"), form(request, "type")));
    }
    
    @Test
    public void incWatchRewardVideoCount() throws Exception {
        RecordedRequest request = reply("{code:1000,data:{}}", () -> source.incWatchRewardVideoCount("video", callback()));
        // Both parameters are in the path, guid first and then type, so their order is checked
        // too.
        assertEquals("GET /incWatchRewardVideoCount?guid=guid-1&type=video", request.getMethod() + " " + request.getPath());
        assertEquals(List.of("ok {}"), answers);
    }
    
    @Test
    public void getRecent30AppListStoresTheNewListAndAppendsNewNames() throws Exception {
        LocalObjectManager.saveList("applist", List.of("old"));
        Config.sRecentAppList.addAll(List.of("a", "b"));
        // With [old] stored and [a, b] in memory, the answer [b, c] must replace the stored list
        // with exactly [b, c] and add only c in memory, since b is already there.
        RecordedRequest request = reply("{code:1000,data:['b','c']}", () -> source.getRecent30AppList());
        assertEquals("GET /getRecentAppList", request.getMethod() + " " + request.getPath());
        assertEquals("[\"b\",\"c\"]", storedAppList());
        assertEquals(List.of("a", "b", "c"), Config.sRecentAppList);
    }
    
    @Test
    public void getRecent30AppListKeepsBothListsOnAnEmptyListOrAnotherCode() throws Exception {
        LocalObjectManager.saveList("applist", List.of("old"));
        Config.sRecentAppList.add("a");
        // An empty list, and then code 1001, must each leave the stored [old] and the in-memory
        // [a] as they were.
        reply("{code:1000,data:[]}", () -> source.getRecent30AppList());
        reply("{code:1001,data:['x']}", () -> source.getRecent30AppList());
        assertEquals("[\"old\"]", storedAppList());
        assertEquals(List.of("a"), Config.sRecentAppList);
    }
    
    @Test
    public void callbackJobsReportFailures() throws Exception {
        Runnable[] jobs = {() -> source.incTodayDownload(callback()), () -> source.appStoreDownloadList(callback()),
                () -> source.appDownloadReward("video", "t-1", callback()),
                () -> source.incDownloadReward("video", "t-1", 3, "2", "full", callback()),
                () -> source.incWatchRewardVideoCount("video", callback())};
        List<String> expected = new ArrayList<>();
        for (Runnable job : jobs) {
            // Code 1001 must reach onFail with the backend's msg.
            reply("{code:1001,msg:'not logged in'}", job);
            // The body null parses to no ResponseResult at all; the test expects onFail(-1,
            // "error") for it.
            reply("null", job);
            expected.addAll(List.of("fail 1001 not logged in", "fail -1 error"));
        }
        // A 500 fails inside BaseRequest itself, with MockWebServer's reason phrase as the
        // message.
        reply(new MockResponse().setResponseCode(500), jobs[0]);
        expected.add("fail 500 Server Error");
        assertEquals(expected, answers);
    }
    
    @Test
    public void guardedJobsSendNothingSignedOutOrWithoutInfo() throws Exception {
        // A null ApkInfo must send nothing, even while signed in.
        source.uploadTMSDKInstallTask("video", null);
        CommonSource.setGuid(null);
        source.appDownloadReward("video", "t-1", callback());
        source.incDownloadReward("video", "t-1", 3, "2", "full", callback());
        source.uploadTMSDKInstallTask("video", new ApkInfo());
        // Waits half a second; no request means every job stopped before sending.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        // The looper is not idled here, so this shows only that no job called its callback
        // directly.
        assertEquals(List.of(), answers);
    }
    
    @Test
    public void cpdReportSendsEmptyImageForNone() throws Exception {
        // A missing image key leaves the field null, and [] gives an empty list; both must go as
        // an empty form value.
        AppStoreData none = new AppStoreData();
        AppStoreData empty = new Gson().fromJson("{image:[]}", AppStoreData.class);
        assertEquals("", form(reply("{}", () -> source.cpdReport(none)), "image"));
        assertEquals("", form(reply("{}", () -> source.cpdReport(empty)), "image"));
    }
    
    /**
     * Records each outcome as a string in answers, so one equals can check the whole sequence.
     */
    private <T> GeneralCallback<T> callback() {
        return new GeneralCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answers.add("ok " + new Gson().toJson(data));
            }
            
            @Override
            public void onFail(int errCode, String errMsg) {
                answers.add("fail " + errCode + " " + errMsg);
            }
        };
    }
    
    private RecordedRequest reply(String body, Runnable job) throws Exception {
        return reply(new MockResponse().setBody(body), job);
    }
    
    /** Runs the job, answers its request and delivers the answer on the main thread. */
    private RecordedRequest reply(MockResponse response, Runnable job) throws Exception {
        server.enqueue(response);
        job.run();
        // Waits up to 5 s and gives null if the job sent nothing.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // The answer is posted from OkHttp's thread after the request is recorded, so this waits
        // up to 500 × 10 ms for a task to reach the main looper.
        for (int i = 0; i < 500 && mainLooper.isIdle(); i++) {
            Thread.sleep(10);
        }
        // Runs the posted callbacks on this thread, which Robolectric treats as main.
        mainLooper.idle();
        return request;
    }
    
    private static String form(RecordedRequest request, String name) {
        // Reads the form body as the query of a placeholder URL, to reuse HttpUrl's decoding;
        // clone leaves the recorded body readable for the next call, and a missing field gives
        // null.
        return HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8()).queryParameter(name);
    }
    
    /** blackParams decrypted block by block with the backend's private key in stubs/. */
    private static String blackParams(RecordedRequest request) throws Exception {
        // The path is relative, so the test must run from the project root.
        byte[] key = Base64.getDecoder().decode(new String(Files.readAllBytes(Paths.get("stubs/rsa_private_key.txt"))).trim());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        byte[] sealed = Base64.getDecoder().decode(form(request, "blackParams"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Fixed 128-byte steps fit a 1024-bit key and assume the length is a multiple of 128.
        for (int offset = 0; offset < sealed.length; offset += 128) {
            out.write(cipher.doFinal(sealed, offset, 128));
        }
        return out.toString("UTF-8");
    }
    
    private static void assertJson(String expected, String actual) {
        // Comparing parsed trees ignores key order and whitespace, and lets the expected text use
        // lenient syntax.
        assertEquals(JsonParser.parseString(expected), JsonParser.parseString(actual));
    }
    
    private static String storedAppList() {
        // The same file and key that LocalObjectManager.saveList writes to in these tests; null if
        // nothing is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LocalObjectManager", Context.MODE_PRIVATE).getString("applist", null);
    }
}
