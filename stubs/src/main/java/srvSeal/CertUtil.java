// Replacement of the seal server and its client (srvSeal.CertUtil; the vendor's client talks to the
// seal/cert server, neither is served by any registry): answers in-process from the seals seeded in
// stubs/oa/seed.json ("seals": id, user, name), as JSON text with code 1 (the app's success code) or
// -1 and a "msg". A seal's image is a small plain placeholder: a solid red disc, PNG in Base64.
package srvSeal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class CertUtil {

    private static JSONArray seals;

    public CertUtil() {
    }

    /** Seal image for a seal id: {"code":1,"data":"<PNG in Base64>","msg":""}, code -1 for an unknown id. */
    public String getSealData(String sealId) {
        for (int i = 0; i < seals().size(); i++) {
            if (seals().getJSONObject(i).getString("id").equals(sealId)) return reply(1, placeholder(), "");
        }
        return reply(-1, "", "印章不存在");
    }

    /** Seal list of the user (login name userName): {"code":1,"data":[{"sealId","sname"}],"msg":""}. */
    public String getSealList(String a, String b, String userName, String d) {
        if (userName == null || userName.trim().isEmpty()) return reply(-1, new JSONArray(), "缺少用户名");
        JSONArray list = new JSONArray();
        for (int i = 0; i < seals().size(); i++) {
            JSONObject s = seals().getJSONObject(i);
            if (!s.getString("user").equalsIgnoreCase(userName.trim())) continue;
            JSONObject o = new JSONObject(true);
            o.put("sealId", s.getString("id"));
            o.put("sname", s.getString("name"));
            list.add(o);
        }
        return reply(1, list, "");
    }

    private static String reply(int code, Object data, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("data", data);
        o.put("msg", msg);
        return o.toJSONString();
    }

    private static synchronized JSONArray seals() {
        if (seals == null) {
            try (InputStream in = CertUtil.class.getResourceAsStream("/stubs/oa/seed.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                JSONArray a = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("seals");
                seals = a == null ? new JSONArray() : a;
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("stubs/oa/seed.json is not readable", e);
            }
        }
        return seals;
    }

    /** 64 x 64 PNG: a solid red disc on a transparent ground. */
    private static String placeholder() {
        int size = 64;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int dx = 2 * x + 1 - size, dy = 2 * y + 1 - size;
                if (dx * dx + dy * dy <= size * size) img.setRGB(x, y, 0xFFC62828);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(out.toByteArray());
    }
}
