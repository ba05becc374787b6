package com.dorrobex.baoch.iflyvoice;

/**
 * R文件
 *
 */
public final class R {
    private R() {
    }

    public static final class string {
        public final static int app_name = 0x7f0a0000;

        private string() {
        }
    }
}
