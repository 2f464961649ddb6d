/*
 * Lets the user pick files either from the OA attachments directory or by browsing external
 * storage, and returns the chosen paths in the "filePaths" extra with RESULT_OK. onCreate checks
 * storage permissions, loads the attachments listing into fileList and hands that list to
 * LocalFileAdapter; onRequestPermissionsResult reloads it once permissions are answered. Tapping a
 * folder replaces fileList with that folder's listing, while the type dialog switches between the
 * two sources through onClick. fileList must stay the list the adapter shows, because onItemClick
 * indexes into it by adapter position. Both listings get a first letter from filledData and are
 * sorted by it.
 */
package com.td.ispirit2019.fileselector;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.promeg.pinyinhelper.Pinyin;
import com.td.ispirit2019.R;
import com.td.ispirit2019.base.BaseWaterMarkActivity;
import com.td.ispirit2019.config.FileConstant;
import com.td.ispirit2019.util.ToastUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocalFileSelector extends BaseWaterMarkActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    RecyclerView rvFileList;
    private List<SDCardFile> fileList;
    /**
     * Depth stamped on each listed entry through setLevel; onItemClick increments it on every
     * directory tap.
     */
    private int level = 0;

    private LocalFileAdapter mAdapter;
    //是否允许多选文件
    private boolean multiple;

    /**
     * Paths of the files picked so far. It is shared with the adapter by reference through
     * setSelectList and returned as the "filePaths" extra. It is not cleared when switching
     * between the OA and local sources, so picks from both can be returned together.
     */
    private final ArrayList<String> selectFileList = new ArrayList<>();

    private AppCompatTextView btnSubmit;

    /**
     * Root of local browsing: getFileList compares a folder's path with this to decide whether a
     * back row is needed. When storage is mounted the absolute path is used; otherwise the path is
     * used as the platform returns it.
     */
    private final String filePath = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?
            Environment.getExternalStorageDirectory().getAbsolutePath() :
            Environment.getExternalStorageDirectory().getPath();

    @Override
    protected void onStart() {
        super.onStart();
        // The watermark is drawn only when the stored "mobile_modules" setting is exactly "1";
        // onStart runs on every return to the screen, so the setting is checked each time.
        if (MMKV.defaultMMKV().decodeString("mobile_modules").equals("1")) {
            showWaterMark();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sdcard_file);

        //获取SD卡读写权限
        Context context = this.getApplicationContext();
        //检测是否有读写的权限
        int readPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If either permission is missing both are requested, and the listing below is read
        // again once the answer arrives.
        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            // 没有读写的权限，去申请读写的权限，会弹出对话框
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }


        rvFileList = findViewById(R.id.rv_file_list);

        // Multiple selection is the default when the caller passes no "multiple" extra.
        multiple = getIntent().getBooleanExtra("multiple", true);

        fileList = getOAFileList();
        // getOAFileList returns null only when the attachments directory exists but cannot be
        // listed; a missing directory gives an empty list and the screen stays open. Without both
        // permissions the screen is kept open so onRequestPermissionsResult can retry the listing.
        if (fileList == null && readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            ToastUtil.show("您没有文件存在", 1000);
            finish();
            return;
        }

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            this.finish();
        });
        mAdapter = new LocalFileAdapter(R.layout.item_select_sdcard_file, fileList);
        mAdapter.setOnItemClickListener(this);
        rvFileList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvFileList.setAdapter(mAdapter);


        btnSubmit = findViewById(R.id.select_file_submit);
        // Multiple mode shows a running count against the limit of 9 enforced in onItemClick;
        // single mode hides the button because tapping a file already returns the result.
        if(multiple){
            btnSubmit.setText("确定(0/9)");
        }else {
            btnSubmit.setVisibility(View.GONE);
        }

        // The type label and its container both open the same source dialog.
        findViewById(R.id.local_file_select_type).setOnClickListener(v->{
            showType();

        });
        tvType=findViewById(R.id.local_file_select_type_oa);
        tvType.setOnClickListener(v->{
            showType();
        });
        //提交按钮
        findViewById(R.id.select_file_submit).setOnClickListener(v -> {
            // Submitting with nothing picked only shows a hint; otherwise the selection list is
            // returned as is and the screen closes.
            if (selectFileList.size() == 0) {
                ToastUtil.show("请选择文件",2000);
            } else {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("filePaths", selectFileList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in onCreate. The OA listing is reloaded whatever the
        // user answered and pushed to the adapter, so fileList and the adapter stay in step; the
        // screen closes only when the directory cannot be listed.
        if (requestCode == 1) {
            fileList = getOAFileList();
            if (fileList == null) {
                ToastUtil.show("您没有文件存在", 1000);
                finish();
                return;
            }
            mAdapter.setNewData(fileList);
        }
    }

    private AppCompatTextView tvType;

    Dialog dialog;
    /**
     * Builds a new bottom dialog on each call, with two choices handled by onClick: the download
     * row loads the OA listing and the read row loads local storage. The edit row is hidden, and
     * tapping the outer layout dismisses the dialog.
     */
    private void showType() {
        dialog = new Dialog(LocalFileSelector.this, R.style.downloadDialogStyleButton);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_attachment, null);
        inflate.findViewById(R.id.dialog_attachment_edit).setVisibility(View.GONE);
        inflate.findViewById(R.id.dialog_attachment_down).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_attachment_read).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_attachment_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        ((TextView) inflate.findViewById(R.id.dialog_tv1)).setText("OA文件");
        ((TextView) inflate.findViewById(R.id.dialog_tv2)).setText("本地文件");
        inflate.findViewById(R.id.dialog_attachment_read).setOnClickListener(this);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setContentView(inflate);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕
        // The window takes the full screen width and the parent's height, so the dialog covers the
        // screen and uses the bottom animation.
        attributes.width = d.widthPixels;

        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(attributes);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);

    }

    /**
     * 从OA附件目录中读取文件
     */
    private List<SDCardFile> getOAFileList() {
        File file = new File(FileConstant.attachments);
        List<SDCardFile> sdCardFileList = new ArrayList<>();
        // A missing attachments directory yields an empty list rather than null, so callers keep
        // the screen open with nothing to show.
        if (!file.exists() || !file.isDirectory()) {
            return sdCardFileList;
        }
        // Null here means the directory exists but listFiles failed with an I/O error; onCreate
        // and onRequestPermissionsResult treat that as a reason to close.
        if (file.listFiles() == null) {
            return null;
        }
        for (File entry : file.listFiles()) {
            // File.length is 0 for empty files, so those are never offered; for directories its
            // value depends on the file system, so a directory can be skipped here too.
            if (entry.getName().startsWith(".") || TextUtils.isEmpty(entry.getName()) || entry.length()<=0) {
                continue;
            }
            SDCardFile sdCardFile = new SDCardFile();
            // Each subdirectory yields one entry: every non-empty file inside overwrites the same
            // SDCardFile, so the last one in listFiles order is shown. The entry carries that
            // inner file's path, so tapping it selects the file rather than opening the folder.
            if (entry.isDirectory()) {
                for (File innerFile : entry.listFiles()) {
                    if (innerFile.length() <= 0) {
                        continue;
                    }
                    sdCardFile.setType(getString(R.string.if_select_file_file));
                    sdCardFile.setFileName(innerFile.getName());
                    sdCardFile.setFilePath(innerFile.getPath());
                }
            } else {
                if (entry.length() > 0) {
                    sdCardFile.setType(getString(R.string.if_select_file_file));
                    sdCardFile.setFileName(entry.getName());
                    sdCardFile.setFilePath(entry.getPath());
                }
            }
            sdCardFile.setLevel(level);
            sdCardFileList.add(sdCardFile);
        }
        // filledData drops entries whose name gives no pinyin and returns a new list, which is
        // then sorted by the letter it assigned.
        sdCardFileList = filledData(sdCardFileList);
        // 根据a-z进行排序源数据
        Collections.sort(sdCardFileList, new firstLetter());
        return sdCardFileList;
    }

    /**
     * Compares only the assigned first letter, so entries with the same letter keep the order
     * filledData produced, because Collections.sort is stable. "#" sorts before "A" to "Z" because
     * its character code is lower.
     */
    private static class firstLetter implements Comparator<SDCardFile> {
        @Override
        public int compare(SDCardFile o1, SDCardFile o2) {
            //根据首字母排序
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

    /**
     * 从SD中自定义路径中读取文件
     */
    private List<SDCardFile> getFileList(File folder) {
        // Returns null for a null folder, a path that is not a directory, or a directory that
        // listFiles cannot read.
        if (folder == null) {
            return null;
        }
        File[] files;
        if (folder.exists() && folder.isDirectory()) {
            files = folder.listFiles();
        } else {
            return null;
        }
        List<SDCardFile> sdCardFileList = new ArrayList<>();

        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.getName().startsWith(".") || TextUtils.isEmpty(file.getName()) || file.length()<=0) {
                continue;
            }
            SDCardFile sdCardFile = new SDCardFile();
            // Folders get the folder type, which makes the adapter hide their selection icon and
            // lets onItemClick open them on tap.
            if (file.isDirectory()) {
                sdCardFile.setType(getString(R.string.if_select_file_folder));
                sdCardFile.setFileName(file.getName());
                sdCardFile.setFilePath(file.getPath());
            } else {
                if (file.length() > 0) {
                    sdCardFile.setType(getString(R.string.if_select_file_file));
                }
                sdCardFile.setFileName(file.getName());
                sdCardFile.setFilePath(file.getPath());

            }
            sdCardFile.setLevel(level);
            sdCardFileList.add(sdCardFile);
        }

        sdCardFileList = filledData(sdCardFileList);
        // 根据a-z进行排序源数据
        Collections.sort(sdCardFileList, new firstLetter());

        // The back row is added after sorting so it stays first, and only below the storage root.
        // It points at the parent folder, so tapping it goes through the directory branch of
        // onItemClick. It gets no sort letter because it bypasses filledData.
        if (!folder.getPath().equals(filePath)) {
            SDCardFile sdCardFile = new SDCardFile();
            sdCardFile.setFileName("返回上一层");
            sdCardFile.setFilePath(folder.getParent());
            sdCardFile.setType(getString(R.string.if_select_file_back));
            sdCardFileList.add(0, sdCardFile);
        }

        return sdCardFileList;
    }

    /**
     * 给Item填充首字母  用于排序
     */
    private List<SDCardFile> filledData(List<SDCardFile> list) {
        if (list == null) {
            return null;
        }
        List<SDCardFile> mSortList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SDCardFile sdCardFile = list.get(i);
            // 汉字转换成拼音
            String pinyin = Pinyin.toPinyin(sdCardFile.getFileName(), "");
            // Names with no pinyin are dropped from the result rather than left without a letter.
            // The first pinyin character becomes the sort letter: a name starting with a Chinese
            // character whose pinyin starts with B gets "B", "apple.txt" gets "A" after
            // upper-casing, and "1.txt" gets "#".
            if (TextUtils.isEmpty(pinyin)) {
                continue;
            }
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (TextUtils.isEmpty(sortString)) {
                continue;
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sdCardFile.setSortLetters(sortString.toUpperCase());
            } else {
                sdCardFile.setSortLetters("#");
            }
            mSortList.add(sdCardFile);
        }
        return mSortList;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        try {
            // A failed listing leaves fileList null, and the size check stops a position beyond
            // the current list from throwing.
            if(fileList==null){
                return;
            }
            if(position>=fileList.size()){
                return;
            }
            File file = new File(fileList.get(position).getFilePath());
            // Directory rows, including the back row, replace the current listing, and level goes
            // up on every such tap.
            if (file.isDirectory()) {
                try {
                    level++;
                    fileList = getFileList(file);
                    mAdapter.setNewData(fileList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (multiple) {
                    // Tapping a selected file removes it; tapping an unselected one adds it unless
                    // 9 are already picked.
                    boolean b = false;
                    for (String s : selectFileList) {
                        if (s.equals(file.getPath())) {
                            b = true;
                            // The break right after the removal means the for-each iterator never
                            // advances past the change, so no ConcurrentModificationException is
                            // thrown.
                            selectFileList.remove(s);
                            break;
                        }
                    }
                    // The limit is checked after any removal. With 9 picked, a tap on a picked
                    // file frees a slot and goes on, while a tap on a tenth file returns here with
                    // nothing changed.
                    if (selectFileList.size() >= 9) {
                        return;
                    }
                    if (!b) {
                        selectFileList.add(file.getPath());
                    }
                    // The counter and the icons refresh only when the selection changed; the
                    // adapter receives the same list object.
                    btnSubmit.setText(String.format(Locale.CHINA,"确定(%d/9)",selectFileList.size()));
                    mAdapter.setSelectList(selectFileList);
                } else {
                    // Single mode returns at once with this path; multiple is only assigned in
                    // onCreate, so no earlier picks can be in the list here.
                    selectFileList.add(file.getPath());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("filePaths", selectFileList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }catch (Exception e){
            // Any exception while handling the tap is printed and the tap is ignored.
            e.printStackTrace();
        }



    }


    @Override
    public void onClick(View v) {

        // Only clicks that arrive while a dialog exists switch the source, but the adapter is
        // refreshed with fileList in every case, including for other view ids.
        if (dialog != null) {
            switch (v.getId()) {
                default:
                    break;

                // The download row reloads the OA attachments; the read row starts local browsing
                // at the storage root, which gets no back row.
                case R.id.dialog_attachment_down:
                    fileList = getOAFileList();
                    dialog.dismiss();
                    tvType.setText("OA文件");
                    break;
                case R.id.dialog_attachment_read:
                    File readFile = new File(filePath);
                    fileList = getFileList(readFile);
                    dialog.dismiss();
                    tvType.setText("本地文件");
                    break;
            }
        }
        mAdapter.setNewData(fileList);
    }
}
