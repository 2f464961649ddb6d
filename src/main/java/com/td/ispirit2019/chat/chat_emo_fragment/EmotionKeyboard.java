/*
 * Runs the chat input bar of a ChatActivity. It switches between the soft keyboard, an emoji grid
 * panel, a "more" function panel and a hold-to-talk voice button, and sends taps on the panel's
 * buttons to the activity. An instance comes from with() and is set up by chained bind/set calls;
 * build() then sets the window's soft input mode and opens or closes the keyboard. Every switch
 * shares the bound views and a soft input height stored in MMKV, which sizes both panels. While
 * the keyboard animates, the content view's height is frozen and is released 200 ms later through
 * a posted callback. Voice, camera and location actions first go through AndPermission requests.
 */
package com.td.ispirit2019.chat.chat_emo_fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.td.ispirit2019.R;
import com.td.ispirit2019.chat.ChatActivity;
import com.td.ispirit2019.proto.Imtype;
import com.td.ispirit2019.util.AppUtil;
import com.td.ispirit2019.util.InputMethodUtils;
import com.td.ispirit2019.util.PermissionsUtils;
import com.td.ispirit2019.util.ToastUtil;
import com.td.ispirit2019.widget.AtEmoEditText;
import com.tencent.mmkv.MMKV;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.SettingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the function panel buttons, as the permission callback for the
 * RECORD_AUDIO request, and as the listener that receives finished recordings from mVoiceLayout.
 */
public class EmotionKeyboard implements View.OnClickListener, PermissionListener, AudioButton.AudioFinishedListener {

    /**
     * MMKV key for the stored soft input height. build(), showAddLayout() and showEmotionLayout()
     * read it; this class only reads it.
     */
    public static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height_2";
    /**
     * Passed as the request code to both the camera and the location permission requests. Their
     * callbacks get it back as requestCode and hand it to defineSettingDialog.
     */
    private final int REQUEST_LOCATION = 3333;
    private ChatActivity mActivity;
    private AtEmoEditText mEditText;
    private View mContentView;//内容布局view,即除了表情布局或者软键盘布局以外的布局，用于固定bar的高度，防止跳闪
    private View mEmotionLayout;//表情布局
    private View mAddLayout;//更多布局
    private View mVoice;//语音按钮
    private View mEmotion;//表情按钮
    private AppCompatTextView disableTextView;
    private View disableView;
    private RecyclerView mRecyclerView;
    private AudioButton mVoiceLayout;
    /**
     * Read once in the constructor from the MMKV key "upload_settings". A value of 1 blocks the
     * file button. A missing key gives MMKV's default of 0, which leaves the file button working.
     */
    private int upload_setting;

    /**
     * Only with() creates instances. Because the upload setting is read here, a later change to
     * the stored value is not seen by an instance that already exists.
     */
    private EmotionKeyboard() {
        upload_setting = MMKV.defaultMMKV().decodeInt("upload_settings");
    }

    /**
     * Returns the AudioButton given to setVoiceView. The voice toggles use it to tell whether
     * voice mode is showing.
     */
    private View getmVoiceLayout() {
        return mVoiceLayout;
    }

    /**
     * Keeps the text view whose text disable() sets to the given name. It must be bound before
     * disable() is called.
     */
    public EmotionKeyboard bindDisableTextView(AppCompatTextView textView) {
        disableTextView = textView;
        return this;
    }

    /**
     * Keeps the overlay that disable() shows and usable() hides. Both methods use it without a
     * null check.
     */
    public EmotionKeyboard bindDisableView(View view) {
        disableView = view;
        return this;
    }

    /**
     * The entry point of the builder chain. The activity is stored before any bind call, because
     * bindFunctionButton and the text watcher look up views through it.
     */
    public static EmotionKeyboard with(ChatActivity activity) {
        EmotionKeyboard emotionInputDetector = new EmotionKeyboard();
        emotionInputDetector.mActivity = activity;
        return emotionInputDetector;
    }

