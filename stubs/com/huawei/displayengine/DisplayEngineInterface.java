// Stand-in for the vendor's display-engine interface: a stock phone's display engine supports no image commands (getSupportCmd gives an empty list).
package com.huawei.displayengine;

import java.util.ArrayList;
import java.util.Map;

public class DisplayEngineInterface {
    public DisplayEngineInterface() {
    }

    public Object imageProcess(String command, Map<String, Object> params) {
        if ("getSupportCmd".equals(command)) {
            return new ArrayList<String>();
        }
        throw new UnsupportedOperationException("display engine command not supported: " + command);
    }
}
