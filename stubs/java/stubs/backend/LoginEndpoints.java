package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The login endpoints: the captcha (API1 "captcha/register", the captcha server's "geetest/ajax" that
 * the SDK stand-in answers, API2 "captcha/validate", which takes the SDK's dialog result: the session's
 * geetest_challenge and its geetest_validate), password login, SMS codes, reset password and the
 * auth check; phone login or registration by SMS code, sign-in through other apps, the nickname
 * check, avatar upload and the first-register reward. While the served switch geetest_open is "1", password
 * login and SMS codes need a verification that geetest/ajax issued, sent as the API2 answer in "captcha".
 */
public class LoginEndpoints {
    private static final String SESSION_COOKIE = "GTSESSION";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The login area's state: captcha sessions, passwords and the SMS codes sent. */
    public static class LoginState {
        final Map<String, String> sessionChallenges = new HashMap<>();
        final Map<String, Boolean> solved = new HashMap<>();
        final Map<String, String> passwords = new HashMap<>();
        final Map<String, String> codes = new HashMap<>();
        final Map<Integer, byte[]> avatars = new HashMap<>();
        final Map<Integer, Boolean> rewarded = new HashMap<>();
        /** The verifications geetest/ajax issued and no request has used yet. */
        final Set<String> verifications = new HashSet<>();
        int challengesIssued;
        /** While set, API2 answers this text in place of its JSON. */
        public volatile String validateReply;

        /** How many captcha challenges API1 gave out. */
        public synchronized int challengesIssued() {
            return challengesIssued;
        }

        /** The avatar the user uploaded last, or null. */
        public synchronized byte[] avatar(int uid) {
            return avatars.get(uid);
        }

        public synchronized void setPassword(String mobile, String password) {
            passwords.put(mobile, password);
        }

        /** The last SMS code sent to the number for the purpose ("login" or "reset"), or null. */
        public synchronized String code(String mobile, String type) {
            return codes.get(type + ":" + mobile);
        }

        /** Uses up a code: true when it is the one sent. */
        synchronized boolean checkCode(String mobile, String type, String code) {
            String key = type + ":" + mobile;
            if (code == null || !code.equals(codes.get(key))) {
                return false;
            }
            codes.remove(key);
            return true;
        }
    }

