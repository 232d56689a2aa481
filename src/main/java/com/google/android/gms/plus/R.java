package com.google.android.gms.plus;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_plusone_medium_off_client = 2131099758;
        public static final int ic_plusone_small_off_client = 2131099759;
        public static final int ic_plusone_standard_off_client = 2131099760;
        public static final int ic_plusone_tall_off_client = 2131099761;

        private drawable() {
        }
    }
}
