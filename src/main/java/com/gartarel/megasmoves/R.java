package com.gartarel.megasmoves;

/**
 * Android resource IDs. Edit resources in res/, not here.
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_background = 0x7f04001c;
        public static int ic_launcher_foreground = 0x7f04001d;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0a0003;

        private string() {}
    }

    public static final class style {
        public static int Theme_MegasMoves = 0x7f0b0009;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f0d0000;
        public static int data_extraction_rules = 0x7f0d0002;
        public static int file_paths = 0x7f0d0003;

        private xml() {}
    }
}
