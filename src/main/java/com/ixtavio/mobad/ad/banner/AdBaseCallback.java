package com.ixtavio.mobad.ad.banner;

import com.ixtavio.mobad.base.BaseAd;

/**
 * 横幅广告监听器.
 */
public interface AdBaseCallback extends BaseAd.Listener {
}
