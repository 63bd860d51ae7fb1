package com.callalin.datasdk;

public final class R {

    private R() {
    }

    public final static class string {
        public static int version = 2131889149;
        public static int build_number = 2131886343;

        private string() {
        }
    }
}
