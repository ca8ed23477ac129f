package com.wellavel.glpanorama;

public final class R {
    public static final class layout {
        public static final int panoramalayout = 2130968795;
    }

    public static final class string {
        public static final int app_name = 2131296302;
    }

    public static final class id {
        public static final int img = 2131690004;
        public static final int mIViews = 2131690132;
    }
}
