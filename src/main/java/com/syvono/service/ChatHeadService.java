package com.syvono.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syvono.crop.Utils;

/**
 * Shows a round head over other apps. A tap opens MyDialog, which shares a sticker into the app
 * that was in front.
 */
public class ChatHeadService extends Service {

    /**
     * The app in front when the head was last tapped, or null when none is known; MyDialog sends
     * the sticker to it.
     */
    public static String previousPackageName;

    private WindowManager windowManager;
    private ImageView chatHead;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Drawing over other apps needs the user's consent from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            stopSelf();
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        GradientDrawable head = new GradientDrawable();
        head.setShape(GradientDrawable.OVAL);
        head.setColor(0xFF3F51B5);
        head.setStroke(4, 0xFFFFFFFF);
        chatHead = new ImageView(this);
        chatHead.setImageDrawable(head);

        int size = (int) (56 * getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = size * 2;

        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inFront = Utils.getCurrentApp(ChatHeadService.this);
                previousPackageName = inFront.isEmpty() ? null : inFront;
                Intent intent = new Intent(ChatHeadService.this, MyDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        windowManager.addView(chatHead, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatHead != null) {
            windowManager.removeView(chatHead);
        }
    }
}
