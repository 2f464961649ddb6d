/*
 * Runs the key exchange step: it sends the stored user name with a public key from the native
 * crypto layer, then reads the server's reply. On a fresh exchange it derives the shared key from
 * the server's public key and then queues a LoginTask. If the server reports the key already
 * exists, it only marks the connection up, and any other status marks it down.
 */
package com.td.ispirit2019.im.task;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.td.ispirit2019.manager.CryptoManager;
import com.td.ispirit2019.manager.DataManager;
import com.td.ispirit2019.proto.Imtype;
import com.td.ispirit2019.proto.Login;
import com.td.ispirit2019.util.AppUtil;
import com.tencent.mars.wrapper.remote.MarsServiceProxy;
import com.tencent.mmkv.MMKV;

import java.io.IOException;

public class CryptKeyTask extends BaseTask {
    private static final String TAG = "CryptKeyTask";

    @Override
    public byte[] req2buf() {

        AppUtil.INSTANCE.log(TAG, "start send secret key");
        // An unset name falls back to an empty string, since the protobuf builder rejects null.
        String m_username = MMKV.defaultMMKV().decodeString("login_username", "");
        Login.SecretReq secretReq = Login.SecretReq.newBuilder()
                .setName(m_username)
                .setPubkey(ByteString.copyFrom(CryptoManager.getInstance().getPubkey()))
                .build();

        // The buffer is sized to the exact serialized length, so writeTo fills it completely; if
        // the write fails, an empty array is returned instead.
        byte[] pReqBuffer = new byte[secretReq.getSerializedSize()];
        CodedOutputStream pOutputStream = CodedOutputStream.newInstance(pReqBuffer);
        try {
            secretReq.writeTo(pOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return (new byte[0]);
        }
        return pReqBuffer;
    }

    @Override
    public int buf2resp(byte[] buf) {

        Login.SecretRsp secretRsp;
        try {
            secretRsp = Login.SecretRsp.parseFrom(buf);
            if (secretRsp.getStatus() == Imtype.SecretStatusType.SST_EXIST) {
                // 密钥已存在,不需要请求
                AppUtil
                        .INSTANCE
                        .log(TAG, "the secretKey is exist, do not send login reqeust");
                DataManager.INSTANCE.setIm_connection(true);
            } else if (secretRsp.getStatus() == Imtype.SecretStatusType.SST_SUCCEED) {
                //密钥交换成功
                AppUtil
                        .INSTANCE
                        .log(TAG, "get secretKey success,start send login task");
                DataManager.INSTANCE.setIm_connection(true);
                // 初始化密钥，并且发起登录
                CryptoManager.getInstance().ComputeKey(secretRsp.getPubkey().toByteArray());
                // 开始登录请求
                LoginTask loginTask = new LoginTask();
                // The shared key is derived first, and only then is the login task queued.
                MarsServiceProxy.send(loginTask);
            } else {
                // 密钥协商错误
                DataManager.INSTANCE.setIm_connection(false);
                AppUtil.INSTANCE.log(TAG, "get secretKey error,please replay");
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Returns 0 in every branch, including a parse failure; the outcome shows only through the
        // connection flag and the queued login.
        return 0;
    }

    @Override
    public int cmdID() {
        return Imtype.PbLoginCmdID.CID_PBLOGIN_SECRET_REQ_VALUE;
    }

    @Override
    public boolean isNeedACk() {
        return true;
    }

    @Override
    public void onTaskEnd(int errType, int errCode) {

    }

    @Override
    public BaseTask setNeedAuthed() {
        properties.putBoolean("need_authed", false);
        return this;
    }
}
