/*
 * Wraps a ProgressWheel inflated from layout_save_done and given a fixed spin speed. Callers set
 * its progress and register its progress callback through two pass-through setters.
 */
package club.talnetro.instasquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import club.talnetro.instasquare.R;

import com.pnikosis.materialishprogress.ProgressWheel;

public class SaveDoneLayout extends FrameLayout {
    private ProgressWheel progressWheel;

    public SaveDoneLayout(Context context) {
        this(context, null);
    }

    public SaveDoneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaveDoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_save_done, this, true);

        progressWheel = findViewById(R.id.progress_wheel);
        progressWheel.setSpinSpeed(0.55f);
    }

    public void setProgressWheelCallback(ProgressWheel.ProgressCallback callback) {
        progressWheel.setCallback(callback);
    }

    public void setProgressWheelProgress(float value) {
        // Passes the value straight to the wheel without a range check.
        progressWheel.setProgress(value);
    }
}
