/*
 * Builds an ad card view in code, choosing one of three layouts by static factory and light or
 * dark colors from TemplateParams. render first decodes the 1 or 3 required images and fails with
 * ERROR_IMAGE before touching the current views; only then does it rebuild the header, title,
 * images, description, button and optional app info row, and report success. Close and compliance
 * link clicks go through Click to the render listener with the view's screen position. destroy
 * clears all views and the listener, after which clicks are ignored.
 */
package com.ixtavio.mobad.template.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavio.mobad.core.TemplateParams;
import com.ixtavio.mobad.template.TemplateView;
import com.ixtavio.mobad.template.data.TemplateData;
import com.ixtavio.mobad.template.model.AdSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片模板: 小图(图标+文字)、大图、组图(三图)三种布局; 标题、描述、图片、广告标识、按钮、关闭,
 * 以及应用版本、开发者和隐私/权限/功能介绍三个合规链接. 卡片其余部分的点击由广告 SDK 注册.
 */
public class TemplateFactory implements TemplateView {
    /** 渲染失败: 没有数据 */
    public static final int ERROR_NO_DATA = 1;
    /** 渲染失败: 图片缺失或无法解码 */
    public static final int ERROR_IMAGE = 2;

    /**
     * Layout styles chosen by the factories; group needs three images, the others one.
     */
    private static final int STYLE_SMALL = 0;
    private static final int STYLE_LARGE = 1;
    private static final int STYLE_GROUP = 2;

    private final Context context;
    private final AdSize size;
    private final int templateId;
    private final int style;
    private final int backgroundColor;
    private final int textColor;
    /**
     * The card view returned by getView; its children are rebuilt on each successful render.
     */
    private final LinearLayout root;
    /**
     * Reused across renders; it is detached from the previous header before joining the new one.
     */
    private final FrameLayout closeArea;
    private TemplateRenderListener listener;

    private TemplateFactory(Context context, AdSize size, int templateId, int style, TemplateParams params, boolean darkMode) {
        this.context = context;
        this.size = size;
        this.templateId = templateId;
        this.style = style;
        // Null params fall back to default TemplateParams colors.
        TemplateParams colors = params != null ? params : new TemplateParams();
        this.backgroundColor = darkMode ? colors.darkBackgroundColor : colors.backgroundColor;
        this.textColor = darkMode ? colors.darkTextColor : colors.textColor;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        // The template id is stored as the root's tag.
        root.setTag(templateId);
        closeArea = new FrameLayout(context);
    }

    public static TemplateFactory createSmallImage(Context context, AdSize size, int templateId, TemplateParams params, boolean darkMode) {
        return new TemplateFactory(context, size, templateId, STYLE_SMALL, params, darkMode);
    }

    public static TemplateFactory createLargeImage(Context context, AdSize size, int templateId, TemplateParams params, boolean darkMode) {
        return new TemplateFactory(context, size, templateId, STYLE_LARGE, params, darkMode);
    }

    public static TemplateFactory createGroupImage(Context context, AdSize size, int templateId, TemplateParams params, boolean darkMode) {
        return new TemplateFactory(context, size, templateId, STYLE_GROUP, params, darkMode);
    }

    /**
     * 关闭按钮所在的角落区域; 其中的关闭按钮自己响应点击.
     */
    public View getCloseButton() {
        // Returns the area, which is empty until a successful render adds the × button.
        return closeArea;
    }

