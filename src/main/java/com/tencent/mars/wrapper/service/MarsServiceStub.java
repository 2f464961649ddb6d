/*
 * Serves the app's binder calls and the Mars long link's callbacks from one object, so both sides
 * share its state. A task is put into taskIdToWrapper by send and leaves it through onTaskEnd or
 * cancel, and the link's req2Buf and buf2Resp only look it up in between. Pushes and link-state
 * changes both go through onPush, which offers each one to the filters in the order they
 * registered. reportConnectInfo and registerPushMessageFilter are synchronized together, so a
 * newly added filter still learns that the link is up.
 */
package com.tencent.mars.wrapper.service;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.td.ispirit2019.MarsPushMessageFilter;
import com.td.ispirit2019.MarsService;
import com.td.ispirit2019.MarsTaskWrapper;
import com.tencent.mars.BaseConstants;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.stn.StnLogic;
import com.tencent.mars.xlog.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The binder of MarsServiceNative (descriptor com.td.ispirit2019.MarsService) and the long link's
 * callbacks. Each task sent in is started on the long link with its properties (cmd_id,
 * need_authed, need_ack), and the link asks the task itself for its request (req2buf), hands it the
 * reply (buf2resp) and tells it the end (onTaskEnd). Pushes go to the registered filters until one
 * takes them. The link state goes to the filters as pushes too: CONNSTATUS_CMDID (10003) with the
 * state as a 4-byte int on every change, and LONGLINKSUCCESS (10000) each time the link connects.
 */
public class MarsServiceStub extends MarsService.Stub implements StnLogic.ICallBack {

    private static final String TAG = "Mars.Sample.MarsServiceStub";

    private final Context context;
    private final MarsServiceProfile profile;
    /**
     * A concurrent queue, because onPush walks it on the link's thread while binder threads add
     * and remove filters. Its iteration follows registration order, so filters that registered
     * earlier get the first chance to take a push.
     */
    private final ConcurrentLinkedQueue<MarsPushMessageFilter> filters = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by the id Mars gave the task, and filled before startTask, since the link may ask for
     * the request as soon as the task starts.
     */
    private final Map<Integer, MarsTaskWrapper> taskIdToWrapper = new ConcurrentHashMap<>();

    /**
     * Zero means nobody has logged in yet. It is volatile because binder threads write it and the
     * link's thread reads it.
     */
    private volatile long uin;
    private volatile String userName;
    /**
     * Starts as NETWORK_UNKNOWN, so the first real state the link reports counts as a change and
     * reaches the filters.
     */
    private volatile int linkStatus = StnLogic.NETWORK_UNKNOWN;

    public MarsServiceStub(Context context, MarsServiceProfile profile) {
        this.context = context;
        this.profile = profile;
    }

    @Override
    public int send(MarsTaskWrapper taskWrapper, Bundle taskProperties) throws RemoteException {
        if (taskWrapper == null) throw new IllegalArgumentException("no task");
        // An explicit Bundle takes priority over the task's own properties.
        Bundle props = taskProperties != null ? taskProperties : taskWrapper.getProperties();
        // The -1 default lets a missing cmd_id fail the check just below.
        int cmdId = props.getInt("cmd_id", -1);
        if (cmdId < 0) throw new IllegalArgumentException("task without cmd_id");

        // A bitmask of channels. With no flags set it is ELong only; with short_support true and
        // long_support left out it is EShort | ELong.
        int channel = 0;
        if (props.getBoolean("short_support", false)) channel |= StnLogic.Task.EShort;
        if (props.getBoolean("long_support", true)) channel |= StnLogic.Task.ELong;

        StnLogic.Task task = new StnLogic.Task(channel, cmdId, props.getString("cgi_path"), null);
        task.needAuthed = props.getBoolean("need_authed", true);
        // need_ack false marks the task as send-only, so no reply is awaited.
        task.sendOnly = !props.getBoolean("need_ack", true);

        taskIdToWrapper.put(task.taskID, taskWrapper);
        // Reconnects the link, with the address as it is now, when it is down.
        StnLogic.setLonglinkSvrAddr(profile.longLinkHost(), profile.longLinkPorts());
        StnLogic.startTask(task);
        Log.d(TAG, "task %d started, cmd %d", task.taskID, cmdId);
        return task.taskID;
    }

    @Override
    public void cancel(int taskId) throws RemoteException {
        // After the entry is removed, any late req2Buf or buf2Resp for this id logs "no task" and
        // fails, and onTaskEnd returns 0 without calling the wrapper.
        StnLogic.stopTask(taskId);
        taskIdToWrapper.remove(taskId);
    }

