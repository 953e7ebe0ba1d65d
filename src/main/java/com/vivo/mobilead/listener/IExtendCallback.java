package com.vivo.mobilead.listener;

import com.vivo.mobilead.util.ResponseBean;

/**
 * Told the outcome of each ad load (for a mediation layer that ranks several ad sources).
 */
public interface IExtendCallback {
    void onAdLoad(ResponseBean response);
}
