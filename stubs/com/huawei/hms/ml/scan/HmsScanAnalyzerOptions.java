// Stand-in for the Huawei scan kit: which code types to look for.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    final int types;

    HmsScanAnalyzerOptions(int types) {
        this.types = types;
    }

    public static class Creator {
        private int types;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            types = type;
            for (int t : moreTypes) {
                types |= t;
            }
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(types);
        }
    }
}
