/*
 * Builds and shows themed AppCompat dialogs for messages, prompts, sign-server login, password
 * entry, text input and editing, stamp selection and progress. Button clicks reach a
 * caller-supplied Handler as a Message whose what is NEUTRAL, OK or NEGATIVE. Each show method
 * inflates a layout and wires its buttons through the private listener factories near the end of
 * the class. Listeners built with an OptionsGetter read the dialog's inputs only at click time and
 * attach them as the Message's data Bundle, then dismiss the dialog. Most methods attach the
 * shared setupDialogButtonListener to recolor the buttons once shown. The alert, login, password
 * and progress dialogs are shown on the calling thread, while the stamp, prompt and text dialogs
 * post their show to the main looper.
 */
package com.evtania.app.base.view.compat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.divider.LinearDividerItemDecoration;
import com.evtania.app.signserver.NtkoSignServerStampSelectCallback;
import com.evtania.app.signserver.NtkoSignServerStampsViewAdapter;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.support.callback.OnTextChangedCallback;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;

import java.util.List;

/**
 * Static-only helper whose three constants are the Message.what codes the listeners deliver:
 * NEUTRAL is -1, OK is 0 and NEGATIVE is 1. Handlers should switch on these values rather than on
 * the dialog's button ids.
 */
public class AppCompatAlertDialog {

    /**
     * @see #OK
     */
    public static final int NEUTRAL = -1;

    /**
     * @see #NEGATIVE
     */
    public static final int OK = 0;

    /**
     * @see #OK
     */
    public static final int NEGATIVE = 1;

    /**
     * Shows a simple message box that performs no work when OK is clicked.
     *
     * @param activity Activity context
     * @param title    title
     * @param message  message
     */
    public static AlertDialog showAlert(final Activity activity,
                                        final String title,
                                        final String message) {
        // Delegates with a null handler, so the OK button only dismisses the dialog and nothing is
        // notified.
        return showAlert(activity, title, message, "确定", null);
    }

