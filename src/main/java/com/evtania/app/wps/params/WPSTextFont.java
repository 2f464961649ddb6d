/*
 * Wraps one remote font handle and forwards each style getter and setter to it, passing on any
 * RemoteException from the service. Underline styles cross the boundary as the local
 * WPSTextUnderline enum. They are converted by number on the way in and by name on the way out.
 */
package com.evtania.app.wps.params;

import android.os.RemoteException;

import cn.wps.moffice.service.doc.Font;
import cn.wps.moffice.service.doc.Underline;

public class WPSTextFont {
    private final Font font;

    public WPSTextFont(Font font) {
        this.font = font;
    }

    /**
     * Set the bold text (if True)
     */
    public void setBold(boolean bold) throws RemoteException {
        font.setBold(bold);
    }

    /**
     * 获取粗体 如果粗体,返回True
     */
    public boolean getBold() throws RemoteException {
        return font.getBold();
    }

    /**
     * Set text diagonal (if True)
     */
    public void setItalic(boolean italic) throws RemoteException {
        font.setItalic(italic);
    }

    /**
     * 获取对角线 如果text 是diagonal,返回True
     */
    public boolean getItalic() throws RemoteException {
        return font.getItalic();
    }

    /**
     * 设置 下划线的符号
     */
    public void setUnderline(WPSTextUnderline style) throws RemoteException {
        // Converts by the constant's numeric type through Underline.fromValue, so each type value
        // must equal the service's code for the same style; a null style throws
        // NullPointerException here.
        font.setUnderline(Underline.fromValue(style.type));
    }

    /**
     * 获取下划线的符号
     */
    public WPSTextUnderline getUnderline() throws RemoteException {
        // Converts back by name rather than by number, so WPSTextUnderline constant names must
        // equal the service's Underline names; a name absent from the local enum makes valueOf
        // throw IllegalArgumentException.
        return WPSTextUnderline.valueOf(font.getUnderline().name());
    }

    /**
     * 设置下划线的颜色
     */
    public void setUnderlineColor(int color) throws RemoteException {
        font.setUnderlineColor(color);
    }

    /**
     * 获取下划线的颜色
     */
    public int getUnderlineColor() throws RemoteException {
        return font.getUnderlineColor();
    }

    /**
     * 正文文字颜色
     */
    public void setTextColor(int color) throws RemoteException {
        font.setTextColor(color);
    }

    /**
     * 正文文字颜色
     * 获得文字的颜色
     */
    public int getTextColor() throws RemoteException {
        return font.getTextColor();
    }

    /**
     * 设置字体名称
     */
    public void setName(String name) throws RemoteException {
        font.setName(name);
    }

    /**
     * 获得字体名称
     */
    public String getName() throws RemoteException {
        return font.getName();
    }


    /**
     * The size is passed through as given; no range check is made on this side.
     */
    public void setSize(float size) throws RemoteException {
        font.setSize(size);
    }


    public float getSize() throws RemoteException {
        return font.getSize();
    }

    /**
     * 设置正文的删除线
     */
    public void setStrikeThrough() throws RemoteException {
        // Takes no argument: clearing strike-through goes through setNoneStrikeThrough and the
        // double form through setDoubleStrikeThrough.
        font.setStrikeThrough();
    }

    /**
     * 获取正文 是否有删除线
     */
    public boolean getStrikeThrough() throws RemoteException {
        return font.getStrikeThrough();
    }

    /**
     * 设置删除线双
     */
    public void setDoubleStrikeThrough() throws RemoteException {
        font.setDoubleStrikeThrough();
    }

    /**
     * 获取是否设置了删除线双
     */
    public boolean getDoubleStrikeThrough() throws RemoteException {
        return font.getDoubleStrikeThrough();
    }

    /**
     * 设置正文没有删除线
     */
    public void setNoneStrikeThrough() throws RemoteException {
        font.setNoneStrikeThrough();
    }
}
