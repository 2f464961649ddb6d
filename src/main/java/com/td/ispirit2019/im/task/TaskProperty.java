/*
 * Lists the settings each task reports: host, path, encryption need, channels, command ID and
 * acknowledgement.
 */
package com.td.ispirit2019.im.task;

public interface TaskProperty {
    /**
     * 任务所用的URL
     */
    String host();

    /**
     * 任务所用的URL Path
     */
    String path();

    /**
     * 是否需要在任务发送前初始化加解密
     */
    boolean isNeedEncry();

    /**
     * 是否仅仅在短期长链工作
     */
    boolean shortChannelSupport();

    /**
     * 是否仅仅在长期长链工作
     */
    boolean longChannelSupport();

    int cmdID();

    boolean isNeedACk();

}
