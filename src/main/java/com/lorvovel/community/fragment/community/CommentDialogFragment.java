/*
 * Shows a bottom-anchored comment input dialog that starts with the host activity's current
 * comment text and opens the soft keyboard. It caps input at 500 characters and updates a length
 * counter and the send button's enabled state and tint as the user types. The host activity must
 * implement DialogFragmentDataCallback, which onAttach checks and fillEditText uses. The send
 * button hands the EditText to a SendMsgClick listener. Hint text and closing are driven by sticky
 * HintSettingEvent posts, received between onCreateDialog, which registers on EventBus, and
 * onDismiss, which unregisters.
 */
package com.lorvovel.community.fragment.community;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {
    private EditText commentEditText;
    private TextView tvContentLength;
    private ImageView sendButton;
    private InputMethodManager inputMethodManager;
    private DialogFragmentDataCallback dataCallback;

    /**
     * 确保附属Activity必须要实现 DialogFragmentDataCallback 接口
     */
    @Override
    public void onAttach(Context context) {
        // Failing here at attach time ensures the cast in fillEditText cannot throw later.
        if (!(getActivity() instanceof DialogFragmentDataCallback)) {
            throw new IllegalStateException("DialogFragment 所在的 activity 必须实现 DialogFragmentDataCallback 接口");
        }
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registration happens before the views are looked up, so a sticky HintSettingEvent
        // delivered at once only stores its text in mString while commentEditText is still null;
        // the check near the end of this method then applies that stored hint.
        EventBus.getDefault().register(this);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        mDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_comment_send);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        commentEditText = dialog.findViewById(R.id.edit_text);
        tvContentLength = dialog.findViewById(R.id.apn_tv_content_length);
        sendButton = dialog.findViewById(R.id.send_img);
        //默认填充评论EditText初值
        fillEditText();
        // 自动(手动)弹出软键盘，自动获取焦点
        setSoftKeyboard();
        // The watcher is added after the initial text is filled, so that text does not update the
        // counter; the send button state for it comes only from fillEditText.
        commentEditText.addTextChangedListener(mTextWatcher);
        sendButton.setOnClickListener(this);
        if ((mString != null) && (!mString.isEmpty())) {
            commentEditText.setHint(mString);
        }
        return dialog;
    }

    /**
     * 默认填充评论EditText初值
     */
    private void fillEditText() {
        //获取DialogFragment所在Activity的EditText上的文本内容
        dataCallback = (DialogFragmentDataCallback) getActivity();
        commentEditText.setText(dataCallback.getCommentText());
        commentEditText.setSelection(dataCallback.getCommentText().length());              //设定光标位置，将光标移动到文本尾部
        // Only the empty case is handled: the button is disabled and tinted iconCover, and with
        // prefilled text it keeps whatever state the layout gives it.
        if (dataCallback.getCommentText().length() == 0) {
            sendButton.setEnabled(false);
            sendButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.iconCover));
        }
    }

    /**
     * 自动(手动)弹出软键盘，自动获取焦点
     */
    private void setSoftKeyboard() {
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        // showSoftInput is retried on every global layout pass, and the listener removes itself
        // only after a call returns true, so a failed attempt before the window is ready is tried
        // again.
        commentEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    if (inputMethodManager.showSoftInput(commentEditText, 0)) {
                        commentEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

            }
        });
    }

    /**
     * 监听文本框输入，设定输入字符数上限
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Whitespace-only input counts as empty: the send button is disabled and greyed;
            // otherwise it is enabled and given the accent tint.
            if (!TextUtils.isEmpty(editable.toString().trim())) {
                sendButton.setEnabled(true);
                sendButton.setClickable(true);
                sendButton.setColorFilter(ShineconApplication.getApp().getResources().getColor(R.color.colorAccent));
            } else {
                sendButton.setEnabled(false);
                sendButton.setColorFilter(ShineconApplication.getApp().getResources().getColor(R.color.iconCover));
            }
            editStart = commentEditText.getSelectionStart();
            editEnd = commentEditText.getSelectionEnd();
            final int nowLength = editable.toString().length();     //当前输入的总长度
            // 500字数限制
            final int limitLength = 500;
            if (nowLength > limitLength) {
                //删除多出来的字符
                ToastUtil.toastShortShow(getActivity(), getString(R.string.group_notice_edit_limit_tip_one));
                // Removes the overflow just before the cursor: with 503 characters and the cursor
                // at 503, delete(500, 503) drops the last three. The setText below runs this
                // watcher again with 500 characters, and that second pass updates the counter.
                editable.delete((editEnd - (nowLength - limitLength)), editEnd);
                commentEditText.setText(editable.toString());
                commentEditText.setSelection(editable.toString().length());
            } else if (nowLength <= 0) {
                // Empty input shows 0 before the same suffix used for every other length.
                tvContentLength.setText("0"+getString(R.string.content_length_twohundred));
            } else {
                tvContentLength.setText(nowLength + getString(R.string.content_length_twohundred));
            }
        }
    };
    
    Dialog mDialog;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_img:
                // Passes the EditText itself so the listener can read and clear it; the dialog
                // neither clears the text nor closes here.
                if (mSendMsgClick != null)
                    mSendMsgClick.onSendMsgClick(commentEditText);
                break;
        }
    }

    SendMsgClick mSendMsgClick;

    interface SendMsgClick {
        void onSendMsgClick(EditText editText);
    }

    public void setOnSendMsgClick(SendMsgClick sendMsgClick) {
        this.mSendMsgClick = sendMsgClick;
    }

    /**
     * 当 DialogFragment 被销毁的时候清空提示文本
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mString = "";
        EventBus.getDefault().unregister(this);
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    String mString;

    /**
     * Sticky delivery on the main thread means the last event posted before registration reaches
     * this method as soon as the fragment registers, not only on later posts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setHintText(HintSettingEvent event) {
        mString = event.mString;
        // When start is true, the hint is updated once the dialog exists. When it is false, the
        // hint and text are cleared and the dialog is closed, which leads to onDismiss.
        if (event.start) {
            if (commentEditText != null && mDialog != null) {
                commentEditText.setHint(event.mString);
            }
        } else {
            commentEditText.setHint("");
            commentEditText.setText("");
            dismiss();
        }
    }
}
