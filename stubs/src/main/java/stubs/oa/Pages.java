// Replacement of the OA server (not available here): the web pages the app opens in its WebViews
// (/pda/workbench/ chooser and workbench pages, /pda/todo, /pda/person_info, the module pages of
// the home apps, mail compose, the "who has read" pages), plain HTML built from the OaState. Pages
// call the app through its JS bridge: window.WebViewJavascriptBridge.callHandler(name, jsonString,
// callback), waiting for the "WebViewJavascriptBridgeReady" event when the bridge is not there yet;
// handlers used: setTitle {title}, openUrl {url, a full address}, selectedWorkbench {workBenchId, workBenchUrl,
// workBenchTitle}, closeWebview. The workbench page defines workChange(obj), which the app calls.
package stubs.oa;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class Pages {

    private Pages() {
    }

    private static final Map<String, String> MODULES = new LinkedHashMap<>();

    static {
        MODULES.put("email", "电子邮件");
        MODULES.put("notify", "公告通知");
        MODULES.put("news", "新闻");
        MODULES.put("diary", "工作日志");
        MODULES.put("approve_center", "审批中心");
        MODULES.put("public_folder", "公共文件柜");
        MODULES.put("calendar", "日程安排");
        MODULES.put("mobile_attendance", "考勤");
        MODULES.put("workflow", "工作流");
    }

    private static final String BRIDGE_JS = "<script>\n"
            + "function callApp(name, data, cb) {\n"
            + "  var go = function () { window.WebViewJavascriptBridge.callHandler(name, JSON.stringify(data || {}), cb || function () {}); };\n"
            + "  if (window.WebViewJavascriptBridge) { go(); } else { document.addEventListener('WebViewJavascriptBridgeReady', go, false); }\n"
            + "}\n"
            + "function openUrl(url) { callApp('openUrl', {url: url}); }\n"
            + "</script>\n";

    /** The page for the request, or null when the path is no page of this server. */
    static String render(OaServer server, OaRequest r) {
        String p = r.path;
        if (p.endsWith("/index.php")) p = p.substring(0, p.length() - "index.php".length());
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        boolean known = p.startsWith("/pda/") || p.startsWith("/mobile/settings/") || p.startsWith("/module/wps_preview")
                || p.startsWith("/module/zoffice") || p.equals("/mobile/work_flow/original_form.php")
                || p.equals("/ispirit/im/read.php") || p.equals("/ispirit/im_discuss/read.php") || p.equals("/ispirit/dept/read.php");
        if (!known) return null;
        OaState.User me = server.userOf(server.auth(r));
        if (me == null) {
            return page("登录已失效", "<p id='relogin'>RELOGIN</p><p>登录已失效,请重新登录。</p>");
        }
        OaState s = server.state();
        synchronized (s) {
            switch (p) {
                case "/pda/workbench":
                    return workbenchChooser(s);
                case "/pda/workbench/view.php":
                    return workbench(s, me, r.param("id", ""), server.baseUrl());
                case "/pda/todo":
                    return todo(s, me, server.baseUrl());
                case "/pda/todo/setting.php":
                    return page("待办设置", "<p>待办提醒: 开启</p>");
                case "/pda/person_info":
                    return personInfo(s, me);
                case "/pda/email/create.php":
                    return mailCreate(s, r);
                case "/ispirit/im/read.php":
                    return readers(s, r.param("msg_group_id", ""), r.param("msg_id", ""), "_imgroup");
                case "/ispirit/im_discuss/read.php":
                    return readers(s, r.param("discuss_msg_group_id", ""), r.param("discuss_msg_id", ""), "_lsgroup");
                case "/ispirit/dept/read.php":
                    return readers(s, r.param("DEPT_ID", ""), r.param("MSG_ID", ""), "_dpgroup");
                default:
                    return module(s, me, p, r);
            }
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + OrgXml.esc(title) + "</title>\n" + BRIDGE_JS
                + "<script>callApp('setTitle', {title: " + js(title) + "});</script>\n"
                + "</head><body>\n<h1>" + OrgXml.esc(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String js(String v) {
        return JSONObject.toJSONString(v == null ? "" : v).replace("</", "<\\/").replace("'", "\\u0027");
    }

    private static String workbenchChooser(OaState s) {
        StringBuilder b = new StringBuilder("<ul id='workbenches'>\n");
        for (int i = 0; i < s.workbenches.size(); i++) {
            JSONObject w = s.workbenches.getJSONObject(i);
            JSONObject data = new JSONObject(true);
            data.put("workBenchId", w.getString("id"));
            data.put("workBenchUrl", "pda/workbench/view.php?id=" + w.getString("id"));
            data.put("workBenchTitle", w.getString("title"));
            b.append("<li><a href='#' onclick='callApp(\"selectedWorkbench\", ").append(OrgXml.esc(data.toJSONString()))
                    .append("); return false;'>").append(OrgXml.esc(w.getString("title"))).append("</a></li>\n");
        }
        b.append("</ul>\n<p><a href='#' onclick='callApp(\"closeWebview\"); return false;'>关闭</a></p>");
        return page("选择工作台", b.toString());
    }

    /** A server path as the full address the app's openUrl loads (WebViewOpenOtherActivity). */
    private static String full(String base, String url) {
        return url.startsWith("/") ? base + url : url;
    }

    private static String workbench(OaState s, OaState.User me, String id, String base) {
        JSONObject bench = null;
        for (int i = 0; i < s.workbenches.size(); i++) {
            if (id.equals(s.workbenches.getJSONObject(i).getString("id"))) bench = s.workbenches.getJSONObject(i);
        }
        if (bench == null) return page("工作台", "<p>工作台不存在</p>");
        int todos = 0;
        for (OaState.Todo t : s.todos) if (t.uid == me.uid) todos++;
        StringBuilder b = new StringBuilder("<p id='todo-count'>待办: " + todos + "</p>\n<ul id='apps'>\n");
        JSONArray apps = bench.getJSONArray("apps");
        for (int i = 0; apps != null && i < apps.size(); i++) {
            JSONObject a = apps.getJSONObject(i);
            b.append("<li><a href='#' onclick='openUrl(").append(OrgXml.esc(js(full(base, a.getString("url")))))
                    .append("); return false;'>").append(OrgXml.esc(a.getString("name"))).append("</a></li>\n");
        }
        b.append("</ul>\n<script>function workChange(o) { if (o && o.action == 'new_remind') { location.reload(); } }</script>");
        return page(bench.getString("title"), b.toString());
    }

    private static String todo(OaState s, OaState.User me, String base) {
        StringBuilder b = new StringBuilder("<ul id='todos'>\n");
        int n = 0;
        for (OaState.Todo t : s.todos) {
            if (t.uid != me.uid) continue;
            n++;
            b.append("<li><a href='#' onclick='openUrl(").append(OrgXml.esc(js(full(base, t.url))))
                    .append("); return false;'>").append(OrgXml.esc(t.title)).append("</a></li>\n");
        }
        b.append("</ul>\n");
        if (n == 0) b.append("<p>暂无待办</p>");
        return page("待办", b.toString());
    }

    private static String personInfo(OaState s, OaState.User me) {
        OaState.Dept d = s.depts.get(me.deptId);
        OaState.Role role = s.roles.get(me.roleId);
        return page("个人信息", "<dl>"
                + "<dt>姓名</dt><dd>" + OrgXml.esc(me.name) + "</dd>"
                + "<dt>部门</dt><dd>" + OrgXml.esc(d == null ? "" : d.name) + "</dd>"
                + "<dt>角色</dt><dd>" + OrgXml.esc(role == null ? "" : role.name) + "</dd>"
                + "<dt>手机</dt><dd>" + OrgXml.esc(me.mobile) + "</dd>"
                + "<dt>电子邮件</dt><dd>" + OrgXml.esc(me.email) + "</dd></dl>");
    }

    private static String mailCreate(OaState s, OaRequest r) {
        String to = "";
        try {
            OaState.User u = s.users.get(Integer.parseInt(r.param("user", "").trim()));
            if (u != null) to = u.name;
        } catch (NumberFormatException ignored) {
        }
        return page("写邮件", "<form><p>收件人: <input name='to' value='" + OrgXml.esc(to) + "'></p>"
                + "<p>主题: <input name='subject'></p><p><textarea name='content'></textarea></p></form>");
    }

    private static String readers(OaState s, String groupId, String msgId, String suffix) {
        String session = groupId + suffix;
        Set<Integer> read = s.readers.get(session + ":" + msgId);
        OaState.Group g = s.groupBySession(session);
        StringBuilder readList = new StringBuilder();
        StringBuilder unread = new StringBuilder();
        if (read != null) {
            for (Integer uid : read) {
                OaState.User u = s.users.get(uid);
                if (u != null) readList.append("<li>").append(OrgXml.esc(u.name)).append("</li>");
            }
        }
        if (g != null) {
            for (Integer uid : g.members) {
                OaState.User u = s.users.get(uid);
                if (u != null && (read == null || !read.contains(uid))) {
                    unread.append("<li>").append(OrgXml.esc(u.name)).append("</li>");
                }
            }
        }
        return page("消息阅读情况", "<h2>已读</h2><ul id='read'>" + readList + "</ul><h2>未读</h2><ul id='unread'>" + unread + "</ul>");
    }

    private static String module(OaState s, OaState.User me, String p, OaRequest r) {
        String[] parts = p.split("/");
        String key = parts.length > 2 ? parts[2] : "";
        if (p.startsWith("/pda/") && MODULES.containsKey(key)) {
            String title = MODULES.get(key);
            StringBuilder b = new StringBuilder("<ul id='items'>\n");
            int n = 0;
            if (key.equals("notify") || key.equals("news")) {
                for (int i = 0; i < s.notices.size(); i++) {
                    JSONObject o = s.notices.getJSONObject(i);
                    b.append("<li><b>").append(OrgXml.esc(o.getString("title"))).append("</b><p>")
                            .append(OrgXml.esc(o.getString("content"))).append("</p></li>\n");
                    n++;
                }
            } else if (key.equals("workflow") || key.equals("approve_center")) {
                for (OaState.Todo t : s.todos) {
                    if (t.uid == me.uid && t.url.startsWith("/pda/workflow")) {
                        b.append("<li>").append(OrgXml.esc(t.title)).append("</li>\n");
                        n++;
                    }
                }
            }
            b.append("</ul>\n");
            if (n == 0) b.append("<p>暂无数据</p>");
            return page(title, b.toString());
        }
        if (p.startsWith("/mobile/settings/mobile_seal")) return page("手机签章", "<p>暂无签章</p>");
        if (p.startsWith("/module/wps_preview") || p.startsWith("/module/zoffice")) {
            OaState.Attachment a = s.attachments.get(r.param("ATTACHMENT_ID", r.param("id", "")));
            return page("文档预览", a == null ? "<p>文件不存在</p>" : "<p>" + OrgXml.esc(a.name) + " (" + a.data.length + " B)</p>");
        }
        if (p.equals("/mobile/work_flow/original_form.php")) {
            return page("原始表单", "<p>RUN_ID " + OrgXml.esc(r.param("RUN_ID", "")) + "</p>");
        }
        return null;
    }
}
