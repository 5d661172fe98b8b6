package com.galvovik.gridview;

public final class R {
    public static final class dimen {
        public static final int loading_view_margin_layout=0x7f090051;
        public static final int loading_view_margin_right=0x7f090052;
        public static final int loading_view_progress_size=0x7f090053;
    }
    public static final class id {
        public static final int video_item_image=0x7f0d02d2;
        public static final int video_item_label=0x7f0d02d3;
    }
    public static final class layout {
        public static final int loading_view=0x7f040094;
    }
    public static final class string {
        public static final int loading=0x7f0700d4;
    }
}
