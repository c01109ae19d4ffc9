/*
 * Backend stand-in: a small working replacement of the school platform's server, for runs and tests.
 * It runs in-process on the JDK's HTTP server at 127.0.0.1 (Backend.start(port), 0 = any free port)
 * or on its own (main: [port] [home dir]). Its data comes from stubs/backend/seed.json and the plugin
 * folders in stubs/backend/bundles/; the accessors below let a test read state the app cannot show.
 */
package com.garlerel.stubs.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    private final HttpServer server;
    private final ExecutorService pool;
    private final State state;

    private Backend(HttpServer server, ExecutorService pool, State state) {
        this.server = server;
        this.pool = pool;
        this.state = state;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed found by {@link #findHome()}. */
    public static Backend start(int port) throws IOException {
        return start(port, findHome());
    }

    /** Starts with seed.json and bundles/ read from the given folder. */
    public static Backend start(int port, Path home) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        State state = new State(home, server.getAddress().getPort());
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", new Router(state));
        server.setExecutor(pool);
        server.start();
        System.out.println("[backend] listening on " + state.baseUrl + " (data from " + home.toAbsolutePath() + ")");
        return new Backend(server, pool, state);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        System.out.println("[backend] stopped " + state.baseUrl);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port": the value for serverAddressValue (the /guac/api host). */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** "http://127.0.0.1:port": every cloud's cloudUri. */
    public String baseUrl() {
        return state.baseUrl;
    }

    /**
     * Sets the app release that checkForUpdateTenant compares the app's version with (for a test of
     * an optional or forced update); returns the previous {latestVersion, forced} so it can be put back.
     */
    public Object[] setAppRelease(String latestVersion, boolean forced) {
        synchronized (state) {
            State.Release app = state.seed.appRelease;
            Object[] old = {app.latestVersion, app.forced};
            app.latestVersion = latestVersion;
            app.forced = forced;
            return old;
        }
    }

    /** While withheld, downloads of this stored file answer 404 (a failed plugin download); false serves it again. */
    public void withholdFile(String fileUuid, boolean withheld) {
        synchronized (state) {
            if (withheld) state.withheldFiles.add(fileUuid);
            else state.withheldFiles.remove(fileUuid);
        }
    }

    /** The last SMS code sent to this mobile (any purpose), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastCodeByMobile.get(mobile);
        }
    }

    /** Feedback received so far: accountName, phone, content, from, time. */
    public List<Map<String, Object>> feedback() {
        synchronized (state) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : state.feedback) out.add(new LinkedHashMap<>(f));
            return out;
        }
    }

    /** The push token (deviceId) the account registered last, or null (none, or logged out). */
    public String pushToken(String accountName) {
        synchronized (state) {
            State.Account a = state.accountByName(accountName);
            State.Token t = a == null ? null : state.pushTokens.get(a.accountId);
            return t == null ? null : t.deviceId();
        }
    }

    /** Ends every session of the account; its next call answers "402". Returns how many were live. */
    public int expireSessions(String accountName) {
        synchronized (state) {
            State.Account a = state.accountByName(accountName);
            int n = 0;
            for (State.Session s : state.sessions.values()) {
                if (a != null && s.accountId == a.accountId && s.valid) {
                    s.valid = false;
                    n++;
                }
            }
            return n;
        }
    }

    /**
     * Adds a message for one student, dated now, as the platform does before it pushes; returns its
     * pushMessageUuid (what a push carries).
     */
    public String addMessage(long studentId, String pluginCode, String title, String summary) {
        synchronized (state) {
            State.Student s = state.student(studentId);
            if (s == null) throw new IllegalArgumentException("no student " + studentId);
            if (state.plugin(pluginCode) == null) throw new IllegalArgumentException("no plugin " + pluginCode);
            State.Message m = new State.Message();
            m.messageId = state.newId();
            m.pushMessageUuid = UUID.randomUUID().toString();
            m.tenantId = s.tenantId;
            m.pluginCode = pluginCode;
            m.title = title;
            m.summary = summary;
            m.createDate = Router.now();
            m.messageRefId = String.valueOf(m.messageId);
            m.studentIds.add(studentId);
            state.seed.messages.add(m);
            return m.pushMessageUuid;
        }
    }

    /** Whether the message is marked read for that student. */
    public boolean isMessageRead(long messageId, long studentId) {
        synchronized (state) {
            State.Message m = state.message(messageId);
            return m != null && m.readBy.contains(studentId);
        }
    }

    /** The student's photo uuid (changes with updateStudentPhoto). */
    public String studentPhotoUuid(long studentId) {
        synchronized (state) {
            State.Student s = state.student(studentId);
            return s == null ? null : s.photoUuid;
        }
    }

    /** The account's own picture uuid (changes with updateAccountPictureUuid). */
    public String accountPicUuid(String accountName) {
        synchronized (state) {
            State.Account a = state.accountByName(accountName);
            return a == null ? null : a.picUuid;
        }
    }

    /** Bytes of an uploaded (or bundle) file, or null. */
    public byte[] file(String fileUuid) {
        synchronized (state) {
            State.StoredFile f = state.files.get(fileUuid);
            return f == null ? null : f.bytes().clone();
        }
    }

    /**
     * The folder holding seed.json: system property backend.home, else stubs/backend under the
     * working directory, else stubs/backend above the folder this class was loaded from.
     */
    public static Path findHome() {
        String prop = System.getProperty("backend.home");
        if (prop != null) return Path.of(prop);
        List<Path> starts = new ArrayList<>();
        starts.add(Path.of("").toAbsolutePath());
        try {
            starts.add(Path.of(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // the working directory is still tried
        }
        for (Path start : starts) {
            for (Path p = start; p != null; p = p.getParent()) {
                if (Files.isRegularFile(p.resolve("seed.json")) && Files.isDirectory(p.resolve("bundles"))) return p;
                Path home = p.resolve("stubs/backend");
                if (Files.isRegularFile(home.resolve("seed.json"))) return home;
            }
        }
        throw new IllegalStateException("stubs/backend/seed.json not found; set -Dbackend.home=<folder>");
    }

    /** Manual run: java ... com.garlerel.stubs.backend.Backend [port, default 8080] [home folder]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        System.out.println("[backend] serverAddressValue (guac host) = " + b.host() + "; stop with Ctrl-C");
        new CountDownLatch(1).await();
    }
}