    @Override
    public void setRenderListener(TemplateRenderListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void destroy() {
        root.removeAllViews();
        closeArea.removeAllViews();
        // Clearing the listener makes later clicks no-ops and silences render results.
        listener = null;
    }

    @Override
    public void render(TemplateData data) {
        // Local copy so all reports in this call go to the same listener.
        TemplateRenderListener listener = this.listener;
        if (data == null) {
            if (listener != null) {
                listener.onRenderFailed(ERROR_NO_DATA);
            }
            return;
        }
        // Images are decoded from file paths in data.images, in order.
        int imageCount = style == STYLE_GROUP ? 3 : 1;
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < imageCount; i++) {
            // Fewer paths than required counts as a decode failure: a group card with 2 paths
            // fails at i = 2.
            Bitmap bitmap = i < data.images.size() ? BitmapFactory.decodeFile(data.images.get(i)) : null;
            if (bitmap == null) {
                if (listener != null) {
                    listener.onRenderFailed(ERROR_IMAGE);
                }
                return;
            }
            bitmaps.add(bitmap);
        }
        // Views are cleared only after all bitmaps decoded, so a failed render leaves the previous
        // card intact.
        root.removeAllViews();
        closeArea.removeAllViews();
        // closeArea still sits in the previous header; adding a view that already has a parent
        // throws IllegalStateException.
        if (closeArea.getParent() != null) {
            ((ViewGroup) closeArea.getParent()).removeView(closeArea);
        }

        LinearLayout header = new LinearLayout(context);
        // When the ad label is hidden a weighted empty spacer still pushes the close area to the
        // end.
        if (data.adFlagVisible) {
            header.addView(text(data.adLabel, 10), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            header.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        }
        TextView close = text("×", 16);
        close.setOnClickListener(new Click(Click.CLOSE));
        closeArea.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        header.addView(closeArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = text(data.title, 15);
        LinearLayout images = new LinearLayout(context);
        for (Bitmap bitmap : bitmaps) {
            ImageView image = new ImageView(context);
            image.setImageBitmap(bitmap);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // For size.height 300: small is one 100x100 image; large is full width by 150; group
            // is three equal-width images 100 tall.
            int width = style == STYLE_SMALL ? size.height / 3 : 0;
            int height = style == STYLE_LARGE ? size.height / 2 : size.height / 3;
            images.addView(image, new LinearLayout.LayoutParams(width, height, style == STYLE_SMALL ? 0 : 1));
        }
        // Small style puts the title and description in a column beside the image; the others
        // stack title, images, description.
        if (style == STYLE_SMALL) {
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(title);
            texts.addView(text(data.description, 12));
            images.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(images, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            root.addView(title);
            root.addView(images, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(text(data.description, 12));
        }
        TextView button = text(data.buttonText, 13);
        button.setGravity(Gravity.CENTER);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The version, developer and three compliance links appear only when appInfo is present.
        if (data.appInfo != null) {
            LinearLayout appInfo = new LinearLayout(context);
            appInfo.addView(text(data.appInfo.appVersion, 10));
            appInfo.addView(text(data.appInfo.developerName, 10));
            appInfo.addView(link("隐私", Click.PRIVACY));
            appInfo.addView(link("权限", Click.PERMISSION));
            appInfo.addView(link("功能介绍", Click.DEVELOPER));
            root.addView(appInfo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Width comes from the ad size; height wraps the content.
        root.setLayoutParams(new ViewGroup.LayoutParams(size.width, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (listener != null) {
            listener.onRenderSuccess();
        }
    }

    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(context);
        // Null or empty values show as empty text.
        view.setText(TextUtils.isEmpty(value) ? "" : value);
        view.setTextSize(sizeSp);
        view.setTextColor(textColor);
        return view;
    }

    private TextView link(String label, int kind) {
        TextView view = text(label, 10);
        // The 12 is in pixels, separating each link from the previous item.
        view.setPadding(12, 0, 0, 0);
        view.setOnClickListener(new Click(kind));
        return view;
    }

    /**
     * 卡片内的点击, 带上点击位置交给渲染监听器.
     */
    private class Click implements View.OnClickListener {
        /**
         * Click kinds; each maps to one listener callback.
         */
        static final int CLOSE = 0;
        static final int PRIVACY = 1;
        static final int PERMISSION = 2;
        static final int DEVELOPER = 3;
        private final int kind;

        Click(int kind) {
            this.kind = kind;
        }

        @Override
        public void onClick(View view) {
            // Read at click time, so clicks after destroy are ignored.
            TemplateRenderListener listener = TemplateFactory.this.listener;
            if (listener == null) {
                return;
            }
            int[] coords = new int[2];
            // Screen position of the clicked view, passed with it to the listener.
            view.getLocationOnScreen(coords);
            switch (kind) {
                case CLOSE:
                    listener.onCloseClick(view, coords);
                    break;
                case PRIVACY:
                    listener.onPrivacyClick(view, coords);
                    break;
                case PERMISSION:
                    listener.onPermissionClick(view, coords);
                    break;
                // The DEVELOPER kind lands here, as does any kind not listed.
                default:
                    listener.onDeveloperClick(view, coords);
                    break;
            }
        }
    }
}
