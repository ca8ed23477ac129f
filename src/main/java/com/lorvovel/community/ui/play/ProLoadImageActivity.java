/*
 * Shows a splash screen that bobs an image up and down while counting down five seconds, then
 * opens VrBitmapActivity and finishes itself. initView starts the timer and animator, and
 * onDestroy cancels them so neither keeps running after the activity is gone.
 */
package com.lorvovel.community.ui.play;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvovel.community.R;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;

public class ProLoadImageActivity extends BaseActivity {
    @BindView(R.id.user_phone)
    ImageView userPhone;
    @BindView(R.id.use)
    TextView time;

    MyCountDownTimer myCountDownTimer;
    ObjectAnimator animator;

    public ProLoadImageActivity() {
        super(R.layout.activity_loadimage);
    }

    @Override
    public void initView() {
        float curTranslationX = userPhone.getTranslationY();
        // The keyframes go from the start position to 58dp lower and back to the start, so each
        // 2-second cycle ends where it began and the infinite repeat shows no jump.
        animator = ObjectAnimator.ofFloat(userPhone, "translationY", curTranslationX,
                curTranslationX + DensityUtil.dip2px(this, 58), curTranslationX);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();

        time.setText("5s");

        myCountDownTimer = new MyCountDownTimer(5000, 1000);
        myCountDownTimer.start();
        GlideApp.get(this).clearMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if(animator != null) {
            animator.cancel();
        }
    }

    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Finishing right after starting VrBitmapActivity takes this screen off the back
            // stack.
            startActivity(new Intent(ProLoadImageActivity.this, VrBitmapActivity.class));
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4999 ms left shows as 4s.
            time.setText(millisUntilFinished/1000 + "s");
        }
    }
}
