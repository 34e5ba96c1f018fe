package com.valtevio.ad.ydadlib;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int yun_splash_container = 2131165482;
    }

    public static final class layout {
        private layout() {
        }

        public static final int yun_splash_activity = 2131296346;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131427367;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 2131623936;
        public static final int network_security_config = 2131623937;
    }
}
