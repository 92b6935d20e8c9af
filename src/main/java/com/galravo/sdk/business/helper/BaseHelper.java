/*
 * Base for request helpers that do work on another thread and report back on the thread that owns
 * their handler. Subclasses post START, PROGRESS, SUCCESS, FAILURE, CANCELED, COMPLETION or
 * FILE_ERROR messages to BaseHandler, whose handleMessage calls the matching notify or on method
 * here; subclasses override the on methods to reach their own listener. Failures detected before a
 * task starts are reported directly through the base listener by checkNetwork and checkFilePath.
 * The handler holds the context weakly and drops every message once it is gone.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.base.util.StNetUtil;
import com.galravo.sdk.business.result.BaseResult;

import java.lang.ref.WeakReference;

/**
 * 业务Helper基类，通过Handler把后台任务的结果转发到主线程的监听器
 */
public class BaseHelper {

    protected Context context;
    /**
     * Base-typed listener used for start and generic failures; subclasses store the same object
     * under their own interface type for result callbacks.
     */
    protected IStBaseListener listener;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the helper; construction on a thread without a looper fails.
     */
    protected BaseHandler handler;
    /**
     * 中断任务标识
     */
    protected boolean taskInterrupted;

    public static class BaseHandler extends Handler {

        /**
         * Only the context is held weakly; the handler keeps a strong reference to the helper.
         */
        private final WeakReference<Context> reference;
        private final BaseHelper baseHelper;

        /**
         * Message codes posted by helpers; each maps to one callback in handleMessage and unknown
         * codes are ignored.
         */
        public static final int START = 1;
        public static final int PROGRESS = 2;
        public static final int SUCCESS = 3;
        public static final int FAILURE = 4;
        public static final int CANCELED = 5;
        public static final int COMPLETION = 6;
        public static final int FILE_ERROR = 7;

        public BaseHandler(Context context, BaseHelper baseHelper) {
            reference = new WeakReference<Context>(context);
            this.baseHelper = baseHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = reference.get();
            // Once the context has been collected, pending messages are dropped, so a listener may
            // receive onStart without any final callback.
            if (null == context) {
                return;
            }

            switch (msg.what) {
                case START:
                    baseHelper.notifyStart();
                    break;
                case PROGRESS:
                    // PROGRESS must carry an Integer and COMPLETION a BaseResult in obj, otherwise
                    // the cast throws on the handler's thread.
                    baseHelper.onProgress((Integer) msg.obj);
                    break;
                case SUCCESS:
                    baseHelper.onSuccess();
                    break;
                case FAILURE:
                    // FAILURE carries no payload; notifyNetworkError chooses between its two codes
                    // by checking connectivity at delivery time.
                    baseHelper.notifyNetworkError();
                    break;
                case CANCELED:
                    baseHelper.onCanceled();
                    break;
                case COMPLETION:
                    baseHelper.onResult((BaseResult) msg.obj);
                    break;
                case FILE_ERROR:
                    baseHelper.notifyFilePathError();
                    break;
                default:
                    break;
            }
        }
    }

    protected BaseHelper(final Context context) {
        this.context = context;
        handler = new BaseHandler(context, this);
    }

    protected void notifyNetworkError() {
        if (null != listener) {
            // Network is available, so the failure is reported with code 9004; otherwise code 9001
            // is used, each with its own fixed message.
            if (StNetUtil.isNetworkAvailable(context)) {
                listener.onFailure(9004L, "\u7f51\u7edc\u8d85\u65f6");
            } else {
                listener.onFailure(9001L, "\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
            }
        }
    }

    protected void notifyFilePathError() {
        if (null != listener) {
            listener.onFailure(9003L, "\u6587\u4ef6\u8def\u5f84\u5f02\u5e38");
        }
    }

    protected void notifyStart() {
        if (null != listener) {
            listener.onStart();
        }
    }

    /**
     * Default hooks do nothing, so a message whose hook a subclass does not override is consumed
     * silently.
     */
    protected void onCanceled() { }

    protected void onProgress(int progress) { }

    protected void onResult(BaseResult result) { }

    protected void onSuccess() { }

    protected BaseHelper setListener(IStBaseListener listener) {
        this.listener = listener;
        return this;
    }

    protected boolean checkFilePath(CharSequence filePath) {
        // With no listener the check always passes and nothing is reported; with a listener, a
        // null or empty path reports code 9003 and returns false.
        if (null == listener || !TextUtils.isEmpty(filePath)) {
            return true;
        }
        listener.onFailure(9003L, "\u6587\u4ef6\u8def\u5f84\u5f02\u5e38");
        return false;
    }

    protected boolean checkNetwork() {
        // No listener or an available network returns true; otherwise code 9001 is reported
        // synchronously on the caller's thread and false is returned.
        if (null == listener || StNetUtil.isNetworkAvailable(context)) {
            return true;
        }
        listener.onFailure(9001L, "\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
        return false;
    }

    /**
     * Returns the helper so the call can be chained.
     */
    public BaseHelper setTaskInterrupted(boolean taskInterrupted) {
        this.taskInterrupted = taskInterrupted;
        return this;
    }

    public boolean isTaskInterrupted() {
        return taskInterrupted;
    }
}
