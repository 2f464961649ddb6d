/*
 * Maps bracketed emotion tokens such as "[微笑]" to image resource ids and turns chat text into
 * styled text with those images drawn in place of the tokens. getEmotionContent finds candidate
 * tokens with a regular expression and resolves each one through getImgByName, which looks it up
 * in the table from getEmoList. Tokens with no image stay as plain text. No state is kept between
 * calls, because the table is rebuilt every time it is needed.
 */
package com.td.ispirit2019.chat.chat_emo_fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.td.ispirit2019.R;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtils {

    //加载表情
    static LinkedHashMap<String, Integer> getEmoList() {
        LinkedHashMap<String, Integer> listmap = new LinkedHashMap<>();
        listmap.put("[惊讶]", R.mipmap.emo_0);
        listmap.put("[撇嘴]", R.mipmap.emo_1);
        listmap.put("[色]", R.mipmap.emo_2);
        listmap.put("[发呆]", R.mipmap.emo_3);
        listmap.put("[得意]", R.mipmap.emo_4);
        listmap.put("[大哭]", R.mipmap.emo_5);
        listmap.put("[害羞]", R.mipmap.emo_6);
        listmap.put("[闭嘴]", R.mipmap.emo_7);
        listmap.put("[睡]", R.mipmap.emo_8);
        listmap.put("[流泪]", R.mipmap.emo_9);
        listmap.put("[尴尬]", R.mipmap.emo_10);
        listmap.put("[发怒]", R.mipmap.emo_11);
        listmap.put("[调皮]", R.mipmap.emo_12);
        listmap.put("[呲牙]", R.mipmap.emo_13);
        listmap.put("[微笑]", R.mipmap.emo_14);
        listmap.put("[难过]", R.mipmap.emo_15);
        listmap.put("[酷]", R.mipmap.emo_16);
        listmap.put("[冷汗]", R.mipmap.emo_17);
        listmap.put("[抓狂]", R.mipmap.emo_18);
        listmap.put("[吐]", R.mipmap.emo_19);
        listmap.put("[偷笑]", R.mipmap.emo_20);
        listmap.put("[可爱]", R.mipmap.emo_21);
        listmap.put("[白眼]", R.mipmap.emo_22);
        listmap.put("[傲慢]", R.mipmap.emo_23);
        listmap.put("[饥饿]", R.mipmap.emo_24);
        listmap.put("[困]", R.mipmap.emo_25);
        listmap.put("[惊恐]", R.mipmap.emo_26);
        listmap.put("[流汗]", R.mipmap.emo_27);
        listmap.put("[憨笑]", R.mipmap.emo_28);
        listmap.put("[大兵]", R.mipmap.emo_29);
        listmap.put("[奋斗]", R.mipmap.emo_30);
        listmap.put("[咒骂]", R.mipmap.emo_31);
        listmap.put("[疑问]", R.mipmap.emo_32);
        listmap.put("[嘘]", R.mipmap.emo_33);
        listmap.put("[晕]", R.mipmap.emo_34);
        listmap.put("[折磨]", R.mipmap.emo_35);
        listmap.put("[衰]", R.mipmap.emo_36);
        listmap.put("[骷髅]", R.mipmap.emo_37);
        listmap.put("[敲打]", R.mipmap.emo_38);
        listmap.put("[再见]", R.mipmap.emo_39);
        listmap.put("[擦汗]", R.mipmap.emo_40);
        listmap.put("[抠鼻]", R.mipmap.emo_41);
        listmap.put("[鼓掌]", R.mipmap.emo_42);
        listmap.put("[糗大了]", R.mipmap.emo_43);
        listmap.put("[坏笑]", R.mipmap.emo_44);
        listmap.put("[左哼哼]", R.mipmap.emo_45);
        listmap.put("[右哼哼]", R.mipmap.emo_46);
        listmap.put("[哈欠]", R.mipmap.emo_47);
        listmap.put("[鄙视]", R.mipmap.emo_48);
        listmap.put("[委屈]", R.mipmap.emo_49);
        listmap.put("[快哭了]", R.mipmap.emo_50);
        listmap.put("[阴险]", R.mipmap.emo_51);
        listmap.put("[亲亲]", R.mipmap.emo_52);
        listmap.put("[吓]", R.mipmap.emo_53);
        listmap.put("[可怜]", R.mipmap.emo_54);
        listmap.put("[菜刀]", R.mipmap.emo_55);
        listmap.put("[西瓜]", R.mipmap.emo_56);
        listmap.put("[啤酒]", R.mipmap.emo_57);
        listmap.put("[篮球]", R.mipmap.emo_58);
        listmap.put("[乒乓]", R.mipmap.emo_59);
        listmap.put("[咖啡]", R.mipmap.emo_60);
        listmap.put("[饭]", R.mipmap.emo_61);
        listmap.put("[猪头]", R.mipmap.emo_62);
        listmap.put("[玫瑰]", R.mipmap.emo_63);
        listmap.put("[凋谢]", R.mipmap.emo_64);
        listmap.put("[示爱]", R.mipmap.emo_65);
        listmap.put("[爱心]", R.mipmap.emo_66);
        listmap.put("[心碎]", R.mipmap.emo_67);
        listmap.put("[蛋糕]", R.mipmap.emo_68);
        listmap.put("[闪电]", R.mipmap.emo_69);
        listmap.put("[炸弹]", R.mipmap.emo_70);
        listmap.put("[刀]", R.mipmap.emo_71);
        listmap.put("[足球]", R.mipmap.emo_72);
        listmap.put("[瓢虫]", R.mipmap.emo_73);
        listmap.put("[便便]", R.mipmap.emo_74);
        listmap.put("[月亮]", R.mipmap.emo_75);
        listmap.put("[太阳]", R.mipmap.emo_76);
        listmap.put("[礼物]", R.mipmap.emo_77);
        listmap.put("[拥抱]", R.mipmap.emo_78);
        listmap.put("[强]", R.mipmap.emo_79);
        listmap.put("[弱]", R.mipmap.emo_80);
        listmap.put("[握手]", R.mipmap.emo_81);
        listmap.put("[胜利]", R.mipmap.emo_82);
        listmap.put("[抱拳]", R.mipmap.emo_83);
        listmap.put("[勾引]", R.mipmap.emo_84);
        listmap.put("[拳头]", R.mipmap.emo_85);
        listmap.put("[差劲]", R.mipmap.emo_86);
        listmap.put("[爱你]", R.mipmap.emo_87);
        // These two keys are ASCII, and they still match the emotion pattern through its \w part.
        listmap.put("[NO]", R.mipmap.emo_88);
        listmap.put("[OK]", R.mipmap.emo_89);
        return listmap;
    }

    //根据名称获取当前表情图标R值，未找到时返回0
    public static int getImgByName(String imgName) {
        try {
            Integer id = EmotionUtils.getEmoList().get(imgName);
            return id == null ? 0 : id;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 文本表情混排（用图片替换表情符号）
     * 正则表达式替换
     *
     * @param context
     * @param content
     * @return
     */
    public static SpannableString getEmotionContent(final Context context, String content) {
        try {
            final SpannableString spannableString = new SpannableString(content);

            if (context == null) {
                // Without a context there are no Resources to decode images from, so the text
                // comes back with no spans.
                return new SpannableString(content);
            }
            Bitmap bitmap = null;
            Resources res = context.getResources();

            //正则表达式比配字符串里是否含有表情，如： 我好[开心]啊
            String regexEmotion = "\\[([\u4e00-\u9fa5\\w])+\\]";
            Pattern patternEmotion = Pattern.compile(regexEmotion);
            // The matcher reads the same spannableString it later styles; setSpan only adds markup
            // and leaves the characters alone, so offsets from later find() calls stay correct.
            Matcher matcherEmotion = patternEmotion.matcher(spannableString);

            while (matcherEmotion.find()) {
                String key = matcherEmotion.group();//分组获取

                //返回匹配的开始位置
                int start = matcherEmotion.start();
                //=========根据名称获取到对应的R值=============
                int imgRes = EmotionUtils.getImgByName(key);
                // A token such as "[开心]" fits the pattern but is not in the table, so it gets 0
                // and is left as text.
                if (imgRes > 0) {
                    //根据资源id生成图片
                    bitmap = BitmapFactory.decodeResource(res, imgRes);

                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                    //计算该图片名字的长度，也就是要替换的字符串的长度
                    int end = start + key.length();
                    //将该图片替换字符串中规定的位置中
                    spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if (bitmap != null && bitmap.isRecycled()) {
                //清除图片缓存
                bitmap.recycle();
            }

            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught; it gives the caller the raw text with no
        // images.
        return new SpannableString(content);
    }
}
