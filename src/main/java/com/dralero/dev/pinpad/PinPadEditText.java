/*
 * A text field that does not take typed input; when tapped, it starts a PIN entry through
 * PinPadManager and shows as many asterisks as the count the listener reports. The GetPinCmd it
 * sends starts with mask and input box off and a random keyboard, and callers can change it
 * through getPinCmd before a tap. mIsGettingPin blocks a second request until the listener reports
 * success, failure or cancel, and mPinBlock holds the encrypted result for getPinBlock.
 */
package com.dralero.dev.pinpad;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 带有pawssword属性
 */
public class PinPadEditText extends EditText {

    private GetPinCmd mCmd = new GetPinCmd();

    byte[] mPinBlock = null;
    boolean mIsGettingPin = false;
    Context mContext;

    public PinPadEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PinPadEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PinPadEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // TYPE_NULL keeps the system soft keyboard from opening, so text only changes through the
        // setText calls in the listener.
        setInputType(InputType.TYPE_NULL);
        mCmd.setShowMask(false);    // 不显示星号
        mCmd.setShowInputBox(false);    // 不需要输入框
        mCmd.setRandomKeybord(true);
    }

    /**
     * 密码设置相关信息
     */
    public GetPinCmd getPinCmd() {
        return mCmd;
    }

    /**
     * 获取密文
     */
    public byte[] getPinBlock() {
        // Null from the start of each entry until that entry succeeds.
        return mPinBlock;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only when the finger lifts and no entry is running; the flag is set before the
        // request, so later taps are ignored until a callback clears it.
        if (event.getAction() == MotionEvent.ACTION_UP && !mIsGettingPin) {
            mIsGettingPin = true;
            setText("");
            mPinBlock = null;
            PinPadManager.getManager(mContext).getPin(mCmd, new PinPadManager.GetPinListener() {
                @Override
                public void onSuccess(byte[] pinBlock) {
                    mPinBlock = pinBlock;
                    mIsGettingPin = false;
                }

                @Override
                public void onInputChanged(int value) {
                    StringBuilder sb = new StringBuilder();
                    // Example: value 4 gives "****"; 0 or less leaves the field empty.
                    while (value-- > 0)
                        sb.append("*");
                    setText(sb.toString());
                }

                @Override
                public void onFailed(int errType, String failDesc) {
                    // errType and failDesc are not shown; every failure gives the same short toast
                    // and clears the field.
                    Toast.makeText(mContext, "pin输入失败", Toast.LENGTH_SHORT).show();
                    setText("");
                    mIsGettingPin = false;
                }

                @Override
                public void onCancel() {
                    setText("");
                    mIsGettingPin = false;
                }
            });
        }

        // The touch always goes on to EditText, whether or not an entry was started.
        return super.dispatchTouchEvent(event);
    }
}