    /**
     * The content view must sit in a LinearLayout, because lockContentHeight casts its layout
     * params to LinearLayout.LayoutParams.
     */
    public EmotionKeyboard bindContent(View contentView) {
        this.mContentView = contentView;
        return this;
    }

    public EmotionKeyboard bindEmoRecycler(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        return this;
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight() {
        // The cast throws ClassCastException if the content view's parent is not a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        // Freezes the current pixel height and sets the weight to 0, so the LinearLayout stops
        // giving the content view leftover space while the keyboard and panel swap.
        // unlockContentHeightDelayed puts the weight back to 1.
        params.height = mContentView.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 释放被锁定的内容高度
     */
    private void unlockContentHeightDelayed() {
        ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).weight = 1.0F;
    }


    /**
     * 绑定编辑框
     *
     * @param editText 编辑框
     * @return 输入法动作工具类
     */
    public EmotionKeyboard bindEditText(AtEmoEditText editText) {
        mEditText = editText;

        // Switches the right-hand button to match the text. Non-empty text shows btn_send and
        // hides btn_data; empty text does the reverse. The check runs on every change, including
        // the setText("") done after sending.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mActivity.findViewById(R.id.btn_data).setVisibility(View.GONE);
                    mActivity.findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                } else {
                    mActivity.findViewById(R.id.btn_data).setVisibility(View.VISIBLE);
                    mActivity.findViewById(R.id.btn_send).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // On finger lift, any open panel is closed and the keyboard is brought back, with the
        // content height frozen during the swap.
        mEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mAddLayout.isShown()) {
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                    hideAddLayout();//隐藏更多布局
                    mEditText.postDelayed(this::unlockContentHeightDelayed, 200L);//软件盘弹出需要一点时间，所以延时放开内容高度
                }
                if (mEmotionLayout.isShown()) {
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                    hideEmotionLayout();//隐藏表情布局
                    mEditText.postDelayed(this::unlockContentHeightDelayed, 200L);//软件盘弹出需要一点时间，所以延时放开内容高度
                }
            }
            // Returning false lets the EditText still handle the touch itself, for example to
            // place the cursor and take focus.
            return false;
        });
        return this;
    }

    /**
     * 判断软件盘是否弹出
     *
     * @return 软件盘是否弹出
     */
    private boolean isSoftInputShown() {
        // The keyboard counts as open when the height reported by InputMethodUtils is more than
        // 150. Anything at or below that is treated as closed.
        return InputMethodUtils.getSupportSoftInputHeight(mActivity) > 150;
    }

    /**
     * 绑定表情按钮
     *
     * @param emotionButton 表情按钮
     * @return 输入法动作工具类
     */
    public EmotionKeyboard bindEmotionButton(View emotionButton) {
        mEmotion = emotionButton;
        // Toggles the emoji panel. If it is open, it is replaced by the keyboard. If it is closed,
        // it is shown, and the height is frozen only when the keyboard is open, because only then
        // do two layouts swap.
        emotionButton.setOnClickListener(v -> {
            // Taps that come too fast on the same view id are dropped, so one double tap cannot
            // open and close the panel at once.
            if (ButtonUtils.isFastDoubleClick(mEmotion.getId())) return;
            if (mEmotionLayout.isShown()) {
                lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                hideEmotionLayout();//隐藏表情布局
                mEmotion.postDelayed(this::unlockContentHeightDelayed, 200L);//软件盘弹出需要一点时间，所以延时放开内容高度
            } else {
                if (isSoftInputShown()) {//同上
                    lockContentHeight();
                    showEmotionLayout();
                    mEmotion.postDelayed(this::unlockContentHeightDelayed, 200);
                } else {
                    showEmotionLayout();//两者都没显示，直接显示表情布局
                }
            }
            // The more panel is always hidden after this toggle, so it is never left open together
            // with the emoji panel by this path.
            if (mAddLayout != null)
                mAddLayout.setVisibility(View.GONE);//隐藏更多布局
        });

        return this;
    }


    /**
     * 绑定内容按钮
     *
     * @param functionButton 加号按钮
     * @return 输入法动作工具类
     */
    public EmotionKeyboard bindFunctionButton(View functionButton) {
        // The panel buttons are looked up on the activity and sent to onClick, whatever view is
        // passed in as functionButton.
        mActivity.findViewById(R.id.btn_picture).setOnClickListener(this);
        mActivity.findViewById(R.id.btn_location).setOnClickListener(this);
        mActivity.findViewById(R.id.btn_take_picture).setOnClickListener(this);
        mActivity.findViewById(R.id.btn_voice).setOnClickListener(this);
        mActivity.findViewById(R.id.btn_file).setOnClickListener(this);
        // Empty text sends nothing. Text holding an @-mention goes to onATTextFinish together with
        // the mention data; other text goes to onTextFinish as MT_TEXT_VALUE. The field is then
        // cleared.
        mActivity.findViewById(R.id.btn_send).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mEditText.getText())) {
                if (mEditText.isAt()) {
                    mActivity.onATTextFinish(mEditText.getText() == null ? "" : mEditText.getText().toString(), mEditText.getAtText());
                } else {
                    mActivity.onTextFinish(mEditText.getText() == null ? "" : mEditText.getText().toString(), Imtype.MsgType.MT_TEXT_VALUE);
                }
                mEditText.setText("");
            }
        });

        // Toggles the more panel the same way the emoji button toggles its panel, after the same
        // fast-tap guard.
        functionButton.setOnClickListener(v -> {
            if (ButtonUtils.isFastDoubleClick(functionButton.getId())) return;
            // Focus is cleared so the keyboard does not stay tied to the edit text while the more
            // panel opens.
            if (mEditText.hasFocus()) {
                mEditText.clearFocus();
            }

            if (mAddLayout.isShown()) {
                lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                hideAddLayout();//隐藏更多布局
                functionButton.postDelayed(this::unlockContentHeightDelayed, 200L);//软件盘弹出需要一点时间，所以延时放开内容高度
            } else {
                if (isSoftInputShown()) {//同上
                    lockContentHeight();
                    showAddLayout();
                    functionButton.postDelayed(this::unlockContentHeightDelayed, 200);
                } else {
                    showAddLayout();//两者都没显示，直接显示更多布局
                }
            }

            // Voice mode hides the emoji button, so it is shown again here. An open emoji panel is
            // closed and its icon reset, so the two panels never stay visible together.
            if (!mEmotion.isShown()) {
                mEmotion.setVisibility(View.VISIBLE);
            }
            if (mEmotionLayout.isShown()) {
                mEmotionLayout.setVisibility(View.GONE);
                ((AppCompatImageView) mEmotion).setImageResource(R.mipmap.chat_expression_btn_icon);
            }
        });
        return this;
    }

    /**
     * The tag starts as "voice". onClick reads it to choose between asking for RECORD_AUDIO and
     * toggling voice mode.
     */
    public EmotionKeyboard bindVoiceButton(View voiceButton) {
        mVoice = voiceButton;
        mVoice.setTag("voice");
        return this;
    }

    /**
     * Leaves voice mode. The keyboard reopens only when the voice layout was visible and
     * showSoftInput is true.
     */
    private void hideVoiceLayout(boolean showSoftInput) {
        ((AppCompatImageView) mVoice).setImageResource(R.mipmap.chat_voice_btn_icon);
        // After this the tag is "voice", matching the voice icon, so the next tap requests the
        // permission first.
        mVoice.setTag("voice");
        mEditText.setVisibility(View.VISIBLE);
        // Hiding only happens when the voice layout is visible, so calling this outside voice mode
        // just resets the icon, the tag and the edit text's visibility.
        if (mVoiceLayout.isShown()) {
            if (showSoftInput) {
                showSoftInput();
            }
            mVoiceLayout.setVisibility(View.INVISIBLE);
            if (!mEmotion.isShown()) {
                mEmotion.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Enters voice mode. The keyboard is closed first, and the layout changes wait 200 ms so they
     * happen after it has gone.
     */
    private void showVoiceLayout() {
        hideSoftInput();
        mVoice.postDelayed(() -> {
            if (mEmotionLayout.isShown()) {
                mEmotionLayout.setVisibility(View.GONE);
                if (mEmotion != null)
                    ((AppCompatImageView) mEmotion).setImageResource(R.mipmap.chat_expression_btn_icon);
            }
            if (mAddLayout.isShown()) {
                mAddLayout.setVisibility(View.GONE);
            }
            mEditText.setVisibility(View.GONE);
            mEmotion.setVisibility(View.GONE);
            mVoiceLayout.setVisibility(View.VISIBLE);
            ((AppCompatImageView) mVoice).setImageResource(R.mipmap.chat_keyboard_btn_icon);
            // Tag "keyboard" makes the next tap on btn_voice toggle the mode directly instead of
            // asking for the permission again.
            mVoice.setTag("keyboard");
        }, 200L);
    }

    /**
     * 绑定表情布局
     *
     * @param emotionLayout 表情布局
     * @return 输入法动作工具类
     */
    public EmotionKeyboard setEmotionView(View emotionLayout) {
        // The adapter is built here at once, so bindEmoRecycler must be called before
        // setEmotionView. The edit text and content view are only needed later, when an emoji is
        // tapped.
        mEmotionLayout = emotionLayout;
        initEmotionData();
        return this;
    }


    private void initEmotionData() {
        // The emoji names are the keys of EmotionUtils' map, so the grid follows that map's
        // iteration order.
        ArrayList<String> list = new ArrayList<String>(EmotionUtils.getEmoList().keySet());
        // On a tap, the emoji's name text is inserted at the cursor with an ImageSpan covering it.
        // The text therefore still holds the name while showing the picture. For example, with the
        // cursor at 4 and a 3-character name, the name takes positions 4 to 6 and the cursor moves
        // to 7.
        EmoAdapter emoAdapter = new EmoAdapter(list, name -> {
            try {
                //通过名称找到表情图片并解码
                int index = mEditText.getSelectionStart();//获取光标所在位置
                Bitmap bitmap = BitmapFactory.decodeResource(mContentView.getResources(), EmotionUtils.getImgByName(name));
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(new ImageSpan(mActivity, bitmap), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mEditText.getText().insert(index, spannableString);
                mEditText.setSelection((index + name.length()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Shows the emoji grid in 7 columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 7));
        mRecyclerView.setAdapter(emoAdapter);
    }

    /**
     * 绑定更多布局
     *
     * @param functionLayout 更多布局
     * @return 输入法动作工具类
     */
    public EmotionKeyboard setFunctionView(View functionLayout) {
        // A null argument is ignored and keeps any layout bound before.
        if (functionLayout == null) {
            return this;
        }
        mAddLayout = functionLayout;
        return this;
    }

    /**
     * A null argument is ignored. Otherwise this object is registered as the button's listener, so
     * recordings reach onFinish.
     */
    public EmotionKeyboard setVoiceView(AudioButton voiceLayout) {
        if (voiceLayout == null) {
            return this;
        }
        mVoiceLayout = voiceLayout;
        mVoiceLayout.setListener(this);
        return this;

    }

    /**
     * 构建
     *
     * @return 输入法动作工具类
     */
    public EmotionKeyboard build() {
        //设置软件盘的模式：SOFT_INPUT_ADJUST_RESIZE  这个属性表示Activity的主窗口总是会被调整大小，从而保证软件键盘显示空间。
        //从而方便我们计算软件盘的高度
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //隐藏软件盘 如果设置的高度小于200就默认显示软键盘
        int screenHeight = MMKV.defaultMMKV().decodeInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT);
        // A stored height below 200, including the 0 returned when nothing is stored, opens the
        // keyboard; otherwise the keyboard is hidden. For example, a stored 0 shows the keyboard
        // and a stored 900 hides it.
        if (screenHeight < 200) {
            showSoftInput();
        } else {
            hideSoftInput();
        }
        return this;
    }


    /**
     * 显示更多布局
     */
    private void showAddLayout() {
        // Showing the more panel also leaves voice mode: the voice layout is hidden, and the voice
        // icon and tag are reset to "voice".
        mAddLayout.setVisibility(View.VISIBLE);

        if (mVoiceLayout.isShown()) {
            mVoiceLayout.setVisibility(View.INVISIBLE);
        }
        if (mVoice != null) {
            ((AppCompatImageView) mVoice).setImageResource(R.mipmap.chat_voice_btn_icon);
            mVoice.setTag("voice");
        }
        if (!mEditText.isShown()) {
            mEditText.setVisibility(View.VISIBLE);
        }
        // 动态设置更多布局的高度为软件盘的高度
        int softInputHeight = MMKV.defaultMMKV().decodeInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT);
        // 如果没显示过键盘 就手动设置键盘高度
        if (softInputHeight <= 200) {
            // Fallback height used when the stored value is 200 or less. A stored 900 sizes the
            // panel at 900; a stored 0 sizes it at 787.
            softInputHeight = 787;
        }
        // The panel gets the keyboard's height, so switching between them keeps the content view's
        // space the same.
        mAddLayout.getLayoutParams().height = softInputHeight;
        //隐藏软件盘
        hideSoftInput();
        AppUtil.INSTANCE.log("ZZRLOG", "show addLayout screenHeight:" + mAddLayout.getLayoutParams().height);
    }

    /**
     * 显示表情布局
     */
    private void showEmotionLayout() {

        // The emoji panel also ends voice mode and resets the voice icon and tag, just as
        // showAddLayout does.
        if (mVoiceLayout.isShown()) {
            mVoiceLayout.setVisibility(View.INVISIBLE);
        }


        if (mVoice != null) {
            ((AppCompatImageView) mVoice).setImageResource(R.mipmap.chat_voice_btn_icon);
            mVoice.setTag("voice");
        }
        // The emoji button shows the keyboard icon while the panel is open, since tapping it then
        // brings the keyboard back.
        if (mEmotion != null) {
            ((AppCompatImageView) mEmotion).setImageResource(R.mipmap.chat_keyboard_btn_icon);
        }
        if (!mEditText.isShown()) {
            mEditText.setVisibility(View.VISIBLE);
        }
        // Focus is needed because emoji insertion writes at the edit text's selection.
        if (!mEditText.hasFocus()) {
            mEditText.requestFocus();
        }
        // 动态设置表情布局的高度为软件盘的高度
        int softInputHeight = MMKV.defaultMMKV().decodeInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT);
        // 如果没显示过键盘 就手动设置键盘高度
        if (softInputHeight <= 200) {
            softInputHeight = 787;
        }
        // Uses the same stored-height rule as showAddLayout: 200 or less falls back to 787.
        mEmotionLayout.getLayoutParams().height = softInputHeight;
        //显示表情布局
        mEmotionLayout.setVisibility(View.VISIBLE);
        //隐藏软件盘
        hideSoftInput();
        AppUtil.INSTANCE.log("ZZRLOG", "show emotionLayout screenHeight:" + mEmotionLayout.getLayoutParams().height);
    }

    /**
     * 隐藏表情布局
     */
    private void hideEmotionLayout() {
        ((AppCompatImageView) mEmotion).setImageResource(R.mipmap.chat_expression_btn_icon);
        // The keyboard is opened before the panel is hidden, so the freed space is taken by the
        // keyboard and not by the content view.
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            showSoftInput();
            mEmotionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏功能布局
     */
    private void hideAddLayout() {

        // The keyboard opens at once, and the panel is hidden 200 ms later, in step with the
        // delayed height unlock.
        if (mAddLayout != null && mAddLayout.isShown()) {
            showSoftInput();
            mAddLayout.postDelayed(() -> mAddLayout.setVisibility(View.GONE), 200L);
        }
    }

    /**
     * 编辑框获取焦点，并显示软件盘
     */
    private void showSoftInput() {
        // Focus comes first so the keyboard that opens is tied to this edit text.
        mEditText.requestFocus();
        InputMethodUtils.getInitObj().openKeyBord(mEditText);

    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        InputMethodUtils.getInitObj().closeKeyBord(mEditText);
    }

    /**
     * 是否处于显示状态
     *
     * @return boolean 是否处于显示状态
     */
    public boolean isHiden() {
        // True when the keyboard or the emoji panel is visible. The more panel and voice mode are
        // not checked.
        return isSoftInputShown() || (mEmotionLayout != null && mEmotionLayout.isShown());
    }

    /**
     * 点击返回键时先隐藏表情布局
     *
     * @return 是否处于显示状态
     */
    public boolean hideLayout() {

        // Closes at most one layer per call, in this order: keyboard, emoji panel, more panel.
        // Returns true when something was closed and false when nothing was open.
        if (isSoftInputShown()) {
            hideSoftInput();
            return true;
        }
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            this.mEmotionLayout.setVisibility(View.GONE);
            ((AppCompatImageView) mEmotion).setImageResource(R.mipmap.chat_expression_btn_icon);
            return true;
        }
        if (mAddLayout != null && mAddLayout.isShown()) {
            this.mAddLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Clears focus as well as closing the keyboard, so a touch is needed to bring it back.
     */
    public void closeKeyBoard() {
        mEditText.clearFocus();
        InputMethodUtils.getInitObj().closeKeyBord(mEditText);
    }

    /**
     * Order matters here. Voice mode is left without reopening the keyboard, then hideLayout
     * closes at most one open layer, the keyboard is closed, the text and hint are cleared, and
     * the overlay is shown.
     */
    public void disable(String name) {
        disableTextView.setText(name);
        hideVoiceLayout(false);
        hideLayout();
        closeKeyBoard();
        mEditText.setText(null);
        mEditText.setHint(null);
        disableView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the hint and hides the overlay. Text cleared by disable() is not restored.
     */
    public void usable() {
        mEditText.setHint("输入文字");
        disableView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // The voice button is handled first, so the upload restriction below never applies to it.
        if (v.getId() == R.id.btn_voice) {
            if (ButtonUtils.isFastDoubleClick(v.getId())) return;
            // "keyboard" means the permission was already granted and voice mode was entered, so
            // the tap only toggles. Any other tag asks for RECORD_AUDIO first.
            if ("keyboard".equals(v.getTag())) {
                if (getmVoiceLayout().isShown()) {
                    hideVoiceLayout(true);
                } else {
                    showVoiceLayout();
                }
            } else {
                // Uses request code 2222 with this object as the callback, so the result arrives
                // in onSucceed or onFailed.
                AndPermission.with(mActivity)
                        .requestCode(2222)
                        .permission("android.permission.RECORD_AUDIO")
                        .callback(this)
                        .start();
            }

            return;
        }
        // When uploads are forbidden, a tap on the file button only shows a toast and returns.
        if (upload_setting == 1) {
            if (v.getId() == R.id.btn_file) {
                ToastUtil.showShort("开启了禁止上传文件!");
                return;
            }
        }
        switch (v.getId()) {
            // The camera permission is asked for before onPhoto is called.
            case R.id.btn_picture:
                AndPermission.with(mActivity)
                        .requestCode(REQUEST_LOCATION)
                        .permission("android.permission.CAMERA")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                                // Even in the success callback, the permissions are checked again
                                // with hasPermission. If they are not actually held, the settings
                                // dialog is shown.
                                if (AndPermission.hasPermission(mActivity, grantedPermissions)) {
                                    mActivity.onPhoto();
                                } else {
                                    showMissingPermissionDialog(AndPermission.defineSettingDialog(mActivity, requestCode));
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {
                                // A failure report still goes on to onPhoto if the permission
                                // turns out to be held. The settings dialog appears only for
                                // permissions that are always denied; other denials do nothing.
                                if (AndPermission.hasPermission(mActivity, deniedPermissions)) {
                                    mActivity.onPhoto();
                                } else {
                                    if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                                        // 用AndPermission默认的提示语。
                                        showMissingPermissionDialog(AndPermission.defineSettingDialog(mActivity, requestCode));
                                    }
                                }
                            }
                        }).start();
                break;
            // Both fine and coarse location are asked for, with the same success and failure
            // handling as the camera request.
            case R.id.btn_location:
                AndPermission.with(mActivity)
                        .requestCode(REQUEST_LOCATION)
                        .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                                if (AndPermission.hasPermission(mActivity, grantedPermissions)) {
                                    mActivity.onLocation();
                                } else {
                                    showMissingPermissionDialog(AndPermission.defineSettingDialog(mActivity, requestCode));
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {
                                if (AndPermission.hasPermission(mActivity, deniedPermissions)) {
                                    mActivity.onLocation();
                                } else {
                                    if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                                        // 用AndPermission默认的提示语。
                                        showMissingPermissionDialog(AndPermission.defineSettingDialog(mActivity, requestCode));
                                    }
                                }
                            }
                        }).start();
                break;
            // Taking a picture is handed to the activity without a permission request here.
            case R.id.btn_take_picture:
                mActivity.onTakePhoto();
                break;
            case R.id.btn_file:
                if (upload_setting != 1)
                    mActivity.onFile();
                break;
        }
    }

    /**
     * Display settings dialog.
     */
    private void showMissingPermissionDialog(SettingService settingService) {
        // The dialog cannot be dismissed without choosing. Cancel calls settingService.cancel()
        // and the settings button calls settingService.execute(). Any exception while building or
        // showing the dialog is printed and swallowed.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("权限申请失败");
            builder.setMessage(R.string.request_permission_error);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> settingService.cancel());
            builder.setPositiveButton(R.string.setting, (dialog, which) -> settingService.execute());
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RECORD_AUDIO was granted (ChatActivity.onVoice): toggle the hold-to-talk button.
     */
    public void getVoiceSuccess() {
        // Runs the same toggle as onSucceed, but without checking audioIsCanUse.
        if (getmVoiceLayout().isShown()) {
            hideVoiceLayout(true);
        } else {
            showVoiceLayout();
        }
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
        // A reported grant is not enough: voice mode toggles only when audioIsCanUse returns true.
        // Otherwise the settings dialog is shown.
        if (PermissionsUtils.audioIsCanUse()) {
            if (getmVoiceLayout().isShown()) {
                hideVoiceLayout(true);
            } else {
                showVoiceLayout();
            }
        } else {
            showMissingPermissionDialog(AndPermission.defineSettingDialog(mActivity, requestCode));
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        // If the permission is actually held, this returns silently. The settings dialog appears
        // only when the permission is always denied; any other denial does nothing.
        if (AndPermission.hasPermission(mActivity, deniedPermissions)) {
            return;
        }
        if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
            // 用AndPermission默认的提示语。
            showMissingPermissionDialog(AndPermission.defineSettingDialog(mActivity, requestCode));
        }
    }

    @Override
    public void onFinish(float seconds, String path) {
        // Turns seconds into milliseconds before passing them on; for example, 2.5 seconds becomes
        // 2500.0.
        mActivity.onAudioFinished(seconds * 1000, path);
    }
}