    LoginEndpoints(BackendServer server) {
        server.route("captcha/register", call -> {
            LoginState login = server.state.area(LoginState.class);
            String challenge = UUID.randomUUID().toString().replace("-", "");
            String session = UUID.randomUUID().toString();
            synchronized (login) {
                login.sessionChallenges.put(session, challenge);
                login.challengesIssued++;
                login.solved.put(challenge, false);
            }
            call.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
            JsonObject api1 = new JsonObject();
            api1.addProperty("success", 1);
            api1.addProperty("gt", "mkchat");
            api1.addProperty("challenge", challenge);
            api1.addProperty("new_captcha", true);
            api1.addProperty("api_server", "http://" + call.header("Host") + "/");
            return new BackendServer.Raw(api1.toString());
        });
        server.route("geetest/ajax", call -> {
            LoginState login = server.state.area(LoginState.class);
            String challenge = call.require("challenge");
            JsonObject answer = new JsonObject();
            synchronized (login) {
                if (login.solved.containsKey(challenge) && expectedAnswer(challenge).equals(call.param("answer"))) {
                    login.solved.put(challenge, true);
                    answer.addProperty("status", "success");
                    String validate = expectedAnswer(challenge + "validate");
                    answer.addProperty("validate", validate);
                    login.verifications.add(validate);
                } else {
                    answer.addProperty("status", "fail");
                    answer.addProperty("message", "验证失败");
                }
            }
            return new BackendServer.Raw(answer.toString());
        });
        server.route("captcha/validate", call -> {
            LoginState login = server.state.area(LoginState.class);
            String session = cookie(call, SESSION_COOKIE);
            if (login.validateReply != null) {
                return new BackendServer.Raw(login.validateReply);
            }
            JsonObject reply = new JsonObject();
            synchronized (login) {
                String challenge = session == null ? null : login.sessionChallenges.remove(session);
                if (challenge != null && challenge.equals(call.param("geetest_challenge"))
                        && expectedAnswer(challenge + "validate").equals(call.param("geetest_validate"))
                        && Boolean.TRUE.equals(login.solved.remove(challenge))) {
                    reply.addProperty("code", "-100");
                    reply.addProperty("message", "验证通过");
                    reply.addProperty("validate", expectedAnswer(challenge + "validate"));
                } else {
                    reply.addProperty("code", "-101");
                    reply.addProperty("message", "验证未通过");
                }
            }
            return new BackendServer.Raw(reply.toString());
        });
        server.route("user/login/password", call -> {
            String mobile = call.require("mobile");
            String password = call.require("password");
            checkCaptcha(server, call);
            LoginState login = server.state.area(LoginState.class);
            JsonObject user = server.state.userByMobile(mobile);
            synchronized (login) {
                if (user == null || !password.equals(login.passwords.get(mobile))) {
                    throw new BackendServer.ApiError(1001, "手机号或密码错误");
                }
            }
            return loginData(server, user);
        });
        server.route("sms/send", call -> {
            String mobile = call.require("mobile");
            String type = call.require("type");
            if (!mobile.matches("^1[3-9]\\d{9}$")) {
                throw new BackendServer.ApiError(1002, "手机号格式不正确");
            }
            if ("reset".equals(type) && server.state.userByMobile(mobile) == null) {
                throw new BackendServer.ApiError(1003, "该手机号未注册");
            }
            checkCaptcha(server, call);
            LoginState login = server.state.area(LoginState.class);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (login) {
                login.codes.put(type + ":" + mobile, code);
            }
            return new JsonObject();
        });
        server.route("user/password/reset", call -> {
            String mobile = call.require("mobile");
            String code = call.require("code");
            String password = call.require("password");
            if (password.length() < 6) {
                throw new BackendServer.ApiError(1004, "密码至少6位");
            }
            LoginState login = server.state.area(LoginState.class);
            if (server.state.userByMobile(mobile) == null) {
                throw new BackendServer.ApiError(1003, "该手机号未注册");
            }
            if (!login.checkCode(mobile, "reset", code)) {
                throw new BackendServer.ApiError(1005, "验证码错误");
            }
            login.setPassword(mobile, password);
            return new JsonObject();
        });
        server.route("user/login/phone", call -> {
            String mobile = call.require("mobile");
            String code = call.require("code");
            if (!server.state.area(LoginState.class).checkCode(mobile, "login", code)) {
                throw new BackendServer.ApiError(1005, "验证码错误");
            }
            JsonObject user = server.state.userByMobile(mobile);
            if (user == null) {
                user = server.state.createUser(mobile, "用户" + mobile.substring(mobile.length() - 4));
            }
            return loginData(server, user);
        });
        server.route("user/login/third", call -> {
            String platform = call.require("platform");
            String openId = call.require("openid");
            call.require("access_token");
            String key = platform + ":" + openId;
            JsonObject user = null;
            synchronized (server.state) {
                for (int uid = 10001; server.state.user(uid) != null; uid++) {
                    JsonObject candidate = server.state.user(uid);
                    if (candidate.has("openid") && key.equals(candidate.get("openid").getAsString())) {
                        user = candidate;
                    }
                }
                if (user == null) {
                    user = server.state.createUser(null, platform + "用户");
                    user.remove("mobile");
                    user.addProperty("openid", key);
                }
            }
            return loginData(server, user);
        });
        server.route("user/nickname/check", call -> {
            String nickname = call.require("nickname").trim();
            if (nickname.length() < 2 || nickname.length() > 16) {
                throw new BackendServer.ApiError(1006, "昵称长度为2到16个字");
            }
            synchronized (server.state) {
                for (int uid = 10001; server.state.user(uid) != null; uid++) {
                    if (nickname.equals(server.state.user(uid).get("nickname").getAsString())) {
                        throw new BackendServer.ApiError(1007, "昵称已被占用");
                    }
                }
            }
            return new JsonObject();
        });
        server.route("user/avatar", call -> {
            JsonObject user = call.user();
            byte[] image = multipartFile(call.body);
            if (image == null || image.length == 0) {
                throw new BackendServer.ApiError(400, "missing avatar");
            }
            int uid = user.get("uid").getAsInt();
            LoginState login = server.state.area(LoginState.class);
            synchronized (login) {
                login.avatars.put(uid, image);
            }
            synchronized (server.state) {
                user.addProperty("portrait", "http://" + call.header("Host") + "/avatar/" + uid + ".png");
            }
            return user;
        });
        server.route("user/first_register_reward", call -> {
            int uid = call.user().get("uid").getAsInt();
            LoginState login = server.state.area(LoginState.class);
            synchronized (login) {
                if (Boolean.TRUE.equals(login.rewarded.get(uid))) {
                    throw new BackendServer.ApiError(1008, "奖励已领取");
                }
                login.rewarded.put(uid, true);
            }
            JsonObject reward = new JsonObject();
            reward.addProperty("coins", 100);
            return reward;
        });
        server.route("auth/check", call -> {
            JsonObject user = server.state.userBySid(call.header("sid"));
            if (user == null) {
                throw new BackendServer.ApiError(2001, "授权失败");
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", UUID.randomUUID().toString());
            data.add("userInfo", user);
            return data;
        });
    }

    /** While geetest_open is served as "1", the call's captcha must name an issued verification; it is used up. */
    private static void checkCaptcha(BackendServer server, BackendServer.Call call) {
        ConfigEndpoints.State config = server.state.area(ConfigEndpoints.State.class);
        boolean on = false;
        synchronized (config) {
            JsonElement group = config.udata.get("jiaoyou_hekafei_group");
            for (int i = 0; group != null && i < group.getAsJsonArray().size(); i++) {
                JsonObject entry = group.getAsJsonArray().get(i).getAsJsonObject();
                on |= "geetest_open".equals(entry.get("key_word").getAsString()) && "1".equals(entry.get("value").getAsString());
            }
        }
        String captcha = call.param("captcha");
        JsonElement validate = null;
        if (captcha != null && captcha.startsWith("{")) {
            validate = JsonParser.parseString(captcha).getAsJsonObject().get("validate");
        }
        LoginState login = server.state.area(LoginState.class);
        synchronized (login) {
            if (on && (validate == null || !login.verifications.remove(validate.getAsString()))) {
                throw new BackendServer.ApiError(1009, "请先完成安全验证");
            }
        }
    }

    /** A new session for the user, as every login answers it. */
    static JsonObject loginData(BackendServer server, JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("sid", server.state.signIn(user.get("uid").getAsInt()));
        data.addProperty("token", UUID.randomUUID().toString());
        data.add("userInfo", JsonParser.parseString(user.toString()));
        data.addProperty("bindSwitch", true);
        data.addProperty("skipSwitch", true);
        return data;
    }

    /** The answer a solved challenge gets: the first 8 bytes of its SHA-256, in hex. */
    static String expectedAnswer(String challenge) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(challenge.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(String.format("%02x", digest[i]));
        }
        return sb.toString();
    }

    /** The content of the first part of a multipart/form-data body. */
    static byte[] multipartFile(byte[] body) {
        int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.UTF_8), 0);
        if (lineEnd < 0) {
            return null;
        }
        byte[] boundary = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), lineEnd);
        int end = start < 0 ? -1 : indexOf(body, boundary, start + 4);
        if (end < 0) {
            return null;
        }
        byte[] content = new byte[end - start - 4];
        System.arraycopy(body, start + 4, content, 0, content.length);
        return content;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String cookie(BackendServer.Call call, String name) {
        String header = call.header("Cookie");
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }
}
