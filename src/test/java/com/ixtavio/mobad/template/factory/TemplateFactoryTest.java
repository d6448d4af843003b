/*
 * Renders one large-image TemplateFactory twice. It checks that the second render replaces the
 * first one's text and still reports success, and that clicking the close glyph reaches the render
 * listener.
 */
package com.ixtavio.mobad.template.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.ixtavio.mobad.template.TemplateView;
import com.ixtavio.mobad.template.data.TemplateData;
import com.ixtavio.mobad.template.model.AdSize;
import com.ixtavio.mobad.testing.Recorder;
import com.ixtavio.mobad.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TemplateFactoryTest {

    @Test
    public void rendersTheSameTemplateAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real 2x2 PNG written to the cache directory gives the template a local image path to
        // load.
        File image = new File(app.getCacheDir(), "template.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Recorder listener = new Recorder();
        TemplateFactory template = TemplateFactory.createLargeImage(app, new AdSize(400, 240), 2044, null, false);
        template.setRenderListener(listener.as(TemplateView.TemplateRenderListener.class));
        TemplateData data = new TemplateData().setTitle("First").addImage(image.getPath(), "");
        // The same TemplateData is rendered twice with the title changed in between; an
        // onRenderSuccess count of 2 shows that rendering again is allowed.
        template.render(data);
        template.render(data.setTitle("Second"));
        assertEquals(2, listener.named("onRenderSuccess").size());
        assertNotNull(Views.withText(template.getView(), "Second"));
        // withText finds the close view by its "×" text, and clicking it fires onCloseClick
        // exactly once.
        Views.withText(template.getView(), "×").performClick();
        assertEquals(1, listener.named("onCloseClick").size());
    }
}
