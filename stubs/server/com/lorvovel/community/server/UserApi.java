package com.lorvovel.community.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in, user area: registration, login (phone, e-mail, WeChat), SMS and e-mail codes,
 * password reset, phone binding, profile, logout, the registration agreement and the Bluetooth
 * device types. Start data: seed-user.json. Accounts live in the shared {@link Accounts}.
 *
 * The app's api/ requests carry no token: the user is the one whose "uid" is sent, while that
 * account is logged in. Replies are ret-style (ret "0" / "-1" + resInfo); the user goes under
 * "entity" as {phone, email, avatar, nickname, rawid, access_token, points}.
 *
 * Codes: an SMS code is "sent" by printing it ("[backend] SMS to 13800001234: 123456"); an e-mail
 * (registration check, password reset) carries a link to user/mailconfirm?code=..., printed the
 * same way. {@link #lastCode} gives the latest code sent to a phone or address.
 */
public class UserApi {
    private static final String REGISTER = "register";
    private static final String FORGET = "forget";
    private static final String BIND = "bind";

    private final Accounts accounts;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    /** SMS codes by purpose + ":" + phone. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Latest code sent to each phone or e-mail address. */
    private final Map<String, String> lastCodes = new HashMap<>();
    /** E-mail links waiting to be opened, by code: {email, action, password}. */
    private final Map<String, String[]> mailLinks = new HashMap<>();
    /** E-mail accounts whose address is not confirmed yet. */
    private final Set<String> unconfirmed = new HashSet<>();
    /** Social logins: openinterface + ":" + openid → uid. */
    private final Map<String, String> social = new HashMap<>();
    private final Map<String, Integer> points = new HashMap<>();

    UserApi(BackendServer server) {
        this.accounts = server.accounts();
        this.seed = server.seed("user");
        server.register("captcha/register", req -> sendSms(req, REGISTER));
        server.register("captcha/forgetPwd", req -> sendSms(req, FORGET));
        server.register("captcha/bindphone", req -> sendSms(req, BIND));
        server.register("auth/register", this::register);
        server.register("auth/emailregister", this::emailRegister);
        server.register("auth/login", this::login);
        server.register("auth/emaillogin", this::emailLogin);
        server.register("auth/social", this::socialLogin);
        server.register("auth/logout", this::logout);
        server.register("user/forgetpass", this::forgetPass);
        server.register("user/emailforgetpass", this::emailForgetPass);
        server.register("user/mailconfirm", this::mailConfirm);
        server.register("user/bindphone", this::bindPhone);
        server.register("user/info", this::info);
        server.register("user/modname", this::modName);
        server.register("user/deficons", this::defIcons);
        server.register("user/modicon", this::modIcon);
        server.register("user/modpasswd", this::modPassword);
        server.register("play/agreement", req -> Reply.ok(one("agreement", seed.get("agreement").getAsString())));
        server.register("bluelistapi.bluelist", this::deviceTypes);
    }

    // ---------------------------------------------------------------- codes

    private synchronized Object sendSms(Request req, String purpose) {
        String phone = req.param("phone", "");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return Reply.fail("-1", "Invalid phone number");
        }
        Accounts.Account owner = accounts.byPhone(phone);
        if (owner == null && purpose.equals(FORGET)) {
            return Reply.fail("-1", "This phone number is not registered");
        }
        if (owner != null && !purpose.equals(FORGET)) {
            return Reply.fail("-1", "This phone number is already registered");
        }
        String code = newCode();
        smsCodes.put(purpose + ":" + phone, code);
        lastCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": " + code);
        return Reply.ok();
    }

    /** True once: the code sent to phone for purpose. */
    private boolean useSms(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private void sendMail(String email, String action, String password) {
        String code = newCode();
        mailLinks.put(code, new String[]{email, action, password});
        lastCodes.put(email.toLowerCase(), code);
        System.out.println("[backend] e-mail to " + email + ": http://api.example/api/user/mailconfirm?code=" + code);
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    // ---------------------------------------------------------------- registration and login

    private synchronized Object register(Request req) {
        String phone = req.param("phone", "");
        String password = req.param("password", "");
        if (password.length() < 6) {
            return Reply.fail("-1", "The password needs at least 6 characters");
        }
        if (accounts.byPhone(phone) != null) {
            return Reply.fail("-1", "This phone number is already registered");
        }
        if (!useSms(REGISTER, phone, req.param("captcha"))) {
            return Reply.fail("-1", "Wrong verification code");
        }
        newAccount(phone, null, password, "");
        return Reply.ok();
    }

    private synchronized Object emailRegister(Request req) {
        String email = req.param("email", "");
        String password = req.param("password", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}") || password.length() < 6) {
            return Reply.fail("-1", "Invalid e-mail or password");
        }
        if (accounts.byEmail(email) != null) {
            return Reply.fail("-1", "This e-mail is already registered");
        }
        newAccount(null, email, password, "");
        unconfirmed.add(email.toLowerCase());
        sendMail(email, REGISTER, null);
        return Reply.ok();
    }

    private Accounts.Account newAccount(String phone, String email, String password, String nickname) {
        Accounts.Account account = accounts.create(phone, email, password, nickname);
        account.avatar = seed.get("defaultAvatar").getAsString();
        points.put(account.uid, seed.get("signupPoints").getAsInt());
        return account;
    }

    private synchronized Object login(Request req) {
        Accounts.Account account = accounts.byPhone(req.param("phone"));
        return passwordLogin(account, req.param("password"));
    }

    private synchronized Object emailLogin(Request req) {
        Accounts.Account account = accounts.byEmail(req.param("email"));
        if (account != null && unconfirmed.contains(account.email.toLowerCase())) {
            return Reply.fail("-1", "Please confirm your e-mail address first");
        }
        return passwordLogin(account, req.param("password"));
    }

    private Object passwordLogin(Accounts.Account account, String password) {
        if (account == null) {
            return Reply.fail("-1", "This account does not exist");
        }
        if (account.password == null || !account.password.equals(password)) {
            return Reply.fail("-1", "Wrong password");
        }
        accounts.logIn(account);
        return Reply.ok(user(account));
    }

    /** WeChat login: the user of (openinterface, openid), made on first login from its profile. */
    private synchronized Object socialLogin(Request req) {
        String openid = req.param("openid", "");
        if (openid.isEmpty()) {
            return Reply.fail("-1", "openid missing");
        }
        String key = req.param("openinterface", "") + ":" + openid;
        Accounts.Account account = accounts.byUid(social.get(key));
        if (account == null) {
            account = newAccount(null, null, null, req.param("nickname", ""));
            if (!req.param("dest_path", "").isEmpty()) {
                account.avatar = req.param("dest_path");
            }
            social.put(key, account.uid);
        }
        accounts.logIn(account);
        return Reply.ok(user(account)).with("sessionid", account.token);
    }

    private synchronized Object logout(Request req) {
        Accounts.Account account = accounts.byUid(req.param("uid"));
        if (account == null) {
            return Reply.fail("-1", "Not logged in");
        }
        accounts.logOut(account);
        return Reply.ok();
    }

    // ---------------------------------------------------------------- passwords and phone

    private synchronized Object forgetPass(Request req) {
        String phone = req.param("phone", "");
        Accounts.Account account = accounts.byPhone(phone);
        if (account == null) {
            return Reply.fail("-1", "This phone number is not registered");
        }
        if (req.param("password", "").length() < 6) {
            return Reply.fail("-1", "The password needs at least 6 characters");
        }
        if (!useSms(FORGET, phone, req.param("sms_captcha"))) {
            return Reply.fail("-1", "Wrong verification code");
        }
        account.password = req.param("password");
        return Reply.ok();
    }

    /** The new password waits for the link sent to the address. */
    private synchronized Object emailForgetPass(Request req) {
        Accounts.Account account = accounts.byEmail(req.param("email"));
        if (account == null) {
            return Reply.fail("-1", "This e-mail is not registered");
        }
        if (req.param("password", "").length() < 6) {
            return Reply.fail("-1", "The password needs at least 6 characters");
        }
        sendMail(account.email, FORGET, req.param("password"));
        return Reply.ok();
    }

    /** The link in an e-mail, opened in a browser: confirms the address or sets the new password. */
    private synchronized Object mailConfirm(Request req) {
        String[] link = mailLinks.remove(req.param("code", ""));
        Accounts.Account account = link == null ? null : accounts.byEmail(link[0]);
        if (account == null) {
            return Reply.fail("-1", "This link is not valid");
        }
        unconfirmed.remove(account.email.toLowerCase());
        if (link[1].equals(FORGET)) {
            account.password = link[2];
        }
        return Reply.ok();
    }

    /** Gives the WeChat user (weixinopenid, else uid) a phone and password. */
    private synchronized Object bindPhone(Request req) {
        String phone = req.param("phone", "");
        Accounts.Account account = accounts.byUid(social.get("weixin:" + req.param("weixinopenid", "")));
        if (account == null) {
            account = signedIn(req);
        }
        if (account == null) {
            return Reply.fail("-1", "Not logged in");
        }
        if (accounts.byPhone(phone) != null) {
            return Reply.fail("-1", "This phone number is already registered");
        }
        if (req.param("password", "").length() < 6) {
            return Reply.fail("-1", "The password needs at least 6 characters");
        }
        if (!useSms(BIND, phone, req.param("sms_captcha"))) {
            return Reply.fail("-1", "Wrong verification code");
        }
        account.phone = phone;
        account.password = req.param("password");
        if (account.token == null) {
            accounts.logIn(account);
        }
        return Reply.ok(user(account));
    }

    // ---------------------------------------------------------------- profile

    /** The account of the request's uid while it is logged in, else null. */
    private Accounts.Account signedIn(Request req) {
        Accounts.Account account = accounts.byUid(req.param("uid"));
        return account != null && account.token != null ? account : null;
    }

    private synchronized Object info(Request req) {
        Accounts.Account account = signedIn(req);
        return account == null ? Reply.fail("-1", "Not logged in") : Reply.ok(user(account));
    }

    private synchronized Object modName(Request req) {
        Accounts.Account account = signedIn(req);
        if (account == null) {
            return Reply.fail("-1", "Not logged in");
        }
        if (req.param("nickname", "").trim().isEmpty()) {
            return Reply.fail("-1", "The nickname is empty");
        }
        account.nickname = req.param("nickname");
        return Reply.ok(user(account));
    }

    private synchronized Object modIcon(Request req) {
        Accounts.Account account = signedIn(req);
        if (account == null) {
            return Reply.fail("-1", "Not logged in");
        }
        if (req.param("dest_path", "").isEmpty()) {
            return Reply.fail("-1", "No picture chosen");
        }
        account.avatar = req.param("dest_path");
        return Reply.ok(user(account));
    }

    private synchronized Object modPassword(Request req) {
        Accounts.Account account = signedIn(req);
        if (account == null) {
            return Reply.fail("-1", "Not logged in");
        }
        if (account.password == null || !account.password.equals(req.param("oldpassword"))) {
            return Reply.fail("-1", "The old password is wrong");
        }
        if (req.param("password", "").length() < 6) {
            return Reply.fail("-1", "The password needs at least 6 characters");
        }
        account.password = req.param("password");
        return Reply.ok();
    }

    /** A page of the preset avatars, under "data". */
    private Object defIcons(Request req) {
        JsonObject icons = seed.getAsJsonObject("avatars");
        JsonObject data = page(icons.getAsJsonArray("entitylist"), icons.get("pagesize").getAsInt(), req.intParam("page", 1));
        data.addProperty("picurlprefix", icons.get("picurlprefix").getAsString());
        data.addProperty("imgurlprefix", icons.get("picurlprefix").getAsString());
        data.addProperty("moreurl", "");
        data.addProperty("desc", 0);
        return new Reply().with("status", "1").with("ret", "0").with("data", data);
    }

    // ---------------------------------------------------------------- device types

    /** Status-style: paging under "entity", the page's types as top-level "entitylist". */
    private Object deviceTypes(Request req) {
        JsonObject types = seed.getAsJsonObject("devicetypes");
        JsonObject paged = page(types.getAsJsonArray("entitylist"), types.get("pagesize").getAsInt(), req.intParam("page", 1));
        JsonElement list = paged.remove("entitylist");
        paged.addProperty("picurlprefix", types.get("picurlprefix").getAsString());
        paged.addProperty("imgurlprefix", types.get("imgurlprefix").getAsString());
        return new Reply().with("status", "1").with("msg", "").with("entity", paged).with("entitylist", list);
    }

    private static JsonObject page(JsonArray all, int size, int page) {
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            items.add(all.get(i).deepCopy());
        }
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.addProperty("sumpage", (all.size() + size - 1) / size);
        out.addProperty("count", all.size());
        out.add("entitylist", items);
        return out;
    }

    // ---------------------------------------------------------------- replies

    private Map<String, Object> user(Accounts.Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("rawid", account.uid);
        user.put("phone", account.phone == null ? "" : account.phone);
        user.put("email", account.email == null ? "" : account.email);
        user.put("nickname", account.nickname == null ? "" : account.nickname);
        user.put("avatar", account.avatar == null ? "" : account.avatar);
        user.put("access_token", account.token);
        user.put("points", String.valueOf(points.containsKey(account.uid) ? points.get(account.uid) : 0));
        return user;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    // ---------------------------------------------------------------- for tests and the start

    /** The latest SMS code or e-mail link code sent to a phone number or e-mail address, or null. */
    public synchronized String lastCode(String phoneOrEmail) {
        return lastCodes.get(phoneOrEmail.contains("@") ? phoneOrEmail.toLowerCase() : phoneOrEmail);
    }

    /** The WeChat user with this openid, or null. */
    public synchronized Accounts.Account socialAccount(String openid) {
        return accounts.byUid(social.get("weixin:" + openid));
    }
}
