/*
 * A version check runs in three steps. config makes a fresh helper, addListener stores the
 * listener, and checkUpdate posts START to the handler and runs the request on a pool thread. The
 * pool thread posts COMPLETION with the parsed result, or FAILURE. onResult then turns a completed
 * result into listener calls.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IVersionUpdateListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.VersionUpdateResult;

/**
 * 版本检查Helper
 */
public final class VersionUpdateHelper extends BaseHelper {
    /**
     * Typed copy of the listener that is also given to the base; when it is null, onResult does
     * nothing.
     */
    private IVersionUpdateListener mVersionUpdateListener;

    private VersionUpdateHelper(final Context context) {
        super(context);
    }

    public static VersionUpdateHelper config(final Context context) {
        return new VersionUpdateHelper(context);
    }

    /**
     * Runs on a pool thread. A null result becomes FAILURE, reported as 9004 or 9001.
     */
    private void runCheckUpdate(final String clientId) {
        // A blocking request, which is why it runs off the calling thread.
        VersionUpdateResult result = new ServiceImpl(context).checkUpdate(clientId);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public VersionUpdateHelper addListener(final IVersionUpdateListener listener) {
        super.setListener(listener);
        mVersionUpdateListener = listener;
        return this;
    }

    /**
     * Code 0 hands on the resource info, then haveUpdate when the server's release is newer than
     * this app, else noUpdate. Every other code goes to onFailure.
     */
    @Override
    protected void onResult(BaseResult result) {
        if (null != mVersionUpdateListener) {
            // The cast holds because the only result this helper posts is a VersionUpdateResult.
            VersionUpdateResult updateResult = (VersionUpdateResult) result;
            if (0L == updateResult.getCode()) {
                mVersionUpdateListener.getResourceInfo(updateResult.getAiFileUrl(), updateResult.getAiFileMd5(),
                        updateResult.getAsrFileUrl(), updateResult.getAsrFileMd5());
                // If the server has version 12 and the app has 11, haveUpdate is called; with 11
                // and 11, noUpdate is called.
                if (updateResult.isNewerThan(getAppVersionCode())) {
                    mVersionUpdateListener.haveUpdate(updateResult.getAppDownloadUrl(), updateResult.getAppFileMd5());
                } else {
                    mVersionUpdateListener.noUpdate();
                }
            } else {
                mVersionUpdateListener.onFailure(updateResult.getCode(), updateResult.getMsg());
            }
        }
    }

    private long getAppVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // With 0 returned here, any server version above 0 counts as newer.
            return 0;
        }
    }

    public void checkUpdate(final String clientId) {
        // When checkNetwork is false, neither START nor the request is sent.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> runCheckUpdate(clientId));
        }
    }
}
