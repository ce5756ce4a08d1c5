package com.beltenex.rider;

public final class R {
    private R() {}

    public static final class drawable {
        public static int rn_edit_text_material = 0x7f070071;
        public static int src_assets_about_aboutbanner = 0x7f070072;
        public static int src_assets_empty_emptyhistory = 0x7f070073;
        public static int src_assets_empty_emptynetwork = 0x7f070074;
        public static int src_assets_empty_emptyorder = 0x7f070075;
        public static int src_assets_logo_logoicon = 0x7f070076;
        public static int src_assets_tabbar_tabbarhall = 0x7f070077;
        public static int src_assets_tabbar_tabbarhallactive = 0x7f070078;
        public static int src_assets_tabbar_tabbarme = 0x7f070079;
        public static int src_assets_tabbar_tabbarmeactive = 0x7f07007a;
        public static int src_assets_tabbar_tabbarorders = 0x7f07007b;
        public static int src_assets_tabbar_tabbarordersactive = 0x7f07007c;

        private drawable() {}
    }

    public static final class id {
        public static int amap_navi_view_tag = 0x7f08004d;

        private id() {}
    }

    public static final class integer {
        public static int react_native_dev_server_port = 0x7f090004;

        private integer() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class raw {
        public static int keep = 0x7f0d0000;

        private raw() {}
    }

    public static final class string {
        public static int AMAP_KEY = 0x7f0e0000;
        public static int app_name = 0x7f0e001e;
        public static int react_native_dev_server_ip = 0x7f0e0055;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f0f0007;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f110000;

        private xml() {}
    }
}
