// Replacement of the OA server (not available here): the organisation file of /ispirit/org.php,
// a zip holding one UTF-8 XML entry, in the shape thread/PullPersonThread.java parses:
//
//   <org a="COMPANY_ID" c="COMPANY_NAME">            depth 1
//     <d a="DEPT_ID" b="DEPT_NAME">                   depth 2: parent is the company id
//                                                    (the app lists parent 0 as the top, so seed 0)
//       <u a=".." b=".." .../>                         users of the department
//       <d a="DEPT_ID" b="DEPT_NAME">...</d>          depth > 2: parent is the enclosing d
//     </d>
//   </org>
//
// d: the parser reads attribute 0 as the id and attribute 1 as the name, so a comes first, b second.
// u attributes (PullPersonThread.user): a uid (int), b name, h login name, user_id user id string,
// i dept id (int), c main role id, cn main role name, c1 auxiliary role ids, d sex (0 man, 1 woman),
// j office phone, k mobile, l email, m QQ, o auxiliary-dept flag "0", AVATAR avatar ("0"/"1" for the
// default pictures, else a name served by /inc/attach_old.php), avatar_time, mobile_is_hidden
// ("1" makes the app show the mobile as not public), and last p1 ("1" drops the user; the parser
// stops reading attributes at p1, so it must be the last one).
package stubs.oa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class OrgXml {

    private OrgXml() {
    }

    static String xml(OaState s) {
        synchronized (s) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            sb.append("<org a=\"").append(s.companyId).append("\" c=\"").append(esc(s.companyName)).append("\">\n");
            for (OaState.Dept d : s.depts.values()) {
                if (d.parentId == 0 || !s.depts.containsKey(d.parentId)) dept(s, d, sb, 1, 0);
            }
            sb.append("</org>\n");
            return sb.toString();
        }
    }

    private static void dept(OaState s, OaState.Dept d, StringBuilder sb, int indent, int guard) {
        if (guard > 50) return;
        pad(sb, indent);
        sb.append("<d a=\"").append(d.id).append("\" b=\"").append(esc(d.name)).append("\">\n");
        for (OaState.User u : s.users.values()) {
            if (u.deptId != d.id) continue;
            OaState.Role r = s.roles.get(u.roleId);
            pad(sb, indent + 1);
            sb.append("<u a=\"").append(u.uid)
                    .append("\" b=\"").append(esc(u.name))
                    .append("\" h=\"").append(esc(u.userId))
                    .append("\" user_id=\"").append(esc(u.userId))
                    .append("\" i=\"").append(u.deptId)
                    .append("\" c=\"").append(u.roleId)
                    .append("\" cn=\"").append(esc(r == null ? "" : r.name))
                    .append("\" c1=\"").append(esc(u.auxRoles))
                    .append("\" d=\"").append(u.sex)
                    .append("\" j=\"").append(esc(u.tel))
                    .append("\" k=\"").append(esc(u.mobile))
                    .append("\" l=\"").append(esc(u.email))
                    .append("\" m=\"").append(esc(u.qq))
                    .append("\" o=\"0")
                    .append("\" AVATAR=\"").append(esc(u.avatar))
                    .append("\" avatar_time=\"").append(u.avatarTime)
                    .append("\" mobile_is_hidden=\"").append(u.mobileHidden ? 1 : 0)
                    .append("\" p1=\"0\"/>\n");
        }
        for (OaState.Dept c : s.depts.values()) {
            if (c.parentId == d.id && c.id != d.id) dept(s, c, sb, indent + 1, guard + 1);
        }
        pad(sb, indent);
        sb.append("</d>\n");
    }

    static byte[] zip(OaState s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("org.xml"));
        zip.write(xml(s).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    private static void pad(StringBuilder sb, int n) {
        for (int i = 0; i < n; i++) sb.append("  ");
    }

    static String esc(String v) {
        if (v == null) return "";
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
