/*
 * Client-side proxy that queues task wrappers and forwards them to a remote service over a binder
 * connection. init must run first: it creates the single instance, whose constructor starts a
 * worker thread, and the static methods dereference that instance. Each worker pass either tries
 * to start and bind the service or, once connected, blocks until a task arrives and sends it. On
 * connection the proxy registers a push filter and the account info. The filter routes each
 * incoming push to the handler registered for its cmdid. onDestory unbinds and stops the service,
 * stops the worker and clears the instance.
 */
package com.tencent.mars.wrapper.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.td.ispirit2019.MarsPushMessageFilter;
import com.td.ispirit2019.MarsService;
import com.td.ispirit2019.MarsTaskWrapper;
import com.td.ispirit2019.util.AppUtil;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.wrapper.service.MarsServiceNative;
import com.tencent.mars.xlog.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class MarsServiceProxy implements ServiceConnection {
    private static final String TAG = "Mars.Sample.MarsServiceProxy";
    
    public static final String SERVICE_DEFAULT_CLASSNAME = "com.tencent.mars.wrapper.service.MarsServiceNative";

    private static String gPackageName = null;
    private static String gClassName = null;
    /**
     * Maps a task's cgi_path to a cmd_id that overrides the task's own value just before sending.
     */
    public static final ConcurrentHashMap<String, Integer> GLOBAL_CMD_ID_MAP = new ConcurrentHashMap<String, Integer>();

    public static void init(Context context, String classname) {

        // A second call is ignored, even with a different context or class name.
        if (inst != null) {
            return;
        }

        gContext = context.getApplicationContext();

        // 如果不指定组件, 默认使用包名为context的包名
        gPackageName = null == classname ? context.getPackageName() : classname;

        // 使用默认的服务类：MarsServiceNative
        gClassName = SERVICE_DEFAULT_CLASSNAME;

        // The worker starts inside the constructor, before inst is assigned, so its first passes
        // skip processing while inst is null.
        inst = new MarsServiceProxy();
    }
    
    
    /**
     * @param cmdid 推送消息类型的cmdid
     * @param handler 为null时移除该cmdid的监听
     */
    public static void setOnPushMessageListener(int cmdid, PushMessageHandler handler) {
        // Handlers are keyed by cmdid, so registering again for the same cmdid replaces the
        // earlier handler.
        if (handler == null) {
            inst.pushMessageHandlerHashMap.remove(cmdid);
        } else {
            inst.pushMessageHandlerHashMap.put(cmdid, handler);
        }
    }

    /**
     * one way
     */
    public static void send(MarsTaskWrapper marsTaskWrapper) {
        try {
            // The queue is unbounded, so offer does not reject. Sending happens later on the
            // worker thread. If init has not run, the null inst throws and the catch logs it.
            inst.queue.offer(marsTaskWrapper);
        }catch (Exception e){
            AppUtil.INSTANCE.log(TAG,"inst.queue为null 错误原因:"+e.getMessage());
            e.printStackTrace();
        }
    }

    public static void cancel(MarsTaskWrapper marsTaskWrapper) {
        inst.cancelSpecifiedTaskWrapper(marsTaskWrapper);
    }


    /**
     * When not yet connected, this only starts and binds the service, and the foreground flag is
     * not delivered.
     */
    public void setForeground(boolean isForeground) {
        try {
            if (service == null) {
                Log.d(TAG, "try to bind remote mars service, packageName: %s, className: %s", gPackageName, gClassName);
                Intent intent =  new Intent().setClassName(gPackageName, gClassName);

                // Starting before binding keeps the service running on its own, independent of the
                // binding.
                gContext.startService(intent);

                if(!gContext.bindService(intent, inst, Context.BIND_AUTO_CREATE)){
                    Log.e(TAG, "remote mars service bind failed");
                }
            } else {
                service.setForeground(isForeground ? 1 : 0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static MarsServiceProxy inst = null;

    private static Context gContext = null;

    private MarsServiceProxy() {
        this.worker.start();
    }

    /**
     * Volatile because the service callbacks write it and the worker thread reads it.
     */
    private volatile MarsService service = null;
    private final LinkedBlockingQueue<MarsTaskWrapper> queue = new LinkedBlockingQueue<MarsTaskWrapper>();
    private ConcurrentHashMap<Integer, PushMessageHandler> pushMessageHandlerHashMap = new ConcurrentHashMap<>();
    /**
     * Called by the remote service. Returning true reports that a local handler took the message.
     */
    private MarsPushMessageFilter filter = new MarsPushMessageFilter.Stub() {
        @Override
        public boolean onRecv(int cmdid, byte[] buffer) throws RemoteException {
            PushMessageHandler handler = pushMessageHandlerHashMap.get(cmdid);
            if (handler != null) {
                Log.i(TAG, "processing push message, cmdid = %d", cmdid);
                handler.process(new PushMessage(cmdid, buffer));
                return true;
            } else {
                Log.i(TAG, "no push message listener set for cmdid = %d, just ignored", cmdid);
                return false;
            }
        }
    };

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "remote mars service connected");

        try {
            this.service = MarsService.Stub.asInterface(service);
            this.service.registerPushMessageFilter(this.filter);
            // If accountInfo is still null or a remote call fails, service is reset to null and
            // the worker retries binding on its next pass.
            this.service.setAccountInfo(this.accountInfo.uin,this.accountInfo.userName);
        } catch (Exception e) {
            this.service = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            MarsService currentService = this.service;
            if (currentService != null) {
                currentService.unregisterPushMessageFilter(this.filter);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        this.service = null;
        Log.d(TAG, "remote mars service disconnected");
    }

    private void cancelSpecifiedTaskWrapper(MarsTaskWrapper marsTaskWrapper) {
        boolean taskWrapperCancelled;
        boolean callOnTaskEnd = false;

        // A wrapper still in the queue was never sent, so it is ended locally with onTaskEnd(-1,
        // -1).
        taskWrapperCancelled = (queue.remove(marsTaskWrapper));
        if (taskWrapperCancelled) {
            // message send in client thread
            callOnTaskEnd = true;
        } else {
            // message might already send
            try {
                MarsService currentService = service;
                if (currentService != null) {
                    // Uses the task_id stored by continueProcessTaskWrappers after a successful
                    // send.
                    currentService.cancel(marsTaskWrapper.getProperties().getInt("task_id"));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.w(TAG, "cancel mars task wrapper in remote service failed, I'll make marsTaskWrapper.onTaskEnd");
            }
        }

        if (callOnTaskEnd) {
            try {
                marsTaskWrapper.onTaskEnd(-1, -1);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "cancel mars task wrapper in client, should not catch RemoteException");
            }
        }
    }

    /**
     * Loops with a 50 ms pause until stopped is set by onDestory.
     */
    private static class Worker extends Thread {
        private volatile boolean stopped = false;

        @Override
        public void run() {
            // Each pass is followed by a 50 ms sleep. An interrupt from onDestory wakes a blocked
            // take or sleep, and the loop then sees stopped and exits.
            while (!stopped) {
                if (inst != null) {
                    inst.continueProcessTaskWrappers();
                }
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }


    }

    private Worker worker = new Worker();

    private void continueProcessTaskWrappers() {
        try {
            // While unbound, a bind attempt is made on every pass, about every 50 ms, until
            // onServiceConnected sets service.
            if (service == null) {
                // bind remote service
                Log.d(TAG, "try to bind remote mars service, packageName: %s, className: %s", gPackageName, gClassName);
                Intent intent =  new Intent().setClassName(gPackageName, gClassName);

                gContext.startService(intent);

                if(!gContext.bindService(intent, inst, Context.BIND_AUTO_CREATE)){
                    Log.e(TAG, "remote mars service bind failed");
                }
                return;
            }

            // thread will be blocked until a new task arrived
            MarsTaskWrapper marsTaskWrapper = null;

            // Blocks until a task is queued. An interrupt here ends up in the outer catch.
            marsTaskWrapper = queue.take();
            if (marsTaskWrapper == null) {
                return;
            }

            MarsService currentService = service;
            if (currentService == null) {
                // A task taken after the connection dropped goes back to the tail, behind any
                // tasks queued in the meantime.
                queue.offer(marsTaskWrapper);
                return;
            }

            try {
                Log.d(TAG, "sending task = %s", marsTaskWrapper);
                // With a map entry such as "/a" → 5, a task whose cgi_path is "/a" is sent with
                // cmd_id 5.
                String cmdID = marsTaskWrapper.getProperties().getString("cgi_path");
                Integer cmdIDInt = GLOBAL_CMD_ID_MAP.get(cmdID);
                if (cmdIDInt != null) {
                    marsTaskWrapper.getProperties().putInt("cmd_id", cmdIDInt);
                    Log.i(TAG, "overwrite cmdID with global cmdID Map: %s -> %d", cmdID, cmdIDInt);
                }
                int taskID = currentService.send(marsTaskWrapper, marsTaskWrapper.getProperties());
                // Stored so that cancel can ask the service to stop this task.
                marsTaskWrapper.getProperties().putInt("task_id", taskID);

            } catch (Exception e) {
                // A task that fails here is not re-queued.
                e.printStackTrace();
            }
        }catch (Exception e){
            //在此处捕获异常让服务继续。
        }
    }

    public AppLogic.AccountInfo accountInfo;
    /**
     * Clears service and unbinds before stopping the service. It sets stopped before interrupting
     * so that the woken worker leaves its loop. Mars.onDestroy runs even if the proxy was never
     * created.
     */
    public void onDestory() {
        try {
            if(inst != null && gContext != null){

                this.service = null;

                Intent intent = new Intent().setClass(gContext, MarsServiceNative.class);

                gContext.unbindService(this);
                gContext.stopService(intent);

                gContext = null;
                this.worker.stopped = true;
                inst = null;
                this.worker.interrupt();
            }
            Mars.onDestroy();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


}
