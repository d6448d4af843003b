// Part of the GDT (Tencent Ads) SDK stand-in: writes blank placeholder images (a 1x1 PNG) into the app's
// cache and hands them out as file URLs, as the real SDK hands out its material URLs.
package com.qq.e.comm.util;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StandInImages {
    private static final String BLANK_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4//8/AAX+Av4N70a4AAAAAElFTkSuQmCC";

    public static String write(Context context, String name) {
        File dir = new File(context.getCacheDir(), "standin-gdt");
        File file = new File(dir, name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".png");
        try {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(BLANK_PNG, Base64.DEFAULT));
            }
        } catch (IOException e) {
            return "";
        }
        return "file://" + file.getAbsolutePath();
    }
}
