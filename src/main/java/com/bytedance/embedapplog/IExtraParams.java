package com.bytedance.embedapplog;

import java.util.HashMap;

/**
 * Supplies extra query parameters for every request.
 */
public interface IExtraParams {
    HashMap<String, String> getExtraParams();
}
