package com.peltebex.halozhuge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.squareup.picasso.PicassoProvider;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginBean;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;
import com.peltebex.halozhuge.execute.SearchAddressActivity;
import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.homepage.bean.ExecutionTaskItem;
import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;
import com.peltebex.halozhuge.homepage.bean.HomeSearchItem;
import com.peltebex.halozhuge.homepage.bean.HomeToolItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItemTitle;
import com.peltebex.halozhuge.homepage.bean.UserTabData;
import com.peltebex.halozhuge.manager.BannerManager;
import com.peltebex.halozhuge.manager.RoleAppManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.binder.ExecutionTaskBinder;
import app.binder.HomeSearchCateAdapter;
import app.binder.HomeToolAdapter;
import app.binder.StatisticsTitleBinder;
import app.config4.LoginSession;
import app.core.ServerConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import http.HttpRequest;
import library.bean.BannerItem;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.RecordedRequest;
import order.summary.StatisticsAdapter;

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
        setUp((String) null);
    }

    /** Starts the backend and logs in as a user with this role (null: none). */
    public void setUp(String role) throws Exception {
        setUp(user(role, null, null));
    }

    /** Starts the backend and logs in as this user. */
    public void setUp(UserBean user) throws Exception {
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
        logIn(user);
        startManifestParts();
    }

    /** User 5 with this role, uuid and name (null: none), as a login gives it. */
    public static UserBean user(String role, String uuid, String name) {
        UserBean user = new UserBean();
        user.id = "5";
        user.role = role;
        user.uuid = uuid;
        user.name = name;
        return user;
    }

    /** Saves a login (token-1) of this user, as the login screen does. */
    public static void logIn(UserBean user) {
        UserLoginBean login = new UserLoginBean();
        login.data = new UserLoginData();
        login.data.token = "token-1";
        login.data.user = user;
        LoginSession.saveLoginInfo(RuntimeEnvironment.getApplication(), login);
    }

    /** Lets the logged-in user open these home pages (a JSON list of {"page":...}), as the login stores them. */
    public static void allowPages(String pagesJson) {
        RoleAppManager.saveUserTab(new Gson().fromJson("{\"list\":" + pagesJson + "}", UserTabData.class));
    }

    /**
     * What Android does for the manifest when the app starts and Robolectric leaves to the test: Picasso's
     * provider is created, and binding reaches the file downloader's service.
     */
    public static void startManifestParts() {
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
        okhttp3.Dispatcher calls = httpCalls();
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
        HomeToolItem tile = new HomeToolItem();
        tile.page = page;
        tile.title = title;
        return tool(tile);
    }

    /** The tool tab's tile as given (page key, title and what else the server sends), bound and tapped as the tool grid does. */
    public static Starter tool(HomeToolItem tile) {
        return host -> tapBoundRow(host, Collections.singletonList(tile), HomeToolItem.class, new HomeToolAdapter(), 0);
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
            tapBoundRow(host, tiles, ExecutionTaskItem.class, new ExecutionTaskBinder(), position);
        };
    }

    /** A card of this type in a search result group, bound by HomeSearchCateAdapter and tapped as the search page does. */
    public static Starter searchCard(String group, String type, String id, String name) {
        return host -> {
            HomeSearchItem card = new HomeSearchItem();
            card.type = type;
            card.id = id;
            card.name = name;
            HomeSearchCateItem cards = new HomeSearchCateItem();
            cards.name = group;
            cards.list = Collections.singletonList(card);
            RecyclerView list = showRows(host, Collections.singletonList(cards), HomeSearchCateItem.class, new HomeSearchCateAdapter("all", 0));
            ((RecyclerView) list.getChildAt(0).findViewById(R.id.recycler_cate)).getChildAt(0).performClick();
        };
    }

    /** The data tab's tile of this section, bound by StatisticsTitleBinder and tapped as the data tab does. */
    public static Starter statisticsTile(String section, String title, String subtitle, String value, String type) {
        return host -> {
            StatisticsItemTitle group = new StatisticsItemTitle();
            group.title = section;
            group.list = new ArrayList<>(Collections.singletonList(statisticsItem(title, subtitle, value, type)));
            RecyclerView list = showRows(host, Collections.singletonList(group), StatisticsItemTitle.class, new StatisticsTitleBinder());
            ((RecyclerView) list.getChildAt(0).findViewById(R.id.rv_data)).getChildAt(0).performClick();
        };
    }

    /** A channel's card on the channel page, bound by StatisticsAdapter and tapped. */
    public static Starter statisticsCard(String title, String subtitle, String value, String type) {
        return host -> {
            StatisticsItem item = statisticsItem(title, subtitle, value, type);
            RecyclerView list = showRows(host, Collections.singletonList(item), StatisticsItem.class, new StatisticsAdapter());
            list.getChildAt(0).findViewById(R.id.cv_main).performClick();
        };
    }

    private static StatisticsItem statisticsItem(String title, String subtitle, String value, String type) {
        StatisticsItem item = new StatisticsItem();
        item.title = title;
        item.subtitle = subtitle;
        item.value = value;
        item.type = type;
        return item;
    }

    /** Shows items, bound by binder, as a list on host's screen, laid out by the looper. */
    public static <T> RecyclerView showRows(Activity host, List<T> items, Class<T> type, ItemViewBinder<T, ?> binder) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(type, binder);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static <T> void tapBoundRow(Activity host, List<T> items, Class<T> type, ItemViewBinder<T, ?> binder, int position) {
        showRows(host, items, type, binder).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the home page (where the login leads) and taps its bottom tab titled tab. */
    public static HomePageActivity openHomeTab(String tab) {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) home.commonTabLayout.getChildAt(0);
        for (int i = 0; i < home.commonTabLayout.getTabCount(); i++) {
            if (tab.equals(home.commonTabLayout.getTitleView(i).getText().toString())) tabs.getChildAt(i).performClick();
        }
        return home;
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
        return request(null, pathPrefix);
    }

    /** The first request of this method (null: any) whose path starts with pathPrefix, waiting for it while the looper runs. */
    public RecordedRequest request(String method, String pathPrefix) throws InterruptedException {
        RecordedRequest[] found = new RecordedRequest[1];
        waitFor(() -> {
            for (RecordedRequest r : requests) {
                if ((method == null || method.equals(r.getMethod())) && r.getPath().startsWith(pathPrefix)) { found[0] = r; return true; }
            }
            return false;
        });
        return found[0];
    }

    /** The first request of this method (null: any) and path whose URL or form (decoded) holds carried, waiting for it while the looper runs. */
    public RecordedRequest requestWith(String method, String pathPrefix, String carried) throws InterruptedException {
        RecordedRequest[] found = new RecordedRequest[1];
        waitFor(() -> {
            for (RecordedRequest r : requests) {
                if ((method == null || method.equals(r.getMethod())) && r.getPath().startsWith(pathPrefix) && carries(r, carried)) { found[0] = r; return true; }
            }
            return false;
        });
        return found[0];
    }

    private static boolean carries(RecordedRequest request, String text) {
        try {
            return URLDecoder.decode(request.getPath(), "UTF-8").contains(text) || formOf(request).contains(text);
        } catch (Exception notDecodable) {
            return false;
        }
    }

    /** The latest request of this method (null: any) and path once the screen is quiet: no call in flight and no new request for 300 ms. */
    public RecordedRequest latestRequest(String method, String pathPrefix) throws Exception {
        request(method, pathPrefix);
        waitForQuiet();
        RecordedRequest latest = null;
        for (RecordedRequest r : requests) {
            if ((method == null || method.equals(r.getMethod())) && r.getPath().startsWith(pathPrefix)) latest = r;
        }
        return latest;
    }

    /** Waits until the screen is quiet: no call in flight and no new request for 300 ms. */
    public void waitForQuiet() throws Exception {
        okhttp3.Dispatcher calls = httpCalls();
        int seen = -1;
        for (int quiet = 0; quiet < 15; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requests.size() == seen && calls.runningCallsCount() == 0 ? quiet + 1 : 0;
            seen = requests.size();
            Thread.sleep(20);
        }
    }

    /** The first request of this method (null: any) and path that came after earlier, waiting for it while the looper runs. */
    public RecordedRequest requestAfter(RecordedRequest earlier, String method, String pathPrefix) throws InterruptedException {
        RecordedRequest[] found = new RecordedRequest[1];
        waitFor(() -> {
            boolean after = false;
            for (RecordedRequest r : requests) {
                if (after && (method == null || method.equals(r.getMethod())) && r.getPath().startsWith(pathPrefix)) { found[0] = r; return true; }
                after |= r == earlier;
            }
            return false;
        });
        return found[0];
    }

    private static okhttp3.Dispatcher httpCalls() throws Exception {
        Field field = HttpRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        return ((OkHttpClient) field.get(HttpRequest.getInstance(null))).dispatcher();
    }

    /** The request's form body, URL-decoded (the body stays unread for another look). */
    public static String formOf(RecordedRequest request) throws Exception {
        return URLDecoder.decode(request.getBody().clone().readUtf8(), "UTF-8");
    }

    /** The request's form fields, read as the query of a URL: queryParameter(name) gives a field, decoded. */
    public static HttpUrl formFields(RecordedRequest request) {
        return HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8());
    }

    /** The shown TextView whose text contains text, laid out by the looper, or null; one on the screen (not on a pager's other page) first. */
    public static TextView findText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collectTexts(root, text, found);
        for (TextView view : found) {
            if (view.getGlobalVisibleRect(new Rect())) return view;
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collectTexts(View root, String text, List<TextView> out) {
        if (root instanceof TextView && root.isShown() && String.valueOf(((TextView) root).getText()).contains(text)) {
            out.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), text, out);
        }
    }

    public static TextView waitForText(Activity activity, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        waitFor(() -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The TextView showing text on the page a user sees (not on a pager's page beside the shown one), waiting for it. */
    public static TextView waitForShownText(Activity activity, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        waitFor(() -> (found[0] = findShownText(endSlides(activity.getWindow().getDecorView()), text)) != null);
        return found[0];
    }

    private static TextView findShownText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collectTexts(root, text, found);
        for (TextView view : found) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            if (at[0] >= 0 && at[0] < view.getRootView().getWidth()) return view;
        }
        return null;
    }

    /** The list row (direct child of a RecyclerView) that holds view. */
    public static View rowOf(View view) {
        View v = view;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Waits for the list row that shows text on the activity's screen and taps it. */
    public static void tapRow(Activity activity, String text) throws InterruptedException {
        tap(rowOf(waitForShownText(activity, text)));
    }

    /** Taps view as a user does: it must be shown with room (see {@link #shown}) and on. */
    public static void tap(View view) {
        if (!shown(view).isEnabled()) throw new AssertionError(view + " is off");
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns view when a user can see it: shown, laid out with a width and height, and on the screen once its
     * scrolling parents have brought it there, as a user scrolls; fails otherwise.
     */
    public static View shown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getClass().getSimpleName();
        try {
            name = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noResourceId) {
            // the type names it
        }
        if (!view.isShown()) throw new AssertionError(name + " is not shown");
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(name + " has no room: " + view.getWidth() + "x" + view.getHeight());
        }
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof ViewPager) endSlide((ViewPager) parent);
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible) || visible.isEmpty()) throw new AssertionError(name + " is off the screen:" + placeOf(view));
        return view;
    }

    /** Where view and its parents stand: type, size and place in the parent, up to the window. */
    private static String placeOf(View view) {
        StringBuilder place = new StringBuilder();
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            place.append(String.format(" %s %dx%d at %d,%d scrolled %d,%d;", v.getClass().getSimpleName(), v.getWidth(), v.getHeight(),
                    v.getLeft(), v.getTop(), v.getScrollX(), v.getScrollY()));
            if (v instanceof ViewPager) place.append(" page ").append(((ViewPager) v).getCurrentItem()).append(';');
        }
        return place.toString();
    }

    /** Ends the slide of each pager under root (see {@link #endSlide}); returns root. */
    private static View endSlides(View root) {
        if (root instanceof ViewPager) endSlide((ViewPager) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) endSlides(((ViewGroup) root).getChildAt(i));
        }
        return root;
    }

    /** Ends a pager's slide to its current page, as the frames a phone draws do (Robolectric draws none). */
    private static void endSlide(ViewPager pager) {
        try {
            Method completeScroll = ViewPager.class.getDeclaredMethod("completeScroll", boolean.class);
            completeScroll.setAccessible(true);
            completeScroll.invoke(pager, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Slides view (a swipe row, shown with room) to the left as a finger does, across its whole width, and lets go. */
    public static void swipeLeft(View view) {
        float y = shown(view).getHeight() / 2f;
        float from = view.getWidth() - 1f;
        drag(view, from, y, 0f, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends receiver a finger put down at (x, y), moved in ten steps of 10 ms to (toX, toY) and lifted there. */
    private static void drag(View receiver, float x, float y, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        receiver.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            receiver.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
        }
        receiver.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Pulls down the list that holds view as a finger does, from the list's top once it is scrolled there, and lets go;
     * first an earlier pull's header goes away, after it the refresh's short wait passes.
     */
    public static void pullDown(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View list = view;
        while (!(list.getParent() instanceof RefreshLayout)) {
            if (!(list.getParent() instanceof View)) throw new AssertionError("no pull-to-refresh list holds the view");
            list = (View) list.getParent();
        }
        if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(0);
        View root = shown(list).getRootView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 10f;
        drag(root, x, y, x, y + 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the nearest view that listens for clicks: view itself or the closest such ancestor. */
    public static void tapClickableAncestor(View view) {
        View v = view;
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    /** The first view of this type under root (root itself included, depth first), or null. */
    public static <V extends View> V findView(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Sets the wheels of the dialog shown last, first to last, to these positions. */
    public static void turnWheels(int... positions) {
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        for (int i = 0; i < positions.length; i++) wheels.get(i).setValue(positions[i]);
    }

    private static void collectWheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectWheels(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** In the option picker shown last: its first wheel turned to index, then its confirm button (btnSubmit). */
    public static void pickOption(int index) {
        turnWheels(index);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
    }

    /** Taps the view showing text in the dialog shown last. */
    public static void clickDialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(findText(dialog.getWindow().getDecorView(), text));
    }

    /** Taps the positive button of the confirmation (a MaterialDialog) shown last. */
    public static void confirmMaterialDialog() {
        tap(DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE));
    }

    /** The latest toast's text, once the looper has run what was posted. */
    public static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** On the address page form started: the address typed in and confirmed, its result handed back to form. */
    public static void typeAddress(Activity form, String address) {
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        SearchAddressActivity page = Robolectric.buildActivity(SearchAddressActivity.class, started).setup().get();
        page.addressEdit.setText(address);
        page.confirmView.performClick();
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(page).getResultIntent());
    }

    /** Resets the gallery's (PictureSelector's) fast-click guard, whose last tap time a static keeps from test to test, and lets its 600 ms pass. */
    public static void resetGalleryTapGuard() throws Exception {
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L);
        SystemClock.sleep(700);
    }

    /** Taps screen's addButton, which opens the gallery, and hands back new cache files of these names as picked; returns the gallery's request code. */
    public static int pickPhotos(Activity screen, View addButton, String... names) throws Exception {
        return pickPhotos(screen, addButton, true, names);
    }

    /** As pickPhotos; uncompressed, the files come back as the gallery returns a photo under its compressor's 100 KB floor, neither compressed nor cropped. */
    public static int pickPhotos(Activity screen, View addButton, boolean compressed, String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        resetGalleryTapGuard();
        addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        do started = shadowOf(screen).getNextStartedActivityForResult(); while (started.requestCode < 0);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : names) {
            File photo = new File(screen.getCacheDir(), name);
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = LocalMedia.generateLocalMedia(photo.getPath(), "image/jpeg");
            media.setRealPath(photo.getPath());
            media.setCompressed(compressed);
            if (compressed) media.setCompressPath(photo.getPath());
            picked.add(media);
        }
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        shadowOf(Looper.getMainLooper()).idle();
        return started.requestCode;
    }

    /** Grants the location permissions and turns GPS on, so a screen that locates the phone may. */
    public static void allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Grants the camera and puts the phone on silent, so the code scanner opens and skips its beep (the host JVM cannot play it). */
    public static void allowScanner() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** Holds the answers to requests under pathPrefix until the latch it returns is counted down (10 s at most), as a slow network does. */
    public CountDownLatch holdAnswers(String pathPrefix) {
        CountDownLatch release = new CountDownLatch(1);
        Dispatcher app = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().startsWith(pathPrefix)) release.await(10, TimeUnit.SECONDS);
                return app.dispatch(request);
            }
        });
        return release;
    }

    /** Answers the requests under pathPrefix with the HTTP status code alone, as a server that turns them away does. */
    public void answerStatus(String pathPrefix, int code) {
        Dispatcher app = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return request.getPath().startsWith(pathPrefix) ? new MockResponse().setResponseCode(code) : app.dispatch(request);
            }
        });
    }

    /** Answers the requests under /img/ with a real PNG picture, 120 px wide and 60 high, as an image host does; kept in requests too. */
    public void answerPictures() {
        Dispatcher app = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!request.getPath().startsWith("/img/")) return app.dispatch(request);
                requests.add(request);
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(okio.ByteString.decodeBase64(
                        "iVBORw0KGgoAAAANSUhEUgAAAHgAAAA8CAIAAAAiz+n/AAAAaklEQVR42u3QQQ0AAAgEoItiFKMZ3RbOBxsJSPVwIApEi0a0aNEWRItGtGjRFkSLRrRo0YgWjWjRohEtGtGiRSNaNKJFi0a0aESLFo1o0YgWLRrRohEtWjSiRSNatGhEi0a0aNGIFo3oXxZT8p1pEeauowAAAABJRU5ErkJggg==")));
            }
        });
    }

    /** The form uploads the storage service's stand-in (answerUploads) took, in order: their text fields, and key, where the file was kept. */
    public final List<Map<String, String>> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The index-th form upload (null: none came), waiting for it while the looper runs. */
    public Map<String, String> upload(int index) throws InterruptedException {
        waitFor(() -> uploads.size() > index);
        return uploads.size() > index ? uploads.get(index) : null;
    }

    /**
     * The backend gives an upload token whose policy's returnBody asks for what the uploaders read, and answers
     * the Qiniu SDK's form upload (multipart POST /) as the storage service does: that returnBody, its $(...)
     * variables filled from the uploaded part (key: the form's, else the file's hash). Kept in requests too.
     */
    public void answerUploads() {
        String returnBody = "{\"id\":\"$(key)\",\"path\":\"$(key)\",\"base_url\":\"" + server.url("/uploads/") + "\","
                + "\"width\":\"$(imageInfo.width)\",\"height\":\"$(imageInfo.height)\",\"\":\"$(etag)\"}";
        String policy = new Gson().toJson(Map.of("scope", "test", "deadline", 4102444800L, "returnBody", returnBody));
        answer("/market/qiniu/token", "{\"qiniu_token\":\"ak:sign:" + okio.ByteString.encodeUtf8(policy).base64Url() + "\"}");
        Dispatcher app = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!"/".equals(request.getPath())) return app.dispatch(request);
                requests.add(request);
                Map<String, String> values = new java.util.HashMap<>();
                String boundary = request.getHeader("Content-Type").replaceFirst(".*boundary=", "");
                try (okhttp3.MultipartReader form = new okhttp3.MultipartReader(request.getBody().clone(), boundary)) {
                    for (okhttp3.MultipartReader.Part part; (part = form.nextPart()) != null; ) {
                        String name = part.headers().get("Content-Disposition").replaceFirst(".*; name=\"([^\"]*)\".*", "$1");
                        okio.ByteString value = part.body().readByteString();
                        if (!name.equals("file")) { values.put(name, value.utf8()); continue; }
                        values.put("etag", new okio.Buffer().writeByte(0x16).write(value.sha1()).readByteString().base64Url());
                        values.put("fsize", String.valueOf(value.size()));
                        values.put("mimeType", part.headers().get("Content-Type"));
                    }
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                values.putIfAbsent("key", values.get("etag"));
                uploads.add(values);
                String asked = (String) new Gson().fromJson(okio.ByteString.decodeBase64(values.get("token").split(":")[2]).utf8(), Map.class).get("returnBody");
                java.util.regex.Matcher variable = java.util.regex.Pattern.compile("\\$\\(([^)]+)\\)").matcher(asked);
                StringBuilder filled = new StringBuilder();
                while (variable.find()) variable.appendReplacement(filled, java.util.regex.Matcher.quoteReplacement(values.getOrDefault(variable.group(1), "")));
                variable.appendTail(filled);
                return new MockResponse().setHeader("Content-Type", "application/json").setHeader("X-Reqid", values.get("etag")).setBody(filled.toString());
            }
        });
    }
}
