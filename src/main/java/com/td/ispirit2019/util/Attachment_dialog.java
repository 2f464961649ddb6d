/*
 * Shows a bottom-anchored dialog offering read, download and edit actions for one attachment URL,
 * then acts on the tapped row. createDialog must run first, since it stores the context and URL
 * that onClick, the rename prompt and the download callback all read. onClick parses the URL query
 * with CRequest and decodes the attachment name with GBK or UTF-8, chosen by the MMKV
 * "oa_domestic" flag. It adds session parameters when they are absent, then either hands off to
 * ntkoSwitch for editing or starts FileUtil.downLoadFile with a downFileCallBack. Each download
 * target is first checked by isInsideAttachments, and the callback drives the shared progresDialog
 * and uses isRead to choose between opening the file and a completion toast.
 */
package com.td.ispirit2019.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.evtania.app.wps.WPSAppHelper;
import com.td.ispirit2019.R;
import com.td.ispirit2019.config.FileConstant;
import com.td.ispirit2019.ntko.NTKOUtil;
import com.td.ispirit2019.view.dialog.MyDialog;
import com.tencent.mmkv.MMKV;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class Attachment_dialog implements View.OnClickListener {

    /**
     * Set by createDialog. It must be an Activity, because onClick, ntkoSwitch and the callback
     * cast it to start activities or post to the UI thread.
     */
    private Context context;
    /**
     * Attachment URL from createDialog. onClick may append session parameters to it, and later
     * clicks re-parse the extended value.
     */
    private String url;
    private Dialog dialog;
    /**
     * Replaced by each initProgress call. The callback dismisses and updates whichever instance is
     * current when its events arrive.
     */
    private ProgressDialog progresDialog;
    /**
     * Set by each read or download action before its download starts. onResponse reads it to open
     * the file (true) or only toast completion (false).
     */
    private boolean isRead = false;
    private boolean isDown = false;//是否显示下载
    private boolean isEdit = false;//是否可以编辑
    private boolean isUpdate = false;


    /**
     * Input of the rename prompt, kept in a field so the positive-button lambda can read the
     * entered name.
     */
    private EditText etName;

    /**
     * Only the edit row's visibility depends on the argument here; the download row stays hidden.
     */
    public Attachment_dialog(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Leaves both isEdit and isDown false, so createDialog hides the edit and download rows.
     */
    public Attachment_dialog() {
    }

    public Attachment_dialog(boolean isEdit, boolean isDown) {
        this.isDown = isDown;
        this.isEdit = isEdit;
    }

    public void createDialog(Context context, String url) {
        try {

            // Ends the WPS process through WPSAppHelper before the dialog is built.
            WPSAppHelper.killProcess(context);

            this.context = context;
            this.url = url;
            dialog = new Dialog(context, R.style.downloadDialogStyleButton);

            dialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its content view is attached; the window is filled in
            // below.
            dialog.show();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_attachment, null);

            //编辑选项
            if (isEdit) {
                view.findViewById(R.id.dialog_attachment_edit).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.dialog_attachment_edit).setVisibility(View.GONE);
            }
            //下载选项
            if (isDown) {
                view.findViewById(R.id.dialog_attachment_down).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.dialog_attachment_down).setVisibility(View.GONE);
            }
            //选项管理
            view.findViewById(R.id.dialog_attachment_ll).setOnClickListener(this);
            view.findViewById(R.id.dialog_attachment_edit).setOnClickListener(this);
            view.findViewById(R.id.dialog_attachment_down).setOnClickListener(this);
            view.findViewById(R.id.dialog_attachment_read).setOnClickListener(this);
            //dialog样式的一些设置
            Window window = dialog.getWindow();
            // Without a window the dialog stays shown without the inflated content.
            if (window == null) return;
            window.setContentView(view);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full screen width, parent height and the bottom animation style make the dialog
            // cover the screen and enter from the bottom.
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.AnimBottom);
        } catch (Exception e) {
            // Any failure while building is printed and swallowed, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 匹配无附件名的url→下载
     */
    private void noNameDownFile(View v) {
        // Used by onClick when neither name parameter is present; the file is saved directly under
        // the attachments root, named by the id.
        try {
            // The second "_"-separated piece of the URL becomes the id, e.g. ".../file_123_x"
            // gives "123". A URL with no "_" throws here, and the catch only prints, leaving the
            // dialog open.
            String id = url.split("_")[1];
            initProgress();
            // Only the download and read rows set isRead and start a download. Any other view just
            // closes the dialog.
            switch (v.getId()) {
                case R.id.dialog_attachment_down://下载并打开
                    isRead = false;
                    break;
                case R.id.dialog_attachment_read://打开
                    isRead = true;
                    break;
                default:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            // An id such as "../x" resolves outside the root and is refused with the failure
            // toast.
            if (!isInsideAttachments(FileConstant.attachments, id)) {
                ToastUtil.show("文件下载失败,请重试", 1000);
                return;
            }
            // The return value is ignored here, so the outcome is reported only through the
            // callback.
            FileUtil.INSTANCE.downLoadFile(url, new downFileCallBack(FileConstant.attachments, id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Stays empty if decoding throws UnsupportedEncodingException, and the flow then continues
        // with an empty name.
        String fileName = "";
        Map<String, String> map = CRequest.URLRequest(url);
        try {
            // Flag 0, which is also the value when the key is absent, picks GBK; any other value
            // picks UTF-8. The same choice applies to both name parameters.
            if (MMKV.defaultMMKV().decodeInt("oa_domestic", 0) == 0) {

                String str = map.get("ORG_ATTACHMENT_NAME") == null ? "" : map.get("ORG_ATTACHMENT_NAME");
                fileName = URLDecoder.decode(str, "GBK");//解码
            } else {
                String str = map.get("ORG_ATTACHMENT_NAME") == null ? "" : map.get("ORG_ATTACHMENT_NAME");
                fileName = URLDecoder.decode(str, "utf-8");//解码
            }
            // ORG_ATTACHMENT_NAME is preferred and ATTACHMENT_NAME is the fallback. With both
            // empty, the URL is handled as a nameless download.
            if (TextUtils.isEmpty(fileName)) {//附件名字为空尝试使用第二个get
                if (TextUtils.isEmpty(map.get("ATTACHMENT_NAME"))) {//如果第二个参数还是null,可能是普通打开的url,去匹配最简单的url
                    noNameDownFile(v);
                    return;
                } else {
                    if (MMKV.defaultMMKV().decodeInt("oa_domestic", 0) == 0) {
                        fileName = URLDecoder.decode(map.get("ATTACHMENT_NAME"), "GBK");//解码
                    } else {
                        fileName = URLDecoder.decode(map.get("ATTACHMENT_NAME"), "utf-8");//解码
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastUtil.show("文件下载失败,请重试", 1000);
            return;
        }
        // Adds the stored session as both P and PHPSESSID only when P is missing or empty. A
        // second click re-parses the extended url, so they are not appended twice.
        String session = map.get("P");
        if (session == null || session.length() == 0) {
            session = AppUtil.INSTANCE.getSession();
            url += "&P=" + session;
            url += "&PHPSESSID=" + session;
        }
        // Dismissed before dispatching, so the container row or any unmatched view just closes the
        // dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
        // ntko_state selects the edit flow in ntkoSwitch; it is read here for any row but used
        // only by the edit row.
        int ntkoState = MMKV.defaultMMKV().decodeInt("ntko_state");
        switch (v.getId()) {
            case R.id.dialog_attachment_edit://编辑
                ntkoSwitch(fileName, ntkoState);
                break;
            case R.id.dialog_attachment_read://打开
                try {
                    // isRead and a fresh progresDialog are set before the download starts, so the
                    // callback sees them.
                    isRead = true;
                    initProgress();
                    if (fileName == null) return;
                    // Names longer than 128 characters go to the rename prompt instead, which
                    // starts the download under the new name.
                    if (fileName.length() > 128) {
                        alertNewName(map.get("ATTACHMENT_ID"), fileName);
                        return;
                    }
                    // Files go to a per-attachment folder, attachments/<ATTACHMENT_ID>/<name>. A
                    // name or id that climbs out of the root is refused.
                    if (!isInsideAttachments(FileConstant.attachments + "/" + map.get("ATTACHMENT_ID") + "/", fileName)) {
                        ToastUtil.show("文件下载失败,请重试", 1000);
                        return;
                    }
                    String path = FileUtil.INSTANCE.downLoadFile(url, new downFileCallBack(FileConstant.attachments + "/" +map.get("ATTACHMENT_ID")+ "/", fileName));
                    if (path != null) {// 文件存在就直接打开
                        // Request code 1009 is passed to startActivityForResult, and the cast
                        // needs an Activity context.
                        Intent intent = FileUtil.INSTANCE.openLocalFile(path);
                        ((Activity) context).startActivityForResult(intent, 1009);
                    } else {
                        progresDialog.show();
                    }
                } catch (Exception e) {
                    // Any exception here, including one from opening the file, shows the
                    // unsupported-type toast.
                    ToastUtil.show("不支持的文件类型", 1000);
                    e.printStackTrace();
                }
                break;
            case R.id.dialog_attachment_down://下载
                try {
                    isRead = false;
                    initProgress();
                    if (fileName == null) return;
                    if (fileName.length() > 128) {
                        alertNewName(map.get("ATTACHMENT_ID"), fileName);
                        return;
                    }
                    if (!isInsideAttachments(FileConstant.attachments + "/" + map.get("ATTACHMENT_ID") + "/", fileName)) {
                        ToastUtil.show("文件下载失败,请重试", 1000);
                        return;
                    }
                    // A non-null path means the file is already on disk, so only a toast is shown.
                    // Otherwise the progress dialog tracks the new download.
                    if (FileUtil.INSTANCE.downLoadFile(url, new downFileCallBack(FileConstant.attachments + "/" + map.get("ATTACHMENT_ID") + "/", fileName)) != null) {
                        ToastUtil.show("文件已存在", 1000);
                    } else {
                        progresDialog.show();
                    }
                } catch (Exception e) {
                    ToastUtil.show("文件下载失败,请重试", 1000);
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * ntko状态处理
     * 状态-1没有设置密钥
     * 状态-2 未购买附件签章组件
     * 状态0 添加申请
     * 状态1 申请中
     * 状态2 已注册
     */
    private void ntkoSwitch(String fileName, int ntkoState) {
        // Values outside -2 to 2 match no case and do nothing.
        switch (ntkoState) {
            case -2:
                ToastUtil.show("您尚未购买附件签章组件，购买详情请访问示例软件公司官网查询", 1000);
                break;
            case -1:
                ToastUtil.show("未设置密钥，请在电脑上访问OA系统设置", 1000);
                break;
            case 0:
                MyDialog myDialog = new MyDialog();
                myDialog.give_ntko(context);
                break;
            case 1:
                ToastUtil.show("您已提交申请，等待审批", 1000);
                break;
            case 2:
                NTKOUtil ntko = new NTKOUtil((Activity) context);
                // Editing needs WPS. When it is present, the server attachment is opened together
                // with an upload endpoint formed from the login address plus
                // "/pda/office/upload.php".
                if (!ntko.checkWpsAvaiable()) {
                    ToastUtil.show("未安装wps,请您安装后编辑", 1000);
                } else {
                    String ip = AppUtil.INSTANCE.getLoginIp();
                    String editUrl = ip + "/pda/office/upload.php";
                    ntko.openSeverAttachment(fileName, url, editUrl);
                }
                break;
        }
    }

    /**
     * Returns true only when dir plus name, after canonicalization resolves "..", links and
     * duplicate separators, lies strictly below the attachments root. The trailing separator makes
     * the root itself and siblings such as "attachments2" fail the prefix test. For example, dir
     * "<root>/5/" with name "../../a" resolves outside and yields false, and an IOException also
     * yields false.
     */
    private static boolean isInsideAttachments(String dir, String name) {
        try {
            String base = new File(FileConstant.attachments).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds a new horizontal bar with the default maximum of 100, matching inProgress's fraction
     * times 100, and it cannot be closed by touching outside. Only the callers that start a
     * tracked download show it.
     */
    private void initProgress() {
        progresDialog = new ProgressDialog(this.context);
        progresDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progresDialog.setCanceledOnTouchOutside(false);
        progresDialog.setTitle(null);
        progresDialog.setMessage(null);
        progresDialog.setIcon(null);
    }

    /**
     * Prompts for a shorter name when the original exceeds 128 characters, then downloads under
     * the new name.
     */
    private void alertNewName(String attachId, String fileName) {
        try {
            etName = new EditText(context);
            new AlertDialog.Builder(context)
                    .setNegativeButton("取消", null)
                    .setTitle("警告")
                    .setMessage("文件名太长,请重新命名,长度不超过128个汉字!")
                    .setPositiveButton("确定",
                            (dialog, which) -> {
                                try {
                                    // Keeps the original extension with its dot, e.g. "a.b.docx"
                                    // gives ".docx"; a name without a dot gives "".
                                    String ext = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                                    // Any one of ? ! = ( ) # % & / | in the new name rejects it.
                                    Pattern pi = Pattern.compile("[?|!|=|(|)|#|%|&||/]");
                                    Matcher m = pi.matcher(etName.getText().toString());
                                    // Checks run in order: empty, over 128 characters, special
                                    // character, then path containment. The first failing check
                                    // shows its toast, and the dialog closes on the button press
                                    // either way, so a rejected name needs a new attempt.
                                    if (TextUtils.isEmpty(etName.getText().toString())) {
                                        ToastUtil.show("文件名不能为空", 1000);
                                    } else if (etName.getText().toString().length() > 128) {
                                        ToastUtil.show("文件名太长", 1000);
                                    } else if (m.find()) {
                                        ToastUtil.show("文件名不能含有特殊字符", 1000);
                                    } else if (!isInsideAttachments(FileConstant.attachments + "/" + attachId + "/", etName.getText() + ext)) {
                                        ToastUtil.show("文件下载失败,请重试", 1000);
                                    } else {
                                        // The four-argument overload receives the id and the bare
                                        // new name, while the callback saves to attachId's folder
                                        // with the extension added. isRead keeps the value set by
                                        // the calling branch.
                                        FileUtil.INSTANCE.downLoadFile(attachId, etName.getText().toString(), url, new downFileCallBack(FileConstant.attachments + "/" + attachId + "/", etName.getText() + ext));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                    )
                    .setView(etName)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the download to the given folder and name through FileCallBack, and forwards each
     * event to the UI thread through the Activity context.
     */
    private class downFileCallBack extends FileCallBack {
        downFileCallBack(String s, String s1) {
            super(s, s1);
        }

        /**
         * Hides the progress bar and shows the failure toast on the UI thread.
         */
        @Override
        public void onError(Call call, Exception e, int i) {
            ((Activity) context).runOnUiThread(() -> {
                try {
                    if (progresDialog != null) {
                        progresDialog.dismiss();
                    }
                    e.printStackTrace();
                    ToastUtil.show("文件下载失败,请重试", 1000);
                } catch (Exception exception) {
                    e.printStackTrace();
                    exception.printStackTrace();
                }
            });
        }

        /**
         * On success, hides the progress bar, then either opens the saved file in a new task when
         * isRead is true or toasts completion.
         */
        @Override
        public void onResponse(File file, int i) {
            ((Activity) context).runOnUiThread(() -> {
                try {
                    if (progresDialog != null) {
                        progresDialog.dismiss();
                    }
                    if (isRead) {//判断是直接阅读还是下载
                        Intent intent = FileUtil.INSTANCE.openLocalFile(file.getAbsolutePath());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        ToastUtil.show("下载完成", 1000);
                    }
                } catch (Exception e) {
                    // An exception while building or launching the open intent is reported as an
                    // unsupported format.
                    e.printStackTrace();
                    ToastUtil.show("不支持的文件格式", 1000);
                }
            });
        }


        /**
         * progress is a fraction from 0 to 1 scaled to the bar's 0–100 range, e.g. 0.42 gives 42.
         */
        @Override
        public void inProgress(float progress, long total, int id) {
            ((Activity) context).runOnUiThread(() -> {
                progresDialog.setProgress((int) (progress * 100));
            });
        }
    }
}
