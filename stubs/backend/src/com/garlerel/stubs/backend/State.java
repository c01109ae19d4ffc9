/*
 * Backend stand-in: a small working replacement of the school platform's server, for runs and tests.
 * State: everything the stand-in knows during one run. It is seeded from stubs/backend/seed.json
 * (with "${port}" replaced by the listening port) and the plugin bundles in stubs/backend/bundles/;
 * every change made through the API (passwords, mobiles, children, photos, feedback, push tokens,
 * message read marks, sessions) lasts for the rest of the run. Callers hold the instance's lock.
 */
package com.garlerel.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class State {

    /** The literal LoginModel signs SMS requests with (md5(mobile + timestamp + secret)). */
    static final String SIGNING_SECRET = "SIGNING_SECRET_PLACEHOLDER";
    /** Path (under the cloudUri) that answers the ticket check; given out as cloudVerifyApi. */
    static final String VERIFY_API = "/store/api/v1.0/verifyTicketAnon.json";
    /** The merchant the WeChat pay parameters name, and the key their paySign is made with. */
    static final String WX_MCH_ID = "1900000000";
    static final String WX_MCH_KEY = "WX_MCH_KEY_PLACEHOLDER";
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    // ---- seeded data (field names are the seed file's keys) ----

    static final class Cloud { String cloudId, cloudName, cloudSymbol, cloudUri, cloudMUri; int cloudProtocolEnum = 1; }

    static final class Tenant { long tenantId; String cloudId, name, domain; List<String> plugins = new ArrayList<>(); }

    static final class SchoolClass { long classId, tenantId; String gradeName, className, inviteCode; }

    static final class Account { long accountId; String accountName, mobile, password, name, picUuid; Integer gender; }

    static final class Student { long studentId, tenantId, classId; String name, idCard, studentNumber, photoUuid; Integer gender; int actived = 1; }

    static final class Parent { long familyStudentId, accountId, studentId; String relation; }

    static final class Course { long classId; String courseName; }

    static final class Teacher {
        long teacherAccountId, tenantId; String name, mobile, email, profileUuid; Integer gender;
        List<Long> headerClassIds = new ArrayList<>(); List<Course> courses = new ArrayList<>(); List<String> positions = new ArrayList<>();
    }

    static final class Employee {
        long employeeId, tenantId; Long accountId; Integer gender;
        String name, mobile, telephone, email, workPhone, empCode, photoId, positionNames; List<Long> orgIds = new ArrayList<>();
    }

    static final class Organization { long organizationId, tenantId, parentId; String name; }

    static final class Plugin {
        String appKey, appName, appLogoUuid, description; int type = 1; boolean platform;
        transient String version, fileUuid, hash;
    }

    static final class Message {
        long messageId, tenantId; String pushMessageUuid, pluginCode, title, summary, createDate, expiredDate, messageRefId,
                sourceName, sourceImgUuid, actionCode; int clickAction; boolean agency;
        List<Long> studentIds = new ArrayList<>(); Set<Long> readBy = new HashSet<>(); Set<Long> receivedBy = new HashSet<>();
    }

    static final class Article { long articleId; String forumCode, articleTitle, picUrl; }

    static final class Dynamic { long dynamicId, classId; String photoId, createDate; }

    static final class Release { String appKey, latestVersion, content, downloadUrl; boolean forced; }

    /** An unpaid bill of a child (nothing marks one paid). */
    static final class Order { String outTradeNo, pluginCode, title; long studentId; int totalFee; }

    static final class Seed {
        List<Cloud> clouds = new ArrayList<>(); List<Tenant> tenants = new ArrayList<>(); List<SchoolClass> classes = new ArrayList<>();
        List<Account> accounts = new ArrayList<>(); List<Student> students = new ArrayList<>(); List<Parent> parents = new ArrayList<>();
        List<Teacher> teachers = new ArrayList<>(); List<Employee> employees = new ArrayList<>(); List<Organization> organizations = new ArrayList<>();
        List<Plugin> plugins = new ArrayList<>(); List<Message> messages = new ArrayList<>(); List<Article> articles = new ArrayList<>();
        List<Dynamic> classDynamics = new ArrayList<>(); Release appRelease = new Release();
        List<Order> orders = new ArrayList<>();
    }

    // ---- run-time data ----

    static final class Session {
        final String uuid; final boolean base; final long accountId; final String cloudId; final String baseUuid;
        Long familyStudentId; boolean valid = true;

        Session(String uuid, boolean base, long accountId, String cloudId, String baseUuid) {
            this.uuid = uuid; this.base = base; this.accountId = accountId; this.cloudId = cloudId; this.baseUuid = baseUuid;
        }
    }

    record Ticket(String ticket, String sessionUuid, long accountId, String cloudId) { }

    static final class Code { String code; long expiresAt; boolean used; }

    record StoredFile(String name, String contentType, byte[] bytes) { }

    record Token(String deviceId, String platformCode, String deviceInfo, String channel) { }

    final Seed seed;
    final String baseUrl;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Ticket> tickets = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();          // purpose + ":" + mobile
    final Map<String, String> lastCodeByMobile = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Set<String> withheldFiles = new HashSet<>();       // file uuids whose downloads answer 404 for now
    final Set<String> knownPictures = new HashSet<>();       // picture uuids the seed names (served as placeholders)
    final Map<Long, Token> pushTokens = new HashMap<>();      // accountId -> last token
    final List<Map<String, Object>> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100000;

    State(Path home, int port) throws IOException {
        this.baseUrl = "http://127.0.0.1:" + port;
        String text = Files.readString(home.resolve("seed.json"), StandardCharsets.UTF_8).replace("${port}", String.valueOf(port));
        JsonElement tree = JsonParser.parseString(text);
        collectPictures(tree);
        this.seed = gson.fromJson(tree, Seed.class);
        for (Plugin p : seed.plugins) loadBundle(home.resolve("bundles").resolve(p.appKey), p);
    }

    // ---- ids, sessions, tickets ----

    long newId() {
        return ++nextId;
    }

    Session newSession(Account a, boolean base, String cloudId, String baseUuid) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), base, a.accountId, cloudId, baseUuid);
        sessions.put(s.uuid, s);
        return s;
    }

    Ticket newTicket(Session s, String cloudId) {
        Ticket t = new Ticket(UUID.randomUUID().toString().replace("-", ""), s.uuid, s.accountId, cloudId);
        tickets.put(t.ticket(), t);
        return t;
    }

    // ---- SMS codes ----

    /** Makes a new code for (purpose, mobile), prints it in the log and keeps it for checking. */
    String sendCode(String purpose, String mobile) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expiresAt = System.currentTimeMillis() + CODE_LIFETIME_MS;
        codes.put(purpose + ":" + mobile, c);
        lastCodeByMobile.put(mobile, c.code);
        System.out.println("[backend] SMS to " + mobile + " (" + purpose + "): " + c.code);
        return c.code;
    }

    /** Null when the code is right, else the refusal message. A right code is used up when consume is set. */
    String checkCode(String purpose, String mobile, String code, boolean consume) {
        Code c = codes.get(purpose + ":" + mobile);
        if (c == null || c.used) return "请先获取验证码";
        if (System.currentTimeMillis() > c.expiresAt) return "验证码已过期，请重新获取";
        if (code == null || !c.code.equalsIgnoreCase(code.trim())) return "验证码错误";
        if (consume) c.used = true;
        return null;
    }

    static boolean validSignature(String subject, String timestamp, String signature) {
        return signature != null && timestamp != null && md5(subject + timestamp + SIGNING_SECRET).equalsIgnoreCase(signature);
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    // ---- lookups ----

    Account accountByName(String name) {
        for (Account a : seed.accounts) if (name != null && (name.equals(a.accountName) || name.equals(a.mobile))) return a;
        return null;
    }

    Account account(long id) {
        for (Account a : seed.accounts) if (a.accountId == id) return a;
        return null;
    }

    Cloud cloud(String id) {
        for (Cloud c : seed.clouds) if (c.cloudId.equals(id)) return c;
        return null;
    }

    Tenant tenant(long id) {
        for (Tenant t : seed.tenants) if (t.tenantId == id) return t;
        return null;
    }

    SchoolClass schoolClass(long id) {
        for (SchoolClass c : seed.classes) if (c.classId == id) return c;
        return null;
    }

    Student student(long id) {
        for (Student s : seed.students) if (s.studentId == id) return s;
        return null;
    }

    Plugin plugin(String key) {
        for (Plugin p : seed.plugins) if (p.appKey.equals(key)) return p;
        return null;
    }

    Message message(long id) {
        for (Message m : seed.messages) if (m.messageId == id) return m;
        return null;
    }

    String cloudOf(Student s) {
        Tenant t = tenant(s.tenantId);
        return t == null ? null : t.cloudId;
    }

    /** The account's child links; cloudId null means every cloud. */
    List<Parent> childrenOf(long accountId, String cloudId) {
        List<Parent> out = new ArrayList<>();
        for (Parent p : seed.parents) {
            Student s = student(p.studentId);
            if (p.accountId == accountId && s != null && (cloudId == null || cloudId.equals(cloudOf(s)))) out.add(p);
        }
        return out;
    }

    // ---- files ----

    String storeFile(String name, String contentType, byte[] bytes) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        files.put(uuid, new StoredFile(name, contentType, bytes));
        return uuid;
    }

    boolean hasPicture(String uuid) {
        return uuid != null && (files.containsKey(uuid) || knownPictures.contains(uuid));
    }

    private void collectPictures(JsonElement e) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::collectPictures);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                String k = en.getKey();
                JsonElement v = en.getValue();
                boolean picture = k.endsWith("Uuid") && !k.equals("pushMessageUuid") || k.equals("photoId") || k.equals("picUrl");
                if (picture && v.isJsonPrimitive()) knownPictures.add(v.getAsString());
                else collectPictures(v);
            }
        }
    }

    /** Zips bundles/<key>/ (plus a generated iconAndTitle/icon.png) into a stored file; version from its package_meta.json. */
    private void loadBundle(Path dir, Plugin p) throws IOException {
        Path meta = dir.resolve("package_meta.json");
        if (!Files.isRegularFile(meta)) throw new IOException("bundle without package_meta.json: " + dir);
        JsonObject m = JsonParser.parseString(Files.readString(meta, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!p.appKey.equals(m.get("appkey").getAsString())) throw new IOException("appkey mismatch in " + meta);
        p.version = m.get("version").getAsString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> walk = Files.walk(dir)) {
            List<Path> entries = walk.filter(Files::isRegularFile).sorted().toList();
            for (Path f : entries) putEntry(zip, dir.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
            if (!Files.exists(dir.resolve("iconAndTitle/icon.png"))) putEntry(zip, "iconAndTitle/icon.png", png(96, 96, colourOf(p.appKey)));
        }
        byte[] bytes = out.toByteArray();
        p.fileUuid = "bundle-" + p.appKey + "-" + p.version;
        p.hash = md5(bytes);
        files.put(p.fileUuid, new StoredFile(p.appKey + "_" + p.version + ".zip", "application/zip", bytes));
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(1_700_000_000_000L);
        zip.putNextEntry(e);
        zip.write(bytes);
        zip.closeEntry();
    }

    // ---- small helpers ----

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int colourOf(String key) {
        int h = key.hashCode();
        return 0x404040 | (h & 0xBFBFBF); // never too dark, different per key
    }

    /** A plain one-colour RGB PNG, made without AWT. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(9))) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(png, "IHDR", ihdr);
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** Compares dotted versions numerically ("v2.0.0" and "2.0" work); non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.replaceAll("^[vV]", "").split("\\.");
        String[] y = b == null ? new String[0] : b.replaceAll("^[vV]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An insertion-ordered map from key/value pairs; null values are kept out. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
