package com.peltebex.halozhuge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.squareup.picasso.PicassoProvider;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginBean;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;
import com.peltebex.halozhuge.homepage.bean.ExecutionTaskItem;
import com.peltebex.halozhuge.homepage.bean.HomeToolItem;
import com.peltebex.halozhuge.manager.BannerManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import app.binder.ExecutionTaskBinder;
import app.binder.HomeToolAdapter;
import app.config4.LoginSession;
import app.core.ServerConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import http.HttpRequest;
import library.bean.BannerItem;
import okhttp3.OkHttpClient;
import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * For screen tests: a logged-in session, a backend on MockWebServer that answers by path prefix
 * (an empty success otherwise) and keeps every request, and a way to open a screen as the app
 * does (its start method on a host activity, then the Intent it started).
 */
public class ScreenTestSupport {
    public final MockWebServer server = new MockWebServer();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final LinkedBlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    public interface Starter { void start(Activity host); }

    public void setUp() throws Exception {
        setUp(null);
    }

    /** Starts the backend and logs in as a user with this role (null: none). */
    public void setUp(String role) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = "{\"iRet\":\"1\",\"info\":\"ok\",\"data\":{\"list\":[]}}";
                String key = "";
                for (Map.Entry<String, String> e : answers.entrySet()) {
                    if (request.getPath().startsWith(e.getKey()) && e.getKey().length() > key.length()) {
                        key = e.getKey();
                        body = e.getValue();
                    }
                }
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        ServerConfig.setHostOverride(server.url("/").toString(), null);
        UserLoginBean login = new UserLoginBean();
        login.data = new UserLoginData();
        login.data.token = "token-1";
        login.data.user = new UserBean();
        login.data.user.id = "5";
        login.data.user.role = role;
        LoginSession.saveLoginInfo(RuntimeEnvironment.getApplication(), login);
        bindDownloadService();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peltebex.halozhuge.com.squareup.picasso");
    }

    /** The file downloader's service, made once: on a device it lives on in its own process. */
    private static IBinder downloadService;

    /** As Android does for the manifest's service: binding reaches the file downloader's own service. */
    private static void bindDownloadService() {
        Application context = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(context, FileDownloadService.SeparateProcessService.class);
        if (downloadService == null) {
            Context app = FileDownloadHelper.getAppContext();
            downloadService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind)
                    .create().get().onBind(bind);
            FileDownloadHelper.holdContext(app); // the service's own process holds its own context
        }
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), downloadService);
    }

    public void tearDown() throws Exception {
        // requests still in flight are cancelled, so no answer reaches the next test's screens
        Field field = HttpRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.Dispatcher calls = ((OkHttpClient) field.get(HttpRequest.getInstance(null))).dispatcher();
        calls.cancelAll();
        for (int i = 0; i < 100 && calls.runningCallsCount() > 0; i++) Thread.sleep(20);
        // and the screens of this test, still registered, hear no event of the next one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        LoginSession.logout(RuntimeEnvironment.getApplication());
        ServerConfig.setHostOverride(null, null);
        server.shutdown();
    }

    /** Answers requests whose path starts with pathPrefix with the success envelope around data. */
    public void answer(String pathPrefix, String dataJson) {
        answers.put(pathPrefix, "{\"iRet\":\"1\",\"info\":\"ok\",\"data\":" + dataJson + "}");
    }

    /** Runs start on a host activity and returns the Intent it started. */
    public static Intent startedBy(Starter starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.start(host);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Opens the screen start asks for, logged in. */
    public static <T extends Activity> T open(Class<T> type, Starter starter) {
        Intent intent = startedBy(starter);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The tool tab's tile with this page key, bound by HomeToolAdapter and tapped as the tool grid does. */
    public static Starter tool(String page, String title) {
        return host -> {
            HomeToolItem tile = new HomeToolItem();
            tile.page = page;
            tile.title = title;
            tapRow(host, Collections.singletonList(tile), HomeToolItem.class, new HomeToolAdapter(), 0);
        };
    }

    /** A banner, push or link of this type and value, opened through BannerManager as the app does. */
    public static Starter banner(String type, String value) {
        return host -> BannerManager.openBanner(new BannerItem(type, value), host);
    }

    /** The execution-task tile at position, bound by ExecutionTaskBinder and tapped as the home grid does. */
    public static Starter execTile(int position) {
        return host -> {
            List<ExecutionTaskItem> tiles = new ArrayList<>();
            for (int i = 0; i <= position; i++) tiles.add(new ExecutionTaskItem());
            tapRow(host, tiles, ExecutionTaskItem.class, new ExecutionTaskBinder(), position);
        };
    }

    private static <T> void tapRow(Activity host, List<T> items, Class<T> type,
                                   me.drakeet.multitype.ItemViewBinder<T, ?> binder, int position) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(type, binder);
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new LinearLayoutManager(host));
        grid.setAdapter(adapter);
        host.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lets the main looper run until condition holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The first request whose path starts with pathPrefix, waiting for it while the looper runs. */
    public RecordedRequest request(String pathPrefix) throws InterruptedException {
        RecordedRequest[] found = new RecordedRequest[1];
        waitFor(() -> {
            for (RecordedRequest r : requests) {
                if (r.getPath().startsWith(pathPrefix)) { found[0] = r; return true; }
            }
            return false;
        });
        return found[0];
    }

    /** The shown TextView whose text contains text, laid out by the looper, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && String.valueOf(((TextView) root).getText()).contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView waitForText(Activity activity, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        waitFor(() -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The list row (direct child of a RecyclerView) that holds view. */
    public static View rowOf(View view) {
        View v = view;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
