// Stand-in for SweetAlertDialog: the code calls it only through members that the served library
// does not have, so this is a Dialog of its own with views built in code. Types: 0 normal, 1 error,
// 2 success, 3 warning, 4 custom image, 5 progress (a spinner; the others show a mark in the type's
// colour); a(type, false) changes it. a(String) title, b(String) content, c(String) cancel text
// (shows the cancel button), d(String) confirm text; a(boolean) shows or hides the cancel button,
// b(boolean) dismisses. Fields b and c are the cancel and confirm listeners; a button without one
// dismisses the dialog. Field a is the progress look, a(int) its radius in pixels.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int ERROR_TYPE = 1;
    public static final int PROGRESS_TYPE = 5;
    static final String[] COLORS = {"#8CD4F5", "#F27474", "#A5DC86", "#F8BB86", "#AEDEF4"};

    public final TextView titleView, contentView;
    public final Button confirmButton, cancelButton;
    public final ProgressBar progressView;
    public final View markView;
    public final Progress a;
    public OnSweetClickListener b, c;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    public static class Progress {
        final ProgressBar view;

        Progress(ProgressBar view) {
            this.view = view;
        }

        public void a(int radius) {
            view.getLayoutParams().width = 2 * radius;
            view.getLayoutParams().height = 2 * radius;
            view.requestLayout();
        }
    }

    public SweetAlertDialog(Context context) {
        this(context, 0);
    }

    public SweetAlertDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(24 * dp, 24 * dp, 24 * dp, 16 * dp);
        root.setBackgroundColor(Color.WHITE);

        // Texts and buttons are as wide as they need, so the dialog takes their width.
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        markView = new View(context);
        root.addView(markView, new LinearLayout.LayoutParams(64 * dp, 64 * dp));
        progressView = new ProgressBar(context);
        root.addView(progressView, new LinearLayout.LayoutParams(64 * dp, 64 * dp));
        a = new Progress(progressView);

        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 12 * dp, 0, 0);
        root.addView(titleView, wrap);
        contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, 8 * dp, 0, 0);
        root.addView(contentView, wrap);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, 16 * dp, 0, 0);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b != null)
                    b.onClick(SweetAlertDialog.this);
                else
                    dismiss();
            }
        });
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setText("OK");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (c != null)
                    c.onClick(SweetAlertDialog.this);
                else
                    dismiss();
            }
        });
        buttons.addView(confirmButton);
        root.addView(buttons, wrap);
        setContentView(root);
        a(type, false);
    }

    public void a(int type, boolean fromCreate) {
        boolean progress = type == PROGRESS_TYPE;
        progressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        markView.setVisibility(progress ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        if (!progress) {
            GradientDrawable mark = new GradientDrawable();
            mark.setShape(GradientDrawable.OVAL);
            mark.setColor(Color.parseColor(COLORS[type]));
            markView.setBackground(mark);
        }
    }

    public SweetAlertDialog a(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog b(String content) {
        contentView.setText(content);
        contentView.setVisibility(content == null || content.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog c(String cancelText) {
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog d(String confirmText) {
        confirmButton.setText(confirmText);
        return this;
    }

    public void a(boolean showCancel) {
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public void b(boolean fromCancel) {
        dismiss();
    }
}
