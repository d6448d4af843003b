package com.ixtavio.mobad.ad.activity;

/**
 * 在 Activity 中展示的广告.
 */
public interface BaseActivityAd {
}
