/*
 * Rendering contract for an ad card. The caller sets a listener, passes TemplateData to render,
 * then places getView() and calls destroy() when done. The listener receives the render outcome, a
 * separate callback for each clickable area with the view and touch coordinates, raw touch and
 * interaction events, video progress as current and total, show and click report maps, width
 * changes and generic actions.
 */
package com.ixtavio.mobad.template;

import android.view.View;

import com.ixtavio.mobad.template.data.TemplateData;

import java.util.Map;

/**
 * 广告模板: 把 {@link TemplateData} 渲染成卡片 View, 渲染结果与卡片上的点击交给 {@link TemplateRenderListener}.
 */
public interface TemplateView {

    void setRenderListener(TemplateRenderListener listener);

    void render(TemplateData data);

    View getView();

    void destroy();

    interface TemplateRenderListener {
        void onRenderSuccess();

        void onRenderFailed(int errCode);

        void onCloseClick(View view, int[] coords);

        void onPrivacyClick(View view, int[] coords);

        void onPermissionClick(View view, int[] coords);

        void onDeveloperClick(View view, int[] coords);

        void onClick(View view, int[] coords);

        void onCreativeClick(View view, int[] coords);

        void onIconClick(View view, int[] coords);

        void onVideoClick(View view, int[] coords);

        void onSkipClick(View view, int[] coords);

        void onTitleClick(View view, int[] coords);

        void onImageClick(View view, int[] coords);

        /**
         * Like the other area clicks, but also carries a network-connected flag.
         */
        void onButtonClick(View view, int[] coords, boolean isConnectNet);

        void onTouchDown(int[] coords);

        void onTouchUp(int[] coords);

        void onInteraction(int action, int[] coords);

        /**
         * The video callbacks all pass the current position and the total length.
         */
        void onVideoStart(long current, long total);

        void onVideoPause(long current, long total);

        void onVideoResume(long current, long total);

        void onVideoComplete(long current, long total);

        void onShowReport(Map<String, String> map);

        void onClickReport(Map<String, String> map);

        void onViewWidthChanged(View view, int width, boolean isStart);

        void onAction(int action);
    }
}
