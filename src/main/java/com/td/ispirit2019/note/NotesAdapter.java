/*
 * Binds each Note to a list row. Content and edit time fill the text views, COLOR is parsed as an
 * index into colors to tint the icon and the row, and the checkbox follows delete mode. The list
 * screen calls deleteModel and setDeleteIds, and each call redraws all rows.
 */
package com.td.ispirit2019.note;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.td.ispirit2019.R;
import com.td.ispirit2019.model.Note;

import java.util.List;

public class NotesAdapter extends BaseRecyclerAdapter<Note> {

    /**
     * Ten entries, so COLOR must parse to a number from 0 to 9; for example "3" selects #4A9DE0.
     */
    private final String[] colors = new String[]{
            "#FC6583", //粉
            "#46B606", //绿
            "#D1BB00", //黄
            "#4A9DE0", //蓝
            "#999999", //灰
            "#4680FF", //紫蓝
            "#F89202", //橙
            "#008992",  //草绿
            "#FF5E3A", //红
            "#7D4CFF"  //紫
    };


    public NotesAdapter(int layoutId,List<Note> notes) {
        super(layoutId,notes);
    }

    private boolean isdelete;
    private List<String> deletes;
    public void deleteModel(boolean isdelete){
        this.isdelete = isdelete;
        notifyDataSetChanged();
    }
    public void setDeleteIds(List<String> deletes){
        this.deletes = deletes;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Note item) {
       ((TextView)helper.getView(R.id.item_note_list_content)).setText(item.getCONTENT());
       ((TextView)helper.getView(R.id.item_note_list_time)).setText(item.getEDIT_TIME());
       if(isdelete){
           helper.getView(R.id.item_note_list_check).setVisibility(View.VISIBLE);
       }else{
           helper.getView(R.id.item_note_list_check).setVisibility(View.GONE);
       }
       // The checkbox is always set one way or the other because row views are reused. A matching
       // id ticks it and stops the loop. If no id matches, the last pass leaves it unticked, and a
       // null or empty list unticks it as well.
       if(deletes != null && deletes.size() > 0){
           for(String id :deletes){
               if(id.equals(item.getNOTE_ID())){
                   ((CheckBox)helper.getView(R.id.item_note_list_check)).setChecked(true);
                   break;
               }else{
                   ((CheckBox)helper.getView(R.id.item_note_list_check)).setChecked(false);
               }
           }
       }else{
           ((CheckBox)helper.getView(R.id.item_note_list_check)).setChecked(false);
       }
        ((ImageView)helper.getView(R.id.item_note_list_img)).setBackgroundColor(Color.parseColor(colors[Integer.parseInt(item.getCOLOR())]));
        // A non-numeric COLOR, or a number outside 0 to 9, throws during binding.
        helper.getView(R.id.item_note_list_ll).setBackgroundColor(Color.parseColor(colors[Integer.parseInt(item.getCOLOR())]));
    }
}
