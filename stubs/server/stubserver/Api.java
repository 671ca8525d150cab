// Stand-in for the app's server (NOT the real one): the API paths and their in-memory state.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Routes by path (whatever the host) and keeps accounts, questions, answers, follow-ups, messages and media. */
final class Api {

    static final class Media {
        final String contentType;
        final byte[] data;

        Media(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    static final class Account {
        int uid;
        int type = 1;
        String phone = "";
        String password = "";
        String token = "";
        final Map<String, String> info = new HashMap<>();
    }

    /** A question, supplement or answer: what all posts share. */
    static class Post {
        int id;
        int uid;
        int voiceTime;
        String content = "";
        String voice = "";
        String createAt;
        final String[] img = {"", "", "", "", "", ""};
    }

    static final class Question extends Post {
        int subjectId;
        int itemId;
        int status = 1;
        int supplementCount;
        int answerCount;
    }

    static final class Supplement extends Post {
        int questionId;
    }

    static final class Answer extends Post {
        int questionId;
        int status = 1;
        int askmoreCount;
        boolean seen;
    }

    static final class AskMore {
        int id;
        int uid;
        int answerId;
        int type;
        int voiceTime;
        String content = "";
        String createAt;
    }

    static final class Message {
        int id;
        int uid;
        String title;
        String content;
        String createAt;
    }

    private static final String[] INFO_FIELDS = {"nickname", "sex", "email", "qq", "wechat", "school", "grade",
        "signature", "head", "experience", "remark", "verify_status", "focus_subject", "goodat",
        "message_notice", "invite_notice", "push_notice"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<Map<String, Object>> subjects = new ArrayList<>();
    private final List<Map<String, Object>> items = new ArrayList<>();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final List<Question> questions = new ArrayList<>();
    private final List<Supplement> supplements = new ArrayList<>();
    private final List<Answer> answers = new ArrayList<>();
    private final List<AskMore> askMores = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<String, Media> media = new HashMap<>();
    private int nextId = 1;
    private int nextMedia = 1;
    private int nextMessage = 1;

    Api() {
        loadSubjects();
    }

    // ------------------------------------------------------------------------------------------ routing

    synchronized Object dispatch(StubServer.Req r) {
        String p = r.path;
        if (p.endsWith("/") && p.length() > 1) {
            p = p.substring(0, p.length() - 1);
        }
        if (p.endsWith("/app/v1/uploadFile")) {
            return uploadFile(r);
        }
        if (p.equals("/stub/reset")) {
            reset();
            return ok("reset");
        }
        int at = p.indexOf("/api/v1/");
        if (at < 0) {
            return null;
        }
        switch (p.substring(at + "/api/v1/".length())) {
            case "question/list": return questionList(r);
            case "question/detail": return questionDetail(r);
            case "question/add": return questionAdd(r);
            case "supplement/add": return supplementAdd(r);
            case "answer/add": return answerAdd(r);
            case "answer/detail": return answerDetail(r);
            case "askmore/add": return askmoreAdd(r);
            case "answer/statuschange": return answerStatusChange(r);
            case "answer/my": return answerMy(r);
            case "system/subjectlist": return ok("", "data", subjects);
            case "system/itemlist": return itemList(r);
            case "system/answercount": return answerCount(r);
            case "system/messagelist": return messageList(r);
            case "system/feedbackadd": return feedbackAdd(r);
            case "account/list": return accountList(r);
            case "account/addinfo": return addInfo(r);
            case "account/login": return login(r);
            case "account/changepswinfo": return changePassword(r);
            case "user/register": return register(r);
            default: return null;
        }
    }

    private void reset() {
        accounts.clear();
        questions.clear();
        supplements.clear();
        answers.clear();
        askMores.clear();
        messages.clear();
        feedbacks.clear();
        media.clear();
        nextId = 1;
        nextMedia = 1;
        nextMessage = 1;
    }

    // ------------------------------------------------------------------------------------------ accounts

    private Object register(StubServer.Req r) {
        String phone = trim(r.str("phone"));
        String password = r.str("password");
        if (phone.isEmpty()) {
            return fail("手机号不能为空");
        }
        if (password == null || password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (byPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        int uid = 1;
        while (accounts.containsKey(uid)) {
            uid++;
        }
        Account a = new Account();
        a.uid = uid;
        a.phone = phone;
        a.password = password;
        a.type = r.num("type", 1) == 2 ? 2 : 1;
        accounts.put(uid, a);
        return ok("注册成功", "data", map("uid", a.uid, "type", a.type, "phone", a.phone));
    }

    private Object login(StubServer.Req r) {
        Account a = byPhone(trim(r.str("phone")));
        if (a == null) {
            return fail("用户不存在");
        }
        if (!a.password.equals(r.str("password"))) {
            return fail("密码错误");
        }
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        a.token = token.toString();
        return ok("登录成功", "data", map("uid", a.uid, "type", a.type, "phone", a.phone, "token", a.token,
                "nickname", nickname(a), "head", info(a, "head")));
    }

    private Object changePassword(StubServer.Req r) {
        int uid = r.num("uid", 0) > 0 ? r.num("uid", 0) : r.uid();
        Account a = accounts.get(uid);
        if (a == null) {
            return fail("用户不存在");
        }
        if (!a.password.equals(r.str("oldpassword"))) {
            return fail("原密码错误");
        }
        String np = r.str("newpassword");
        if (np == null || np.isEmpty()) {
            return fail("新密码不能为空");
        }
        a.password = np;
        return ok("修改成功");
    }

    private Object addInfo(StubServer.Req r) {
        int uid = r.num("uid", 0) > 0 ? r.num("uid", 0) : r.uid();
        if (uid <= 0) {
            return fail("请先登录");
        }
        Account a = account(uid);
        String phone = r.str("phone");
        if (phone != null && !phone.trim().isEmpty()) {
            Account other = byPhone(phone.trim());
            if (other != null && other != a) {
                return fail("该手机号已注册");
            }
            a.phone = phone.trim();
        }
        for (String f : INFO_FIELDS) {
            String v = r.str(f);
            if (v != null) {
                a.info.put(f, v);
            }
        }
        return ok("保存成功");
    }

    private Object accountList(StubServer.Req r) {
        int uid = r.num("uid", 0) > 0 ? r.num("uid", 0) : r.uid();
        if (uid <= 0) {
            return fail("用户不存在");
        }
        Account a = account(uid);
        Map<String, Object> d = map("uid", a.uid, "type", a.type, "phone", a.phone, "nickname", nickname(a));
        for (String f : new String[] {"head", "sex", "email", "school", "grade", "experience", "qq", "wechat",
            "signature", "remark", "verify_status"}) {
            d.put(f, info(a, f));
        }
        List<Object> focus = new ArrayList<>();
        for (int id : ids(info(a, "focus_subject"))) {
            Map<String, Object> s = find(subjects, id);
            if (s != null) {
                focus.add(s);
            }
        }
        List<Object> goodat = new ArrayList<>();
        for (int id : ids(info(a, "goodat"))) {
            Map<String, Object> s = find(items, id);
            if (s != null) {
                goodat.add(s);
            }
        }
        d.put("focus_subject", focus);
        d.put("goodat", goodat);
        for (String f : new String[] {"message_notice", "invite_notice", "push_notice"}) {
            String v = a.info.get(f);
            d.put(f, v == null || v.equalsIgnoreCase("true") || v.equals("1"));
        }
        return ok("", "data", d);
    }

    // ------------------------------------------------------------------------------------------ subjects

    private Object itemList(StubServer.Req r) {
        Set<Integer> want = ids(r.str("subject_id"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> it : items) {
            if (want.isEmpty() || want.contains(((Number) it.get("subject_id")).intValue())) {
                out.add(it);
            }
        }
        return ok("", "data", out);
    }

    // ------------------------------------------------------------------------------------------ questions

    private Object questionAdd(StubServer.Req r) {
        int uid = r.uid();
        if (uid <= 0) {
            return fail("请先登录");
        }
        int subjectId = r.num("subject_id", 0);
        int itemId = r.num("subjectitem_id", 0);
        if (find(subjects, subjectId) == null) {
            return fail("请选择学科");
        }
        if (itemId != 0 && find(items, itemId) == null) {
            return fail("学科分类不存在");
        }
        Question q = new Question();
        if (!fill(q, r, uid)) {
            return fail("内容不能为空");
        }
        q.subjectId = subjectId;
        q.itemId = itemId;
        questions.add(q);
        return ok("发布成功", "id", q.id);
    }

    private Object questionList(StubServer.Req r) {
        int caller = r.uid();
        boolean mine = r.num("is_my", 0) == 1;
        int status = r.num("status", 0);
        Set<Integer> subj = ids(r.str("subject_id"));
        List<Question> sel = new ArrayList<>();
        for (Question q : questions) {
            if ((!mine || q.uid == caller) && (status == 0 || q.status == status)
                    && (subj.isEmpty() || subj.contains(q.subjectId))) {
                sel.add(q);
            }
        }
        Collections.reverse(sel);
        List<Object> out = new ArrayList<>();
        for (Question q : page(sel, r)) {
            out.add(questionJson(q));
        }
        return ok("", "data", out);
    }

    private Object questionDetail(StubServer.Req r) {
        Question q = byId(questions, r.num("id", 0));
        if (q == null) {
            return fail("问题不存在");
        }
        int caller = r.uid();
        List<Object> sup = new ArrayList<>();
        for (Supplement s : supplements) {
            if (s.questionId == q.id) {
                sup.add(postJson(s));
            }
        }
        List<Object> ans = new ArrayList<>();
        List<Object> myIds = new ArrayList<>();
        for (Answer a : answers) {
            if (a.questionId == q.id) {
                ans.add(answerJson(a));
                if (caller > 0 && a.uid == caller) {
                    myIds.add(a.id);
                }
                if (caller > 0 && caller == q.uid) {
                    a.seen = true;
                }
            }
        }
        Map<String, Object> data = map("Question", List.of(questionJson(q)), "Supplement", sup, "Answer", ans);
        return ok("", "data", data, "is_my", caller > 0 && caller == q.uid ? 1 : 0,
                "myanswer_num", myIds.size(), "myanswer_ids", myIds);
    }

    private Object supplementAdd(StubServer.Req r) {
        int uid = r.uid();
        if (uid <= 0) {
            return fail("请先登录");
        }
        Question q = byId(questions, r.num("question_id", 0));
        if (q == null) {
            return fail("问题不存在");
        }
        Supplement s = new Supplement();
        if (!fill(s, r, uid)) {
            return fail("内容不能为空");
        }
        s.questionId = q.id;
        supplements.add(s);
        q.supplementCount++;
        return ok("补充成功", "id", s.id);
    }

    // ------------------------------------------------------------------------------------------ answers

    private Object answerAdd(StubServer.Req r) {
        int uid = r.uid();
        if (uid <= 0) {
            return fail("请先登录");
        }
        Question q = byId(questions, r.num("question_id", 0));
        if (q == null) {
            return fail("问题不存在");
        }
        Answer a = new Answer();
        if (!fill(a, r, uid)) {
            return fail("内容不能为空");
        }
        a.questionId = q.id;
        a.status = q.status == 2 ? 0 : 1;
        a.seen = uid == q.uid;
        answers.add(a);
        q.answerCount++;
        if (uid != q.uid) {
            message(q.uid, "新的回答", nickname(account(uid)) + " 回答了你的问题：" + shorten(q.content));
        }
        return ok("回答成功", "id", a.id);
    }

    private Object answerDetail(StubServer.Req r) {
        Answer a = byId(answers, r.num("id", 0));
        if (a == null) {
            return fail("回答不存在");
        }
        List<Object> more = new ArrayList<>();
        for (AskMore m : askMores) {
            if (m.answerId == a.id) {
                Account acc = account(m.uid);
                more.add(map("id", m.id, "uid", m.uid, "answer_id", m.answerId, "type", m.type, "content", m.content,
                        "create_at", m.createAt, "nickname", nickname(acc), "head", info(acc, "head"),
                        "voice_time", m.voiceTime));
            }
        }
        return ok("", "data", map("Answer", List.of(answerJson(a)), "AskMore", more));
    }

    private Object askmoreAdd(StubServer.Req r) {
        int uid = r.uid();
        if (uid <= 0) {
            return fail("请先登录");
        }
        Answer a = byId(answers, r.num("answer_id", 0));
        if (a == null) {
            return fail("回答不存在");
        }
        AskMore m = new AskMore();
        m.type = r.num("type", 1);
        if (m.type == 1) {
            m.content = trim(r.str("content"));
            if (m.content.isEmpty()) {
                return fail("内容不能为空");
            }
        } else if (m.type == 2 || m.type == 3) {
            StubServer.Part f = r.files.get("content");
            if (f == null) {
                return fail(m.type == 2 ? "缺少语音文件" : "缺少图片文件");
            }
            m.content = store(f, m.type == 2 ? "voice.amr" : "image.jpg");
            if (m.type == 2) {
                m.voiceTime = r.num("voice_time", 0);
            }
        } else {
            return fail("类型错误");
        }
        m.id = nextId++;
        m.uid = uid;
        m.answerId = a.id;
        m.createAt = now();
        askMores.add(m);
        a.askmoreCount++;
        return ok("追问成功", "id", m.id);
    }

    private Object answerStatusChange(StubServer.Req r) {
        Answer a = byId(answers, r.num("answer_id", 0));
        if (a == null) {
            return fail("回答不存在");
        }
        Question q = byId(questions, a.questionId);
        if (q == null) {
            return fail("问题不存在");
        }
        if (r.uid() != q.uid) {
            return fail("只有提问者可以采纳");
        }
        int status = r.num("status", 0);
        if (status == 2) {
            for (Answer o : answers) {
                if (o.questionId == q.id) {
                    o.status = o == a ? 2 : 0;
                }
            }
            q.status = 2;
            if (a.uid != q.uid) {
                message(a.uid, "回答被采纳", "你对问题“" + shorten(q.content) + "”的回答已被采纳");
            }
            return ok("采纳成功");
        }
        if (status == 1) {
            if (a.status != 2) {
                return fail("该回答未被采纳");
            }
            for (Answer o : answers) {
                if (o.questionId == q.id) {
                    o.status = 1;
                }
            }
            q.status = 1;
            return ok("已取消采纳");
        }
        return fail("状态错误");
    }

    private Object answerMy(StubServer.Req r) {
        int caller = r.uid();
        List<Answer> mine = new ArrayList<>();
        for (Answer a : answers) {
            if (caller > 0 && a.uid == caller) {
                mine.add(a);
            }
        }
        Collections.reverse(mine);
        List<Object> out = new ArrayList<>();
        for (Answer a : page(mine, r)) {
            Question q = byId(questions, a.questionId);
            Map<String, Object> row = q == null ? new LinkedHashMap<>() : questionJson(q);
            Map<String, Object> aj = answerJson(a);
            aj.put("answer_id", a.id);
            row.put("Answer", aj);
            out.add(row);
        }
        return ok("", "data", out);
    }

    // ------------------------------------------------------------------------------------------ system

    private Object answerCount(StubServer.Req r) {
        int caller = r.uid();
        int n = 0;
        for (Answer a : answers) {
            Question q = byId(questions, a.questionId);
            if (caller > 0 && q != null && q.uid == caller && !a.seen) {
                n++;
            }
        }
        return ok("", "num", n);
    }

    private Object messageList(StubServer.Req r) {
        int caller = r.uid();
        List<Message> mine = new ArrayList<>();
        for (Message m : messages) {
            if (caller > 0 && m.uid == caller) {
                mine.add(m);
            }
        }
        Collections.reverse(mine);
        List<Object> out = new ArrayList<>();
        for (Message m : page(mine, r)) {
            out.add(map("id", m.id, "title", m.title, "content", m.content, "create_at", m.createAt));
        }
        return ok("", "data", out);
    }

    private Object feedbackAdd(StubServer.Req r) {
        Post p = new Post();
        if (!fill(p, r, r.uid())) {
            return fail("内容不能为空");
        }
        Map<String, Object> f = postJson(p);
        f.put("uid", p.uid);
        feedbacks.add(f);
        return ok("提交成功");
    }

    private Object uploadFile(StubServer.Req r) {
        StubServer.Part f = r.files.get("file");
        if (f == null && !r.files.isEmpty()) {
            f = r.files.values().iterator().next();
        }
        if (f == null) {
            return map("code", 0, "msg", "缺少文件", "rMsg", "缺少文件");
        }
        String name = null;
        String json = r.str("json");
        if (json != null) {
            Matcher m = Pattern.compile("\"FileName\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
            if (m.find()) {
                name = m.group(1);
            }
        }
        String url = store(f, name != null && !name.isEmpty() ? name : "upload.png");
        return map("code", 1, "msg", "上传成功", "rCode", "0000", "rMsg", "上传成功",
                "data", map("FileUrl", url, "FileName", url.substring(url.lastIndexOf('/') + 1),
                        "FileSize", f.data.length));
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** Fills a post from content, voice_time and files voice, img1..img6; false when it would be empty. */
    private boolean fill(Post p, StubServer.Req r, int uid) {
        p.content = trim(r.str("content"));
        StubServer.Part voice = r.files.get("voice");
        if (voice != null) {
            p.voice = store(voice, "voice.amr");
            p.voiceTime = r.num("voice_time", 0);
        }
        boolean any = !p.content.isEmpty() || voice != null;
        for (int i = 0; i < 6; i++) {
            StubServer.Part img = r.files.get("img" + (i + 1));
            if (img != null) {
                p.img[i] = store(img, "img" + (i + 1) + ".jpg");
                any = true;
            }
        }
        if (!any) {
            return false;
        }
        p.id = nextId++;
        p.uid = uid;
        p.createAt = now();
        return true;
    }

    private Map<String, Object> postJson(Post p) {
        Account a = account(p.uid);
        Map<String, Object> m = map("id", p.id, "uid", p.uid, "nickname", nickname(a), "head", info(a, "head"),
                "content", p.content);
        for (int i = 0; i < 6; i++) {
            m.put("img" + (i + 1), p.img[i]);
        }
        m.put("voice", p.voice);
        m.put("voice_time", p.voiceTime);
        m.put("create_at", p.createAt);
        m.put("verify_status", info(a, "verify_status"));
        return m;
    }

    private Map<String, Object> questionJson(Question q) {
        Map<String, Object> m = postJson(q);
        Map<String, Object> s = find(subjects, q.subjectId);
        Map<String, Object> it = find(items, q.itemId);
        m.put("subject_id", q.subjectId);
        m.put("subject", s == null ? "" : s.get("name"));
        m.put("subjectitem_id", q.itemId);
        m.put("subjectitem", it == null ? "" : it.get("name"));
        m.put("status", q.status);
        m.put("supplement_count", q.supplementCount);
        m.put("answer_count", q.answerCount);
        return m;
    }

    private Map<String, Object> answerJson(Answer a) {
        Map<String, Object> m = postJson(a);
        m.put("question_id", a.questionId);
        m.put("status", a.status);
        m.put("askmore_count", String.valueOf(a.askmoreCount));
        return m;
    }

    private void message(int uid, String title, String content) {
        Message m = new Message();
        m.id = nextMessage++;
        m.uid = uid;
        m.title = title;
        m.content = content;
        m.createAt = now();
        messages.add(m);
    }

    /** Stores a file and returns its URL: http://files.example/files/<id>_<name>. */
    private String store(StubServer.Part part, String fallbackName) {
        String name = part.filename == null || part.filename.isEmpty() ? fallbackName : part.filename;
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
                .replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) {
            name = fallbackName;
        }
        String key = (nextMedia++) + "_" + name;
        String type = part.contentType;
        if (type == null || type.isEmpty() || type.equals("application/octet-stream")) {
            type = guessType(name);
        }
        media.put(key, new Media(type, part.data));
        return StubServer.FILE_BASE + key;
    }

    synchronized Media media(String key) {
        return media.get(key);
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        String[][] types = {{".png", "image/png"}, {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"},
            {".gif", "image/gif"}, {".webp", "image/webp"}, {".amr", "audio/amr"}, {".mp3", "audio/mpeg"},
            {".m4a", "audio/mp4"}, {".aac", "audio/aac"}, {".wav", "audio/wav"}, {".3gp", "audio/3gpp"}};
        for (String[] t : types) {
            if (n.endsWith(t[0])) {
                return t[1];
            }
        }
        return "application/octet-stream";
    }

    /** The account of uid, created with defaults on first use (uid 0 or less: a blank one, not stored). */
    private Account account(int uid) {
        Account a = accounts.get(uid);
        if (a == null && uid <= 0) {
            a = new Account();
        } else if (a == null) {
            a = new Account();
            a.uid = uid;
            accounts.put(uid, a);
        }
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static String nickname(Account a) {
        String n = a.info.get("nickname");
        if (n != null && !n.isEmpty()) {
            return n;
        }
        return a.phone.isEmpty() ? "用户" + a.uid : a.phone;
    }

    private static String info(Account a, String field) {
        String v = a.info.get(field);
        return v == null ? "" : v;
    }

    private static <T extends Post> T byId(List<T> list, int id) {
        for (T t : list) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, int id) {
        for (Map<String, Object> m : list) {
            if (((Number) m.get("id")).intValue() == id) {
                return m;
            }
        }
        return null;
    }

    /** "3,5," → {3, 5}; blanks and non-numbers are skipped. */
    private static Set<Integer> ids(String s) {
        Set<Integer> out = new TreeSet<>();
        if (s != null) {
            for (String part : s.split("[,，\\s]+")) {
                int v = StubServer.toInt(part, -1);
                if (v > 0) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    /** Pages from 1 with the given size (default 10); past the end gives an empty list. */
    private static <T> List<T> page(List<T> all, StubServer.Req r) {
        int page = Math.max(1, r.num("page", 1));
        int size = r.num("size", 10);
        if (size <= 0) {
            size = 10;
        }
        long from = (long) (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private static String shorten(String s) {
        return s.length() > 20 ? s.substring(0, 20) + "…" : s;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = map("code", 1, "msg", msg);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(String msg) {
        return map("code", 0, "msg", msg, "error", msg);
    }

    /** Subjects and items from stubs/server/subjects.json (cwd-relative; override: -Dstubserver.subjects). */
    @SuppressWarnings("unchecked")
    private void loadSubjects() {
        Path path = Paths.get(System.getProperty("stubserver.subjects", "stubs/server/subjects.json"));
        try {
            Map<String, Object> root = (Map<String, Object>) StubServer.parseJson(
                    new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
            for (Object o : (List<Object>) root.get("subjects")) {
                Map<String, Object> s = (Map<String, Object>) o;
                subjects.add(map("id", ((Number) s.get("id")).intValue(), "name", s.get("name")));
            }
            for (Object o : (List<Object>) root.get("items")) {
                Map<String, Object> s = (Map<String, Object>) o;
                items.add(map("id", ((Number) s.get("id")).intValue(),
                        "subject_id", ((Number) s.get("subject_id")).intValue(), "name", s.get("name")));
            }
        } catch (Exception e) {
            System.err.println("stubserver: cannot read subjects from " + path.toAbsolutePath() + ": " + e);
        }
    }
}