    @Override
    public synchronized void registerPushMessageFilter(MarsPushMessageFilter filter) throws RemoteException {
        if (filter == null) return;
        for (MarsPushMessageFilter f : filters) {
            // Filters are compared by their binder, so a second registration from the same client
            // is ignored and is not sent LONGLINKSUCCESS again.
            if (f.asBinder() == filter.asBinder()) return;
        }
        filters.add(filter);
        // A filter that comes late still learns that the link is up.
        if (linkStatus == StnLogic.CONNECTED) {
            // Sent only to the new filter, whether or not an earlier filter would have taken it.
            deliver(filter, BaseConstants.LONGLINKSUCCESS, new byte[0]);
        }
    }

    @Override
    public void unregisterPushMessageFilter(MarsPushMessageFilter filter) throws RemoteException {
        if (filter == null) return;
        for (MarsPushMessageFilter f : filters) {
            // Removes every entry that has this binder.
            if (f.asBinder() == filter.asBinder()) filters.remove(f);
        }
    }

    @Override
    public void setAccountInfo(long uin, String userName) throws RemoteException {
        this.uin = uin;
        this.userName = userName;
    }

    @Override
    public void setForeground(int isForeground) throws RemoteException {
        // Only the value 1 means foreground; any other value means background.
        BaseEvent.onForeground(isForeground == 1);
    }

    // ---------------------------------------------------------------- StnLogic.ICallBack

    /** Tasks that need auth wait until the app has told who is logged in. */
    @Override
    public boolean makesureAuthed() {
        return uin != 0;
    }

    @Override
    public void onPush(int cmdid, byte[] data) {
        for (MarsPushMessageFilter filter : filters) {
            // The first filter that returns true ends the delivery. A filter that returns false or
            // fails passes the push on to the next one.
            if (deliver(filter, cmdid, data)) return;
        }
    }

    /**
     * Returns false on any failure so that onPush moves on. The queue allows a filter to be
     * removed while onPush is iterating over it.
     */
    private boolean deliver(MarsPushMessageFilter filter, int cmdid, byte[] data) {
        try {
            return filter.onRecv(cmdid, data);
        } catch (RemoteException e) {
            // The client is gone.
            filters.remove(filter);
        } catch (RuntimeException e) {
            Log.e(TAG, "push %d failed: %s", cmdid, e);
        }
        return false;
    }

    @Override
    public boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
        MarsTaskWrapper wrapper = taskIdToWrapper.get(taskID);
        if (wrapper == null) {
            Log.e(TAG, "req2Buf: no task %d", taskID);
            return false;
        }
        try {
            byte[] buf = wrapper.req2buf();
            // A null request fails the task without setting errCode.
            if (buf == null) return false;
            reqBuffer.write(buf);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "req2Buf of task %d failed: %s", taskID, e);
            // errCode is an out-parameter that reports the failure back to Mars.
            errCode[0] = -1;
            return false;
        }
    }

    @Override
    public int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect) {
        MarsTaskWrapper wrapper = taskIdToWrapper.get(taskID);
        if (wrapper == null) {
            Log.e(TAG, "buf2Resp: no task %d", taskID);
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }
        try {
            return wrapper.buf2resp(respBuffer);
        } catch (Exception e) {
            Log.e(TAG, "buf2Resp of task %d failed: %s", taskID, e);
            errCode[0] = -1;
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }
    }

    @Override
    public int onTaskEnd(int taskID, Object userContext, int errType, int errCode) {
        // Removed here, so the entry lasts exactly as long as the task. The link gets 0 whether or
        // not the task was known.
        MarsTaskWrapper wrapper = taskIdToWrapper.remove(taskID);
        if (wrapper == null) return 0;
        try {
            wrapper.onTaskEnd(errType, errCode);
        } catch (Exception e) {
            Log.e(TAG, "onTaskEnd of task %d failed: %s", taskID, e);
        }
        return 0;
    }

    @Override
    public synchronized void reportConnectInfo(int status, int longlinkstatus) {
        // Repeated reports of the same state are dropped, so filters hear about a state once for
        // each change.
        if (longlinkstatus == linkStatus) return;
        linkStatus = longlinkstatus;
        Log.i(TAG, "long link status %d", longlinkstatus);
        // The state is packed big-endian, the ByteBuffer default: state 4 becomes the bytes 00 00
        // 00 04.
        onPush(BaseConstants.CONNSTATUS_CMDID, ByteBuffer.allocate(4).putInt(longlinkstatus).array());
        if (longlinkstatus == StnLogic.CONNECTED) {
            // Sent after the status push, so filters see the new state before the success notice.
            onPush(BaseConstants.LONGLINKSUCCESS, new byte[0]);
        }
    }
}
