// Stand-in for the app's account and device service (the server behind the center connection and
// the HTTP APIs), which can't be had here. Holds its state in memory: accounts with their
// passwords, sent verification codes, devices that signed in, each account's groups and devices.
package apiserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiState {

    /**
     * Result codes the service answers with (ResultMsg.code on the center, code in HTTP bodies), each the code that
     * the app shows with that meaning (its service_<code> words); the app has no code of its own for an account that
     * exists or a group that is gone, so those take its wrong-entry code.
     */
    public static final int OK = 0;
    public static final int DEVICE_OFFLINE = 10005;
    public static final int NO_ACCOUNT = 10006;
    public static final int WRONG_PASSWORD = 10019;
    public static final int WRONG_CODE = 100016;
    public static final int ACCOUNT_EXISTS = 10019;
    public static final int NOT_SIGNED_IN = 10061;
    public static final int NO_DEVICE = 10006;
    public static final int NO_GROUP = 10019;
    public static final int UNSUPPORTED = 40001;
    public static final int PHONE_NOT_BOUND = 10090;
    /** A cast of the app's screen refused: the account's plan does not hold the mirror screen. */
    public static final int CAST_REFUSED = 14004;

    public static class Group {
        public final int id;
        public String name;
        /** 1 for the account's default group, which can't be renamed or deleted (EditGroup.readonly). */
        public int readonly;

        Group(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Device {
        public String id;
        public String pass = "";
        public String mark = "";
        public String text = "";
        public int groupId;
        /** 0 locked, 1 unlocked (UnlockMachine). */
        public int state;
    }

    public static class Account {
        public final String name;
        public String password;
        public String nickname;
        public String signature = "";
        public String phone = "";
        public final String token = UUID.randomUUID().toString().replace("-", "");
        /** The account's user id (UserLoginResultNew.userid), which the app keeps as the account's identify. */
        public final String userId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        public final Map<Integer, Group> groups = new LinkedHashMap<>();
        public final Map<String, Device> devices = new LinkedHashMap<>();
        /** Android devices bound to the account as controlled devices: id to remark. */
        public final Map<String, String> controlled = new LinkedHashMap<>();
        /** The account's rights (bits as the app reads UserPref.getAccountRight()): none unless a test gives them. */
        public int rights;
        /** The account's avatar: the path its upload is served under (in images), empty for none. */
        public String headimg = "";
        /** The account's plan: its products, as the center hands them to the app (GetProductInfoRes, 0xF6; CenterServer.plan adds the Free base tier). */
        public final List<center.Center.Product> products = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Station messages and adverts the center pushes to the account (pushMessage), kept until the app acknowledges them. */
        public final List<center.Center.NotifyMessage> notices = new java.util.concurrent.CopyOnWriteArrayList<>();
        public final List<center.Center.AdMessage> adverts = new java.util.concurrent.CopyOnWriteArrayList<>();
        int nextGroupId = 1;

        Account(String name, String password, String nickname) {
            this.name = name;
            this.password = password;
            this.nickname = nickname;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    /** Device id by the mac a device signs in with, so a device keeps its id. */
    private final Map<String, String> deviceIds = new LinkedHashMap<>();
    /** Accounts' tokens, for the HTTP APIs' authorization. */
    private final Map<String, Account> byToken = new LinkedHashMap<>();
    private int nextFd = 1;
    /** The settings the config sync hands out: key to value (a value may itself be JSON text). */
    public final Map<String, String> settings = new java.util.concurrent.ConcurrentHashMap<>();
    /** The phone areas the service lists (GET /code.php): country to calling code. */
    public final Map<String, String> phoneAreas = new LinkedHashMap<>();
    {
        phoneAreas.put("France", "33");
        phoneAreas.put("Germany", "49");
    }
    /** Identity tokens that Google gave (the Google sign-in stand-in's): token to the email it signed in. */
    public final Map<String, String> googleTokens = new java.util.concurrent.ConcurrentHashMap<>();
    /** Codes that WeChat handed the app for a sign-in: code to the account it is for. */
    public final Map<String, String> wechatCodes = new java.util.concurrent.ConcurrentHashMap<>();
    /** Far devices standing in for a remote computer: device id to its connection password. */
    public final Map<String, String> farDevices = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Device IDs that the center's risk control flags: a camera link such a device asks for reaches the camera's side with
     * riskwarning 2, and so does the link of an app's screen cast to such a device.
     */
    public final java.util.Set<String> riskFlagged = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The download address of a newer version that the update check offers (empty: up to date). */
    public volatile String updateUrl = "";
    /** Links handed out by connect answers: the cer (connect id) to the device ID it reaches. */
    public final Map<String, String> links = new java.util.concurrent.ConcurrentHashMap<>();
    /** Uploaded images (avatars, HttpApiServer's upload.php): the path each is served under to its bytes. */
    public final Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<>();
    /** Casts that a far device asked to show on an app (CenterServer.pushCast): the cast's link (connect id) to its session key. */
    public final Map<String, String> castKeys = new java.util.concurrent.ConcurrentHashMap<>();

    public synchronized Account account(String name) {
        return name == null ? null : accounts.get(name);
    }

    public synchronized Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** Adds an account directly, as if it had signed up. */
    public synchronized Account addAccount(String name, String password) {
        Account account = new Account(name, password, name);
        accounts.put(name, account);
        byToken.put(account.token, account);
        return account;
    }

    /** Sends (here: keeps) a new 6-digit code for the phone or email; the test reads it back. */
    public synchronized String sendCode(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, code);
        return code;
    }

    /** A sign-in or sign-up code by phone (PhoneCode types 1 and 2) has 4 digits, as the app's code boxes; others 6. */
    public synchronized String sendCode(String to, int type) {
        if ((type != 1 && type != 2) || to.contains("@")) return sendCode(to); // an email gets 6, as the cancel-account screen's boxes
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(to, code);
        return code;
    }

    public synchronized String lastCode(String to) {
        return codes.get(to);
    }

    public synchronized boolean checkCode(String to, String code) {
        return code != null && code.equals(codes.get(to));
    }

    /** A code is good for one sign-up or password change. */
    public synchronized void useCode(String to) {
        codes.remove(to);
    }

    public synchronized int register(String name, String code, String password, String nickname) {
        if (accounts.containsKey(name)) return ACCOUNT_EXISTS;
        if (!checkCode(name, code)) return WRONG_CODE;
        useCode(name);
        Account account = addAccount(name, password);
        if (nickname != null && !nickname.isEmpty()) account.nickname = nickname;
        return OK;
    }

    public synchronized int signIn(String name, String password) {
        Account account = accounts.get(name);
        if (account == null) return NO_ACCOUNT;
        if (password == null || !password.equals(account.password)) return WRONG_PASSWORD;
        return OK;
    }

    public synchronized int changePassword(String name, String code, String password) {
        Account account = accounts.get(name);
        if (account == null) return NO_ACCOUNT;
        if (!checkCode(name, code)) return WRONG_CODE;
        useCode(name);
        account.password = password;
        return OK;
    }

    public synchronized String deviceId(String mac) {
        String id = deviceIds.get(mac);
        if (id == null) {
            id = String.valueOf(100000000 + random.nextInt(900000000));
            deviceIds.put(mac, id);
        }
        return id;
    }

    public synchronized int nextFdnum() {
        return nextFd++;
    }

    public synchronized Group addGroup(Account account, String name) {
        Group group = new Group(account.nextGroupId++, name);
        account.groups.put(group.id, group);
        return group;
    }

    public synchronized void removeAccount(Account account) {
        accounts.remove(account.name);
        byToken.remove(account.token);
    }

    public synchronized List<Device> devices(Account account) {
        return new ArrayList<>(account.devices.values());
    }

    /** Event-track batches (request 81) as the app sent them. */
    public final List<center.Center.hitsdata> hitBatches = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Device actions (request 33: lock, reboot, power-off) as the app sent them. */
    public final List<center.Center.ActionReqMsg> actions = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The service's rule that only accounts with a bound phone may connect to a device (off unless set). */
    public volatile boolean connectNeedsPhone;

    /** Sign-in QR codes that a device (the scanned side) shows: code to the account that signed it in ("" while waiting). */
    public final Map<String, String> qrCodes = new java.util.concurrent.ConcurrentHashMap<>();

    /** A new sign-in QR code, as a device asks for one to show. */
    public String newQrCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        qrCodes.put(code, "");
        return code;
    }

    /** A plan that the payment side sells (PayServer's product info): its price-list id, the product's number (spu_id), name and prices. */
    public static class Plan {
        public final int id;
        public final int spuId;
        public final String name;
        public final double monthPrice;
        public final double yearPrice;
        public String desc = "";
        /** Whether a coupon may be given with it (is_use_coupon). */
        public boolean couponAllowed;

        public Plan(int id, int spuId, String name, double monthPrice, double yearPrice) {
            this.id = id;
            this.spuId = spuId;
            this.name = name;
            this.monthPrice = monthPrice;
            this.yearPrice = yearPrice;
        }
    }

    /** An order placed at the payment side: never paid, as the stand-in takes no payment. */
    public static class Order {
        public final int id;
        public final Account account;
        public final Plan plan;
        /** 4 a month, 5 a year (chargeType); channel 4 PayPal, 5 card. */
        public final int chargeType;
        public final int channel;
        public final double amount;

        Order(int id, Account account, Plan plan, int chargeType, int channel, double amount) {
            this.id = id;
            this.account = account;
            this.plan = plan;
            this.chargeType = chargeType;
            this.channel = channel;
            this.amount = amount;
        }
    }

    /** The payment side's price list (none unless a test gives it). */
    public final List<Plan> plans = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Coupon codes the payment side takes: code to the amount it takes off. */
    public final Map<String, Double> coupons = new java.util.concurrent.ConcurrentHashMap<>();
    /** Orders placed at the payment side, in order. */
    public final List<Order> orders = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Places an order for the plan, charged a month (chargeType 4) or a year (5), less the coupon's amount. */
    public synchronized Order order(Account account, Plan plan, int chargeType, int channel, String coupon) {
        double price = chargeType == 5 ? plan.yearPrice : plan.monthPrice;
        Order order = new Order(orders.size() + 1, account, plan, chargeType, channel,
                Math.max(0, price - (coupon == null ? 0 : coupons.getOrDefault(coupon, 0.0))));
        orders.add(order);
        return order;
    }

    /** The macs that signed in with the device id, joined with ';' ("" for none). */
    public synchronized String macs(String id) {
        List<String> macs = new ArrayList<>();
        for (Map.Entry<String, String> e : deviceIds.entrySet()) {
            if (e.getValue().equals(id)) macs.add(e.getKey());
        }
        return String.join(";", macs);
    }
}