    /**
     * Shows a simple message box; clicking OK notifies the handler, if any.
     *
     * @param activity Activity context
     * @param title    title
     * @param message  message
     * @param okText   text of the OK button; if empty, no button is shown
     * @param handler  receives {@link #OK} when the button is clicked, may be null
     */
    public static AlertDialog showAlert(final Activity activity,
                                        final String title,
                                        final String message,
                                        final String okText,
                                        final Handler handler) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.mosdk_dialog_message_view, null);
        TextView titleView = rootView.findViewById(R.id.mosdk_dialog_title);
        TextView messageView = rootView.findViewById(R.id.mosdk_dialog_message);
        titleView.setText(title);
        messageView.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MOSDKAppTheme_AppCompat_Dialog).setView(rootView);
        // When okText is null or empty, no button is added. Explicitly making the dialog
        // cancelable then leaves back or an outside touch as the way to close it.
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, okListener(handler));
        } else {
            builder.setCancelable(true);
        }
        AlertDialog dialog = builder.create();
        // 通过OnShowListener设置按钮颜色
        dialog.setOnShowListener(setupDialogButtonListener);
        // Shown synchronously, so this overload must be called on the UI thread. The returned
        // dialog lets the caller dismiss it programmatically.
        dialog.show();
        return dialog;
    }

    /**
     * Prompt the user to enter username and password for the sign server.
     *
     * @param activity Activity context
     * @param title    title
     * @param server   An object that contains default credentials.
     * @param handler  callback for login action.
     */
    public static void showLoginDialog(final Activity activity,
                                       final String title,
                                       final SignServer server,
                                       final Handler handler) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.mosdk_dialog_login_view, null);
        TextView titleView = rootView.findViewById(R.id.mosdk_dialog_title);
        titleView.setText(title);
        final EditText userNameInput = rootView.findViewById(R.id.mosdk_login_text);
        final EditText passwordInput = rootView.findViewById(R.id.mosdk_password_text);
        final TextView serverUrlView = rootView.findViewById(R.id.sign_server_url);
        // The getter is evaluated only when the positive button is clicked, so the Credentials
        // hold whatever the user typed, not the prefilled defaults. They are stored under the key
        // "credentials".
        OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getBundle() {
                Bundle bundle = new Bundle();
                String userName = userNameInput.getText().toString();
                String password = passwordInput.getText().toString();
                bundle.putParcelable("credentials",
                        new Credentials(userName, password));
                return bundle;
            }
        };
        // With a server, non-empty default credentials prefill the fields and the server address
        // is displayed. Without one, both the address row and its title are hidden, and the fields
        // stay empty.
        if (server != null) {
            String userName = server.getDefaultUserName();
            String password = server.getDefaultPassword();
            if (!TextUtils.isEmpty(userName)) {
                userNameInput.setText(userName);
            }
            if (!TextUtils.isEmpty(password)) {
                passwordInput.setText(password);
            }
            serverUrlView.setText(server.getServerAddress());
        } else {
            // 不显示签批服务器地址
            serverUrlView.setVisibility(View.GONE);
            rootView.findViewById(R.id.sign_server_url_title).setVisibility(View.GONE);
        }
        // Not cancelable, so the only exits are the two buttons. The positive button sends OK with
        // the credentials Bundle, and the negative button sends NEGATIVE with no data.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MOSDKAppTheme_AppCompat_ActivityDialog)
                .setView(rootView)
                .setCancelable(false)
                .setPositiveButton("登录到服务器", okListenerWithOptions(handler, optionsGetter))
                .setNegativeButton("取消", negativeListener(handler))
                .create();
        // 通过OnShowListener设置按钮颜色
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Reuses the shared coloring listener first, then asks for the keyboard on the
                // user name field once the dialog window exists.
                setupDialogButtonListener.onShow(dialog);
                // 尝试显示键盘
                UIHelper.showSoftKeyboard(activity, userNameInput);
            }
        });
        dialog.show();
    }

    public static void showDigitalStampListDialog(final Activity context,
                                                  final List<SignServerRegisteredStamp> list,
                                                  final String positiveButtonText,
                                                  final String negativeButtonText,
                                                  final Handler handler) {

        // This single Bundle is the shared selection state between the list adapter and the OK
        // listener. For a null or empty list it stays empty, so OK delivers a Bundle without
        // "StampSelected".
        final Bundle signServerStampOpts = new Bundle();
        if (list != null && !list.isEmpty()) {
            // 默认选择第一个SignServerStamp
            signServerStampOpts.putParcelable("StampSelected", list.get(0));
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_stamp_view, null);
        RecyclerView usrStampListView = rootView.findViewById(R.id.user_stamp_list);
        usrStampListView.setLayoutManager(new LinearLayoutManager(context));
        // Adds a 1-unit divider in the border color between stamp rows.
        usrStampListView.addItemDecoration(new LinearDividerItemDecoration(
                ContextCompat.getColor(context, R.color.mosdk_digital_signature_info_border), 1));

        NtkoSignServerStampsViewAdapter signServerStampsViewAdapter = new NtkoSignServerStampsViewAdapter(list, new NtkoSignServerStampSelectCallback() {
            @Override
            public void onSelectSignServerStamp(SignServerRegisteredStamp stamp) {
                // Clearing before putting keeps exactly one entry. For example, tapping stamp B
                // after the default A leaves only B under "StampSelected".
                signServerStampOpts.clear();
                signServerStampOpts.putParcelable("StampSelected", stamp);
            }
        });
        usrStampListView.setAdapter(signServerStampsViewAdapter);
        signServerStampsViewAdapter.notifyDataSetChanged();
        OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getBundle() {
                // Returns the same Bundle instance on every call rather than a copy, so the
                // handler sees the latest selection made through the adapter callback.
                return signServerStampOpts;
            }
        };
        // 在主线程中显示对话框
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Built and shown on the main thread. Unlike most other dialogs here, it has no
                // setupDialogButtonListener, so its buttons keep their theme colors.
                new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                        .setView(rootView)
                        .setCancelable(false)
                        .setPositiveButton(positiveButtonText, okListenerWithOptions(handler, optionsGetter))
                        .setNegativeButton(negativeButtonText, negativeListener(handler))
                        .show();
            }
        });
    }

    /**
     * 显示密码设置对话框
     *
     * @param activity     Activity 上下文对象{@link Activity}
     * @param title        显示信息
     * @param resetBtnText "设置/重置"按钮文字
     * @param handler      事件处理程序
     */
    public static void showPasswordAlert(final Activity activity,
                                         final String title,
                                         final String resetBtnText,
                                         final Handler handler) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.mosdk_dialog_password_view, null);
        AppCompatTextView titleView = rootView.findViewById(R.id.mosdk_password_title);
        titleView.setText(title);
        final EditText passwordEdit = rootView.findViewById(R.id.mosdk_password_text);
        OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getBundle() {
                Bundle bundle = new Bundle();
                String password = passwordEdit.getText().toString();
                // The typed password is read at click time and sent under "Password" with the OK
                // message.
                bundle.putString("Password", password);
                return bundle;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MOSDKAppTheme_AppCompat_ActivityDialog)
                .setView(rootView)
                .setCancelable(false)
                .setPositiveButton("确定", okListenerWithOptions(handler, optionsGetter))
                .setNegativeButton("取消", negativeListener(handler));

        // The neutral reset button is added only when StringUtils.validString accepts
        // resetBtnText.
        if (StringUtils.validString(resetBtnText)) {
            builder.setNeutralButton(resetBtnText,
                    neutralListenerWithOptions(handler, new OptionsGetter() {
                        @Override
                        public Bundle getBundle() {
                            Bundle bundle = new Bundle();
                            bundle.putString("Password", "");
                            return bundle;
                        }
                    }));
        }
        AlertDialog dialog = builder.create();
        // 通过OnShowListener设置按钮颜色
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setupDialogButtonListener.onShow(dialog);
                // 尝试显示键盘
                passwordEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showSoftKeyboard(activity, passwordEdit);
                    }
                }, 200);
            }
        });
        dialog.show();
    }

    /**
     * 弹出密码输入对话框
     *
     * @param activity Activity 上下文对象{@link Activity}
     * @param title    输入对话框标题
     * @param handler  事件处理程序
     */
    public static void showPasswordAlert(final Activity activity,
                                         final String title,
                                         final Handler handler) {
        // Same flow as the reset variant, but with no neutral button and the plain Dialog style
        // instead of the ActivityDialog style. A click delivers either OK with "Password" or
        // NEGATIVE.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.mosdk_dialog_password_view, null);
        AppCompatTextView titleView = rootView.findViewById(R.id.mosdk_password_title);
        titleView.setText(title);
        final EditText passwordEdit = rootView.findViewById(R.id.mosdk_password_text);
        OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getBundle() {
                Bundle bundle = new Bundle();
                String password = passwordEdit.getText().toString();
                bundle.putString("Password", password);
                return bundle;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(rootView)
                .setCancelable(false)
                .setPositiveButton("确定", okListenerWithOptions(handler, optionsGetter))
                .setNegativeButton("取消", negativeListener(handler))
                .create();
        // 通过OnShowListener设置按钮颜色
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setupDialogButtonListener.onShow(dialog);
                // 尝试显示键盘
                passwordEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showSoftKeyboard(activity, passwordEdit);
                    }
                }, 200);
            }
        });
        dialog.show();
    }

    /**
     * 显示进度对话框
     *
     * @param activity   Activity 上下文对象{@link Activity}
     * @param title      显示标题
     * @param message    显示信息
     * @param cancelable 是否可以按取消
     * @return {@link AlertDialog}
     */
    public static AlertDialog showProgressDialog(final Activity activity,
                                                 String title,
                                                 String message,
                                                 boolean cancelable) {
        // Has no buttons and no click listeners. The caller owns the returned dialog and must
        // dismiss it. If cancelable is false, only that dismiss closes it.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.mosdk_dialog_progress_view, null);
        TextView progressMessage = rootView.findViewById(R.id.mosdk_progress_message);
        progressMessage.setText(message);
        AlertDialog dialog =
                new AlertDialog.Builder(activity, R.style.MOSDKAppTheme_AppCompat_Dialog).setView(rootView)
                        .setCancelable(cancelable)
                        .setTitle(title)
                        .create();
        dialog.show();
        return dialog;
    }

    /**
     * 显示提示对话框
     *
     * @param activity     Activity 上下文对象{@link Activity}
     * @param title        显示标题
     * @param message      显示信息
     * @param positiveText 确定按钮文本
     * @param negativeText 取消按钮文本
     * @param handler      事件处理程序
     */
    public static void showPromptDialog(final Activity activity,
                                        final String title,
                                        final String message,
                                        final String positiveText,
                                        final String negativeText,
                                        final Handler handler) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.mosdk_dialog_message_view, null);
        TextView titleView = rootView.findViewById(R.id.mosdk_dialog_title);
        titleView.setText(title);
        TextView messageView = rootView.findViewById(R.id.mosdk_dialog_message);
        messageView.setText(message);
        // Built on the calling thread but shown later through a post to the main looper. The
        // method therefore returns before the dialog is visible, and clicks arrive as OK or
        // NEGATIVE with no data.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(rootView)
                .setCancelable(false)
                .setPositiveButton(positiveText, okListener(handler))
                .setNegativeButton(negativeText, negativeListener(handler))
                .create();

        // 通过OnShowListener设置按钮颜色
        dialog.setOnShowListener(setupDialogButtonListener);

        // 在主线程中显示对话框
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * 显示提示对话框
     *
     * @param activity     Activity 上下文{@link Activity}
     * @param title        显示标题
     * @param message      显示信息
     * @param positiveText 确定按钮文本
     * @param negativeText 取消按钮文本
     * @param neutralText  中间按钮文本，若有无为null
     * @param handler      事件处理程序
     */
    public static void showPromptDialog(final Activity activity,
                                        final String title,
                                        final String message,
                                        final String positiveText,
                                        final String negativeText,
                                        final String neutralText,
                                        final Handler handler) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.mosdk_dialog_message_view, null);
        TextView titleView = rootView.findViewById(R.id.mosdk_dialog_title);
        titleView.setText(title);
        TextView messageView = rootView.findViewById(R.id.mosdk_dialog_message);
        messageView.setText(message);
        // A null or empty neutralText leaves the neutral button hidden, because AlertDialog only
        // shows buttons that have text. The dialog then behaves like the two-button overload.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(rootView)
                .setCancelable(false)
                .setPositiveButton(positiveText, okListener(handler))
                .setNegativeButton(negativeText, negativeListener(handler))
                .setNeutralButton(neutralText, neutralListener(handler))
                .create();
        // 通过OnShowListener设置按钮颜色
        dialog.setOnShowListener(setupDialogButtonListener);
        // 在主线程中显示对话框
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * 显示输入对话框
     *
     * @param activity Activity 上下文对象{@link Activity}
     * @param title    显示信息
     * @param handler  事件处理程序
     */
    public static void showTextInputDialog(final Activity activity,
                                           final String title,
                                           final Handler handler) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.mosdk_dialog_text_view, null);
        final EditText inputText = rootView.findViewById(R.id.mosdk_text_input);
        OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getBundle() {
                Bundle bundle = new Bundle();
                String textInput = inputText.getText().toString();
                // The entered text is read at click time and sent under "TextValue" with the OK
                // message. The title comes from setTitle rather than a view in the inflated
                // layout.
                bundle.putString("TextValue", textInput);
                return bundle;
            }
        };
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MOSDKAppTheme_AppCompat_Alert)
                .setView(rootView)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("确定", okListenerWithOptions(handler, optionsGetter))
                .setNegativeButton("取消", negativeListener(handler))
                .create();
        // 通过OnShowListener设置按钮颜色
        dialog.setOnShowListener(setupDialogButtonListener);
        // 在主线程中显示对话框
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * 文本输入对话框
     *
     * @param activity 上下文对象
     * @param title    对话框标题
     * @param value    初始文本
     * @param callback 文本变化回调
     */
    public static void showTextEditDialog(final Activity activity,
                                          final String title,
                                          final String value,
                                          final OnTextChangedCallback callback) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.mosdk_dialog_text_edit_view, null);
        final EditText inputText = rootView.findViewById(R.id.mosdk_text_input);
        inputText.setFocusableInTouchMode(true);
        inputText.setFocusable(true);
        // Focus and the keyboard request are made on the content view before the dialog is built.
        inputText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
        }

        // The initial value is set before the watcher is attached, so it does not trigger the
        // callback. Only edits made by the user are reported.
        inputText.setText(value);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit reports the full current text. For example, typing "a" then "b" calls
                // the callback with "a" and then "ab". A null callback just drops the updates.
                if (callback != null) {
                    callback.textChanged(editable.toString());
                }
            }
        });

        // Uses the activity's default dialog theme. Both buttons have null listeners, so they only
        // dismiss. Results reach the caller solely through the text callback as the text changes,
        // not through a Handler.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(rootView)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        // 通过OnShowListener设置按钮颜色
        dialog.setOnShowListener(setupDialogButtonListener);
        // 在主线程中显示对话框
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * Public, static and shared by most dialogs here. It recolors the positive button with the
     * theme's colorPrimary and the negative and neutral buttons with fixed color resources. The
     * instanceof check makes it ignore non-AppCompat dialogs.
     */
    public static DialogInterface.OnShowListener setupDialogButtonListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (!(dialog instanceof AlertDialog)) {
                return;
            }
            AlertDialog alertDialog = (AlertDialog) dialog;
            final Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            final Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            final Button neutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            Context context = alertDialog.getContext();
            // Each button is null-checked because getButton can return null for a button that
            // AlertDialog has not created.
            if (positive != null) {
                positive.setTextColor(fetchPrimaryColor(alertDialog.getContext()));
            }
            if (negative != null) {
                negative.setTextColor(ContextCompat.getColor(context, R.color.mosdk_cancel));
            }
            if (neutral != null) {
                neutral.setTextColor(ContextCompat.getColor(context, R.color.mosdk_neutral));
            }
        }
    };

    private static DialogInterface.OnClickListener neutralListener(final Handler handler) {
        return new DialogClickHandler(handler) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getHandler() != null) {
                    // dispatchMessage runs the Handler's handling immediately on the clicking (UI)
                    // thread instead of queueing it. The handler therefore finishes before the
                    // dialog is dismissed on the next line.
                    getHandler().dispatchMessage(Message.obtain(null, AppCompatAlertDialog.NEUTRAL));
                }
                dialog.dismiss();
            }
        };
    }

    private static DialogInterface.OnClickListener neutralListenerWithOptions(final Handler handler, final OptionsGetter optionsGetter) {
        return new DialogClickHandler(handler, optionsGetter) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getHandler() != null) {
                    Message msg = Message.obtain(null, AppCompatAlertDialog.NEUTRAL);
                    // getOptions is non-null here because this listener is always built with the
                    // two-argument constructor. The Bundle is produced at click time.
                    msg.setData(getOptions().getBundle());
                    getHandler().dispatchMessage(msg);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Carries no data. A handler receiving OK from this listener gets an empty data Bundle from
     * the Message.
     */
    private static DialogInterface.OnClickListener okListener(final Handler handler) {
        return new DialogClickHandler(handler) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getHandler() != null) {
                    getHandler().dispatchMessage(Message.obtain(null, AppCompatAlertDialog.OK));
                }
                dialog.dismiss();
            }
        };
    }

    private static DialogInterface.OnClickListener okListenerWithOptions(final Handler handler, final OptionsGetter getter) {
        return new DialogClickHandler(handler, getter) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getHandler() != null) {
                    // Same sequence as the neutral variant: obtain a recycled Message with what
                    // set to OK, attach the getter's Bundle, dispatch synchronously, then dismiss.
                    Message message = Message.obtain(null, AppCompatAlertDialog.OK);
                    message.setData(getOptions().getBundle());
                    getHandler().dispatchMessage(message);
                }
                dialog.dismiss();
            }
        };
    }

    private static DialogInterface.OnClickListener negativeListener(final Handler handler) {
        return new DialogClickHandler(handler) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getHandler() != null) {
                    // The Cancel or negative button never attaches data, even in dialogs whose OK
                    // button sends inputs.
                    getHandler().dispatchMessage(Message.obtain(null, AppCompatAlertDialog.NEGATIVE));
                }
                dialog.dismiss();
            }
        };
    }


    /**
     * True when the device runs below Android 5.0 (API 21).
     */
    private static boolean versionTooLow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    private static int fetchPrimaryColor(Context context) {
        TypedValue tv = new TypedValue();
        // A fresh TypedValue's data field is passed as the style resource. The lookup of
        // colorPrimary is therefore resolved through the given context's theme.
        TypedArray arr = context.obtainStyledAttributes(tv.data, new int[]{R.attr.colorPrimary});
        // If the theme does not define colorPrimary, the positive button color falls back to 0, a
        // transparent color int.
        int color = arr.getColor(0, 0);
        // The TypedArray is recycled after the color is read. The array must not be used after
        // this call.
        arr.recycle();
        return color;
    }

    /**
     * Base class for all click listeners here. It holds the optional Handler and, for
     * data-carrying buttons, the OptionsGetter. The one-argument constructor leaves options null,
     * so only subclasses built with a getter may call getOptions.
     */
    private abstract static class DialogClickHandler implements DialogInterface.OnClickListener {
        private final Handler handler;
        private final OptionsGetter options;

        DialogClickHandler(Handler handler) {
            this.handler = handler;
            this.options = null;
        }

        DialogClickHandler(Handler handler, OptionsGetter options) {
            this.handler = handler;
            this.options = options;
        }

        public Handler getHandler() {
            return handler;
        }

        public OptionsGetter getOptions() {
            return options;
        }
    }

    /**
     * Defers building a result Bundle until a button is clicked, so each dialog can expose its
     * current input values without the listeners knowing its views.
     */
    private interface OptionsGetter {
        Bundle getBundle();
    }

}
