/*
 * Binds each SDCardFile to a row of the file picker. A back row shows only the back view. Other
 * rows show the file name, hide the selection icon for folders, and draw the icon as selected when
 * the file's path is in selectList. Visibility is set in both branches on every bind because row
 * holders are reused.
 */
package com.td.ispirit2019.fileselector;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.td.ispirit2019.R;

import java.util.ArrayList;
import java.util.List;

class LocalFileAdapter extends BaseRecyclerAdapter<SDCardFile> {

    /**
     * Starts empty, so no row shows as selected until setSelectList is called; the selector passes
     * its own selection list here.
     */
    private List<String> selectList = new ArrayList<>();

    LocalFileAdapter(int layoutResId, List<SDCardFile> data) {
        super(layoutResId, data);
    }

    public void setSelectList(List<String> list){
        this.selectList=list;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SDCardFile file) {

        // The back row is recognised by its display text, which must match the name getFileList
        // gives it.
        if (file.getFileName().equals("返回上一层")) {
            helper.getView(R.id.select_sdcard_back).setVisibility(View.VISIBLE);
            helper.getView(R.id.select_sdcard_file_content).setVisibility(View.GONE);
            return;
        } else {
            helper.getView(R.id.select_sdcard_back).setVisibility(View.GONE);
            helper.getView(R.id.select_sdcard_file_content).setVisibility(View.VISIBLE);
        }

        String fileName = file.getFileName();
        // Rows with an empty type keep the content area visible but skip the name and icon setup
        // below.
        if (TextUtils.isEmpty(file.getType())) {
            return;
        }

        if (file.getType().equals(mContext.getResources().getString(R.string.if_select_file_folder))) {
            helper.getView(R.id.select_sdcard_file_select).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.select_sdcard_file_select).setVisibility(View.VISIBLE);
        }

        ((TextView) helper.getView(R.id.select_sdcard_file_item_tv)).setText(fileName);
        ((AppCompatImageView) helper.getView(R.id.select_sdcard_file_select)).setImageResource(R.mipmap.choose_user_unselect);
        // The icon was reset to unselected just above; this linear scan switches it to selected on
        // the first matching path.
        for (String s : selectList) {
            if (s.equals(file.getFilePath())) {
                ((AppCompatImageView) helper.getView(R.id.select_sdcard_file_select)).setImageResource(R.mipmap.choose_user_select);
                break;
            }
        }

    }
}
