package com.lorvovel.community.apps;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorvovel.community.Host;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.db.HistorySearchKeyWordDao;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.lisenter.OnItemClickLisenter;
import com.lorvovel.community.net.HttpModel;
import com.lorvovel.community.util.DownLoadForWebUtil;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part for the apps tests, beyond Host: free storage, the network (Wi-Fi, mobile,
 * none), the services the app starts (FileDownloader's download service) created and run, apps
 * installed on the device, a fresh process per test (the app's singletons and static maps reset),
 * and a link to the APK host (files.example) that can stall mid-file or drop, like a bad network.
 */
final class Phone {
    private static final long PATIENCE = 30000;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;
    private static Link link;

    interface Condition {
        boolean holds() throws Exception;
    }

    private Phone() {
    }

    /** A freshly started phone: 1 GB free, on Wi-Fi. */
    static void boot() throws Exception {
        if (FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().pauseAll();
            FileDownloader.getImpl().unBindService();
        }
        services.clear();
        OnItemClickLisenter.taskMap.clear();
        DownLoadForWebUtil.taskMap.clear();
        field(ShineconDao.class, "shineconDao").set(null, null);
        field(HistorySearchKeyWordDao.class, "historySearchKeyWordDao").set(null, null);
        field(LocalBroadcastManager.class, "mInstance").set(null, null);
        field(DebouncingOnClickListener.class, "enabled").set(null, true);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        ShadowStatFs.registerStats("/", 262144, 262144, 262144);
        network(ConnectivityManager.TYPE_WIFI);
        if (link == null) {
            link = new Link(TestBackend.get().port());
        }
        link.dropping = false;
        flowFiles();
        ProxySelector.setDefault(link);
    }

    /** The active network: TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    static void network(int type) {
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** From now on the APK host sends only this many more bytes, until {@link #flowFiles()}. */
    static void stallFilesAfter(long bytes) {
        synchronized (link) {
            link.budget = bytes;
        }
    }

    static void flowFiles() {
        synchronized (link) {
            link.budget = Long.MAX_VALUE;
            link.notifyAll();
        }
    }

    /** While on, each request to the APK host is cut off before an answer comes. */
    static void dropFiles(boolean on) {
        link.dropping = on;
    }

    /** Runs looper, backend and started services for ms of app time and until no request is open. */
    static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + PATIENCE;
        Dispatcher calls = HttpModel.getInstance().client.dispatcher();
        for (long t = 0; t < ms || (calls.runningCallsCount() + calls.queuedCallsCount() > 0
                && System.currentTimeMillis() < end); t += 100) {
            runStartedServices();
            Host.idle(100);
        }
        runStartedServices();
        Host.idle(100);
    }

    /** Idles until the condition holds (or patience runs out: the asserts then tell). */
    static void idleUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + PATIENCE;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            idle(100);
        }
    }

    /** Idles until none of the app's download tasks runs any more (done, paused or failed). */
    static void awaitDownloads() throws Exception {
        idleUntil(() -> !running(OnItemClickLisenter.taskMap) && !running(DownLoadForWebUtil.taskMap));
        idle(300);
    }

    private static boolean running(Map<String, BaseDownloadTask> tasks) {
        for (BaseDownloadTask task : tasks.values()) {
            if (task.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /** Runs each service the app asked to start, as the system would: created once, then started. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The package installed on the device, with a launcher activity. */
    static ComponentName install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The route out: the backend stand-in as HTTP proxy; the APK host through a holding relay. */
    private static final class Link extends ProxySelector {
        private final Proxy direct;
        private final Proxy relayed;
        long budget = Long.MAX_VALUE;
        volatile boolean dropping;

        Link(int upstream) throws IOException {
            direct = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", upstream));
            ServerSocket relay = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            relayed = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", relay.getLocalPort()));
            daemon(() -> {
                try {
                    while (true) {
                        Socket phone = relay.accept();
                        Socket server = new Socket("127.0.0.1", upstream);
                        daemon(() -> pump(phone, server, false));
                        daemon(() -> pump(server, phone, true));
                    }
                } catch (IOException e) {
                    // relay closed
                }
            });
        }

        /** Copies one direction; the server's answers only as far as the budget allows. */
        private void pump(Socket from, Socket to, boolean held) {
            byte[] buf = new byte[1024];
            try (InputStream in = from.getInputStream()) {
                int n;
                while ((n = in.read(buf)) > 0 && !(dropping && !held)) {
                    for (int off = 0, part; off < n; off += part) {
                        synchronized (this) {
                            while (held && budget <= 0) {
                                wait();
                            }
                            part = held ? (int) Math.min(n - off, budget) : n - off;
                            budget -= held ? part : 0;
                        }
                        to.getOutputStream().write(buf, off, part);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the other side closed
            }
            try {
                to.close();
            } catch (IOException e) {
                // closed already
            }
        }

        @Override
        public List<Proxy> select(URI uri) {
            return Collections.singletonList("files.example".equals(uri.getHost()) ? relayed : direct);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }

        private static void daemon(Runnable r) {
            Thread t = new Thread(r, "phone-link");
            t.setDaemon(true);
            t.start();
        }
    }
}
