package com.velvonex.seeta.myffmpeglibrary;

/**
 * 自动生成的R
 */
public final class R {
    private R() {

    }

    public static final class string {

        public static final int app_name = 2131820594;

        private string() {

        }
    }
}
