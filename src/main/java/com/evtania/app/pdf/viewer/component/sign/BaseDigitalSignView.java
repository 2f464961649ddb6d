/*
 * Drives a sign server session for one sub-view. Login requests from show, from the dialog and
 * from retries all go through login, which reports back through the overridable callbacks. The
 * session state in the three fields lives until destroy, so a later show reuses the credentials.
 * Any missing server or failed stamp load ends the flow by switching the reader back to VIEW.
 */
package com.evtania.app.pdf.viewer.component.sign;

import android.app.Activity;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.signserver.NtkoSignServerAuthCallback;
import com.evtania.app.signserver.NtkoSignServerHelper;
import com.evtania.app.signserver.NtkoSignServerLoginCallback;
import com.evtania.app.signserver.NtkoSignServerLoginDialogHandler;
import com.evtania.app.signserver.NtkoSignServerStampsCallback;
import com.evtania.app.signserver.StampPasswordHandler;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared part of the views that sign with a stamp of the sign server: show() logs in to the server
 * of the settings (at once with its default user and password, otherwise through the login
 * dialog; a failed login asks again until cancelled), then loads the user's stamps. The
 * subclasses hear each step through the callbacks: doLoginSignServer when a login starts,
 * onLoginSignServerSucceed / Failed / Canceled, onLoadStamps / onLoadStampsFailed; calling super
 * continues the flow. onStampListRequest offers the loaded stamps in a dialog whose answer comes
 * to handleMessage ({@link AppCompatAlertDialog#OK} with "StampSelected").
 */
public abstract class BaseDigitalSignView extends SubView
        implements NtkoSignServerAuthCallback, NtkoSignServerStampsCallback, StampPasswordHandler.Callback {

    /**
     * Never null here: destroy and onLoadStamps both put an empty list in place of nothing, so the
     * stamp dialog can show an empty list before stamps arrive.
     */
    protected List<SignServerRegisteredStamp> mSignServerStampList = new ArrayList<>();
    /**
     * Set only by a successful login. While it is non-null, show skips the login and loads stamps
     * again with it.
     */
    protected NtkoSignServerCredentials mSignServerCredentials;
    /**
     * Headers of the last login, replaced by those of a stamp load only when that load returns
     * some.
     */
    protected Map<String, List<String>> mLastServerResponseHeaders;

    /**
     * Runs the login for the dialog, whatever the subclass does in doLoginSignServer.
     */
    private final NtkoSignServerAuthCallback mLoginDriver = new NtkoSignServerAuthCallback() {
        @Override
        public void onLoginSignServerCanceled() {
            BaseDigitalSignView.this.onLoginSignServerCanceled();
        }

        // The dialog's credentials go to login, which still calls the outer doLoginSignServer; an
        // override of that hook is notified but cannot stop the request.
        @Override
        public void doLoginSignServer(Activity activity, Credentials credentials) {
            login(activity, credentials);
        }

        @Override
        public void onLoginSignServerFailed(Activity activity, String errorMessage, Credentials credentials, Throwable error) {
            BaseDigitalSignView.this.onLoginSignServerFailed(activity, errorMessage, credentials, error);
        }

        @Override
        public void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials credentials) {
            BaseDigitalSignView.this.onLoginSignServerSucceed(activity, credentials);
        }
    };

    protected BaseDigitalSignView(RhPDFReaderApi reader) {
        super(reader);
    }

    protected PDFSettings getSettings() {
        return reader.getSettings();
    }

    /**
     * Null when there are no settings; every caller treats null as the end of the flow.
     */
    protected SignServer getSignServer() {
        PDFSettings settings = getSettings();
        return settings == null ? null : settings.getSignServer();
    }

    @Override
    protected void createInternal() {
    }

    /**
     * Starts the sign server session: stamps straight away when logged in, otherwise the login.
     */
    @Override
    public void show() {
        SignServer server = getSignServer();
        // A missing or invalid server gives a toast and returns to VIEW without trying any login.
        if (server == null || !server.isValid()) {
            reader.toast(R.string.mosdk_sign_server_invalid);
            resetViewType();
            return;
        }
        if (mSignServerCredentials != null) {
            loadStamps(mSignServerCredentials);
            return;
        }
        String user = server.getDefaultUserName();
        String password = server.getDefaultPassword();
        // Only when both defaults pass validString does the login run without the dialog; if
        // either is missing, the user types both.
        if (StringUtils.validString(user) && StringUtils.validString(password)) {
            login(getContext(), new Credentials(user, password));
        } else {
            showLoginDialog(getContext(), server);
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public void destroy() {
        // Clears the session, so the next show logs in again.
        mSignServerCredentials = null;
        mSignServerStampList = new ArrayList<>();
        mLastServerResponseHeaders = null;
    }

    private void showLoginDialog(final Activity activity, final SignServer server) {
        // Posted through reader.runOnUiThread so the dialog is built on the UI thread whichever
        // thread calls, including the login failure callback.
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppCompatAlertDialog.showLoginDialog(activity,
                        reader.getString(R.string.mosdk_sign_server_login_title),
                        server,
                        new NtkoSignServerLoginDialogHandler(activity, mLoginDriver));
            }
        });
    }

    private void login(final Activity activity, final Credentials credentials) {
        // The server is read again here, because the settings may no longer provide one when a
        // retry comes from the dialog.
        SignServer server = getSignServer();
        if (server == null) {
            resetViewType();
            return;
        }
        // The subclass hook runs before the request is sent.
        doLoginSignServer(activity, credentials);
        new NtkoSignServerHelper(server.getServerAddress(), credentials.getUsername())
                .login(credentials.getPassword(), new NtkoSignServerLoginCallback() {
                    @Override
                    public void onLoginSucceed(NtkoSignServerCredentials signServerCredentials, Map<String, List<String>> responseHeaders) {
                        // The headers are stored before the success callback, so an override of
                        // onLoginSignServerSucceed already sees them.
                        mLastServerResponseHeaders = responseHeaders;
                        onLoginSignServerSucceed(activity, signServerCredentials);
                    }

                    @Override
                    public void onLoginFailed(Throwable error) {
                        // getMessage may be null; the failure handler then shows the toast without
                        // the ": message" suffix.
                        onLoginSignServerFailed(activity, error.getMessage(), credentials, error);
                    }
                });
    }

    private void loadStamps(NtkoSignServerCredentials credentials) {
        SignServer server = getSignServer();
        if (server == null) {
            resetViewType();
            return;
        }
        // The helper is keyed by the login from the server's credentials rather than the typed
        // username; this class receives onLoadStamps or onLoadStampsFailed.
        new NtkoSignServerHelper(server.getServerAddress(), credentials.getLogin()).loadStamps(credentials, this);
    }

    /**
     * A login with these credentials starts; subclasses show their progress here.
     */
    @Override
    public void doLoginSignServer(Activity activity, Credentials credentials) {
        RhLogger.d("登录到签章服务器: " + credentials.getUsername());
    }

    @Override
    public void onLoginSignServerCanceled() {
        RhLogger.d("已取消登录签章服务器");
    }

    /**
     * Tells the user why and asks for the credentials again.
     */
    @Override
    public void onLoginSignServerFailed(Activity activity, String errorMessage, Credentials credentials, Throwable error) {
        // For example, a failure message "timeout" gives the login-failed text followed by ":
        // timeout".
        reader.toast(reader.getString(R.string.mosdk_sign_server_login_failed)
                + (StringUtils.validString(errorMessage) ? ": " + errorMessage : ""));
        SignServer server = getSignServer();
        if (server != null) {
            // The dialog receives a server carrying the credentials just tried, not the defaults
            // from the settings; each further failure comes back here, so the dialog repeats until
            // cancelled.
            showLoginDialog(activity, new SignServer(server.getServerAddress(), credentials));
        }
    }

    @Override
    public void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials credentials) {
        // Cached before the stamp request, so even if the load fails the next show goes straight
        // to stamps.
        mSignServerCredentials = credentials;
        loadStamps(credentials);
    }

    @Override
    public void onLoadStamps(List<SignServerRegisteredStamp> stamps, Map<String, List<String>> responseHeaders) {
        // A null list becomes empty and replaces any earlier list.
        mSignServerStampList = stamps != null ? stamps : new ArrayList<SignServerRegisteredStamp>();
        // Empty headers keep the ones from the login.
        if (responseHeaders != null && !responseHeaders.isEmpty()) {
            mLastServerResponseHeaders = responseHeaders;
        }
    }

    @Override
    public void onLoadStampsFailed(Throwable error) {
        reader.toast(R.string.mosdk_sign_server_load_stamps_failed);
        // The credentials stay cached, so a later show retries only the stamp load.
        resetViewType();
    }

    /**
     * Offers the loaded stamps; the choice comes back to handleMessage.
     */
    @Override
    public void onStampListRequest() {
        // This view is passed as the dialog's handler.
        AppCompatAlertDialog.showDigitalStampListDialog(getContext(), mSignServerStampList,
                reader.getString(R.string.mosdk_sign_server_select), reader.getString(R.string.mosdk_sign_server_cancel), this);
    }

    /**
     * Back to plain viewing, which closes this view.
     */
    protected void resetViewType() {
        reader.setPageViewType(RhPDFPageViewType.VIEW);
    }
}
