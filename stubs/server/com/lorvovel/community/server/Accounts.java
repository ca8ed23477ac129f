package com.lorvovel.community.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Backend stand-in: the accounts every area shares. The app sends the "uid" and "access_token" its
 * login stored; a request is signed in when the token belongs to a logged-in account (and the uid,
 * when sent, is that account's).
 */
public final class Accounts {
    public static final class Account {
        public final String uid;
        public String phone;
        public String email;
        public String password;
        public String nickname;
        public String avatar;
        /** null while logged out. */
        public String token;

        Account(String uid) {
            this.uid = uid;
        }
    }

    private final Map<String, Account> byUid = new LinkedHashMap<>();
    private int nextUid = 1001;

    public synchronized Account create(String phone, String email, String password, String nickname) {
        Account account = new Account(String.valueOf(nextUid++));
        account.phone = phone;
        account.email = email;
        account.password = password;
        account.nickname = nickname;
        byUid.put(account.uid, account);
        return account;
    }

    /** Starts a session: a new token. */
    public synchronized String logIn(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account.token;
    }

    public synchronized void logOut(Account account) {
        account.token = null;
    }

    /** The account a request is signed in as, or null. */
    public synchronized Account signedIn(Request req) {
        String token = req.param("access_token");
        String uid = req.param("uid");
        for (Account account : byUid.values()) {
            if (account.token != null && account.token.equals(token)) {
                return uid == null || uid.isEmpty() || uid.equals(account.uid) ? account : null;
            }
        }
        return null;
    }

    public synchronized Account byUid(String uid) {
        return byUid.get(uid);
    }

    public synchronized Account byPhone(String phone) {
        for (Account account : byUid.values()) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account byEmail(String email) {
        for (Account account : byUid.values()) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    public synchronized List<Account> all() {
        return new ArrayList<>(byUid.values());
    }
}
